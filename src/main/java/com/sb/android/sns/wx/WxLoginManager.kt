/*
 * Manages WeChat login through the WeChat open SDK, held as one lazily built instance whose api is
 * registered on creation. startLogin sends a SendAuth request to the WeChat app, while
 * signAndAuthorize runs the QR-code flow: it signs a nonce and timestamp with an SDK ticket and
 * starts DiffDevOAuth. authListener then shows the returned QR image and turns the auth code into
 * an access-token request. startLogin and requestClientToken store the caller's activity (weakly)
 * and LoginCallback, which notifySuccess, notifyFailure and notifyError later use; results that
 * arrive before a callback is set reach no one.
 */
package com.sb.android.sns.wx

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import appcore.TaskRunner
import app.util.AnalyticsUtil
import app.util.DateFormatter
import com.ko.android.debug.DebugLog
import com.ko.android.debug.DebugSwitches
import com.ko.toeic.enword.cn.common.TEApplication
import com.sb.modules.login.views.login.LoginActivity
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import com.tencent.mm.opensdk.diffdev.OAuthListener
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import login.LoginCallback
import login.LoginResult
import qrdisplay.QrCodeDisplay
import snshttp.AccessTokenRequest
import snshttp.AuthCodeRequest
import snshttp.RequestSender
import textutil.HashExtensions
import wxconfig.WxConfig

/**
 * WxLoginManager 是微信登陆授权方管理器
 */
class WxLoginManager {

    companion object {
        /**
         * The SYNCHRONIZED lazy makes concurrent first calls build and register only one manager.
         */
        val instance: WxLoginManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        private fun createInstance(): WxLoginManager {
            val manager = WxLoginManager()
            manager.initApi()
            return manager
        }
    }

    lateinit var api: IWXAPI
    /**
     * Held weakly so a finished activity isn't kept alive; the listener checks get() for null
     * before using it.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var tokenRequest: AccessTokenRequest? = null
    private val TAG = "WxLoginManager"

    private val appId = WxConfig.getAppId()
    private val appSecret = WxConfig.getAppSecret()

    private var callback: LoginCallback? = null

    /**
     * Picks length characters from the 62-character alphabet; nextInt(62) yields 0 to 61, so every
     * index is valid, and the default length is 8.
     */
    private fun generateNonce(length: Int = 8): String {
        val random = SecureRandom()
        val builder = StringBuilder()
        (1..length).forEach { _ ->
            val index = random.nextInt(10 + 26 + 26)
            builder.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"[index])
        }
        return builder.toString()
    }

