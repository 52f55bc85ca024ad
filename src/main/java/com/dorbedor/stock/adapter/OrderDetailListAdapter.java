/*
 * Binds CourseProductInfo items into order detail rows showing product name and price followed by
 * the niu_money string resource. For course type "1" each row also shows a start-to-end date
 * range. The course type comes from setCourseType and applies to every row.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.util.StringUtils;

import java.util.List;

public class OrderDetailListAdapter extends BaseObjectListAdapter {

	/**
	 * Read with equals in every getView call, so setCourseType must be called before the list is
	 * drawn.
	 */
	String coursetype;
	public OrderDetailListAdapter(BaseApplication mApp, Context mContext,
			List<? extends Entity> mData) {
		super(mApp, mContext, mData);
	}
	public void setCourseType(String coursetype) {
		this.coursetype=coursetype;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_detail_item, null);
			holder = new ViewHolder();
			holder.product_name = (TextView) convertView.findViewById(R.id.order_item_name);
			holder.product_price = (TextView) convertView.findViewById(R.id.order_item_price);
			holder.product_time = (TextView) convertView.findViewById(R.id.order_item_time);
			holder.img_top = (ImageView) convertView.findViewById(R.id.img_order_top);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		 CourseProductInfo d = (CourseProductInfo) getItem(position);
		 holder.product_name.setText(d.productname);
		 holder.product_price.setText(d.price+mContext.getResources().getString(R.string.niu_money));
		 if (coursetype.equals("1")) {
			 // Both timestamps go through StringUtils.timestampToDate and are joined by a line
			 // break and "至", which puts the end date on a second line.
			 holder.product_time.setText(StringUtils.timestampToDate(d.date_start)+"\n至"+StringUtils.timestampToDate(d.date_end));
		}else{
			// Any course type other than "1" hides the time text.
			holder.product_time.setVisibility(View.GONE);
		}
		 
		return convertView;
	}

	class ViewHolder {
		TextView product_name;
		TextView product_price;
		TextView product_time;
		ImageView img_top;
	}
}
