/*
 * Shows the signed-in user's orders as a paged pull-to-refresh list and sends each row's buttons
 * to payment, chat, live-room, video, rating, cancel or rebooking screens and requests. init picks
 * a mode from the launching intent, and getlive then loads page 1 into a new adapter. Pulling up
 * calls loadDate to append the next page, and pulling down starts again from page 1. Every list
 * request ends by posting message 10 to mHandler, which refreshes the adapter and switches between
 * the list and the empty image. The update and delete row listeners store the tapped order in the
 * field d, which the rating panel's submit button and handler message 13 read later, so a row tap
 * must come first.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApiClient.ClientCallback;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.MeWholeOrderAdapter;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.LiveInfo;
import com.dorbedor.stock.entity.OrderDteailEntity;
import com.dorbedor.stock.entity.OrderListEntity;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.entity.UserInfo;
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
 * Implements the click, item-click and rating-change listeners itself; only view clicks and rating
 * changes do work, and the item-click handlers are empty.
 */
public class MeWholeOrderActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, OnRatingBarChangeListener {

	private PullToRefreshListView mOrderList;
	private TextView btn_off_comment;
	private Button btn_submit_comment;
	private EditText edt_comment_text;
	private RatingBar ratbar_comment;
	private LinearLayout layout_pingjia;
	private MeWholeOrderAdapter mAdpater;
	private ImageView order_img;
	/**
	 * Binder taken from the application in init, and fetched again in the friend callbacks if it
	 * was still null; it is used only to call nativeAcceptFriend.
	 */
	private DorbedorService.KanBinder mKanService;
	String seller_id;
	String user_id;

	/**
	 * Detail returned for a coursetype "2" order; a request callback sets it, and handler message
	 * 13 reads it and resets it to null after launching the player.
	 */
	private OrderListInfo orderDetailInfo;

