/*
 * Shows the user agreement in the web view provided by BaseWebActivity, loading it only when a
 * network connection is available and otherwise showing a toast.
 */
package com.dorbedor.stock.activity;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.dorbedor.stock.BaseWebActivity;
import com.dorbedor.util.NetWorkUtils;

/**
 * 关于 用户协议
 */
public class ProtocolActivity extends BaseWebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mNetWorkUtils.getConnectState() != NetWorkUtils.NetWorkState.NONE) {
			mWebView.loadUrl("");
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		} else {
			showCustomToast("当前网络不可用,请检查");
		}
	}

	@Override
	protected void onResume() {
		// The title lives on AboutTabsActivity's static header, so it is set again on each resume.
		AboutTabsActivity.mHeaderLayout.setDefaultTitle("用户协议", null);
		super.onResume();
	}
}
