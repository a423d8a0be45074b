/*
 * Wraps the Fuel HTTP client for the app's API calls. Every API call goes through _request, which
 * picks the Fuel method and attaches signed headers from createHeaders. It sends POST and PUT
 * params as a JSON body and GET and DELETE params as a query string, then hands back the raw
 * response text or error. The two request overloads parse that text with Gson into a ReceivedMsg
 * or ReceivedData envelope. They map its code and msg through succeedFor and localMessageFor
 * before calling the caller's handler. download writes the response to a local file and reports
 * progress as a percentage.
 */
package com.sb.network

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ko.android.debug.DebugLog
import java.io.File
import android.os.Looper
import com.github.kittinunf.fuel.core.extensions.jsonBody
import config.SignConfig
import textutil.HashExtensions.md5
import app.util.ThreadUtil
import java.util.Date

internal object Http {

    enum class Method(val value: String) {
        Get("GET"), Post("POST"), Delete("DELETE"), Put("PUT")
    }

    object ContentType {
        const val multipart = "multipart/form-data"
        const val x_www_form_urlencoded = "application/x-www-form-urlencoded"
        const val textplain = "text/plain"
    }

    /**
     * createHeaders writes these same names as literals and does not read these constants. Editing
     * a constant here does not change the header actually sent.
     */
    object Header {
        const val timestamp = "timestamp"
        const val device = "device"
        const val sign = "sign"
        const val appKey = "appkey"
    }

    object Param {
        const val page = "page"
    }

    /// 发起请求
    fun request(url: String, method: Method = Method.Get, params: List<Pair<String, Any?>>? = null, handle: (Boolean, String?) -> Unit) {
        // handle receives (success, message) in three cases. A transport error gives false with
        // the error text. A parsable envelope gives whether its code counts as success, plus the
        // localized message. Unparsable text gives false with the exception text.
        _request(url, method, params) { error, response ->
            if (error != null) {
                handle(false, error.message)
            } else {
                if (response != null) {
                    try {
                        val received = Gson().fromJson(response, ReceivedMsg::class.java)
                        handle(succeedFor(received.code), localMessageFor(received.code, received.msg))
                    } catch (e1: Exception) {
                        DebugLog.logError(e1.toString())
                        e1.printStackTrace()
                        handle(false, e1.toString())
                    }
                } else {
                    handle(false, "response.data is null")
                }
            }
        }
    }

    /**
     * Follows the same flow as the two-argument overload, but also passes the envelope's data
     * field to handle as a JSON string, so each caller can parse it into its own type.
     */
    fun request(url: String, method: Method = Method.Get, params: List<Pair<String, Any?>>? = null, handle: (Boolean, String?, String?) -> Unit) {
        _request(url, method, params) { error, response ->
            if (error != null) {
                handle(false, error.message, null)
            } else {
                if (response != null) {
                    try {
                        // Data arrives as Gson's generic maps and lists and is serialized back to
                        // a JSON string for the caller to parse.
                        val received = Gson().fromJson<ReceivedData<Any>>(
                                response, object : TypeToken<ReceivedData<Any>>() {}.type)
                        val data = received.data
                        val jsonString = Gson().toJson(data)
                        jsonString?.let { str ->
                            handle(succeedFor(received.code), localMessageFor(received.code, received.msg), str)
                        } ?: kotlin.run {
                            handle(succeedFor(received.code), localMessageFor(received.code, received.msg), null)
                        }
                    } catch (e1: Exception) {
                        DebugLog.logError(e1.toString())
                        e1.printStackTrace()
                        handle(false, e1.toString(), null)
                    }
                } else {
                    handle(false, "response.data is null", null)
                }
            }
        }
    }

    /// 下载文件
    ///
    ///  - parameter url:   文件的链接
    ///  - parameter localUrl: 文件的本地存储路径
    ///  - parameter handle:    请求结果的回调
    fun download(url: String, localUrl: String, progressHandle: (Double) -> Unit, handle: (Boolean, String?) -> Unit) {
        val headers = createHeaders()
        Fuel.download(url)
                .fileDestination { _, _ ->
                    val file = File(localUrl)
                    // The destination is deleted and recreated before writing, so an existing file
                    // at localUrl is replaced rather than appended to.
                    if (file.exists()) {
                        file.delete()
                    }
                    file.createNewFile()
                    file
                }
                .progress { readBytes, totalBytes ->
                    val progress = (readBytes.toFloat() / totalBytes.toFloat()).times(100.0f)
                    println("Bytes downloaded $readBytes / $totalBytes ($progress %)")
                    // progress is a percentage from 0 to 100. For example, 512 of 2048 bytes read
                    // gives 25.0.
                    progressHandle(progress.toDouble())
                }
                .header(headers)
                .response { request, response, result ->
                    val (bytes, error) = result
                    error?.let { err ->
                        DebugLog.logError(err.message)
                        handle(false, err.message)
                    } ?: kotlin.run {
                        if (bytes != null) {
                            // Success only means Fuel returned bytes without an error. handle gets
                            // a message with their count, not the bytes or the file.
                            handle(true, "download file succced: ${bytes.size} bytes")
                        } else {
                            handle(false, "response.data is null")
                        }
                    }
                }
    }

    fun upload(data: BaseApiClient, url: String, handle: (Boolean, String?) -> Unit) {
        createHeaders()
        // No request is sent; the call always ends with a NullPointerException.
        throw NullPointerException()
    }

