/*
 * A ListView that stores the position of each touch event in one of three points, then calls the
 * matching hook onDown, onMove or onUp; the hooks do nothing here and are for subclasses to
 * override. It also listens to its own scrolling to keep the first visible row in
 * mFirstVisibleItem.
 */
package com.dorbedor.stock.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

/**
 * 记录触摸位置和首个可见行的ListView，子类在onDown、onMove、onUp里处理手势
 */
public class HandyListView extends ListView implements OnScrollListener {

	protected Point mDownPoint = new Point();
	protected Point mMovePoint = new Point();
	protected Point mUpPoint = new Point();
	protected int mFirstVisibleItem;

	/**
	 * Every constructor makes the list its own scroll listener, so calling setOnScrollListener
	 * from outside replaces it and mFirstVisibleItem then stops updating.
	 */
	public HandyListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public HandyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public HandyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The points are stored before the callbacks, so a subclass reads the current position.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownPoint.set((int) ev.getX(), (int) ev.getY());
			onDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			mMovePoint.set((int) ev.getX(), (int) ev.getY());
			onMove(ev);
			break;
		case MotionEvent.ACTION_UP:
		// A cancel counts as an up, so onUp runs however a gesture ends.
		case MotionEvent.ACTION_CANCEL:
			mUpPoint.set((int) ev.getX(), (int) ev.getY());
			onUp(ev);
			break;
		}
		// ListView still gets every event, so scrolling works whatever the hooks do.
		return super.onTouchEvent(ev);
	}

	public void onDown(MotionEvent ev) {
	}

	public void onMove(MotionEvent ev) {
	}

	public void onUp(MotionEvent ev) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
