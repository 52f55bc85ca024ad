package com.dorbedor.stock;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出层基类：可点击、点外部关闭，子类在提交时回调onSubmitClickListener
 */
public class BasePopupWindow extends PopupWindow {

	protected onSubmitClickListener mOnSubmitClickListener;

	public BasePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height, true);
		// A non-null background lets an outside touch or the back key close the window.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popmenustyle);
	}

	public void setOnSubmitClickListener(onSubmitClickListener l) {
		mOnSubmitClickListener = l;
	}

	public interface onSubmitClickListener {
		public void onClick();
	}
}
