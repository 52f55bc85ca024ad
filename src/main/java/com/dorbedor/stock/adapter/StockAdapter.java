/*
 * Shows each GoodsListInfo as its name plus two attributes, income and point, each written as
 * attr_name followed directly by attr_value. Rows keep a holder in their tag, so recycled views
 * are not searched again.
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
import com.dorbedor.stock.entity.GoodsListInfo;

import java.util.List;

/**
 * 自选产品: the goods a user has starred, with their two main attributes.
 */
public class StockAdapter extends BaseObjectListAdapter {

	public StockAdapter(BaseApplication application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.stock_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.stock_item_name);
			holder.income = (TextView) convertView.findViewById(R.id.stock_item_income);
			holder.point = (TextView) convertView.findViewById(R.id.stock_item_point);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsListInfo d = (GoodsListInfo) getItem(position);
		holder.name.setText(d.goods_name);
		// A missing attribute sets empty text, which also clears leftover text from a recycled
		// row. An attr_name of "收益" with an attr_value of "5%" shows "收益5%", with no separator.
		holder.income.setText(d.income == null ? "" : d.income.attr_name + d.income.attr_value);
		holder.point.setText(d.point == null ? "" : d.point.attr_name + d.point.attr_value);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView income;
		TextView point;
	}
}
