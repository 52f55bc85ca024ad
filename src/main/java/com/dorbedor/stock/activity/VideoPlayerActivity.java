/*
 * Plays a streamed video full screen in landscape, optionally preceded by a head clip fetched from
 * the server. Playback begins in the surface callback, which resumes the main video at the saved
 * position or asks BaseApiClient for a head clip and plays it in a second MediaPlayer whose
 * completion then starts the main video. PlayMovie prepares the player on a worker thread, and Ok
 * starts it along with the progress loop. upDateSeekBar posts to mHandler once a second while flag
 * is true, and mHandler moves the seek bar, shows the elapsed time and reveals the QR code and
 * subtitle overlay near the end. postSize carries the resume position in milliseconds between
 * pausing, losing the surface and restarting.
 */
package com.dorbedor.stock.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApiClient.ClientCallback;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.entity.VideoHeadEntity;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 视频播放界面
 */
public class VideoPlayerActivity extends Activity {
	private String url;
	private SurfaceView pView;
	private MediaPlayer mediaPlayer;
	/**
	 * Resume position in milliseconds. It is set on pause and when the surface is destroyed, and
	 * the head clip's completion handler resets it to 0 after using it.
	 */
	private int postSize;
	private SeekBar seekbar;
	private Button bt, backButton;
	private View view;
	private ImageView img_logo, qrCode;
	private upDateSeekBar update;
	private TextView start_time, end_time, subtitles;
	private RelativeLayout rl;
	/**
	 * Keeps the progress loop alive; completion and surface loss clear it, so upDateSeekBar stops
	 * reposting after its next tick.
	 */
	private boolean flag = true;
	/**
	 * Whether the playback controls are currently shown; each tap on the surface flips it.
	 */
	private boolean display;
	/**
	 * Set to null once the head clip finishes, which surfaceCreated reads as the clip having been
	 * played.
	 */
	private MediaPlayer mediaPlayerAD;
	private String videoCode = "";
	private CourseProductInfo courseProductInfo;
	/**
	 * False while the head clip is prepared and playing, so taps on the surface do not bring up
	 * the controls; PlayMovie sets it back to true.
	 */
	private boolean touchPlay = true;
	/**
	 * Created the first time the overlay is shown near the end; a user seek cancels it.
	 */
	TranslateAnimation translateAnimation = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏并保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Forces landscape whatever orientation the activity was started with.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		}
		// Must run before the extras are read, because it sets the content view that subtitles and
		// qrCode come from.
		init();
		// 取得视频链接
		url = getIntent().getStringExtra("url");
		videoCode = getIntent().getStringExtra("videoCode");
		courseProductInfo = (CourseProductInfo) getIntent()
				.getSerializableExtra("courseProductInfo");
		if (courseProductInfo != null) {
			subtitles.setText(courseProductInfo.video_info);
			UIHelper.showLoadImage(qrCode, CommonValue.UPLOAD_URL_FILE
					+ courseProductInfo.video_QR_code, "");
		}

		// Both players already exist from init, so their listeners can be attached here before any
		// surface callback starts playback.
		setListenerAD();
		setListener();
		Log.e("url", url);
	}

	@Override
	public void onPause() {// 不要忘了页面统计中的onPause的属性
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {// 不要忘了页面统计中的onResume的属性
		MobclickAgent.onResume(this);
		super.onResume();
	}

	private void init() {
		mediaPlayer = new MediaPlayer();
		mediaPlayerAD = new MediaPlayer();
		update = new upDateSeekBar();
		this.setContentView(R.layout.activity_new_video_layer);
		backButton = (Button) this.findViewById(R.id.back);
		seekbar = (SeekBar) this.findViewById(R.id.seekbar);
		bt = (Button) this.findViewById(R.id.play);
		subtitles = (TextView) findViewById(R.id.subtitles);
		qrCode = (ImageView) findViewById(R.id.code);
		// Stays disabled until Ok or OkAD reports a prepared player.
		bt.setEnabled(false);
		pView = (SurfaceView) this.findViewById(R.id.mSurfaceView);
		pView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		pView.getHolder().setKeepScreenOn(true);
		rl = (RelativeLayout) findViewById(R.id.rl2);
		view = findViewById(R.id.pb);
		img_logo = (ImageView) findViewById(R.id.img_logo);
		// Playback starts from this callback rather than from onCreate, because a MediaPlayer can
		// only be given the holder once its surface exists.
		pView.getHolder().addCallback(new surFaceView());
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
	}

	private void setListenerAD() {
		mediaPlayerAD
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Releasing and nulling the clip player marks the clip as done, so a later
						// surfaceCreated goes straight to the main video.
						if (mediaPlayerAD != null) {
							mediaPlayerAD.stop();
							mediaPlayerAD.release();
							mediaPlayerAD = null;
						}
						view.setVisibility(View.VISIBLE);
						bt.setVisibility(View.VISIBLE);
						seekbar.setVisibility(View.VISIBLE);
						rl.setVisibility(View.VISIBLE);
					if (postSize > 0&&url!=null) {
						new PlayMovie(postSize).start();
						// 设置状态
						flag = true;
						// Maps the saved time onto the seek bar's scale; with max 100, postSize
						// 30000 and duration 120000, k is 100*30000/120000 = 25.
						int i = seekbar.getMax();
						int j = mediaPlayer.getDuration();
						int k = i * postSize / j;

						seekbar.setProgress(k);// 在进度条上更新播放的进度
						// Cleared so that a later restart begins from the start unless the user
						// pauses again.
						postSize = 0;
						view.setVisibility(View.GONE);
					} else {
						new PlayMovie(0).start();
					}
					}
				});
	}

	/***
	 * 设置监听事件
	 */
	private void setListener() {
		mediaPlayer
				.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {

					}
				});
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// Stops the progress loop after its next tick and shows the play icon
						// again.
						flag = false;
						bt.setBackgroundResource(R.drawable.movie_play_bt);
					}
				});
		mediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
					}
				});
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qrCode.setVisibility(View.GONE);
				subtitles.setVisibility(View.GONE);
				if (mediaPlayer.isPlaying()) {
					bt.setBackgroundResource(R.drawable.movie_play_bt);
					mediaPlayer.pause();
					// The pause position is kept so that a rebuilt surface can resume from it.
					postSize = mediaPlayer.getCurrentPosition();
				} else {
					// A new loop is started only when the old one has stopped, so two loops never
					// post ticks at the same time from this path.
					if (!flag) {// 判断是否有更新进度线程，
						flag = true;
						new Thread(update).start();

					}
					mediaPlayer.start();

					bt.setBackgroundResource(R.drawable.movie_stop_bt);

				}
			}
		});
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {// 停止拖动时调用
				// Max is forced to at least 1 before dividing. Example: progress 40 of max 100 on
				// a 200000 ms video gives l = 40*200000/100 = 80000 ms.
				int i = seekbar.getMax();
				if (i == 0) {
					i = 1;
				}

				int j = mediaPlayer.getDuration();
				int k = seekbar.getProgress();
				int l = k * j / i;

				// When paused, the seek also resumes playback and restarts the progress loop.
				if (!mediaPlayer.isPlaying()) {

					try {

						mediaPlayer.seekTo(l);
						// 判断进度条拖动后判断是否有停止更新进度
						flag = true;
						// 这个是更新进度条线程
						new Thread(update).start();
						mediaPlayer.start(); // 开始播放视频
						bt.setBackgroundResource(R.drawable.movie_stop_bt);

					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				} else {
					// While playing, only the position changes; the running loop picks up the new
					// time on its next tick.
					mediaPlayer.seekTo(l);
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {// 开始拖动

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {// 进度变化

				// A change the user makes cancels the subtitle animation and hides the overlay;
				// the loop's own updates leave it.
				if (fromUser && translateAnimation != null) {
					subtitles.setVisibility(View.GONE);
					qrCode.setVisibility(View.GONE);
					translateAnimation.cancel();
					subtitles.setText("");// 动画取消
				}
			}
		});
		pView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing while the head clip has control of the surface.
				if (touchPlay) {
					if (display) {
						bt.setVisibility(View.GONE);
						seekbar.setVisibility(View.GONE);
						rl.setVisibility(View.GONE);
						display = false;
						start_time.setVisibility(View.GONE);
						end_time.setVisibility(View.GONE);
					} else {
						rl.setVisibility(View.VISIBLE);
						bt.setVisibility(View.VISIBLE);
						seekbar.setVisibility(View.VISIBLE);
						pView.setVisibility(View.VISIBLE);
						start_time.setVisibility(View.VISIBLE);
						end_time.setVisibility(View.VISIBLE);
						// Reapplies match-parent size to the surface each time the controls are
						// shown.
						ViewGroup.LayoutParams lp = pView.getLayoutParams();
						lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
						lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
						pView.setLayoutParams(lp);
						// 设置surfaceView高，宽。
						display = true;
					}
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// stop is called only on a playing player. The player is released and nulled, so
				// onDestroy skips it and mHandler clears flag on its next tick.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check is needed because the back button may already have released the player.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		System.gc();
	}

	private class surFaceView implements SurfaceHolder.Callback {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// With no videoCode, or once the head clip has ended, the main video plays from the
			// saved position. Otherwise a head clip is fetched, and only status 1 plays it; any
			// other status, failure or error plays the main video at once.
			if (StringUtils.isEmpty(videoCode) || mediaPlayerAD == null) {
				// postSize is 0 on first entry, or the position saved by a pause or by
				// surfaceDestroyed.
				new PlayMovie(postSize).start();
			} else {
				// With status 1, the returned data string is used as the head clip's URL.
				BaseApiClient.dogetvideo_head(getApplication(),
						new ClientCallback() {
							@Override
							public void onSuccess(Object data) {
								VideoHeadEntity videoHeadEntity = (VideoHeadEntity) data;
								switch (videoHeadEntity.status) {
								case 1:
									new PlayMovieAD(videoHeadEntity.data)
											.start();
									break;

								default:
									new PlayMovie(postSize).start();
									break;
								}
							}

							@Override
							public void onFailure(String message) {
								new PlayMovie(postSize).start();
							}

							@Override
							public void onError(Exception e) {
								new PlayMovie(postSize).start();
							}
						});

			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		/***
		 * SurfaceView视图消失时停止MediaPlayer播放
		 */
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// 判断之前是否有进行播放
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				// 取得现在播放的位置
				postSize = mediaPlayer.getCurrentPosition();
				// 停止播放
				mediaPlayer.stop();
				// 设置状态为false
				flag = false;

				// Shows the progress view again while the surface is being rebuilt; surfaceCreated
				// then resumes from the saved postSize.
				view.setVisibility(View.VISIBLE);

			}
		}
	}

	/**
	 * Prepares the head clip on a worker thread, because prepare blocks until the stream is
	 * buffered.
	 */
	class PlayMovieAD extends Thread {
		String ADUrl = "";

		public PlayMovieAD(String ADUrl) {
			this.ADUrl = ADUrl;
		}

		/***
		 * 播放线程
		 */
		@Override
		public void run() {
			Message m = Message.obtain();
			try {
				touchPlay = false;
				mediaPlayerAD.reset();// 重置mediaPlayer

				mediaPlayerAD.setDataSource(ADUrl);

				// 播放
				mediaPlayerAD.setDisplay(pView.getHolder());

				// The listener has to be set before prepare so that OkAD runs once the clip is
				// ready.
				mediaPlayerAD.setOnPreparedListener(new OkAD());
				mediaPlayerAD.prepare(); // 缓冲

			} catch (Exception e) {
				// On any exception the error is only logged.
				m.what = 2;
				Log.e("hck", e.toString());
			}
			super.run();
		}
	}

	class OkAD implements MediaPlayer.OnPreparedListener {

		public OkAD() {
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Hides every control while the head clip plays, but enables the button for the main
			// video that follows.
			view.setVisibility(View.GONE);
			bt.setVisibility(View.GONE);
			seekbar.setVisibility(View.GONE);
			rl.setVisibility(View.GONE);
			start_time.setVisibility(View.GONE);
			end_time.setVisibility(View.GONE);
			bt.setEnabled(true);
			display = false;
			if (mediaPlayerAD != null) {
				mediaPlayerAD.start();
			}
		}
	}

	/**
	 * Prepares the main video on a worker thread and then fills in the total duration label.
	 */
	class PlayMovie extends Thread {
		/***
		 * 有参构造函数
		 * 
		 * @param post
		 */
		public PlayMovie(int post) {
			this.post = post;
		}

		private int post = 0;

		/***
		 * 播放线程
		 */
		@Override
		public void run() {
			Message m = Message.obtain();
			try {
				touchPlay = true;
				// run executes on a worker thread, so view changes are posted to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						bt.setVisibility(View.VISIBLE);
						seekbar.setVisibility(View.VISIBLE);
						start_time.setVisibility(View.VISIBLE);
						end_time.setVisibility(View.VISIBLE);
					}
				});
				mediaPlayer.reset();// 重置mediaPlayer
				mediaPlayer.setDataSource(url);
				// 播放
				mediaPlayer.setDisplay(pView.getHolder());
				// The prepared listener carries this thread's start position to Ok.
				mediaPlayer.setOnPreparedListener(new Ok(post));// 设置播放监听
				mediaPlayer.prepare(); // 缓冲
				// Formats the duration in milliseconds; 3725000 gives t=3725, hour 1, minute
				// 62%60=2, second 5, so "01:02:05". Durations under an hour use "mm:ss".
				int t = mediaPlayer.getDuration();
				t = t / 1000;
				int hour = t / 60 / 60;
				int minute = t / 60;

				int second = t % 60;
				minute = minute % 60;
				final String time;
				if (hour == 0) {
					time = String.format("%02d:%02d", minute, second);
				} else {
					time = String.format("%02d:%02d:%02d", hour, minute, second);
				}
				runOnUiThread(new Runnable() {
					public void run() {
						end_time.setText(time);
					}
				});
			} catch (Exception e) {
				m.what = 2;
				Log.e("hck", e.toString());
			}
			super.run();
		}
	}

	/**
	 * Starts the prepared main video, then seeks to the position it was built with.
	 */
	class Ok implements MediaPlayer.OnPreparedListener {
		/***
		 * 有参构造函数
		 * 
		 * @param postSize
		 */
		public Ok(int postSize) {
			this.postSize = postSize;
		}

		/**
		 * This field shadows the activity's postSize and holds the value captured when the
		 * PlayMovie thread was created.
		 */
		private int postSize;

		/***
		 * 可以播放时执行
		 */
		@Override
		public void onPrepared(MediaPlayer mp) {
			Log.i("hck", "play");
			Log.i("hck", "post " + postSize);
			// Hides the controls and shows the logo; a tap on the surface brings the controls
			// back.
			view.setVisibility(View.GONE);
			bt.setVisibility(View.GONE);
			seekbar.setVisibility(View.GONE);
			img_logo.setVisibility(View.VISIBLE);
			rl.setVisibility(View.GONE);
			start_time.setVisibility(View.GONE);
			end_time.setVisibility(View.GONE);
			bt.setEnabled(true);
			display = false;
			if (mediaPlayer != null) {
				mediaPlayer.start();
				// Seeking happens only after start, and only for a non-zero resume position.
				if (postSize > 0) { // 如果不是从头播放
					Log.i("hck", "seekTo ");
					mediaPlayer.seekTo(postSize);

				}
				// The first tick runs on this new thread, and later ticks are reposted through
				// mHandler.
				new Thread(update).start();
			}
		}
	}

	/***
	 * 更新播放进度线程
	 * 
	 */
	class upDateSeekBar implements Runnable {
		@Override
		public void run() {
			// Only a message is sent from here, so all view updates take place in mHandler on the
			// main thread.
			mHandler.sendMessage(Message.obtain());
			if (flag) {
				mHandler.postDelayed(update, 1000);
				// 每次延迟1000毫秒再启动线程
			}
		}
	}

	/**
	 * Created at field initialisation during activity construction, so it is bound to the main
	 * thread's looper.
	 */
	Handler mHandler = new Handler() {
		private String time;

		// 在handler中更新进度条
		public void handleMessage(android.os.Message msg) {
			// A released player ends the loop. While paused, nothing is updated but flag keeps its
			// value, so the loop keeps ticking.
			if (mediaPlayer == null) {
				flag = false;
			} else if (mediaPlayer.isPlaying()) {
				flag = true;
				int i = mediaPlayer.getCurrentPosition();
				// 得到当前的播放位置
				int j = mediaPlayer.getDuration();
				// 得到播放视频的总长度
				if (j == 0) {
					// Guards the division before duration is known.
					j = 1;
				}
				int k = seekbar.getMax();
				// 得到进度条的最大值
				seekbar.setProgress(i * k / j);
				// 按比例将当前位置设置到进度条
				int m = i * k / j;
				// The overlay is only shown when a videoCode was given and progress passes 90 on
				// the seek bar scale, which is 90% with a max of 100. Once shown, later ticks
				// leave it and its animation as they are.
				if (!StringUtils.isEmpty(videoCode) && m > 90 && qrCode.getVisibility() != View.VISIBLE) {

					if (courseProductInfo != null
							&& !StringUtils
									.isEmpty(courseProductInfo.video_info)) {
						subtitles.setText(courseProductInfo.video_info);
					}
					qrCode.setVisibility(View.VISIBLE);
					subtitles.setVisibility(View.VISIBLE);
					// Waits for layout so that the subtitle's measured height is known; the
					// listener removes itself after its first run.
					ViewTreeObserver vto2 = subtitles.getViewTreeObserver();
					vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							int height = getWindowManager().getDefaultDisplay()
									.getHeight();
							int viewHeight = subtitles.getMeasuredHeight();

							// Slides the subtitle up by half the gap between the screen and the
							// view heights; a 1080 screen and an 80 view give -500.
							translateAnimation = new TranslateAnimation(0, 0, 0, -(height - viewHeight)/2);

							translateAnimation.setDuration(1000);
							// Keeps the subtitle at its end position after the one-second slide.
							translateAnimation.setFillAfter(true);
							subtitles.startAnimation(translateAnimation);
							subtitles.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);

						}
					});

				}
				// Elapsed time uses the same split as the duration label but takes the current
				// position.
				int t = i;
				t = t / 1000;
				int hour = t / 60 / 60;
				int minute = t / 60;

				int second = t % 60;
				minute = minute % 60;

				if (i <= 1000) { // 如果时间小于等于1秒
					second = second + 1; // 强制+1秒,如果不加1,播放开头没有时间

				}

				if (hour == 0) {
					time = String.format("%02d:%02d", minute, second);
				} else {
					time = String.format("%02d:%02d:%02d", hour, minute, second);
				}
				// Only the elapsed time is refreshed here; the total was set once by PlayMovie.
				start_time.setText(time);
			}
		}
	};

}
