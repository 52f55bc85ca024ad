/*
 * Binds OrderListInfo entries to listitem_me_order rows for confirming a reward, each sized to the
 * screen width and one third of that height. Every bind shows the course name, ordfee with the
 * currency string and the package name, and labels the row "确认报酬". The order object is stored as
 * the tag on btn_wait_teach and on the whole item layout. The listeners supplied through the two
 * setters can therefore read which order was tapped from the clicked view's tag.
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

public class MeAffirmOrderAdapter extends BaseObjectListAdapter implements View.OnClickListener{

	/**
	 * Listener for btn_wait_teach, supplied by setOnClickListener; getView reads it at bind time,
	 * so rows bound before it is set keep a null listener until they are bound again.
	 */
	private View.OnClickListener updateClickListener;
	private View.OnClickListener detailClickListener;
	
	public MeAffirmOrderAdapter(BaseApplication app, Context context,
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
			holder.tx_appraise_teache = (TextView) convertView.findViewById(R.id.tx_appraise_teache);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The height uses integer math: a 1080-pixel-wide screen gives 360-pixel rows, and so does
		// a 1081-pixel one.
		int mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int mHeight = mWidth*1/3;
		
		// The params are the AbsListView type a ListView row expects, and they are reapplied on
		// every bind, whether the row is new or recycled.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mHeight);
		convertView.setLayoutParams(params);
		OrderListInfo d = (OrderListInfo) getItem(position);
		holder.tx_order_content.setText(d.coursename);
		// The price text is ordfee directly followed by the niu_money string, with no separator.
		holder.tx_order_price.setText(d.ordfee+mContext.getResources().getString(R.string.niu_money));
		holder.tx_order_taocan.setText(d.productname);
		
		// Both action buttons are set on every bind, so a recycled row never keeps buttons from
		// an earlier position.
		holder.btn_off_teach.setVisibility(View.GONE);
		holder.btn_wait_teach.setVisibility(View.VISIBLE);
		holder.tx_appraise_teache.setText("确认报酬");
		
		holder.btn_wait_teach.setTag(d);
		holder.btn_wait_teach.setOnClickListener(updateClickListener);
		// The whole row carries the order too, so the detail listener can tell which row was
		// tapped.
		holder.listview_item.setTag(d);
		holder.listview_item.setOnClickListener(detailClickListener);
		return convertView;
	}

	class ViewHolder {
		TextView tx_order_content,tx_appraise_teache;
		TextView tx_order_price;
		TextView tx_order_taocan;
		Button btn_off_teach;
		Button btn_wait_teach;
        LinearLayout listview_item;
	}
	
	public void setOnClickListener(View.OnClickListener clickListener) {
		this.updateClickListener = clickListener;
	}
	
	public void setOnClickListenerDetail(View.OnClickListener clickListener) {
		this.detailClickListener = clickListener;
	}

	@Override
	public void onClick(View v) {
		
	}
	
}
