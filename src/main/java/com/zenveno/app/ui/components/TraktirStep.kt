/*
 * Lists the PICKER, QRIS and PAID steps in declaration order.
 */
package com.zenveno.app.ui.components

private enum class TraktirStep {
    PICKER,
    QRIS,
    PAID
}
