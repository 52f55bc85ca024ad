/*
 * Shows the outcome screen for a paid course order and routes the user onward from it. onCreate
 * reads the course, user and order objects and an optional "type1" string from the intent extras
 * before calling initViews, initEvents and init, because init needs both the extras and the views.
 * Whether "type1" is present decides which actions are visible: the booking link, or the my-order
 * link with the study area and time row hidden. The study button depends on orderInfo.coursetype:
 * "0" adds the order's user as a friend through the API and then opens a chat, and "1" opens the
 * public course detail.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.service.DorbedorService;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class CourseOrderSuccessActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Binder to the background service, read from the application in init and fetched again in the
	 * addFriend callback if it was still null.
	 */
	private DorbedorService.KanBinder mKanService;
	private CourseInfo courseInfo;
	private UserInfo mUserInfo;
	private OrderListInfo orderInfo;
	private Button btn_study;
	private TextView tx_my_order;
	private LinearLayout layout_study;
	private TextView order_succ_coursename;
	private TextView order_succ_number;
	private TextView order_immediately;
	private LinearLayout order_time;
	private HeaderLayout mHeaderLayout;
	/**
	 * Only whether this is null matters to init; its value is never read.
	 */
	private String type1;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_order_success);
		// The extras must hold "orderInfo", because init and onClick dereference it directly.
		Bundle bundle = getIntent().getExtras();
		courseInfo = (CourseInfo) bundle.getSerializable("courseInfo");
		mUserInfo = (UserInfo) bundle.getSerializable("mUserInfo");
		orderInfo = (OrderListInfo) bundle.getSerializable("orderInfo");
		type1 = bundle.getString("type1");
		initViews();
		initEvents();
		// init must run after initViews, since it changes visibility and text on the views looked
		// up there.
		init();
		// Translucent status bar
		WindowManager.LayoutParams winParams = getWindow().getAttributes();
		// ORing the flag into the existing flags keeps any flags that were already set.
		winParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | winParams.flags;
	}

	/**
	 * Umeng analytics pause and resume calls are paired with the activity lifecycle.
	 */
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

	protected void init() {
		if (mApplication.getKanBinder() != null)
			mKanService = mApplication.getKanBinder();
		// If "type1" was passed, the booking link is shown; otherwise the study area, booking link
		// and time row are hidden and the my-order link is shown.
		if (type1 != null) {
			order_immediately.setVisibility(View.VISIBLE);
		} else {
			layout_study.setVisibility(View.GONE);
			tx_my_order.setVisibility(View.VISIBLE);
			order_immediately.setVisibility(View.GONE);
			order_time.setVisibility(View.GONE);
		}
		order_succ_coursename.setText(orderInfo.coursename);
		order_succ_number.setText(orderInfo.ordernumber);
	}

	@Override
	protected void initViews() {
		layout_study = (LinearLayout) findViewById(R.id.layout_study);
		btn_study = (Button) findViewById(R.id.btn_study);
		tx_my_order = (TextView) findViewById(R.id.tx_my_order);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.order_success_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("支付结果", "");
		order_succ_coursename = (TextView) findViewById(R.id.order_succ_coursename);
		order_time = (LinearLayout) findViewById(R.id.order_time);
		order_succ_number = (TextView) findViewById(R.id.order_succ_number);
		order_immediately = (TextView) findViewById(R.id.order_immediately);
	}

	@Override
	protected void initEvents() {
		// All four views share this listener, and onClick dispatches on the clicked view's id.
		mHeaderLayout.btn_back.setOnClickListener(this);
		order_immediately.setOnClickListener(this);
		btn_study.setOnClickListener(this);
		tx_my_order.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_study:
			// Only coursetype "0" and "1" are handled, so any other value makes the study button
			// do nothing.
			if (orderInfo.coursetype.equals("0")) {
				BaseApiClient.addFriend(mApplication,
						mApplication.getLoginApiKey(),
						mApplication.getLoginUid(), orderInfo.user_id,
						new BaseApiClient.ClientCallback() {

							@Override
							public void onSuccess(Object data) {
								// The binder may still have been unavailable at init; if it is
								// still null, the native accept call is skipped but the chat still
								// opens.
								if (mKanService == null)
									mKanService = mApplication.getKanBinder();
								if (mKanService != null)
									mKanService.nativeAcceptFriend(StringUtils
											.toInt(orderInfo.user_id));
								CommonEntity entity = (CommonEntity) data;
								// A non-numeric guid sets the shared static CHAT_MESSAGE to a
								// fixed value, and a numeric one clears it; this happens before
								// ChatActivity is started.
								if (!StringUtils.isNumeric(orderInfo.guid)) {
									CommonValue.CHAT_MESSAGE = "12341234";
								} else {
									CommonValue.CHAT_MESSAGE = "";
								}
								// Here friendid is the order's user and user_id is the logged-in
								// user, and the object reaches the chat under the key "UserInfo".
								FriendInfo f = new FriendInfo();
								f.friendid = orderInfo.user_id;
								f.user_head = orderInfo.user_head;
								f.user_id = mApplication.getLoginUid();
								f.user_name = orderInfo.user_name;
								f.realname = orderInfo.realname;
								f.guid = orderInfo.guid;
								Intent mIntent = new Intent(mApplication,
										ChatActivity.class);
								Bundle mBundle = new Bundle();
								mBundle.putSerializable("UserInfo", f);
								mIntent.putExtras(mBundle);
								startActivity(mIntent);
								switch (entity.status) {
								case 0:

									break;
								}
							}

							@Override
							public void onFailure(String Message) {
								// The server's failure text is shown unchanged, while onError
								// shows a fixed message instead.
								Toast.makeText(CourseOrderSuccessActivity.this,
										Message, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError(Exception e) {
								Toast.makeText(CourseOrderSuccessActivity.this,
										"请求失败", Toast.LENGTH_SHORT).show();
							}
						});
			} else if (orderInfo.coursetype.equals("1")) {
				Intent intent = new Intent(this,
						EduFragmentPublicDetail.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("CourseInfo", courseInfo);
				mBundle.putSerializable("UserInfo", mUserInfo);
				intent.putExtras(mBundle);
				startActivity(intent);
				// finish removes the result screen, so going back from the detail screen skips it.
				finish();
			}
			break;
		case R.id.order_immediately:
			// The booking screen receives the same three objects under the same keys this activity
			// read.
			Intent yueKeIntent = new Intent(this, UserTabFirstYueKe.class);
			Bundle yueKeBundle = new Bundle();
			yueKeBundle.putSerializable("mUserInfo", mUserInfo);
			yueKeBundle.putSerializable("courseInfo", courseInfo);
			yueKeBundle.putSerializable("orderInfo", orderInfo);
			yueKeIntent.putExtras(yueKeBundle);
			startActivity(yueKeIntent);
			finish();
			break;

		case R.id.tx_my_order:
			Intent orderIntent = new Intent(this, MeOrderDetailActivity.class);
			Bundle orderBundle = new Bundle();
			orderBundle.putSerializable("orderInfo", orderInfo);
			orderIntent.putExtras(orderBundle);
			startActivity(orderIntent);
			finish();
			break;
		}
	}
}
