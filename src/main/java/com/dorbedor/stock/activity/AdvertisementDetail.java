package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.R;
import com.dorbedor.stock.view.HeaderLayout;

/**
 * 广告详情: shows the page of an advert or home entry, given by the extras "title" and "ad_string".
 */
public class AdvertisementDetail extends BaseActivity {
	private HeaderLayout mHeaderLayout;
	private WebView mWebView;
	private String title;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_advertisement_detail);
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("ad_string");
		initViews();
		initEvents();
		mWebView.loadUrl(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.advertisement_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle(title, null);
		mWebView = (WebView) findViewById(R.id.ad_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Links open in this view rather than in a browser.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}
}
