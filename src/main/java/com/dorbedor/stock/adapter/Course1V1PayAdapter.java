/*
 * Lists purchasable packages, each with a radio button, and keeps one selection in
 * checkedPosition. Each bind draws the button's state from that field and installs a listener that
 * records the row's position when the button becomes checked.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.entity.Entity;

import java.util.List;

public class Course1V1PayAdapter extends BaseObjectListAdapter {
	/**
	 * Position of the selected row, or -1 when nothing has been selected yet.
	 */
	private int checkedPosition=-1;
	public Course1V1PayAdapter(BaseApplication ac,
			Context context, List<? extends Entity> datas) {
		super(ac, context, datas);
	}
	
	class ViewHolder{
		TextView taocan_name;
		TextView taocan_price;
		RadioButton taocan_cb;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.course_1v1_pay_item, null);
			holder = new ViewHolder();
			holder.taocan_name = (TextView) convertView.findViewById(R.id.taocan_name);
			holder.taocan_price = (TextView) convertView.findViewById(R.id.taocan_price);
			holder.taocan_cb = (RadioButton) convertView.findViewById(R.id.taocan_cb);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		CourseProductInfo course = (CourseProductInfo) getItem(position);
		holder.taocan_name.setText(course.productname);
		// Hour packages show unitprice as their price; every other package shows price.
		if(course.productname.equals("包时")||course.productname.equals("包时套餐")){
			holder.taocan_price.setText(course.unitprice);
		}else{
			holder.taocan_price.setText(course.price);
		}
		// Clearing the listener first stops setChecked from firing the listener left on a recycled
		// button. That old listener's captured position belongs to an earlier row and would
		// overwrite checkedPosition.
		holder.taocan_cb.setOnCheckedChangeListener(null);
		holder.taocan_cb.setChecked(position == checkedPosition);
		holder.taocan_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(checkedPosition!=-1){
					}
					// Only a check records a position; an uncheck leaves checkedPosition
					// unchanged, so it keeps the row checked last.
					checkedPosition = position;
				}
			}
		});
		return convertView;
	}

}
