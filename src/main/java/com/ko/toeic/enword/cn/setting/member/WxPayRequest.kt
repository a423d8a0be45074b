package com.ko.toeic.enword.cn.setting.member

import android.app.Activity
import com.sb.android.sns.wx.WxLoginManager
import com.tencent.mm.opensdk.modelpay.PayReq

/**
 * One WeChat Pay request (APP pay) built from the server's pre-order.
 */
class WxPayRequest private constructor(private val req: PayReq) {

    class Builder {
        private val req = PayReq()

        fun appId(value: String) = apply { req.appId = value }

        fun partnerId(value: String) = apply { req.partnerId = value }

        fun prepayId(value: String) = apply { req.prepayId = value }

        fun packageValue(value: String) = apply { req.packageValue = value }

        fun nonceStr(value: String) = apply { req.nonceStr = value }

        fun timeStamp(value: String) = apply { req.timeStamp = value }

        fun sign(value: String) = apply { req.sign = value }

        fun build() = WxPayRequest(req)
    }

    /**
     * Hands the request to WeChat through the registered API; the result comes back to
     * WXPayEntryActivity. False when WeChat did not take it (not installed, bad arguments).
     */
    fun send(activity: Activity): Boolean {
        return WxLoginManager.instance.api.sendReq(req)
    }
}
