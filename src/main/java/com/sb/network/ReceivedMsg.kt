/*
 * Gson model for a server reply carrying only a code and message.
 */
package com.sb.network

import com.google.gson.annotations.SerializedName

internal data class ReceivedMsg (
    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("msg")
    val msg: String? = null
)
