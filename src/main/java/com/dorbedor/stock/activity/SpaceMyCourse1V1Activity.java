/*
 * Shows the logged-in user's 1v1 courses in a pull-to-refresh list, loaded page by page from
 * domycourselist. onFilterData clears the list and resets to page 1 before getcourse replaces list
 * and adapter; pull-up runs loadData, which appends the next page. Both post LOAD_DATA_FINISH to
 * mHandler, which refreshes the adapter, ends the pull indicator and swaps between the list and
 * the empty layout. The edit and delete buttons in each row first ask dochecksaveproduct whether
 * the course may change, and a row tap clears its reminder and opens the course detail screen.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.SpaceMyCourseListAdapter;
import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.entity.CheckSavepProductEntity;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SpaceMyCourse1V1Activity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView mMmrlvList;

	/**
	 * getcourse replaces this reference while loadData appends to it; the adapter is built on the
	 * same list, so appended rows appear after notifyDataSetChanged.
	 */
	public List<CourseInfo> mPublicCourseList = new ArrayList<CourseInfo>();
	private SpaceMyCourseListAdapter mAdapter;

	/**
	 * Page number sent to the server, starting at 1; loadData rolls it back when a page is empty
	 * or fails.
	 */
	private int mPage = 1;

	private static final int LOAD_DATA_FINISH = 10;

	private static final int LOAD_VIDEO_DATA_FINISH = 11;

	private RelativeLayout layout_course;
	/**
	 * The button's tag carries the row's CourseInfo; status 1 registers this activity in
	 * mApplication.activities and opens the update screen, -1 refuses with a toast.
	 */
	public View.OnClickListener updateOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			final CourseInfo courseInfo = (CourseInfo) view.getTag();
			BaseApiClient.dochecksaveproduct(mApplication,
					mApplication.getLoginUid(), courseInfo.id,
					mApplication.getLoginApiKey(), new BaseApiClient.ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							CheckSavepProductEntity entity = (CheckSavepProductEntity) data;
							switch (entity.status) {
							case 1:
								mApplication.activities
										.add(SpaceMyCourse1V1Activity.this);
								Intent intent = new Intent(
										SpaceMyCourse1V1Activity.this,
										SpaceMyCourse1V1UpdateActivity.class);
								Bundle mBundle = new Bundle();
								mBundle.putSerializable("courseInfo",
										courseInfo);
								intent.putExtras(mBundle);
								startActivity(intent);
								break;
							case -1:
								showCustomToast("该讲座已有订单，不能修改");
								break;
							default:
								break;
							}
						}

						@Override
						public void onFailure(String message) {
							showCustomToast(message);
						}

						@Override
						public void onError(Exception e) {
							showCustomToast("网络异常,请稍后重试");
						}
					});
		}
	};
	/**
	 * Deletion takes two requests: the order check, then dodelcourse only on status 1; the
	 * server's msg is shown either way and a successful delete reloads from page 1.
	 */
	public View.OnClickListener deleteOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			final CourseInfo courseInfo = (CourseInfo) view.getTag();
			BaseApiClient.dochecksaveproduct(mApplication,
					mApplication.getLoginUid(), courseInfo.id,
					mApplication.getLoginApiKey(), new BaseApiClient.ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							CheckSavepProductEntity entity = (CheckSavepProductEntity) data;
							switch (entity.status) {
							case 1:
								BaseApiClient.dodelcourse(mApplication,
										mApplication.getLoginApiKey(),
										mApplication.getLoginUid(),
										courseInfo.id, new BaseApiClient.ClientCallback() {

											@Override
											public void onSuccess(Object data) {
												CourseEntity entity = (CourseEntity) data;
												switch (entity.status) {
												case 1:
													showCustomToast(entity.msg);
													onFilterData();
													break;
												default:
													showCustomToast(entity.msg);
													break;
												}
											}

											@Override
											public void onFailure(String message) {
											}

											@Override
											public void onError(Exception e) {
											}
										});
								break;
							case -1:
								showCustomToast("该讲座已有订单，不能删除");
								break;
							default:
								break;
							}
						}

						@Override
						public void onFailure(String message) {
							showCustomToast(message);
						}

						@Override
						public void onError(Exception e) {
							showCustomToast("网络异常,请稍后重试");
						}
					});
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (null != mAdapter) {
					mAdapter.notifyDataSetChanged();
				}

				// Completed on every finish message so the pull indicator stops even when no rows
				// arrived.
				mMmrlvList.onRefreshComplete();
				// An empty list hides the list view and shows layout_course instead.
				if (mPublicCourseList.size() > 0) {
					mMmrlvList.setVisibility(View.VISIBLE);
					layout_course.setVisibility(View.GONE);
				} else {
					layout_course.setVisibility(View.VISIBLE);
					mMmrlvList.setVisibility(View.GONE);
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse);
		initViews();
		initEvents();
		init();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		// Reset on pause, so onResume scrolls to 0 unless the value is changed again before the
		// screen returns.
		CommonValue.WEIBO_STATUS = 0;
		super.onPause();
	}

	@Override
	public void onResume() {
		// Scrolls the inner ListView to the position held in CommonValue.WEIBO_STATUS.
		mMmrlvList.getRefreshableView().setSelection(CommonValue.WEIBO_STATUS);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void initViews() {
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.mycourse_list);
		layout_course = (RelativeLayout) findViewById(R.id.layout_course);
	}

	@Override
	protected void initEvents() {
		mMmrlvList.setOnItemClickListener(this);

		mMmrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down discards loaded pages and restarts from page 1.
				onFilterData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
	}

	protected void init() {

		onFilterData();
	}

	private void getcourse() {
		initProgressDialog("正在加载,请稍等...", true);
		// Only the page number varies between calls; the login uid is passed along with fixed
		// values.
		BaseApiClient.domycourselist(mApplication, "", String.valueOf(mPage),
				"", "", mApplication.getLoginUid(), "", "0", "", "",
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						close();
						CourseEntity entity = (CourseEntity) data;
						switch (entity.status) {
						case 1:
							// The server's list replaces the current one and a new adapter is
							// built with the delete and update listeners attached.
							mPublicCourseList = entity.data;
							mAdapter = new SpaceMyCourseListAdapter(
									mApplication, SpaceMyCourse1V1Activity.this,
									mPublicCourseList);
							mAdapter.setOnClickListenerDelete(deleteOnClickListener);
							mAdapter.setOnClickListenerUpdate(updateOnClickListener);
							mMmrlvList.setAdapter(mAdapter);
							break;
						default:
							// A status other than 1 leaves the list empty, so the finish message
							// below shows the empty layout.
							close();
							break;
						}
						Message _Msg = null;
						_Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
								mPublicCourseList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						close();
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}

					@Override
					public void onError(Exception e) {
						close();
					}
				});
	}

	private void onFilterData() {
		// Old rows are dropped and the adapter detached before the new request, so nothing stale
		// shows while the first page loads.
		mPublicCourseList.clear();
		mMmrlvList.setAdapter(null);
		mPage = 1;
		getcourse();
	}

	public void loadData() {
		// Incremented before the request and decremented on an empty page, failure or error; if
		// page 3 comes back empty, mPage returns to 2 and the next pull asks for 3 again.
		mPage++;
		BaseApiClient.domycourselist(mApplication, "", String.valueOf(mPage),
				"", "", mApplication.getLoginUid(), "", "0", "", "",
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						SpaceMyCourse1V1Activity.this.dismissLoadingDialog();
						CourseEntity entity = (CourseEntity) data;
						switch (entity.status) {
						case 1:
							if (entity.data.size() > 0) {
								mPublicCourseList.addAll(entity.data);
							} else {
								mPage--;
							}
							break;
						default:
							break;
						}
						Message _Msg = null;
						_Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
								mPublicCourseList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						SpaceMyCourse1V1Activity.this.dismissLoadingDialog();
						mPage--;
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}

					@Override
					public void onError(Exception e) {
						SpaceMyCourse1V1Activity.this.dismissLoadingDialog();
						mPage--;
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}
				});
	}

	/**
	 * On status 1 the whole ACache is cleared and the list reloaded from page 1; other results are
	 * ignored.
	 */
	public void dodel_remind(String courseid) {
		BaseApiClient.dodel_remind(mApplication, mApplication.getLoginUid(),
				"3", mApplication.getLoginApiKey(), courseid,
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						CommonEntity entity = (CommonEntity) data;
						switch (entity.status) {
						case 1:
							ACache mACache = ACache.get(mApplication);
							mACache.clear();
							onFilterData();
							break;
						default:
							break;
						}
					}

					@Override
					public void onFailure(String message) {
					}

					@Override
					public void onError(Exception e) {
					}
				});
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 of the pull-to-refresh list is its header, so position 1 maps to index 0 of
		// mPublicCourseList.
		CourseInfo d = mPublicCourseList.get(arg2 - 1);
		// Teacher fields are copied from the course into a UserInfo for the detail screen.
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
		// The tapped position is stored before leaving, and the reminder request runs
		// asynchronously while the detail screen opens.
		CommonValue.WEIBO_STATUS = arg2;
		dodel_remind(d.id);
		Intent intent = new Intent(mApplication, EduFragmentPublicDetail.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("UserInfo", mUserInfo);
		mBundle.putSerializable("course_type", "1v1");
		mBundle.putSerializable("CourseInfo", d);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
