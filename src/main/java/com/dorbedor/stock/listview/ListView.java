package com.dorbedor.stock.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的ListView：测量时给出全部行的高度，用于嵌在ScrollView里
 */
public class ListView extends android.widget.ListView {

	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size lets the list measure every row, so it takes its full
		// height and the surrounding ScrollView does the scrolling.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
