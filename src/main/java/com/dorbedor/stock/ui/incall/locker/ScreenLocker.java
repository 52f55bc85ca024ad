/*
 * The overlay is built in code as a bottom row of two equal buttons over a translucent black
 * backdrop, and it starts hidden. delayedLock posts the showing runnable on the view's own queue,
 * and hide cancels it. The lock only appears after setActivity, because the runnable does nothing
 * without an activity or once the activity is finishing.
 */
package com.dorbedor.stock.ui.incall.locker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Overlay that locks the call screen against touches. While shown it swallows every touch except
 * its two buttons: the left one unlocks (LEFT_HANDLE), the right one ends the call (RIGHT_HANDLE).
 */
public class ScreenLocker extends LinearLayout implements View.OnClickListener {

	private Activity mActivity;
	private IOnLeftRightChoice mListener;
	private final Button unlockButton;
	private final Button clearCallButton;

	private final Runnable lockRunnable = new Runnable() {
		@Override
		public void run() {
			if (mActivity != null && !mActivity.isFinishing()) {
				setVisibility(VISIBLE);
			}
		}
	};

	public ScreenLocker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Alpha 0x99 is 153 of 255, about 60% opaque.
		setBackgroundColor(Color.argb(0x99, 0, 0, 0));
		unlockButton = new Button(context);
		unlockButton.setText("解锁");
		unlockButton.setOnClickListener(this);
		clearCallButton = new Button(context);
		clearCallButton.setText("挂断");
		clearCallButton.setOnClickListener(this);
		// Width 0 with weight 1 splits the row evenly between the buttons.
		addView(unlockButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(clearCallButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		setVisibility(GONE);
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public void setOnLeftRightListener(IOnLeftRightChoice listener) {
		mListener = listener;
	}

	/**
	 * Shows the lock after delay ms, replacing a lock already pending.
	 */
	public void delayedLock(int delay) {
		// Removing first makes each call restart the wait: calls at 0 ms and 4000 ms with delay
		// 10000 lock at 14000 ms.
		removeCallbacks(lockRunnable);
		postDelayed(lockRunnable, delay);
	}

	public void hide() {
		removeCallbacks(lockRunnable);
		setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onLeftRightChoice(v == unlockButton ? IOnLeftRightChoice.LEFT_HANDLE
					: IOnLeftRightChoice.RIGHT_HANDLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A GONE overlay gets no touches, so this consumes them only while the lock shows.
		return true;
	}
}
