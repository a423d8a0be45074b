package iap

import android.app.Activity
import android.app.AlertDialog
import com.huawei.hms.iap.IapApiException
import com.ko.android.debug.DebugLog
import com.ko.toeic.enword.cn.R

/**
 * Turns a failed HMS IAP call into its return code (60050 not signed in, 60051 already owned,
 * 60054 region not supported, ...); 0 when there is no IAP status to report.
 */
object IapErrorHandler {

    fun handleError(activity: Activity, e: Exception?): Int {
        if (e is IapApiException) {
            DebugLog.logError("iap error ${e.statusCode}: ${e.message}")
            return e.statusCode
        }
        if (e != null) {
            DebugLog.logError("iap error: ${e.message}")
        }
        return 0
    }

    /**
     * Logs the error and, with showDialog, shows it to the user.
     */
    fun reportError(activity: Activity, e: Exception?, showDialog: Boolean) {
        val code = handleError(activity, e)
        if (showDialog && !activity.isFinishing) {
            AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.iap_env_error, code))
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }
}
