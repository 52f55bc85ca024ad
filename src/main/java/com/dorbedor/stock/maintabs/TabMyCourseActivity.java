/*
 * Shows three course tabs, each hosting its own Activity, under a header whose back button
 * finishes the screen. Whenever the selection changes, updateTab restyles every tab indicator as
 * pressed or normal. initTabs starts a single-thread scheduler that, every 5 seconds, sends a
 * message to handlerImage. The handler runs on the main thread and shows per-tab status icons when
 * mApplication.remindListinfos3 holds entries typed "3", "4" or "5". onDestroy stops the scheduler
 * and clears pending messages, so no update runs after the views are gone.
 */
package com.dorbedor.stock.maintabs;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.SpaceMyCourse1V1Activity;
import com.dorbedor.stock.activity.SpaceMyCourseDianBoActivity;
import com.dorbedor.stock.activity.SpaceMyCourseZhiBoActivity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.view.HandyTextView;
import com.dorbedor.stock.view.HeaderLayout;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("deprecation")
public class TabMyCourseActivity extends TabActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private BaseApplication mApplication;
	private HeaderLayout mHeaderLayout;
	private UserInfo userInfo = new UserInfo();
	TabHost mTabHost;
	private ImageView imageView1, imageView2, imageView3;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 每个 Activity 控制自己的 systybar 的颜色
		mApplication = (BaseApplication) getApplication();
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_space_mycourse);
		initViews();
		initTabs();
		initEvent();

		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		// ORs the translucent-status flag into the existing window flags, so the flags already set
		// are kept.
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);

		userInfo.user_id = mApplication.getLoginUid();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void initViews() {
		mTabHost = getTabHost();
		// At this point no tabs have been added, so this loop finds no children; initTabs styles
		// the tabs after adding them.
		updateTab(mTabHost);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.space_my_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("我的讲座", null);
	}

	private void initEvent() {
		mHeaderLayout.btn_back.setOnClickListener(this);
		mTabHost.setOnTabChangedListener(new OnTabChangedListener()); // tab事件
	}

	class OnTabChangedListener implements TabHost.OnTabChangeListener {
		@Override
		public void onTabChanged(String tabId) {
			// Selecting the tag that was just reported, then restyling, keeps the indicator looks
			// in step with the current tab.
			mTabHost.setCurrentTabByTag(tabId);
			System.out.println("tabid " + tabId);
			System.out.println("curreny after: " + mTabHost.getCurrentTabTag());
			updateTab(mTabHost);
		}
	}

	private void updateTab(TabHost tabHost) {
		// Pressed background and comments_name colour go to the current tab; every other tab gets
		// the normal background and taocan_1v1 colour, all at text size 16.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tabbar_item_label);
			tv.setTextSize(16);
			if (tabHost.getCurrentTab() == i) {
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_course_press));
				tv.setTextColor(this.getResources().getColorStateList(R.color.comments_name));
			} else {
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_course_normal));
				tv.setTextColor(this.getResources().getColorStateList(R.color.taocan_1v1));
			}
		}
	}

	@SuppressLint("InflateParams")
	public void initTabs() {
		// 1v1讲座
		LayoutInflater inflater = LayoutInflater.from(this);
		View courseView = inflater.inflate(R.layout.common_tabbar_item_user, null);
		HandyTextView tv = (HandyTextView) courseView.findViewById(R.id.tabbar_item_label);
		tv.setText("1对1讲座");
		// Each tab's tag is its label text, which is the tabId that onTabChanged receives.
		TabHost.TabSpec course1v1TabSpec = mTabHost.newTabSpec("1对1讲座").setIndicator(courseView);
		Intent mIntent = new Intent(this, SpaceMyCourse1V1Activity.class);
		course1v1TabSpec.setContent(mIntent);
		mTabHost.addTab(course1v1TabSpec);
		// 直播讲座
		View courseView1 = inflater.inflate(R.layout.common_tabbar_item_user, null);
		HandyTextView tv1 = (HandyTextView) courseView1.findViewById(R.id.tabbar_item_label);
		tv1.setText("直播讲座");
		TabHost.TabSpec courseLiveTabSpec = mTabHost.newTabSpec("直播讲座").setIndicator(courseView1);
		Intent livemIntent = new Intent(this, SpaceMyCourseZhiBoActivity.class);
		courseLiveTabSpec.setContent(livemIntent);
		mTabHost.addTab(courseLiveTabSpec);
		// 视频讲座
		View courseView2 = inflater.inflate(R.layout.common_tabbar_item_user, null);
		HandyTextView tv2 = (HandyTextView) courseView2.findViewById(R.id.tabbar_item_label);
		tv2.setText("视频讲座");
		TabHost.TabSpec courseOrderTabSpec = mTabHost.newTabSpec("视频讲座").setIndicator(courseView2);
		Intent ordermIntent = new Intent(this, SpaceMyCourseDianBoActivity.class);
		courseOrderTabSpec.setContent(ordermIntent);
		mTabHost.addTab(courseOrderTabSpec);
		// Child indexes 0, 1 and 2 are the tabs in the order they were just added. Their status
		// icons start hidden.
		imageView1 = (ImageView) mTabHost.getTabWidget().getChildAt(0)
				.findViewById(R.id.tab_my_course_status);
		imageView1.setVisibility(View.GONE);
		imageView2 = (ImageView) mTabHost.getTabWidget().getChildAt(1)
				.findViewById(R.id.tab_my_course_status);
		imageView2.setVisibility(View.GONE);
		imageView3 = (ImageView) mTabHost.getTabWidget().getChildAt(2)
				.findViewById(R.id.tab_my_course_status);
		imageView3.setVisibility(View.GONE);
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first run comes 5 seconds after start, then one every 5 seconds until shutdownNow.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			View view = mTabHost.getTabWidget().getChildAt(i);
			TextView tv3 = (TextView) mTabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tabbar_item_label);
			tv3.setTextSize(16);
			// Index 0 is styled as pressed because the first added tab is the current one at
			// start.
			if (i == 0) {
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_course_press));
				tv3.setTextColor(this.getResources().getColorStateList(R.color.comments_name));
			} else {
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_course_normal));
				tv3.setTextColor(this.getResources().getColorStateList(R.color.taocan_1v1));
			}
		}
	}

	private ScheduledExecutorService scheduledExecutorService;

	@Override
	protected void onDestroy() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		// Drops any messages the scheduler has already queued, so handleMessage cannot touch the
		// views after destroy.
		handlerImage.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private class ScrollTask implements Runnable {
		public void run() {
			// The task runs on the scheduler thread and only posts a message. All view changes
			// happen in handlerImage on the main thread.
			synchronized (imageView1) {
				handlerImage.obtainMessage().sendToTarget();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerImage = new Handler() {
		public void handleMessage(Message msg) {
			// While the list is non-empty, icons are only shown, never hidden. Example: types
			// ["4", "9"] make imageView2 visible, and "9" is ignored. Only an empty list hides all
			// three icons.
			if (mApplication.remindListinfos3.size() > 0) {
				for (int j = 0; j < mApplication.remindListinfos3.size(); j++) {
					if (mApplication.remindListinfos3.get(j).type.equals("3")) {
						imageView1.setVisibility(View.VISIBLE);
					} else if (mApplication.remindListinfos3.get(j).type.equals("4")) {
						imageView2.setVisibility(View.VISIBLE);
					} else if (mApplication.remindListinfos3.get(j).type.equals("5")) {
						imageView3.setVisibility(View.VISIBLE);
					}
				}
			} else {
				imageView1.setVisibility(View.GONE);
				imageView2.setVisibility(View.GONE);
				imageView3.setVisibility(View.GONE);
			}
		}
	};
}
