/*
 * Shows a paged list of users fetched through BaseApiClient.getUsers in a pull-to-refresh list.
 * lazyLoad starts page 1 once the view is inflated and the fragment is visible. Pull-down resets
 * to page 1 through onFilterData and getlive, and pull-up has loadData append the next page. Every
 * request outcome posts message 10 to mHandler, which refreshes the adapter, ends the refresh
 * animation and picks which empty-state views show. mPage, mOrgList and mAdapter are shared by
 * these paths, and the search parameters come from static CommonValue fields.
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

public class EduFragmentPublicOrg extends BaseFragment implements
		View.OnClickListener,AdapterView.OnItemClickListener {


	private PullToRefreshListView mMmrlvList;
	/**
	 * Last page requested: getlive's callers reset it to 1, and loadData raises it before each
	 * request.
	 */
	private int mPage = 1;
	private List<UserInfo> mOrgList = new ArrayList<UserInfo>();
	private TeacherStudentMyListAdapter mAdapter;
	private RelativeLayout layout_ask;
	private TextView no_content;
	private boolean isPrepared;

	public EduFragmentPublicOrg() {
	}
	@SuppressLint("ValidFragment")
	public EduFragmentPublicOrg(BaseApplication application,
			FragmentActivity activity, Context context) {
		super(application, activity, context);
		this.mActivity = activity;
		this.mContext = context;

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
			Bundle savedInstanceState) {  
		mView = inflater.inflate(R.layout.fragment_edu_public_student, container, false); 
		// Marks the view as ready before lazyLoad runs, because lazyLoad returns early until both
		// isPrepared and isVisible are true.
		isPrepared = true;
		lazyLoad();    
		return super.onCreateView(inflater, container, savedInstanceState);  
	}  
	@Override
	protected void initViews() {
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.teacher_list);
		layout_ask = (RelativeLayout) findViewById(R.id.layout_ask);
		no_content = (TextView)findViewById(R.id.no_content);
	}

	@Override
	protected void initEvents() {
		mMmrlvList.setOnItemClickListener(this);
		mMmrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 更新文字显示
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Pull-down restarts from page 1, while pull-up keeps the current rows and
				// requests the next page.
				onFilterData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
	}

	@Override
	protected void init() {
	}

	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				if (mMmrlvList != null) {
					mMmrlvList.onRefreshComplete();
				}
				// When CommonValue.network equals 3, layout_ask shows only for an empty list and
				// no_content stays hidden. Otherwise no_content and the list swap visibility by
				// emptiness, and layout_ask is hidden. The null checks cover views that may not be
				// bound yet.
				if (CommonValue.network == 3) {
					if (mOrgList.size() > 0) {
						if(layout_ask != null){
							layout_ask.setVisibility(View.GONE);
						}
					} else {
						if(layout_ask != null){
							layout_ask.setVisibility(View.VISIBLE);
						}
						
					}
					if(no_content != null){
						no_content.setVisibility(View.GONE);
					}
				} else {
					if (mOrgList != null){
						if(mOrgList.size()>0){
							if(no_content != null){
								no_content.setVisibility(View.GONE);
							}
							if(mMmrlvList != null){
								mMmrlvList.setVisibility(View.VISIBLE);
							}
						}else{
							if(no_content != null){
								no_content.setVisibility(View.VISIBLE);
							}
							if(mMmrlvList != null){
								mMmrlvList.setVisibility(View.GONE);
							}
						}
					}else{
						if(no_content != null){
							no_content.setVisibility(View.VISIBLE);
						}
						if(mMmrlvList != null){
							mMmrlvList.setVisibility(View.GONE);
						}
					}
					if(layout_ask != null){
						layout_ask.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Shows a progress dialog and requests page mPage. Every callback closes the dialog and posts
	 * message 10, so the refresh indicator always ends.
	 */
	private void getlive(){
		if (mApplication != null) {
			initProgressDialog("正在加载,请稍等...", true);
			BaseApiClient.getUsers(mApplication, String.valueOf(mPage),"1", CommonValue.SEARCH_KEYWORDS,
					CommonValue.SEARCH_CATID, CommonValue.SEARCH_SORT_SHARES,
					CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT,
					CommonValue.SEARCH_SORT_FUNDS,CommonValue.SEARCH_SORT_USER_ID, new BaseApiClient.ClientCallback() {

				@Override
				public void onSuccess(Object data) {
					close();
					UserListEntity entity = (UserListEntity) data;
					switch (entity.status) {
					case 1:
						// Status 1 replaces mOrgList and binds a new adapter over it; any other
						// status leaves the current list and adapter untouched.
						mOrgList = entity.data;
						mAdapter = new TeacherStudentMyListAdapter(
								mApplication, mContext, mOrgList);
						mMmrlvList.setAdapter(mAdapter);
						break;
					default:
						close();
						break;
					}
					Message _Msg = mHandler.obtainMessage(10, mOrgList);
					mHandler.sendMessage(_Msg);
				}

				@Override
				public void onFailure(String message) {
					close();
					Message _Msg = mHandler.obtainMessage(10, mOrgList);
					mHandler.sendMessage(_Msg);

				}

				@Override
				public void onError(Exception e) {
					close();
					Message _Msg = mHandler.obtainMessage(10, mOrgList);
					mHandler.sendMessage(_Msg);
				}
			});
		}
	
	}
	

	private void onFilterData() {
		// Clears the rows and detaches the adapter before fetching, so page 1 is drawn onto an
		// empty list. No request is made while the list view is unbound.
		if (mOrgList != null && mOrgList.size() > 0) {
			mOrgList.clear();
		}
		if (mMmrlvList != null) {
			mMmrlvList.setAdapter(null);
			mPage = 1;
			getlive();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_headerleft:
			intent = new Intent(mApplication, FiltersActivity.class);
			// Opens the filter screen with request code 10001.
			this.startActivityForResult(intent, 10001);
			break;
		default:
			break;
		}

	}


	public void loadData() {
		// mPage is raised before the request. A successful call that returns an empty page, or
		// status -1, rolls it back, so the next pull asks for the same page again: from page 3, an
		// empty page 4 leaves mPage at 3.
		mPage += 1;
		BaseApiClient.getUsers(mApplication, String.valueOf(mPage),"1",
				CommonValue.SEARCH_KEYWORDS, CommonValue.SEARCH_CATID,
				CommonValue.SEARCH_SORT_SHARES,
				CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT,
				CommonValue.SEARCH_SORT_FUNDS,CommonValue.SEARCH_SORT_USER_ID, new BaseApiClient.ClientCallback() {

			@Override
			public void onSuccess(Object data) {
				UserListEntity entity = (UserListEntity) data;
				switch (entity.status) {
				case 1:
					if (entity.data.size() > 0) {
						mOrgList.addAll(entity.data);
					} else {
						mPage -= 1;
					}
					break;
				case -1:
					mPage -= 1;
					break;
				default:
					break;
				}
				Message _Msg = mHandler.obtainMessage(10, mOrgList);
				mHandler.sendMessage(_Msg);
			}

			@Override
			public void onFailure(String message) {
				// On failure or error the page increment is kept, and only the dialog is closed
				// and the refresh ended.
				close();
				Message _Msg = mHandler.obtainMessage(10, mOrgList);
				mHandler.sendMessage(_Msg);
			}

			@Override
			public void onError(Exception e) {
				close();
				Message _Msg = mHandler.obtainMessage(10, mOrgList);
				mHandler.sendMessage(_Msg);
			}
		});
	}


	public class OnSearchClickListener implements HeaderLayout.onSearchListener {
		@Override
		public void onSearch() {
			String name = "";
			if (TextUtils.isEmpty(name)) {
				showCustomToast("请输入搜索关键字");
			} else {
				onFilterData();
			}
		}
	}

	public class OnMiddleImageButtonClickListener implements
			HeaderLayout.onMiddleImageButtonClickListener {
		@Override
		public void onClick() {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions here are one higher than list indexes, so position 1 opens mOrgList entry 0.
		UserInfo d = mOrgList.get(position - 1);
		Intent intent = new Intent(mApplication, UserActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("UserInfo", d);
		mBundle.putString("type", "1");
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	
	@Override
	public void doSearch() {
		onFilterData();
	}

	@Override
	protected void lazyLoad() {
		// Loading waits for both an inflated view and visibility, so a fragment that is never
		// shown sends no request.
		if (!isPrepared || !isVisible) {    
			return;    
		} 
		if (mApplication != null) {
			if(mApplication.isLogin()){
				// A logged-in user's id goes into the shared CommonValue.SEARCH_SORT_USER_ID,
				// which both getlive and loadData pass to getUsers.
				CommonValue.SEARCH_SORT_USER_ID=mApplication.getLoginUid();
			}
		}
		getlive();
	}
}
