package com.dorbedor.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 标题栏上的下拉选择按钮，展开时为选中状态
 */
public class HeaderSpinner extends LinearLayout {

	public HeaderSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * true shows the spinner as open, false as closed; the background selector draws the state.
	 */
	public void initSpinnerState(boolean isSelected) {
		setSelected(isSelected);
	}

	public interface onSpinnerClickListener {
		public void onClick(boolean isSelected);
	}
}
