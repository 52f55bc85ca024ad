/*
 * Binds category entries to a tab list, writing each LiveCatInfo's name and parent id into two
 * text views of a row. Rows are reused through a ViewHolder stored as the view tag, so child
 * lookups happen once per inflated row.
 */
package com.dorbedor.stock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.LiveCatInfo;

import java.util.List;

/**
 * 分类标签列表
 */
public class TabCatListAdapter extends BaseObjectListAdapter {

	public TabCatListAdapter(BaseApplication mApplication, Context mContext, List<? extends Entity> mDatas) {
		super(mApplication, mContext, mDatas);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_tab_cates, null);
			holder = new ViewHolder();
			// Child views are looked up once here and kept in the holder for later binds of this
			// row.
			holder.filter_name = (TextView) convertView.findViewById(R.id.filter_name);
			holder.filter_parentid = (TextView) convertView.findViewById(R.id.filter_parentid);
 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
 
			// The item at the position is cast to LiveCatInfo, so the list passed to the
			// constructor must hold that type.
			LiveCatInfo d = (LiveCatInfo) getItem(position);
 
			holder.filter_name.setText(d.catname);

			holder.filter_parentid.setText(d.parentid);

 

		return convertView;
	}

	/**
	 * Caches the name and parent-id views of one inflated row.
	 */
	class ViewHolder {
		/** 分类名字 */
		TextView filter_name;
		/** 上级ID */
		TextView filter_parentid;
	}

}
