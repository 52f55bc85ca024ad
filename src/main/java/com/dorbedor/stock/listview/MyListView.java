/*
 * Inherits the full-height measuring of this package's ListView, so it does not scroll by itself.
 */
package com.dorbedor.stock.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 嵌在ScrollView或列表行里的不滚动列表，高度即全部行的高度
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
