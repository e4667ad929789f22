/*
 * Callback that reads the current QR bitmap from shared state, hands it to the supplied save
 * function, and reports the outcome with a short toast.
 */
package com.zenveno.app.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal class SaveQrToGallery(
    private val onSaveQrToGallery: (Bitmap) -> Boolean,
    private val context: Context,
    private val qrBitmap: MutableState<Bitmap?>,
) : () -> Unit {
    override fun invoke() {
        val bmp = qrBitmap.value
        // The && short-circuit skips the save call when no bitmap is held, so a null bitmap and a
        // false result both produce the failure message.
        val ok = bmp != null && onSaveQrToGallery(bmp)
        Toast.makeText(
            context,
            if (ok) "QRIS disimpan ke Galeri (Pictures/AuraNime)" else "QRIS belum siap atau gagal menyimpan",
            Toast.LENGTH_SHORT,
        ).show()
    }
}
