/*
 * Binds each CatListInfo in the list to a listitem_fund row, putting cat_name in one text view and
 * id in the other. The two views are reused through a ViewHolder kept as the row tag.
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
import com.dorbedor.stock.entity.CatListInfo;
import com.dorbedor.stock.entity.Entity;

import java.util.List;

public class FundTypeAdapter extends BaseObjectListAdapter {

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_fund, null);
			holder = new ViewHolder();
			holder.cat_id = (TextView) convertView.findViewById(R.id.listitem_cat_id);
			holder.cat_name = (TextView) convertView.findViewById(R.id.listitem_cat_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each item must be a non-null CatListInfo, since the cast and the field reads below
		// depend on it.
		CatListInfo d = (CatListInfo) getItem(position);
		holder.cat_name.setText(d.cat_name);
		holder.cat_id.setText(d.id);
		return convertView;
	}

	class ViewHolder {
		TextView cat_name;
		TextView cat_id;
	}

	public FundTypeAdapter(BaseApplication application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
	}
}
