/*
 * Returns the progress field of the UpdateUiState captured at construction; that state must be
 * Downloading, since the cast throws otherwise.
 */
package com.zenveno.app

import com.zenveno.app.ui.UpdateUiState
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class UpdateDialogDownloadProgress(
    private val updateUiState: UpdateUiState
) : Lambda<Float>(0), Function0<Float> {

    override fun invoke(): Float {
        return (updateUiState as UpdateUiState.Downloading).progress
    }
}
