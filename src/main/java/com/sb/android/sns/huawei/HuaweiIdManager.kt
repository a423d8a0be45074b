/*
 * Signs the user in with a Huawei account. signIn first tries a silent sign-in. When that fails
 * with an ApiException, the interactive sign-in screen is started, and its result must be passed
 * by the activity to onActivityResult. Both success paths turn the AuthAccount into a LoginResult
 * and hand it to the stored callback. Failures report false with an exception and no result.
 */
package com.sb.android.sns.huawei

import login.LoginCallback
import login.LoginResult
import android.app.Activity
import android.content.Intent
import android.util.Log
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.hms.support.account.service.AccountAuthService
import com.ko.android.debug.DebugLog
import java.lang.ref.WeakReference

/**
 * One shared instance, and signIn overwrites callback and activityRef, so only the latest caller
 * is notified.
 */
class HuaweiIdManager {

    private val tag = "HuaweiIdManager"
    /**
     * This request code ties the interactive sign-in screen's result back to onActivityResult.
     */
    private val requestCode = 1000

    /**
     * Both are set in signIn; reading them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var authParams: AccountAuthParams
    private lateinit var authService: AccountAuthService

    private var callback: LoginCallback? = null
    private var activityRef: WeakReference<Activity>? = null

    companion object {

        val instance: HuaweiIdManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HuaweiIdManager()
        }

        /**
         * Both helpers take the manager explicitly and act on its current callback and
         * authService.
         */
        private fun handleSuccess(manager: HuaweiIdManager, authAccount: AuthAccount) {
            manager.onSignInSuccess(authAccount)
        }

        private fun handleFailure(manager: HuaweiIdManager, activity: Activity, e: Exception) {
            DebugLog.logError(e.message)

            // An ApiException from silent sign-in falls back to the interactive sign-in screen;
            // any other exception is reported as failure.
            if (e is ApiException) {
                val signInIntent = manager.authService.signInIntent

                signInIntent.putExtra("intent.extra.isfullscreen", true)

                // The Activity must forward its result to onActivityResult for this to complete.
                activity.startActivityForResult(signInIntent, manager.requestCode)
            } else {
                manager.callback?.onResult(false, e, null)
            }
        }
    }

    fun signIn(fromActivity: Activity, callback: LoginCallback) {
        this.activityRef = WeakReference(fromActivity)
        this.callback = callback

        // These are the default account request parameters with an authorization code also
        // requested.
        this.authParams = AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
            .setAuthorizationCode()
            .createParams()

        // authService is rebuilt on each signIn; handleFailure reads it, so signIn must run first.
        this.authService = AccountAuthManager.getService(fromActivity, authParams)

        val task = authService.silentSignIn()
        // These listeners fire after signIn returns, so a later signIn call changes which callback
        // they report to.
        task.addOnSuccessListener { authAccount -> handleSuccess(this, authAccount) }
        task.addOnFailureListener { e -> handleFailure(this, fromActivity, e) }
    }

    /**
     * Results with other request codes are ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        // The check uses the field, not the parameter, because the parameter shadows it.
        if (requestCode == this.requestCode) {
            Log.i(tag, "onActivitResult of sigInInIntent, request code: " + this.requestCode)

            val authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data)

            // A successful parse goes through the same path as a successful silent sign-in.
            if (authAccountTask.isSuccessful) {
                this.onSignInSuccess(authAccountTask.result!!)

                Log.i(tag, "onActivitResult of sigInInIntent, request code: " + this.requestCode)
            } else {
                // The callback hears of the failure before the status code is logged.
                this.callback?.onResult(false, Exception("login failed"), null)

                Log.e(tag, "sign in failed : " + (authAccountTask.exception as ApiException).statusCode)
            }
        }
    }

    private fun onSignInSuccess(account: AuthAccount) {
        Log.i(tag, "code received")
        Log.i(tag, "login success")

        val loginResult = toUserInfo(account)
        this.callback?.onResult(true, null, loginResult)
    }

    /**
     * A null account gives a null result.
     */
    private fun toUserInfo(account: AuthAccount?): LoginResult? {
        // Each profile field is copied from the account. The platform is always "huawei", the type
        // is always "0", and the expiry in seconds is passed on as text.
        return account?.let {
            LoginResult().apply {
                setOpenId(it.openId)
                setUserName(it.displayName)
                setAccessToken(it.accessToken)
                setExpiresIn(it.expirationTimeSecs.toString())
                setPlatform("huawei")
                setType("0")
                setAvatar(it.avatarUriString)
            }
        }
    }

}
