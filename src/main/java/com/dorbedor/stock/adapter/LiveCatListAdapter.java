/*
 * Lists categories by name and parent id, and colours the one whose id equals the selected id set
 * through setSelectedCateId. The selected id lives in the adapter, and rows only pick up a change
 * when getView runs for them again. Every bind sets the name colour in all three cases, so a
 * recycled row that was highlighted reverts to the default colour.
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
import com.dorbedor.stock.entity.LiveCatInfo;
import com.dorbedor.util.StringUtils;

import java.util.List;

/**
 * 分类过滤列表适配器，选中的分类高亮显示
 */
public class LiveCatListAdapter extends BaseObjectListAdapter {

	/**
	 * Starts empty, so no row is highlighted until a selection is set.
	 */
	private String selectedCateid = "";

	public LiveCatListAdapter(BaseApplication context, Context mContext,
			List<? extends Entity> mData) {
		super(context, mContext, mData);
	}

	public void setSelectedCateId(String cateid) {
		// A null cateid matches no row, because info.id is the receiver of equals.
		this.selectedCateid = cateid;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_filter, null);
			holder = new ViewHolder();
			holder.filter_name = (TextView) convertView
					.findViewById(R.id.filter_name);
			holder.filter_parentid = (TextView) convertView
					.findViewById(R.id.filter_parentid);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LiveCatInfo info = (LiveCatInfo) getItem(position);

		// Items with an empty id never highlight. The TextView is found again by id here, which is
		// the same view held in holder.filter_name.
		if (!StringUtils.isEmpty(info.id)) {
			if (info.id.equals(selectedCateid)) {
				((TextView) convertView.findViewById(R.id.filter_name))
						.setTextColor(mContext.getResources().getColor(
								R.color.order_detail_name));
			} else {
				((TextView) convertView.findViewById(R.id.filter_name))
						.setTextColor(mContext.getResources().getColor(
								R.color.course_name));
			}
		} else {
			((TextView) convertView.findViewById(R.id.filter_name))
					.setTextColor(mContext.getResources().getColor(
							R.color.course_name));
		}

		holder.filter_name.setText(info.catname);
		// parentid is shown as plain text in its own view.
		holder.filter_parentid.setText(info.parentid);

		return convertView;
	}

	class ViewHolder {
		TextView filter_name;
		TextView filter_parentid;
	}
}
