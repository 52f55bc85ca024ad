/*
 * Confirms a withdrawal to a bank card. init() reads the "bank", "kb" and "mBankCardID" extras
 * from the launching intent. It shows the card and an amount computed from kb. The apply button
 * then sends the displayed amount text, the login api key and uid, the fixed value "4" and the
 * card id to BaseApiClient.dosubmitwithdraw. On status 1, it removes the ACache entry keyed "id+"
 * plus the uid, shows the server message and closes.
 */
package com.dorbedor.stock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;

import java.text.DecimalFormat;

/*
 * 申请提现页面（显示有多少金额申请提现）
 * 
 */
public class ConfirmMoneyActivity extends BaseActivity implements
		View.OnClickListener {
	private HeaderLayout mHeaderLayout;
	private TextView bank_number; // 银行卡
	private TextView niubi_number; // 提现金额
	private Button addbankcard; // 申请提现按钮
	
	/**
	 * Card id taken from the launch extras and sent unchanged with the withdrawal request.
	 */
	private String mBankCardID = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_money);
		initViews();
		initEvents();
		init();
	}
	
	@Override
	protected void onDestroy() {
		mBankCardID = null;
		System.gc();
		super.onDestroy();
	}

	private void init() {
		// Requires launch extras; getExtras() is dereferenced directly.
		Bundle mBundle = getIntent().getExtras();
		bank_number.setText(mBundle.getString("bank"));
		// When "kb" is empty or absent, the amount view keeps its layout text. Otherwise kb is
		// divided by 0.7 and formatted with at least one integer digit and exactly two decimals.
		// For example, "70" gives 100 and shows "￥100.00", and "10" gives 14.2857… and shows
		// "￥14.29".
		if (!StringUtils.isEmpty(mBundle.getString("kb"))) {
			double price = Double.valueOf(mBundle.getString("kb"));
			DecimalFormat df = new DecimalFormat("######0.00");
			niubi_number.setText("￥"+df.format(price / 0.7));
		}
		mBankCardID = mBundle.getString("mBankCardID");
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.bank_header);
		mHeaderLayout.setDefaultTitle("确认提现", null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		bank_number = (TextView) findViewById(R.id.bank_number);
		niubi_number = (TextView) findViewById(R.id.niubi_number);
		addbankcard = (Button) findViewById(R.id.addbankcard);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addbankcard.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addbankcard:
			// The amount argument is the view's text itself, including the "￥" prefix and two
			// decimals.
			BaseApiClient.dosubmitwithdraw(mApplication,
					mApplication.getLoginApiKey(),
					niubi_number.getText().toString(),
					mApplication.getLoginUid(),
					"4",
					mBankCardID,
					new BaseApiClient.ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							CommonEntity entity = (CommonEntity) data;
							switch (entity.status) {
							case 1:
								// This cache entry is removed only when the server returns status
								// 1.
								ACache.get(mApplication).remove("id+" + mApplication.getLoginUid());
								showCustomToast(entity.msg);
								finish();
								break;

							default:
								showCustomToast(entity.msg);
								break;
							}
						}

						@Override
						public void onFailure(String message) {
							// Only the failure path dismisses a loading dialog; success and error
							// leave any dialog as it is.
							dismissLoadingDialog();
							showCustomToast(message);
						}

						@Override
						public void onError(Exception e) {
							showCustomToast("提现失败");
						}
					});
			break;

		default:
			break;
		}
	}

}
