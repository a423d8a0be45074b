/*
 * Keeps the server's subscription record and the local entitlement store in step. Refreshes are
 * queued on one background thread. Each refresh reads the stored entitlement and sends it with the
 * user and device details. The first record in the reply is saved back as the entitlement, and
 * observers are notified. A needsRefresh flag, kept in shared preferences, is read when the
 * singleton is created and written on every change. It decides whether a forced refresh is sent as
 * writeable.
 */
package com.sb.modules.subscription

import android.content.Context
import entitlement.Entitlement
import entitlement.EntitlementStore
import app.util.DeviceInfo
import app.util.ToastUtil
import com.google.gson.Gson
import com.ko.android.common.NotificationCenter
import com.ko.toeic.enword.cn.common.TEApplication
import com.sb.modules.login.managers.user.UserManager
import com.sb.modules.userdata.UserData
import com.sb.network.ApiUrls
import com.sb.network.EndpointType
import com.sb.network.Http
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class SubscriptionInfoManager {

    companion object {
        /**
         * Creation runs init, so the saved flag is loaded before any refresh can use it.
         */
        private val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createInstance() }

        fun getInstance(): SubscriptionInfoManager {
            return instance.value
        }

        private fun createInstance(): SubscriptionInfoManager {
            val manager = SubscriptionInfoManager()
            manager.init()
            return manager
        }

        private fun refreshOnExecutor(self: SubscriptionInfoManager, forceWriteable: Boolean) {
            self.refreshSubscriptionInfo(forceWriteable)
        }

        /**
         * Only the first record is used. A successful reply with an empty or unparseable list
         * saves nothing but still sends the sync-finished notification.
         */
        private fun handleRefreshResponse(success: Boolean, message: String?, res: String?) {
            val subList: List<SubscriptionInfo>? = Gson().fromJson(res, RefreshSubscriptionInfoListToken().type)

            if (success) {
                val sub = subList?.firstOrNull()
                if (sub != null) {
                    // A null sku is stored as an empty string, a null end date as 0 (expired).
                    val entitlement = Entitlement(productId = sub.sku ?: "", expirationDate = sub.endDateMs ?: 0L)
                    EntitlementStore.instance.saveEntitlement(entitlement)
                }
                // the member pages listen for the end of a sync
                NotificationCenter.getInstance().notifyObservers("Subscribe.SubscriptionInfo_Changed_with_sync_finished", null)
            } else {
                ToastUtil.logAndToast("refreshSubscriptionInfo:  $message")
            }
        }
    }

    /**
     * A single thread runs refreshes one at a time in the order they were requested, so two
     * refreshes never build requests at the same moment.
     */
    private val executor: Executor = Executors.newSingleThreadExecutor()
    private var needsRefresh: Boolean = false

    fun refreshAsync(forceWriteable: Boolean = false) {
        executor.execute {
            refreshOnExecutor(this, forceWriteable)
        }
    }

    private fun init() {
        readNeedsRefreshFlag()
    }

    private fun readNeedsRefreshFlag() {
        val context = TEApplication.appContext
        val preferences = context.getSharedPreferences("Sub_scription_Info_Manager", Context.MODE_PRIVATE) ?: return

        // The in-memory value, false at this point, is the default when nothing has been saved
        // yet.
        val flag = preferences.getBoolean("is_need_a_refresh", needsRefresh)
        setNeedsRefresh(flag)
    }

    /**
     * Traces: with forceWriteable false, isWriteable is true and the flag records whether the user
     * is logged out. With it true, isWriteable stays false unless the flag was set and a user is
     * now logged in; then the flag is cleared. For example, a refresh while logged out sets the
     * flag, and a later forced refresh after login is sent as writeable.
     */
    private fun refreshSubscriptionInfo(forceWriteable: Boolean) {
        // A pending refresh flag with a logged-in user makes the forced request writeable
        var isWriteable = !forceWriteable
        if (!forceWriteable) {
            setNeedsRefresh(UserManager.getInstance().userId2 == null)
        } else if (needsRefresh && UserManager.getInstance().userId2 != null) {
            setNeedsRefresh(false)
            isWriteable = true
        }

        // The flag update above happens even when there is no user and no request is sent.
        val userId = UserManager.getInstance().userId2 ?: return

        // Each entitlement value is added to the request only when it is present.
        val sku = EntitlementStore.instance.getEntitlement()?.productId
        val endDateMs = EntitlementStore.instance.getEntitlement()?.expirationDate
        val purchasedPlatform = EntitlementStore.instance.getEntitlement()?.source

        val fields = mutableListOf<Pair<String, Any>>()
        fields.add(SubscriptionInfo.SubscriptionKey.UserId.value to userId)

        sku?.let {
            fields.add(SubscriptionInfo.SubscriptionKey.Sku.value to it)
        }

        endDateMs?.let {
            fields.add(SubscriptionInfo.SubscriptionKey.EndDate.value to it)
        }

        purchasedPlatform?.let {
            fields.add(SubscriptionInfo.SubscriptionKey.PurchasedPlatform.value to it)
        }

        fields.add(SubscriptionInfo.SubscriptionKey.Flavor.value to "")
        fields.add(SubscriptionInfo.SubscriptionKey.DeviceIDFV.value to DeviceInfo.getInstallationId())
        fields.add(SubscriptionInfo.SubscriptionKey.DeviceType.value to DeviceInfo.getOsName())
        fields.add(SubscriptionInfo.SubscriptionKey.IsWriteable.value to isWriteable)
        fields.add(UserData.UserDataField.AppName.value to "CET6-Enword_Free")

        // Posts to the subscription endpoint's refresh path. The reply is handled in the
        // companion, which does not use this instance.
        val url = ApiUrls.urlFor(EndpointType.Subscription) + "/refresh"
        Http.request(url, Http.Method.Post, fields) { success, message, res ->
            handleRefreshResponse(success, message, res)
        }
    }

    fun saveNeedsRefreshFlag() {
        val context = TEApplication.appContext
        val preferences = context.getSharedPreferences("Sub_scription_Info_Manager", Context.MODE_PRIVATE) ?: return

        val editor = preferences.edit()
        editor.putBoolean("is_need_a_refresh", needsRefresh)
        // commit writes synchronously and its boolean result is not checked.
        editor.commit()
    }

    /**
     * Every change is persisted at once, so the flag survives a restart and is read back by init.
     */
    fun setNeedsRefresh(flag: Boolean) {
        needsRefresh = flag
        saveNeedsRefreshFlag()
    }
}
