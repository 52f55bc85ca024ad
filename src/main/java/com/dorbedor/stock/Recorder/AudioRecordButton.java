/*
 * A hold-to-talk button: pressing starts recording through AudioRecoderManager, releasing stops it
 * and passes the length in seconds and the file path to the listener, and releasing after sliding
 * up past the cancel distance discards it. mState drives both the decision on release and the text
 * and background shown.
 */
package com.dorbedor.stock.Recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.dorbedor.stock.R;
import com.dorbedor.stock.tools.AudioRecoderManager;

import java.io.IOException;

/**
 * 按住说话的录音按钮：按下开始录音，松开结束并回调时长和文件，上滑松开则取消
 */
public class AudioRecordButton extends Button {

	private static final int STATE_NORMAL = 1;
	private static final int STATE_RECORDING = 2;
	private static final int STATE_WANT_TO_CANCEL = 3;

	/** Sliding this far above the button (in dp) turns release into cancel. */
	private static final int DISTANCE_Y_CANCEL = 50;

	private int mState = STATE_NORMAL;
	private long mStartTime;
	private AudioRecoderManager mRecoderManager = new AudioRecoderManager();
	private AudioRecordFinishListener mListener;

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		changeState(STATE_NORMAL);
	}

	public void setAudioRecordFinishListener(AudioRecordFinishListener listener) {
		mListener = listener;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			try {
				mRecoderManager.startRecord();
				mStartTime = System.currentTimeMillis();
				changeState(STATE_RECORDING);
			} catch (IOException e) {
				// A failed start leaves the state at normal, so later move and up events are
				// ignored.
				mRecoderManager.cancelRecord();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mState != STATE_NORMAL) {
				changeState(wantToCancel((int) event.getY()) ? STATE_WANT_TO_CANCEL : STATE_RECORDING);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a plain release while recording delivers the recording; a system cancel or a
			// release in the cancel state throws it away.
			if (mState == STATE_RECORDING && event.getAction() == MotionEvent.ACTION_UP) {
				// Length in seconds from the press time, e.g. 2500 ms gives 2.5.
				float seconds = (System.currentTimeMillis() - mStartTime) / 1000f;
				String filePath = mRecoderManager.stopRecord();
				if (mListener != null) {
					mListener.onFinish(seconds, filePath);
				}
			} else if (mState != STATE_NORMAL) {
				mRecoderManager.cancelRecord();
			}
			changeState(STATE_NORMAL);
			break;
		}
		// Consuming every event is what keeps the move and up events of this touch coming to the
		// button.
		return true;
	}

	private boolean wantToCancel(int y) {
		float density = getResources().getDisplayMetrics().density;
		// y is relative to the button's top, so with density 2 the finger must be more than 100 px
		// above the top for a release to cancel.
		return y < -DISTANCE_Y_CANCEL * density;
	}

	private void changeState(int state) {
		mState = state;
		switch (state) {
		case STATE_NORMAL:
			setBackgroundResource(R.drawable.btn_recorder_normal);
			setText(R.string.btn_recorder_normal);
			break;
		case STATE_RECORDING:
			setBackgroundResource(R.drawable.btn_recorder_record);
			setText(R.string.btn_recorder_recording);
			break;
		case STATE_WANT_TO_CANCEL:
			setBackgroundResource(R.drawable.btn_recorder_record);
			setText(R.string.btn_recorder_want_cancel);
			break;
		}
	}

	/**
	 * 录音结束的回调，时长为秒
	 */
	public interface AudioRecordFinishListener {
		public void onFinish(float seconds, String filePath);
	}
}
