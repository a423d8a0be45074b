package com.sb.network

import android.os.Looper
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.google.gson.Gson
import com.ko.android.debug.DebugLog
import config.SignConfig
import textutil.HashExtensions.md5
import app.util.ThreadUtil
import java.util.Date

/** 用给定的查询参数创建请求 */
internal fun _request(
    routeUrl: String,
    httpMethod: Http.Method = Http.Method.Get,
    params: List<Pair<String, Any?>>? = null,
    handleI: (throwable: Throwable?, response: String?) -> Unit
) {
    val method: com.github.kittinunf.fuel.core.Method = when (httpMethod) {
        Http.Method.Get    -> com.github.kittinunf.fuel.core.Method.GET
        Http.Method.Post   -> com.github.kittinunf.fuel.core.Method.POST
        Http.Method.Delete -> com.github.kittinunf.fuel.core.Method.DELETE
        Http.Method.Put    -> com.github.kittinunf.fuel.core.Method.PUT
    }

    DebugLog.logDebug("--------------------------------")
    DebugLog.logDebug(routeUrl + " [" + httpMethod.value + "]")
    // Null params log as an empty line.
    val paramsString = params?.toString() ?: ""
    DebugLog.logDebug(paramsString)
    DebugLog.logDebug("--------------------------------")

    val request = Fuel.request(method, routeUrl).apply {
        header(createHeaders())
    }

    // POST and PUT send params as a JSON body instead of a query string.
    if (method == com.github.kittinunf.fuel.core.Method.POST || method == com.github.kittinunf.fuel.core.Method.PUT) {
        val paramMap = LinkedHashMap<String, Any?>().apply {
            params?.forEach { this[it.first] = it.second }
        }

        var jsonBody: String? = null

        // On the main thread the JSON is built in the background, and the request is sent from the
        // completion runnable. handleI runs only when a body was produced.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 在主线程时，JSON 在后台线程生成，随后再发送请求
            ThreadUtil.runInBackground(Runnable { jsonBody = getJsonFrom(params) }, Runnable {
                jsonBody?.let { body ->
                    request.jsonBody(body)
                    request.responseString { _, _, result ->
                        val (data, error) = result
                        // The error is logged and then passed to handleI along with data.
                        if (null != error) {
                            DebugLog.logError(error.message)
                        }
                        handleI(error, data)
                    }
                }
            })
        } else {
            jsonBody = getJsonFrom(params)
            jsonBody?.let { body ->
                request.jsonBody(body)
                request.responseString { _, _, result ->
                    val (data, error) = result
                    if (null != error) {
                        DebugLog.logError(error.message)
                    }
                    handleI(error, data)
                }
            }
        }
    } else {
        // GET / DELETE 走查询串
        if (params != null) {
            // GET and DELETE params go into the query string. Null params leave the URL unchanged.
            request.parameters = params
        }

        request.responseString { _, _, result ->
            val (data, error) = result
            if (null != error) {
                DebugLog.logError(error.message)
            }
            handleI(error, data)
        }
    }
}

/** 创建 Header 加入校验 */
internal fun createHeaders(): Map<String, String> {
    // The timestamp is epoch milliseconds as a decimal string. The sign is md5("android" +
    // timestamp + secret), and the same timestamp goes in its own header.
    val timeStamp: String = Date().time.toString()
    val secretStr = SignConfig.appSecret()
    val rawStr = "android" + timeStamp + secretStr
    val signature = md5(rawStr)
    return mapOf(
        "appkey" to "android",
        "timestamp" to timeStamp,
        "sign" to signature,
        "device" to "android"
    )
}

/**
 * The LinkedHashMap keeps the order of params. A repeated key keeps its last value. Null params
 * give "{}".
 */
private fun getJsonFrom(params: List<Pair<String, Any?>>?): String {
    val jsonMap = LinkedHashMap<String, Any?>().apply {
        params?.forEach { this[it.first] = it.second }
    }
    return Gson().toJson(jsonMap)
}
