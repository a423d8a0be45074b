package share

import android.app.Activity
import android.content.Intent
import com.sb.modules.login.views.setmore.WebLinkActivity

/**
 * Opens a link of the app (agreement, privacy, help pages) on the web link page.
 */
object ShareUtils {
    @JvmStatic
    fun openWebPage(activity: Activity, title: String, url: String) {
        val intent = Intent(activity, WebLinkActivity::class.java)
            .putExtra("KEY_TITLE", title)
            .putExtra("KEY_LINK", url)
        activity.startActivity(intent)
    }
}
