/*
 * Renders one-to-one course packages as a name with a duration suffix and a price followed by the
 * niu_money string. The product name alone picks both the suffix and which price field is shown.
 */
package com.dorbedor.stock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.entity.Entity;

import java.util.List;

public class Course1V1Adapter extends BaseObjectListAdapter{

	public Course1V1Adapter(BaseApplication ac,
			Context context, List<? extends Entity> datas) {
		super(ac, context, datas);
	}
	
	class ViewHolder{
		TextView course_1v1_name;
		TextView course_1v1_price;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.course_1v1_item, null);
			holder = new ViewHolder();
			holder.course_1v1_name = (TextView) convertView.findViewById(R.id.course_1v1_name);
			holder.course_1v1_price = (TextView) convertView.findViewById(R.id.course_1v1_price);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// productname must be non-null, because equals is called on it in every branch below.
		CourseProductInfo course = (CourseProductInfo) getItem(position);
		if(course.productname.equals("包时")||course.productname.equals("包时套餐")){
			// Hour packages show unitprice. For example, productname "包时" with unitprice "50"
			// gives "包时(1小时)" and "50" followed by the niu_money text.
			holder.course_1v1_name.setText(course.productname+"(1小时)");
			holder.course_1v1_price.setText(course.unitprice+mContext.getResources().getString(R.string.niu_money));
		}else if(course.productname.equals("包月")||course.productname.equals("包月套餐")){
			// Month and quarter packages show the total price with 30-day and 90-day suffixes.
			holder.course_1v1_name.setText(course.productname+"(30天)");
			holder.course_1v1_price.setText(course.price+mContext.getResources().getString(R.string.niu_money));
		}else if(course.productname.equals("包季度")||course.productname.equals("包季度套餐")){
			holder.course_1v1_name.setText(course.productname+"(90天)");
			holder.course_1v1_price.setText(course.price+mContext.getResources().getString(R.string.niu_money));
		}else{
			// Any other name, including one not listed above, falls through to the 360-day suffix
			// with price.
			holder.course_1v1_name.setText(course.productname+"(360天)");
			holder.course_1v1_price.setText(course.price+mContext.getResources().getString(R.string.niu_money));
		}
		return convertView;
	}

}
