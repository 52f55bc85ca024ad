/*
 * Shows a web page with JavaScript enabled and the title extra in the header. Subclasses reuse it
 * through the protected constructor, which supplies their own layout, view ids and the name of the
 * extra that holds the address. Links open inside the view, and back steps through the page
 * history before closing the screen.
 */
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
 * Shows the web page given by the extras "title" and "url".
 */
public class WebActivity extends BaseActivity {
	/**
	 * These are final and set by a constructor. Android creates activities through a public
	 * no-argument constructor, so a subclass must provide one that calls the protected
	 * constructor.
	 */
	private final int layout, headerId, webViewId;
	private final String urlExtra;
	private HeaderLayout mHeaderLayout;
	private WebView mWebView;
	private String title;
	private String url;

	public WebActivity() {
		this(R.layout.activity_web, "url", R.id.web_header, R.id.web_webview);
	}

	/** A screen of the same kind with its own layout, and the extra that holds its page's address. */
	protected WebActivity(int layout, String urlExtra, int headerId, int webViewId) {
		this.layout = layout;
		this.urlExtra = urlExtra;
		this.headerId = headerId;
		this.webViewId = webViewId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(layout);
		title = getIntent().getStringExtra("title");
		// The title and address are read before initViews, because initViews sets the header
		// title.
		url = getIntent().getStringExtra(urlExtra);
		initViews();
		initEvents();
		// The page loads after initEvents has installed the client, so links from the first page
		// already stay in the view.
		mWebView.loadUrl(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(headerId);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle(title, null);
		mWebView = (WebView) findViewById(webViewId);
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
				// Loading the address here and returning true keeps each navigation in this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history, and closes the screen only on the first page.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}
}
