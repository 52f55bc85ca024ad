/*
 * Binds UserInfo entries to rows of the teacher list layout. Like the student list, it reuses a
 * tagged ViewHolder, cuts the latest message to 50 characters, loads the avatar and links the
 * location area to a geocoded map page in WebActivity. It adds badges chosen from string codes.
 * The item's usertype decides the role icon and which job badge applies. The signed-in user's type
 * from mApplication.getUserType() gates the job-hunting badge and teache_dai, and stars picks one
 * of eleven rating drawables. The badge visibilities are set on every bind, so reused rows do not
 * keep stale badges.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.WebActivity;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.util.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class TeacherStudentMyListAdapter extends BaseObjectListAdapter {
	
	public TeacherStudentMyListAdapter(BaseApplication mApplication, Context mContext,List<? extends Entity> datas) {
		super(mApplication, mContext, datas);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Same holder pattern as the student list, but inflating listitem_teacher with its
			// extra badge and info views.
			convertView = mInflater.inflate(R.layout.listitem_teacher,null);
			holder = new ViewHolder();
			holder.user_item_img = (ImageView) convertView.findViewById(R.id.user_item_img);
			holder.img_bit_level = (ImageView) convertView.findViewById(R.id.img_bit_level);
			holder.user_item_realname = (TextView) convertView.findViewById(R.id.user_item_realname);
			holder.user_item_info = (TextView) convertView.findViewById(R.id.user_item_info);
			holder.user_item_address = (TextView) convertView.findViewById(R.id.user_item_address);
			holder.user_item_money = (TextView) convertView.findViewById(R.id.user_item_money);
			holder.user_item_teacheryear = (TextView) convertView.findViewById(R.id.user_item_teacheryear);
			holder.daixiao = (TextView) convertView.findViewById(R.id.daixiao);
			holder.image_location = (ImageView) convertView.findViewById(R.id.image_location);
			holder.tv_job = (ImageView) convertView.findViewById(R.id.tv_job);
			holder.tv_blank = (TextView) convertView.findViewById(R.id.tv_blank);
			holder.schoolname_img = (ImageView) convertView.findViewById(R.id.schoolname_img);
			holder.teache_ren = (ImageView) convertView.findViewById(R.id.teache_ren);
			holder.teache_dai = (ImageView) convertView.findViewById(R.id.teache_dai);
			holder.layout_userinfo = (LinearLayout) convertView.findViewById(R.id.layout_userinfo);
			holder.layout_location = (RelativeLayout) convertView.findViewById(R.id.layout_location);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setBackgroundResource(R.drawable.item_selector);
		// The list must hold only UserInfo entities, or this cast throws ClassCastException.
		final UserInfo info = (UserInfo) getItem(position);
		
		// The message and its container are hidden first and both shown again when lastcontent is
		// non-empty. Text longer than 50 characters is cut to its first 50. Only the empty branch
		// touches tv_blank, making it visible.
		holder.user_item_info.setVisibility(View.GONE);
		holder.layout_userinfo.setVisibility(View.GONE);
		if(!StringUtils.isEmpty(info.lastcontent)){
			holder.layout_userinfo.setVisibility(View.VISIBLE);
			holder.user_item_info.setVisibility(View.VISIBLE);
			if(info.lastcontent.length() > 50){
				String talkcontent = info.lastcontent.substring(0,50);
				holder.user_item_info.setText(talkcontent);
			}else{
				holder.user_item_info.setText(info.lastcontent);
			}
		}else{
			holder.layout_userinfo.setVisibility(View.GONE);
			holder.user_item_info.setVisibility(View.GONE);
			holder.tv_blank.setVisibility(View.VISIBLE);
		}
		
		holder.user_item_realname.setVisibility(View.VISIBLE);
		
		// For items whose usertype is neither "2" nor "-2", recruit "1" shows the hiring image.
		// For "2" or "-2", the job-hunting image shows only when the signed-in type is "1" and
		// job_hunting is "1". For example, usertype "2", signed-in type "1" and job_hunting "0"
		// hides it. equals is called on usertype, recruit and job_hunting directly, so each must
		// be non-null where reached.
		holder.tv_job.setVisibility(View.VISIBLE);
		if(!info.usertype.equals("2") && !info.usertype.equals("-2")){
			if(info.recruit.equals("1")){
				holder.tv_job.setVisibility(View.VISIBLE);
				holder.tv_job.setImageResource(R.drawable.status_hire_job);
			}else{
				holder.tv_job.setVisibility(View.GONE);
			}
		}else{
			if(!StringUtils.isEmpty(mApplication.getUserType())){
				if(mApplication.getUserType().equals("1")){
					if(info.job_hunting.equals("1")){
						holder.tv_job.setVisibility(View.VISIBLE);
						holder.tv_job.setImageResource(R.drawable.icon_job_img);
					}else{
						holder.tv_job.setVisibility(View.GONE);
					}
				}else{
					holder.tv_job.setVisibility(View.GONE);
				}
			}else{
				holder.tv_job.setVisibility(View.GONE);
			}
		}
		
		if(!StringUtils.isEmpty(info.user_head)){
			holder.user_item_img.setImageBitmap(mApplication.imageLoader.loadBitmap(holder.user_item_img, CommonValue.UPLOAD_URL_FILE + info.user_head));
		}else{
			holder.user_item_img.setImageResource(R.drawable.home1_logox);
		}

		// Role icon: usertype "2" or "1" gets home1_icon3_p, while "-2" or any other value gets
		// home1_icon3_n. All three branches show realname, red-highlighted around SEARCH_KEYWORDS
		// when a search is active. Unlike the student list, there is no 12-character cut and no
		// user_name fallback.
		holder.teache_ren.setVisibility(View.VISIBLE);
		if(info.usertype.equals("2") || info.usertype.equals("-2")){
			if(info.usertype.equals("2")){
				holder.teache_ren.setImageResource(R.drawable.home1_icon3_p);
			}else{
				holder.teache_ren.setImageResource(R.drawable.home1_icon3_n);
			}
			if(!StringUtils.isEmpty(CommonValue.SEARCH_KEYWORDS)){
				holder.user_item_realname.setText(mApplication.setTextViewColor(info.realname, CommonValue.SEARCH_KEYWORDS, Color.RED));
			}else{
				holder.user_item_realname.setText(info.realname);
			}
		}else if (info.usertype.equals("1")) {
			holder.teache_ren.setImageResource(R.drawable.home1_icon3_p);
			if(!StringUtils.isEmpty(CommonValue.SEARCH_KEYWORDS)){
				holder.user_item_realname.setText(mApplication.setTextViewColor(info.realname, CommonValue.SEARCH_KEYWORDS, Color.RED));
			}else{
				holder.user_item_realname.setText(info.realname);
			}
		} else{
			holder.teache_ren.setImageResource(R.drawable.home1_icon3_n);
			if(!StringUtils.isEmpty(CommonValue.SEARCH_KEYWORDS)){
				holder.user_item_realname.setText(mApplication.setTextViewColor(info.realname, CommonValue.SEARCH_KEYWORDS, Color.RED));
			}else{
				holder.user_item_realname.setText(info.realname);
			}
		}
		
		// teache_dai stays visible only when the item's usertype is "2" or "-2", the signed-in
		// type is "1" and the item's title is "1". Every other path hides it; a "-2" item seen by
		// a user whose type is empty stays hidden.
		holder.teache_dai.setVisibility(View.VISIBLE);
		if(info.usertype.equals("2") || info.usertype.equals("-2")){
			if(!StringUtils.isEmpty(mApplication.getUserType())){
				if(mApplication.getUserType().equals("1")){
					if(info.title.equals("1")){
						holder.teache_dai.setVisibility(View.VISIBLE);
					}else{
						holder.teache_dai.setVisibility(View.GONE);
					}
				}else{
					holder.teache_dai.setVisibility(View.GONE);
				}
			}else{
				holder.teache_dai.setVisibility(View.GONE);
			}
		}else{
			holder.teache_dai.setVisibility(View.GONE);
		}

		holder.img_bit_level.setVisibility(View.VISIBLE);

		if(!StringUtils.isEmpty(info.province) || !StringUtils.isEmpty(info.region)){
			holder.user_item_address.setText(info.province+"  "+info.region);
		}
		// Only the exact strings "0.5" to "5.0" in half steps map to their own drawables. Anything
		// else, such as "1", "5" or an empty string, falls through to bit_6. stars must be
		// non-null.
		if(info.stars.equals("0.5")){
			holder.img_bit_level.setImageResource(R.drawable.bit_0_5);
		}else if(info.stars.equals("1.0")){
			holder.img_bit_level.setImageResource(R.drawable.bit_1);
		}else if(info.stars.equals("1.5")){
			holder.img_bit_level.setImageResource(R.drawable.bit_1_5);
		}else if(info.stars.equals("2.0")){
			holder.img_bit_level.setImageResource(R.drawable.bit_2);
		}else if(info.stars.equals("2.5")){
			holder.img_bit_level.setImageResource(R.drawable.bit_2_5);
		}else if(info.stars.equals("3.0")){
			holder.img_bit_level.setImageResource(R.drawable.bit_3);
		}else if(info.stars.equals("3.5")){
			holder.img_bit_level.setImageResource(R.drawable.bit_3_5);
		}else if(info.stars.equals("4.0")){
			holder.img_bit_level.setImageResource(R.drawable.bit_4);
		}else if(info.stars.equals("4.5")){
			holder.img_bit_level.setImageResource(R.drawable.bit_4_5);
		}else if(info.stars.equals("5.0")){
			holder.img_bit_level.setImageResource(R.drawable.bit_5);
		}else{
			holder.img_bit_level.setImageResource(R.drawable.bit_6);
		}
		
		// The money field is always cleared and hidden here, whatever the item holds.
		holder.user_item_money.setText("");
		holder.user_item_money.setVisibility(View.GONE);
		
		// This replaces any province and region text set above, so the address view always ends up
		// showing the distance, such as "1.5km".
		holder.user_item_address.setText(info.distance+"km");
		if(!StringUtils.isEmpty(info.locationx)){
			holder.layout_location.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same coordinate shift as the student list: polar form with small sine and
					// cosine terms, then fixed offsets of 0.0065 and 0.006.
					double lon=StringUtils.toDouble(info.locationx, 0.0);
					double lat=StringUtils.toDouble(info.locationy, 0.0);
				    double x = lon, y = lat;
				    double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI);
				    double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI);
				    double bd_lon = z * Math.cos(theta) + 0.0065;
				    double bd_lat = z * Math.sin(theta) + 0.006;
				    
					Intent intent = new Intent(mContext,WebActivity.class);
					intent.putExtra("title", info.realname);
					Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());  
					List<Address> addList;
					try {
						// The same strings are parsed again. Geocoding runs only if either raw
						// value is above zero, so locationx "abc" with locationy "" parses to 0.0
						// and 0.0 and gets the toast with no lookup.
						double order_lon=StringUtils.toDouble(info.locationx, 0.0);
						double order_lat=StringUtils.toDouble(info.locationy, 0.0);
						if(order_lon > 0 || order_lat > 0){
							// Latitude comes first, with at most one result; an IOException is
							// only logged.
							addList = geocoder.getFromLocation(bd_lat, bd_lon, 1);
							if (addList.size() > 0) {  
								Address address = addList.get(0);  
								intent.putExtra("url", "http://m.amap.com/?q="+ bd_lat +","+ bd_lon +"&name="+ address.getAddressLine(0) +"&dev=1");
								// NEW_TASK allows starting WebActivity from a Context that may not
								// be an Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
							}else{
								Toast.makeText(mContext, "牛君找不到TA", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(mContext, "牛君找不到TA", Toast.LENGTH_SHORT).show();
						}
					} catch (IOException e1) {  
						e1.printStackTrace();  
					}  
				}
			});
		}else{
			holder.layout_location.setOnClickListener(null);
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views once per inflation; it is kept as the row's tag.
	 */
	class ViewHolder{
		ImageView user_item_img;
		ImageView img_bit_level;
		TextView user_item_realname;
		TextView user_item_info;
		TextView user_item_address;
		TextView user_item_money;
		TextView user_item_teacheryear;
		TextView daixiao;
		ImageView image_location;
		ImageView schoolname_img;
		ImageView teache_ren;
		ImageView teache_dai;
		ImageView tv_job;
		TextView tv_blank;
		LinearLayout layout_userinfo;
		RelativeLayout layout_location;
	}
}
