/*
 * Shows the web page from the "ad_string" extra in a JavaScript-enabled WebView and links it with
 * native code. When a page on the same host as that starting URL finishes loading, the login uid
 * is handed to the page's getFromAndroid function. The bottom button asks the page to run
 * sendToAndroid, and the page can call back through the "injs" object to open GoodsPayActivity
 * with order fields. A non-empty "adver_type" extra switches the title and hides the button area.
 * isTrustedUrl gates both directions by host.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.R;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;

public class HtmlWebViewProtogenesisApp extends BaseActivity {
	private HeaderLayout mHeaderLayout;
	private WebView webView;
	private RelativeLayout layout_html;
	private Button btn_web;
	private Handler handler = new Handler();
	private String ad_string = "";
	private String adver_type = "";

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_html_webview);
		// These extras are read before initViews, which picks the title from adver_type and loads
		// ad_string.
		ad_string = getIntent().getStringExtra("ad_string");
		adver_type = getIntent().getStringExtra("adver_type");
		initViews();
		initEvents();
		init();
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		localLayoutParams.flags = (
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void init() {
		// Registered as "injs" so page script can call the InJavaScript methods.
		webView.addJavascriptInterface(new InJavaScript(),
				"injs");
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Gift mode (non-empty adver_type) hides the layout holding the button; otherwise it stays
		// visible.
		if (!StringUtils.isEmpty(adver_type)) {
			layout_html.setVisibility(View.GONE);
		} else {
			layout_html.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.webview_header);
		if (!StringUtils.isEmpty(adver_type)) {
			mHeaderLayout.setDefaultTitle("礼品详情", null);
		} else {
			mHeaderLayout.setDefaultTitle("购买详情", null);
		}

		layout_html = (RelativeLayout) findViewById(R.id.layout_html);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		webView = (WebView) findViewById(R.id.html_webview);
		btn_web = (Button) findViewById(R.id.btn_web);
		webView.getSettings().setJavaScriptEnabled(true);// 使能javascript
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setBlockNetworkLoads(false);
		webView.getSettings().setDomStorageEnabled(true);
		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HtmlWebViewProtogenesisApp.this.finish();
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded inside this WebView rather than handed to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgress();
			}

			private void showProgress() {

			}

			private void dismissProgress() {

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgress();
			}

		});
		// Loading starts before initEvents runs; the client set there replaces this one, and only
		// the client set last receives the page callbacks.
		webView.loadUrl(ad_string);
	}

	/**
	 * Accepts url only when its host equals the host of ad_string, ignoring case. A different path
	 * on the same host passes; another host, a URL without a host, or a null url or ad_string
	 * fails.
	 */
	private boolean isTrustedUrl(String url) {
		if (url == null || ad_string == null) {
			return false;
		}
		String host = Uri.parse(ad_string).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	@Override
	protected void initEvents() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(final WebView view, String url) {
				super.onPageFinished(view, url);
				if (!isTrustedUrl(url)) {
					return;
				}
				// The uid is inserted between single quotes as the argument of the script call.
				webView.loadUrl("javascript:getFromAndroid('"
						+ mApplication.getLoginUid() + "')");
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		btn_web.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean result = mApplication
						.isNetworkConnected(mApplication);
				// Without a network connection only a toast is shown and the page is not called.
				if (!result) {
					showCustomToast("网络错误,请重试");
				} else {
					webView.loadUrl("javascript:sendToAndroid('')");
				}
			}
		});

	}

	final class InJavaScript {// js调用函数实例

		@JavascriptInterface
		public void runOnAndroidJavaScript(final String params) {
			handler.post(new Runnable() {
				public void run() {
					if (!isTrustedUrl(webView.getUrl())) {
						return;
					}
					String[] strPar = params.split(",");
					Intent intent = new Intent(mApplication, GoodsPayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("total", strPar[1]);
					bundle.putString("newid", strPar[0]);
					bundle.putString("ordernum", strPar[2]);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
	}
}
