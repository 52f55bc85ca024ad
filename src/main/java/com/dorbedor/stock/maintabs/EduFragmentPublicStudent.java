/*
 * Shows a paged, pull-to-refresh list of users fetched with BaseApiClient.getUsers, using the
 * search filters held in static CommonValue fields. Pulling down (or doSearch) clears the list and
 * reloads from page 1 through getlive, while pulling up appends the next page through loadData.
 * Every request callback posts message 10 to mHandler, which refreshes the adapter, ends the pull
 * animation and switches between the list, no_content and layout_ask views. Tapping a row opens
 * UserActivity with the chosen UserInfo.
 */
package com.dorbedor.stock.maintabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.FiltersActivity;
import com.dorbedor.stock.activity.UserActivity;
import com.dorbedor.stock.adapter.TeacherStudentListAdapter;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.entity.UserListEntity;
import com.dorbedor.stock.view.HeaderLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EduFragmentPublicStudent extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private PullToRefreshListView mMmrlvList;
	private TeacherStudentListAdapter mAdapter;
	/**
	 * Set only after the views are looked up, so lazyLoad cannot start a request before mMmrlvList
	 * exists.
	 */
	private boolean isPrepared;
	/**
	 * Shared by the adapter, the handler and the item click; getlive replaces it with the response
	 * list and loadData appends to it.
	 */
	private List<UserInfo> mStudentList = new ArrayList<UserInfo>();
	/**
	 * One-based page sent to the server: reset to 1 by onFilterData, raised before each load-more
	 * and lowered again when that page adds nothing or fails.
	 */
	private int mPage = 1;
	private TextView no_content;
	private RelativeLayout layout_ask;

	public EduFragmentPublicStudent() {
	}

	@SuppressLint("ValidFragment")
	public EduFragmentPublicStudent(BaseApplication baseApplication, FragmentActivity activity, Context context) {
		super(baseApplication, activity, context);
		mActivity = activity;
		mContext = context;
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(mContext);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(mContext);
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_edu_public_student, container, false);
		initViews();
		// Marked ready before lazyLoad, which otherwise returns at its first check.
		isPrepared = true;
		lazyLoad();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		no_content = (TextView) findViewById(R.id.no_content);
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.teacher_list);
		layout_ask = (RelativeLayout) findViewById(R.id.layout_ask);
	}

	@Override
	protected void initEvents() {
		mMmrlvList.setOnItemClickListener(this);
		mMmrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				onFilterData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多
				loadData();
			}
		});
	}

	@Override
	protected void init() {

	}

	/**
	 * Copies the login uid into the shared search filter.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (mApplication != null && mApplication.isLogin()) {
				CommonValue.SEARCH_SORT_USER_ID = mApplication.getLoginUid();
			}
		}
	};

	/**
	 * Loads page mPage as a fresh list behind a progress dialog, filling the user id from the
	 * login first; whatever the outcome, message 10 is posted so the refresh state and empty views
	 * update.
	 */
	private void getlive() {
		runnable.run();
		if (mApplication != null) {
			initProgressDialog("正在加载,请稍等...", true);
			BaseApiClient.getUsers(mApplication, String.valueOf(mPage), "0",
					CommonValue.SEARCH_KEYWORDS, CommonValue.SEARCH_CATID,
					CommonValue.SEARCH_SORT_SHARES, CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT,
					CommonValue.SEARCH_SORT_FUNDS, CommonValue.SEARCH_SORT_USER_ID, new BaseApiClient.ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							close();
							UserListEntity entity = (UserListEntity) data;
							switch (entity.status) {
							case 1:
								// The list becomes the response's own list object, so later addAll
								// calls in loadData write into the same list this new adapter
								// shows.
								mStudentList = entity.data;
								mAdapter = new TeacherStudentListAdapter(mApplication, mContext, mStudentList);
								mMmrlvList.setAdapter(mAdapter);
								break;
							default:
								close();
								break;
							}
							Message _Msg = mHandler.obtainMessage(10, mStudentList);
							mHandler.sendMessage(_Msg);
						}

						@Override
						public void onFailure(String message) {
							close();
							Message _Msg = mHandler.obtainMessage(10, mStudentList);
							mHandler.sendMessage(_Msg);
						}

						@Override
						public void onError(Exception e) {
							close();
							Message _Msg = mHandler.obtainMessage(10, mStudentList);
							mHandler.sendMessage(_Msg);
						}
					});
		}
	}

	/**
	 * Clears rows and detaches the adapter before reloading, so stale rows never mix with page 1;
	 * if the list view is not yet created, only the data is cleared.
	 */
	private void onFilterData() {
		if (mStudentList != null && mStudentList.size() > 0) {
			mStudentList.clear();
		}
		if (mMmrlvList != null) {
			mMmrlvList.setAdapter(null);
			mPage = 1;
			getlive();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_headerleft:
			Intent intent = new Intent(mApplication, FiltersActivity.class);
			startActivityForResult(intent, 10001);
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the next page with the same filters and appends to the current list, without a
	 * progress dialog or a new adapter. Example: after page 1, a pull-up asks for page 2; if that
	 * returns no rows, status -1, or fails, mPage drops back to 1 so the next pull-up asks for
	 * page 2 again.
	 */
	public void loadData() {
		mPage++;
		BaseApiClient.getUsers(mApplication, String.valueOf(mPage), "0", CommonValue.SEARCH_KEYWORDS,
				CommonValue.SEARCH_CATID, CommonValue.SEARCH_SORT_SHARES, CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT,
				CommonValue.SEARCH_SORT_FUNDS, CommonValue.SEARCH_SORT_USER_ID, new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						UserListEntity entity = (UserListEntity) data;
						switch (entity.status) {
						case 1:
							if (entity.data.size() > 0) {
								mStudentList.addAll(entity.data);
							} else
								mPage--;
							break;
						case -1:
							mPage--;
							break;
						default:
							break;
						}
						Message _Msg = mHandler.obtainMessage(10, mStudentList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						close();
						mPage--;
						Message _Msg = mHandler.obtainMessage(10, mStudentList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onError(Exception e) {
						mPage--;
						Message _Msg = mHandler.obtainMessage(10, mStudentList);
						mHandler.sendMessage(_Msg);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 跳转至用户页面
		UserInfo userInfo = mStudentList.get(position - 1);
		Intent intent = new Intent(mApplication, UserActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("UserInfo", userInfo);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 10:
				// 刷新界面
				if (null != mAdapter) {
					// The adapter wraps mStudentList, so notifying it is enough to show rows
					// appended by loadData.
					mAdapter.notifyDataSetChanged();
				}
				if (null != mMmrlvList) {
					mMmrlvList.onRefreshComplete();
				}

				// With CommonValue.network equal to 3, layout_ask appears only for an empty list
				// and no_content stays hidden; in every other case no_content shows for an empty
				// or null list and layout_ask is hidden.
				if (CommonValue.network == 3) {
					if (mStudentList.size() > 0) {
						if (layout_ask != null) {
							layout_ask.setVisibility(View.GONE);
						}

					} else {
						if (layout_ask != null) {
							layout_ask.setVisibility(View.VISIBLE);
						}

					}
					if (no_content != null) {
						no_content.setVisibility(View.GONE);
					}

				} else {
					if (mStudentList != null) {
						if (mStudentList.size() > 0) {
							if (no_content != null) {
								no_content.setVisibility(View.GONE);
							}
							if (mMmrlvList != null) {
								mMmrlvList.setVisibility(View.VISIBLE);
							}
						} else {
							if (no_content != null) {
								no_content.setVisibility(View.VISIBLE);
							}

						}
					} else {
						if (no_content != null) {
							no_content.setVisibility(View.VISIBLE);
						}
					}
					if (layout_ask != null) {
						layout_ask.setVisibility(View.GONE);
					}

				}

				break;
			default:
				break;
			}
		}
	};

	public class OnSearchClickListener implements HeaderLayout.onSearchListener {
		@Override
		public void onSearch() {
			String keyword = "";
			if (TextUtils.isEmpty(keyword)) {
				showCustomToast("请输入搜索关键字");
			} else {
				onFilterData();
			}
		}
	}

	public class OnMiddleImageButtonClickListener implements HeaderLayout.onMiddleImageButtonClickListener {
		@Override
		public void onClick() {
		}
	}

	@Override
	public void doSearch() {
		onFilterData();
	}

	@Override
	protected void lazyLoad() {
		// Requires both prepared views and visibility, so no load starts for a fragment that is
		// created but not yet visible.
		if (!isPrepared || !isVisible) {
			return;
		}
		if (mApplication != null && mApplication.isLogin()) {
			CommonValue.SEARCH_SORT_USER_ID = mApplication.getLoginUid();
		}
		getlive();
	}

}
