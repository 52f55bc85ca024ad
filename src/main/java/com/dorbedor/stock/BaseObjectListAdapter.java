/*
 * Base of the list adapters: each row stands for one element of mDatas at the same position, and a
 * subclass supplies getView. The list is kept as passed in, so later changes to it show once the
 * adapter is told its data changed.
 */
package com.dorbedor.stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.List;

/**
 * Base of the list adapters: one row per item of mDatas; a subclass supplies getView.
 */
public abstract class BaseObjectListAdapter extends BaseAdapter {

	protected BaseApplication mApplication;
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<?> mDatas;

	public BaseObjectListAdapter(BaseApplication application, Context context, List<?> datas) {
		mApplication = application;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row's position, so it is not stable across changes to the list.
		return position;
	}

	protected void showCustomToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}
}
