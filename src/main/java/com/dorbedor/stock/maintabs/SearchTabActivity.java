/*
 * Search screen with two pages, people and groups, in a ViewPager under a header and a two-button
 * RadioGroup. initViews builds the two fragments and the adapter, and then initEvents links the
 * tabs and the pager both ways. Checking a radio button turns the page, and swiping a page checks
 * its button. Back in the header closes the screen.
 */
package com.dorbedor.stock.maintabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.SearchFriendActivity;
import com.dorbedor.stock.activity.SearchGroupActivity;
import com.dorbedor.stock.view.HeaderLayout;

/**
 * 查找: two pages, people (SearchFriendActivity) and groups (SearchGroupActivity).
 */
public class SearchTabActivity extends BaseActivity {
	private HeaderLayout mHeaderLayout;
	private RadioGroup mRadioGroup;
	private RadioButton rb_friend, rb_group;
	private ViewPager mViewPager;
	private Fragment[] fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_search);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.search_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("查找", null);
		mRadioGroup = (RadioGroup) findViewById(R.id.search_radiogroup);
		rb_friend = (RadioButton) findViewById(R.id.search_rb_friend);
		rb_group = (RadioButton) findViewById(R.id.search_rb_group);
		mViewPager = (ViewPager) findViewById(R.id.search_viewpager);
		// The adapter hands out these same two instances, so position 0 is people and 1 is groups
		// for as long as the screen lives.
		fragments = new Fragment[] { new SearchFriendActivity(mApplication, this, this),
				new SearchGroupActivity(mApplication, this, this) };
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		// This runs before initEvents adds the listener, so it only marks the first button to
		// match the pager's starting page 0.
		rb_friend.setChecked(true);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than the group button maps to page 0.
				mViewPager.setCurrentItem(checkedId == R.id.search_rb_group ? 1 : 0);
			}
		});
		// The two listeners call each other only once per change, because a button that is already
		// checked and a page that is already current fire no second change.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				(position == 1 ? rb_group : rb_friend).setChecked(true);
			}
		});
	}
}
