package appcore

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * The app's confirm dialog.
 */
object DialogUtils {
    /**
     * Shows message (and title when given) with a yes button and, unless no is null, a no
     * button. onDismiss runs whenever the dialog goes away, after onYes or onNo.
     */
    @JvmStatic
    @JvmOverloads
    fun showConfirmDialog(
        message: String,
        title: String?,
        yes: String,
        no: String?,
        activity: Activity,
        onYes: () -> Unit,
        onNo: (() -> Unit)? = null,
        onDismiss: (() -> Unit)? = null
    ) {
        val builder = AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(yes) { _, _ -> onYes() }
        title?.let { builder.setTitle(it) }
        no?.let { builder.setNegativeButton(it) { _, _ -> onNo?.invoke() } }
        onDismiss?.let { builder.setOnDismissListener { _ -> it() } }
        builder.show()
    }
}
