/*
 * Shows a paged list of courses for the logged-in user in a pull-to-refresh list, fetched through
 * BaseApiClient.domycourselist. getcourse loads page 1 and replaces the list, pull-down clears and
 * reloads it, and pull-up (loadData) appends the next page; mPage and mPublicCourseListZhibo are
 * the state these paths share. Every load callback posts message 10 to mHandler, which refreshes
 * the adapter, ends the refresh animation and switches between the list and the empty layout.
 * Tapping a row calls dodel_remind and opens a detail screen, while the adapter's edit and delete
 * buttons first ask dochecksaveproduct whether the course may change.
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

public class SpaceMyCourseZhiBoActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private PullToRefreshListView	mMmrlvList;
	private SpaceMyCourseListAdapter mAdapter;
	/**
	 * getcourse replaces this reference with the server's page-1 list and builds a new adapter on
	 * it; loadData appends later pages to whichever list is current, and message 10 then calls
	 * notifyDataSetChanged.
	 */
	private List<CourseInfo> mPublicCourseListZhibo = new ArrayList<CourseInfo>();
	private RelativeLayout layout_course;
	/**
	 * One-based number of the most recently requested page; loadData rolls it back when a
	 * next-page request yields nothing.
	 */
	private int mPage = 1; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse);

		initViews();
		initEvents();
		// Loading starts only after views and listeners exist, because the callbacks touch
		// mMmrlvList and layout_course.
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
		mMmrlvList = (PullToRefreshListView)findViewById(R.id.mycourse_list);
		layout_course = (RelativeLayout)findViewById(R.id.layout_course);
	}

	@Override
	protected void initEvents() {
		mMmrlvList.setOnItemClickListener(this);
		mMmrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Abbreviated date and time of this pull, shown as the last-updated label in the
				// pull-down header.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// A pull-down discards everything loaded so far and starts again from page 1.
				onFilterData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				loadData();
			}
		});
	}

	protected void init() {
		getcourse();
	}

 
    	
    /**
     * Resets to page 1 and shows a progress dialog; status 1 replaces the list and adapter, any
     * other status keeps the previous list, and every outcome still posts message 10 so the
     * refresh animation ends.
     */
    private void getcourse() {
    	mPage = 1;
    	initProgressDialog("正在加载,请稍等...", true);
    	BaseApiClient.domycourselist(mApplication, "", String.valueOf(mPage), "", "", mApplication.getLoginUid(), "", "1", "", "", new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				close();
				CourseEntity entity = (CourseEntity)data;
				switch (entity.status) {
				case 1:
					mPublicCourseListZhibo = entity.data;
					mAdapter = new SpaceMyCourseListAdapter(mApplication, SpaceMyCourseZhiBoActivity.this, mPublicCourseListZhibo);
					mAdapter.setOnClickListenerDelete(deleteOnClickListener);
					mAdapter.setOnClickListenerUpdate(updateOnClickListener);
					mMmrlvList.setAdapter(mAdapter);
					break;

				default:
					close();
					break;
				}
				// The list rides along as msg.obj, but the handler reads the field directly.
				Message message = mHandler.obtainMessage(10, mPublicCourseListZhibo);
				mHandler.sendMessage(message);
			}
			
			@Override
			public void onFailure(String message) {
				close();
				// An empty message 10 still ends the pull animation; if onFilterData had just
				// cleared the list, the empty layout appears.
				mHandler.sendEmptyMessage(10);
			}
			
			@Override
			public void onError(Exception e) {
				close();
				mHandler.sendEmptyMessage(10);
			}
		});
    	
    }
    
	/**
	 * The list is cleared in place and the adapter detached so stale rows are not shown while page
	 * 1 reloads.
	 */
	private void onFilterData() {
		if (mPublicCourseListZhibo.size() > 0) {
			mPublicCourseListZhibo.clear();
		}
		
		mMmrlvList.setAdapter(null);
		mPage = 1;
		getcourse();
	}

	public void loadData() {
		// The page number is advanced before the request; a failure or an empty successful page undoes it.
		mPage ++;
		BaseApiClient.domycourselist(mApplication, "", String.valueOf(mPage), "", "", mApplication.getLoginUid(), "", "1", "", "", new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				dismissLoadingDialog();
				CourseEntity entity = (CourseEntity)data;
				switch (entity.status) {
				case 1:
					// An empty page means there is no more data. For example, after pages 1 and 2
					// mPage becomes 3; an empty reply drops it back to 2, so the next pull-up asks
					// for page 3 again.
					if (entity.data.size()>0) {
						mPublicCourseListZhibo.addAll(entity.data);
					}else {
						mPage --;
					}
					break;

				default:
					break;
				}
				Message message = mHandler.obtainMessage(10, mPublicCourseListZhibo);
				mHandler.sendMessage(message);
			}
			
			@Override
			public void onFailure(String message) {
				dismissLoadingDialog();
				mPage --;
				mHandler.sendEmptyMessage(10);
			}
			
			@Override
			public void onError(Exception e) {
				// Same rollback as onFailure, so a failed page is retried by the next pull-up.
				mPage --;
				mHandler.sendEmptyMessage(10);
			}
		});
	}
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views.
     */
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// mAdapter stays null until the first successful page-1 load, so a failed first
				// load only updates visibility.
				if (mAdapter!=null) {
					mAdapter.notifyDataSetChanged();
				}
				mMmrlvList.onRefreshComplete();
				// An empty list hides the list view and shows layout_course in its place.
				if (mPublicCourseListZhibo.size()>0) {
					layout_course.setVisibility(View.GONE);
					mMmrlvList.setVisibility(View.VISIBLE);
				}else {
					layout_course.setVisibility(View.VISIBLE);
					mMmrlvList.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Sends the course id with a fixed type value of "4"; on status 1 it clears the whole ACache
	 * and reloads page 1, and a failure changes nothing.
	 */
	public void dodel_remind(final String courseid){
		BaseApiClient.dodel_remind(mApplication, mApplication.getLoginUid(),
				4 + "", mApplication.getLoginApiKey(), courseid,
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						CommonEntity entity = (CommonEntity) data;
						switch (entity.status) {
						case 1:
							ACache mACache = ACache.get(mApplication);
						
								mACache.clear();
							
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
		// The position counts a header row ahead of the data, so position 1 maps to index 0 of
		// mPublicCourseListZhibo.
		CourseInfo courseInfo = mPublicCourseListZhibo.get(position - 1);
		// Builds a UserInfo from the owner fields carried on the course so the detail screen
		// receives both objects.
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
		// Stores the raw, header-inclusive position in a shared static field.
		CommonValue.WEIBO_STATUS = position;
		// dodel_remind is asynchronous, so the detail screen opens without waiting for its result
		// or for the reload it may trigger.
		dodel_remind(courseInfo.id);
		Intent intent = new Intent(mApplication, EduFragmentPublicDetail.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("UserInfo", mUserInfo);
		mBundle.putSerializable("CourseInfo", courseInfo);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	/**
	 * 课程
	 */
	public View.OnClickListener updateOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The adapter attaches the row's CourseInfo to the button as its tag.
			final CourseInfo courseInfo = (CourseInfo) v.getTag();
			BaseApiClient.dochecksaveproduct(mApplication, mApplication.getLoginUid(), courseInfo.id, mApplication.getLoginApiKey(), new BaseApiClient.ClientCallback() {

				@Override
				public void onSuccess(Object data) {
					CheckSavepProductEntity entity = (CheckSavepProductEntity) data;
					switch (entity.status) {
					// Status -1 blocks editing because the course already has orders; only status
					// 1 opens the update screen.
					case -1:
						showCustomToast("该讲座已有订单，不能修改");
						break;
					case 1:
						// Registers this activity in the application's activity list before the
						// update screen is opened.
						mApplication.activities.add(SpaceMyCourseZhiBoActivity.this);
						Intent intent = new Intent(SpaceMyCourseZhiBoActivity.this, SpaceMyCourseZhiBoUpdateActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("courseInfo", courseInfo);
						intent.putExtras(mBundle);
						startActivity(intent);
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
	};
	public View.OnClickListener deleteOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Deletion takes two requests: the order check, then dodelcourse only when the check
			// returns status 1.
			final CourseInfo courseInfo = (CourseInfo) v.getTag();
			BaseApiClient.dochecksaveproduct(mApplication, mApplication.getLoginUid(), courseInfo.id, mApplication.getLoginApiKey(), new BaseApiClient.ClientCallback() {

				@Override
				public void onSuccess(Object data) {
					CheckSavepProductEntity entity = (CheckSavepProductEntity) data;
					switch (entity.status) {
					case -1:
						showCustomToast("该讲座已有订单，不能删除");
						break;
					case 1:
						BaseApiClient.dodelcourse(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(), courseInfo.id, new BaseApiClient.ClientCallback() {
							
							@Override
							public void onSuccess(Object data) {
								CourseEntity entity = (CourseEntity) data;
								switch (entity.status) {
								case 1:
									// The server's message is shown on either outcome, and a
									// successful delete reloads page 1.
									showCustomToast(entity.msg);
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
