/*
 * Refund screen showing a pull-to-refresh list. Loading happens on create and again on each
 * pull-down: both paths go through onFilterData, which empties the list and shows a loading
 * dialog. detailClickListener opens MeOrderDetailActivity for a tapped row, passing the
 * OrderListInfo stored in that view's tag under the key "orderInfo".
 */
package com.dorbedor.stock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.OrderListInfo;

/**
 * @classname RefundActivity.java
 * @功能描述: 退款页面
 */
public class RefundActivity extends BaseActivity {
	private PullToRefreshListView mOrderList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_order);
		
		
		// The order matters: initEvents and init both use mOrderList, which is only assigned in
		// initViews.
		initViews();
		initEvents();
		init();
	}
	
	/**
	 * Detaching the adapter empties the visible list before the loading dialog appears.
	 */
	private void onFilterData() {
		mOrderList.setAdapter(null);
		getlive();
	}
	
	/**
	 * @方法名称: getlive
	 * @功能描述: 显示加载提示
	 */
	private void getlive() {
		showLoadingDialog("正在加载,请稍后...");
	}
	
	/**
	 * @功能描述：实例化常量
	 */
	@Override
	protected void initViews() {
		/**我的订单*/
		mOrderList = (PullToRefreshListView) findViewById(R.id.me_order_list);
	}
	
	/**
	 * @功能描述：事件一览
	 */
	@Override
	protected void initEvents() {
		// Set a listener to be invoked when the list should be refreshed.
		mOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The last-updated label is the current time, formatted with date and time in
				// abbreviated form.
				String label = DateUtils.formatDateTime(mApplication, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				onFilterData();
			}

			// Pulling up has no effect on this screen.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
	}
	
	
	public void init() {
		onFilterData();
	}
	
	
	public View.OnClickListener detailClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tapped view's tag must hold an OrderListInfo, or the cast throws
			// ClassCastException; a null tag is passed on as a null extra.
			OrderListInfo orderInfo = (OrderListInfo) v.getTag();
			Intent intent = new Intent(RefundActivity.this, MeOrderDetailActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("orderInfo", orderInfo);
			intent.putExtras(b);
			startActivity(intent);
		}
	};
}
