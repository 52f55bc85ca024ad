/*
 * Binds each CourseTaocanBaseInfo to an item_course row, showing its productname and a price
 * followed by the niu_money string.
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
import com.dorbedor.stock.entity.CourseTaocanBaseInfo;
import com.dorbedor.stock.entity.Entity;

import java.util.List;

public class CourseTaocanListAdapter extends BaseObjectListAdapter {

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_course, null);
			holder = new ViewHolder();
			holder.taocan_name = (TextView) convertView
					.findViewById(R.id.tv_taocan_name);
			holder.taocan_price = (TextView) convertView
					.findViewById(R.id.tv_taocan_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null item skips binding, so the row keeps what its views already hold.
		final CourseTaocanBaseInfo d = (CourseTaocanBaseInfo) getItem(position);
		if (d != null) {
			// The price source depends on productname, which must be non-null. Only the first two
			// literals show unitprice, and every other name shows price. The two middle branches
			// do the same as the final else, so any other name with price "99" shows 99 plus the
			// suffix.
			if (d.productname.equals("包时") || d.productname.equals("包时套餐")) {
				holder.taocan_name.setText(d.productname);
				holder.taocan_price.setText(d.unitprice + mContext.getResources().getString(R.string.niu_money));
			} else if (d.productname.equals("包季") || d.productname.equals("包季度套餐")) {
				holder.taocan_name.setText(d.productname);
				holder.taocan_price.setText(d.price + mContext.getResources().getString(R.string.niu_money));
			} else if (d.productname.equals("包年") || d.productname.equals("包年套餐")) {
				holder.taocan_name.setText(d.productname);
				holder.taocan_price.setText(d.price + mContext.getResources().getString(R.string.niu_money));
			} else {
				holder.taocan_name.setText(d.productname);
				holder.taocan_price.setText(d.price + mContext.getResources().getString(R.string.niu_money));
			}
		}
		return convertView;
	}

	/**
	 * Holds the two text views, found once per inflated row and reused through the row tag.
	 */
	class ViewHolder {
		TextView taocan_name;
		TextView taocan_price;
	}

	public CourseTaocanListAdapter(BaseApplication application,
			Context context, List<? extends Entity> datas) {
		super(application, context, datas);
	}
}
