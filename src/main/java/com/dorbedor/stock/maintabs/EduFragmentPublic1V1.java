/*
 * Shows a pull-to-refresh list of one-to-one courses, loaded page by page through
 * BaseApiClient.docourselist, and opens a detail screen when a course is tapped. getcourse
 * replaces mApplication.mPublicCourse1v1 and binds a new CourseListAdapter over that same list
 * object. loadData then appends later pages into that list. Pull-down and doSearch both go through
 * onFilterData, which restarts at page 1. Each network callback ends by sending LOAD_DATA_FINISH
 * to mHandler, which refreshes the adapter and ends the refreshing state.
 */
package com.dorbedor.stock.maintabs;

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

/**
 * 1对1课程列表
 * @ClassName: EduFragmentPublic1V1 
 */
public class EduFragmentPublic1V1 extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView mMmrlvList;
	private CourseListAdapter mAdapter;
	private BaseApplication mApplication;

	private int mPage = 1;
	private int mPageSize = 10;
	private List<VideoInfo> mVideosList = new ArrayList<VideoInfo>();

	public EduFragmentPublic1V1() {
		super();
	}

	public EduFragmentPublic1V1(BaseApplication application, Activity activity,
			Context context) {
		super(application, activity, context);
	}

	public void onPause() {
		MobclickAgent.onPause(mContext);
		super.onPause();
	}

	public void onResume() {
		MobclickAgent.onResume(mContext);
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mView = inflater.inflate(R.layout.fragment_edu_public, container,
				false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.public_course_list);
	}

	@Override
	protected void initEvents() {
		mMmrlvList.setOnItemClickListener(this);
		mMmrlvList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						// Stamps the pull header with the current date and time in abbreviated
						// form before the list is reloaded from page 1.
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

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
		// The application comes from the hosting activity, so init needs the fragment to be
		// attached; getcourse and onItemClick both read the shared course list through it.
		mApplication = (BaseApplication) getActivity().getApplication();
		getcourse();
	}

	private void getcourse() {
			initProgressDialog("正在加载,请稍等...");
			// Requests page mPage with the fixed category, keyword and sort constants from
			// CommonValue; the page-size argument is empty here, while loadData sends mPageSize.
			BaseApiClient.docourselist(mApplication,
					mApplication.getLoginApiKey(), String.valueOf(mPage), "",
					CommonValue.SEARCH_CATID, "",
					CommonValue.SEARCH_KEYWORDS, "0",
					CommonValue.SEARCK_SORT_USER_PRICE, "", "",
					new BaseApiClient.ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							close();

							CourseEntity entity = (CourseEntity) data;
							switch (entity.status) {
							case 1:
								// Status 1 swaps in the response list and the new adapter wraps
								// that same object, so the addAll calls in loadData show up after
								// notifyDataSetChanged.
								mApplication.mPublicCourse1v1 = entity.data;
								mAdapter = new CourseListAdapter(
										mApplication,
										mApplication,
										mApplication.mPublicCourse1v1);
								mMmrlvList.setAdapter(mAdapter);
								break;
							default:

								close();
								showCustomToast(entity.msg);
								Log.e("xsxsxs", entity.msg);
								break;
							}

							// Sent for every status, so the refresh indicator stops even when the
							// list is left as it was and only the server message is shown.
							Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
									mApplication.mPublicCourse1v1);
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

	private void onFilterData() {
		// Clears the shared list in place and detaches the adapter, so no stale rows are drawn
		// while page 1 loads.
		mApplication.mPublicCourse1v1.clear();

		mMmrlvList.setAdapter(null);
		mPage = 1;
		getcourse();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	private static final int LOAD_DATA_FINISH = 10;
	private static final int LOAD_VIDEO_DATA_FINISH = 11;
	/**
	 * Completion messages are handled here so adapter updates and onRefreshComplete run on the
	 * thread that created the fragment, whatever thread the API callback arrives on.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mMmrlvList.onRefreshComplete();
				break;
			// Plays the first entry of mVideosList when its videourl is non-empty, prefixing it
			// with CommonValue.UPLOAD_URL_FILE for the player's url extra; otherwise shows a
			// no-video toast.
			case LOAD_VIDEO_DATA_FINISH:
				VideoInfo video = mVideosList.get(0);
				if (!StringUtils.isEmpty(video.videourl)) {
					Intent intent = new Intent(mApplication,
							VideoPlayerActivity.class);
					Log.e("xssssssssss", video.videourl + "");
					intent.putExtra("url", CommonValue.UPLOAD_URL_FILE + video.videourl);
					startActivity(intent);
				} else {
					showCustomToast("没有视频地址");
				}
			default:
				break;
			}
		}
	};

	public void loadData() {
		// The page is raised before the request and lowered again on failure, error, status -1 or
		// an empty status-1 page, so the next pull asks for the same page. For example, at page 3
		// a failed pull sets mPage to 4 and then back to 3.
		mPage++;
		BaseApiClient.docourselist(mApplication,
				mApplication.getLoginApiKey(), String.valueOf(mPage),
				String.valueOf(mPageSize), CommonValue.SEARCH_CATID, "0",
				CommonValue.SEARCH_KEYWORDS, "0",
				CommonValue.SEARCK_SORT_USER_PRICE, "", "", new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						CourseEntity entity = (CourseEntity) data;
						switch (entity.status) {
						case -1:
							mPage--;
							break;
						case 1:
							if (entity.data.size() > 0) {
								mApplication.mPublicCourse1v1
										.addAll(entity.data);
							} else {
								mPage--;
							}
							break;

						default:
							break;
						}

						Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
								mApplication.mPublicCourse1v1);
						mHandler.sendMessage(msg);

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
	public void doSearch() {
		onFilterData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter position is offset by one from the shared list index, so the row at position
		// 1 opens course 0.
		CourseInfo course = mApplication.mPublicCourse1v1.get(position - 1);
		// Copies the teacher fields carried on the course into a UserInfo; the detail screen gets
		// it together with the course itself and course_type 1v1.
		UserInfo mUserInfo = new UserInfo();
		mUserInfo.user_id = course.user_id;
		mUserInfo.realname = course.realname;
		mUserInfo.user_info = course.user_info;
		mUserInfo.usertype = course.usertype;
		mUserInfo.schoolid = course.schoolid;
		mUserInfo.schoolname = course.schoolname;
		mUserInfo.tage = course.tage;
		mUserInfo.unitprice = course.unitprice;
		mUserInfo.IDcard = course.IDcard;
		mUserInfo.want_teach = course.want_teach;
		mUserInfo.teach_catid = course.teach_catid;
		mUserInfo.student_num = course.student_num;
		mUserInfo.totalhour_num = course.totalhour_num;
		mUserInfo.guid = course.guid;
		Intent intent = new Intent(mApplication, EduFragmentPublicDetail.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("UserInfo", mUserInfo);
		mBundle.putString("course_type", "1v1");
		mBundle.putSerializable("CourseInfo", course);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	

}
