/*
 * Binds a list of GivingInfo items into grid cells. Each cell shows an image loaded from the
 * upload file URL plus the item's image path, the item's name, its KB text and a checkbox icon.
 * The single selected index kept by setItemSelected decides which cell shows the pressed checkbox,
 * and every other cell shows the normal one.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.GivingInfo;
import com.dorbedor.util.UIHelper;

import java.util.List;

public class MeetGridViewAdapter extends BaseObjectListAdapter {

	/**
	 * Selected index; as an int field it starts at 0, so the first cell shows as checked until
	 * setItemSelected picks another.
	 */
	private int position;

	public MeetGridViewAdapter(BaseApplication mApp, Context mContext,
			List<? extends Entity> mData) {
		super(mApp, mContext, mData);
	}

	/**
	 * Only stores the index; the checkbox moves when rows are bound again, for example after the
	 * list is refreshed.
	 */
	public void setItemSelected(int mPosition) {
		position = mPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_giving_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_giving_img);
			holder.textView = (TextView) convertView
					.findViewById(R.id.item_giving_name);
			holder.item_giving_money = (TextView) convertView
					.findViewById(R.id.item_giving_money);
			holder.giving_status = (ImageView) convertView
					.findViewById(R.id.giving_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GivingInfo d = (GivingInfo) getItem(position);

		UIHelper.showUserFace(holder.imageView, CommonValue.UPLOAD_URL_FILE
				+ d.img);
		holder.textView.setText(d.name);
		holder.item_giving_money.setText(d.KB);

		// The icon is set in both branches because a recycled cell may still show the previous
		// row's state.
		if (this.position == position) {
			holder.giving_status
					.setImageResource(R.drawable.checkbox_stock_pressed);
		} else {
			holder.giving_status
					.setImageResource(R.drawable.checkbox_stock_normal);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView;
		TextView item_giving_money;
		ImageView giving_status;
	}
}
