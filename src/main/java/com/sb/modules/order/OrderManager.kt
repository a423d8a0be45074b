/*
 * Sends order requests for the current user to the order endpoint: creating a purchase, checking
 * one order's status, and restoring purchases. Each method builds a list of key/value params,
 * sends it with Http.request, and passes the result to the caller's completion. The purchase and
 * status replies are parsed from JSON with Gson. The class keeps no state and is shared through
 * getInstance.
 */
package com.sb.modules.order

import app.util.DeviceInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sb.modules.login.managers.user.UserManager
import com.sb.modules.userdata.UserData
import com.sb.network.ApiUrls
import com.sb.network.EndpointType
import com.sb.network.Http
import wxconfig.WxConfig

class OrderManager {

    companion object {
        /**
         * SYNCHRONIZED lazy init makes sure only one instance is built, even if the first
         * getInstance calls happen on several threads at once.
         */
        private val lazyInstance : OrderManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { newInstance() }

        fun getInstance() : OrderManager { return lazyInstance }

        private fun newInstance() : OrderManager {
            return OrderManager()
        }

        private fun parsePreOrders(
            completion: (Boolean, String, List<PreOrder>?) -> Unit,
            isSucceed: Boolean, msg: String?, responseText: String?) {
            // The TypeToken keeps the List element type, which erasure would otherwise lose. A
            // null response text gives a null list, and a null msg reaches the caller as "".
            val list = Gson().fromJson<List<PreOrder>?>(
                responseText, object : TypeToken<List<PreOrder>?>() {}.type)
            completion(isSucceed, msg ?: "", list)
        }

        private fun parseOrderStatus(
            completion: (Boolean, String, OrderStatus?) -> Unit,
            isSucceed: Boolean, msg: String?, responseText: String?) {
            val list = Gson().fromJson<List<OrderStatus>?>(
                responseText, object : TypeToken<List<OrderStatus>?>() {}.type)
            // The server replies with an array, and only its first entry reaches the caller. An
            // empty or absent array gives null.
            completion(isSucceed, msg ?: "", list?.firstOrNull())
        }
    }

    fun purchaseProduct(
        sku: String,
        payType: PayType = PayType.Wechat,
        isNative: Boolean = false,
        completion: (Boolean, String, List<PreOrder>?) -> Unit
    ) {
        // With no userId2 the method returns early, and completion is never called, so callers get
        // no callback at all.
        val userId = UserManager.getInstance().userId2 ?: return
        val params = mutableListOf<Pair<String, Any?>>()
        params.add("user_id" to userId)
        params.add("sku" to sku)
        params.add("pay_type" to payType.value)
        params.add("device_idfv" to DeviceInfo.getInstallationId())
        // The isNative flag picks the value: true sends "NATIVE", false sends "APP".
        params.add("trade_type" to if (isNative) "NATIVE" else "APP")
        // The key comes from the UserData field enum rather than a literal, so it matches whatever
        // name that enum defines.
        params.add(UserData.UserDataField.AppName.value to "CET6-Enword_Free")
        params.add("wx_app_id" to WxConfig.getAppId())

        val url = "${ApiUrls.urlFor(EndpointType.Order)}/purchase"
        Http.request(url, params = params) {
            isSucceed, msg, responseText -> parsePreOrders(completion, isSucceed, msg, responseText)
        }
    }

    fun refreshOrderStatus(orderId: String, completion: (Boolean, String, OrderStatus?) -> Unit) {
        val userId = UserManager.getInstance().userId2 ?: return
        val params = mutableListOf<Pair<String, Any?>>()
        params.add("user_id" to userId)
        params.add("order_id" to orderId)

        val url = "${ApiUrls.urlFor(EndpointType.Order)}/status"
        Http.request(url, params = params){
            isSucceed, msg, responseText -> parseOrderStatus(completion, isSucceed, msg, responseText)
        }
    }

    /**
     * Unlike the other two methods, this one passes the raw response text through unparsed. Null
     * text or msg become "".
     */
    fun restorePurchases(completion: (Boolean, String, String) -> Unit) {
        val userId = UserManager.getInstance().userId2 ?: return
        val params = mutableListOf<Pair<String, Any?>>()
        params.add("user_id" to userId)
        params.add("wx_app_id" to WxConfig.getAppId())

        val url = "${ApiUrls.urlFor(EndpointType.Order)}/restore"
        Http.request(url, params = params) { isSucceed, msg, responseText ->
            completion(isSucceed, msg ?: "", responseText ?: "")
        }
    }
}
