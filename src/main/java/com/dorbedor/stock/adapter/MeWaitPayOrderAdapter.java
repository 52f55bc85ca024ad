/*
 * Binds unpaid OrderListInfo entries to listitem_me_order rows, each the screen width wide and a
 * third of it high. Both buttons are labelled 付款 and 取消 and made visible on every bind. The order
 * is stored as the tag on each button and on the item layout, and the three listeners given
 * through the setters are attached to them. The host therefore decides what paying, cancelling and
 * opening details do by reading the clicked view's tag.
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

import java.util.List;

/**
 * 待支付的订单 
 *
 */
public class MeWaitPayOrderAdapter extends BaseObjectListAdapter {

	/**
	 * Attached to the 付款 button; all three listener fields are read at bind time, so set them
	 * before the list binds, or rows bound earlier keep the old listener.
	 */
	private View.OnClickListener updateStatusOnClickListener;
	private View.OnClickListener deleteStatusOnClickListener;
	private View.OnClickListener detailClickListener;
	public MeWaitPayOrderAdapter(BaseApplication app, Context context,
			List<? extends Entity> datas) {
		super(app, context, datas);
	
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_me_order, null);
			holder = new ViewHolder();
			holder.tx_order_content = (TextView) convertView.findViewById(R.id.tx_order_content);
			holder.tx_order_price = (TextView) convertView.findViewById(R.id.tx_order_price);
			holder.tx_order_taocan = (TextView) convertView.findViewById(R.id.tx_taocan_leixing);
			holder.btn_off_teach = (Button) convertView.findViewById(R.id.btn_off_teach);
			holder.btn_wait_teach = (Button) convertView.findViewById(R.id.btn_wait_teach);
            holder.listview_item = (LinearLayout) convertView.findViewById(R.id.listview_item);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		int mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int mHeight = mWidth*1/3;
		
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mHeight);
		convertView.setLayoutParams(params);
		OrderListInfo d = (OrderListInfo) getItem(position);
		// Both buttons are made visible on every bind so a recycled row always shows them.
		holder.btn_wait_teach.setVisibility(View.VISIBLE);
		holder.btn_off_teach.setVisibility(View.VISIBLE);
		holder.tx_order_content.setText(d.coursename);
		// The price text is the orfee field as stored, with no currency string appended.
		holder.tx_order_price.setText(d.orfee);
		holder.tx_order_taocan.setText(d.productname);
		holder.btn_wait_teach.setText("付款");
		holder.btn_off_teach.setText("取消");
		
		// Tagging each clickable view with the same order lets one shared listener serve every
		// row.
		holder.btn_off_teach.setTag(d);
		holder.btn_off_teach.setOnClickListener(deleteStatusOnClickListener);
		holder.btn_wait_teach.setTag(d);
		holder.btn_wait_teach.setOnClickListener(updateStatusOnClickListener);
        holder.listview_item.setTag(d);
        holder.listview_item.setOnClickListener(detailClickListener);
		return convertView;
	}

	class ViewHolder {
		TextView tx_order_content;
		TextView tx_order_price;
		TextView tx_order_taocan;
		Button btn_off_teach;
		Button btn_wait_teach;
        LinearLayout listview_item;
	}
	
	public void setOnClickListenerUpdate(View.OnClickListener clickListener) {
		this.updateStatusOnClickListener = clickListener;
	}
	
	public void setOnClickListenerDelete(View.OnClickListener clickListener) {
		this.deleteStatusOnClickListener = clickListener;
	}
	
	public void setOnClickListenerDetail(View.OnClickListener clickListener) {
		this.detailClickListener = clickListener;
	}

}
