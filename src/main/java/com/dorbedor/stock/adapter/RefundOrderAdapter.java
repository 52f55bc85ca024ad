/*
 * Builds rows for a list of refund orders: getView reuses a row view and its cached ViewHolder,
 * fills it from the OrderListInfo at that position, and hides the row when the refund status is
 * not 1, 2 or 3. The row container carries its order as a tag, together with the listener passed
 * to setOnClickListenerDetail, so one shared click handler can read the clicked order from the
 * view. getView reads the listener field each time it binds a row, so the setter should run before
 * rows are shown.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.util.StringUtils;

import java.util.List;

/**
 * 退款订单列表
 */
public class RefundOrderAdapter extends BaseObjectListAdapter {
	public RefundOrderAdapter(BaseApplication mApplication, Context mContext, List<? extends Entity> mDatas) {
		super(mApplication, mContext, mDatas);

	}

	/**
	 * Shared by all rows; rows bound before setOnClickListenerDetail is called receive a null
	 * listener.
	 */
	private View.OnClickListener detailClickListener;

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to reuse, so one is inflated and its child
		// views are cached in a ViewHolder stored as the tag; reused rows skip the findViewById
		// lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_me_order, null);
			holder = new ViewHolder();
			holder.tx_order_content = (TextView) convertView.findViewById(R.id.tx_order_content);
			holder.tx_order_price = (TextView) convertView.findViewById(R.id.tx_order_price);
			holder.tx_order_taocan = (TextView) convertView.findViewById(R.id.tx_taocan_leixing);
			holder.tx_order_time = (TextView) convertView.findViewById(R.id.tx_time);
			holder.btn_off_teach = (Button) convertView.findViewById(R.id.btn_off_teach);
			holder.btn_wait_teach = (Button) convertView.findViewById(R.id.btn_wait_teach);
			holder.tx_appraise_teache = (TextView) convertView.findViewById(R.id.tx_appraise_teache);
			holder.listview_item = (LinearLayout) convertView.findViewById(R.id.listview_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置宽度
		int mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		// The row takes the full screen width and a third of it as height, for example 1080 by 360
		// pixels on a screen 1080 pixels wide; the params are applied again on every bind.
		int mHeight = mWidth * 1 / 3;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mHeight);
		convertView.setLayoutParams(params);

		final OrderListInfo d = (OrderListInfo) getItem(position);

		// This formatted order time is overwritten in every branch of the remaining-amount block
		// below.
		holder.tx_order_time.setText(StringUtils.timestampToDateOrYear(d.ordertime));
		holder.tx_order_content.setText(d.coursename);

		// 几牛币
		holder.tx_order_price.setText(d.ordfee + mContext.getResources().getString(R.string.niu_money));
		holder.tx_order_taocan.setText(d.productname);
		// Both buttons in the shared order layout are hidden for refund rows.
		holder.btn_wait_teach.setVisibility(View.GONE);
		holder.btn_off_teach.setVisibility(View.GONE);

		// 退款状态：1-退款中；2-退款成功；3-退款关闭；其他隐藏
		holder.listview_item.setVisibility(View.VISIBLE);
		// The row was made visible just above because a reused view may have been hidden by an
		// earlier item; returnstatus is dereferenced here, so it must not be null.
		if (d.returnstatus.equals("1")) {
			holder.tx_appraise_teache.setText("退款中");
		} else if (d.returnstatus.equals("2")) {
			holder.tx_appraise_teache.setText("退款成功");
		} else if (d.returnstatus.equals("3")) {
			holder.tx_appraise_teache.setText("退款关闭");
		} else {
			holder.listview_item.setVisibility(View.GONE);
		}

		// lessons picks the unit for the remaining amount: 1 gives hours, 2 to 4 give days, 5
		// gives lessons, and anything else or empty clears the text; for example lessons 5 with
		// number_left 3 shows 剩余3节.
		int number_left = StringUtils.toInt(d.number_left);
		// 设置剩余
		if (!StringUtils.isEmpty(d.lessons)) {
			if (!StringUtils.isEmpty(d.lessons) && d.lessons.equals("1")) {
				holder.tx_order_time.setText("剩余" + number_left + "小时");
			} else if (!StringUtils.isEmpty(d.lessons) && d.lessons.equals("2") || d.lessons.equals("3") || d.lessons.equals("4")) {
				holder.tx_order_time.setText("剩余" + number_left + "天");
			} else if (!StringUtils.isEmpty(d.lessons) && d.lessons.equals("5")) {
				holder.tx_order_time.setText("剩余" + number_left + "节");
			} else {
				holder.tx_order_time.setText(("") + "");
			}
		} else {
			holder.tx_order_time.setText(("") + "");
		}

		// Tagging the row with its order lets the shared detail listener find out which order was
		// clicked.
		holder.listview_item.setTag(d);
		holder.listview_item.setOnClickListener(detailClickListener);

		return convertView;
	}

	public void setOnClickListenerDetail(View.OnClickListener cl) {
		detailClickListener = cl;
	}

	/**
	 * Holds one row's child views; it is created once per inflated row and recovered from the
	 * view's tag when the row is reused.
	 */
	public class ViewHolder {
		/** 标题内容 */
		TextView tx_order_content;
		/** 时间内容 */
		TextView tx_order_time;
		/** 价格内容 */
		TextView tx_order_price;
		/** 撤销订单 */
		Button btn_off_teach;
		/** 待联系老师 */
		Button btn_wait_teach;

		/** 套餐类型 */
		TextView tx_order_taocan;
		/** 退款状态 */
		TextView tx_appraise_teache;
		/** 每项布局 */
		LinearLayout listview_item;

	}

}
