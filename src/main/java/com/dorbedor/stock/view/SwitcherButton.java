package com.dorbedor.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 标题栏上左右两项的切换按钮
 */
public class SwitcherButton extends LinearLayout {

	public SwitcherButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface onSwitcherButtonClickListener {
		public void onClick(boolean isLeft);
	}
}
