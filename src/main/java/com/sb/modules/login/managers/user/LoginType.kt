/*
 * Maps each login method to the string that the app saves locally and sends to the server as its
 * login type.
 */
package com.sb.modules.login.managers.user

enum class LoginType(val value: String) {
    Email   ("email"),
    QQ      ("qq"),
    Wechat  ("wechat"),
    Wechat_QR("wechat_qr"),
    Huawei  ("huawei"),
    Facebook("facebook");

    companion object {
        //
        // Public methods
        //

        fun fromValue(value: String?): LoginType {
            // Any unknown value, or null when nothing was saved, falls back to Email.
            return when (value) {
                "email" -> Email
                "qq" -> QQ
                "wechat" -> Wechat
                "wechat_qr" -> Wechat_QR
                "huawei" -> Huawei
                "facebook" -> Facebook
                else -> Email
            }
        }
    }
}//结束Enum
