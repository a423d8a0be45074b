/*
 * Activity that adds nothing and takes all its behavior from WxEntryCallbackActivity.
 */
package com.ko.toeic.enword.cn.wxapi;

import com.sb.android.sns.wx.WxEntryCallbackActivity;

public class WXEntryActivity extends WxEntryCallbackActivity {
}
