/*
 * Binds UserInfo items to rows of the user list layout, showing an avatar and user_name. The
 * avatar URL is the upload base URL plus user_head. getView stores that URL as the image view's
 * tag and clears the bitmap before UIHelper.showLoadImage fills it, so a reused row starts blank.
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
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.util.UIHelper;

import java.util.List;

public class UserListAdapter extends BaseObjectListAdapter {
	
	public UserListAdapter(BaseApplication mApplication, Context mContext,List<? extends Entity> datas) {
		super(mApplication, mContext, datas);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and searched once; a reused row gets its holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_user, null);
			holder = new ViewHolder();
			holder.user_item_img = (ImageView) convertView.findViewById(R.id.user_item_img);
			holder.user_item_name = (TextView) convertView.findViewById(R.id.user_item_name);
			holder.user_item_num_online = (TextView) convertView.findViewById(R.id.user_item_num_online);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The list must hold only UserInfo entities for this cast to succeed.
		UserInfo info = (UserInfo) getItem(position);
		String sGrabFrame =CommonValue.UPLOAD_URL_FILE+info.user_head;
		// Tag and cleared bitmap are both set before the load starts, so no avatar from an earlier
		// position shows meanwhile.
		holder.user_item_img.setTag(sGrabFrame);
		holder.user_item_img.setImageBitmap(null);
		UIHelper.showLoadImage(holder.user_item_img, sGrabFrame, "");
		
		holder.user_item_name.setText(info.user_name);

		return convertView;
	}
	
	/**
	 * Child views cached per inflated row and kept as its tag.
	 */
	class ViewHolder {
		ImageView user_item_img;
		TextView user_item_name;
		TextView user_item_num_online;
		ImageView user_item_focus;
	}
}
