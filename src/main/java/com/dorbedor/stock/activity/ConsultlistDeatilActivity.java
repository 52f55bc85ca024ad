/*
 * Shows one news or consultation item, either as a remote page or as inline HTML, depending on the
 * extras of the launching Intent. onCreate reads the extras and then calls initViews, initEvents
 * and init in that order. The order matters because the later steps use the views bound by
 * initViews. initEvents attaches the back button and a WebViewClient to the inline view. A
 * content_id extra takes precedence. Without it, the ConsultlistInfo extra decides between
 * rendering its body inline and loading a URL built from its fields.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.ConsultlistInfo;
import com.dorbedor.stock.view.HandyTextView;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.stock.view.PagerScrollView;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class ConsultlistDeatilActivity extends BaseActivity implements
		View.OnClickListener {
	private HeaderLayout mHeaderLayout;
	private WebView com_content, com_content_news;
	private TextView text_news_title, text_news_type;
	private HandyTextView text_news_posttime;
	private ConsultlistInfo consultlistInfo;
	private PagerScrollView layout_scrollView;
	private String content_id;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_news_detail);
		// getExtras() must be non-null here. consultlistInfo may be null when content_id is given,
		// because init reads it only when content_id is null.
		consultlistInfo = (ConsultlistInfo) getIntent().getExtras()
				.getSerializable("consultlistInfo");
		Intent intent = getIntent();
		content_id = intent.getExtras().getString("content_id");

		initViews();
		initEvents();
		init();

		// Translucent status bar
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		// OR-ing the flag into the current value keeps any window flags that are already set.
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
	}

	@Override
	protected void onDestroy() {
		content_id = null;
		System.gc();
		super.onDestroy();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	public void init() {

		// There are three cases. A content_id loads BASE_URL + content_id in the page view. A
		// STOCK item renders its HTML body inline with its title, source and relative post time.
		// Any other item loads BASE_URL + consult_url + content_id. For example, with content_id
		// "42" the requested page is BASE_URL followed directly by "42".
		if (content_id != null) {
			com_content_news.loadUrl(CommonValue.BASE_URL + content_id);
			com_content_news.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			com_content_news.getSettings().setDefaultTextEncodingName("UTF-8");
			com_content_news.getSettings().setJavaScriptEnabled(true);
			com_content_news.setVisibility(android.view.View.VISIBLE);
		} else {
			if (consultlistInfo.publish_type.equals("STOCK")) {
				layout_scrollView.setVisibility(View.VISIBLE);
				com_content_news.setVisibility(View.GONE);
				text_news_title.setText(consultlistInfo.title);
				// The base URL and history URL are empty, so the body string is displayed as UTF-8
				// HTML text rather than fetched from anywhere.
				com_content.loadDataWithBaseURL("",
						consultlistInfo.content_body, "text/html", "UTF-8", "");
				text_news_type.setText(consultlistInfo.source);
				text_news_posttime.setText(StringUtils
						.friendly_time(consultlistInfo.posttime));
			} else {
				// Hides the inline layout so that only the page view is visible for a URL-based
				// item.
				layout_scrollView.setVisibility(View.GONE);
				com_content_news.setVisibility(View.VISIBLE);
				com_content_news.loadUrl(CommonValue.BASE_URL
						+ consultlistInfo.consult_url
						+ consultlistInfo.content_id);
				com_content_news.getSettings().setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
				com_content_news.getSettings()
						.setDefaultTextEncodingName("UTF-8");
				com_content_news.getSettings().setJavaScriptEnabled(true);
			}
		}
	}

	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.news_header);
		com_content_news = (WebView) findViewById(R.id.com_content_news);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("资讯", "");
		com_content = (WebView) findViewById(R.id.com_content);
		text_news_title = (TextView) findViewById(R.id.text_news_title);
		text_news_type = (TextView) findViewById(R.id.text_news_type);
		text_news_posttime = (HandyTextView) findViewById(R.id.text_news_posttime);
		layout_scrollView = (PagerScrollView) findViewById(R.id.layout_scrollView);
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Only the inline view gets this client, so the link handling and SSL rejection below
		// apply to HTML rendered from content_body.
		com_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
				return true;
			}

			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();// 拒绝无效证书
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgress();
			}

			private void dismissProgress() {
			}

			private void showProgress() {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgress();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

}
