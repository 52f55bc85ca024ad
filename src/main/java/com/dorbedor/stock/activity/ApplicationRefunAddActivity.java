package com.dorbedor.stock.activity;

import android.os.Bundle;
import android.view.View;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.R;
import com.dorbedor.stock.view.HeaderLayout;

/**
 * 申请退款: the refund form for an order (extras "orderDetailInfo", "img_code"). Sending it belongs to
 * the orders work.
 */
public class ApplicationRefunAddActivity extends BaseActivity {
	private HeaderLayout mHeaderLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_refund_add);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.refund_add_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("申请退款", null);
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
}
