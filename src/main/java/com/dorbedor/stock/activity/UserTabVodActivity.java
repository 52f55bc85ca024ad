/*
 * Shows a user's videos in a pull-to-refresh grid, fetched page by page from BaseApiClient.getvod
 * using mPage and mPageSize. init reads the UserInfo extra and loads page 1. Pulling down resets
 * to page 1 and replaces the list and adapter, and pulling up appends the next page through
 * loadData. Every request outcome posts LOAD_DATA_FINISH to mHandler, which refreshes the adapter
 * and ends the refresh animation. mPage is shared by both paths: loadData advances it before a
 * request and steps it back when nothing new arrives.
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
import com.dorbedor.stock.adapter.VodListAdapter;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.entity.VideoEntity;
import com.dorbedor.stock.entity.VideoInfo;
import com.dorbedor.stock.maintabs.MainTabItemActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserTabVodActivity extends MainTabItemActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private VodListAdapter mAdapter;
	/**
	 * 1-based number of the page last loaded; pull-down resets it to 1 and loadData moves it
	 * forward or back.
	 */
	private int mPage = 1;
	private int mPageSize = 10;
	private List<VideoInfo> mVodList = new ArrayList<VideoInfo>();
	private static final int LOAD_DATA_FINISH = 10;
	private PullToRefreshGridView myvod_list;
	private UserInfo mUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_user_tab_vod);
		// Order matters: initEvents attaches listeners to the grid that initViews looks up, and
		// init starts the first load only after both are ready.
		initViews();
		initEvents();
		init();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void initViews() {
		myvod_list = (PullToRefreshGridView) findViewById(R.id.myvod_list);
	}

	@Override
	protected void initEvents() {
		myvod_list.setOnItemClickListener(this);

		myvod_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						String label = DateUtils.formatDateTime(mApplication,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Resetting to page 1 makes getMyVod replace the whole list, so earlier
						// appended pages are dropped.
						mPage = 1;
						getMyVod();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
						loadData();
					}
				});
	}

	@Override
	protected void init() {
		// getMyVod and loadData both read mUserInfo.user_id, so the launching intent must carry a
		// "UserInfo" extra or the first load throws a NullPointerException.
		mUserInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");
		getMyVod();
	}

	private void getMyVod() {
		BaseApiClient.getvod(mApplication,
				String.valueOf(mPage),
				String.valueOf(mPageSize), "", "", "",
				mUserInfo.user_id, new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						VideoEntity entity = (VideoEntity) data;
						switch (entity.status) {
						case 1:
							// The list is replaced with a new one, and a new adapter is built
							// around it; later pages from loadData are appended to this same list
							// object.
							mVodList = entity.data;
							mAdapter = new VodListAdapter(mApplication,
									mApplication, mVodList);
							myvod_list.setAdapter(mAdapter);
							break;
						default:
							// On any status other than 1, the server message is shown and the
							// previous list and adapter stay as they were.
							showCustomToast(entity.msg);
							break;
						}
						// Sent on every outcome, including failure and error below, so the
						// pull-to-refresh indicator always stops.
						Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
								mVodList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FINISH,
								mVodList));
					}

					@Override
					public void onError(Exception e) {
						dismissLoadingDialog();
						mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FINISH,
								mVodList));
					}
				});
	}
	
	public void loadData() {
		// Until a first load has built an adapter there is nothing to append to, so a pull-up
		// falls back to loading page 1.
		if (mAdapter == null) {
			mPage = 1;
			getMyVod();
			return;
		}
		// Example: after page 1 this requests page 2; if page 2 comes back empty or fails, mPage
		// returns to 1 so the next pull-up asks for page 2 again.
		mPage = mPage + 1;
		mApplication.getLoginApiKey();
		BaseApiClient.getvod(mApplication,
				String.valueOf(mPage),
				String.valueOf(mPageSize), "", "", "",
				mUserInfo.user_id, new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						VideoEntity entity = (VideoEntity) data;
						switch (entity.status) {
						case 1:
							if (entity.data.size() > 0) {
								// Appending into the adapter's own list lets notifyDataSetChanged
								// in mHandler show the new items without building a new adapter.
								mVodList.addAll(entity.data);
							} else
								mPage = mPage - 1;
							break;
						default:
							break;
						}
						Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
								mVodList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						mPage = mPage - 1;
						mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FINISH,
								mVodList));
					}

					@Override
					public void onError(Exception e) {
						mPage = mPage - 1;
						mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FINISH,
								mVodList));
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Network callbacks report through this handler so that adapter refresh and onRefreshComplete
	 * run on the thread that created the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				// The adapter is still null if no load has succeeded yet, but the refresh
				// animation must be ended anyway.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				myvod_list.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
}
