package com.dorbedor.stock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import billing.Alipay;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.view.HeaderLayout;

/**
 * 订单支付: shows the order to pay (extras "order_number", "order_price", "newid" the order's id, or
 * "orderInfo" when the payment is tried again) and the user's coin balance, and pays it with Alipay.
 * Paid, the server is told (docoursepayment) and CourseOrderSuccessActivity shows the order; not paid,
 * CourseOrderFailActivity offers to try again. Both get this screen's extras.
 */
public class CourseOrderPayActivity extends BaseActivity {
	private HeaderLayout mHeaderLayout;
	protected TextView order_number;
	protected TextView order_money;
	private TextView userinfo_remainde;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_order_pay);
		initViews();
		initEvents();
		showOrder();
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.pay_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("订单支付", null);
		order_number = (TextView) findViewById(R.id.order_number);
		order_money = (TextView) findViewById(R.id.order_money);
		userinfo_remainde = (TextView) findViewById(R.id.userinfo_remainde);
		userinfo_remainde.setText(mApplication.getLoginKB());
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.pay_order).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	protected void showOrder() {
		OrderListInfo orderInfo = (OrderListInfo) getIntent().getSerializableExtra("orderInfo");
		String number = getIntent().getStringExtra("order_number");
		order_number.setText(number == null && orderInfo != null ? orderInfo.ordernumber : number);
		order_money.setText(getIntent().getStringExtra("order_price"));
	}

	/** Pays the amount shown through Alipay; paid() follows a paid answer, notPaid() any other. */
	protected void pay() {
		if (Alipay.pay(tradeNo(), getTitle().toString(), order_money.getText().toString().trim())) {
			paid();
		} else {
			notPaid();
		}
	}

	protected String tradeNo() {
		return order_number.getText().toString();
	}

	/** Tells the server the order was paid, then shows it on the success screen. */
	protected void paid() {
		UserInfo teacher = (UserInfo) getIntent().getSerializableExtra("mUserInfo");
		BaseApiClient.docoursepayment(mApplication, mApplication.getLoginUid(), orderId(), mApplication.getLoginApiKey(),
				"alipay", teacher == null ? "" : teacher.user_id, getIntent().getStringExtra("mCourseProductid"),
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						CommonEntity entity = (CommonEntity) data;
						if (entity.status != 1) {
							showCustomToast(entity.msg);
							return;
						}
						Intent intent = new Intent(CourseOrderPayActivity.this, CourseOrderSuccessActivity.class);
						intent.putExtras(getIntent());
						intent.putExtra("orderInfo", entity.data);
						startActivity(intent);
						finish();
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

	/** The order stays waiting for payment; the failure screen may bring the user back here. */
	protected void notPaid() {
		OrderListInfo orderInfo = new OrderListInfo();
		orderInfo.id = orderId();
		orderInfo.ordernumber = order_number.getText().toString();
		orderInfo.ordfee = order_money.getText().toString();
		Intent intent = new Intent(this, CourseOrderFailActivity.class);
		intent.putExtras(getIntent());
		intent.putExtra("orderInfo", orderInfo);
		startActivity(intent);
		finish();
	}

	private String orderId() {
		OrderListInfo orderInfo = (OrderListInfo) getIntent().getSerializableExtra("orderInfo");
		String newid = getIntent().getStringExtra("newid");
		return newid == null && orderInfo != null ? orderInfo.id : newid;
	}
}
