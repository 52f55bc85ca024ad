/*
 * Lists a fixed array of strings and shows a check icon only on the row whose position equals the
 * check id. Each row's id is its position, and rows keep a holder in their tag so that recycled
 * views are not searched again.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.stock.R;

/**
 * 列表对话框的选项，选中的一项显示勾
 */
public class CheckListDialogAdapter extends BaseAdapter {

	/**
	 * The checked position is fixed at construction; a value outside 0 to length−1, such as −1,
	 * shows no check on any row.
	 */
	private int mCheckId;
	private Context mContext;
	private String[] mDatas;

	public CheckListDialogAdapter(int checkId, Context context, String[] datas) {
		mCheckId = checkId;
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.length;
	}

	@Override
	public Object getItem(int position) {
		return mDatas[position];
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_dialog, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.listitem_dialog_text);
			holder.icon = (ImageView) convertView.findViewById(R.id.listitem_dialog_icon);
			// The holder stored in the tag lets a recycled row skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(mDatas[position]);
		// INVISIBLE rather than GONE keeps the icon's space, so checked and unchecked rows have
		// the same layout.
		holder.icon.setVisibility(position == mCheckId ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView text;
		ImageView icon;
	}
}
