package com.dorbedor.stock.activity;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.entity.CommonEntity;

/**
 * 产品支付: the order of a product, started from its web page with the extras "newid" (the order),
 * "total" and "ordernum"; paid with Alipay, then the server is told (doadver_pay).
 */
public class GoodsPayActivity extends CourseOrderPayActivity {

	@Override
	protected void showOrder() {
		order_number.setText(getIntent().getStringExtra("ordernum"));
		order_money.setText(getIntent().getStringExtra("total"));
	}

	@Override
	protected void paid() {
		BaseApiClient.doadver_pay(mApplication, getIntent().getStringExtra("newid"), mApplication.getLoginUid(),
				mApplication.getLoginApiKey(), new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						CommonEntity entity = (CommonEntity) data;
						showCustomToast(entity.msg);
						if (entity.status == 1) {
							finish();
						}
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

	@Override
	protected void notPaid() {
		showCustomToast("支付未完成");
	}
}
