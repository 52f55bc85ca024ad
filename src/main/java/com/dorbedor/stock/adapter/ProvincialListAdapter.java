/*
 * Binds RegionInfo items into rows showing the region name and its upid. The name of the row whose
 * id matches the value set by setSelectedCateId is coloured order_detail_name, and all other names
 * are coloured course_name.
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

public class ProvincialListAdapter extends BaseObjectListAdapter {
	/**
	 * Starts empty, so no row is highlighted until a selection is set, unless a region's id is
	 * itself empty.
	 */
	private String selectedCateid = "";
	public ProvincialListAdapter(BaseApplication mApp, Context mContext,
			List<? extends Entity> mData) {
		super(mApp, mContext, mData);
	}

	public void setSelectedCateId(String cateid) {
		selectedCateid = cateid;
	}

	@SuppressLint({ "ResourceAsColor", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_provincial, null);
			holder = new ViewHolder();
			holder.filter_name = (TextView) convertView
					.findViewById(R.id.filter_name);
			holder.filter_parentid = (TextView) convertView
					.findViewById(R.id.filter_parentid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RegionInfo d = (RegionInfo) getItem(position);
		// The colour is set in both branches because a recycled row would otherwise keep the
		// highlight of the row it showed before; this lookup finds the same view that
		// holder.filter_name holds.
		if (d.id.equals(selectedCateid)) {
			((TextView) convertView.findViewById(R.id.filter_name))
					.setTextColor(mContext.getResources().getColor(
							R.color.order_detail_name));
		} else {
			((TextView) convertView.findViewById(R.id.filter_name))
					.setTextColor(mContext.getResources().getColor(
							R.color.course_name));
		}
		holder.filter_name.setText(d.name);
		holder.filter_parentid.setText(d.upid);

		return convertView;
	}

	class ViewHolder {
		TextView filter_name;
		TextView filter_parentid;
	}
}
