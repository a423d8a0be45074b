/*
 * Handles WeChat SDK callbacks for login, passing each incoming intent to the API, which calls
 * onResp. A successful auth response yields a code, which goes into a token-exchange URL with the
 * app id and secret and is sent through RequestSender. Any nonzero error code only shows a toast,
 * and the activity finishes after every response.
 */
package com.sb.android.sns.wx;

import snshttp.AuthCodeRequest;
import snshttp.RequestSender;

import wxconfig.WxConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信接口回调类
 */
public class WxEntryCallbackActivity extends Activity implements IWXAPIEventHandler {

	private static String appId;
	private static String appSecret;
	static {
		appId = WxConfig.getAppId();
		appSecret = WxConfig.getAppSecret();
	}
	
    private IWXAPI api;
    private AuthCodeRequest requestHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// The false argument turns off the SDK's signature check.
    	api = WXAPIFactory.createWXAPI(this, appId, false);
    	requestHelper = new AuthCodeRequest();
    	// Errors from a malformed launch intent are printed instead of crashing onCreate.
    	try {
    		api.handleIntent(getIntent(), this);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// The error code is checked before the type, so a failed auth lands here and never reaches
		// the token request.
		if (resp.errCode != 0) {
			Toast.makeText(this, "WxEntryCallbackActivity >> errCode: " + resp.errCode + ", type=" + resp.getType(), Toast.LENGTH_SHORT).show();
		} else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			String code = ((SendAuth.Resp) resp).code;
			// The auth code follows the app id and secret in the query, so code X yields
			// ...&code=X&grant_type=authorization_code.
			String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", appId, appSecret, code);
			RequestSender.send(requestHelper, url, 1);
		}
		// Finishes for every response, including successful ones of other types that do nothing.
		finish();
	}

}
