/*
 * Wraps AudioManager for STREAM_MUSIC: reads its maximum and current index, sets an absolute
 * index, or steps it one unit up or down. Indices run from 0 to getMaxVolume and are not
 * percentages.
 */
package com.dorbedor.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * 媒体音量（通话、会议的声音走 STREAM_MUSIC）
 */
public class VolumeUtil {

	private final AudioManager mAudioManager;

	public VolumeUtil(Context context) {
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public int getMaxVolume() {
		return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public int getCurrentVolume() {
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void setCurrentVolume(int volume) {
		// Flags 0 shows no volume UI and plays no sound.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	/** 升高一格，flags 同 AudioManager 的 FLAG_* */
	public void upVolume(int flags) {
		// For example, passing AudioManager.FLAG_SHOW_UI shows the system volume bar while
		// raising.
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, flags);
	}

	/** 降低一格，flags 同 AudioManager 的 FLAG_* */
	public void downVolume(int flags) {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, flags);
	}
}
