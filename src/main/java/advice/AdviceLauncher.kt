/*
 * Gives Java callers a static way to start the advice screen from any activity.
 */
package advice

import android.app.Activity
import android.content.Intent
import com.sb.modules.advice.AdviceActivity

/** Opens the advice form. */
object AdviceLauncher {
    @JvmStatic
    fun open(activity: Activity) {
        activity.startActivity(Intent(activity, AdviceActivity::class.java))
    }
}
