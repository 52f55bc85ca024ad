/*
 * Shows the user's orders for one study mode in a pull-to-refresh list, fetched page by page
 * through BaseApiClient.getdokblogslist. Every network callback updates the shared
 * WaitStudyListInfos list (and mPage when paging) and then posts message 10 to mHandler. That
 * handler refreshes the adapter, stops the refresh animation and switches between the list and an
 * empty-state image. Buttons in each row go to three listeners: one opens booking, one opens the
 * order detail, and one starts a chat, a live meeting or video playback depending on the order's
 * coursetype. onCreate runs initViews before init because the first fetch's callbacks touch
 * mOrderList and order_img.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.MeWaitStudyOrderAdapter;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.LiveInfo;
import com.dorbedor.stock.entity.OrderDteailEntity;
import com.dorbedor.stock.entity.OrderListEntity;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.entity.VideoInfo;
import com.dorbedor.stock.mediaplayer.VideoPlayerActivity;
import com.dorbedor.stock.meet.MeetActivity;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.service.DorbedorService;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeWaitStudyOrderActivty extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView mOrderList;
	private MeWaitStudyOrderAdapter mAdpater;
	// 视频
	private List<VideoInfo> mVideosList = new ArrayList<VideoInfo>();
	// 当前页面
	private int mPage = 1;
	/**
	 * Binder taken from the application in init. It can still be null there, so
	 * updateClickListener tries to fetch it again before use.
	 */
	private DorbedorService.KanBinder mKanService;
	private ImageView order_img;
	/**
	 * Backs the list and decides the empty state. getlive replaces the reference with the server's
	 * page, loadDate appends to it, and onFilterData clears it. Message 10 reads this field rather
	 * than msg.obj.
	 */
	private List<OrderListInfo> WaitStudyListInfos = new ArrayList<OrderListInfo>();
	/**
	 * Filled by the video branch's order-detail request and read later by message 13 to build the
	 * player intent.
	 */
	private OrderListInfo orderDetailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_order);

		initViews();
		initEvents();
		init();

	}

	@Override
	public void onClick(View arg0) {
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

	/**
	 * 初始化
	 */
	public void init() {
		if (mApplication.getKanBinder() != null) {
			mKanService = mApplication.getKanBinder();
		}
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws. If "orderModetype" holds the key's own text, mode "1" is chosen; any other
		// value, or none, selects "2".
		studyIntent = getIntent().getExtras().getString("orderModetype");
		if (studyIntent != null&&studyIntent.equals("orderModetype")) {
			modetype = "1";
		}else {
			modetype = "2";
		}
		// 获取当前课程数据
		getlive();

	}

	/**
	 * 获取当前课程数据
	 */
	private void getlive() {
		//modetype 学习方式
		BaseApiClient.getdokblogslist(mApplication,
				mApplication.getLoginApiKey(), "", String.valueOf(mPage),
				mApplication.getLoginUid(), "", "", "0", "", "", modetype,"",
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						OrderListEntity entity = (OrderListEntity) data;
						// Only status 1 replaces the list and builds a fresh adapter with all
						// three row listeners. Any other status keeps the current data but still
						// posts 10 below, so the pull-to-refresh spinner always stops.
						switch (entity.status) {
						case 1:
							WaitStudyListInfos = entity.data;
							mAdpater = new MeWaitStudyOrderAdapter(mApplication,
									mApplication,WaitStudyListInfos);
							mAdpater.setOnClickListener(updateClickListener);
							mAdpater.setOnClickListenerDetail(detailClickListener);
							mAdpater.setOnClickListenerYueke(yuekOnClickListener);
							mOrderList.setAdapter(mAdpater);
							break;
						}
						// 10: 刷新列表
						Message _Msg = mHandler.obtainMessage(
								10,
								WaitStudyListInfos);
						mHandler.sendMessage(_Msg);

					}

					@Override
					public void onFailure(String message) {

						dismissLoadingDialog();
						showCustomToast(message);
						// Posted without the list as obj; that is enough because the handler reads
						// the field.
						mHandler.sendEmptyMessage(10);

					}

					@Override
					public void onError(Exception e) {
						dismissLoadingDialog();
						mHandler.sendEmptyMessage(10);
					}
				});
	}

	/**
	 * Takes the order from the clicked view's tag and copies its course and teacher fields into
	 * new CourseInfo and UserInfo objects. It passes these to UserTabFirstYueKe together with the
	 * order, about_class as "number" and the order id as "newid". It then finishes this screen, so
	 * Back does not return here.
	 */
	public View.OnClickListener yuekOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			OrderListInfo d = (OrderListInfo) arg0.getTag();
			Intent intent = new Intent(MeWaitStudyOrderActivty.this,
					UserTabFirstYueKe.class);

			Bundle bundle = new Bundle();
			UserInfo userInfo = new UserInfo();
			CourseInfo courseInfo = new CourseInfo();
			courseInfo.id = d.courseid;
			// 课程id
			courseInfo.realname = d.realname;
			courseInfo.user_name = d.user_name;
			userInfo.user_id = d.seller_id;
			userInfo.user_head = d.user_head;
			userInfo.guid = d.guid;
			bundle.putSerializable("mUserInfo", userInfo);
			bundle.putSerializable("courseInfo", courseInfo);
			bundle.putSerializable("orderInfo", d);
			bundle.putString("product_id", d.product_id);
			bundle.putString("number", d.about_class);
			bundle.putString("newid", d.id);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();

		}
	};
	/**
	 * Hands the tagged order unchanged to MeOrderDetailActivity and keeps this screen open.
	 */
	public View.OnClickListener detailClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			OrderListInfo d = (OrderListInfo) arg0.getTag();
			Intent mIntent = new Intent(MeWaitStudyOrderActivty.this,MeOrderDetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("orderInfo", d);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			
		}
	};

	/**
	 * Set once in init and sent as the study-mode argument in both the first-page and next-page
	 * requests.
	 */
	String modetype = "";
	String studyIntent = "";
	/**
	 * Last order clicked in updateClickListener. It is kept in a field because the async callbacks
	 * and message 13 read it after onClick returns, and a second click before they run replaces
	 * it.
	 */
	OrderListInfo d = null;
	/**
	 * Chooses by coursetype: "0" opens a chat, "1" a live meeting, "2" video playback; no other
	 * value starts anything. coursetype must be non-null or equals throws.
	 */
	public View.OnClickListener updateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			d = (OrderListInfo) arg0.getTag();
			if (d.coursetype.equals("0")) {
				// The chat opens only after addFriend with the seller succeeds.
				BaseApiClient.addFriend(mApplication,
						mApplication.getLoginApiKey(),
						mApplication.getLoginUid(), d.seller_id,
						new BaseApiClient.ClientCallback() {
							@Override
							public void onSuccess(Object data) {
								// Falls back to the application's binder if init found none; if it
								// is still null, the native accept is skipped and the chat still
								// opens.
								if (mKanService == null) {
									mKanService = mApplication.getKanBinder();
								}
								if (mKanService != null) {
									mKanService.nativeAcceptFriend(StringUtils
											.toInt(d.user_id));
								}
								CommonEntity entity = (CommonEntity) data;
								FriendInfo f = new FriendInfo();
								// 讲课方式
								if (!d.modetype.equals("2")) {
									f.friendid = d.user_id;
									f.realname = d.studentName;
								} else {
									f.friendid = d.seller_id;
									f.realname = d.realname;
								}

								f.user_head = d.user_head;
								f.user_id = mApplication.getLoginUid();
								f.user_name = d.user_name;
								f.guid = d.guid;
								// A non-numeric guid puts a fixed non-empty value in the shared
								// CommonValue.CHAT_MESSAGE before ChatActivity starts; a numeric
								// guid clears it.
								if (!StringUtils.isNumeric(f.guid)) {
									CommonValue.CHAT_MESSAGE = "12341234";
								} else {
									CommonValue.CHAT_MESSAGE = "";
								}

								Intent mIntent = new Intent(mApplication,
										ChatActivity.class);
								Bundle mBundle = new Bundle();
								mBundle.putSerializable("UserInfo", f);
								mIntent.putExtras(mBundle);
								startActivity(mIntent);
								switch (entity.status) {
								}
							}

							@Override
							public void onFailure(String message) {
							}

							@Override
							public void onError(Exception e) {
							}
						});
			} else if (d.coursetype.equals("1")) {
				LiveInfo mLiveInfo = new LiveInfo();
				// User type "0" joins the order's curr_groupid, any other type its mygroupid.
				// courseInfo.groupid below always uses curr_groupid.
				if (mApplication.getUserType().equals("0")) {
					mLiveInfo.groupid = d.curr_groupid;
				} else {
					mLiveInfo.groupid = d.mygroupid;
				}
				mLiveInfo.date_end = d.date_end;
				mLiveInfo.date_start = d.date_start;
				mLiveInfo.groupname = d.productname;
				mLiveInfo.memberid = d.user_id;

				CourseInfo courseInfo = new CourseInfo();
				courseInfo.coursename = d.coursename;
				courseInfo.course_info = d.course_info;
				// 课程id
				courseInfo.id = d.courseid;
				courseInfo.seller_id = d.seller_id;
				courseInfo.realname = d.realname;
				courseInfo.groupid = d.curr_groupid;
				Intent intent = new Intent(mApplication, MeetActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("LiveInfo", mLiveInfo);
				mBundle.putSerializable("courseInfo", courseInfo);
				mBundle.putInt("AudioVideo", 0x111);
				// REORDER_TO_FRONT brings an already running MeetActivity to the front instead of
				// stacking a second one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtras(mBundle);
				startActivity(intent);
			} else if (d.coursetype.equals("2")) {
				// A videoid that is empty or "0" means there is nothing to play, so no detail
				// request is made.
				if (StringUtils.isEmpty(d.videoid) || d.videoid.equals("0")) {
					showCustomToast("没有直播或者点播数据");

				} else {

					// Status 1 stores the detail and defers playback to message 13 on the handler;
					// other statuses show the server's msg.
					BaseApiClient.getdoorderDetail(mApplication, d.order_id,
							d.modetype, new BaseApiClient.ClientCallback() {

								@Override
								public void onSuccess(Object data) {

									OrderDteailEntity entity = (OrderDteailEntity) data;
									switch (entity.status) {
									case 1:

										orderDetailInfo = entity.data;
										// 13: 播放视频
										Message _Msg = mHandler
												.obtainMessage(
														13,
														orderDetailInfo);
										mHandler.sendMessage(_Msg);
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

								}
							});
				}
			}
		}
	};

	/**
	 * The no-argument constructor binds the handler to the thread that builds the activity.
	 * Network callbacks post here so that view changes run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 10:
				if (mAdpater != null) {
					mAdpater.notifyDataSetChanged();
				}
				mOrderList.onRefreshComplete();
				// With an empty list, the image shows in place of the list, for example after a
				// failed first fetch or a pull-down whose reload returned nothing.
				if(WaitStudyListInfos.size() > 0){
					order_img.setVisibility(View.GONE);
					mOrderList.setVisibility(View.VISIBLE);
				}else {
					order_img.setVisibility(View.VISIBLE);
					mOrderList.setVisibility(View.GONE);
				}
				break;
			case 13:

				// Playback needs a logged-in user; otherwise only LoginActivity opens and the
				// video is not retried afterwards.
				if (!mApplication.isLogin()) {
					Intent intent = new Intent(MeWaitStudyOrderActivty.this, LoginActivity.class);
					startActivity(intent);
				} else {

					if (orderDetailInfo != null && orderDetailInfo.course_product != null) {
						Intent intent = new Intent(mApplication,
								VideoPlayerActivity.class);
						// The title and QR fields come from the clicked order d, while the
						// playlist comes from the fetched detail. course_product must be
						// Serializable at runtime for the cast to hold.
						CourseProductInfo info = new CourseProductInfo();
						info.video_info = d.video_info;
						info.video_QR_code = d.video_QR_code;
						intent.putExtra("videoCode", "11100");
						intent.putExtra("mCourseProductInfoList", (Serializable) orderDetailInfo.course_product);
						intent.putExtra("courseProductInfo", info);
						startActivity(intent);
					}else{
						showCustomToast("没有视频地址");
					}
				}

				break;
			default:
				break;
			}
		}

		;
	};

	/**
	 * Pull-down reset: empties the list, detaches the adapter and restarts at page 1. Until
	 * getlive succeeds and builds a new adapter, message 10 finds mAdpater non-null but detached.
	 */
	private void onFilterData() {
		if (WaitStudyListInfos.size() > 0) {
			WaitStudyListInfos.clear();
		}
		mOrderList.setAdapter(null);
		mPage = 1;
		getlive();
	}

	protected void initViews() {
		mOrderList = (PullToRefreshListView) findViewById(R.id.me_order_list);
		order_img = (ImageView) findViewById(R.id.order_img);
	}

	/**
	 * Row taps do nothing here; the adapter's buttons handle actions. Pulling down reloads page 1
	 * and pulling up appends the next page.
	 */
	protected void initEvents() {

		// 设置item事件
		mOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
		// 为list view添加刷新事件
		mOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Abbreviated current date and time, shown as the list's last-updated label.
				String label = DateUtils
						.formatDateTime(
								mApplication,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				onFilterData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadDate();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {


	}

	/**
	 * Advances mPage before the request and steps it back on an empty page, failure or error, so
	 * the next pull-up asks for the same page again. For example, with page 3 loaded, a pull-up
	 * requests 4; if 4 comes back empty, mPage returns to 3 and the next pull-up requests 4 again.
	 */
	public void loadDate() {

		mPage = mPage + 1;
		BaseApiClient.getdokblogslist(mApplication,
				mApplication.getLoginApiKey(), "", String.valueOf(mPage),
				mApplication.getLoginUid(), "", "", "0", "", "",modetype,"",
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						OrderListEntity entity = (OrderListEntity) data;
						switch (entity.status) {
						case 1:
							if(entity.data.size() > 0){
								// Appends to the same list object, so the rows already shown keep
								// their positions.
								WaitStudyListInfos.addAll(entity.data);
							}else {
								mPage = mPage - 1;
							}
							break;
						}
						Message _Msg = mHandler
								.obtainMessage(
										10,
										WaitStudyListInfos);
						mHandler.sendMessage(_Msg);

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

}
