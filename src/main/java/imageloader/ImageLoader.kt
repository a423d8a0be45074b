package imageloader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.ko.android.debug.DebugLog
import com.ko.toeic.enword.cn.common.TEApplication
import imagerequest.ImageRequest
import java.net.URL
import kotlin.concurrent.thread

/**
 * Loads the image at an address and returns it once it is there. An http(s) address is
 * downloaded on its own thread (network is not allowed on the main thread) while the caller
 * waits; any other address, such as a WeChat Pay code_url (weixin://...), is the content of a QR
 * code and is drawn as one.
 */
object ImageLoader {
    private const val TIMEOUT_MS = 10_000
    private const val QR_SIZE = 512

    fun loadDrawable(builder: ImageRequest.Builder): Drawable? {
        val url = builder.build().url
        val bitmap = try {
            if (url.startsWith("http://") || url.startsWith("https://")) download(url) else drawQrCode(url)
        } catch (e: Exception) {
            DebugLog.logError("load image failed: $url, ${e.message}")
            null
        }
        return bitmap?.let { BitmapDrawable(TEApplication.appContext.resources, it) }
    }

    private fun download(url: String): Bitmap? {
        var bitmap: Bitmap? = null
        var error: Exception? = null
        thread {
            try {
                val connection = URL(url).openConnection()
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                bitmap = connection.getInputStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                error = e
            }
        }.join()
        error?.let { throw it }
        return bitmap
    }

    private fun drawQrCode(content: String): Bitmap {
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE)
        val pixels = IntArray(matrix.width * matrix.height) { i ->
            if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
