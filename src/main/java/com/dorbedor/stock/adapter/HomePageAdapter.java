package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.HomePageInfo;
import com.dorbedor.util.StringUtils;

import java.util.List;

/**
 * Home module list backed by its own list rather than the shared base adapter.
 */
public class HomePageAdapter extends BaseAdapter {
	
	private List<HomePageInfo> list;
	private Context mContext;
	private BaseApplication mApplication;
	
	public HomePageAdapter(List<HomePageInfo> list, Context mContext, BaseApplication mApplication){
		this.list = list;
		this.mContext = mContext;
		this.mApplication = mApplication;
	}
	
	/**
	 * The list is stored as given, not copied, so later changes to it show on the next redraw.
	 */
	public void refresh(List<HomePageInfo> list){
		this.list = list;
		this.notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;//声明ViewHolder
		
		if (convertView == null) {//若无缓存
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_page_item, null);
			
			holder = new ViewHolder();//实例化ViewHolder
			
			holder.home_item_textView = (TextView) convertView.findViewById(R.id.home_item_textView);
			holder.home_item_imageView = (ImageView) convertView.findViewById(R.id.home_item_imageView);
			holder.message_status_img = (ImageView) convertView.findViewById(R.id.message_status_img);
			
			//将布局和ViewHolder绑定
			convertView.setTag(holder);
		} else {//若有缓存
			//取出convertView中缓存的ViewHolder
			holder = (ViewHolder) convertView.getTag();
		}
		
		//根据当前的position取出相应的bean数据
		HomePageInfo info = (HomePageInfo) getItem(position);//获取数据源
		// The red dot shows only when the user is logged in and the item's sign is "frend" or
		// "news" with its counter at least 1. For example, REMIND_STRING "3" shows it, while "0"
		// or an empty value hides it.
		if (mApplication.isLogin()) {
			if (info.sign != null) {
				if(info.sign.equals("frend")){
					if(!StringUtils.isEmpty(CommonValue.REMIND_STRING) && StringUtils.toInt(CommonValue.REMIND_STRING) >= 1){
						holder.message_status_img.setVisibility(View.VISIBLE);
					} else {
						holder.message_status_img.setVisibility(View.GONE);
					}
				} else if(info.sign.equals("news")){
					if(!StringUtils.isEmpty(CommonValue.REMIND_HOME) && StringUtils.toInt(CommonValue.REMIND_HOME) >= 1){
						holder.message_status_img.setVisibility(View.VISIBLE);
					} else {
						holder.message_status_img.setVisibility(View.GONE);
					}
				}
			} else {
				holder.message_status_img.setVisibility(View.GONE);
			}
		} else {
			holder.message_status_img.setVisibility(View.GONE);
		}
		// Text and image are read straight from list by position, the same entry getItem returns.
		holder.home_item_textView.setText(list.get(position).moudular);
		holder.home_item_imageView.setImageBitmap(mApplication.imageLoader.loadBitmap(holder.home_item_imageView, CommonValue.UPLOAD_URL_FILE+list.get(position).img));
		
		return convertView;
	}
	
	@Override
	public int getCount() {
		// list must not be null; refresh must not be given null either.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across refresh.
		return position;
	}
	
	class ViewHolder {
		TextView home_item_textView;
		ImageView home_item_imageView;
		ImageView message_status_img;
	}

}
