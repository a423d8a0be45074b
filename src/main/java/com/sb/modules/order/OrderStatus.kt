/*
 * Gson model for one order status entry. Its status is a raw code that OrderState.fromValue maps.
 */
package com.sb.modules.order

import com.google.gson.annotations.SerializedName

data class OrderStatus (
    @SerializedName("user_id") var userId: Int? = null,
    @SerializedName("order_id") var orderId: String? = null,
    @SerializedName("status") var status: Int? = null
)
