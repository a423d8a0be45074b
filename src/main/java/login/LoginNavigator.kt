/*
 * Starts LoginActivity from the given activity with an explicit intent that carries no extras or
 * flags.
 */
package login

import android.app.Activity
import android.content.Intent
import com.sb.modules.login.views.login.LoginActivity

/**
 * Opens the login screen.
 */
object LoginNavigator {
    @JvmStatic
    fun open(activity: Activity) {
        activity.startActivity(Intent(activity, LoginActivity::class.java))
    }
}