    /**
     * Interprets an upload response the same way as the two-argument request overload. It reports
     * the error message, or the envelope's success and localized msg, or the parsing exception
     * text.
     */
    private fun uploadResult(handle: (Boolean, String?) -> Unit, req: Request, res: Response, result: Result<String, FuelError>) {
        val (data, error) = result
        error?.let { err ->
            DebugLog.logError(err.message)
            handle(false, err.message)
        } ?: kotlin.run {
            if (data != null) {
                try {
                    val received = Gson().fromJson(data, ReceivedMsg::class.java)
                    handle(succeedFor(received.code), localMessageFor(received.code, received.msg))
                } catch (e1: Exception) {
                    DebugLog.logError(e1.toString())
                    e1.printStackTrace()
                    handle(false, e1.toString())
                }
            } else {
                handle(false, "response.data is null")
            }
        }
    }

    /**
     * Only prints the upload percentage; nothing reaches a caller.
     */
    private fun uploadProgress(readBytes: Long, totalBytes: Long) {
        val progress = (readBytes.toFloat() / totalBytes.toFloat()).times(100.0f)
        println("Bytes uploaded $readBytes / $totalBytes ($progress %)")
    }
}

/** 用给定的查询参数创建请求 */
internal fun _request(
    routeUrl: String,
    httpMethod: Http.Method = Http.Method.Get,
    params: List<Pair<String, Any?>>? = null,
    handle: (throwable: Throwable?, response: String?) -> Unit
) {
    // Maps the app's four methods one to one onto Fuel's. The when is exhaustive, so adding an
    // Http.Method value requires a branch here.
    val method: com.github.kittinunf.fuel.core.Method = when (httpMethod) {
        Http.Method.Get    -> com.github.kittinunf.fuel.core.Method.GET
        Http.Method.Post   -> com.github.kittinunf.fuel.core.Method.POST
        Http.Method.Delete -> com.github.kittinunf.fuel.core.Method.DELETE
        Http.Method.Put    -> com.github.kittinunf.fuel.core.Method.PUT
    }

    DebugLog.logDebug("--------------------------------")
    DebugLog.logDebug(routeUrl + " [" + httpMethod.value + "]")
    // Params are logged in full through List.toString. Null params log an empty line.
    val paramsString = params?.toString() ?: ""
    DebugLog.logDebug(paramsString)
    DebugLog.logDebug("--------------------------------")

    val request = Fuel.request(method, routeUrl).apply {
        // Headers are built per request, so each request carries a fresh timestamp and its
        // matching sign.
        header(createHeaders())
    }

    if (method == com.github.kittinunf.fuel.core.Method.POST || method == com.github.kittinunf.fuel.core.Method.PUT) {
        val paramMap = LinkedHashMap<String, Any?>().apply {
            params?.forEach { this[it.first] = it.second }
        }

        var jsonBody: String? = null

        // On the main thread the JSON is built in the background, and the request is sent from the
        // completion runnable. handle runs only when a body was produced.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 在主线程时，JSON 在后台线程生成，随后再发送请求
            ThreadUtil.runInBackground(Runnable { jsonBody = getJsonFrom(params) }, Runnable {
                // The background runnable sets jsonBody first. The completion runnable then
                // attaches that body and sends the request, so the send always follows JSON
                // construction.
                jsonBody?.let { body ->
                    request.jsonBody(body)
                    request.responseString { _, _, result ->
                        val (data, error) = result
                        // The error is logged and then passed to handle along with data.
                        if (null != error) {
                            DebugLog.logError(error.message)
                        }
                        handle(error, data)
                    }
                }
            })
        } else {
            // Off the main thread, the body is built inline on the calling thread before the
            // request is handed to Fuel.
            jsonBody = getJsonFrom(params)
            jsonBody?.let { body ->
                request.jsonBody(body)
                request.responseString { _, _, result ->
                    val (data, error) = result
                    if (null != error) {
                        DebugLog.logError(error.message)
                    }
                    handle(error, data)
                }
            }
        }
    } else {
        // GET / DELETE 走查询串
        if (params != null) {
            // The list is handed to Fuel as its parameters. Fuel appends them to the URL as a
            // query string in list order.
            request.parameters = params
        }

        // In all three send paths, handle gets the Fuel error (or null) together with the response
        // text, which is null when the call failed.
        request.responseString { _, _, result ->
            val (data, error) = result
            if (null != error) {
                DebugLog.logError(error.message)
            }
            handle(error, data)
        }
    }
}

/** 创建 Header 加入校验 */
internal fun createHeaders(): Map<String, String> {
    // The timestamp is the current time as a decimal count of milliseconds since the epoch.
    val timeStamp: String = Date().time.toString()
    val secretStr = SignConfig.appSecret()
    // The string to sign is "android", the timestamp and the app secret joined with no separator.
    // The MD5 of that string becomes the sign, so the sign changes whenever the timestamp does.
    val rawStr = "android" + timeStamp + secretStr
    val signature = md5(rawStr)
    // appkey and device both carry the fixed value "android", and the sign above is computed from
    // that same value.
    return mapOf(
        "appkey" to "android",
        "timestamp" to timeStamp,
        "sign" to signature,
        "device" to "android"
    )
}

/**
 * Builds a JSON object from params in list order. A repeated key keeps its first position but
 * takes the last value, so [a=1, b=2, a=3] gives {"a":3,"b":2}. With a default Gson, entries whose
 * value is null are left out of the output.
 */
private fun getJsonFrom(params: List<Pair<String, Any?>>?): String {
    val jsonMap = LinkedHashMap<String, Any?>().apply {
        params?.forEach { this[it.first] = it.second }
    }
    return Gson().toJson(jsonMap)
}
