/*
 * Lists CourseProductInfo items in course_update_list_item rows, each with an update button and a
 * delete button. The product is stored as each button's tag, and the listeners from
 * setOnClickListenerUpdate and setOnClickListenerDelete are attached on every bind, so a handler
 * finds its product with v.getTag(). Those setters must run before rows are bound for the rows to
 * use them.
 */
package com.dorbedor.stock.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.util.StringUtils;

import java.util.List;

public class CourseUpdateListAdapter extends BaseObjectListAdapter {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.course_update_list_item,
					null);
			holder = new ViewHolder();
			holder.tx_course_name = (TextView) convertView
					.findViewById(R.id.tx_course_name);
			holder.tx_course_product_name = (TextView) convertView
					.findViewById(R.id.tx_course_product_name);
			holder.tx_course_product_price = (TextView) convertView
					.findViewById(R.id.tx_course_product_price);
			holder.tx_course_product_time = (TextView) convertView
					.findViewById(R.id.tx_course_product_time);
			holder.btn_course_product_delete = (Button) convertView
					.findViewById(R.id.btn_course_product_delete);
			holder.btn_course_product_update = (Button) convertView
					.findViewById(R.id.btn_course_product_update);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseProductInfo d = (CourseProductInfo) getItem(position);
		// Both name views show productname.
		holder.tx_course_name.setText(d.productname);
		holder.tx_course_product_name.setText(d.productname);
		// The price is price plus the niu_money string; a null price shows as the text null.
		holder.tx_course_product_price.setText(d.price + mContext.getResources().getString(R.string.niu_money));
		// createtime is turned into a date string by StringUtils.timestampToDate.
		holder.tx_course_product_time.setText(StringUtils
				.timestampToDate(d.createtime));
		// Tag and listener are set on each bind, so a recycled button always points at the product
		// of the row it now shows.
		holder.btn_course_product_update.setTag(d);
		holder.btn_course_product_update.setOnClickListener(updateClickListener);
		holder.btn_course_product_delete.setTag(d);
		holder.btn_course_product_delete.setOnClickListener(deleteClickListener);
		return convertView;
	}

	private OnClickListener updateClickListener;
	private OnClickListener deleteClickListener;

	/**
	 * This stores the handler. It is read when rows are bound, not when it is set.
	 */
	public void setOnClickListenerUpdate(OnClickListener clickListener) {
		this.updateClickListener = clickListener;
	}

	public void setOnClickListenerDelete(OnClickListener clickListener) {
		this.deleteClickListener = clickListener;
	}

	class ViewHolder {
		TextView tx_course_name;
		TextView tx_course_product_name;
		TextView tx_course_product_price;
		TextView tx_course_product_time;
		Button btn_course_product_update;
		Button btn_course_product_delete;
	}

	public CourseUpdateListAdapter(BaseApplication application,
			Context context, List<? extends Entity> datas) {
		super(application, context, datas);
	}
}
