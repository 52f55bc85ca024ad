package com.dorbedor.stock.maintabs;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorbedor.stock.R;

/**
 * 主界面: hosts the five main tabs. The tabs switch it through the static mTabHost.
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity {

	public static TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintabs);
		mTabHost = getTabHost();
		initTabs();
	}

	/** Tabs 0 首页, 1 投顾, 2 课程, 3 自选, 4 我, in the order the other screens select them. */
	private void initTabs() {
		addTab("首页", TabHomePageActivity.class);
		addTab("投顾", TabEduActivity.class);
		addTab("课程", TabAcademeActivity.class);
		addTab("自选", TabStockActivity.class);
		addTab("我", TabMeActivity.class);
	}

	@SuppressLint("InflateParams")
	private void addTab(String label, Class<?> cls) {
		View indicator = LayoutInflater.from(this).inflate(R.layout.common_bar_tab_home, null);
		((TextView) indicator.findViewById(R.id.tabbar_item_label)).setText(label);
		TabHost.TabSpec spec = mTabHost.newTabSpec(label).setIndicator(indicator);
		spec.setContent(new Intent(this, cls));
		mTabHost.addTab(spec);
	}
}
