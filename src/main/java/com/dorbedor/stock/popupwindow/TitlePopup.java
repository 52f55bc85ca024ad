/*
 * A focusable popup that shows a row of ActionItems as equal-width white text entries. Each
 * addAction appends to both mActionItems and the layout, so list index and row position stay
 * equal. A tap closes the popup and reports the item and its index.
 */
package com.dorbedor.stock.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorbedor.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 横排若干操作项的弹出层，点击一项后关闭并回调该项
 */
public class TitlePopup extends PopupWindow {

	private LinearLayout mItemsLayout;
	private List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;

	@SuppressLint("InflateParams")
	public TitlePopup(Context context, int width, int height) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.comment_popu, null);
		mItemsLayout = (LinearLayout) view.findViewById(R.id.comment_popu_layout_items);
		setContentView(view);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setOutsideTouchable(true);
		// Colour 0 is a fully transparent background, so only the inflated layout shows.
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.popmenustyle);
	}

	/**
	 * Adds the item as the next equal-width entry in the row.
	 */
	public void addAction(ActionItem action) {
		// Captured before the add, this is the new item's index, which its click reports later.
		final int position = mActionItems.size();
		mActionItems.add(action);
		TextView item = new TextView(mItemsLayout.getContext());
		item.setText(action.mTitle);
		item.setTextColor(Color.WHITE);
		item.setGravity(Gravity.CENTER);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
		// Width 0 with weight 1 gives every entry an equal share of the row.
		mItemsLayout.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		mItemOnClickListener = onItemOnClickListener;
	}

	public interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int position);
	}
}
