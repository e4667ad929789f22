/*
 * Configures a popUpTo call so the popped back stack entries have their state saved.
 */
package com.zenveno.app

import androidx.navigation.PopUpToBuilder
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal object SaveStatePopUpTo : Lambda<Unit>(1), Function1<PopUpToBuilder, Unit> {

    override fun invoke(builder: PopUpToBuilder) {
        builder.saveState = true
    }
}
