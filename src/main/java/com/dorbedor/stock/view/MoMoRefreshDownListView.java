/*
 * Runs a pull-to-refresh state machine on the touch callbacks of HandyListView; it tracks only the
 * state and draws no header itself. It does nothing until setOnRefreshListener enables it. A drag
 * that begins while mFirstVisibleItem is 0 records a start Y, onMove moves between pull and
 * release states by comparing the drag distance divided by RATIO with mHeaderHeight, and onUp
 * fires the listener from the release state. The state then stays REFRESHING, blocking further
 * pulls, until onRefreshComplete is called.
 */
package com.dorbedor.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MoMoRefreshDownListView extends HandyListView {

	private static final int RATIO = 3;

	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;

	private boolean mIsRecored;

	private int mState;

	private boolean mIsRefreshable;

	private int mStartY;
	private int mHeaderHeight;

	private OnRefreshListener mOnRefreshListener;

	public MoMoRefreshDownListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public MoMoRefreshDownListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public MoMoRefreshDownListView(Context context)
	{
		super(context);
		init();
	}

	private void init()
	{


		//设为初始化ui样式
		mState = DONE;

		mIsRefreshable = false;
	}

	@Override
	public void onDown(MotionEvent ev)
	{
		if (mIsRefreshable && mFirstVisibleItem == 0)
		{
			if (!mIsRecored)
			{
				mIsRecored = true;
				mStartY = mDownPoint.y;

			}

		}
	}

	@Override
	public void onMove(MotionEvent ev)
	{
		if (!mIsRefreshable)
		{
			return;
		}

		if (!mIsRecored && mFirstVisibleItem == 0)
		{
			mIsRecored = true;
			mStartY = mMovePoint.y;

		}

		if (mState == REFRESHING)
		{
			return;
		}

		// The three state checks below are separate ifs, so one move can pass through several. In
		// RELEASE_TO_REFRESH, dragging back to or above the start sets DONE, and the DONE check
		// then leaves it there because the distance is not positive.
		if (mIsRecored && mState != LOADING)
		{
			if (mState == RELEASE_TO_REFRESH)
			{
				setSelection(0);

				if (((mMovePoint.y - mStartY) / RATIO < mHeaderHeight)
						&& (mMovePoint.y - mStartY) > 0)
				{
					mState = PULL_TO_REFRESH;

				}
				else if (mMovePoint.y - mStartY <= 0)
				{
					mState = DONE;

				}

			}

			if (mState == PULL_TO_REFRESH)
			{
				setSelection(0);

				if ((mMovePoint.y - mStartY) / RATIO >= mHeaderHeight)
				{
					mState = RELEASE_TO_REFRESH;

				}
				else if (mMovePoint.y - mStartY <= 0)
				{
					mState = DONE;

				}

			}

			if (mState == DONE)
			{
				if (mMovePoint.y - mStartY > 0)
				{
					mState = PULL_TO_REFRESH;

				}
			}


		}

	}


	@Override
	public void onUp(MotionEvent ev)
	{
		if (mState != REFRESHING && mState != LOADING)
		{
			if (mState == PULL_TO_REFRESH)
			{
				mState = DONE;

			}
			if (mState == RELEASE_TO_REFRESH)
			{
				mState = REFRESHING;
				onRefresh();

			}

		}

		// Cleared on every release so the next gesture records a fresh start Y.
		mIsRecored = false;
	}

	public void onRefreshComplete()
	{
		mState = DONE;

	}

	private void onRefresh()
	{
		if (mOnRefreshListener != null)
		{
			mOnRefreshListener.onRefresh();

		}
	}

	public void onManualRefresh()
	{
        if(!mIsRefreshable){
            return;
        }
		mState = REFRESHING;
		onRefresh();

	}

	public void setOnRefreshListener(OnRefreshListener listener)
	{
		mOnRefreshListener = listener;
		mIsRefreshable = true;
	}


	public interface OnRefreshListener
	{
		public void onRefresh();
	}

	public interface OnCancelListener
	{
		public void onCancel();
	}
}
