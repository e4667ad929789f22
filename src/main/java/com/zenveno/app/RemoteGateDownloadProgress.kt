/*
 * Reads the download progress from the state held at construction; the state must be Downloading,
 * or the cast throws ClassCastException.
 */
package com.zenveno.app

import com.zenveno.app.ui.UpdateUiState
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class RemoteGateDownloadProgress(
    private val updateUiState: UpdateUiState
) : Lambda<Float>(0), Function0<Float> {

    override fun invoke(): Float {
        return (updateUiState as UpdateUiState.Downloading).progress
    }
}
