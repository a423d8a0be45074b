/*
 * Inherits all behavior from WxEntryCallbackActivity and adds none.
 */
package com.ko.cet4.enword.cn.wxapi;

import com.sb.android.sns.wx.WxEntryCallbackActivity;

public class WXEntryActivity extends WxEntryCallbackActivity {
}
