/*
 * Shows the fixed agreement layout under a header titled 用户协议; its back button only closes this
 * screen and hands nothing back to the caller.
 */
package com.dorbedor.stock.activity;

import android.os.Bundle;
import android.view.View;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.R;
import com.dorbedor.stock.view.HeaderLayout;

/**
 * 用户协议: shows the agreement text that registration and the expert application ask to accept.
 */
public class AgreementActivity extends BaseActivity {
	private HeaderLayout mHeaderLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_agreement);
		// initViews must run before initEvents, since the back listener is set on the header that
		// initViews finds.
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.agreement_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("用户协议", null);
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
