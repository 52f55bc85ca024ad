/*
 * Records one take at a time into a fixed cache file, with the camera preview on the SurfaceView,
 * and lets the user replay it. The upload runs over a raw socket on a worker thread, and
 * douploadvideo then registers the uploaded path. The main-thread Handler is the hub: message 1
 * ticks the timer each second, 2 moves the progress bar, 3 starts registration, and 4 hides the
 * progress bar and shows the failure toast. Uploads resume: the server's source id is kept in
 * UploadLogService against the file and sent on the next try, and the server replies with the byte
 * position to continue from. Starting a new take deletes both the file and its log entry.
 */
package com.dorbedor.stock.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.UploadLogService;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.util.StreamTool;

import java.io.File;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.Socket;

/**
 * 录制视频: records a video for a profile (extra "videotype" "0") or a course ("1"), uploads it (an
 * interrupted upload resumes, UploadLogService) and registers it (douploadvideo); returns result
 * 10088 with "videoId" and "videoPath".
 */
public class VideoRecordActivity extends BaseActivity implements View.OnClickListener {
	private View video_back, recordIv, progressbar_layout;
	private SurfaceView videoPlay;
	private TextView recordBtn, recordOK, video_time;
	private View recordPlayIv;
	private ProgressBar uploadbar;

	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;
	private UploadLogService logService;
	/** the recording; the same file is recorded over, so its upload log entry goes with each take */
	private File mFile;
	private String videotype;
	private int mSeconds;

