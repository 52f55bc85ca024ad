/*
 * Shows one user's courses in a pull-to-refresh list. The first page comes from getcourse: at
 * init, and again through onFilterData when the user pulls down. Pulling up calls loadData, which
 * appends the next page. Every request outcome posts message 10 to mHandler. The handler refreshes
 * the adapter, stops the refresh animation and chooses between the list and an empty-state image.
 * Tapping a row opens EduFragmentPublicDetail with the course and a UserInfo built from its
 * fields.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.CourseMyListAdapter;
import com.dorbedor.stock.entity.CourseEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserTabCourseActivity extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

	private PullToRefreshListView mMmrlvList;
	private CourseMyListAdapter mAdapter;
	private UserInfo mUserInfo;
	/**
	 * One-based page counter. loadData raises it before each request and lowers it again on an
	 * empty page or a failure, so it stays at the last page that returned rows.
	 */
	private int mPage = 1;
	/**
	 * Only loadData sends this size; getcourse sends an empty string in its place.
	 */
	private int mPageSize = 10;
	private RelativeLayout layout_course_img;
	/**
	 * 查看的 bean
	 */
	private List<CourseInfo> mUserCourseList = new ArrayList<CourseInfo>();

	/**
	 * 空的构造方法
	 */
	public UserTabCourseActivity() {
	}

	/**
	 * 有参的构造方法
	 * 
	 * @param application1
	 * @param mActivity1
	 * @param mContext
	 */
	@SuppressLint("ValidFragment")
	public UserTabCourseActivity(BaseApplication application1, FragmentActivity mActivity1, Context mContext) {
		// Hands the application, host activity and context to BaseFragment, whose fields
		// mApplication and mContext the rest of this class uses.
		super(application1, mActivity1, mContext);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated into the inherited mView field before the base implementation
		// runs.
		mView = inflater.inflate(R.layout.activity_user_course, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 统计
	 */
	public void onPause() {
		MobclickAgent.onPause(mContext);
		super.onPause();
	}

	/**
	 * 统计
	 */
	public void onResume() {
		MobclickAgent.onResume(mContext);
		super.onResume();
	}

	@Override
	protected void initViews() {
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.course_list);
		layout_course_img = (RelativeLayout) findViewById(R.id.layout_course_img);
	}

	@Override
	protected void initEvents() {
		// getcourse and loadData both read mUserInfo.user_id, so the fragment arguments must carry
		// a "UserInfo" entry before either request runs.
		mUserInfo = (UserInfo) getArguments().getSerializable("UserInfo");
		mMmrlvList.setOnItemClickListener(this);
		mMmrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the refresh header with the current date and time in abbreviated form
				// before reloading.
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				onFilterData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
	}

	@Override
	protected void init() {
		// Clears any rows from an earlier pass and fetches the first page.
		if (mUserCourseList.size() > 0) {
			mUserCourseList.clear();
		}
		getcourse();
	}

	/**
	 * 查询课程列表
	 */
	private void getcourse() {
		// Every callback below calls close, so the progress dialog opened here is dismissed
		// whatever the outcome.
		initProgressDialog(getResources().getString(R.string.loading), true);
		BaseApiClient.domycourselist(mApplication, "", String.valueOf(mPage), "", "", mUserInfo.user_id, "", "", "1", "", new BaseApiClient.ClientCallback() {

			@Override
			public void onSuccess(Object t) {
				close();
				CourseEntity entity = (CourseEntity) t;
				switch (entity.status) {
				case 1:
					// A status of 1 replaces the list reference with the returned rows and builds
					// a new adapter on it. Any other status leaves the previous list in place.
					mUserCourseList = entity.data;
					mAdapter = new CourseMyListAdapter(mApplication, mContext, mUserCourseList);
					mAdapter.setCourseType("010101");
					mMmrlvList.setAdapter(mAdapter);
					break;
				default:
					close();
					break;
				}
				// Message 10 is posted on success, failure and error alike, so the refresh
				// indicator always stops and the empty-state view is always recomputed.
				Message message = mHandler.obtainMessage(10, mUserCourseList);
				mHandler.sendMessage(message);
			}

			@Override
			public void onFailure(String strMsg) {
				close();
				mHandler.sendMessage(mHandler.obtainMessage(10, mUserCourseList));
			}

			@Override
			public void onError(Exception e) {
				close();
				mHandler.sendMessage(mHandler.obtainMessage(10, mUserCourseList));
			}

		});
	}

	/**
	 * 过滤数据
	 */
	private void onFilterData() {
		// Clears the rows, detaches the adapter and resets mPage to 1, so a pull-down always
		// restarts at the first page.
		mUserCourseList.clear();
		mMmrlvList.setAdapter(null);
		mPage = 1;
		getcourse();
	}

	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			default:
				break;
			}
		}
	};

	/**
	 * Runs on the thread that created the fragment. Message 10 shows the list when it has rows and
	 * the empty-state image when it has none: for example, 0 courses hides the list.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mMmrlvList.onRefreshComplete();
				if (mUserCourseList.size() > 0) {
					layout_course_img.setVisibility(View.GONE);
					mMmrlvList.setVisibility(View.VISIBLE);
				} else {
					layout_course_img.setVisibility(View.VISIBLE);
					mMmrlvList.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void lazyLoad() {
	}

	public void loadData() {
		// Example: after page 1, a pull-up requests page 2. If page 2 is empty, mPage drops back
		// to 1, so the next pull-up asks for page 2 again.
		mPage++;
		// Unlike getcourse, this request sends the login API key, the page size, and the category
		// and keywords held in CommonValue.
		BaseApiClient.domycourselist(mApplication, mApplication.getLoginApiKey(), String.valueOf(mPage), String.valueOf(mPageSize), CommonValue.SEARCH_CATID, mUserInfo.user_id, CommonValue.SEARCH_KEYWORDS, "", "1", "",
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object t) {
						CourseEntity entity = (CourseEntity) t;
						switch (entity.status) {
						case 1:
							if (entity.data.size() > 0) {
								mUserCourseList.addAll(entity.data);
							} else {
								mPage--;
							}
							break;
						default:
							mPage--;
							break;
						}
						Message message = mHandler.obtainMessage(10, mUserCourseList);
						mHandler.sendMessage(message);
					}

					@Override
					public void onFailure(String strMsg) {
						dismissLoadingDialog();
						mPage--;
						mHandler.sendMessage(mHandler.obtainMessage(10, mUserCourseList));
					}

					@Override
					public void onError(Exception e) {
						mPage--;
						mHandler.sendMessage(mHandler.obtainMessage(10, mUserCourseList));
					}

				});
	}

	@Override
	public void doSearch() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row index is one less than position, since the pull-to-refresh ListView's header row
		// comes first; position 1 maps to index 0. coursetype must be non-null for the equals
		// test.
		CourseInfo d = mUserCourseList.get(position - 1);
		if (!d.coursetype.equals("0")) {
			// This local UserInfo hides the field of the same name, so the fragment's own
			// mUserInfo stays unchanged. Both branches copy the same fields.
			UserInfo mUserInfo = new UserInfo();
			mUserInfo.user_id = d.user_id;
			mUserInfo.realname = d.realname;
			mUserInfo.user_info = d.user_info;
			mUserInfo.usertype = d.usertype;
			mUserInfo.schoolid = d.schoolid;
			mUserInfo.schoolname = d.schoolname;
			mUserInfo.guid = d.guid;
			mUserInfo.tage = d.tage;
			mUserInfo.unitprice = d.unitprice;
			mUserInfo.IDcard = d.IDcard;
			mUserInfo.want_teach = d.want_teach;
			mUserInfo.teach_catid = d.teach_catid;
			mUserInfo.student_num = d.student_num;
			mUserInfo.totalhour_num = d.totalhour_num;
			Intent intent = new Intent(mApplication, EduFragmentPublicDetail.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("UserInfo", mUserInfo);
			mBundle.putSerializable("course_type", "");
			mBundle.putSerializable("CourseInfo", d);
			intent.putExtras(mBundle);
			startActivity(intent);
		} else {
			UserInfo mUserInfo = new UserInfo();
			mUserInfo.user_id = d.user_id;
			mUserInfo.realname = d.realname;
			mUserInfo.user_info = d.user_info;
			mUserInfo.usertype = d.usertype;
			mUserInfo.schoolid = d.schoolid;
			mUserInfo.schoolname = d.schoolname;
			mUserInfo.guid = d.guid;
			mUserInfo.tage = d.tage;
			mUserInfo.unitprice = d.unitprice;
			mUserInfo.IDcard = d.IDcard;
			mUserInfo.want_teach = d.want_teach;
			mUserInfo.teach_catid = d.teach_catid;
			mUserInfo.student_num = d.student_num;
			mUserInfo.totalhour_num = d.totalhour_num;
			Intent intent = new Intent(mApplication, EduFragmentPublicDetail.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("UserInfo", mUserInfo);
			// The branches differ only here: courses whose coursetype is "0" pass "1v1" as
			// course_type, and all others pass an empty string.
			mBundle.putSerializable("course_type", "1v1");// 1V1
			mBundle.putSerializable("CourseInfo", d);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}

}
