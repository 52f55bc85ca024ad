/*
 * Binds rows of a teaching-order list. Each row shows the course name, the fee with a currency
 * suffix and the product name, offers one "讲授" button unless coursetype is "2", and keeps
 * btn_off_teach hidden. The button and the row pass their OrderListInfo, held as the view's tag,
 * to listeners set through the two setters.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.util.List;

public class MeWaitTeacheOrderAdapter extends BaseObjectListAdapter {
	/**
	 * getView reads these at bind time, so rows bound before a setter call keep the previous
	 * listener.
	 */
	private OnClickListener updateStatusOnClickListener, detailClickListener;
	class ViewHolder {
		TextView tx_order_price, tx_order_content, tx_order_taocan;
		Button btn_off_teach, btn_wait_teach;
		LinearLayout listview_item;
	}
	public MeWaitTeacheOrderAdapter(BaseApplication app, Context context, List<? extends Entity> datas) {
		super(app, context, datas);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// With a null parent the layout root's params are dropped, so list params are set
			// explicitly below.
			convertView = mInflater.inflate(R.layout.listitem_me_order, null);
			holder = new ViewHolder();
			holder.tx_order_content = (TextView) convertView.findViewById(R.id.tx_order_content);
			holder.tx_order_price = (TextView) convertView.findViewById(R.id.tx_order_price);
			holder.tx_order_taocan = (TextView) convertView.findViewById(R.id.tx_taocan_leixing);
			holder.btn_off_teach = (Button) convertView.findViewById(R.id.btn_off_teach);
			holder.btn_wait_teach = (Button) convertView.findViewById(R.id.btn_wait_teach);
			holder.listview_item = (LinearLayout) convertView.findViewById(R.id.listview_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		// Row height is a third of the screen width by integer division: 720 px gives 240 px.
		int mHeight = mWidth * 1 / 3;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mHeight);
		convertView.setLayoutParams(params);
		OrderListInfo order = (OrderListInfo) getItem(position);
		holder.tx_order_content.setText(order.coursename);
		holder.tx_order_price.setText(order.ordfee + mContext.getResources().getString(R.string.niu_money));
		holder.tx_order_taocan.setText(order.productname);
		// Visibility is set on both sides because a recycled row may still have the button hidden
		// from an earlier coursetype "2" order.
		if (order.coursetype.equals("2")) {
			holder.btn_wait_teach.setVisibility(View.GONE);
		} else {
			holder.btn_wait_teach.setVisibility(View.VISIBLE);
			holder.btn_wait_teach.setText("讲授");
		}
		// btn_off_teach is hidden on every row, so it gets no tag or listener.
		holder.btn_off_teach.setVisibility(View.GONE);
		// The order travels as the view tag so the listener can find which order to act on.
		holder.btn_wait_teach.setTag(order);
		holder.btn_wait_teach.setOnClickListener(updateStatusOnClickListener);
		holder.listview_item.setTag(order);
		holder.listview_item.setOnClickListener(detailClickListener);
		return convertView;
	}

	public void setOnClickListenerUpdateStatus(OnClickListener clickListener) {
		this.updateStatusOnClickListener = clickListener;
	}

	public void setOnClickListenerDetail(OnClickListener clickListener) {
		this.detailClickListener = clickListener;
	}
}
