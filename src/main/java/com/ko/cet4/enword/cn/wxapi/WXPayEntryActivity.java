/*
 * Receives WeChat payment results through the WeChat open SDK. onCreate and onNewIntent both pass
 * the launching intent to an IWXAPI built with the configured app id, which calls back onResp. For
 * a pay response, errCode 0 refreshes the subscription info, notifies observers of
 * "Wx_Pay_Status_Changed", shows a success toast and records the purchase. Any other code is
 * logged with its message and shown as an error toast. The activity finishes after a pay response,
 * but responses of other types leave it open.
 */
package com.ko.cet4.enword.cn.wxapi;

import wxconfig.WxConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ko.android.common.NotificationCenter;
import com.ko.android.debug.DebugLog;
import com.ko.toeic.enword.cn.R;
import com.sb.modules.subscription.SubscriptionInfoManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.AnalyticsUtil;
import app.util.ToastUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, WxConfig.getAppId());
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the newest delivery, not
        // the one that first created the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                SubscriptionInfoManager.Companion.getInstance().refreshAsync(true);
                NotificationCenter.getInstance().notifyObservers("Wx_Pay_Status_Changed", null);
                ToastUtil.toastResource(R.string.toast_pay_success);
                AnalyticsUtil.trackScreen("memberPurchaseSucceed");
            } else {
                DebugLog.logInfo(resp.errCode + ": " + resp.errStr);
                ToastUtil.toast(getString(R.string.toast_pay_error));
            }
            finish();
        }
    }
}
