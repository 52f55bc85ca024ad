/*
 * Hosts two tabs, help and protocol, each running its own activity inside the TabHost, under one
 * header whose back button closes the whole screen. The header is set up before any tab is added,
 * so it is ready before a tab's activity starts.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;
import com.dorbedor.stock.view.HeaderLayout;

/**
 * 关于: tabs 用户帮助 (HelpActivity) and 用户协议 (ProtocolActivity). Each tab retitles the
 * shared header when it shows.
 */
@SuppressWarnings("deprecation")
public class AboutTabsActivity extends TabActivity {
	/**
	 * Static, so code outside this activity can reach the header; it holds the header of the most
	 * recently created instance.
	 */
	public static HeaderLayout mHeaderLayout;
	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BaseApplication) getApplication()).initSystemBar(this);
		setContentView(R.layout.activity_abouttabs);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.abouttabs_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTabHost = getTabHost();
		addTab("帮助", HelpActivity.class);
		addTab("协议", ProtocolActivity.class);
	}

	@SuppressLint("InflateParams")
	private void addTab(String label, Class<?> cls) {
		View indicator = LayoutInflater.from(this).inflate(R.layout.common_tabbar_item_user, null);
		((TextView) indicator.findViewById(R.id.tabbar_item_label)).setText(label);
		// The label also serves as the tab's tag, and tabs appear in the order they are added.
		mTabHost.addTab(mTabHost.newTabSpec(label).setIndicator(indicator).setContent(new Intent(this, cls)));
	}
}
