package com.dorbedor.stock.activity;

/**
 * 产品支付: the order page of a product, started from its web page with the extras "newid",
 * "total" and "ordernum".
 */
public class GoodsPayActivity extends CourseOrderPayActivity {

	@Override
	protected void showOrder() {
		order_number.setText(getIntent().getStringExtra("ordernum"));
		order_money.setText(getIntent().getStringExtra("total"));
	}
}
