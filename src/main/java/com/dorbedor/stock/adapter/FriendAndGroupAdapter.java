/*
 * Lists friends and groups, each with an avatar, a name and a check box. The check state lives in
 * a static map keyed by position, which each new adapter replaces with all false and which other
 * code reaches through getIsSelected. This class only ever puts false, and getView only reads the
 * map, so a box shows checked only after other code writes true and the list is redrawn.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Friends and groups to pick from, each row with a check box. Which rows are checked is kept by
 * position in the shared map getIsSelected(); a new adapter starts with none checked.
 */
public class FriendAndGroupAdapter extends BaseAdapter {

	/**
	 * Static, so there is one map for all instances; creating another adapter discards the
	 * selections made for the previous one. Keys are list positions, so they match only while the
	 * list is not reordered.
	 */
	private static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private List<FriendInfo> mList;
	private LayoutInflater mInflater;

	public FriendAndGroupAdapter(List<FriendInfo> list, Context context) {
		mList = list;
		mInflater = LayoutInflater.from(context);
		// Seeds one false per item, so three entries give {0=false, 1=false, 2=false}.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public static Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.firend_group_item, null);
			holder = new ViewHolder();
			holder.friend_avatar = (ImageView) convertView.findViewById(R.id.friend_avatar);
			holder.friend_name = (TextView) convertView.findViewById(R.id.friend_name);
			holder.friend_cb = (CheckBox) convertView.findViewById(R.id.friend_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendInfo info = mList.get(position);
		// An empty head path falls back to the bundled group image.
		if (!StringUtils.isEmpty(info.user_head)) {
			UIHelper.showUserFace(holder.friend_avatar, CommonValue.UPLOAD_URL_FILE + info.user_head);
		} else {
			holder.friend_avatar.setImageResource(R.drawable.img_group1);
		}
		// The real name is preferred, and the user name is shown when it is empty.
		holder.friend_name.setText(StringUtils.isEmpty(info.realname) ? info.user_name : info.realname);
		// A position with no entry, for example after the list grew past its seeded size, shows
		// unchecked.
		Boolean checked = isSelected.get(position);
		holder.friend_cb.setChecked(checked != null && checked);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView friend_avatar;
		public TextView friend_name;
		public CheckBox friend_cb;
	}
}
