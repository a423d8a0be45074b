package snshttp

import com.github.kittinunf.fuel.Fuel
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ko.android.debug.DebugLog
import com.sb.android.sns.wx.WxLoginManager

/**
 * A call to WeChat's sign-in API and what is done with its JSON answer; errors end the sign-in.
 */
abstract class SnsRequest {
    abstract fun onResponse(json: JsonObject, tag: Int)

    open fun onError(error: Throwable) {
        WxLoginManager.instance.notifyError(error)
    }
}

/**
 * QR code sign-in: the app's client token (tag 6), then with it the SDK ticket (tag 7) that
 * signs the QR code request.
 */
class AccessTokenRequest : SnsRequest() {
    override fun onResponse(json: JsonObject, tag: Int) {
        if (tag == RequestSender.TAG_CLIENT_TOKEN) {
            val url = String.format(
                "https://api.weixin.qq.com/cgi-bin/ticket/getticket?access_token=%s&type=2",
                json.get("access_token")?.asString
            )
            RequestSender.send(this, url, RequestSender.TAG_TICKET)
        } else {
            WxLoginManager.instance.signAndAuthorize(json.get("ticket").asString, null)
        }
    }
}

/**
 * The user's tokens for the code that WeChat handed back (tag 1).
 */
class AuthCodeRequest : SnsRequest() {
    override fun onResponse(json: JsonObject, tag: Int) {
        WxLoginManager.instance.notifySuccess(
            json.get("openid").asString,
            json.get("access_token")?.asString,
            json.get("unionid")?.asString,
            json.get("expires_in")?.asString,
            json.get("refresh_token")?.asString
        )
    }
}

/**
 * Sends the GET requests of the WeChat sign-in. The setting wx.api.url (a Java system property)
 * stands in for WeChat's API host.
 */
object RequestSender {
    const val TAG_CLIENT_TOKEN = 6
    const val TAG_TICKET = 7
    private const val WX_API = "https://api.weixin.qq.com"

    @JvmStatic
    fun send(request: SnsRequest, url: String, tag: Int) {
        val target = System.getProperty("wx.api.url")?.let { url.replace(WX_API, it) } ?: url
        Fuel.get(target).responseString { _, _, result ->
            val (data, error) = result
            try {
                if (error != null) throw error
                val json = JsonParser.parseString(data).asJsonObject
                // WeChat answers errors with errcode and errmsg
                val errcode = json.get("errcode")?.asInt ?: 0
                if (errcode != 0) throw Exception("errcode: $errcode, " + json.get("errmsg")?.asString)
                request.onResponse(json, tag)
            } catch (e: Exception) {
                DebugLog.logError("sns request $tag: " + e.message)
                request.onError(e)
            }
        }
    }
}
