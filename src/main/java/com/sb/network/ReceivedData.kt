package com.sb.network

import com.google.gson.annotations.SerializedName

/**
 * 服务器数据回传
 */
internal data class ReceivedData<T> (
    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("msg")
    val msg: String? = null,

    @SerializedName("data")
    val data: List<T>? = null
)
