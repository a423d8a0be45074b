/*
 * Asks the update SDK's client whether a newer app version exists, and handles the answer in a
 * private callback that holds the activity. The SDK reports back through onUpdateInfo with an
 * Intent, and that Intent's extras decide whether the update dialog is shown over the same
 * activity.
 */
package appupdate

import android.app.Activity
import android.content.Intent
import com.huawei.hms.jos.JosApps
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack
import com.ko.android.debug.DebugLog

object AppUpdater {

    @JvmStatic
    fun checkForUpdate(activity: Activity) {
        val client = JosApps.getAppUpdateClient(activity)

        client.checkAppUpdate(activity, UpdateCallback(activity))
    }

    private class UpdateCallback(private val activity: Activity) : CheckUpdateCallBack {

        override fun onUpdateInfo(intent: Intent) {
            val status = intent.getIntExtra("status", 0)
            val failCause = intent.getIntExtra("failcause", 0)
            val failReason = intent.getStringExtra("failreason")
            // The safe cast gives null when the extra is missing or of another type, so no dialog
            // appears and only the status line is logged.
            val info = intent.getSerializableExtra("updatesdk_update_info") as? ApkUpgradeInfo

            if (info != null) {
                val pop = false
                JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, info, pop)

                DebugLog.logInfo("checkUpdatePop success")
            }

            DebugLog.logDebug("onUpdateInfo status: $status, rtnCode: $failCause, rtnMessage: $failReason")
        }

        override fun onMarketInstallInfo(intent: Intent) {
        }

        override fun onMarketStoreError(responseCode: Int) {
        }

        override fun onUpdateStoreError(responseCode: Int) {

        }

    }

}
