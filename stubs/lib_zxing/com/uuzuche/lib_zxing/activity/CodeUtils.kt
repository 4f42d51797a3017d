// Stand-in for lib_zxing (com.uuzuche.lib_zxing): draws a QR code with zxing core, logo in the centre.
package com.uuzuche.lib_zxing.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object CodeUtils {

    @JvmStatic
    fun createImage(text: String, w: Int, h: Int, logo: Bitmap?): Bitmap {
        // Level H keeps the code readable under the logo.
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H
        )
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints)
        val pixels = IntArray(w * h) { if (matrix[it % w, it / w]) Color.BLACK else Color.WHITE }
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        if (logo != null) {
            val lw = w / 5
            val lh = h / 5
            Canvas(bitmap).drawBitmap(logo, null, Rect((w - lw) / 2, (h - lh) / 2, (w + lw) / 2, (h + lh) / 2), null)
        }
        return bitmap
    }
}
