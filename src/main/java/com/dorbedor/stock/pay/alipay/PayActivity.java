package com.dorbedor.stock.pay.alipay;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import billing.Alipay;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.R;
import com.dorbedor.stock.view.HeaderLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 充值: the coin top-up screen, started with the extra "userid" for result 12008. The amount is paid
 * with Alipay; only a paid top-up answers 12008 (its callers then reload the balance), else the
 * screen says it was not paid. Also makes the trade numbers that new orders carry.
 */
public class PayActivity extends BaseActivity {
	private HeaderLayout mHeaderLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.pay_main);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.pay_main_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("充值", null);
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
				String amount = ((EditText) findViewById(R.id.pay_zhifubao_price)).getText().toString().trim();
				if (amount.isEmpty()) {
					showCustomToast("请输入充值金额");
				} else if (Alipay.pay(getOutTradeNo(), "充值", amount)) {
					setResult(12008);
					finish();
				} else {
					showCustomToast("支付未完成");
				}
			}
		});
	}

	/** A new trade number: the time to the second, then four random digits. */
	public static String getOutTradeNo() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
				+ (1000 + new Random().nextInt(9000));
	}
}