	/**
	 * One-based page number sent with every list request; getlive's callers reset it to 1, and
	 * loadDate advances it and steps it back when a page brings nothing.
	 */
	private int mPage = 1;
	/**
	 * Rows behind the list; each page-1 load replaces it with the server's list, and loadDate
	 * extends it in place.
	 */
	private List<OrderListInfo> morderListInfos = new ArrayList<OrderListInfo>();
	/**
	 * Order of the row last tapped through the update or delete listener; the rating submit and
	 * message 13 act on whichever order it holds at that moment.
	 */
	private OrderListInfo d;
	/**
	 * Mode value sent with each list request, "1" or "2" as chosen in init.
	 */
	String modetype = "";
	String studyIntent = "";
	List<OrderListInfo> orderListInfos = new ArrayList<OrderListInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_order);

		if (morderListInfos.size()>0) {
			morderListInfos.clear();
		}
		// Views must be bound before initEvents attaches listeners to them and before init's
		// request callbacks touch the list.
		initViews();
		initEvents();
		init();

	}

	@Override
	public void onPause() {

		// Umeng session tracking is paired: this onPause matches the onResume below for this
		// activity.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {

		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_submit_comment:

			// The toast and early return need both an empty comment text and an empty rating
			// string; ratingBar holds the rating bar's float value as text, or "5.0" if the bar
			// was never moved.
			if ("".equalsIgnoreCase(edt_comment_text.getText().toString())
					&& StringUtils.isEmpty(String.valueOf(ratingBar))) {
				showCustomToast("请输入要评论的内容或评价的星级");
				return;
			}
			// Submits the rating for the order in d, so the panel only makes sense after a row's
			// "评价" button has set d and opened it. The request sends d.courseid, d.id, the literal
			// "1" in the flag slot, the rating string and the typed text, and leaves the other
			// slots empty.
			BaseApiClient.doorderstatus(mApplication, d.courseid, "", d.id,
					mApplication.getLoginApiKey(), "", "", "1",
					String.valueOf(ratingBar), edt_comment_text.getText()
							.toString(), new ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							CommonEntity entity = (CommonEntity) data;
							switch (entity.status) {
							// Only status 1 closes the panel and clears the text. Any other
							// status, a failure or an error leaves the panel open with its text
							// and shows nothing.
							case 1:
								showCustomToast(entity.msg);
								layout_pingjia.setVisibility(View.GONE);
								edt_comment_text.setText("");
								// Hiding the EditText does not close the keyboard, so the keyboard
								// is dismissed here using the field's window token.
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										edt_comment_text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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

			break;
		case R.id.btn_off_comment:
			// Hides the panel without clearing the typed text or the rating, so reopening it shows
			// the earlier input.
			layout_pingjia.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	/**
	 * Must run after initViews, because getlive's callbacks update mOrderList and order_img.
	 */
	public void init() {
		if (mApplication.getKanBinder() != null)
			mKanService = mApplication.getKanBinder();
		// Example: an extra "orderModetype" whose value is the string "orderModetype" gives
		// modetype "1", and any other value or a missing key gives "2". getExtras() is used
		// without a null check, so the activity expects to be started with an extras bundle.
		studyIntent = getIntent().getExtras().getString("orderModetype");
		if (studyIntent != null
				&& studyIntent.equals("orderModetype")) {
			modetype = "1";
		} else {
			modetype = "2";
		}
		getlive();
	}

	/**
	 * Loads page mPage (1 on every current call path) and replaces the whole list; the new adapter
	 * gets this activity's three row listeners before it is attached.
	 */
	private void getlive() {

		// User type "0" fills user_id and any other type fills seller_id; the request itself sends
		// getLoginUid directly.
		if (mApplication.getUserType().equals("0")) {
			user_id = mApplication.getLoginUid();
		} else {
			seller_id = mApplication.getLoginUid();
		}
		// Every callback branch closes the dialog opened here with close().
		initProgressDialog("正在加载,请稍等...", true);
		// 获取订单列表
		BaseApiClient.getdokblogslist(mApplication,
				mApplication.getLoginApiKey(), "", String.valueOf(mPage),
				mApplication.getLoginUid(), "", "", "", "", "", modetype, "",
				new ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						close();
						OrderListEntity entity = (OrderListEntity) data;
						switch (entity.status) {
						case 1:
							// The server's list becomes the backing list and a fresh adapter is
							// built on it, so rows from earlier pages are dropped.
							morderListInfos = entity.data;
							mAdpater = new MeWholeOrderAdapter(
									mApplication, mApplication,
									morderListInfos);
							mAdpater.setOnClickListenerDelete(deleteOnClickListener);
							mAdpater.setOnClickListenerUpdate(updateOnClickListener);
							mAdpater.setOnClickListenerDetail(detailOnClickListener);							
							mOrderList.setAdapter(mAdpater);
							break;
						default:
							close();
							break;
						}
						// Message 10 is sent whatever the status, so the pull-to-refresh spinner
						// always stops; on a status other than 1 the list keeps its previous
						// contents.
						Message _Msg = mHandler.obtainMessage(10,
								morderListInfos);
						mHandler.sendMessage(_Msg);

					}

					@Override
					public void onFailure(String message) {
						close();
						showCustomToast(message);
						// sendEmptyMessage carries no list, but handler case 10 reads the field
						// morderListInfos directly, so the empty-state switch still works.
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
	 * Pull-down reset: clears the rows and detaches the adapter so nothing stale shows while page
	 * 1 reloads, then requests page 1.
	 */
	private void onFilterData() {
		if (morderListInfos.size()>0) {
			morderListInfos.clear();
		}
		mOrderList.setAdapter(null);
		mPage = 1;
		getlive();
	}

	@Override
	protected void initViews() {

		// Each id must exist in activity_me_order; findViewById returns null for a missing one,
		// and initEvents would then fail on it.
		mOrderList = (PullToRefreshListView) findViewById(R.id.me_order_list);
		btn_off_comment = (TextView) findViewById(R.id.btn_off_comment);
		btn_submit_comment = (Button) findViewById(R.id.btn_submit_comment);
		edt_comment_text = (EditText) findViewById(R.id.edt_text_comment);
		ratbar_comment = (RatingBar) findViewById(R.id.ratingBar);
		layout_pingjia = (LinearLayout) findViewById(R.id.layout_pingjia);

		order_img = (ImageView) findViewById(R.id.order_img);
	}

	@Override
	protected void initEvents() {

		ratbar_comment.setOnRatingBarChangeListener(this);
		btn_off_comment.setOnClickListener(this);
		btn_submit_comment.setOnClickListener(this);
		// An empty item listener is set here; row actions come only from the button listeners the
		// adapter receives.
		mOrderList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}

		});

		mOrderList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 更新数据
				String label = DateUtils.formatDateTime(mApplication,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 更新显示最后更新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Stamps the refresh header with the current date and time before reloading, so
				// the label shows when this pull happened.
				onFilterData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up appends the next page instead of resetting the list.
				loadDate();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Appends the next page. The page number goes up before the request and is handed back if the
	 * page is empty or the call fails. Example: with mPage 2, a pull-up asks for page 3; if page 3
	 * has no rows, mPage returns to 2 and the next pull-up asks for page 3 again.
	 */
	public void loadDate() {
		mPage++;
		BaseApiClient.getdokblogslist(mApplication,
				mApplication.getLoginApiKey(), "", String.valueOf(mPage),
				mApplication.getLoginUid(), "", "", "", "", "", modetype, "",
				new ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						OrderListEntity _OrderListEntity = (OrderListEntity) data;

						switch (_OrderListEntity.status) {

						case 1:
							// Rows are added to the same list object the adapter was built with in
							// getlive, and message 10 then notifies the adapter.
							if (_OrderListEntity.data.size() > 0)
								morderListInfos.addAll(_OrderListEntity.data);
							else
								mPage--;
							break;

						default:
							break;

						}

						Message _Msg = mHandler.obtainMessage(10,
								morderListInfos);
						mHandler.sendMessage(_Msg);

					}

					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						// Failure and error both step mPage back, so the failed page is requested
						// again next time.
						mPage--;
						mHandler.sendEmptyMessage(10);
					}

					@Override
					public void onError(Exception e) {
						dismissLoadingDialog();
						mPage--;
						mHandler.sendEmptyMessage(10);
					}
				});

	}

	/**
	 * Stores the rating as a string such as "3.5"; the submit handler sends this string unchanged.
	 */
	@Override
	public void onRatingChanged(RatingBar ratingbar, float rating,
			boolean ischeck) {
		ratingBar = String.valueOf(rating);

	}

	/**
	 * Opens the order detail screen for the row's order, passed as a Serializable under
	 * "orderInfo". Unlike the other row listeners, it leaves the field d unchanged.
	 */
	public OnClickListener detailOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Each row's clickable views carry their OrderListInfo as the view tag.
			OrderListInfo d = (OrderListInfo) arg0.getTag();
			Intent intent = new Intent(MeWholeOrderActivity.this,
					MeOrderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderInfo", d);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	
	// 编辑操作
	public OnClickListener updateOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The tapped view is searched for btn_wait_teach, and that button's current label
			// picks the action below, so the labels on the row's buttons decide what this listener
			// does.
			Button btn_wait_teach = (Button) arg0
					.findViewById(R.id.btn_wait_teach);
			// The field d is also set because the comment panel and handler message 13 read it
			// later. The async callbacks below read the local copy, so each acts on its own order.
			final OrderListInfo d = MeWholeOrderActivity.this.d = (OrderListInfo) arg0.getTag();
			
			// "付款" builds the payment screen's inputs from the order and then calls finish(), so
			// leaving the payment screen does not return to this list.
			if (btn_wait_teach.getText().toString().equals("付款")) {
				
				CourseInfo courseInfo = new CourseInfo();
				courseInfo.user_id = d.user_id;
				courseInfo.coursename = d.coursename;
				courseInfo.realname = d.realname;
				courseInfo.unitprice = d.unitprice;
				courseInfo.coursetype = d.coursetype;
				
				Bundle bundle = new Bundle();
				UserInfo mUserInfo = new UserInfo();
				mUserInfo.user_id = d.user_id;
				bundle.putString("order_number", d.ordernumber);
				bundle.putString("order_price", d.ordfee);
				bundle.putString("mCourseProductid", d.product_id);
				// Example of type1: coursetype "1" or "2" puts null; coursetype "0" with
				// productname "包时套餐" puts "ccccc"; coursetype "0" with another productname puts
				// null; an empty productname puts no type1 key at all.
				if (d.coursetype.equals("2") || d.coursetype.equals("1")) {
					bundle.putString("type1", null);
				} else {
					if (!StringUtils.isEmpty(d.productname)) {
						if (d.productname.equals("包时")
								|| d.productname.equals("包时套餐")) {
							bundle.putString("type1", "ccccc");
						} else {
							bundle.putString("type1", null);
						}
					}
				}
				bundle.putString("number", d.number_left);
				bundle.putString("newid", d.id);
				bundle.putSerializable("mUserInfo", mUserInfo);
				bundle.putSerializable("courseInfo", courseInfo);
				Intent intent = new Intent(MeWholeOrderActivity.this,
						CourseOrderPayActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			} else if (btn_wait_teach.getText().toString()
					.equals("学习")) {

				// "学习" branches on coursetype. "0" adds the seller as a friend and opens a chat,
				// "1" opens the live room, and "2" fetches the order detail and plays its videos
				// through message 13. Any other value does nothing.
				if (d.coursetype.equals("0")) {

					BaseApiClient.addFriend(mApplication,
							mApplication.getLoginApiKey(),
							mApplication.getLoginUid(), d.seller_id,
							new ClientCallback() {

								@Override
								public void onSuccess(Object data) {
									// The binder may not have been ready in init, so it is fetched
									// again here; if it is still null, the native accept step is
									// skipped but the chat still opens.
									if (mKanService == null)
										mKanService = mApplication.getKanBinder();
									if (mKanService != null)
									mKanService
											.nativeAcceptFriend(StringUtils
													.toInt(d.user_id));

									CommonEntity entity = (CommonEntity) data;

									FriendInfo friendInfo = new FriendInfo();
									// Picks the chat partner from the order: unless its modetype
									// is "2", the partner is the order's user with studentName,
									// and for "2" it is the seller with realname.
									if (!d.modetype.equals("2")) {
										friendInfo.friendid = d.user_id;
										friendInfo.realname = d.studentName;
									} else {
										friendInfo.friendid = d.seller_id;
										friendInfo.realname = d.realname;
									}
									friendInfo.user_head = d.user_head;
									friendInfo.user_id = mApplication
											.getLoginUid();
									friendInfo.user_name = d.user_name;
									friendInfo.guid = d.guid;
									// A non-numeric guid sets the shared CommonValue.CHAT_MESSAGE
									// to a fixed value and a numeric one clears it, so the chat
									// screen never sees a value left over from an earlier chat.
									if (!StringUtils.isNumeric(friendInfo.guid)) {
										CommonValue.CHAT_MESSAGE = "12341234";
									} else {
										CommonValue.CHAT_MESSAGE = "";
									}
									CourseInfo courseInfo = new CourseInfo();
									courseInfo.coursename = d.coursename;
									courseInfo.course_info = d.course_info;
									courseInfo.id = d.courseid;
									courseInfo.seller_id = d.seller_id;
									courseInfo.realname = d.realname;

									// The chat opens whenever addFriend succeeds; entity.status is
									// not checked first.
									Intent mIntent = new Intent(mApplication,
											ChatActivity.class);
									Bundle mBundle = new Bundle();
									mBundle.putSerializable("UserInfo",
											friendInfo);
									mBundle.putSerializable("courseInfo",
											courseInfo);
									mIntent.putExtras(mBundle);
									startActivity(mIntent);

									switch (entity.status) {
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

				} else if (d.coursetype.equals("1")) {

					// Live-room entry here uses curr_groupid for both the LiveInfo and the
					// CourseInfo group, unlike the "讲授" path, which picks the group by user type.
					LiveInfo _OliveInfo = new LiveInfo();

					_OliveInfo.groupid = d.curr_groupid;
					_OliveInfo.date_end = d.date_end;
					_OliveInfo.date_start = d.date_start;
					_OliveInfo.groupname = d.productname;
					_OliveInfo.memberid = d.user_id;
					CourseInfo mCourseInfo = new CourseInfo();
					mCourseInfo.coursename = d.coursename;
					mCourseInfo.course_info = d.course_info;
					mCourseInfo.id = d.courseid;
					mCourseInfo.seller_id = d.seller_id;
					mCourseInfo.realname = d.realname;
					mCourseInfo.groupid = d.curr_groupid;
					Intent intent = new Intent(mApplication, MeetActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("LiveInfo", _OliveInfo);
					mBundle.putSerializable("courseInfo", mCourseInfo);
					// AudioVideo is passed as the fixed int 273, and the reorder flag brings an
					// existing instance of the room in the task to the front instead of starting a
					// new one.
					mBundle.putInt("AudioVideo", 273);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtras(mBundle);
					startActivity(intent);
				} else if (d.coursetype.equals("2")) {

					// 查看该订单详情
					BaseApiClient.getdoorderDetail(mApplication, d.order_id,
							d.modetype, new ClientCallback() {

								@Override
								public void onSuccess(Object data) {
									// Status 1 hands the detail to the handler as message 13,
									// which launches the player on the main thread; any other
									// status shows the server's message.
									OrderDteailEntity _Entity = (OrderDteailEntity) data;
									switch (_Entity.status) {
									case 1:
										orderDetailInfo = _Entity.data;
										Message mMessage = mHandler
												.obtainMessage(
														13,
														orderDetailInfo);
										mHandler.sendMessage(mMessage);
										break;
									default:
										showCustomToast(_Entity.msg);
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

			} else if (btn_wait_teach.getText().toString()
					.equals("确认报酬")) {

				// Confirming payment sends taocanid where the comment request sends courseid. On
				// status 1 the list is reloaded from the first page.
				BaseApiClient.doorderstatus(mApplication,
						String.valueOf(d.taocanid), "", String.valueOf(d.id),
						mApplication.getLoginApiKey(), "", "1", "", "", "",
						new ClientCallback() {

							@Override
							public void onSuccess(Object data) {
								CommonEntity entity = (CommonEntity) data;
								switch (entity.status) {
								case 1:
									showCustomToast(entity.msg);
									mPage = 1;
									getlive();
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

			} else if (btn_wait_teach.getText().toString()
					.equals("评价")) {

				// "评价" only reveals the rating panel; btn_submit_comment sends the request later,
				// using the d set above.
				layout_pingjia.setVisibility(View.VISIBLE);

			} else if (btn_wait_teach.getText().toString()
					.equals("讲授")) {

				// "讲授" first loads the order user's profile and continues only on status 1; only
				// that status gates the coursetype branches below, and the profile data is not
				// read.
				BaseApiClient.getUser(mApplication, d.user_id, "", "1",
						new ClientCallback() {

							@Override
							public void onSuccess(Object data) {

								UserEntity entity = (UserEntity) data;
								switch (entity.status) {
								case 1:
									// Same coursetype dispatch as "学习", with two differences: the
									// chat bundle carries no courseInfo, and the live-room group
									// depends on the signed-in user's type.
									if (d.coursetype.equals("0")) {

										BaseApiClient.addFriend(mApplication,
												mApplication.getLoginApiKey(),
												mApplication.getLoginUid(),
												d.seller_id,
												new ClientCallback() {

													@Override
													public void onSuccess(
															Object data) {
														if (mKanService == null)
															mKanService = mApplication.getKanBinder();
														if (mKanService != null)
														mKanService
																.nativeAcceptFriend(StringUtils
																		.toInt(d.user_id));

														CommonEntity entity = (CommonEntity) data;

														FriendInfo friendInfo = new FriendInfo();
														if (!d.modetype
																.equals("2")) {
															friendInfo.friendid = d.user_id;
															friendInfo.realname = d.studentName;
														} else {
															friendInfo.friendid = d.seller_id;
															friendInfo.realname = d.realname;
														}
														friendInfo.user_head = d.user_head;
														friendInfo.user_id = mApplication
																.getLoginUid();
														friendInfo.user_name = d.user_name;
														friendInfo.guid = d.guid;
														if (!StringUtils
																.isNumeric(friendInfo.guid)) {
															CommonValue.CHAT_MESSAGE = "12341234";
														} else {
															CommonValue.CHAT_MESSAGE = "";
														}

														Intent mIntent = new Intent(
																mApplication,
																ChatActivity.class);
														Bundle mBundle = new Bundle();
														mBundle.putSerializable(
																"UserInfo",
																friendInfo);
														mIntent.putExtras(mBundle);
														startActivity(mIntent);

														switch (entity.status) {
														default:

															break;
														}
													}

													@Override
													public void onFailure(
															String message) {

													}

													@Override
													public void onError(
															Exception e) {

													}
												});

									} else if (d.coursetype.equals("1")) {

										LiveInfo _OliveInfo = new LiveInfo();

										// User type "0" joins curr_groupid and other types join
										// mygroupid, while the CourseInfo below takes d.groupid in
										// both cases.
										if (mApplication.getUserType().equals(
												"0"))
											_OliveInfo.groupid = d.curr_groupid;
										else
											_OliveInfo.groupid = d.mygroupid;
										_OliveInfo.groupname = d.productname;
										_OliveInfo.memberid = d.user_id;
										_OliveInfo.date_end = d.date_end;
										_OliveInfo.date_start = d.date_start;
										CourseInfo mCourseInfo = new CourseInfo();
										mCourseInfo.coursename = d.coursename;
										mCourseInfo.course_info = d.course_info;
										mCourseInfo.id = d.courseid;
										mCourseInfo.seller_id = d.seller_id;
										mCourseInfo.realname = d.realname;
										mCourseInfo.groupid = d.groupid;
										Intent intent = new Intent(
												mApplication,
												MeetActivity.class);
										Bundle mBundle = new Bundle();
										mBundle.putSerializable("LiveInfo",
												_OliveInfo);
										mBundle.putSerializable("courseInfo",
												mCourseInfo);
										mBundle.putInt("AudioVideo",
												273);
										intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										intent.putExtras(mBundle);
										startActivity(intent);

									} else if (d.coursetype.equals("2")) {

										// 查看该订单详情
										BaseApiClient.getdoorderDetail(
												mApplication, d.order_id,
												d.modetype,
												new ClientCallback() {

													@Override
													public void onSuccess(
															Object data) {
														OrderDteailEntity _Entity = (OrderDteailEntity) data;
														switch (_Entity.status) {
														case 1:
															// Stored in the field so message 13 can read it; the
															// message also carries it as obj, but the handler
															// reads the field.
															orderDetailInfo = _Entity.data;
															Message mMessage = mHandler
																	.obtainMessage(
																			13,
																			orderDetailInfo);
															mHandler.sendMessage(mMessage);
															break;
														default:
															showCustomToast(_Entity.msg);
															break;
														}

													}

													@Override
													public void onFailure(
															String message) {

													}

													@Override
													public void onError(
															Exception e) {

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
		}
	};

	/**
	 * Handles the row's second button by its label: "取消" cancels the order and "约课" opens the
	 * booking screen; other labels do nothing.
	 */
	public OnClickListener deleteOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {

			Button btn_off_teach = (Button) arg0
					.findViewById(R.id.btn_off_teach);
			// Sets the shared d, so a rating panel left open now applies to this row's order.
			d = (OrderListInfo) arg0.getTag();
			if (btn_off_teach.getText().toString().equals("取消")) {

				// Cancels by order id and the signed-in uid. Only status 1 reloads the list from
				// page 1; other statuses just show the server's message.
				BaseApiClient.doorderscancel(mApplication,
						String.valueOf(d.id), mApplication.getLoginApiKey(),
						mApplication.getLoginUid(), new ClientCallback() {

							@Override
							public void onSuccess(Object data) {
								CommonEntity entity = (CommonEntity) data;
								switch (entity.status) {
								case 1:
									showCustomToast(entity.msg);
									mPage = 1;
									getlive();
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
			} else if (btn_off_teach.getText().equals("约课")) {// 约课

				// The booking screen gets the seller as mUserInfo, the course id and names, and
				// the whole order under "orderInfo", and this list then finishes.
				Intent intent = new Intent(MeWholeOrderActivity.this,
						UserTabFirstYueKe.class);
				Bundle bundle = new Bundle();
				UserInfo mUserInfo = new UserInfo();
				CourseInfo courseInfo = new CourseInfo();
				courseInfo.id = d.courseid;
				courseInfo.realname = d.realname;
				courseInfo.user_name = d.user_name;
				mUserInfo.user_id = d.seller_id;
				mUserInfo.user_head = d.user_head;
				mUserInfo.user_name = d.user_name;
				mUserInfo.realname = d.realname;
				mUserInfo.guid = d.guid;

				bundle.putSerializable("mUserInfo", mUserInfo);
				bundle.putSerializable("courseInfo", courseInfo);
				bundle.putSerializable("orderInfo", d);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		}
	};
	/**
	 * Created on the main thread, so request callbacks post here to touch views; message 10
	 * refreshes the list state and message 13 launches the video player.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// The adapter does not exist yet if the first load failed, so it is notified only when
			// present; the refresh spinner stops either way.
			case 10:
				if (mAdpater != null)
					mAdpater.notifyDataSetChanged();

				mOrderList.onRefreshComplete();
				// With no rows, order_img shows and the list hides; with any rows, the reverse.
				if (morderListInfos.size() > 0) {
					order_img.setVisibility(View.GONE);
					mOrderList.setVisibility(View.VISIBLE);
				} else {
					order_img.setVisibility(View.VISIBLE);
					mOrderList.setVisibility(View.GONE);
				}

				break;
			// The player needs the detail's course_product list; without it, or without a detail
			// at all, only a toast is shown.
			case 13:
				if (orderDetailInfo != null
						&& orderDetailInfo.course_product != null) {
					Intent intent = new Intent(mApplication,
							VideoPlayerActivity.class);

					CourseProductInfo courseProductInfo = new CourseProductInfo();
					// Video info and QR code come from the field d, the last tapped row, while the
					// product list comes from the fetched detail.
					courseProductInfo.video_info = d.video_info;
					courseProductInfo.video_QR_code = d.video_QR_code;

					intent.putExtra("videoCode", "11100");
					intent.putExtra(
							"mCourseProductInfoList",
							(Serializable) orderDetailInfo.course_product);
					intent.putExtra("courseProductInfo", courseProductInfo);
					startActivity(intent);
					// Cleared after use, so a later message 13 without fresh detail shows the
					// toast instead of replaying the old videos.
					orderDetailInfo = null;
				} else {
					showCustomToast("没有视频地址");
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Rating sent with a comment, kept as a string; it starts at "5.0" until the rating bar
	 * reports a change.
	 */
	String ratingBar = "5.0";
}
