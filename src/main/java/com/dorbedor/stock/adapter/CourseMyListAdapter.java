/*
 * Binds each CourseInfo in the adapter's list to a listitem_my_course row, keeping the row's child
 * views in a ViewHolder stored as the row's tag so recycled rows skip the view lookups. The string
 * given to setCourseType picks one of two row modes for every row drawn after it is set. Each
 * item's own coursetype then decides the live-status banner and how the cover image is chosen. A
 * non-null taocan list fills a nested grid through a new CourseTaocanListAdapter, and the pay
 * button opens CourseAffirmOrderActivity for the course.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.CourseAffirmOrderActivity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.util.StringUtils;

import java.util.List;

public class CourseMyListAdapter extends BaseObjectListAdapter {

	public OnClickListener clickListener;

	/**
	 * A recycled row keeps whatever its last item set, so every visibility, text, image, tag and
	 * adapter that any branch below changes is set again on each call.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.listitem_my_course, null);
			holder = new ViewHolder();
			holder.live_item_img = (ImageView) convertView
					.findViewById(R.id.live_item_img);
			holder.tx_jinagshi_time = (TextView) convertView
					.findViewById(R.id.tx_jinagshi_time);
			holder.tx_price = (TextView) convertView
					.findViewById(R.id.tx_price);
			holder.live_item_coursetype = (ImageView) convertView
					.findViewById(R.id.live_item_coursetype);
			holder.live_item_info = (TextView) convertView
					.findViewById(R.id.live_item_info);
			holder.price_content = (TextView) convertView
					.findViewById(R.id.price_content);
			holder.live_item_coursename = (TextView) convertView
					.findViewById(R.id.live_item_coursename);
			holder.course_status = (TextView) convertView
					.findViewById(R.id.course_status);
			holder.course_list = (GridView) convertView
					.findViewById(R.id.course_taocan_list);
			holder.linearlayout_item = (RelativeLayout) convertView
					.findViewById(R.id.linearlayout_item);
			holder.course_view2 = convertView.findViewById(R.id.course_view2);
			holder.totalprice_img = (ImageView) convertView.findViewById(R.id.totalprice_img);
			holder.btn_pay = (Button) convertView.findViewById(R.id.btn_pay);
			holder.layout_course_zhibozhong = (RelativeLayout) convertView.findViewById(R.id.layout_course_zhibozhong);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setBackgroundResource(R.drawable.item_selector);
		final CourseInfo d = (CourseInfo) getItem(position);
		// A non-empty coursetype, for example from setCourseType("1"), hides the price, price
		// icon, status and live layout and shows course_view2. Null or empty shows them again.
		if (!StringUtils.isEmpty(coursetype)) {
			holder.totalprice_img.setVisibility(View.GONE);
			holder.tx_price.setVisibility(View.GONE);
			holder.course_view2.setVisibility(View.VISIBLE);
			holder.course_status.setVisibility(View.GONE);
			holder.layout_course_zhibozhong.setVisibility(View.GONE);
		}else{
			holder.course_view2.setVisibility(View.GONE);
			holder.course_status.setVisibility(View.VISIBLE);
			holder.totalprice_img.setVisibility(View.VISIBLE);
			holder.tx_price.setVisibility(View.VISIBLE);
			holder.layout_course_zhibozhong.setVisibility(View.VISIBLE);
		}
		// This block runs after the mode block and overrides it: status and live layout end up
		// visible only when the item's coursetype and live_in are both "1". For example, in the
		// default mode an item with coursetype "1" and live_in "0" has them made visible above and
		// hidden again here. Both fields must be non-null, since equals is called on them.
		if (d.coursetype.equals("1")) {
			if(d.live_in.equals("1")) {
				holder.course_status.setText("直播中");
				holder.course_status.setVisibility(View.VISIBLE);
				holder.layout_course_zhibozhong.setVisibility(View.VISIBLE);
			}else {
				holder.course_status.setText("");
				holder.course_status.setVisibility(View.GONE);
				holder.layout_course_zhibozhong.setVisibility(View.GONE);
			}
		}else {
			holder.course_status.setText("");
			holder.course_status.setVisibility(View.GONE);
			holder.layout_course_zhibozhong.setVisibility(View.GONE);
		}
		// A null course_info clears the recycled row's previous text.
		if (d.course_info != null){
			holder.live_item_info.setText(d.course_info);
		}else{
			holder.live_item_info.setText("");
		}
		
		// The price is built by string concatenation: a totalprice of "30" shows as 30 followed by
		// the suffix literal, and a null totalprice shows the text null.
		holder.tx_price.setText(d.totalprice+"牛币");
		
		String mCourseName;
		if(d.realname != null && !StringUtils.isEmpty(d.realname)){
			mCourseName = d.coursename;
		}else{
			mCourseName = d.coursename;
		}
		holder.live_item_img.setVisibility(View.VISIBLE);
		holder.live_item_coursename.setText(mCourseName);
		// Clearing the adapter first stops a recycled grid from showing the previous row's taocan.
		// When there is no taocan, the grid is hidden instead.
		holder.course_list.setAdapter(null);
		holder.course_list.setVisibility(View.VISIBLE);
		if (d.taocan != null) {
			CourseTaocanListAdapter mCourseTaocanListAdapter = new CourseTaocanListAdapter(
					mApplication, mApplication, d.taocan);
			holder.course_list.setAdapter(mCourseTaocanListAdapter);
		}else {
			holder.course_list.setVisibility(View.GONE);
		}

		// sGrabFrame becomes UPLOAD_URL_FILE plus coverpic when coverpic is non-empty and
		// coursetype is "0", "1" or "2". For example, coverpic "a.jpg" gives UPLOAD_URL_FILE +
		// "a.jpg". Any other coursetype, or an empty coverpic, leaves it empty, and the
		// placeholder drawable is used below.
		String sGrabFrame = "";
		if(d.coursetype.equals("0") && !StringUtils.isEmpty(d.coverpic)){
			sGrabFrame = CommonValue.UPLOAD_URL_FILE + d.coverpic;
			holder.live_item_img.setTag(sGrabFrame);
		}
		if(d.coursetype.equals("1")){
			// For type "1" the image is tagged with the empty string first, so a row without a
			// cover does not keep a recycled row's URL tag.
			holder.live_item_img.setTag(sGrabFrame);
			if(!StringUtils.isEmpty(d.coverpic)){
				sGrabFrame = CommonValue.UPLOAD_URL_FILE + d.coverpic;
				holder.live_item_img.setTag(sGrabFrame);
			}else{
				holder.live_item_img.setImageResource(R.drawable.hone_jiangzuo_touxiang);
			}
		}
		if(d.coursetype.equals("2")){
			if(!StringUtils.isEmpty(d.coverpic)){
				sGrabFrame = CommonValue.UPLOAD_URL_FILE + d.coverpic;
				holder.live_item_img.setTag(sGrabFrame);
			}else{
				holder.live_item_img.setImageResource(R.drawable.hone_jiangzuo_touxiang);
			}
		}
		// The bitmap is cleared before loading so the old row's image is not left showing.
		// Whatever loadBitmap returns for the URL is set at once.
		holder.live_item_img.setImageBitmap(null);
		if(!StringUtils.isEmpty(sGrabFrame)){
			holder.live_item_img.setImageBitmap(mApplication.imageLoader
					.loadBitmap(holder.live_item_img, sGrabFrame));
		}else{
			holder.live_item_img.setImageResource(R.drawable.hone_jiangzuo_touxiang);
		}
		
		// A new listener is attached on every bind and captures this call's d, so a tap on a
		// recycled row orders the item the row now shows.
		holder.btn_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mApplication, CourseAffirmOrderActivity.class);
				Bundle bundle = new Bundle();
				// The order screen gets two Serializable extras, under the keys courseInfo and
				// mUserInfo. The UserInfo carries only the course's realname, user_id, user_name
				// and guid.
				UserInfo mUserInfo = new UserInfo();
				mUserInfo.realname = d.realname;
				mUserInfo.user_id = d.user_id;
				mUserInfo.user_name = d.user_name;
				mUserInfo.guid = d.guid;
				bundle.putSerializable("courseInfo", d);
				bundle.putSerializable("mUserInfo", mUserInfo);
				intent.putExtras(bundle);
				// This flag is required when startActivity is called from a context that is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		ImageView live_item_img;
		TextView tx_jinagshi_time;
		TextView tx_price;
		TextView price_content;
		TextView live_item_coursename;
		TextView live_item_info;
		ImageView live_item_coursetype;
		TextView course_status;
		GridView course_list;
		RelativeLayout linearlayout_item;
		View course_view2;
		ImageView totalprice_img;
		Button btn_pay;
		RelativeLayout layout_course_zhibozhong;
	}

	public CourseMyListAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
	} 
	/**
	 * This field is read on every getView call. Null and empty both select the default mode, with
	 * price and status shown.
	 */
	private String coursetype;
	public void setCourseType(String mCourseType){
		coursetype = mCourseType;
	}

	public void setOnClickListener(OnClickListener clickListener2) {
		this.clickListener = clickListener2;
	}
}
