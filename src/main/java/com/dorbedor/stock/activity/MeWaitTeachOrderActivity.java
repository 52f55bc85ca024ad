/*
 * Shows the logged-in user's orders in a pull-to-refresh list, fetched page by page through
 * BaseApiClient.getdokblogslist with a mode taken from the launching intent. init loads page 1 and
 * builds a fresh adapter, and loadDate appends the next page into the same shared list. All three
 * callbacks of both loads post message 10 to mHandler, which refreshes the adapter, ends the
 * refresh animation and switches between the list and the empty-state image. The adapter's two
 * click listeners open an order detail screen or, depending on the order's coursetype, a chat, a
 * live meeting or a video player. The video path stores the fetched detail in orderDetailInfo and
 * currentOrderInfo before mHandler reads them under LOAD_VIDEO_DATA_FINISH.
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
import com.dorbedor.stock.adapter.MeWaitTeacheOrderAdapter;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.LiveInfo;
import com.dorbedor.stock.entity.OrderDteailEntity;
import com.dorbedor.stock.entity.OrderListEntity;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.mediaplayer.VideoPlayerActivity;
import com.dorbedor.stock.meet.MeetActivity;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.service.DorbedorService;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 等待辅导订单列表页面
 */
public class MeWaitTeachOrderActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView mMmrlvList;
	private MeWaitTeacheOrderAdapter mAdpater;
	private DorbedorService.KanBinder mKanService;
	/**
	 * Page number sent to the server, starting at 1; loadDate increments it before requesting and
	 * rolls it back on an empty page or failure, so it stays the last page actually loaded.
	 */
	private int mPage = 1;
	private ImageView order_img;
	/**
	 * Shared list behind the adapter: init replaces it with the server's page, loadDate appends to
	 * it, and mHandler reads its size to choose the empty state.
	 */
	private List<OrderListInfo> morderListInfos = new ArrayList<OrderListInfo>();
	/**
	 * Mode value sent with every list request, set to "1" or "2" in init.
	 */
	String modetype = "";
	String studyIntent = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_me_order);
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
	public void onClick(View v) {

	}

	public void init() {
		if (mApplication.getKanBinder() != null) {
			mKanService = mApplication.getKanBinder();
		}
		
		// Requires the launching intent to carry an extras bundle, since getExtras() returns null
		// when there are none.
		studyIntent = getIntent().getExtras().getString("orderModetype");
		// An extra "orderModetype" whose value is "orderModetype" gives mode "1"; a missing extra
		// or any other value gives "2".
		if(studyIntent != null&&studyIntent.equals("orderModetype")){
			modetype= "1";
		}else{
			modetype= "2";
		}
		
		// Requests page mPage (1 after a pull-down reset), passing empty strings for the filters
		// this screen does not use.
		BaseApiClient.getdokblogslist(mApplication,
				mApplication.getLoginApiKey(), "", String.valueOf(mPage),
				mApplication.getLoginUid(), "", "", "0", "", "",
				modetype, "", new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						OrderListEntity result = (OrderListEntity) data;
						switch (result.status) {
						case 1:
							// The list reference is replaced by the server's list, so later
							// loadDate calls append into result.data itself.
							morderListInfos = result.data;
							mAdpater =new MeWaitTeacheOrderAdapter(mApplication, mApplication, morderListInfos);
							mAdpater.setOnClickListenerUpdateStatus(updateStatusOnClockListener);
							mAdpater.setOnClickListenerDetail(detailOnClickListener);
							mMmrlvList.setAdapter(mAdpater);
							break;
						default:
							break;
						}
						// Posted whatever the status, so the refresh spinner always stops and the
						// empty state is re-evaluated.
						Message _Msg = mHandler.obtainMessage(10, morderListInfos);
						mHandler.sendMessage(_Msg);

					}

					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						showCustomToast(message);
						mHandler.sendMessage(mHandler.obtainMessage(10, morderListInfos));
					}

					@Override
					public void onError(Exception e) {
						dismissLoadingDialog();
						mHandler.sendMessage(mHandler.obtainMessage(10, morderListInfos));
					}
				});
	}

	/**
	 * Pull-down reset: empties the list, detaches the adapter, returns to page 1 and reloads
	 * through init, which installs a new adapter on success.
	 */
	private void onFilterData() {
		if (morderListInfos.size()>0) {
			morderListInfos.clear();
		}
		mMmrlvList.setAdapter(null);
		mPage = 1;

		init();
	}

	@Override
	protected void initViews() {
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.me_order_list);
		order_img = (ImageView) findViewById(R.id.order_img);
	}

	@Override
	protected void initEvents() {
		mMmrlvList.setOnItemClickListener(this);
		// OnRefreshListener2 gives separate callbacks, so pull-down resets the list and pull-up
		// loads the next page.
		mMmrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Builds an abbreviated date-and-time label for the current moment to show as the
				// last-updated text.
				String label = DateUtils.formatDateTime(mApplication,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 重置原始数据
				onFilterData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				loadDate();
			}

		});

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				if (mAdpater != null) {
					mAdpater.notifyDataSetChanged();
				}
				// Called for every load outcome, so the pull indicator never stays spinning.
				mMmrlvList.onRefreshComplete();
				if (morderListInfos.size()>0) {
					order_img.setVisibility(View.GONE);
					mMmrlvList.setVisibility(View.VISIBLE);
				}else{
					order_img.setVisibility(View.VISIBLE);
					mMmrlvList.setVisibility(View.GONE);
				}
				break;
				
			case LOAD_VIDEO_DATA_FINISH:
				// Needs both the fetched detail and its course_product list; the CourseProductInfo
				// passed alongside takes its video_info and video_QR_code from the tapped order,
				// not from the detail.
				if (orderDetailInfo != null&&orderDetailInfo.course_product != null) {
					Intent intent = new Intent(mApplication, VideoPlayerActivity.class);
					CourseProductInfo courseProduct = new CourseProductInfo();
					courseProduct.video_info = currentOrderInfo.video_info;
					courseProduct.video_QR_code = currentOrderInfo.video_QR_code;
					intent.putExtra("videoCode","11100");
					intent.putExtra("mCourseProductInfoList",(Serializable)orderDetailInfo.course_product);
					intent.putExtra("courseProductInfo", courseProduct);
					startActivity(intent);
					// Cleared after use, so a later message without fresh detail falls through to
					// the no-video toast.
					orderDetailInfo = null;
				}else{
					showCustomToast("没有视频地址");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public  void loadDate(){
		// Incremented first so the request asks for the next page. For example, with page 1 shown,
		// pull-up asks for page 2; if page 2 comes back empty, mPage returns to 1 and the next
		// pull-up asks for page 2 again.
		mPage++;
		BaseApiClient.getdokblogslist(mApplication,
				mApplication.getLoginApiKey(), "", String.valueOf(mPage),
				mApplication.getLoginUid(), "", "", "0", "", "",
				modetype, "", new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						OrderListEntity result = (OrderListEntity) data;
						switch (result.status) {
						case 1:
							// A successful response with no rows is treated as the end of the
							// list.
							if (result.data.size() > 0) {
								morderListInfos.addAll( result.data);
							}else{
								mPage--;
							}
							break;
						default:
							mPage--;
							break;
						}
						Message _Msg = mHandler.obtainMessage(10, morderListInfos);
						mHandler.sendMessage(_Msg);

					}

					@Override
					public void onFailure(String message) {
						mPage--;
						dismissLoadingDialog();
						mHandler.sendMessage(mHandler.obtainMessage(10, morderListInfos));
					}

					@Override
					public void onError(Exception e) {
						mPage--;
						dismissLoadingDialog();
						mHandler.sendMessage(mHandler.obtainMessage(10, morderListInfos));
					}
				});
		
	}
	
	
	//查看详情
	private OrderListInfo orderDetailInfo;
	private OrderListInfo currentOrderInfo;
	/**
	 * The what value of the message that mHandler handles once the video detail is loaded.
	 */
	private static final int LOAD_VIDEO_DATA_FINISH = 11;
	/**
	 * Reads the OrderListInfo from the clicked view's tag and opens MeOrderDetailActivity with it
	 * under "orderInfo".
	 */
	public View.OnClickListener detailOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final OrderListInfo orderInfo = (OrderListInfo) v.getTag(); 
			Intent intent = new Intent(MeWaitTeachOrderActivity.this, MeOrderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderInfo", orderInfo);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};



	// 更新状态
	public View.OnClickListener updateStatusOnClockListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Looks up the order's user first and acts only when that lookup returns status 1.
			// coursetype "0" opens a chat, "1" a live meeting and "2" a video list; any other
			// value does nothing.
			final OrderListInfo orderInfo = (OrderListInfo) v.getTag();
			BaseApiClient.getUser(mApplication,orderInfo.user_id,"","1", new BaseApiClient.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					UserEntity entity = (UserEntity)data;
					switch (entity.status) {
					case 1:// 成功
						if(orderInfo.coursetype.equals("0")){// 辅导
							BaseApiClient.addFriend(mApplication,mApplication.getLoginApiKey(), 
									mApplication.getLoginUid(), orderInfo.seller_id, new BaseApiClient.ClientCallback() {
								@Override
								public void onSuccess(Object data) {
									// The binder may have been unavailable when init ran, so it is
									// fetched again here before accepting the friend.
									if (mKanService == null)
										mKanService = mApplication.getKanBinder();
									if (mKanService != null)
									mKanService.nativeAcceptFriend( StringUtils.toInt(orderInfo.user_id));
									CommonEntity result = (CommonEntity) data;
									FriendInfo f = new FriendInfo();
									// For mode "2" the chat partner is the seller; otherwise it is
									// the ordering student.
									if(orderInfo.modetype.equals("2")){
										f.friendid = orderInfo.seller_id;
										f.realname = orderInfo.realname;
									}else{
										f.friendid = orderInfo.user_id;
										f.realname = orderInfo.studentName;
									}
									
									f.user_head = orderInfo.user_head;
									f.user_id = mApplication.getLoginUid();
									f.user_name = orderInfo.user_name;
									f.guid = orderInfo.guid;
									
									// Sets the shared static CommonValue.CHAT_MESSAGE before
									// ChatActivity starts: a fixed string when guid is not
									// numeric, empty when it is.
									if(!StringUtils.isNumeric(f.guid)){
										CommonValue.CHAT_MESSAGE = "12341234";
									}else{
										CommonValue.CHAT_MESSAGE = "";
									}

									// The chat opens whatever addFriend's status is; the switch on
									// result.status below does nothing.
									Intent mIntent = new Intent(mApplication,ChatActivity.class);
									Bundle mBundle = new Bundle();
									mBundle.putSerializable("UserInfo", f); // 传递一个user对象
									mIntent.putExtras(mBundle);
									// 启动Activity
									startActivity(mIntent);
									switch (result.status) {
									case 1:// 添加成功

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
						}else if(orderInfo.coursetype.equals("1")){// 直播
							LiveInfo mLiveInfo = new LiveInfo();
							// User type "0" joins the order's curr_groupid, and every other type
							// joins mygroupid.
							if(mApplication.getUserType().equals("0")){
								mLiveInfo.groupid = orderInfo.curr_groupid;
							}else{
								mLiveInfo.groupid = orderInfo.mygroupid;
							}
							
							mLiveInfo.groupname = orderInfo.productname;
							mLiveInfo.memberid = orderInfo.user_id;
							CourseInfo courseInfo = new CourseInfo();
							courseInfo.coursename = orderInfo.coursename;
							courseInfo.course_info = orderInfo.course_info;
							courseInfo.id = orderInfo.courseid;
							courseInfo.seller_id = orderInfo.seller_id;
							courseInfo.realname = orderInfo.realname;
							courseInfo.groupid = orderInfo.curr_groupid;
							// 会议跳转
							Intent intent = new Intent(mApplication, MeetActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("LiveInfo", mLiveInfo);
							mBundle.putSerializable("courseInfo", courseInfo);
							mBundle.putInt("AudioVideo", 273);
							// REORDER_TO_FRONT brings an existing MeetActivity instance to the
							// front instead of stacking a new one.
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.putExtras(mBundle);
							startActivity(intent);
						}else if(orderInfo.coursetype.equals("2")){// 查看视频列表
							// Fetches the order detail; the handler reads the stored fields rather
							// than the message object to build the player intent.
							BaseApiClient.getdoorderDetail(mApplication,
									orderInfo.order_id,orderInfo.modetype, new BaseApiClient.ClientCallback() {
								@Override
								public void onSuccess(Object data) {
									OrderDteailEntity result = (OrderDteailEntity) data;
									switch (result.status) {
									case 1:
										orderDetailInfo = result.data;
										// Stored together with orderDetailInfo so the handler
										// builds the video from the same order that was tapped.
										currentOrderInfo = orderInfo;
										Message _Msg = mHandler.obtainMessage(LOAD_VIDEO_DATA_FINISH, orderDetailInfo);
										mHandler.sendMessage(_Msg);
										
										break;
									default:
										showCustomToast(result.msg);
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
		}
	};


}
