package com.dorbedor.stock.mediaplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Gestures on the video surface. A tap reports action 1. A horizontal drag picks a position across
 * the width of the video (action 4 with the position in ms while dragging, action 3 with it on
 * release). A vertical drag sets the volume on the right half (action 5) and the screen brightness
 * on the left half (action 6), each reported in percent; its release reports action 3 with -1.
 */
public class SurfaceOnTouchListener implements View.OnTouchListener {

	public interface OnTouchChangeLister {
		void touchCallBack(int action, long percent);
	}

	private static final int MODE_NONE = 0;
	private static final int MODE_SEEK = 1;
	private static final int MODE_VOLUME = 2;
	private static final int MODE_BRIGHTNESS = 3;
	private static final float TOUCH_SLOP = 20;

	private final Context mContext;
	private final OnTouchChangeLister mListener;
	private final AudioManager audioManager;
	private long maxLength;
	private int mode;
	private float downX, downY;
	private long seekTarget;
	private int startVolume;
	private float startBrightness;

	public SurfaceOnTouchListener(Context context, OnTouchChangeLister listener) {
		mContext = context;
		mListener = listener;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/** Length of the playing video in ms. */
	public void setMaxLength(long maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			mode = MODE_NONE;
			seekTarget = -1;
			startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			startBrightness = getWindowAttributes().screenBrightness;
			if (startBrightness < 0) {
				startBrightness = 0.5f;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			if (mode == MODE_NONE) {
				if (Math.abs(dx) > TOUCH_SLOP && Math.abs(dx) > Math.abs(dy)) {
					mode = MODE_SEEK;
				} else if (Math.abs(dy) > TOUCH_SLOP) {
					mode = downX > v.getWidth() / 2 ? MODE_VOLUME : MODE_BRIGHTNESS;
				}
			}
			if (mode == MODE_SEEK) {
				seekTarget = (long) (clamp(event.getX() / v.getWidth(), 0, 1) * maxLength);
				mListener.touchCallBack(4, seekTarget);
			} else if (mode == MODE_VOLUME) {
				int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int volume = (int) clamp(startVolume - dy / v.getHeight() * max, 0, max);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
				mListener.touchCallBack(5, volume * 100L / max);
			} else if (mode == MODE_BRIGHTNESS) {
				WindowManager.LayoutParams params = getWindowAttributes();
				params.screenBrightness = clamp(startBrightness - dy / v.getHeight(), 0.01f, 1);
				((Activity) mContext).getWindow().setAttributes(params);
				mListener.touchCallBack(6, (long) (params.screenBrightness * 100));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mode == MODE_NONE) {
				mListener.touchCallBack(1, 0);
			} else {
				mListener.touchCallBack(3, seekTarget);
			}
			break;
		}
		return true;
	}

	private WindowManager.LayoutParams getWindowAttributes() {
		return ((Activity) mContext).getWindow().getAttributes();
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}
}
