package util

import android.app.Activity
import android.app.ProgressDialog

/**
 * The one loading dialog: a message with a spinner that the user can't dismiss; a new one
 * replaces the one showing.
 */
@Suppress("DEPRECATION")
object LoadingUtil {
    private var dialog: ProgressDialog? = null

    /** Does nothing without an activity, or when it is finishing. */
    @JvmStatic
    fun show(activity: Activity?, messageRes: Int) {
        dismiss()
        if (activity == null || activity.isFinishing) return
        dialog = ProgressDialog(activity).apply {
            setMessage(activity.getString(messageRes))
            setCancelable(false)
            show()
        }
    }

    @JvmStatic
    fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }
}
