/*
 * Renders group rows for the chat home screen: group avatar, name, description, and an icon shown
 * only for groups the logged-in user created. Child views are found once and cached in a
 * ViewHolder attached as the row's tag, and every bind rewrites each of them so recycled rows show
 * only the current group.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.circleimageview.ImageUtil;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.GroupListInfo;
import com.dorbedor.util.StringUtils;

import java.util.List;

/**
 * 聊天主页群组列表
 * 
 */
public class GroupListAdapter extends BaseObjectListAdapter {

	public GroupListAdapter(BaseApplication context, Context mContext,
			List<? extends Entity> mData) {
		super(context, mContext, mData);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.group_list_item, null);
			holder = new ViewHolder();
			holder.group_head = (ImageUtil) convertView
					.findViewById(R.id.group_head);
			holder.group_name = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.group_info = (TextView) convertView
					.findViewById(R.id.group_info);
			holder.group_type = (ImageView) convertView
					.findViewById(R.id.group_type);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GroupListInfo info = (GroupListInfo) getItem(position);
		// With an empty img, nothing is loaded and the head view is cleared.
		if (!StringUtils.isEmpty(info.img)) {
			// loadBitmap receives the view and UPLOAD_URL_FILE + img, and its return value is set
			// directly as the bitmap.
			holder.group_head.setImageBitmap(mApplication.imageLoader
					.loadBitmap(holder.group_head, CommonValue.UPLOAD_URL_FILE
							+ info.img));
		} else {
			holder.group_head.setImageBitmap(null);
		}
		holder.group_name.setText(info.groupname);
		holder.group_info.setText(info.group_info);
		// The login uid is the receiver of equals, so a null groupcreator just hides the icon
		// instead of throwing.
		if (mApplication.getLoginUid().equals(info.groupcreator)) {
			holder.group_type.setVisibility(View.VISIBLE);
		} else {
			holder.group_type.setVisibility(View.GONE);
		}

		return convertView;
	}
	/**
	 * Holds the four child views found once at inflation.
	 */
	class ViewHolder {
		ImageUtil group_head;
		TextView group_name;
		TextView group_info;
		ImageView group_type;
	}
}
