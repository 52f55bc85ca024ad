/*
 * A TextView with only the inflater's constructor, adding no behaviour of its own.
 */
package com.dorbedor.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 布局中通用的文本控件
 */
public class HandyTextView extends TextView {

	public HandyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
