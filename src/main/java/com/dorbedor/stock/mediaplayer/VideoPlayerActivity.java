/*
 * Plays a sequence of course videos full-screen on a SurfaceView through one MediaPlayer. After
 * reading the intent, it asks BaseApiClient for a head clip and fills pathList: index 0 holds the
 * head clip and index i + 1 the i-th course, unless a direct url was passed, which is then played
 * alone. The static position selects the pathList entry, and startPlayMedia prepares it. The
 * CompletionCallBack methods OnPrepared, OnSeekCommit and playNext handle the prepared, seek and
 * next-clip steps. Two Handlers run a one-second progress poll and animate the controls in and
 * out. onPause releases the player and keeps its position so that onResume can rebuild it and seek
 * back.
 */
package com.dorbedor.stock.mediaplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.VideoHeadEntity;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示课程列表播放
 */
public class VideoPlayerActivity extends Activity implements MediaListerHelper.CompletionCallBack {

	/**
	 * Button that opens the play list panel; both paths that play the direct url hide it, because
	 * the list adapter is only set when no url was passed.
	 */
	private ImageView activity_edumedia_img_check;
	/**
	 * Bottom bar with the seek bar and times; viewHandler and showController test its visibility
	 * to decide whether the controls are showing.
	 */
	private RelativeLayout layout_seekBar;
	/**
	 * Top title bar, animated in and out together with layout_seekBar.
	 */
	private View titleController;
	// 返回
	private ImageView activity_edumedia_img_lock;
	/**
	 * Loading indicator (R.id.pb): shown while a clip prepares or a seek runs, hidden again in
	 * OnPrepared and OnSeekCommit.
	 */
	private View view;
	private RelativeLayout rl;
	// 视频地址
	private String url;
	// 进度条
	private SeekBar seekbar;
	// 播放按钮
	private Button bt;
	// 底部logo
	private ImageView img_logo;

	private TextView end_time;
	private TextView start_time;
	private ImageView Code;
	private TextView subtitles;
	private boolean flag = true;
	private boolean display;
	// 视频地址列表
	private List<String> pathList;
	/**
	 * Right-hand panel holding play_list; its width is set to a third of the screen each time it
	 * is opened.
	 */
	private LinearLayout layoutRight;

	private BaseApplication mBaseApplication;

	private ListView play_list;
	private int postSize;
	// 播放列表
	private List<CourseProductInfo> mCourseProductInfoList;
	// video code 不为空时可播放收费视频
	private String videoCode = "";
	/**
	 * Video surface; gestures are attached to it only in OnPrepared, and never for the head clip.
	 */
	private SurfaceView pView;
	// 显示滑动时间条 声音 亮度
	private TextView TipsView;
	private boolean touchPlay = true;
	/**
	 * Index from the intent's position extra; playNext jumps to it once, after the first clip,
	 * then clears it to 0.
	 */
	private int position_item;
	/**
	 * Course passed by the intent; supplies the subtitle text and the QR image path.
	 */
	private CourseProductInfo courseProductInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏显示
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 是否始终点亮屏幕
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 设置横屏
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		mBaseApplication = (BaseApplication) getApplication();
		// init inflates the layout and finds the views, so it must run before subtitles and Code
		// are used below.
		init();

		url = this.getIntent().getStringExtra("url");
		position_item = this.getIntent().getIntExtra("position", 0);

