/*
 * RelativeLayout that builds its own full-size WebView with a centered progress bar on top. The
 * default client hides the web view and shows the bar when a page starts, then reverses this when
 * the page finishes. createWebView and createWebViewClient are hooks called from the constructors
 * to build the two parts.
 */
package com.ko.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class WebViewLayout extends RelativeLayout {

	/**
	 * Inner class so its callbacks can reach loadingBar. A replacement client from
	 * createWebViewClient that does not extend this one leaves the bar untoggled.
	 */
	public class LoadingWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			view.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			view.setVisibility(View.INVISIBLE);
			loadingBar.setVisibility(View.VISIBLE);
		}
	}

	public static interface OnLoadListener {
	}

	private WebView webView = null;
	private ProgressBar loadingBar = null;

	public WebViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initViews();
	}

	public WebViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
	}

	/**
	 * Runs from both constructors, so overrides of createWebView and createWebViewClient execute
	 * before a subclass's own field initializers and must not rely on them.
	 */
	private final void initViews() {
		LayoutParams mainParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		LayoutParams loadingParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		int padding = getResources().getDimensionPixelSize(R.dimen.baseui_webviewlayout_loadingview_padding);

		// Create Loading Bar
		this.loadingBar = new ProgressBar(getContext());
		this.loadingBar.setScrollBarStyle(android.R.attr.progressBarStyle);
		this.loadingBar.setPadding(padding, padding, padding, padding);
		this.loadingBar.setBackgroundColor(Color.LTGRAY);

		// Create WebView
		this.webView = this.createWebView();
		this.webView.setWebViewClient(this.createWebViewClient());
		this.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// Prepare all views
		this.addView(this.webView, mainParams);
		this.addView(this.loadingBar, loadingParams);

	}

	protected WebView createWebView() {
		return new WebView(this.getContext());
	}

	protected WebViewClient createWebViewClient() {
		return new LoadingWebViewClient();
	}

	public ProgressBar getProgressBar() {
		return this.loadingBar;
	}

	public WebView getWebView() {
		return this.webView;
	}

	public void setOnLoadListener(OnLoadListener listener) {
	}

}
