/*
 * Shows the products added to a course. Each row has a name, a price, an optional validity period
 * and update and delete buttons. Two listeners, set through setUpdateOnClickListener and
 * setDeleteOnClickListener, are shared by all rows. Each button carries its row's
 * CourseProductInfo as its tag so the listener knows which product to act on.
 */
package com.dorbedor.stock.adapter;

import android.content.Context;
import android.view.View;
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

public class CourseAddProductAdapter extends BaseObjectListAdapter {
	private View.OnClickListener updateOnClickListener;
	private View.OnClickListener deleteOnClickListener;
	public CourseAddProductAdapter(BaseApplication ac,
			Context context, List<? extends Entity> datas) {
		super(ac, context, datas);
	}
	
	class ViewHolder{
		Button btn_delete;
		Button btn_update;
		TextView product_name;
		TextView product_time;
		TextView product_price;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.add_course_item, null);
			holder = new ViewHolder();
			holder.btn_delete = (Button) convertView.findViewById(R.id.btn_product_delete);
			holder.btn_update = (Button) convertView.findViewById(R.id.btn_product_update);
			holder.product_name = (TextView) convertView.findViewById(R.id.add_product_name);
			holder.product_time = (TextView) convertView.findViewById(R.id.add_product_time);
			holder.product_price = (TextView) convertView.findViewById(R.id.add_product_price);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		CourseProductInfo mProductInfo = (CourseProductInfo) getItem(position);
		holder.product_name.setText(mProductInfo.productname);
		holder.product_price.setText(mProductInfo.price);
		// Course type "2" has no date range, so the time view is set to empty, which also wipes
		// text left on a recycled row. Other types show the start and end timestamps, converted by
		// StringUtils.timestampToDate and joined by 至.
		if(!mProductInfo.coursetype.equals("2")){
			holder.product_time.setText(StringUtils.timestampToDate(mProductInfo.date_start)
					+"至"+ StringUtils.timestampToDate(mProductInfo.date_end));
		}else{
			holder.product_time.setText("");
		}
		// Tags and listeners are set again on every bind so recycled buttons point at the current
		// product.
		holder.btn_update.setTag(mProductInfo);
		holder.btn_update.setOnClickListener(updateOnClickListener);
		holder.btn_delete.setTag(mProductInfo);
		holder.btn_delete.setOnClickListener(deleteOnClickListener);
		return convertView;
	}
	
	/**
	 * Takes effect for rows bound after the call; rows already on screen keep the listener they
	 * were given.
	 */
	public void setUpdateOnClickListener(View.OnClickListener clickListener){
		this.updateOnClickListener = clickListener;
	}
	public void setDeleteOnClickListener(View.OnClickListener clickListener){
		this.deleteOnClickListener = clickListener;
	}



}
