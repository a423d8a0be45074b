/*
 * Sends a feedback message as a POST to the Advice endpoint, adding the user id, installation id
 * and OS name, and hands the Http callback to the caller. One lazily created instance, built under
 * synchronization, is shared through getInstance.
 */
package com.sb.modules.advice

import com.sb.modules.login.managers.user.UserManager
import com.sb.network.ApiUrls
import com.sb.network.EndpointType
import com.sb.network.Http
import app.util.DeviceInfo

class AdviceService
{
    companion object {
        private val instance: Lazy<AdviceService> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdviceService() }
        fun getInstance() = instance.value
    }

    // completion receives Http's success flag and optional error text unchanged.
    fun sendAdvice(advice: String, contact: String, completion : (Boolean, String?) -> Unit): Unit {
        Http.request(ApiUrls.urlFor(EndpointType.Advice),
            Http.Method.Post,
            mutableListOf(
                "app_name" to "CET6-Enword_Free",
                "content" to advice,
                "contact" to contact,
                "user_id" to UserManager.getInstance().userId2,
                "device_idfv" to DeviceInfo.getInstallationId(),
                "device_type" to DeviceInfo.getOsName()
            ),
            completion
        )
    }
}
