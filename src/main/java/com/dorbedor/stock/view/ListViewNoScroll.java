/*
 * Passes its constructor to the listview package's own ListView class and adds nothing else.
 */
package com.dorbedor.stock.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dorbedor.stock.listview.ListView;

/**
 * 不滚动的列表，高度即全部行的高度
 */
public class ListViewNoScroll extends ListView {

	public ListViewNoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
