/*
 * Lists courses fetched page by page from BaseApiClient.docourselist with the fixed query argument
 * "1". Pull-down reloads from page 1, pull-up appends the next page, and a tap opens
 * EduFragmentPublicDetail. Rows are kept in BaseApplication.mPublicCourseList: getcourse replaces
 * that list on a status-1 response, loadData appends to it, and onItemClick reads from it. mPage
 * rises before each load-more request and falls back when the request adds nothing. Each request
 * path, successful or not, ends by posting LOAD_DATA_FINISH so that mHandler redraws the adapter
 * and stops the refresh indicator.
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

/**
 * 教学课程公共课
 */
public class EduFragmentPublic extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Assigned in init; every request reads the login API key from it, and the course rows are
	 * stored on it.
	 */
	private BaseApplication mApplication;

	/**
	 * Holds the last page that returned rows. For example, it is 1 after the first load and
	 * becomes 2 only once page 2 adds rows.
	 */
	private int mPage = 1;
	private static final int LOAD_DATA_FINISH = 10;
	private static final int LOAD_VIDEO_DATA_FINISH = 11;

	// 课程列表
	private CourseListAdapter mAdapter;
	private PullToRefreshListView mMmrlvList;
	private List<VideoInfo> mVideosList = new ArrayList<VideoInfo>();

	public EduFragmentPublic() {
		super();
	}

	public EduFragmentPublic(BaseApplication mApplication, Activity context,
			Context mContext) {
		super(mApplication, context, mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout goes into the inherited mView before delegating; the returned view comes from
		// the superclass.
		mView = inflater.inflate(R.layout.fragment_edu_public, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.public_course_list);
	}

	@Override
	public void onPause() {
		// Umeng analytics is told about pause and resume on each lifecycle transition.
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
		// Row taps go to onItemClick. Pull-down calls onFilterData, and pull-up calls loadData.
		mMmrlvList.setOnItemClickListener(this);
		mMmrlvList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						// Shows when the list was last refreshed, using the current date and time
						// in abbreviated form.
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
		// The application must be set before getcourse, which depends on it for the key and for
		// the list it fills.
		mApplication = (BaseApplication) getActivity().getApplication();
		getcourse();
	}

	/**
	 * 分页获取课程列表
	 */

	private void getcourse() {
		initProgressDialog("正在加载,请稍等...");
		// Fetches page mPage, which is 1 when called from init or onFilterData. The query argument
		// "1" and the constants match loadData, so later pages extend the same result set.
		BaseApiClient.docourselist(mApplication,
				mApplication.getLoginApiKey(), String.valueOf(mPage), "",
				CommonValue.SEARCH_CATID, "", CommonValue.SEARCH_KEYWORDS, "1",
				CommonValue.SEARCK_SORT_USER_PRICE, "", "",
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						// close() runs first on the success, failure and error paths alike.
						close();
						CourseEntity entity = (CourseEntity) data;
						switch (entity.status) {
						case 1:

							// On status 1 the shared list reference is replaced by the response
							// list and a new adapter wraps it. Otherwise the previous rows stay
							// and the server message is shown.
							mApplication.mPublicCourseList = entity.data;
							mAdapter = new CourseListAdapter(mApplication,
									mApplication,
									mApplication.mPublicCourseList);
							mMmrlvList.setAdapter(mAdapter);
							break;
						default:
							close();
							showCustomToast(entity.msg);
							break;
						}
						// Sent after either branch, so the pull-to-refresh header always finishes.
						Message msg = mHandler
								.obtainMessage(LOAD_DATA_FINISH,
										mApplication.mPublicCourseList);
						mHandler.sendMessage(msg);

					}

					@Override
					public void onFailure(String message) {
						close();
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}

					@Override
					public void onError(Exception e) {
						// Logs the exception before ending the refresh the same way as a failure.
						Log.e("TAG", "docourselist", e);
						close();
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}
				});
	}

	/**
	 * Empties the shared list and detaches the adapter before reloading, so stale rows are not
	 * shown while page 1 is fetched.
	 */
	private void onFilterData() {
		// 清空现有数据
		mApplication.mPublicCourseList.clear();
		mMmrlvList.setAdapter(null);
		mPage = 1;
		getcourse();
	}

	/*
	 * 加载更多数据
	 */
	public void loadData() {

		// Incremented up front, so the request asks for the page after the last loaded one; every
		// non-growing outcome below decrements it again.
		mPage++;
		BaseApiClient.docourselist(mApplication,
				mApplication.getLoginApiKey(), String.valueOf(mPage), "",
				CommonValue.SEARCH_CATID, "", CommonValue.SEARCH_KEYWORDS,
				"1",
				CommonValue.SEARCK_SORT_USER_PRICE, "", "",
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {

						CourseEntity entity = (CourseEntity) data;
						switch (entity.status) {
						case 1:
							// Rows are added only when the page is non-empty. For example, with
							// mPage at 4 and an empty reply, mPage returns to 3, and the next
							// pull-up retries page 4.
							if (entity.data.size() > 0) {
								mApplication.mPublicCourseList.addAll(entity.data);
							} else {
								mPage--;
							}
							break;
						// Any status other than 1 counts as no data and undoes the increment.
						default:
							mPage--;
							break;

						}
						Message msg = mHandler
								.obtainMessage(LOAD_DATA_FINISH,
										mApplication.mPublicCourseList);
						mHandler.sendMessage(msg);

					}

					@Override
					public void onFailure(String message) {
						// Both failure paths restore mPage and still post LOAD_DATA_FINISH, so the
						// indicator stops.
						dismissLoadingDialog();
						mPage--;
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}

					@Override
					public void onError(Exception e) {
						Log.e("TAG", "docourselist", e);
						mPage--;
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}
				});
	}

	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that constructed the fragment.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				// The null check covers the time before getcourse first succeeds, when no adapter
				// exists yet.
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
	 * Searching clears the list and reloads page 1, exactly like a pull-down.
	 */
	@Override
	public void doSearch() {
		onFilterData();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// Position is reduced by one before reading the shared list; for example, tapping position
		// 3 opens element 2.
		CourseInfo courseInfo = mApplication.mPublicCourseList
				.get(position - 1);
		// Builds a UserInfo from the course's teacher fields, so the detail screen gets the
		// teacher and the course as separate Serializable extras.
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
		// Adds an empty "course_type" string extra alongside the two objects.
		mBundle.putString("course_type", "");

		intent.putExtras(mBundle);
		startActivity(intent);
	}

}
