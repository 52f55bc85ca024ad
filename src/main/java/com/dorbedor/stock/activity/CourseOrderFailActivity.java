/*
 * Shows the payment-failed screen for a course order and lets the user retry or leave. onCreate
 * reads the order price, user, course, type1, order and newid extras before binding views. The
 * screen does not display these values; it keeps them only so the retry button can forward them
 * under the same keys to CourseOrderPayActivity. Retrying, cancelling and the back button each
 * finish this activity.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述：订单支付失败
 */
public class CourseOrderFailActivity extends BaseActivity implements
		View.OnClickListener {
	// 公共部分
	private HeaderLayout mHeaderLayout;
	private OrderListInfo orderInfo;
	// 返回按钮
	private Button btn_back;
	private String order_price;
	private UserInfo mUserInfo;
	private CourseInfo mCourseInfo;

	// 底部
	private Button btn_again_pay;// 重新支付
	private Button btn_off_pay;
	private String type1;
	private String newid;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 状态栏
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_odrer_fail);

		// The keys read here match the ones written on retry, so the pay screen gets the same
		// values this screen received.
		Bundle bundle = this.getIntent().getExtras();
		order_price = bundle.getString("order_price");
		mUserInfo = (UserInfo) bundle.getSerializable("mUserInfo");
		mCourseInfo = (CourseInfo) bundle.getSerializable("courseInfo");
		type1 = bundle.getString("type1");
		orderInfo = (OrderListInfo) bundle.getSerializable("orderInfo");
		newid = bundle.getString("newid");

		initViews();
		initEvents();

		// 透明状态栏
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);

	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.order_fail_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		// The header gets its main title and an empty second text.
		mHeaderLayout.setDefaultTitle("支付结果", "");
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_off_pay = (Button) findViewById(R.id.btn_off_pay);
		btn_again_pay = (Button) findViewById(R.id.btn_again_pay);

	}

	@Override
	public void onPause() {
		// Paired with the onResume call so the analytics library can time each visible session of
		// this screen.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void initEvents() {
		btn_back.setOnClickListener(this);
		btn_again_pay.setOnClickListener(this);
		btn_off_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.btn_off_pay:
			finish();
			break;
		case R.id.btn_again_pay:
			// Builds a new bundle from the held fields rather than reusing the incoming one, with
			// the same six keys.
			intent = new Intent(CourseOrderFailActivity.this,
					CourseOrderPayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("mUserInfo", mUserInfo);
			bundle.putSerializable("courseInfo", mCourseInfo);
			bundle.putString("order_price", order_price);
			bundle.putString("type1", type1);
			bundle.putSerializable("orderInfo", orderInfo);
			bundle.putString("newid", newid);
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing here means going back from the pay screen skips this failure page.
			finish();
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
