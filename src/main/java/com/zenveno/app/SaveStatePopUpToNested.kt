/*
 * Configures a popUpTo call to save the state of every entry it pops, like SaveStatePopUpTo.
 */
package com.zenveno.app

import androidx.navigation.PopUpToBuilder
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal object SaveStatePopUpToNested : Lambda<Unit>(1), Function1<PopUpToBuilder, Unit> {

    override fun invoke(builder: PopUpToBuilder) {
        builder.saveState = true
    }
}
