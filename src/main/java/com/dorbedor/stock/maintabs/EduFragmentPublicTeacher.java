/*
 * Shows a paged list of users fetched with BaseApiClient.getUsers and opens a user's detail screen
 * on tap. getlive loads a page and replaces the list and adapter, loadData appends the next page,
 * and onFilterData clears everything and restarts from page 1. Each response path, whatever its
 * outcome, ends by posting message 10 to mHandler, which refreshes the adapter, ends the
 * pull-to-refresh animation and picks which empty-state view to show. Search filters come from
 * static CommonValue fields, so every request uses whatever values they hold at call time.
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
import com.dorbedor.stock.adapter.TeacherStudentMyListAdapter;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.entity.UserListEntity;
import com.dorbedor.stock.view.HeaderLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EduFragmentPublicTeacher extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Empty-state view the handler shows only when CommonValue.network equals 3 and the list is
	 * empty.
	 */
	private RelativeLayout layout_ask;
	/**
	 * 老师列表
	 */
	private TeacherStudentMyListAdapter mAdapter;
	private PullToRefreshListView mMmrlvList;
	private TextView no_content;
	/**
	 * One-based page number sent with each request; onFilterData resets it to 1 and loadData steps
	 * it forward.
	 */
	private int mPage = 1;
	/**
	 * Starts as an empty list, but getlive replaces the reference with the response list, so code
	 * must read the field each time rather than keep an older reference.
	 */
	private List<UserInfo> mTeacherList = new ArrayList<UserInfo>();
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Each view is null-checked because a response can arrive before initViews has run.
			case 10:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				if (mMmrlvList != null) {
					mMmrlvList.onRefreshComplete();
				}
				// When CommonValue.network equals 3, only layout_ask reflects emptiness and
				// no_content stays hidden; otherwise no_content and the list swap visibility and
				// layout_ask stays hidden. Example: network 3 with 0 users shows layout_ask; any
				// other value with 0 users shows no_content and hides the list.
				if (CommonValue.network == 3) {
					if (mTeacherList.size() > 0) {
						if (layout_ask != null)
							layout_ask.setVisibility(View.GONE);
					} else {
						// 暂无内容
						if (layout_ask != null)
							layout_ask.setVisibility(View.VISIBLE);
					}
					if (no_content != null)
						no_content.setVisibility(View.GONE);
				} else {
					if (mTeacherList != null) {
						if (mTeacherList.size() > 0) {
							if (no_content != null)
								no_content.setVisibility(View.GONE);
							if (mMmrlvList != null)
								mMmrlvList.setVisibility(View.VISIBLE);
						} else {
							if (no_content != null)
								no_content.setVisibility(View.VISIBLE);
							if (mMmrlvList != null)
								mMmrlvList.setVisibility(View.GONE);
						}
					} else {
						if (no_content != null)
							no_content.setVisibility(View.VISIBLE);
						if (mMmrlvList != null)
							mMmrlvList.setVisibility(View.GONE);
					}
					// 暂无内没有提示信息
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

	/**
	 * Used when the framework recreates the fragment; it leaves the application, activity and
	 * context unset.
	 */
	public EduFragmentPublicTeacher() {
	}

	@SuppressLint("ValidFragment")
	public EduFragmentPublicTeacher(BaseApplication application, FragmentActivity activity, Context context) {
		super(application, activity, context);
		this.mActivity = activity;
		this.mContext = context;
	}

	@Override
	public void onPause() {
		// Paired with onResume so the Umeng analytics agent can track the time this screen is in
		// front.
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
		// initViews must run before isPrepared is set, because lazyLoad may call getlive, whose
		// callback binds an adapter to mMmrlvList.
		mView = inflater.inflate(R.layout.fragment_edu_public_student, container, false);
		initViews();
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
				// Stamps the pull header with the current date and time before reloading from page
				// 1.
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				onFilterData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
	}

	/**
	 * Set once the views exist; lazyLoad waits for both this and isVisible before any request.
	 */
	private boolean isPrepared;

	@Override
	protected void init() {
	}

	/**
	 * Shows a progress dialog, loads page mPage and replaces the current list with the result;
	 * nothing is sent when mApplication is null.
	 */
	private void getlive() {
		if (null != mApplication) {
			// The user id filter follows the current login on every call; when logged out the
			// previous value is kept.
			if(null != mApplication && mApplication.isLogin()){
				CommonValue.SEARCH_SORT_USER_ID = mApplication.getLoginUid();
			}
			initProgressDialog("正在加载,请稍等...", true);
			BaseApiClient.getUsers(mApplication, String.valueOf(mPage), "2", CommonValue.SEARCH_KEYWORDS,
					CommonValue.SEARCH_CATID, CommonValue.SEARCH_SORT_SHARES,
					CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT, CommonValue.SEARCH_SORT_FUNDS,
					CommonValue.SEARCH_SORT_USER_ID,
					new BaseApiClient.ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							close();
							UserListEntity entity = (UserListEntity) data;
							switch (entity.status) {
							case 1:
								
								// The list reference changes here and the new adapter is given
								// this same reference, which loadData then appends to.
								mTeacherList = entity.data;
								mAdapter = new TeacherStudentMyListAdapter(mApplication, mContext, mTeacherList);
								mMmrlvList.setAdapter(mAdapter);
							
								break;

							// On any other status the old list and adapter stay as they are, and
							// the handler still runs to end the refresh.
							default:
								close();
								
								break;
							}
							
							Message msg = mHandler.obtainMessage(10, mTeacherList);
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(String message) {
							close();
							Message msg = mHandler.obtainMessage(10, mTeacherList);
							mHandler.sendMessage(msg);
						}

						@Override
						public void onError(Exception e) {
							close();
							Message msg = mHandler.obtainMessage(10, mTeacherList);
							mHandler.sendMessage(msg);
						}

					});
		}
	}
	
	/**
	 * 重新过滤数据
	 */
	private void onFilterData() {
		// Clearing comes before the null check, so the data is emptied even when the list view is
		// not built yet and no reload starts.
		if (mTeacherList != null && mTeacherList.size() > 0) {
			mTeacherList.clear();
		}
		if (mMmrlvList != null) {
			// Detaching the adapter empties the screen until getlive binds a new one; e.g. after
			// scrolling to page 3, a pull-down drops back to page 1.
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
			// Request code 10001 tags the result coming back from the filter screen.
			startActivityForResult(intent, 10001);
			break;
		}

	}

	/**
	 * 加载更多
	 */
	public void loadData() {
		// The page advances before the request. A failed request or a successful but empty page
		// rolls it back, so the next pull-up asks for the same page again.
		mPage++;
		BaseApiClient.getUsers(mApplication, String.valueOf(mPage), "2", CommonValue.SEARCH_KEYWORDS,
				CommonValue.SEARCH_CATID, CommonValue.SEARCH_SORT_SHARES,
				CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT, CommonValue.SEARCH_SORT_FUNDS,
				CommonValue.SEARCH_SORT_USER_ID,
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						
						UserListEntity entity = (UserListEntity) data;
						switch (entity.status) {
						case 1:
							if (entity.data.size() > 0) {
								mTeacherList.addAll(entity.data);
							} else {
								mPage--;
							}
							break;

						default:
							break;
						}
						Message msg = mHandler.obtainMessage(10, mTeacherList);
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String message) {
						close();
						mPage--;
						Message msg = mHandler.obtainMessage(10, mTeacherList);
						mHandler.sendMessage(msg);
					}

					@Override
					public void onError(Exception e) {
						close();
						mPage--;
						Message msg = mHandler.obtainMessage(10, mTeacherList);
						mHandler.sendMessage(msg);
					}

				});
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Item positions count one row ahead of the data, so position 1 maps to the first user.
		UserInfo d = mTeacherList.get(position-1);
		Intent intent = new Intent(mApplication, UserActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("UserInfo", d);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	@Override
	public void doSearch() {
		onFilterData();
	}

	@Override
	protected void lazyLoad() {
		// isPrepared guarantees the views exist, and isVisible limits loading to when the page is
		// shown.
		if (!isPrepared || !isVisible) {
			return;
		} else {
			if(null != mApplication && mApplication.isLogin()){
				CommonValue.SEARCH_SORT_USER_ID = mApplication.getLoginUid();
			}
			getlive();
		}
	}

	public class OnMiddleImageButtonClickListener implements HeaderLayout.onMiddleImageButtonClickListener {
		@Override
		public void onClick() {
		}
	}

	public class OnSearchClickListener implements HeaderLayout.onSearchListener {
		@Override
		public void onSearch() {
			String s = "";
			if (TextUtils.isEmpty(s)) {
				showCustomToast("请输入搜索关键字");
			} else {
				onFilterData();
			}
		}
	}
	
}
