/*
 * A ScrollView that passes every change of scroll position, after its own handling, to one
 * optional listener set by setScrollViewListener.
 */
package com.dorbedor.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把每次滚动位置回调给监听者的ScrollView
 */
public class PagerScrollView extends ScrollView {

	private ScrollViewListener mScrollViewListener;

	public PagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		mScrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// With no listener set, the change is not reported, and setting null removes the listener.
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	public interface ScrollViewListener {
		public void onScrollChanged(PagerScrollView scrollView, int x, int y, int oldx, int oldy);
	}
}
