/*
 * Shows each FriendInfo in a listitem_friend row with an avatar, a name, and video and audio call
 * buttons. Calls go through the application's getKanBinder().makeCall with the friend id parsed as
 * an int. They are made only while CommonValue.LOGIN_STATUS is true; otherwise a toast is shown.
 * The avatar is loaded from UPLOAD_URL_FILE plus user_head by the application's imageLoader, with
 * a drawable as the fallback.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.circleimageview.ImageUtil;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.util.StringUtils;

import java.util.List;

public class FriendListAdapter extends BaseObjectListAdapter {

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_friend, null);
			holder = new ViewHolder();
			holder.friend_item_avatar = (ImageUtil) convertView
					.findViewById(R.id.friend_item_avatar);
			holder.friend_item_name = (TextView) convertView
					.findViewById(R.id.friend_item_name);
			holder.friend_item_video = (ImageView) convertView
					.findViewById(R.id.friend_item_video);
			holder.friend_item_audio = (ImageView) convertView
					.findViewById(R.id.friend_item_audio);
			holder.friend_item_black = (ImageView) convertView
					.findViewById(R.id.friend_item_black);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FriendInfo mFinfo = (FriendInfo) getItem(position);
		// Both call buttons are shown again first because a recycled row may have hidden them. A
		// datatype of "1" hides them; any other datatype, or null, leaves them shown.
		holder.friend_item_audio.setVisibility(View.VISIBLE);
		holder.friend_item_video.setVisibility(View.VISIBLE);
		if(mFinfo.datatype != null && mFinfo.datatype.equals("1")){
			holder.friend_item_audio.setVisibility(View.GONE);
			holder.friend_item_video.setVisibility(View.GONE);
		}
		holder.friend_item_video.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!CommonValue.LOGIN_STATUS) {
					showCustomToast("网络异常，请检查是否联网或者登录");
				}else {
					// The last argument is the only one that differs between the two buttons: true
					// here, false for audio. Integer.parseInt throws NumberFormatException if
					// friendid is not a decimal integer.
					mApplication.getKanBinder().makeCall( Integer.parseInt(mFinfo.friendid), false, true);
					
				}
			}
		});
		holder.friend_item_audio.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!CommonValue.LOGIN_STATUS) {
					showCustomToast("网络异常，请检查是否联网或者登录");
				}else {
					mApplication.getKanBinder().makeCall( Integer.parseInt(mFinfo.friendid), false, false);
				}
			}
		});
		
		// The avatar is cleared first so the previous row's image is not left on a recycled view.
		holder.friend_item_avatar.setImageBitmap(null);
		if (!StringUtils.isEmpty(mFinfo.user_head)) {
			holder.friend_item_avatar.setImageBitmap(mApplication.imageLoader
					.loadBitmap(holder.friend_item_avatar, CommonValue.UPLOAD_URL_FILE
							+ mFinfo.user_head));
		} else
			holder.friend_item_avatar.setImageResource(R.drawable.home1_logox);
		
		// The name falls back to user_name when StringUtils.isEmpty reports realname as empty.
		if(!StringUtils.isEmpty(mFinfo.realname)){
			holder.friend_item_name.setText(mFinfo.realname);
		}else{
			holder.friend_item_name .setText(mFinfo.user_name);
		}
		return convertView;
	}

	class ViewHolder {
		ImageUtil friend_item_avatar;
		TextView friend_item_name;
		ImageView friend_item_video;
		ImageView friend_item_audio;
		ImageView friend_item_black;
	}

	public FriendListAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
	}
}
