package com.dorbedor.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 分屏布局
 */
public class ScrollLayout extends LinearLayout {

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnScrollToScreenListener {
		public void doAction(int whichScreen);
	}
}
