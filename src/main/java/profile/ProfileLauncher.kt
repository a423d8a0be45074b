package profile

import android.app.Activity
import android.content.Intent
import com.sb.modules.login.views.login.profile.ProfileActivity

/** Opens the signed-in user's page (from the user row of the more-settings list). */
object ProfileLauncher {
    @JvmStatic
    fun open(activity: Activity) {
        activity.startActivity(Intent(activity, ProfileActivity::class.java))
    }
}
