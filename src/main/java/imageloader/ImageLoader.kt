package imageloader

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.ko.android.debug.DebugLog
import com.ko.toeic.enword.cn.common.TEApplication
import imagerequest.ImageRequest
import java.net.URL
import kotlin.concurrent.thread

/**
 * Loads an image from its address and returns it once it is there. The download runs on its own
 * thread (network is not allowed on the main thread); the caller waits for it.
 */
object ImageLoader {
    private const val TIMEOUT_MS = 10_000

    fun loadDrawable(builder: ImageRequest.Builder): Drawable? {
        val request = builder.build()
        var drawable: Drawable? = null
        thread {
            try {
                val connection = URL(request.url).openConnection()
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                val bitmap = connection.getInputStream().use { BitmapFactory.decodeStream(it) }
                if (bitmap != null) {
                    drawable = BitmapDrawable(TEApplication.appContext.resources, bitmap)
                }
            } catch (e: Exception) {
                DebugLog.logError("load image failed: ${request.url}, ${e.message}")
            }
        }.join()
        return drawable
    }
}