    /**
     * Shifts the current time by seconds via DateFormatter.offset and formats it in UTC with a
     * literal Z suffix; an expiresIn of 7200 yields the time 7200 seconds after now.
     */
    private fun formatIsoTime(seconds: Int): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val date = Date()
        return dateFormat.format(DateFormatter.offset(date, seconds))
    }

    private fun formatTimestampString(seconds: String?): String? {
        seconds ?: return null
        // Null input returns null; a non-numeric string makes toInt throw NumberFormatException.
        return formatIsoTime(seconds.toInt())
    }

    private var authRequest: AuthCodeRequest? = null

    private val authListener = object : OAuthListener {
        override fun onAuthFinish(errCode: OAuthErrCode?, authCode: String?) {
            DebugLog.logDebug("onAuthFinish")
            // An OK result with a code goes on to the token request; the analytics screen is
            // tracked for any OK result.
            if (errCode == OAuthErrCode.WechatAuth_Err_OK) {
                if (authCode != null)
                    requestAccessToken(authCode)
                else notifyFailure("onAuthFinished >> authCode is null.")
                AnalyticsUtil.trackScreen("loginWxQRCode")

            } else {
                // Cancel and timeout get fixed user-facing messages; other codes keep the raw
                // errCode in the message.
                var message = "failed on onAuthFinish >>> errcode: $errCode"
                if (errCode == OAuthErrCode.WechatAuth_Err_Cancel)
                    message = "用户取消登录"
                else if (errCode == OAuthErrCode.WechatAuth_Err_Timeout)
                    message = "登录超时"

                notifyFailure(message)

                val activity = activityRef?.get()
                if (activity is LoginActivity) {
                    // Bring the login screen back to the front
                    val intent = Intent(activity, LoginActivity::class.java)
                    // SINGLE_TOP with CLEAR_TOP reuses the existing LoginActivity and finishes any
                    // activities stacked above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    activity.startActivity(intent)
                }
            }
        }

        override fun onAuthGotQrcode(fileName: String?, qrcode: ByteArray?) {
            DebugLog.logDebug("onAuthGotQrcode: ${qrcode?.size}")
            // The QR image bytes are shown only while the requesting activity is still alive.
            qrcode?.let {
                val activity = activityRef?.get()
                if (activity != null) {
                    QrCodeDisplay.show(activity, it)
                }
            }
        }

        override fun onQrcodeScanned() {
            DebugLog.logDebug("onQrcodeScanned")
        }

    }

    /**
     * The SDK reports the QR image, the scan and the final result asynchronously through
     * authListener.
     */
    private fun authorize(scope: String, nonce: String, timestamp: String, signature: String) {
        val auth = DiffDevOAuthFactory.getDiffDevOAuth()
        auth.auth(appId, scope, nonce, timestamp, signature, authListener)
    }

    /**
     * Exchanges an auth code for an access token at the OAuth2 endpoint; the request object is
     * kept in authRequest and sent with tag 1.
     */
    fun requestAccessToken(code: String) {
        authRequest = AuthCodeRequest().apply {
            val url = String.format(
                "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                appId, appSecret, code
            )
            RequestSender.send(this, url, 1)
        }
    }

    fun initApi() {
        val context = TEApplication.appContext
        // Registration runs once here and again each time the refresh broadcast arrives.
        api = WXAPIFactory.createWXAPI(context, appId, true)
        api.registerApp(appId)

        // 把应用注册到微信
        if (Build.VERSION.SDK_INT < 26) {
            TEApplication.appContext.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    api.registerApp(appId)
                }
            }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
        } else {
            TEApplication.appContext.registerReceiver(
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        api.registerApp(appId)
                    }
                },
                IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"),
                Context.RECEIVER_EXPORTED
            )
        }
    }

    fun isWeChatInstalled(): Boolean {
        return api.isWXAppInstalled
    }

    /**
     * Start login flow by opening WeChat
     */
    fun startLogin(
        fromActivity: Activity,
        callback: LoginCallback
    ) {
        // These two fields are shared with the listener and the notify methods, so a later login
        // replaces the earlier caller.
        activityRef = WeakReference<Activity>(fromActivity)
        this.callback = callback

        DebugSwitches.isVerbose()

        // Launch WeChat auth
        val authReq = SendAuth.Req()
        authReq.scope = "snsapi_userinfo"
        authReq.state = "zk_card_wx_login"
        api.sendReq(authReq)
    }

    fun requestClientToken(
        fromActivity: Activity,
        callback: LoginCallback
    ) {
        activityRef = WeakReference<Activity>(fromActivity)
        this.callback = callback

        // Requests an app-level token with the client_credential grant, so no user auth code is
        // involved.
        tokenRequest = AccessTokenRequest().apply {
            val url = String.format(
                "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s",
                appId, appSecret
            )
            RequestSender.send(this, url, RequestSender.TAG_CLIENT_TOKEN)
        }
    }

    fun notifySuccess(openId: String, token: String?, unionId: String?, expiresIn: String?, refresh: String?) {
            // Builds a LoginResult with platform weixin and type 0; expireTime is the expiry in
            // seconds turned into an absolute UTC time by formatTimestampString.
            val profile = LoginResult()
            profile.openId = openId
            profile.accessToken = token
            profile.unionId = unionId
            profile.expireTime = formatTimestampString(expiresIn)
            profile.platform = "weixin"
            profile.type = "0"
            profile.refreshToken = refresh

            callback?.onResult(true, null, profile)
    }


    fun notifyFailure(error: String?) {
        // A null message becomes an exception with empty text, so the callback always receives a
        // Throwable.
        notifyError(Exception(error ?: ""))
    }

    fun notifyError(error: Throwable?) {
        // The callback gets success false and no profile; with no stored callback only the log
        // happens.
        if (error != null) {
            DebugLog.logError(error.message)
        }
        callback?.onResult(false, error, null)
    }

    fun cancelLogin() {
        // Stops the QR-code flow first, then reports the cancellation to the stored callback as a
        // failure.
        DiffDevOAuthFactory.getDiffDevOAuth().stopAuth()

        notifyFailure("取消登录")
    }

    fun signAndAuthorize(ticket: String, extra: String?) {
        val nonce = generateNonce()
        val timestamp = Date().time.toString()
        // Keys are joined in alphabetical order and hashed with SHA-1 to form the signature sent
        // with the nonce and timestamp; the timestamp is milliseconds since the epoch.
        val rawString = String.format("appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s", appId, nonce, ticket, timestamp)
        val signature = HashExtensions.sha1(rawString)

        // The DiffDevOAuth call is made on the main thread.
        TaskRunner.runOnMain {
            authorize("snsapi_userinfo", nonce, timestamp, signature)
        }
    }

}
