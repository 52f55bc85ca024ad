/*
 * Web page screen for user help, shown inside AboutTabsActivity. It loads its page only when
 * NetWorkUtils reports a connection and otherwise shows a toast. Each time it resumes, it sets the
 * title on the tab header that AboutTabsActivity shares.
 */
package com.dorbedor.stock.activity;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.dorbedor.stock.BaseWebActivity;
import com.dorbedor.util.NetWorkUtils;

public class HelpActivity extends BaseWebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mNetWorkUtils.getConnectState() != NetWorkUtils.NetWorkState.NONE) {
			mWebView.loadUrl("");
			mWebView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		} else {
			showCustomToast("当前网络不可用,请检查");
		}
	}

	@Override
	protected void onResume() {
		AboutTabsActivity.mHeaderLayout.setDefaultTitle("用户帮助", null);
		super.onResume();
	}

}
