/*
 * Binds course product rows for a list. For live courses (coursetype "1") the time line shows a
 * status worked out from the start and end timestamps against the current minute. Other courses
 * show their creation time. A price of exactly "0.00" shows a free label in place of the price and
 * coin icon. Rows are recycled through a ViewHolder kept in the view tag, so every field is set
 * again on each call.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class CourseProductListAdapter extends BaseObjectListAdapter {
	private String mCourseType = ""; 

	public CourseProductListAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
	}
	
	/**
	 * Stores the course type in mCourseType; getView decides the row layout from each item's own
	 * coursetype field.
	 */
	public void SetCourseType(String CourseType) {
		mCourseType = CourseType; 
	} 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		ViewHolder holder;
		
		// Inflates the row and resolves its child views only once per recycled view; reused views
		// get their holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_course_product, null);
			holder = new ViewHolder();  
			holder.course_product_item_timeline=(TextView)convertView.findViewById(R.id.course_product_item_timeline);  
			holder.course_product_item_productname=(TextView)convertView.findViewById(R.id.course_product_item_productname);  
			holder.course_product_item_price=(TextView)convertView.findViewById(R.id.course_product_item_price); 
			holder.course_start=(TextView)convertView.findViewById(R.id.course_start); 
			holder.product_money=(ImageView)convertView.findViewById(R.id.product_money); 
			holder.tx_product_id=(TextView)convertView.findViewById(R.id.tx_product_id); 
			holder.course_product_item_number=(TextView)convertView.findViewById(R.id.course_product_item_number);
			convertView.setTag(holder);  
		} else  
            holder = (ViewHolder) convertView.getTag();  
			 
		CourseProductInfo d = (CourseProductInfo)this.getItem(position);
		
		//根据后台返回的参数，如果是直播的话就去拿他的开始时间结束时间判断是什么状态
		if(d.coursetype!=null && d.coursetype.equals("1")){
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
			try {
				// Formatting and then parsing the current time drops the seconds, so the
				// comparisons below work at minute precision, e.g. 10:05:40 is compared as 10:05.
				Date date=df.parse(df.format(new Date()));
				Date date_end=df.parse(StringUtils.timestampToDate(d.date_end));
				Date date_start=df.parse(StringUtils.timestampToDate(d.date_start));
				//当前时间大于开始时间并且当前时间小于结束时间，就证明在直播中，当前时间大于结束时间就是已结束，什么都不满足就是还没有开始
				if(date_start.getTime()<date.getTime() && date_end.getTime()>date.getTime()){
					holder.course_product_item_timeline.setText("直播中"); 
				}else if(date_end.getTime()<date.getTime()){
					holder.course_product_item_timeline.setText("直播已结束"); 
				}else{
					// The fallback branch covers courses that have not started yet and also the
					// exact boundaries: if the current minute equals the start or end minute,
					// neither strict comparison holds and the date range is shown.
					holder.course_product_item_timeline.setText("\t"+StringUtils.timestampToDate(d.date_start)+"至"+StringUtils.timestampToDate(d.date_end)); 
				}
			} catch (ParseException e) {
				// If a timestamp cannot be parsed, the time line is not set and keeps the text of
				// whatever item the recycled view showed before.
				e.printStackTrace();
			}
		}else{
			holder.course_product_item_timeline.setText(StringUtils.timestampToDate(d.createtime));
		}
		holder.course_product_item_productname.setText(d.productname); 
		holder.tx_product_id.setText(d.id);
		
		// Only the exact string "0.00" counts as free; a price given as "0" would be shown as a
		// paid amount.
		if (d.price.equals("0.00")) {
			holder.course_start.setText("免费");
			// Both branches set the visibility of all three price views, because a recycled row
			// may still carry the opposite state from its previous item.
			holder.course_product_item_price.setVisibility(View.GONE);  
			holder.product_money.setVisibility(View.GONE);  
			holder.course_start.setVisibility(View.VISIBLE);  
		} else {
			holder.course_start.setVisibility(View.GONE);  
			holder.course_product_item_price.setVisibility(View.VISIBLE);  
			holder.product_money.setVisibility(View.VISIBLE);  
			holder.course_product_item_price.setText(d.price+mContext.getResources().getString(R.string.niu_money));  
		}
		
		// Shows the lesson number as "第N节", where N is the item's index field.
		holder.course_product_item_number.setText("第"+d.index+"节");  

		return convertView; 
	}
	
	class ViewHolder {
		TextView course_product_item_timeline;
		TextView course_product_item_productname;
		TextView course_product_item_price;
		TextView course_start;
		ImageView product_money;//这个是钱币的图片
		TextView tx_product_id;
		TextView course_product_item_number;
	}
}
