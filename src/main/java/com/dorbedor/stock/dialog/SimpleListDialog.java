/*
 * Shows a caller's adapter in a ListView inside the base dialog and, on a tap, hands only the row
 * position to the registered listener before closing. The dialog is its own list's click listener,
 * so each tap lands in onItemClick here.
 */
package com.dorbedor.stock.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dorbedor.stock.BaseDialog;
import com.dorbedor.stock.R;

/**
 * 列表对话框：点击一项后回调其位置并关闭
 */
public class SimpleListDialog extends BaseDialog implements OnItemClickListener {

	private ListView mLvList;
	private onSimpleListItemClickListener mOnSimpleListItemClickListener;

	@SuppressLint("InflateParams")
	public SimpleListDialog(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.include_dialog_simplelist, null);
		mLvList = (ListView) view.findViewById(R.id.dialog_simplelist_list);
		// Registering here means the caller never handles list clicks directly, only the position
		// callback.
		mLvList.setOnItemClickListener(this);
		setDialogContentView(view);
	}

	public void setAdapter(BaseAdapter adapter) {
		mLvList.setAdapter(adapter);
	}

	public void setOnSimpleListItemClickListener(onSimpleListItemClickListener listener) {
		mOnSimpleListItemClickListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mOnSimpleListItemClickListener != null) {
			mOnSimpleListItemClickListener.onItemClick(position);
		}
		// Closes on every tap, also when no listener is set, so each dialog takes exactly one
		// choice.
		dismiss();
	}

	public interface onSimpleListItemClickListener {
		public void onItemClick(int position);
	}
}
