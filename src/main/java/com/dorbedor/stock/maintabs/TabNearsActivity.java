/*
 * Shows a pull-to-refresh grid of nearby users fetched page by page from the server, filtered by a
 * search keyword and a sex code. Results are kept in the application-wide mNearsList: getNears
 * shows that list without a request when it is non-empty, and onFilterData clears it and resets to
 * page one to force a fresh fetch. Pull-down reloads through onFilterData, and pull-up calls
 * loadData, which appends the next page. Every request callback, on success or failure, posts
 * LOAD_DATA_FINISH to mHandler, which refreshes the adapter and ends the refresh animation.
 */
package com.dorbedor.stock.maintabs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.UserActivity;
import com.dorbedor.stock.adapter.NearsListAdapter;
import com.dorbedor.stock.entity.NearsEntity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.view.HeaderLayout;

public class TabNearsActivity extends MainTabItemActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Message code that mHandler handles after any request to the server ends.
	 */
	private final static int LOAD_DATA_FINISH = 10;

	private PullToRefreshGridView mMmrlvList;

	/**
	 * Last page requested. loadData advances it before asking and steps it back when nothing was
	 * added, so a failed or empty page is asked for again on the next pull-up.
	 */
	private int mPage = 1;
	/**
	 * Sex code sent with each request. It is empty for all users and is set by the three filter
	 * buttons.
	 */
	private String mSex = "";

	private NearsListAdapter mAdapter;
	private HeaderLayout mHeaderLayout;
	private LinearLayout nears_filter;
	private Button btn_headerleft, btn_nears_all, btn_nears_boy, btn_nears_girl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nears);
		// initViews must run first because initEvents attaches listeners to the views it looks up,
		// and init loads data into the grid.
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mMmrlvList = (PullToRefreshGridView) findViewById(R.id.nears_list);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.nearby_header);
		// The search listener reads the keyword from the static HeaderLayout.mKeywords rather than
		// from a view here.
		mHeaderLayout.initSearch(new OnSearchClickListener());
		btn_headerleft = (Button) mHeaderLayout
				.findViewById(R.id.btn_headerleft);
		nears_filter = (LinearLayout) findViewById(R.id.nears_filter);
		btn_nears_all = (Button) findViewById(R.id.btn_nears_all);
		btn_nears_boy = (Button) findViewById(R.id.btn_nears_boy);
		btn_nears_girl = (Button) findViewById(R.id.btn_nears_girl);
	}

	@Override
	protected void initEvents() {
		btn_headerleft.setOnClickListener(this);
		btn_nears_all.setOnClickListener(this);
		btn_nears_boy.setOnClickListener(this);
		btn_nears_girl.setOnClickListener(this);
		mMmrlvList.setOnItemClickListener(this); // 条目点击事件

		mMmrlvList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						String currentTime = DateUtils
								.formatDateTime(getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								currentTime); // 最近更新：

						// Pull-down discards the current rows and reloads page one with the
						// current keyword and sex filter.
						onFilterData();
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
		// Resets the shared static keyword so that an earlier search does not filter the first
		// load.
		HeaderLayout.mKeywords = "";
		getNears();
	}

	private void getNears() {
		// A non-empty shared list is bound to a new adapter with no request. An empty one triggers
		// a server call for page mPage.
		if (mApplication.mNearsList.size() == 0) {
			// data from server
			showLoadingDialog("正在加载,请稍后...");
			String apiKey = mApplication.getLoginApiKey();
			// Location comes from getLoginLX and getLoginLY here, while loadData passes
			// mApplication.lx and ly.
			BaseApiClient.getLocation(mApplication, apiKey,
					String.valueOf(mPage), mApplication.getLoginUid(),
					HeaderLayout.mKeywords, mSex, mApplication.getLoginLX(),
					mApplication.getLoginLY(), new BaseApiClient.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							dismissLoadingDialog();

							// 获取响应的json
							NearsEntity entity = (NearsEntity) data;
							// Status 1 replaces the shared list with the returned page and builds
							// a new adapter. Any other status only shows the server message.
							switch (entity.status) {
							case 1: {
								mApplication.mNearsList = entity.data;
								mAdapter = new NearsListAdapter(mApplication,
										mApplication, mApplication.mNearsList);
								mAdapter.setFriend("1");
								mMmrlvList.setAdapter(mAdapter);
							}
								break;
							default: {
								showCustomToast(entity.msg);
							}
								break;
							}

							// This is sent on every outcome, so the pull-to-refresh indicator is
							// stopped even after an error.
							Message msg = mHandler.obtainMessage(
									LOAD_DATA_FINISH, mMmrlvList);
							mHandler.sendMessage(msg);
						}

						// 回调请求失败方法
						@Override
						public void onFailure(String message) {
							dismissLoadingDialog();
							mHandler.sendMessage(mHandler.obtainMessage(
									LOAD_DATA_FINISH, mMmrlvList));
						}

						@Override
						public void onError(Exception e) {
							dismissLoadingDialog();
							mHandler.sendMessage(mHandler.obtainMessage(
									LOAD_DATA_FINISH, mMmrlvList));
						}
					});
		} else {
			mAdapter = new NearsListAdapter(mApplication, mApplication,
					mApplication.mNearsList);
			mAdapter.setFriend("1");
			mMmrlvList.setAdapter(mAdapter);
		}
	}

	/**
	 * A blank or whitespace-only keyword only shows a toast. Otherwise the list is reloaded from
	 * page one with that keyword.
	 */
	public class OnSearchClickListener implements HeaderLayout.onSearchListener {
		@Override
		public void onSearch() {
			String filter = HeaderLayout.mKeywords.trim();
			if (TextUtils.isEmpty(filter)) {
				showCustomToast("请输入搜索关键字");
				return;
			} else {
				onFilterData();
			}
		}
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH: {
				// mAdapter stays null until the first load, so this guard lets a failed first
				// request still stop the refresh animation.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				// Call onRefreshComplete when the list has been refreshed.
				mMmrlvList.onRefreshComplete();
			}
				break;
			default:
				break;
			}
		}
	};

	private void onFilterData() {
		// 清空数据后从第一页重新加载
		mApplication.mNearsList.clear();
		// Detaching the adapter keeps the grid from drawing the just-cleared list while the new
		// page loads.
		mMmrlvList.setAdapter(null);
		// 起始页
		mPage = 1;
		// Because the list is now empty, getNears always goes to the server.
		getNears();
	}

	/**
	 * 加载下一页数据
	 */
	public void loadData() {
		// Example: after page 1, a pull-up asks for page 2. If page 2 is empty, has an error
		// status, or fails, mPage returns to 1, so the next pull-up asks for page 2 again.
		mPage = mPage + 1;
		String apiKey = mApplication.getLoginApiKey();
		BaseApiClient.getLocation(mApplication, apiKey, String.valueOf(mPage),
				mApplication.getLoginUid(), HeaderLayout.mKeywords, mSex,
				mApplication.lx, mApplication.ly, new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						// 获取响应的json
						NearsEntity entity = (NearsEntity) data;
						switch (entity.status) {
						case 1: {
							// New rows are appended to the shared list, and mHandler then calls
							// notifyDataSetChanged so the grid shows them.
							if (entity.data.size() > 0) {
								mApplication.mNearsList.addAll(entity.data);
							} else {
								mPage = mPage - 1;
							}
						}
							break;
						default: {
							mPage = mPage - 1;
						}
							break;
						}

						Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
								mMmrlvList);
						mHandler.sendMessage(msg);
					}

					// 回调请求失败方法
					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						mPage = mPage - 1;
						mHandler.sendMessage(mHandler.obtainMessage(
								LOAD_DATA_FINISH, mMmrlvList));
					}

					@Override
					public void onError(Exception e) {
						mPage = mPage - 1;
						mHandler.sendMessage(mHandler.obtainMessage(
								LOAD_DATA_FINISH, mMmrlvList));
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is used directly as an index into the shared list.
		UserInfo userInfo = mApplication.mNearsList.get(position);

		Intent intent = new Intent(mApplication, UserActivity.class);
		Bundle mBundle = new Bundle();
		// The chosen user is passed under the key "UserInfo" for UserActivity to read.
		mBundle.putSerializable("UserInfo", userInfo);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nears_all: {
			// Each filter button sets the sex code (empty, "1" or "0") and reloads from page one.
			mSex = "";
			onFilterData();
		}
			break;

		case R.id.btn_nears_boy: {
			mSex = "1";
			onFilterData();
		}
			break;

		case R.id.btn_nears_girl: {
			mSex = "0";
			onFilterData();
		}
			break;

		case R.id.btn_headerleft: {
			// The header's left button shows the filter bar when it is hidden and hides it when it
			// is shown.
			if (nears_filter.getVisibility() == View.GONE) {
				nears_filter.setVisibility(View.VISIBLE);
			} else {
				nears_filter.setVisibility(View.GONE);
			}
		}
		default:
			break;
		}
	}
}
