/*
 * Shows the signed-in user's courses in a pull-to-refresh list and keeps the rows in the
 * application-wide mUserCourseList. On creation the cached list is emptied, and getcourse()
 * requests the courses from the server, keeping only entries whose coursetype is "0". Pull-down
 * clears the caches, resets the page to 1 and fetches again. Pull-up requests the next page of the
 * public course search into mPublicCourseList. Every network callback ends by posting
 * LOAD_DATA_FINISH to mHandler, which refreshes the adapter and stops the pull-to-refresh
 * indicator.
 */
package com.dorbedor.stock.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.CourseListAdapter;
import com.dorbedor.stock.adapter.SpaceMyCourseListAdapter;
import com.dorbedor.stock.entity.CourseEntity;
import com.dorbedor.stock.entity.VideoInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SpaceMyCourseActivity extends BaseActivity implements DialogInterface.OnClickListener,AdapterView.OnItemClickListener{

	private PullToRefreshListView mMmrlvList;
	private String coursetype="";
	private int mPage=1;
	private int mPageSize=10;
	private List<VideoInfo> mVideosList = new ArrayList<VideoInfo>();
	private static final int LOAD_VIDEO_DATA_FINISH = 11;
	private SpaceMyCourseListAdapter mAdapter;
	private static final int LOAD_DATA_FINISH = 10;
	/**
	 * This handler is created on the main thread, so handleMessage runs on the UI thread and can
	 * change views even when a network callback posts to it.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				// Stops the refresh animation. Without this message, the list would stay in its
				// loading state after a pull.
				mMmrlvList.onRefreshComplete();
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse);
		// The order matters: initEvents sets listeners on mMmrlvList, which initViews must look up
		// first, and init may bind an adapter to that list.
		initViews();
		initEvents();
		init();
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
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.mycourse_list);

	}

	@Override
	protected    void initEvents() {

		mMmrlvList.setOnItemClickListener(this);

		mMmrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				
				// Formats the current moment as an abbreviated date and time, shown under the pull
				// header as the last update.
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								|  DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                onFilterData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				 loadData() ;
			}

		});
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

	protected void init() {
		Bundle mBundle = getIntent().getExtras();
		// Clearing the shared list here makes getcourse() take its network branch when the screen
		// opens, instead of showing rows left from an earlier visit.
		mApplication.mUserCourseList.clear();
		coursetype=mBundle.getString("coursetype");
		getcourse();
	}

	
	private void getcourse(){
		if (mApplication!=null) {
			// An empty list starts a fetch. A non-empty list is rebound from the cache with no
			// request.
			if (mApplication.mUserCourseList.size()==0) {
				showLoadingDialog("正在加载,请稍后...");
				BaseApiClient.domycourselist(mApplication, "",String.valueOf(mPage),"","", "872","", "", "", "", new BaseApiClient.ClientCallback() {
					
					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						CourseEntity entity=(CourseEntity)data;
						switch (entity.status) {
						case 1:
							// only course type "0" goes into the user's list
							for (int i = 0; i < entity.data.size(); i++) {
							      
								// Entries whose coursetype is "1" or "2" fall into the later
								// branches, which do nothing, so those entries are dropped.
								if (entity.data.get(i).coursetype.equals("0")) {
								  mApplication.mUserCourseList.add(entity.data.get(i));	
								}else if (entity.data.get(i).coursetype.equals("1")) {
								}else if (entity.data.get(i).coursetype.equals("2")) {
								}
							}
							// This adapter is held only in a local variable, separate from the
							// field mAdapter that the handler notifies.
							CourseListAdapter mAdapter = new CourseListAdapter(mApplication, mApplication, mApplication.mUserCourseList);
							mMmrlvList.setAdapter(mAdapter);
							break;

						default:
							break;
						}
						// Sent on every outcome, including a status other than 1, so the refresh
						// indicator stops in each case.
						Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, mApplication.mUserCourseList);
						mHandler.sendMessage(_Msg);
					}
					
					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, mApplication.mUserCourseList);
						mHandler.sendMessage(_Msg);
					}
					
					@Override
					public void onError(Exception e) {
						
						dismissLoadingDialog();
						Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, mApplication.mUserCourseList);
						mHandler.sendMessage(_Msg);
					}
				});
			}else {
				mAdapter = new SpaceMyCourseListAdapter(mApplication,
						mApplication, mApplication.mUserCourseList);
				mMmrlvList.setAdapter(mAdapter);
			}
		}
	}
     
	/**
	 * mUserCourseList is cleared here, so a pull-down always reaches the server.
	 */
	private void onFilterData() {
		mApplication.mPublicCourseList.clear();
		mApplication.mUserCourseList.clear();
		// Detaches the old adapter so the emptied lists are not drawn while the request is in
		// flight.
		mMmrlvList.setAdapter(null);
		
		mPage = 1;
		getcourse();
		
	}
	public void loadData() {
		// The page is advanced before the request. Each failure path, and a success with no rows,
		// moves it back, so the next pull-up asks for the same page again. For example, mPage 2
		// becomes 3, the server returns zero rows, and mPage goes back to 2.
		mPage++;
		mApplication.getLoginApiKey();
		BaseApiClient.docourselist(mApplication, mApplication.getLoginApiKey(), String.valueOf(mPage),String.valueOf(mPageSize),CommonValue.SEARCH_CATID,
				"",CommonValue.SEARCH_KEYWORDS, "", CommonValue.SEARCH_SORT_UNITPRICE, "", "", new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				CourseEntity entity=(CourseEntity)data;
				switch (entity.status) {
				case 1:
					if (entity.data.size()>0) {
						// New rows are appended, so the rows from earlier pages stay in
						// mPublicCourseList.
						mApplication.mPublicCourseList.addAll(entity.data);
					}else {
						mPage=mPage-1;
					}
					break;
	
				default:
					break;
				}
				Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, mApplication.mPublicCourseList);
				mHandler.sendMessage(_Msg);
			}
			
			@Override
			public void onFailure(String message) {
				dismissLoadingDialog();
				// Undoes the increment from the start of loadData, so a failed page can be
				// retried.
				mPage=mPage-1;
				Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, mApplication.mPublicCourseList);
				mHandler.sendMessage(_Msg);
			}
			
			@Override
			public void onError(Exception e) {
				
				mPage=mPage-1;
				Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, mApplication.mPublicCourseList);
				mHandler.sendMessage(_Msg);
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
   
}
