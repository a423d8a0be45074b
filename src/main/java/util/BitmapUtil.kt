package util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.FileOutputStream

/**
 * Saves and loads bitmaps as PNG files.
 */
object BitmapUtil {
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, path: String) {
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Null when the file is missing or is not an image. */
    @JvmStatic
    fun loadBitmap(path: String): Bitmap? = BitmapFactory.decodeFile(path)
}
