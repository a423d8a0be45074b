package util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object QrCodeUtils {
    /** The QR code image that the sign-in service sent, as a bitmap. */
    @JvmStatic
    fun decodeBitmap(bytes: ByteArray): Bitmap? = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}