		videoCode = this.getIntent().getStringExtra("videoCode");
		mCourseProductInfoList = (List<CourseProductInfo>) this.getIntent()
				.getSerializableExtra("mCourseProductInfoList");
		courseProductInfo = (CourseProductInfo) this.getIntent()
				.getSerializableExtra("courseProductInfo");
		if (courseProductInfo != null) {
			subtitles.setText(courseProductInfo.video_info);
			UIHelper.showLoadImage(
					Code,
					CommonValue.UPLOAD_URL_FILE
							+ courseProductInfo.video_QR_code,
					"");
		}
		// initData must come first: it creates pathList, which initMediaandSurface hands to
		// MediaListerHelper; the list is filled later, when the request answers.
		initData();
		initMediaandSurface();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// onPause then releases the player and onDestroy resets the static position.
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	private void initData() {

		// Created before the request so the callbacks and playUrlOnFailure have a list to append
		// to.
		pathList = new ArrayList<String>();

		BaseApiClient.dogetvideo_head(getApplication(),
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						VideoHeadEntity entity = (VideoHeadEntity) data;
						// Only status 1 builds the list; any other status goes to default and
						// nothing is played.
						switch (entity.status) {
						case 1:
							// A direct url wins: it becomes the only entry, the list button is
							// hidden and the head clip from the response is ignored.
							if (!StringUtils.isEmpty(url)) {
								pathList.add(url);
								activity_edumedia_img_check
										.setVisibility(View.GONE);
								startPlayMedia();
								break;
							}
							// The head clip goes to index 0, so course i lands at index i + 1;
							// with three courses pathList is [head, c0, c1, c2].
							pathList.add(entity.data);
							if (mCourseProductInfoList != null) {

								PlayAdapter adapter = new PlayAdapter(
										mBaseApplication, getApplicationContext(),
										mCourseProductInfoList);
								play_list.setAdapter(adapter);
							}
							if (mCourseProductInfoList != null) {
								for (int i = 0; i < mCourseProductInfoList
										.size(); i++) {
									// Course urls get the upload prefix here.
									pathList.add(CommonValue.UPLOAD_URL_FILE
											+ mCourseProductInfoList.get(i).videourl);
								}
							}

							startPlayMedia();
						// Case 1 has no break after startPlayMedia, so it also runs this; mHandler
						// only acts on what == 1, so message 5 changes nothing there.
						default:
							Message message = new Message();
							message.what = 5;
							mHandler.sendMessage(message);

						}
					}

					@Override
					public void onFailure(String message) {
						// mHandler does not act on what == 0; the fallback to the direct url below
						// is what decides if anything plays.
						Message msg = new Message();
						msg.what = 0;
						mHandler.sendMessage(msg);
						playUrlOnFailure();
					}

					@Override
					public void onError(Exception e) {
						Message message = new Message();
						message.what = 0;
						mHandler.sendMessage(message);
						playUrlOnFailure();
					}

				});

	}
	private void playUrlOnFailure() {
		// pathList is null after onDestroy, so an answer that arrives late does nothing.
		if (pathList == null) {
			return;
		}
		if (!StringUtils.isEmpty(url)) {
			pathList.add(url);
			activity_edumedia_img_check.setVisibility(View.GONE);
			startPlayMedia();
		} else {
			Toast.makeText(this, "视频加载失败！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * These three are rebuilt on every initMediaandSurface call, including the one from onResume.
	 */
	surfaceCallBack surfacecallback;
	MediaListerHelper listerHelper;
	private SurfaceOnTouchListener onTocuchListener;

	private void initMediaandSurface() {
		// init already created a player for the first call; after onPause released it, a new one
		// is made here.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		pView.getHolder().setKeepScreenOn(true);
		pView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfacecallback = new surfaceCallBack();
		pView.getHolder().addCallback(surfacecallback);
		// The helper receives this activity, pathList and seekbar, and is registered as every
		// player listener set below.
		listerHelper = new MediaListerHelper(this, pathList, seekbar);
		mediaPlayer.setOnCompletionListener(listerHelper);
		mediaPlayer.setOnErrorListener(listerHelper);
		mediaPlayer.setOnSeekCompleteListener(listerHelper);
		mediaPlayer.setOnBufferingUpdateListener(listerHelper);
		mediaPlayer.setOnPreparedListener(listerHelper);
		// Created here but attached to pView only once a clip is prepared.
		onTocuchListener = new SurfaceOnTouchListener(this,
				callBackListener);
	}

	/**
	 * Maps gesture codes to UI: 1 toggles the controls and closes the list panel, 3 hides the tip
	 * and seeks unless percent is -1, 4 shows the target time over the total, 5 and 6 show the
	 * volume and brightness percent in TipsView.
	 */
	private SurfaceOnTouchListener.OnTouchChangeLister callBackListener = new SurfaceOnTouchListener.OnTouchChangeLister() {

		@Override
		public void touchCallBack(int action, long percent) {

			switch (action) {

			case 1:
				showController(false);
				if (layoutRight.getVisibility() == View.VISIBLE) {
					layoutRight.setVisibility(View.GONE);
				}

				break;
			case 3:

				if (TipsView.getVisibility() == View.VISIBLE) {
					TipsView.setVisibility(View.GONE);
				}
				if (percent != -1) {
					// For this code percent holds a time in ms, passed straight to seekTo; the
					// loading view stays until OnSeekCommit hides it.
					mediaPlayer.seekTo((int) percent);
					view.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				if (TipsView.getVisibility() == View.GONE) {
					TipsView.setVisibility(View.VISIBLE);
				}

				String currentStr = StringUtils.videoDate((int) percent);
				// videoLength is 0 until the first OnPrepared sets it.
				String maxStr = StringUtils.videoDate((int) videoLength);
				TipsView.setText("进度：" + currentStr + "/" + maxStr);

				break;

			case 5:
				if (TipsView.getVisibility() == View.GONE) {
					TipsView.setVisibility(View.VISIBLE);
				}
				TipsView.setText("声音：" + StringUtils.getPercentValue(percent)
						+ "%");

				break;

			case 6:
				if (TipsView.getVisibility() == View.GONE) {
					TipsView.setVisibility(View.VISIBLE);
				}
				TipsView.setText("亮度："
						+ StringUtils.getPercentluminance(percent) + "%");

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Message 1 slides the controls in and message 2 slides them out; each checks the bar's
	 * visibility first, so a repeated message does nothing.
	 */
	private Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				if (layout_seekBar.getVisibility() == View.GONE) {

					layout_seekBar.startAnimation(AnimationUtils.loadAnimation(
							VideoPlayerActivity.this, R.anim.in_from_bottom));
					titleController.startAnimation(AnimationUtils
							.loadAnimation(VideoPlayerActivity.this,
									R.anim.in_from_top));
					titleController.setVisibility(View.VISIBLE);
					layout_seekBar.setVisibility(View.VISIBLE);
					WindowManager.LayoutParams params = VideoPlayerActivity.this.getWindow()
							.getAttributes();
					params.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
					VideoPlayerActivity.this.getWindow().setAttributes(params);

				}

			} else if (msg.what == 2) {
				if (layout_seekBar.getVisibility() == View.VISIBLE) {
					layout_seekBar.startAnimation(AnimationUtils
							.loadAnimation(VideoPlayerActivity.this,
									R.anim.out_to_bottomt));
					layout_seekBar.setVisibility(View.GONE);

					titleController.startAnimation(AnimationUtils
							.loadAnimation(VideoPlayerActivity.this,
									R.anim.out_to_top));
					titleController.setVisibility(View.GONE);
					WindowManager.LayoutParams params = VideoPlayerActivity.this.getWindow()
							.getAttributes();
					params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
					VideoPlayerActivity.this.getWindow().setAttributes(params);

				}

			}
		}
	};

	/**
	 * true always shows the controls and restarts the 5 s auto-hide; false toggles, showing with
	 * auto-hide when hidden and hiding at once when shown. removeMessages(2) drops an earlier
	 * pending hide so the 5000 ms count starts fresh.
	 */
	private void showController(boolean display) {
		if (display) {
			viewHandler.removeMessages(2);
			viewHandler.sendEmptyMessage(1);
			viewHandler.sendEmptyMessageDelayed(2, 5000);

		} else {
			if (layout_seekBar.getVisibility() == View.GONE) {
				viewHandler.removeMessages(2);
				viewHandler.sendEmptyMessage(1);
				viewHandler.sendEmptyMessageDelayed(2, 5000);

			} else {
				viewHandler.sendEmptyMessage(2);
			}

		}
	}

	/**
	 * Plays pathList[position]: reset returns the player to idle so setDataSource is allowed
	 * again, and prepareAsync returns at once, leaving the rest to OnPrepared. Past the end it
	 * only shows a toast, so finishing the last clip ends the sequence. Exceptions, including one
	 * from a null pathList, are logged and dropped.
	 */
	private void startPlayMedia() {
		try {
			boolean netflag = StringUtils.isNetworkConnected(this);
			if (netflag) {
				if (position < pathList.size()) {
					Log.e("开始播放", "开始播放第" + (position + 1) + "个！");
					String urlPath = pathList.get(position);
					if (mediaPlayer != null) {
						mediaPlayer.reset();
						mediaPlayer.setDataSource(urlPath);
						mediaPlayer.setDisplay(pView.getHolder());
						mediaPlayer.prepareAsync();
					}
					 view.setVisibility(View.VISIBLE);

				} else {

					Log.e("not", "没有下一个了");
					Toast.makeText(VideoPlayerActivity.this, "没有下一个了！",
							Toast.LENGTH_LONG).show();
				}
			} else {

				Toast.makeText(this, "当前网络不可用！", Toast.LENGTH_LONG).show();

			}
		} catch (IOException ex) {
			ex.printStackTrace();
			Log.e("报错：", ex.getMessage() + ";" + ex.getClass());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("报错：", e.getMessage() + ";" + e.getClass());
		}
	}

	/**
	 * Static, so it outlives one activity instance; onDestroy sets it back to 0. It indexes
	 * pathList, not mCourseProductInfoList.
	 */
	private static int position = 0;

	@Override
	public void playNext() {

		proFlag = false;// 播放下一个时停止进度获取
		CourseProductInfo info = null;

		// position still points at the finished clip, so mCourseProductInfoList.get(position) is
		// the course at pathList index position + 1, the one due next. With courses [free, paid,
		// free]: after the head (0) the info is free, so position becomes 1; after c0 the info is
		// paid, so position jumps to 3 and c2 plays.
		if (pathList == null || position <= pathList.size()) {
			if (mCourseProductInfoList != null && position < mCourseProductInfoList.size()) {
				info = mCourseProductInfoList.get(position);
			}
			// A start index from the intent overrides the normal step once; position_item 2 makes
			// c1 follow the head clip.
			if (position_item > 0) {
				position = position_item;
				position_item = 0;

			} else if (info != null) {
				// price must be a numeric string; Double.valueOf throws otherwise. A paid next item
				// is skipped.
				if (Double.valueOf(info.price) > 0.0) {
					position = position + 2;
				} else {
					position = position + 1;
				}
			} else {
				position = position + 1;
			}
			// If position now passes the end, startPlayMedia only shows the no-next toast.
			startPlayMedia();

		}
	}

	/**
	 * Duration in ms of the prepared clip; the divisor in every seek bar mapping.
	 */
	long videoLength = 0;
	// 是否已经准备好
	volatile boolean proFlag = false;

	/**
	 * Released and set to null in onPause, onDestroy and both close buttons.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * 获取当前播放位置
	 * 
	 * @return
	 */
	public long getCurrentTime() {
		// Playback position in ms, or 0 once the player is released.
		if (mediaPlayer != null) {
			return mediaPlayer.getCurrentPosition();
		} else {
			return 0;
		}

	}

	@Override
	public void OnPrepared(MediaPlayer mediaPlaer) {

		if (mediaPlayer == null) {
			mediaPlayer = mediaPlaer;
		}
		// While true, the play button, the seek bar and the progress poll may touch the player.
		proFlag = true;
		try {
			videoLength = mediaPlayer.getDuration();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		bt.setBackgroundResource(R.drawable.meet_stop);
		// With no direct url, position 0 is the head clip: it plays with the controls hidden and
		// no gestures; every later clip, and a direct url, gets controls and touch.
		if (StringUtils.isEmpty(url)) {
			if (position == 0) {
				layout_seekBar.setVisibility(View.GONE);
				titleController.setVisibility(View.GONE);
			} else {
				layout_seekBar.setVisibility(View.VISIBLE);
				titleController.setVisibility(View.VISIBLE);
				pView.setOnTouchListener(onTocuchListener);
			}
		} else {
			layout_seekBar.setVisibility(View.VISIBLE);
			titleController.setVisibility(View.VISIBLE);
			pView.setOnTouchListener(onTocuchListener);
		}
		end_time.setText(StringUtils.videoDate((int) videoLength));
		onTocuchListener.setMaxLength(videoLength);
		view.setVisibility(View.GONE);
		if (StringUtils.isEmpty(url)) {
			if (position > 0) {
				showController(true);// 开始播放之后影藏
			}

		} else {
			showController(true);// 开始播放之后影藏
		}

		// Non-zero only after onPause: seek back and set the bar in proportion, e.g. 30000 of
		// 120000 ms with max 1000 gives progress 250. proFlag stays false, so polling waits until
		// OnSeekCommit turns it back on.
		if (lastPosition != 0) {
			mediaPlaer.seekTo((int) lastPosition);
			double pro = (double) lastPosition / videoLength;
			int pro_cu = (int) (seekbar.getMax() * pro);
			seekbar.setProgress(pro_cu);
			proFlag = false;// 重新播放时停止进度获取
			view.setVisibility(View.VISIBLE);// 视频缓存中
		} else {
			requestProgress();// 开始获取进度
		}
		// Cleared so the next clip starts from its beginning.
		lastPosition = 0;

	}

	/**
	 * Starts or continues the poll: each message 1 schedules this again after 1000 ms, so the loop
	 * ends the first time proFlag is false or mHandler is null.
	 */
	private void requestProgress() {

		if (proFlag) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}

		}
	}

	@Override
	public void OnSeekCommit() {
		view.setVisibility(View.GONE);// 视频缓存中
		// The poll is only restarted when it had stopped (after a resume seek or playNext), so a
		// running loop is not started twice.
		if (!proFlag) {// 支持seek
			proFlag = true;
			requestProgress();// 开始获取进度

		}
	}

	@Override
	protected void onDestroy() {
		// proFlag false ends the poll loop, and removeCallbacksAndMessages drops pending ticks
		// before the player is released. position is static and is reset here, so the next launch
		// starts at the head clip.
		super.onDestroy();
		proFlag = false;
		mHandler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			System.out.println("---------------onDestroy");
			mHandler = null;
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mCourseProductInfoList = null;
		pathList = null;
		lastPosition = 0;
		position = 0;
		System.gc();

	}

	/**
	 * Seeks when the user moves the bar, mapping progress to ms; the poll's own setProgress calls
	 * arrive with isPerson false and cause no seek.
	 */
	private class mySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		/**
		 * Shadows the outer flag and holds whether the last change came from the user.
		 */
		boolean flag = false;

		/*
		 * 当手柄滑动时，激发此方法
		 */

		@Override
		public void onProgressChanged(SeekBar seekbar, int position,
				boolean isPerson) {
			// 避免网络未缓冲就执行时间转换崩溃，必须在网络缓冲好后才可执行时间转换

			if (null != mediaPlayer && proFlag) {

				flag = isPerson;
				if (isPerson) {
					view.setVisibility(View.VISIBLE);
					long length = getVideoLength();
					// With max 1000, progress 400 and a length of 200000 ms: 0.4 * 200000 = 80000
					// ms.
					double percent = (double) (position)
							/ (double) (seekbar.getMax());
					int value = (int) (percent * length);

					mediaPlayer.seekTo(value);

				}

			}
		}

		/*
		 * 当手柄开始滑动时，激发此方法
		 */
		@Override
		public void onStartTrackingTouch(SeekBar arg0) {

		}

		/*
		 * 当手柄停止滑动时，激发此方法
		 */
		@Override
		public void onStopTrackingTouch(SeekBar arg0) {

		}

	}

	/**
	 * False between playNext and the next prepare, and during a resume seek.
	 */
	public boolean isProFlag() {
		return proFlag;
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		if (mediaPlayer != null) {
			// OnPrepared seeks back to this position after onResume rebuilds the player.
			lastPosition = mediaPlayer.getCurrentPosition();
			isOnPause = true;
			mediaPlayer.release();
			mediaPlayer = null;
		}

		super.onPause();
	}

	/**
	 * 获取视频时长
	 * 
	 * @return
	 */
	public long getVideoLength() {
		return videoLength;
	}

	/**
	 * Set only when onPause released a live player, so a pause after a close button does not
	 * trigger a rebuild; onResume clears it.
	 */
	boolean isOnPause = false;
	/**
	 * Position in ms saved at pause; 0 means start from the beginning.
	 */
	long lastPosition = 0;
	TranslateAnimation translateAnimation = null;

	@Override
	public void onResume() {

		MobclickAgent.onResume(this);

		// After onPause the player is always null, so this branch builds a fresh player and
		// surface callback and plays the current item again.
		if (isOnPause && mediaPlayer != null) {
			startPlayMedia();

		} else if (isOnPause && mediaPlayer == null) {
			initMediaandSurface();
			// pathList is still empty if the head request has not answered; the success callback
			// then starts playback itself.
			if (!pathList.isEmpty()) {
				startPlayMedia();
			}

		}
		isOnPause = false;
		super.onResume();

	}

	// 初始化
	private void init() {
		// The first player is made here, so the null check in initMediaandSurface keeps it.
		mediaPlayer = new MediaPlayer();
		setContentView(R.layout.activity_new_video_layer);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		bt = (Button) findViewById(R.id.play);
		subtitles = (TextView) findViewById(R.id.subtitles);
		Code = (ImageView) findViewById(R.id.code);
		pView = (SurfaceView) findViewById(R.id.mSurfaceView);

		activity_edumedia_img_lock = (ImageView) findViewById(R.id.activity_edumedia_img_lock);
		rl = (RelativeLayout) findViewById(R.id.rl2);
		view = findViewById(R.id.pb);
		img_logo = (ImageView) findViewById(R.id.img_logo);
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		layout_seekBar = (RelativeLayout) findViewById(R.id.layout_seekBar);

		titleController = findViewById(R.id.activity_edumedia_titlecontroller);
		layoutRight = (LinearLayout) findViewById(R.id.activity_edumedia_layout_right);
		TipsView = (TextView) findViewById(R.id.activity_edumedia_text_tips);

		seekbar.setOnSeekBarChangeListener(new mySeekBarChangeListener());
		activity_edumedia_img_check = (ImageView) findViewById(R.id.activity_edumedia_img_check);

		play_list = (ListView) findViewById(R.id.play_list);

		TextView textView = (TextView) findViewById(R.id.video_btn_back);

		// Close: stop if playing, release, clear and finish; onPause then finds no player and
		// saves no position.
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
				finish();

			}
		});

		// Opens the list panel at a third of the screen width, e.g. 1920 px gives 640, and
		// showController(false) toggles the controls at the same time.
		activity_edumedia_img_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (layoutRight.getVisibility() == View.GONE) {
					showController(false);

					WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
					int screenWidth = wm.getDefaultDisplay().getWidth();
					FrameLayout.LayoutParams params;
					params = (FrameLayout.LayoutParams) layoutRight
							.getLayoutParams();
					params.width = screenWidth / 3;

					layoutRight.setVisibility(View.VISIBLE);
				}

			}
		});

		play_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, int index,
					long arg3) {
				if (layoutRight.getVisibility() == View.VISIBLE) {
					layoutRight.setVisibility(View.GONE);
				}
				// index is the course index; pathList is one ahead because of the head clip, hence
				// index + 1 below. A paid item (price > 0) plays only when videoCode is set, and
				// price must parse as a number.
				CourseProductInfo product = mCourseProductInfoList.get(index);
				if (StringUtils.isEmpty(videoCode) && product != null
						&& Double.valueOf(product.price) > 0) {
					Toast.makeText(VideoPlayerActivity.this, "收费讲座",
							Toast.LENGTH_SHORT).show();

				} else {
					VideoPlayerActivity.position = index + 1;
					startPlayMedia();
				}
			}

		});

		// Same close behaviour as the back text.
		activity_edumedia_img_lock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
				finish();

			}
		});

		// Pause and resume are ignored until the clip is prepared; the icon switches between
		// meet_play and meet_stop.
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (null != mediaPlayer && proFlag) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						bt.setBackgroundResource(R.drawable.meet_play);
					} else {
						mediaPlayer.start();
						bt.setBackgroundResource(R.drawable.meet_stop);
					}

				}

			}
		});

	}

	/**
	 * Only surfaceDestroyed acts: it stops a player that is still held; startPlayMedia binds the
	 * holder via setDisplay.
	 */
	private class surfaceCallBack implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			System.out.println("---------------surfaceCreated");
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (null != mediaPlayer) {
				mediaPlayer.stop();
				System.out.println("---------------surfaceDestroyed");
			}

		}

	}

	/**
	 * Progress poll: message 1 schedules the next requestProgress before reading the player, so a
	 * failing getCurrentPosition ends this tick early but not the loop. Other what values (0, 5)
	 * are ignored.
	 */
	Handler mHandler = new Handler() {
		String time;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						requestProgress();
					}
				}, 1000);
				if (null != mediaPlayer && proFlag) {
					long currentposition;
					try {
						currentposition = mediaPlayer.getCurrentPosition();
					} catch (Exception ex) {
						ex.printStackTrace();
						return;
					}

					time = StringUtils.videoDate((int) currentposition);
					start_time.setText(time);// 当前时间

					// Maps ms to bar units, e.g. 45000 of 180000 ms with max 1000 gives 250.
					double pro = (double) currentposition / videoLength;

					int pro_cu = (int) (seekbar.getMax() * pro);
					seekbar.setProgress(pro_cu);

				}
			}

		}
	};

	/**
	 * Caches the row's name view so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView name;

	}

	/**
	 * Shows course names in the right panel; row i corresponds to pathList index i + 1.
	 */
	class PlayAdapter extends BaseObjectListAdapter {

		public PlayAdapter(BaseApplication application, Context context,
				List<? extends Entity> datas) {
			super(application, context, datas);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;

			// A null convertView means a new row to inflate and tag; otherwise the tagged holder
			// is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.video_paly_list, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.paly_item_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CourseProductInfo d = (CourseProductInfo) getItem(position);
			holder.name.setText(d.productname);
			return convertView;
		}

	}
}
