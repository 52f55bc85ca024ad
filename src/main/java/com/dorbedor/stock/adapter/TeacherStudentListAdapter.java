/*
 * Binds each UserInfo in the list to a reused row of the student list layout, showing an avatar, a
 * shortened name, a preview of the latest message and a distance. getView keeps the child views in
 * a ViewHolder stored as the row's tag, so views are looked up once per inflated row. Because rows
 * are reused across positions, each bind sets the shown fields again. When the user has a
 * longitude string, tapping the location area shifts the stored coordinates and reverse-geocodes
 * them with Geocoder. It then opens WebActivity on a map page, or shows a toast when no address
 * comes back.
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

public class TeacherStudentListAdapter extends BaseObjectListAdapter {
	
	/**
	 * Hands the list to BaseObjectListAdapter, which provides getItem, mInflater, mContext and
	 * mApplication as used below.
	 */
	public TeacherStudentListAdapter(BaseApplication mApplication, Context mContext,List<? extends Entity> datas) {
		super(mApplication, mContext, datas);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and searched with findViewById; a reused convertView gets
		// its holder back from the tag. Inflating with a null parent is why the InflateParams lint
		// warning is suppressed.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_student,null);
			holder = new ViewHolder();
			holder.user_item_img = (ImageView) convertView.findViewById(R.id.user_item_img);
			holder.user_item_realname = (TextView) convertView.findViewById(R.id.user_item_realname);
			holder.user_item_info = (TextView) convertView.findViewById(R.id.user_item_info);
			holder.user_item_address = (TextView) convertView.findViewById(R.id.user_item_address);
			holder.image_location = (ImageView) convertView.findViewById(R.id.image_location);
			holder.tv_blank = (TextView) convertView.findViewById(R.id.tv_blank);
			holder.layout_location = (RelativeLayout) convertView.findViewById(R.id.layout_location);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setBackgroundResource(R.drawable.item_selector);
		// The item is cast to UserInfo, so the list must hold only UserInfo entities or this
		// throws ClassCastException.
		final UserInfo info = (UserInfo) getItem(position);
		//用户最新
		holder.user_item_info.setVisibility(View.GONE);
		holder.user_item_info.setText("");
		if(!StringUtils.isEmpty(info.lastcontent)){
			holder.user_item_info.setVisibility(View.VISIBLE);
			if(info.lastcontent.length() > 50){
				String talkcontent = info.lastcontent.substring(0,50);
				holder.user_item_info.setText(talkcontent);
			}else{
				holder.user_item_info.setText(info.lastcontent);
			}
			holder.tv_blank.setVisibility(View.GONE);
		}else{
			holder.user_item_info.setVisibility(View.GONE);
			holder.tv_blank.setVisibility(View.VISIBLE);
		}
		
		holder.user_item_realname.setVisibility(View.VISIBLE);
		
		// The avatar is loaded through the application's image loader from the upload base URL
		// plus user_head. An empty user_head falls back to the bundled logo so a reused row drops
		// the old avatar.
		if(!StringUtils.isEmpty(info.user_head)){
			holder.user_item_img.setImageBitmap(mApplication.imageLoader.loadBitmap(holder.user_item_img, CommonValue.UPLOAD_URL_FILE + info.user_head));
		}else{
			holder.user_item_img.setImageResource(R.drawable.home1_logox);
		}

		// realname is preferred and user_name is used when it is empty; either is cut to 12
		// characters, so a 15-character name shows its first 12. When a global search keyword is
		// set, setTextViewColor renders the name with the keyword in Color.RED. The user_name
		// branch calls length() directly, so user_name must be non-null whenever realname is
		// empty.
		if(!StringUtils.isEmpty(info.realname)){
			if(info.realname.length() > 12){
				String realname = info.realname.substring(0,12);
				if(!StringUtils.isEmpty(CommonValue.SEARCH_KEYWORDS)){
					holder.user_item_realname.setText(mApplication.setTextViewColor(realname, CommonValue.SEARCH_KEYWORDS, Color.RED));
				}else{
					holder.user_item_realname.setText(realname);
				}
			}else{
				if(!StringUtils.isEmpty(CommonValue.SEARCH_KEYWORDS)){
					holder.user_item_realname.setText(mApplication.setTextViewColor(info.realname, CommonValue.SEARCH_KEYWORDS, Color.RED));
				}else{
					holder.user_item_realname.setText(info.realname);
				}
			}
		}else{
			if(info.user_name.length() > 12){
				String realname = info.user_name.substring(0,12);
				if(!StringUtils.isEmpty(CommonValue.SEARCH_KEYWORDS)){
					holder.user_item_realname.setText(mApplication.setTextViewColor(realname, CommonValue.SEARCH_KEYWORDS, Color.RED));
				}else{
					holder.user_item_realname.setText(realname);
				}
			}else{
				if(!StringUtils.isEmpty(CommonValue.SEARCH_KEYWORDS)){
					holder.user_item_realname.setText(mApplication.setTextViewColor(info.user_name, CommonValue.SEARCH_KEYWORDS, Color.RED));
				}else{
					holder.user_item_realname.setText(info.user_name);
				}
			}
		}
		holder.user_item_address.setText(info.distance+"km");
		// The tap handler is attached only when locationx is non-empty; a recycled row drops the
		// handler of the user it showed before.
		if(!StringUtils.isEmpty(info.locationx)){
			holder.layout_location.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both strings are parsed with 0.0 as the default. The point is turned into
					// polar form, small sine and cosine terms are added to radius and angle, and
					// it is turned back with fixed offsets of 0.0065 and 0.006 added.
					double lon=StringUtils.toDouble(info.locationx, 0.0);
					double lat=StringUtils.toDouble(info.locationy, 0.0);
				    double x = lon, y = lat;
				    double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI);
				    double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI);
				    double bd_lon = z * Math.cos(theta) + 0.0065;
				    double bd_lat = z * Math.sin(theta) + 0.006;
				    
					// The intent gets its url and is started only when geocoding returns an
					// address; the first address line becomes the name parameter next to the
					// shifted lat,lon.
					Intent intent = new Intent(mContext,WebActivity.class);
					intent.putExtra("title", info.realname);
					Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());  
					List<Address> addList;
					try {
						// getFromLocation takes latitude first and asks for at most one result. An
						// IOException, for example with no network, is only logged, so the tap
						// then shows nothing.
						addList = geocoder.getFromLocation(bd_lat, bd_lon, 1);
						if (addList.size() > 0) {  
							Address address = addList.get(0);  
							intent.putExtra("url", "http://m.amap.com/?q="+ bd_lat +","+ bd_lon +"&name="+ address.getAddressLine(0) +"&dev=1");
							// FLAG_ACTIVITY_NEW_TASK lets startActivity run even when mContext is
							// not an Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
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
	 * Holds the child views found once per inflated row; it is attached to the row with setTag.
	 */
	class ViewHolder {
		ImageView user_item_img;
		TextView user_item_realname;
		TextView user_item_info;
		TextView user_item_address;
		ImageView image_location;
		TextView tv_blank;
		RelativeLayout layout_location;
	}
}
