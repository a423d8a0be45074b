/*
 * Gson model for one entry of the purchase response, with each field bound to its JSON key. Every
 * field defaults to null, so any key absent from the reply stays null.
 */
package com.sb.modules.order

import com.google.gson.annotations.SerializedName

data class PreOrder (
    @SerializedName("app_id") var appId: String? = null,
    @SerializedName("partner_id") var partnerId: String? = null,
    @SerializedName("prepay_id") var prepayId: String? = null,
    @SerializedName("nonce_str") var nonceStr: String? = null,
    @SerializedName("time_stamp") var timeStamp: String? = null,
    @SerializedName("sign") var sign: String? = null,
    @SerializedName("order_id") var orderId: String? = null,
    @SerializedName("code_url") var codeUrl: String? = null
)
