/*
 * Recharge screen: it shows a titled header, an amount field and a confirm button, and handles
 * taps on the confirm and back buttons in one onClick.
 */
package com.dorbedor.stock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.R;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;

/**
 * @classname RechargeableActivity.java
 * @功能描述: 充值页面
 */
public class RechargeableActivity extends BaseActivity implements View.OnClickListener{
	/** 标题 */
	private HeaderLayout mHeaderLayout;
	// 金额输入框
	private EditText edt_money;
	// 充值按钮
	private Button btn_affirm;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rechargeable);
		
		
		// initViews must run before initEvents, because initEvents attaches listeners to the
		// button and header that initViews looks up.
		initViews();
		initEvents();
		init();
	}

	/**
	 * @功能描述: 实例化常量
	 */
	@Override
	protected void initViews() {
		/** 标题 */
		mHeaderLayout = (HeaderLayout) findViewById(R.id.rechargeable_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("充值", null);
		
		// 金额输入框
		edt_money = (EditText) findViewById(R.id.edt_money);
		// 确定按钮
		btn_affirm = (Button) findViewById(R.id.chongzhi_submit);
	}

	/**
	 * @功能描述: 事件一览
	 */
	@Override
	protected void initEvents() {
		btn_affirm.setOnClickListener(this); 
		mHeaderLayout.btn_back.setOnClickListener(this);
	}

	private void init() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chongzhi_submit:
			// An empty amount field only shows a prompt to enter the recharge amount.
			if(StringUtils.isEmpty(edt_money.getText().toString())){
				showCustomToast("请输入你要充值的金额");
			}
			break;
		// The header's back button shares this listener and closes the screen.
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
