/*
 * Binds OrderListInfo entries to listitem_me_order rows, each the screen width wide and a third of
 * it high, showing the course name, price and package name. Button labels are set only when
 * statuscomment is "1". On each bind, btn_wait_teach gets a new click listener that captures that
 * row's order. The listener checks the order's status strings in a fixed sequence and shows a long
 * Toast naming the first matching step; it sends no request.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.OrderListInfo;

import java.util.List;

public class MeEndTeacheOrderAdapter extends BaseObjectListAdapter {

	public MeEndTeacheOrderAdapter(BaseApplication app, Context context,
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
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		int mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int mHeight = mWidth*1/3;
		
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mHeight);
		convertView.setLayoutParams(params);
		// Final so the anonymous click listener can capture this row's order.
		final OrderListInfo d = (OrderListInfo) getItem(position);

        // Every row shows its course, price and package; button labels are set only for appraised
        // orders ("1"). The price shown comes from price, not ordfee.
		holder.tx_order_content.setText(d.coursename);
		// The price shown comes from price, not ordfee, with no currency suffix.
		holder.tx_order_price.setText(d.price);
		holder.tx_order_taocan.setText(d.productname);
        if(d.statuscomment.equals("1")){//已评课
			holder.btn_wait_teach.setText("付款");
			holder.btn_off_teach.setText("取消付款");
		}
		
		holder.btn_wait_teach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first match wins: statuscomment "1" gives 付款; otherwise statusstudy "0"
				// gives 学习, then statusconfirm "0" gives 报酬, then statuscomment "0" gives 评价款. An
				// order with statuscomment "2", statusstudy "1" and statusconfirm "1" shows no
				// toast.
				if(d.statuscomment.equals("1")){
					// The application context is used for the toast, so it does not depend on the
					// hosting Activity.
					Toast.makeText(mApplication, "付款", Toast.LENGTH_LONG).show();
				}else if(d.statusstudy.equals("0")){
					Toast.makeText(mApplication, "学习", Toast.LENGTH_LONG).show();
				}else if(d.statusconfirm.equals("0")){
					Toast.makeText(mApplication, "报酬", Toast.LENGTH_LONG).show();
				}else if(d.statuscomment.equals("0")){
					Toast.makeText(mApplication, "评价款", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView tx_order_content;
		TextView tx_order_price;
		TextView tx_order_taocan;
		Button btn_off_teach;
		Button btn_wait_teach;
	}

}
