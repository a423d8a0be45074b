/*
 * Holds the signed-in user's id, name, login identifier, login type and avatar in one shared,
 * lazily created instance, and talks to the login endpoint for sign-up, safe codes, password
 * reset, logins and account removal. The first getInstance call restores the saved fields and the
 * avatar file before returning. An email or third-party login posts to the server, reads the first
 * user record from the JSON reply, saves the fields to shared preferences, and then calls the
 * caller back. Third-party logins first go through the platform SDK. Once the server accepts one,
 * the avatar is downloaded on a background thread, saved as a PNG, and announced through
 * NotificationCenter. clear wipes both the fields and the picture file.
 */
package com.sb.modules.login.managers.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.HandlerThread
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ko.android.common.NotificationCenter
import com.ko.toeic.enword.cn.R
import com.ko.toeic.enword.cn.common.TEApplication
import com.sb.android.sns.wx.WxLoginManager
import com.sb.network.ApiUrls
import com.sb.network.EndpointType
import com.sb.network.Http
import com.sb.android.sns.huawei.HuaweiIdManager
import hashing.Md5Hasher
import login.LoginResult
import storage.StoragePath
import util.BitmapUtil
import app.util.DeviceInfo
import app.util.FileUtil
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The private constructor leaves getInstance as the only way to get an instance.
 */
class UserManager private constructor() {
    /**
     * The id and name are private with read-only getters, so only login parsing, loading and clear
     * can change them.
     */
    private var userId: Int? = null
    val userId2: Int?
        get() = userId

    private var userName: String? = null
    val userName2: String?
        get() = userName

    /**
     * Taken from the server's user record and sent back unchanged when asking for account removal.
     */
    private var loginIdentifier: String? = null
    var avatar: Bitmap? = null
        private set

    /**
     * Set as soon as a login starts, before the server answers, so it stays set even if that login
     * fails. A QR login keeps Wechat_QR here although the server is told Wechat.
     */
    private var loginType: LoginType? = null

    companion object {
        /**
         * SYNCHRONIZED means concurrent first calls build and load exactly one instance.
         */
        private val instance: Lazy<UserManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        fun getInstance(): UserManager{
            return instance.value
        }

        /**
         * initialize runs before the instance is handed out, so the first reader already sees the
         * saved user.
         */
        private fun createInstance() = UserManager().initialize()
    }

    fun initialize(): UserManager{
        loadFromPreferences()
        return this
    }

    /**
     * Recomputed on each access. Both folders are created first, so the save and delete calls
     * always target an existing directory; mkdirs does nothing when a folder already exists.
     */
    private val avatarFilePath:String
        get() {
            val dataPath = StoragePath.getRootPath() + "MyDatas/"
            File(dataPath).mkdirs()
            val imageDataPath = dataPath + "images" + File.separator
            File(imageDataPath).mkdirs()
            return imageDataPath + "UserAvatar.png"
        }

    fun requestAccountRemoval(completion: (Boolean, String?) -> Unit) {
        // If any of the three fields is missing, no request is sent and completion is never
        // called.
        if (userId == null){ return; }
        if (loginType == null){ return; }
        if (loginIdentifier == null){ return; }

        val params = ArrayList<Pair<String, Any?>>()
        params.add(User.Key.UserId.value to userId as Any)
        // the server knows a QR code login as a WeChat one
        params.add(User.Key.LoginType.value to (if (loginType == LoginType.Wechat_QR) LoginType.Wechat else loginType)?.value)
        params.add(User.Key.LoginIdentifier.value to loginIdentifier as Any)
        params.add(User.Key.AppName.value to "CET6-Enword_Free")
        // The removal endpoint is the base login URL with /remove appended.
        val url = ApiUrls.urlFor(EndpointType.Login) + "/remove"
        Http.request(url, params = params, handle = completion)
    }

