package com.ko.toeic.enword.cn.setting.member

import android.content.Context
import app.util.DeviceInfo
import com.ko.android.debug.FeatureFlags

/**
 * Whether this device may buy the membership through WeChat Pay: on a Huawei device with HMS on,
 * it is sold through Huawei in-app purchases instead.
 */
object DeviceSupport {
    fun isSupported(context: Context): Boolean {
        return !(FeatureFlags.isHmsEnabled() && DeviceInfo.isHuawei())
    }
}
