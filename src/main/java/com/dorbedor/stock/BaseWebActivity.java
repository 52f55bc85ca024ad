package com.dorbedor.stock;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorbedor.util.NetWorkUtils;

/**
 * Base of the screens that show one web page: the whole screen is mWebView, and links open in it.
 */
public class BaseWebActivity extends BaseActivity {

	protected WebView mWebView;
	protected NetWorkUtils mNetWorkUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNetWorkUtils = new NetWorkUtils(this);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mWebView = new WebView(this);
		setContentView(mWebView);
	}

	@Override
	protected void initEvents() {
		mWebView.setWebViewClient(new WebViewClient());
	}
}
