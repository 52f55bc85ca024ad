/*
 * Lists the courses the logged-in user follows in a pull-to-refresh grid and opens the matching
 * screen for a tapped course. The list lives in the application object as mUserCourseFocusList:
 * onFilterData clears it and getliveFocus refills it with page 1, while pulling up calls loadData
 * to append the next page. Both paths report back through mHandler with LOAD_DATA_FINISH, which
 * refreshes the adapter and ends the pull animation. mPage is the shared page cursor: it is reset
 * to 1 on reload, raised before each load-more request and lowered again when that request adds
 * nothing.
 */
package com.dorbedor.stock.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BasePopupWindow;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.CourseListAdapter;
import com.dorbedor.stock.entity.CourseEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.CourseProductEntity;
import com.dorbedor.stock.entity.LiveInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.entity.VideoInfo;
import com.dorbedor.stock.meet.MeetActivity;
import com.dorbedor.stock.popupwindow.NearByPopupWindow;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.stock.view.HeaderSpinner;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的讲座
 */
public class SpaceFocusActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * 加载数据
	 * */
	private static final int LOAD_DATA_FINISH = 10;
	/**
	 * When mHandler handles this message it opens the player for the first entry of mVideosList,
	 * so that list must hold at least one item before the message is sent.
	 */
	private static final int LOAD_VIDEO_DATA_FINISH = 11;
	/**
	 * Popupwindow
	 * */
	private NearByPopupWindow mPopupWindow;
	private PullToRefreshGridView mMmrlvList;
	private HeaderLayout mHeaderLayout;
	/**
	 * Header spinner
	 * */
	private HeaderSpinner mHeaderSpinner;
	private Button btn_headerleft;
	private CourseListAdapter mAdapter;
	/**
	 * Notification
	 * */
	private NotificationManager notificationManager;
	/**
	 * Last page requested. It starts at 1, onFilterData resets it to 1, and loadData raises it
	 * before a request and lowers it on every path that appends nothing.
	 */
	private int mPage = 1;
	private int mPageSize = 10;
	private String mIsSucess = "0";
	/**
	 * 搜索,城市数据
	 * */
	private String mCity = "全部";
	private String mField = "全部";
	private String mCatid = "";
	private String mKeywords = "";
	private List<VideoInfo> mVideosList = new ArrayList<VideoInfo>();
	@Override
	public void onPause() {
		// Paired with the analytics call in onResume so the agent can measure how long this screen
		// is shown.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet_focus);
		// init must come last, because onFilterData uses the grid that initViews looks up.
		initPopupWindow();
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout)findViewById(R.id.meet_focus_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("关注的讲座", null);
		mMmrlvList = (PullToRefreshGridView)findViewById(R.id.live_list);
		btn_headerleft = (Button)mHeaderLayout.findViewById(R.id.btn_headerleft);
	}
	
	@Override
	protected void initEvents() {
		mMmrlvList.setOnItemClickListener(this);
		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMmrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				// Shows the time of this refresh, as an abbreviated date and time, in the pull
				// header.
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pulling down reloads page 1.
				onFilterData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				// Pulling up fetches the next page and appends it instead of replacing the list.
				loadData();
			}
		});
	}
	
	protected void init() {
		notificationManager = (NotificationManager)getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		onFilterData();
	}
	
	private void onFilterData() {
		// Clearing the shared list and detaching the adapter makes getliveFocus take its network
		// branch, and it keeps stale rows out of the grid while page 1 loads.
		mApplication.mUserCourseFocusList.clear();
		mMmrlvList.setAdapter(null);
		mPage = 1;
		mCity = "全部";
		mField = "全部";
		getliveFocus();
	}
	
	/**
	 * 直播列表
	 * */
	private void getliveFocus() {
		// An empty shared list means nothing is cached, so page mPage is fetched. Otherwise the
		// cached list is bound again without a request.
		if(mApplication.mUserCourseFocusList.size() == 0) {
			showLoadingDialog("正在加载,请稍后...");
			String apiKey = mApplication.getLoginApiKey();
			BaseApiClient.getFocusCourse(mApplication,apiKey,mApplication.getLoginUid(),mKeywords,String.valueOf(mPage),new BaseApiClient.ClientCallback() {
				
				@Override
				public void onSuccess(Object data) {
					dismissLoadingDialog();
					CourseEntity entity = (CourseEntity)data;
					switch (entity.status) {
					case 1:
						// On status 1 the shared list is replaced by this page and a new adapter
						// is bound to it. On any other status only the server's msg is shown.
						mApplication.mUserCourseFocusList = entity.data;
						mAdapter = new CourseListAdapter(mApplication, mApplication, mApplication.mUserCourseFocusList);
						mMmrlvList.setAdapter(mAdapter);
						break;
					default:
						showCustomToast(entity.msg);
						break;
					}
					// This message is sent after both outcomes, and also from onFailure and
					// onError, so the pull header leaves its refreshing state after each request.
					Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, mApplication.mUserCourseFocusList);
					mHandler.sendMessage(_Msg);
				}
				
				@Override
				public void onFailure(String message) {
					dismissLoadingDialog();
					mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
				}
				
				@Override
				public void onError(Exception e) {
					dismissLoadingDialog();
					showCustomToast(e.getMessage());
					mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
				}
			});
		}else {
			mAdapter = new CourseListAdapter(mApplication, mApplication, mApplication.mUserCourseFocusList);
			mMmrlvList.setAdapter(mAdapter);
		}
	}
	
	private void initPopupWindow() {
		mPopupWindow = new NearByPopupWindow(this);
		mPopupWindow.setOnSubmitClickListener(new BasePopupWindow.onSubmitClickListener() {
			@Override
			public void onClick() {
			}
		});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mHeaderSpinner.initSpinnerState(false);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		if(mHeaderLayout.searchIsShowing()) {
			// While the search box is open, Back cancels pending tasks and resets the search to
			// its input state instead of closing the screen.
			clearAsyncTask();
			mHeaderLayout.dismissSearch();
			mHeaderLayout.clearSearch();
			mHeaderLayout.changeSearchState(HeaderLayout.SearchState.INPUT);
		}else {
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_headerleft:
			Intent intent = new Intent(mApplication,FiltersActivity.class);
			startActivityForResult(intent, 10001);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The check is on the result code 10001 returned by the filter screen. When it matches,
		// data must be non-null and carry a catid extra, or getExtras fails.
		if(10001 == resultCode) {
			mCatid = data.getExtras().getString("catid");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public class OnMiddleImageButtonClickListener implements HeaderLayout.onMiddleImageButtonClickListener {
		@Override
		public void onClick() {
			mHeaderLayout.showSearch();
		}
	}
	
	public void loadData() {
		// The page is raised before the request, and each callback path that appends nothing
		// lowers it again. Example: at page 1 a pull-up asks for page 2; if page 2 comes back
		// empty, mPage returns to 1 and the next pull-up asks for page 2 again.
		mPage++;
		String apiKey = mApplication.getLoginApiKey();
		BaseApiClient.getFocusCourse(mApplication,apiKey,mApplication.getLoginUid(),mKeywords,String.valueOf(mPage),new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				CourseEntity entity = (CourseEntity)data;
				switch (entity.status) {
				case 1:
					if(entity.data.size() > 0) {
						mApplication.mUserCourseFocusList.addAll(entity.data);
					}else {
						mPage--;
					}
					break;
				default:
					mPage--;
					break;
				}
				Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, mApplication.mUserCourseFocusList);
				mHandler.sendMessage(_Msg);
			}
			
			@Override
			public void onFailure(String message) {
				dismissLoadingDialog();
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
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position indexes the shared list, so the grid must be showing that list. The three
		// coursetype checks are separate ifs, and a null coursetype throws NullPointerException.
		CourseInfo d = mApplication.mUserCourseFocusList.get(position);
		// Type 0 opens a user profile: the course row's user fields are copied into a new
		// UserInfo, which is passed under the UserInfo key.
		if(d.coursetype.equals("0")) {
			UserInfo mUserInfo = new UserInfo();
			mUserInfo.user_id = d.user_id;
			mUserInfo.realname = d.realname;
			mUserInfo.user_info = d.user_info;
			mUserInfo.usertype = d.usertype;
			mUserInfo.schoolid = d.schoolid;
			mUserInfo.schoolname = d.schoolname;
			mUserInfo.tage = d.tage;
			mUserInfo.unitprice = d.unitprice;
			mUserInfo.IDcard = d.IDcard;
			mUserInfo.want_teach = d.want_teach;
			mUserInfo.teach_catid = d.teach_catid;
			mUserInfo.student_num = d.student_num;
			mUserInfo.totalhour_num = d.totalhour_num;
			Intent intent = new Intent(mApplication,UserActivity.class);
			Bundle mBundle = new Bundle();  
			mBundle.putSerializable("UserInfo", mUserInfo);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
		if(d.coursetype.equals("1")) {
			// Type 1 is a live course. It is joined only when curr_groupid is non-empty and not 0;
			// otherwise a toast says the live session has not started yet.
			if(!StringUtils.isEmpty(d.curr_groupid) && !d.curr_groupid.equals("0")) {
				LiveInfo mLiveInfo = new LiveInfo();
				mLiveInfo.groupid = d.curr_groupid;
				mLiveInfo.groupname = d.groupname;
				mLiveInfo.memberid = d.usercreate;
				mLiveInfo.avmode = d.avmode;
				Intent intent = new Intent(mApplication,MeetActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("LiveInfo", mLiveInfo);
				mBundle.putInt("AudioVideo", 273);
				intent.putExtras(mBundle);
				startActivity(intent);
			}else {
				showCustomToast("直播尚未开始");
			}
		}	
		if(d.coursetype.equals("2")) {
			getCourseVideos(d.id);  //点播课程根据id来查询视频
		}
	}
	
	private void getCourseVideos(String mCourseId) {
		
		BaseApiClient.docoursetaocanlist(mApplication, mApplication.getLoginApiKey(), "", mCourseId, "", new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				CourseProductEntity entity = (CourseProductEntity)data;
				switch (entity.status) {
				case 1:
					if(entity.data !=null && entity.data.size() > 0) {
						// Builds a comma-separated id list by putting a comma before each id and
						// then dropping the first character. For video ids 5 and 9 this gives ,5,9
						// and then 5,9.
						String mIds = "";
						for(int i = 0;i < entity.data.size();i++) {
							mIds += "," + entity.data.get(i).videoid;
						}
						if(!StringUtils.isEmpty(mIds)) {
							mIds = mIds.substring(1);
						}
					}else {
						showCustomToast("没有视频数据");
					}
					break;
				default:
					showCustomToast(entity.msg);
					break;
				}
			}
			
			@Override
			public void onFailure(String message) {
				showCustomToast(message);
			}
			
			@Override
			public void onError(Exception e) {
				showCustomToast(e.getMessage());
			}
		});
		
	}
	
	/**
	 * Built with no Looper argument while the activity is being constructed, so it binds to the
	 * main thread; the network callbacks post here, and the UI work below runs on that thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if(mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mMmrlvList.onRefreshComplete();
				break;
			case LOAD_VIDEO_DATA_FINISH:
				VideoInfo d = mVideosList.get(0);
				if(!StringUtils.isEmpty(d.videourl)) {
					Intent intent = new Intent(mApplication, VideoPlayerActivity.class);
					// The stored videourl is appended to CommonValue.UPLOAD_URL_FILE to form the
					// address handed to the player.
					intent.putExtra("url", CommonValue.UPLOAD_URL_FILE + d.videourl);
					startActivity(intent);
				}else {
					showCustomToast("没有视频地址");
				}
				break;
			}
		};
	};
}