	/**
	 * Created on the main thread, so it runs there; the upload thread posts to it, so only the
	 * main thread touches views.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // a second of recording
				// The count is shown before it is incremented, so the first tick reads 00:00, and
				// a count of 75 reads 01:15.
				video_time.setText(String.format("%02d:%02d", mSeconds / 60, mSeconds % 60));
				mSeconds++;
				// Reschedules itself every second until stopRecord or onDestroy removes message 1.
				sendEmptyMessageDelayed(1, 1000);
				break;
			case 2: // bytes sent
				// arg1 is the running byte total, including the resumed offset, which matches the
				// maximum set from the file length.
				uploadbar.setProgress(msg.arg1);
				break;
			case 3: // the whole file is on the server, under msg.obj
				register((String) msg.obj);
				break;
			case 4:
				progressbar_layout.setVisibility(View.GONE);
				showCustomToast("上传失败，请重试");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		videotype = getIntent().getStringExtra("videotype");
		logService = new UploadLogService(mApplication);
		// One fixed file name, so every take overwrites the last one and the upload log always
		// refers to the current take.
		mFile = new File(getExternalCacheDir(), "record.mp4");
		initViews();
		initEvents();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer first, so no tick updates views after the screen is gone.
		mHandler.removeMessages(1);
		if (mRecorder != null) {
			mRecorder.release();
		}
		if (mPlayer != null) {
			mPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		video_back = findViewById(R.id.video_back);
		videoPlay = (SurfaceView) findViewById(R.id.videoPlay);
		recordBtn = (TextView) findViewById(R.id.recordBtn);
		recordIv = findViewById(R.id.recordIv);
		recordPlayIv = findViewById(R.id.recordPlayIv);
		recordOK = (TextView) findViewById(R.id.recordOK);
		video_time = (TextView) findViewById(R.id.video_time);
		progressbar_layout = findViewById(R.id.progressbar_layout);
		uploadbar = (ProgressBar) findViewById(R.id.uploadbar);
	}

	@Override
	protected void initEvents() {
		video_back.setOnClickListener(this);
		recordBtn.setOnClickListener(this);
		recordPlayIv.setOnClickListener(this);
		recordOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_back:
			finish();
			break;
		case R.id.recordBtn:
			// A non-null recorder means recording is in progress, so the one button toggles
			// between start and stop.
			if (mRecorder == null) {
				startRecord();
			} else {
				stopRecord();
			}
			break;
		case R.id.recordPlayIv:
			play();
			break;
		case R.id.recordOK:
			// Uploading is refused while recording, or when there is no file or it is empty, which
			// is the case after stopRecord deletes a take that has no frames.
			if (mRecorder != null || !mFile.exists() || mFile.length() == 0) {
				showCustomToast("请录制视频");
			} else {
				upload();
			}
			break;
		}
	}

	private void startRecord() {
		// The log entry is dropped before the file, so an offset saved for an older take is never
		// applied to the new one.
		logService.delete(mFile);
		mFile.delete();
		mRecorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: sources, then output format, then encoders and
			// output file, then prepare and start.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mRecorder.setOutputFile(mFile.getAbsolutePath());
			mRecorder.setPreviewDisplay(videoPlay.getHolder().getSurface());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			// The recorder is set back to null, so the next tap on the button tries to start
			// recording again.
			mRecorder.release();
			mRecorder = null;
			showCustomToast("无法录像，请检查摄像头");
			return;
		}
		mSeconds = 0;
		recordBtn.setText("停止");
		recordIv.setVisibility(View.VISIBLE);
		recordPlayIv.setVisibility(View.GONE);
		mHandler.sendEmptyMessage(1);
	}

	private void stopRecord() {
		mHandler.removeMessages(1);
		try {
			// MediaRecorder.stop throws a RuntimeException when no valid data was recorded.
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stopped before any frame was recorded: no video
			mFile.delete();
		}
		// The recorder is released on both paths, so a new one is created for each take.
		mRecorder.release();
		mRecorder = null;
		recordBtn.setText("重录");
		recordIv.setVisibility(View.GONE);
		recordPlayIv.setVisibility(View.VISIBLE);
	}

	private void play() {
		// The previous player is released, so each tap on play starts a fresh playback from the
		// beginning.
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(mFile.getAbsolutePath());
			mPlayer.setDisplay(videoPlay.getHolder());
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			showCustomToast("无法播放");
		}
	}

	/** Sends the file to the upload server, from where an earlier try left off. */
	private void upload() {
		progressbar_layout.setVisibility(View.VISIBLE);
		// The progress maximum is the file size in bytes, which arg1 counts against.
		uploadbar.setMax((int) mFile.length());
		new Thread(new Runnable() {
			public void run() {
				Socket socket = null;
				RandomAccessFile in = null;
				try {
					// Null when this file has no earlier, unfinished upload.
					String sourceid = logService.getBindId(mFile);
					socket = new Socket(CommonValue.UPLOAD_URL, CommonValue.UPLOAD_PORT);
					OutputStream outStream = socket.getOutputStream();
					// The header is one line: Content-Length=size;filename=record.mp4;sourceid=
					// followed by the saved id or nothing, then ;savedir=video and CRLF.
					outStream.write(("Content-Length=" + mFile.length() + ";filename=" + mFile.getName()
							+ ";sourceid=" + (sourceid == null ? "" : sourceid) + ";savedir=video\r\n").getBytes());
					PushbackInputStream inStream = new PushbackInputStream(socket.getInputStream());
					// The reply is three semicolon-separated items, and only the text after each
					// "=" is used. For example, "a=7;b=2048;c=v.mp4" gives the id "7", position
					// "2048" and path "/Public/attachments/v.mp4".
					String[] items = StreamTool.readLine(inStream).split(";");
					String position = items[1].substring(items[1].indexOf("=") + 1);
					String path = "/Public/attachments/" + items[2].substring(items[2].indexOf("=") + 1);
					// Only the first attempt stores the id the server returned; a resumed attempt
					// keeps the stored one.
					if (sourceid == null) {
						logService.save(items[0].substring(items[0].indexOf("=") + 1), mFile);
					}
					in = new RandomAccessFile(mFile, "r");
					// Skips the bytes the server already holds.
					in.seek(Integer.valueOf(position));
					byte[] buffer = new byte[1024];
					// The total starts at the offset, so the progress bar and the final length
					// check both cover the whole file.
					int length = Integer.valueOf(position);
					for (int len; (len = in.read(buffer)) != -1;) {
						outStream.write(buffer, 0, len);
						length += len;
						mHandler.obtainMessage(2, length, 0).sendToTarget();
					}
					in.close();
					outStream.close();
					inStream.close();
					socket.close();
					// The upload counts as done only when the bytes sent reach the file length.
					// The log entry is then cleared, so the next upload starts fresh; on a
					// shortfall the entry stays, so a retry resumes.
					if (length == mFile.length()) {
						logService.delete(mFile);
						mHandler.obtainMessage(3, path).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(4);
					}
				} catch (Exception e) {
					// On any exception the file and socket are closed and failure is reported; the
					// log entry is kept, so a retry continues from the server's position.
					try {
						if (in != null) {
							in.close();
						}
						if (socket != null) {
							socket.close();
						}
					} catch (Exception ignored) {
					}
					mHandler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	/** The uploaded file becomes the user's video; its id and path go back to the caller. */
	private void register(final String path) {
		// Runs on the main thread through handler message 3; the file name sent is always
		// record.mp4.
		BaseApiClient.douploadvideo(mApplication, mApplication.getLoginUid(), videotype, mFile.getName(), path,
				mApplication.getLoginApiKey(), new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						progressbar_layout.setVisibility(View.GONE);
						CommonEntity entity = (CommonEntity) data;
						if (entity.status == 1) {
							Intent intent = new Intent();
							intent.putExtra("videoId", entity.newid);
							intent.putExtra("videoPath", path);
							// Result 10088 is set and the screen closes only when status is 1; any
							// other status leaves the screen open with the server's message.
							setResult(10088, intent);
							finish();
						} else {
							showCustomToast(entity.msg);
						}
					}

					@Override
					public void onFailure(String message) {
						// Network failures take the same hide-and-toast path as a failed upload,
						// through message 4.
						mHandler.sendEmptyMessage(4);
					}

					@Override
					public void onError(Exception e) {
						mHandler.sendEmptyMessage(4);
					}
				});
	}
}
