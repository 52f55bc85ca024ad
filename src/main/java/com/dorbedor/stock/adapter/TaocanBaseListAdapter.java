/*
 * Shows a package name and an editable price for each CourseTaocanBaseInfo, and typing writes
 * straight into that item's price field, so the data list itself holds the edited prices. The
 * watcher is attached once per inflated view and finds its item through the EditText's tag, which
 * getView rebinds each time the row is reused.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CourseTaocanBaseInfo;
import com.dorbedor.stock.entity.Entity;

import java.util.List;

/**
 * 基础套餐: each row shows a package name and a price field (item_unitprice), which
 * CourseAddTaocanActivity reads row by row.
 */
public class TaocanBaseListAdapter extends BaseObjectListAdapter {

	public TaocanBaseListAdapter(BaseApplication application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_taocanbase, null);
			final EditText priceEdit = (EditText) convertView.findViewById(R.id.item_unitprice);
			priceEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The tag is the item currently bound to this row; it is null while getView
					// rebinds, so text set there is not written anywhere.
					Object tag = priceEdit.getTag();
					if (tag instanceof CourseTaocanBaseInfo) {
						((CourseTaocanBaseInfo) tag).price = s.toString();
					}
				}
			});
		}
		CourseTaocanBaseInfo d = (CourseTaocanBaseInfo) getItem(position);
		((TextView) convertView.findViewById(R.id.item_tname)).setText(d.tname);
		EditText priceView = (EditText) convertView.findViewById(R.id.item_unitprice);
		// Clearing the tag before setText matters on a recycled row: without it, the watcher would
		// write the new item's price into the item the row showed before.
		priceView.setTag(null);
		priceView.setText(d.price);
		priceView.setTag(d);
		return convertView;
	}
}
