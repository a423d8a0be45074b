/*
 * Receives WeChat payment results. On creation and on each new intent it hands the intent to the
 * WeChat API, which calls back onResp. A successful pay response refreshes subscription info,
 * notifies observers under "Wx_Pay_Status_Changed", shows a success toast and records an analytics
 * screen. A failed one logs the code and shows a failure toast. After any pay response the
 * activity finishes.
 */
package com.ko.toeic.enword.cn.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	api = WXAPIFactory.createWXAPI(this, WxConfig.getAppId());

    	api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return the newest one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// A zero error code means success; any nonzero code takes the failure branch.
			if(resp.errCode == 0) {
				SubscriptionInfoManager.Companion.getInstance().refreshAsync(true);
				NotificationCenter.getInstance().notifyObservers("Wx_Pay_Status_Changed", null);
				ToastUtil.toastResource(R.string.wx_pay_success);
				AnalyticsUtil.trackScreen("memberPurchaseSucceed");
			} else {
				DebugLog.logInfo(resp.errCode + ": " + resp.errStr);
				ToastUtil.toast(getString(R.string.wx_pay_failure));
			}
			// Responses of any other type leave the activity open.
			finish();
		}
	}

}
