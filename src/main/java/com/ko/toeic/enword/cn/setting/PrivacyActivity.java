/*
 * Shows the privacy policy page in an embedded WebView, loading the address that
 * AppLinks.getPrivacyUrl() returns.
 */
package com.ko.toeic.enword.cn.setting;

import links.AppLinks;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.TEActivity;

public class PrivacyActivity extends TEActivity {
	
	@Override
	protected String navigationTitle() {
		return getString(R.string.setting_privacy_policy);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		view = getLayoutInflater().inflate(R.layout.privacy_activity, null);
		super.onCreate(savedInstanceState);		
		
		WebView webView =(WebView) view.findViewById(R.id.webview);
		String url = AppLinks.getPrivacyUrl();

		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}	
}
