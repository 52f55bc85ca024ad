/*
 * Binds region entries to rows, showing each name and parent id, and marks the entry whose id
 * equals the value given to setSelectedCateId by changing its name color. The selected id is read
 * when a row is bound, so rows already on screen keep their old color until they are bound again.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.RegionInfo;

import java.util.List;

/**
 * 地区列表
 */
public class RegionListAdapter extends BaseObjectListAdapter {
	/**
	 * Compared with each RegionInfo id in getView; an id that matches it gets the highlight color.
	 */
	private String selectedCateid = "";

	public RegionListAdapter(BaseApplication mApplication, Context mContext, List<? extends Entity> mDatas) {
		super(mApplication, mContext, mDatas);
	}

	public void setSelectedCateId(String cateid) {
		selectedCateid = cateid;
	}

	@SuppressLint({"ResourceAsColor", "InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_city, null);
			holder = new ViewHolder();
			holder.filter_name = (TextView) convertView.findViewById(R.id.filter_name);
			holder.filter_parentid = (TextView) convertView.findViewById(R.id.filter_parentid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the color explicitly so a reused row does not keep the highlight from
		// an earlier item; d.id must not be null.
		RegionInfo d = (RegionInfo) getItem(position);
		// 选中项高亮
		if (d.id.equals(selectedCateid)) {
			((TextView) convertView.findViewById(R.id.filter_name)).setTextColor(mContext.getResources().getColor(R.color.order_detail_name));
		} else {
			((TextView) convertView.findViewById(R.id.filter_name)).setTextColor(mContext.getResources().getColor(R.color.course_name));
		}
		holder.filter_name.setText(d.name);
		holder.filter_parentid.setText(d.upid);
		return convertView;
	}

	/**
	 * Caches the name and parent-id views of one inflated row.
	 */
	class ViewHolder {
		/** 名称 */
		TextView filter_name;
		/** 上级ID */
		TextView filter_parentid;

	}

}
