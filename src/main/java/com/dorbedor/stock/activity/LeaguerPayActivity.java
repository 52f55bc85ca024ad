/*
 * Pays for a membership through the shared pay screen. showOrder fills the labels from the chosen
 * LeaguerListInfo, and one trade number, generated when the screen is created, is used for both
 * Alipay and the server. Once paid, dopay_authen sends the membership id with the applicant's
 * school, ID card, real name and certificate.
 */
package com.dorbedor.stock.activity;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.entity.LeaguerListInfo;
import com.dorbedor.stock.entity.PublicEntity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.pay.alipay.PayActivity;

/**
 * 会员支付: the membership chosen on the identity screens (extras "info", a LeaguerListInfo, and
 * "info1", the UserInfo applying), paid with Alipay; once paid, the application goes to the server
 * (dopay_authen).
 */
public class LeaguerPayActivity extends CourseOrderPayActivity {
	/**
	 * Set once per screen instance, so paying again from the same screen reuses the number.
	 */
	private final String tradeNo = PayActivity.getOutTradeNo();

	@Override
	protected void showOrder() {
		LeaguerListInfo info = (LeaguerListInfo) getIntent().getSerializableExtra("info");
		if (info != null) {
			// The order-number label holds the membership's name here, which is why tradeNo is
			// overridden instead of reading that label.
			order_number.setText(info.tname);
			order_money.setText(info.price);
		}
	}

	@Override
	protected String tradeNo() {
		return tradeNo;
	}

	@Override
	protected void paid() {
		LeaguerListInfo info = (LeaguerListInfo) getIntent().getSerializableExtra("info");
		UserInfo user = (UserInfo) getIntent().getSerializableExtra("info1");
		BaseApiClient.dopay_authen(mApplication, mApplication.getLoginUid(), info.id, tradeNo,
				mApplication.getLoginApiKey(), "", user.schoolname, user.IDcard, user.realname, user.tea_certificate,
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						PublicEntity entity = (PublicEntity) data;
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
						showCustomToast("支付已完成，但网络错误，会员未开通");
					}
				});
	}

	@Override
	protected void notPaid() {
		showCustomToast("支付未完成，会员未开通");
	}
}
