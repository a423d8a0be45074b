/*
 * Payment channels; value is the string sent as pay_type.
 */
package com.sb.modules.order

enum class PayType(val value: String) {
    Wechat("wechat"),
    Alipay("alipay");

    companion object
}
