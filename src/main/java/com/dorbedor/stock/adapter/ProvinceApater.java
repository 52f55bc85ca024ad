/*
 * Shows the name of each RegionInfo in a simple row, reusing an inflated row when the list
 * recycles it.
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
 * 省份/城市列表: one name per row.
 */
public class ProvinceApater extends BaseObjectListAdapter {

	public ProvinceApater(BaseApplication application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.province_list_item, null);
		}
		// Every item must be a RegionInfo; the constructor accepts any Entity list, so this cast
		// is where any other type would fail.
		RegionInfo d = (RegionInfo) getItem(position);
		((TextView) convertView.findViewById(R.id.province_name)).setText(d.name);
		return convertView;
	}
}
