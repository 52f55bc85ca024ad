/*
 * Binds VideoInfo items to rows of the VOD list layout: a thumbnail, the video name and a play
 * count. The thumbnail URL is built from the video id, so each video's image must exist as a jpg
 * named after its id. getView reuses the tagged ViewHolder, tags the image view with that URL and
 * clears it before UIHelper.showLoadImage fills it.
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
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.VideoInfo;
import com.dorbedor.util.UIHelper;

import java.util.List;

public class VodListAdapter extends BaseObjectListAdapter {
	
	public VodListAdapter(BaseApplication mApplication, Context mContext,List<? extends Entity> datas) {
		super(mApplication, mContext, datas);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row; reused rows take the holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_vod, null);
			holder = new ViewHolder();
			holder.live_item_img = (ImageView) convertView.findViewById(R.id.live_item_img);
			holder.live_item_status = (ImageView) convertView.findViewById(R.id.live_item_status);
			holder.live_item_focus = (ImageView) convertView.findViewById(R.id.live_item_focus);
			holder.live_item_notice = (TextView) convertView.findViewById(R.id.live_item_notice);
			holder.live_item_num_online = (TextView) convertView.findViewById(R.id.live_item_num_online);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The list must hold only VideoInfo entities, or this cast throws ClassCastException.
		VideoInfo info = (VideoInfo) getItem(position);
		// For id 42, this gives the upload base URL followed by the uploadgrp folder and 42.jpg.
		String sGrabFrame =CommonValue.UPLOAD_URL_FILE+"/Public/attachments/uploadgrp/"+info.id+".jpg";
		holder.live_item_img.setTag(sGrabFrame);
		// The thumbnail is cleared before loading so a reused row does not show the previous
		// video's frame.
		holder.live_item_img.setImageBitmap(null);
		UIHelper.showLoadImage(holder.live_item_img, sGrabFrame, "");
		
		holder.live_item_notice.setText(info.videoname);
		// The name and play count are shown as stored, with no formatting or shortening.
		holder.live_item_num_online.setText(info.playcount);

		return convertView;
	}
	
	/**
	 * Child views cached once per inflated row and stored as the row's tag.
	 */
	class ViewHolder {
		ImageView live_item_img;
		ImageView live_item_status;
		ImageView live_item_focus;
		TextView live_item_notice;
		TextView live_item_num_online;
	}
}
