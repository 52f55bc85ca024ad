package com.dorbedor.stock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.R;
import com.dorbedor.stock.view.HeaderLayout;

/**
 * 订单支付: shows the order to pay (extras "order_number", "order_price") and the user's coin
 * balance. Paying belongs to the orders and payment work.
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
	}

	protected void showOrder() {
		order_number.setText(getIntent().getStringExtra("order_number"));
		order_money.setText(getIntent().getStringExtra("order_price"));
	}
}
