/*
 * Fragment that lists users fetched with BaseApiClient.getUserList for the user passed in its
 * UserInfo argument, with pull-down to reload and pull-up to page. init reads that argument and
 * calls getList, which replaces the list, while loadData fetches the next page and appends it.
 * Each reply posts message 0x000A to mHandler, which refreshes the adapter, ends the pull
 * animation and swaps between the list and an empty-state layout. mInterestList is shared by the
 * adapter, the handler and the item click handler.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.TeacherStudentMyListAdapter;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.entity.UserListEntity;

import java.util.ArrayList;
import java.util.List;

public class InterestManagement extends BaseFragment {
	private UserInfo mUserInfo;
	private PullToRefreshListView mMmrlvList;
	private RelativeLayout layout_interset_img;
	private TeacherStudentMyListAdapter mAdapter;
	/**
	 * 1-based page number sent with each request; pull-down resets it to 1.
	 */
	private int mPage = 1;
	private List<UserInfo> mInterestList = new ArrayList<UserInfo>();// 我关注的列表

	/**
	 * The no-argument constructor is the one the framework calls when it recreates the fragment.
	 */
	public InterestManagement() {
		super();
	}

	@SuppressLint("ValidFragment")
	public InterestManagement(BaseApplication application,
			FragmentActivity activity, Context context) {
		super(application, activity, context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_interest_manage, container,
				false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/****** 方法处理块 ******/

	private void getList() {
		// Replaces the list instead of appending to it, so it serves as the first-page load;
		// pull-down clears the list and resets mPage before calling it.
		BaseApiClient.getUserList(mApplication, String.valueOf(mPage), "2", "",
				mUserInfo.user_id, mApplication.getLoginUid(), "",
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						UserListEntity entity = (UserListEntity) data;
						switch (entity.status) {
						case 1:
							mInterestList = entity.data;
							// A new adapter is built around the new list object, since the old
							// adapter still wraps the previous one.
							mAdapter = new TeacherStudentMyListAdapter(
									mApplication, mContext, mInterestList);
							mMmrlvList.setAdapter(mAdapter);
							break;
						default:
							break;
						}
						// Posted whatever the status, so after any successful reply the pull
						// animation ends and the empty state is rechecked.
						Message _Msg = mHandler.obtainMessage(0x000A,
								mInterestList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
					}

					@Override
					public void onError(Exception e) {
					}
				});
	}

	private void loadData() {
		// The page is raised before the request and lowered again when the reply brings nothing or
		// the call fails or errors. For example, page 3 returns empty, mPage goes back to 2, and
		// the next pull-up asks for page 3 again.
		mPage++;
		BaseApiClient.getUserList(mApplication, String.valueOf(mPage), "2", "",
				mUserInfo.user_id, mApplication.getLoginUid(), "",
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						UserListEntity entity = (UserListEntity) data;
						switch (entity.status) {
						case 1:
							if (entity.data.size() > 0) {
								mInterestList.addAll(entity.data);
							} else {
								mPage--;
							}
							break;
						default:
							break;
						}
						Message _Msg = mHandler.obtainMessage(0x000A,
								mInterestList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						mPage--;
						// An empty message is enough, because the handler reads only msg.what.
						mHandler.sendEmptyMessage(0x000A);
					}

					@Override
					public void onError(Exception e) {
						mPage--;
						mHandler.sendEmptyMessage(0x000A);
					}
				});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x000A:
				// 刷新数据
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mMmrlvList.onRefreshComplete();

				// With zero users, layout_interset_img takes the list's place.
				if (mInterestList.size() > 0) {
					layout_interset_img.setVisibility(View.GONE);
					mMmrlvList.setVisibility(View.VISIBLE);
				} else {
					layout_interset_img.setVisibility(View.VISIBLE);
					mMmrlvList.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initViews() {
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.interset_list);
		layout_interset_img = (RelativeLayout) findViewById(R.id.layout_interset_img);
		mMmrlvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Positions run one ahead of the list index: position 1 maps to mInterestList
				// index 0.
				UserInfo d = mInterestList.get(position - 1);
				Intent intent = new Intent(mApplication, UserActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("UserInfo", d);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initEvents() {
		mMmrlvList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(mApplication,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 更新显示的label
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// The list is emptied and the adapter detached before the reload, and
						// mPage goes back to 1 so getList fetches from the start.
						mInterestList.clear();
						mMmrlvList.setAdapter(null);
						mPage = 1;
						getList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadData();
					}
				});
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	protected void init() {
		// Precondition: the arguments bundle carries a UserInfo under the key UserInfo, because
		// getList and loadData read its user_id.
		mUserInfo = (UserInfo) getArguments().getSerializable("UserInfo");
		if (mInterestList.size() > 0) {
			mInterestList.clear();
		}
		getList();
	}

	@Override
	public void doSearch() {
	}

}
