/*
 * Shows the signed-in user's course list, fetched page by page through
 * BaseApiClient.domycourselist with the type argument "2", in a pull-to-refresh list. Pulling down
 * empties the list and reloads page 1 through getcourse. Pulling up appends the next page through
 * loadData. Every load ends by posting message 10 to mHandler, which refreshes the adapter, stops
 * the refresh spinner and swaps between the list and the empty layout. Row buttons check the
 * course with dochecksaveproduct before opening the edit screen or deleting it, and tapping a row
 * clears its reminder and opens the detail screen.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApiClient.ClientCallback;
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

public class SpaceMyCourseDianBoActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private PullToRefreshListView mMmrlvList;
	private RelativeLayout layout_course;
	/**
	 * Holds the rows shown in the list. getcourse replaces this reference with each first-page
	 * response, and loadData appends to it, so the adapter and the handler must always see the
	 * current object.
	 */
	private List<CourseInfo> mPublicCourseListDianbo = new ArrayList<CourseInfo>();
	private SpaceMyCourseListAdapter mAdapter;
	/**
	 * Last page requested. It starts at 1, loadData raises it before each request, and it is
	 * lowered again when that page comes back empty or fails.
	 */
	private int mPage = 1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse);
		// Views must be found before initEvents attaches listeners to them, and init then starts
		// the first load.
		this.initViews();
		this.initEvents();
		this.init();

	}

	public void onPause() {
		// Forwards the pause to the Umeng analytics session, which pairs with the onResume call
		// below.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void initViews() {
		mMmrlvList = (PullToRefreshListView) this
				.findViewById(R.id.mycourse_list);
		layout_course=(RelativeLayout) this.findViewById(R.id.layout_course);
	}

	@Override
	protected void initEvents() {

		mMmrlvList.setOnItemClickListener(this);
		mMmrlvList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Builds the abbreviated date and time text for the pull header's last-updated
				// label.
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				onFilterData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData();
			}

		});
	}

	protected void init() {
		getcourse();
	}
	/**
	 * 加载我的点播课程列表
	 * 
	 */
	private void getcourse() {
		initProgressDialog("正在加载,请稍等...", true);
		// Positional arguments match loadData's call. Only the page number changes between the two
		// requests.
		BaseApiClient.domycourselist(mApplication,
				String.valueOf(""),
				String.valueOf(mPage), "", "",
				mApplication.getLoginUid(), "", "2", "",
				"", new ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						close();
						CourseEntity entity = (CourseEntity) data;
						switch (entity.status) {
						case 1:

							// Replaces the list with the response and builds a new adapter on it.
							// A status other than 1 keeps the old list and adapter.
							mPublicCourseListDianbo = entity.data;
							mAdapter = new SpaceMyCourseListAdapter(
									mApplication, SpaceMyCourseDianBoActivity.this,
									mPublicCourseListDianbo);
							// Row buttons are expected to carry their CourseInfo as the view tag,
							// which both listeners read back.
							mAdapter.setOnClickListenerDelete(deleteOnClickListener);
							mAdapter.setOnClickListenerUpdate(updateOnClickListener);
							
							mMmrlvList.setAdapter(mAdapter);							
							break;

						default:
							close();
							break;
						}

						// The list is attached as the message object, but the handler only reads
						// the field, so success and failure end the same way.
						Message message = mHandler.obtainMessage(10,
								mPublicCourseListDianbo);
						mHandler.sendMessage(message);
					}

					@Override
					public void onFailure(String message) {
						
						close();
						mHandler.sendEmptyMessage(10);
					}

					@Override
					public void onError(Exception e) {
						close();
						mHandler.sendEmptyMessage(10);
					}
				});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// 刷新列表并切换空白提示
			case 10:
				// On a failed first load the adapter may never have been created, hence the null
				// check.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mMmrlvList.onRefreshComplete();
				// An empty list hides the list view and shows layout_course instead.
				if(mPublicCourseListDianbo.size()>0){
				layout_course.setVisibility(View.GONE);
				mMmrlvList.setVisibility(View.VISIBLE);
				}else{
					layout_course.setVisibility(View.VISIBLE);
					mMmrlvList.setVisibility(View.GONE);
				}
				break;
				

			default:
				break;

			}
		};
	};

	private void onFilterData() {

		// Clears the current list before the new request. getcourse later swaps in a fresh list
		// from the response.
		if (mPublicCourseListDianbo.size() > 0) {
			mPublicCourseListDianbo.clear();
		}
		// Detaching the adapter keeps the cleared rows from being drawn while page 1 loads.
		mMmrlvList.setAdapter(null);
		mPage = 1;
		getcourse();
	}

	
	public void loadData() {
		// Raises the page before the request. For example, with mPage at 2 this asks for page 3,
		// and an empty or failed reply sets it back to 2 so the next pull retries page 3.
		mPage = mPage + 1;
		BaseApiClient.domycourselist(mApplication,
				String.valueOf(""),
				String.valueOf(mPage), "", "",
				mApplication.getLoginUid(), "", "2", "",
				"", new ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						CourseEntity entity = (CourseEntity) data;
						switch (entity.status) {
						case 1:
							if (entity.data.size() > 0) {
								// Appends to the same list object the adapter holds, so
								// notifyDataSetChanged in the handler shows the new rows.
								mPublicCourseListDianbo.addAll(entity.data);
							} else 
							{
								mPage = mPage - 1;
							}
							break;
						default:
							break;
						}
						Message message = mHandler.obtainMessage(10,
								mPublicCourseListDianbo);
						mHandler.sendMessage(message);
					}

					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						mPage = mPage - 1;
						mHandler.sendEmptyMessage(10);
					}

					@Override
					public void onError(Exception e) {
						dismissLoadingDialog();
						mPage = mPage - 1;
						mHandler.sendEmptyMessage(10);
					}
				});

	}

	/**
	 * 删除该课程的提醒，成功后清空缓存并重新加载
	 * 
	 */
	public void dodel_remind(String courseid) {
		// Sends the login uid, the fixed type "5", the API key and the course id. Failures are
		// silently ignored.
		BaseApiClient.dodel_remind(mApplication, mApplication.getLoginUid(), "5",
				mApplication.getLoginApiKey(), courseid, new ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						CommonEntity entity = (CommonEntity) data;
						switch (entity.status) {
						case 1:
							ACache mACache = ACache.get(mApplication);
							// On success it wipes the whole ACache, not only this course's entry,
							// and reloads page 1.
							mACache.clear();
							mPage = 1;
							getcourse();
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
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pulled list's position counts one ahead of the list index, so row position 1 reads
		// element 0.
		CourseInfo courseInfo =mPublicCourseListDianbo.get(position - 1);
		// Copies the teacher fields from the course into a UserInfo, which is passed to the detail
		// screen with the course.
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
		CommonValue.WEIBO_STATUS = position;
		// The reminder request runs asynchronously, and the detail screen starts right away
		// without waiting for it.
		dodel_remind(courseInfo.id);
		Intent intent = new Intent(mApplication, EduFragmentPublicDetail.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("UserInfo", mUserInfo);
		mBundle.putSerializable("CourseInfo", courseInfo);

		intent.putExtras(mBundle);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clears on btn_back close the activity. Other ids are ignored.
		case R.id.btn_back: // 返回键事件
			finish();
			break;
		
		
		}
		
	}
	/**
	 * 监听器，用于修改课程
	 */
	public OnClickListener updateOnClickListener=new OnClickListener(){

		@Override
		public void onClick(View v) {
			// Uses the CourseInfo the adapter placed in the tapped button's tag.
			final CourseInfo course= (CourseInfo)v.getTag();
			BaseApiClient.dochecksaveproduct(mApplication, mApplication.getLoginUid(),course.id , mApplication.getLoginApiKey(),
					new ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							
							CheckSavepProductEntity entity = (CheckSavepProductEntity) data;
							switch (entity.status) {
							case 1:
								// Registers this activity in the application's activities list
								// before opening the edit screen.
								mApplication.activities.add(SpaceMyCourseDianBoActivity.this);
								Intent intent = new Intent(SpaceMyCourseDianBoActivity.this,
										SpaceMyCourseDianBoUpdateActivity.class);
								Bundle mBundle = new Bundle();
								mBundle.putSerializable("courseInfo",course);
								// The edit screen receives the course and the type string
								// "dianbo".
								mBundle.putString("coursetype", "dianbo");
								intent.putExtras(mBundle);
								startActivity(intent);
								break;
							case -1:
								// Status -1 shows the "already has orders" toast and then drops
								// into default, which does nothing more.
								showCustomToast("该讲座已有订单，不能修改");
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
		
	};
	/**
	 * 监听器，用于取消课程
	 */
	public OnClickListener deleteOnClickListener=new OnClickListener(){

		@Override
		public void onClick(View v) {
			final CourseInfo course= (CourseInfo)v.getTag();
			BaseApiClient.dochecksaveproduct(mApplication, mApplication.getLoginUid(),course.id , mApplication.getLoginApiKey(),
					new ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							
							CheckSavepProductEntity entity = (CheckSavepProductEntity) data;
							switch (entity.status) {
							case 1:
								// Deletion only runs after the check returns status 1. Its result
								// message is toasted either way, and success reloads page 1.
								BaseApiClient.dodelcourse(mApplication, mApplication.getLoginApiKey(),
										mApplication.getLoginUid(),course.id,
										new ClientCallback() {

											@Override
											public void onSuccess(Object data) {
												CourseEntity entity = (CourseEntity) data;
												switch (entity.status) {
												case 1:
													showCustomToast(entity.msg);
													// Resets paging so that getcourse replaces the list
													// with a fresh first page.
													mPage = 1;
													getcourse();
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
		
	};
	
}
