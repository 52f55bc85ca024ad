/*
 * Binds OrderListInfo entries to listitem_me_order rows showing the course name, price, package
 * name and creation time. A ViewHolder is created and stored as the view tag only for new rows;
 * recycled rows reuse it. This adapter sets no row size, buttons or click handling.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.util.StringUtils;

import java.util.List;

public class MeOrderAdapter extends BaseObjectListAdapter {

	public MeOrderAdapter(BaseApplication app, Context context,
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
			holder.tx_order_time = (TextView) convertView.findViewById(R.id.tx_time);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		OrderListInfo d = (OrderListInfo) getItem(position);
		holder.tx_order_content.setText(d.coursename);
		// The price comes from price, not ordfee, and is shown without a currency suffix.
		holder.tx_order_price.setText(d.price);
		holder.tx_order_taocan.setText(d.productname);
		// createtime is passed straight to StringUtils.dateToTimestamp, and that helper's output
		// is the text the user sees.
		holder.tx_order_time.setText(StringUtils.dateToTimestamp(d.createtime));
		return convertView;
	}

	class ViewHolder {
		TextView tx_order_content;
		TextView tx_order_price;
		TextView tx_order_taocan;
		TextView tx_order_time;
	}

}
