/*
 * Shows a pull-to-refresh list of courses fetched page by page from BaseApiClient.docourselist
 * with the fixed query argument "2", and opens a detail screen when a row is tapped. init loads
 * page 1 once the application object is known. Pulling down clears the list and reloads page 1,
 * and pulling up requests page mPage + 1 and appends it. The rows live in
 * BaseApplication.mPublicCourseVideo: getcourse replaces that list, loadData extends it and
 * onItemClick reads it by position. Each request callback ends by sending LOAD_DATA_FINISH to
 * mHandler, which redraws the adapter and stops the refresh indicator.
 */
package com.dorbedor.stock.maintabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.EduFragmentPublicDetail;
import com.dorbedor.stock.activity.VideoPlayerActivity;
import com.dorbedor.stock.adapter.CourseListAdapter;
import com.dorbedor.stock.entity.CourseEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.entity.VideoInfo;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EduFragmenPublictVideo extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Set in init from the hosting activity; it supplies the login API key for every request and
	 * holds the shared course list.
	 */
	private BaseApplication mApplication;

	/**
	 * Page number of the last page that returned rows. loadData raises it before a request and
	 * lowers it again when that page adds nothing.
	 */
	private int mPage = 1;
	private static final int LOAD_DATA_FINISH = 10;
	private static final int LOAD_VIDEO_DATA_FINISH = 11;

	// 课程列表
	private CourseListAdapter mAdapter;
	private PullToRefreshListView mMmrlvList;
	private List<VideoInfo> mVideosList = new ArrayList<VideoInfo>();

	public EduFragmenPublictVideo() {
		super();
	}

	public EduFragmenPublictVideo(BaseApplication mApplication,
			Activity context, Context mContext) {
		super(mApplication, context, mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The layout is stored in the inherited mView field first; the view returned is whatever
		// the superclass's onCreateView returns.
		mView = inflater.inflate(R.layout.fragment_edu_public, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.public_course_list);
	}

	@Override
	public void onPause() {
		// Reports this screen's pause and resume to Umeng analytics alongside the normal lifecycle
		// call.
		MobclickAgent.onPause(mContext);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(mContext);
		super.onResume();
	}

	@Override
	protected void initEvents() {
		// Tapping a row calls onItemClick. Pull-down resets to page 1, and pull-up fetches the
		// next page.
		mMmrlvList.setOnItemClickListener(this);
		mMmrlvList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						// Stamps the refresh header with the current date and time in abbreviated
						// form before the reload starts.
						String label = DateUtils.formatDateTime(
								mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 下拉刷新业务代码
						onFilterData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载更多业务代码
						loadData();
					}
				});
	}

	@Override
	protected void init() {
		// mApplication must be assigned before getcourse runs, because the request reads the login
		// key from it and the results are stored on it.
		mApplication = (BaseApplication) getActivity().getApplication();
		getcourse();
	}

	/**
	 * 分页获取课程列表
	 */

	private void getcourse() {
		initProgressDialog("正在加载,请稍等...");
		// Requests page mPage with the login key, the search category, keywords and sort
		// constants, and the argument "2". loadData sends the same arguments, so appended pages
		// continue this query.
		BaseApiClient.docourselist(mApplication,
				mApplication.getLoginApiKey(), String.valueOf(mPage), "",
				CommonValue.SEARCH_CATID, "", CommonValue.SEARCH_KEYWORDS, "2",
				CommonValue.SEARCK_SORT_USER_PRICE, "", "",
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						// close() runs first on every callback path, including the two failure
						// paths below.
						close();
						CourseEntity entity = (CourseEntity) data;
						switch (entity.status) {
						case 1:

							// Status 1 replaces the shared list with the response's list and
							// builds a fresh adapter on it. Any other status keeps the previous
							// list and shows the server's message.
							mApplication.mPublicCourseVideo = entity.data;
							mAdapter = new CourseListAdapter(mApplication,
									mApplication,
									mApplication.mPublicCourseVideo);
							mMmrlvList.setAdapter(mAdapter);
							break;
						default:
							close();
							showCustomToast(entity.msg);
							break;
						}
						// LOAD_DATA_FINISH is sent whatever the status, so the refresh indicator
						// always stops.
						Message msg = mHandler
								.obtainMessage(LOAD_DATA_FINISH,
										mApplication.mPublicCourseVideo);
						mHandler.sendMessage(msg);

					}

					@Override
					public void onFailure(String message) {
						close();
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}

					@Override
					public void onError(Exception e) {
						close();
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}
				});
	}

	/**
	 * Resets to page 1. The shared list is emptied and the adapter detached, so the list stays
	 * blank until getcourse sets a new adapter.
	 */
	private void onFilterData() {
		// 清空现有数据
		mApplication.mPublicCourseVideo.clear();
		mMmrlvList.setAdapter(null);
		mPage = 1;
		getcourse();
	}

	/*
	 * 加载更多数据
	 */
	public void loadData() {

		// Advances before the request so the next page is asked for, e.g. 1 becomes 2. The
		// callbacks undo this when that page adds no rows.
		mPage++;
		BaseApiClient.docourselist(mApplication,
				mApplication.getLoginApiKey(), String.valueOf(mPage), "",
				CommonValue.SEARCH_CATID, "", CommonValue.SEARCH_KEYWORDS,
				"2",
				CommonValue.SEARCK_SORT_USER_PRICE, "", "",
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {

						CourseEntity entity = (CourseEntity) data;
						switch (entity.status) {
						case 1:
							// An empty page moves mPage back, e.g. from 3 to 2, so the next
							// pull-up asks for page 3 again.
							if (entity.data.size() > 0) {
								mApplication.mPublicCourseVideo.addAll(entity.data);
							} else {
								mPage--;
							}
							break;
						case -1:
							// Only status -1 rolls the page back here; any other non-1 status
							// keeps the advanced mPage.
							mPage--;
							break;
						}
						Message msg = mHandler
								.obtainMessage(LOAD_DATA_FINISH,
										mApplication.mPublicCourseVideo);
						mHandler.sendMessage(msg);

					}

					@Override
					public void onFailure(String message) {
						// Failure and error both undo the increment, so the same page is requested
						// on the next pull-up.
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

	/**
	 * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
	 * so messages are handled on that thread rather than inside the request callbacks.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				// mAdapter stays null until getcourse gets its first status-1 response, so an
				// early failure only stops the refresh indicator.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mMmrlvList.onRefreshComplete();
				break;
			case LOAD_VIDEO_DATA_FINISH:

				VideoInfo video = mVideosList.get(0);
				if (!StringUtils.isEmpty(video.videourl)) {
					Intent intent = new Intent(mApplication,
							VideoPlayerActivity.class);
					Log.e("xssssssssss",video.videourl + "");
					intent.putExtra("url", CommonValue.UPLOAD_URL_FILE
							+ video.videourl);
					startActivity(intent);
				} else {
					showCustomToast("没有视频地址");
				}

				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * A search resets the list the same way a pull-down does.
	 */
	@Override
	public void doSearch() {
		onFilterData();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// The clicked position is shifted down by one before indexing the shared list, so position
		// 1 reads element 0.
		CourseInfo courseInfo = mApplication.mPublicCourseVideo
				.get(position - 1);
		// Copies the teacher-related fields of the course into a UserInfo. The detail screen
		// receives both objects as Serializable extras under "UserInfo" and "CourseInfo".
		UserInfo mUserInfo = new UserInfo();
		mUserInfo.user_id = courseInfo.user_id;
		mUserInfo.realname = courseInfo.realname;
		mUserInfo.user_info = courseInfo.user_info;
		mUserInfo.usertype = courseInfo.usertype;
		mUserInfo.schoolid = courseInfo.schoolid;
		mUserInfo.schoolname = courseInfo.schoolname;
		mUserInfo.tage = courseInfo.tage;
		mUserInfo.unitprice = courseInfo.unitprice;
		mUserInfo.IDcard = courseInfo.IDcard;
		mUserInfo.want_teach = courseInfo.want_teach;
		mUserInfo.teach_catid = courseInfo.teach_catid;
		mUserInfo.student_num = courseInfo.student_num;
		mUserInfo.totalhour_num = courseInfo.totalhour_num;
		mUserInfo.guid = courseInfo.guid;
		Intent intent = new Intent(mApplication,
				EduFragmentPublicDetail.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("UserInfo", mUserInfo);
		mBundle.putSerializable("CourseInfo", courseInfo);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

}