    fun clear(){
        userId = null
        userName = null
        loginIdentifier = null
        avatar = null
        loginType = null
        // Saving after the nulls removes the stored id, and putString with null removes its key.
        // The next load therefore finds no user, and the type reads back as Email through
        // fromValue.
        saveToPreferences()
        // the next user must not get this user's picture
        File(avatarFilePath).delete()
    }

    /**
     * Only Huawei sign-in needs the activity result. For any other type, or when data is null, the
     * result is dropped.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?){
        @Suppress("CascadeIf")
        if (loginType == LoginType.Huawei){
            if (data != null) {
                HuaweiIdManager.instance.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    fun resetPassword(email: String, safeCode: String, password: String, completion: (Boolean, String?) -> Unit) {
        val params = ArrayList<Pair<String, Any?>>()
        params.add(User.Key.Email.value to email)
        params.add("safe_code" to safeCode)
        // Passwords leave the device as MD5 hashes here, in signUp and in loginWithEmail, so all
        // three must hash the same way for the server to match them.
        val hashedPassword = Md5Hasher.md5(password)
        params.add(User.Key.Password.value to hashedPassword)
        params.add(User.Key.AppName.value to "CET6-Enword_Free")
        val url = ApiUrls.urlFor(EndpointType.Login) + "/reset"
        Http.request(url, params = params, handle = completion)
    }

    fun requestSafeCode(email: String, completion: (Boolean, String?) -> Unit) {
        val params = ArrayList<Pair<String, Any?>>()
        params.add(User.Key.Email.value to email)
        params.add(User.Key.AppName.value to "CET6-Enword_Free")
        // The display name comes from app resources and is sent next to the fixed app name.
        val appName = TEApplication.appContext.getString(R.string.app_name_display)
        params.add("app_name_display" to appName)
        val url = ApiUrls.urlFor(EndpointType.Login) + "/safe_code"
        Http.request(url, params = params, handle = completion)
    }

    fun signUp(email: String, userName: String, password: String, completion: (Boolean, String?) -> Unit) {
        val params = ArrayList<Pair<String, Any?>>()
        params.add(User.Key.Email.value to email)
        params.add(User.Key.UserName.value to userName)
        val hashedPassword = Md5Hasher.md5(password)
        params.add(User.Key.Password.value to hashedPassword)
        params.add(User.Key.DeviceType.value to DeviceInfo.getOsName())
        params.add(User.Key.AppName.value to "CET6-Enword_Free")
        val url = ApiUrls.urlFor(EndpointType.Login) + "/signup"
        Http.request(url, params = params, handle = completion)
    }

    fun loginWithEmail(email: String, password: String, completion: (Boolean, String?) -> Unit) {
        // Set before the request, so a failed email login still leaves the type as Email.
        loginType = LoginType.Email
        val params = ArrayList<Pair<String, Any?>>()
        params.add(User.Key.Email.value to email)
        val hashedPassword = Md5Hasher.md5(password)
        params.add(User.Key.Password.value to hashedPassword)
        params.add(User.Key.LoginType.value to LoginType.Email.value)
        params.add(User.Key.DeviceType.value to DeviceInfo.getOsName())
        params.add(User.Key.AppName.value to "CET6-Enword_Free")
        // doLogin parses the reply and saves the user before completion runs.
        doLogin(params, completion)
    }

    fun loginWithThirdParty(type: LoginType, fromActivity: Activity, completion: (Boolean, String?) -> Unit) {
        this.loginType = type

        // Each SDK callback ends in handleLoginResult with the type the server should see.
        when(type){
            LoginType.Wechat -> {
                WxLoginManager.instance.startLogin(fromActivity) { success: Boolean, throwable: Throwable?, result: LoginResult? ->
                    forwardWechatLoginResult(type, completion, success, throwable, result)
                }
            }

            LoginType.Wechat_QR -> {
                // The QR flow starts with requestClientToken instead of startLogin, and its result
                // is reported to the server as Wechat.
                WxLoginManager.instance.requestClientToken(fromActivity) { success: Boolean, throwable: Throwable?, result: LoginResult? ->
                    forwardWechatQrLoginResult(completion, success, throwable, result)
                }
            }

            LoginType.Huawei -> {
                HuaweiIdManager.instance.signIn(fromActivity) { success: Boolean, throwable: Throwable?, result: LoginResult? ->
                    forwardHuaweiLoginResult(type, completion, success, throwable, result)
                }
            }

            LoginType.Facebook -> {
            }

            else -> {
            }
        }
    }


    // A QR code login is sent to the server as a Wechat login
    private fun forwardWechatQrLoginResult(completion: (Boolean, String?) -> Unit, success: Boolean, throwable: Throwable?, result: LoginResult?) {
        handleLoginResult(LoginType.Wechat, success, throwable, result, completion)
    }

    private fun forwardWechatLoginResult(loginType: LoginType, completion: (Boolean, String?) -> Unit, success: Boolean, throwable: Throwable?, result: LoginResult?) {
        handleLoginResult(loginType, success, throwable, result, completion)
    }

    private fun forwardHuaweiLoginResult(loginType: LoginType, completion: (Boolean, String?) -> Unit, success: Boolean, throwable: Throwable?, result: LoginResult?) {
        handleLoginResult(loginType, success, throwable, result, completion)
    }

    private fun handleLoginResult(loginType: LoginType, success: Boolean, throwable: Throwable?, result: LoginResult?, completion: (Boolean, String?) -> Unit) {
        // The result has four outcomes. With a result and success, it goes to the server. With a
        // result, no success and a throwable, the throwable's message is passed on. With a result
        // but neither, completion gets "login canceled". With no result, completion gets the
        // throwable's message or "login canceled", even if success is true.
        if (result != null) {
            if (success) {
                requestThirdPartyLogin(result.userId, result.userName, loginType) { loggedIn: Boolean, msg: String? ->
                    finishLogin(completion, result, loggedIn, msg)
                }
            } else if (throwable != null) {
                completion.invoke(false, throwable.localizedMessage)
            } else {
                completion.invoke(false, "login canceled")
            }
        } else {
            completion.invoke(false, throwable?.localizedMessage ?: "login canceled")
        }
    }

    private fun finishLogin(completion: (Boolean, String?) -> Unit, result: LoginResult, loggedIn: Boolean, msg: String?) {
        // The caller hears the outcome before the avatar download starts, so avatar may still hold
        // the previous or null bitmap at that point.
        completion.invoke(loggedIn, msg)
        if (loggedIn) {
            val iconUrl = result.iconUrl
            if (iconUrl != null) {
                startAvatarDownload(iconUrl)
            }
        }
    }

    // WeChat hands back no user name, so the name may be missing
    private fun requestThirdPartyLogin(loginIdentifier: String, userName: String?, loginType: LoginType, completion: (Boolean, String?) -> Unit) {
        val params = mutableListOf<Pair<String, Any?>>()
        // The SDK's account id is sent as the login identifier, and a missing name goes out as a
        // null value.
        params.add(User.Key.LoginIdentifier.value to loginIdentifier)
        params.add(User.Key.UserName.value to userName)
        params.add(User.Key.LoginType.value to loginType.value)
        params.add(User.Key.DeviceType.value to DeviceInfo.getOsName())
        params.add(User.Key.AppName.value to "CET6-Enword_Free")
        doLogin(params, completion)
    }

    private fun doLogin(params: List<Pair<String, Any?>>, completion: (Boolean, String?) -> Unit) {
        // Logins post to the bare login URL with no suffix, unlike the other requests.
        val url = ApiUrls.urlFor(EndpointType.Login)

        Http.request(url, params = params) { success: Boolean, msg: String?, results: String? ->
            parseLoginResponse(completion, success, msg, results)
        }
    }

    private fun parseLoginResponse(completion: (Boolean, String?) -> Unit, success: Boolean, msg: String?, results: String?) {
        // The response is read as a JSON array of users, and only the first entry is used. A null
        // results string or an empty array gives a null user, which counts as a failure.
        val user: User? = Gson().fromJson<List<User>>(results, object : TypeToken<List<User>>(){}.type)?.firstOrNull()

        // When a user is parsed, completion gets the server's success flag unchanged, so a parsed
        // user with success false still updates and saves the fields.
        if (user != null){
            userId = user.userId
            userName = user.userName
            loginIdentifier = user.loginIdentifier
            saveToPreferences()
            completion.invoke(success, msg)
        } else {
            completion.invoke(false, msg)
        }
    }

    private fun saveAvatar() {
        // Copied to a local val so the null check and the save both use the same bitmap.
        val avatar = avatar
        if (avatar != null) {
            BitmapUtil.saveBitmap(avatar, avatarFilePath)
        }
    }

    private fun startAvatarDownload(iconUrl: String){
        // A new thread is started for each download and quits after its single task, so repeated
        // logins do not leave threads running.
        val handleThread = HandlerThread("HandleThread_ImageLoad")
        handleThread.start()
        val handler = Handler(handleThread.looper)
        handler.post {
            fetchAvatar(iconUrl)
            handleThread.quit()
        }
    }

    private fun fetchAvatar(iconUrl: String){
        // A failed download sets avatar to null, skips the file write, and still posts the
        // notification, so observers may receive it with no avatar.
        avatar = downloadAvatar(iconUrl)
        saveAvatar()
        NotificationCenter.getInstance().notifyObservers("Sns_Avatar_download_Finished", null)
    }

    private fun downloadAvatar(iconUrl: String): Bitmap? {
        try {
            val url = URL(iconUrl)
            val conn = url.openConnection() as HttpURLConnection
            conn.doInput = true
            conn.connect()
            val inputStream = conn.inputStream
            // use closes the stream after decoding, and also then disconnects. decodeStream
            // returns null for data it cannot decode, and that null is returned as the avatar.
            return inputStream.use { BitmapFactory.decodeStream(it) }.also { conn.disconnect() }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    private fun saveToPreferences(){
        val settings = TEApplication.appContext.getSharedPreferences("UserInfos", Context.MODE_PRIVATE)
        if(settings != null) {
            val preferencesEditor = settings.edit()
            // putInt cannot take null, so a missing id removes the key instead.
            // loadFromPreferences reads that absence as -1.
            if (userId != null){
                preferencesEditor.putInt("UseInfo_UserId", userId!!)
            } else {
                preferencesEditor.remove("UseInfo_UserId")
            }
            preferencesEditor.putString("UseInfo_UserName", userName)
            preferencesEditor.putString("UseInfo_LoginIdentifier", loginIdentifier)
            preferencesEditor.putString("UseInfo_LoginType", loginType?.value)
            // commit writes synchronously, so the values are stored when this method returns.
            preferencesEditor.commit()
        }
    }

    private fun loadFromPreferences() {
        val settings = TEApplication.appContext.getSharedPreferences("UserInfos", Context.MODE_PRIVATE)

        if (settings != null) {
            val storedUserId = settings.getInt("UseInfo_UserId", -1)
            // -1 marks a missing id, so a stored id of -1 would also load as no user.
            if (storedUserId != -1){
                userId = storedUserId
            }
            userName = settings.getString("UseInfo_UserName", null)
            loginIdentifier = settings.getString("UseInfo_LoginIdentifier", null)
            // fromValue turns a missing type into Email, so after loading, loginType is never
            // null.
            loginType = LoginType.fromValue(settings.getString("UseInfo_LoginType", null))
        }

        // This runs even without a saved user, so any picture file already on disk is still
        // loaded.
        loadAvatarFromFile()
    }

    private fun loadAvatarFromFile(){
        val filePath = avatarFilePath
        if (FileUtil.fileExists(filePath)){
            avatar = BitmapUtil.loadBitmap(filePath)
        }
    }
}
