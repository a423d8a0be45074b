/*
 * Extensions on Http that judge server result codes and map some of them to localized messages
 * from the application's string resources.
 */
package com.sb.network

import com.ko.toeic.enword.cn.R
import com.ko.toeic.enword.cn.common.TEApplication

internal fun Http.LocalizedString(resId: Int): String = TEApplication.appContext.getString(resId)

/**
 * 对接口返回的服务器代码进行本地化
 */
internal fun Http.localMessageFor(code: Int? = null, defaultMessage: String? = null): String? {
    // Six listed codes get resource strings; any other code, null included, returns
    // defaultMessage.
    return when(code) {
        -402 -> LocalizedString(R.string.str_server_error_402)
        -405 -> LocalizedString(R.string.str_server_error_405)
        -406 -> LocalizedString(R.string.str_server_error_406)
        -410 -> LocalizedString(R.string.str_server_error_410)
        -701 -> LocalizedString(R.string.str_server_error_701)
        -702 -> LocalizedString(R.string.str_server_error_702)
        else -> defaultMessage
    }
}

// 接口结果码处理
internal fun Http.succeedFor(code: Int? = null): Boolean {
    // Null counts as success; zero and negative codes fail.
    return code == null || code > 0
}
