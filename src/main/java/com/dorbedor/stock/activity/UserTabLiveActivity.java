/*
 * Shows a pull-to-refresh grid of live entries for the user in the "UserInfo" intent extra,
 * fetched from BaseApiClient.getlive by page number and page size. getMyLive asks the server only
 * while mUserTabLiveList is empty; otherwise it rebinds the current list. A pull down resets to
 * page 1 with a new empty list before calling it, and a pull up calls loadData, which appends the
 * next page. Each response, whether success or failure, posts LOAD_DATA_FINISH to mHandler, which
 * refreshes the adapter and ends the grid's refresh state.
 */
package com.dorbedor.stock.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.LiveListAdapter;
import com.dorbedor.stock.entity.LiveEntity;
import com.dorbedor.stock.entity.LiveInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.MainTabItemActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserTabLiveActivity extends MainTabItemActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private PullToRefreshGridView mylive_list;
	private int mPage = 1;
	private LiveListAdapter mAdapter;
	private int mPageSize = 10;
	/**
	 * The list the adapter wraps: replaced by the first page's result, swapped for a new empty
	 * list on pull-down, and extended by loadData.
	 */
	public List<LiveInfo> mUserTabLiveList = new ArrayList<LiveInfo>();
	private UserInfo mUserInfo;
	private static final int LOAD_DATA_FINISH = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_user_tab_live);
		initViews();
		initEvents();
		init();
	}
	public void onPause() {
		MobclickAgent.onPause(UserTabLiveActivity.this);
		super.onPause();
	}
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void initViews() {
		mylive_list = (PullToRefreshGridView) findViewById(R.id.mylive_list);
	}
	@Override
	protected void initEvents() {
		mylive_list.setOnItemClickListener(this);
		mylive_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				// The last-updated label shows the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(mApplication, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				mPage = 1;
				// The new empty list is what makes getMyLive go to the server; if the old rows
				// were still held, it would only rebind them.
				mUserTabLiveList = new ArrayList<LiveInfo>();
				getMyLive();

			}

			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

				Log.e("TAG", "onPullUpToRefresh");

				loadData();
			}
		});
	}
	@Override
	protected void init() {
		mUserInfo=(UserInfo) getIntent().getSerializableExtra("UserInfo");
		getMyLive();
	}
	private void getMyLive() {
		if (mUserTabLiveList.size() == 0) {
			mApplication.getLoginApiKey();
			// The arguments are page, page size, three empty strings and the viewed user's id.
			BaseApiClient.getlive(mApplication, String.valueOf(mPage), String.valueOf(mPageSize), "", "", "",mUserInfo.user_id, new BaseApiClient.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					LiveEntity entity = (LiveEntity) data;
					switch (entity.status) {
					case 1:
						// The grid gets a new adapter over the server's list object, so rows that
						// loadData appends later show after notifyDataSetChanged.
						mUserTabLiveList = entity.data;
						mAdapter = new LiveListAdapter(mApplication, UserTabLiveActivity.this, mUserTabLiveList);
						mylive_list.setAdapter(mAdapter);
						break;
					default:

						break;
					}
					Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, mUserTabLiveList);
					mHandler.sendMessage(_Msg);
				}

				@Override
				public void onFailure(String message) {
					mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
				}

				@Override
				public void onError(Exception e) {
					mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
				}

			});

		} else {
			mAdapter = new LiveListAdapter(mApplication, UserTabLiveActivity.this, mUserTabLiveList);
			mylive_list.setAdapter(mAdapter);
		}
	}

	/**
	 * Runs on the thread that created the activity. onRefreshComplete must be reached after each
	 * request, or the grid stays in its refreshing state.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mylive_list.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Advances the page before asking. With mPage at 2, a pull-up requests page 3; an empty page,
	 * onFailure or onError sets it back to 2, so the next pull-up asks for page 3 again. A status
	 * other than 1 leaves it at 3.
	 */
	public void loadData() {
		mPage = mPage + 1;
		mApplication.getLoginApiKey();
		BaseApiClient.getlive(mApplication, String.valueOf(mPage), String.valueOf(mPageSize), "", "", "",mUserInfo.user_id, new BaseApiClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				LiveEntity entity = (LiveEntity) data;
				switch (entity.status) {
				case 1:
					if (entity.data.size() > 0) {
						mUserTabLiveList.addAll(entity.data);
					} else {
						mPage--;
					}
					break;
				default:

					break;
				}
				Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, mUserTabLiveList);
				mHandler.sendMessage(_Msg);
			}

			@Override
			public void onFailure(String message) {
				mPage--;
				mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
			}

			@Override
			public void onError(Exception e) {
				mPage--;
				mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
			}

		});
	}
	@Override
	public void onClick(View v) {

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
}
