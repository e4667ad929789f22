/*
 * Lists the PICKER, QRIS and PAID steps in declaration order.
 */
package com.zenveno.app.ui.components

internal enum class TraktirStep {
    PICKER,
    QRIS,
    PAID
}
