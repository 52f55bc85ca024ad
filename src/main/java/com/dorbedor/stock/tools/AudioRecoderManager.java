package com.dorbedor.stock.tools;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 录音管理：把语音录成AMR文件，存在语音缓存目录下
 */
public class AudioRecoderManager {

	/** 语音文件目录，下载的语音也存在这里 */
	public static final String CACHE_VOICE_FILE_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/dorbedor/voice/";

	private MediaRecorder mRecorder;
	private String mFilePath;

	/**
	 * Starts recording into a new file named by the current time. The clip is AMR, which the
	 * chat voice item reads its length from.
	 */
	public void startRecord() throws IOException {
		File dir = new File(CACHE_VOICE_FILE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		mFilePath = CACHE_VOICE_FILE_PATH + System.currentTimeMillis() + ".amr";
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mFilePath);
		mRecorder.prepare();
		mRecorder.start();
	}

	/**
	 * Stops the recording and returns its file path, or null when nothing was recording.
	 */
	public String stopRecord() {
		if (mRecorder == null) {
			return null;
		}
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stop throws when the recording is too short to hold any data.
		}
		mRecorder.release();
		mRecorder = null;
		return mFilePath;
	}

	/**
	 * Stops the recording and deletes its file.
	 */
	public void cancelRecord() {
		String path = stopRecord();
		if (path != null) {
			new File(path).delete();
		}
	}
}
