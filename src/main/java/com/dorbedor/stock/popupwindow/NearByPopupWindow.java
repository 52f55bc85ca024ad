/*
 * A filter popup that is full width and wraps its height. Its submit button closes it and then
 * calls the submit listener inherited from BasePopupWindow.
 */
package com.dorbedor.stock.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbedor.stock.BasePopupWindow;
import com.dorbedor.stock.R;

/**
 * 筛选弹出层：点击确定后关闭并回调提交
 */
public class NearByPopupWindow extends BasePopupWindow {

	@SuppressLint("InflateParams")
	public NearByPopupWindow(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.popupwindow_others, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getContentView().findViewById(R.id.others_btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The listener is optional; without one, submit only closes the popup.
				if (mOnSubmitClickListener != null) {
					mOnSubmitClickListener.onClick();
				}
			}
		});
	}
}
