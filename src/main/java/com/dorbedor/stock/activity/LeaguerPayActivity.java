package com.dorbedor.stock.activity;

import com.dorbedor.stock.entity.LeaguerListInfo;

/**
 * 会员支付: the membership chosen on the identity screens (extras "info", a LeaguerListInfo, and
 * "info1", the UserInfo applying).
 */
public class LeaguerPayActivity extends CourseOrderPayActivity {

	@Override
	protected void showOrder() {
		LeaguerListInfo info = (LeaguerListInfo) getIntent().getSerializableExtra("info");
		if (info != null) {
			order_number.setText(info.tname);
			order_money.setText(info.price);
		}
	}
}
