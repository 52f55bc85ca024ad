package com.dorbedor.stock.popupwindow;

import android.content.Context;

/**
 * 弹出层用的尺寸换算
 */
public class Util {

	/**
	 * dp to pixels, rounded; at density 2.0, 165 dp gives 330 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
