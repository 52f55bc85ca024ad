/*
 * Runs an interactive live session screen: a MediaPlayer plays one or more stream or replay URLs
 * on a SurfaceView, a WebView shows the chat page for the course, and each member who starts
 * broadcasting gets a small renderer tile above the chat. init reads the intent extras, creates
 * the player and the seek-bar ticker, loads the chat page and starts a PlayMovie thread; onStart
 * then joins the group through the service binder and registers this activity for member, chat and
 * join callbacks. Service callbacks reach the UI through Handlers. These share the status list of
 * member ids, the player, the flag and pausedPosition. A background thread polls red packets every
 * three seconds and shows or hides their button. Orientation changes rebuild the back and
 * full-screen buttons and re-chain the member tiles.
 */
package com.dorbedor.stock.meet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApiClient.ClientCallback;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.Activity_Red_Packet;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.CourseProductEntity;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.GivingEntity;
import com.dorbedor.stock.entity.GivingInfo;
import com.dorbedor.stock.entity.LiveInfo;
import com.dorbedor.stock.entity.NearByPeopleProfile;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.pay.alipay.PayActivity;
import com.dorbedor.stock.service.DorbedorService;
import com.dorbedor.stock.view.ChatGivingView;
import com.dorbedor.util.ChatMeetMsCallback;
import com.dorbedor.util.MemberCallback;
import com.dorbedor.util.OnJoinMeetCallback;
import com.dorbedor.util.PhotoUtils;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.VolumeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.videoengine.ViERenderer;

/**
 * 互动直播
 */
@SuppressLint("DefaultLocale")
public class MeetActivity extends BaseMeetActivity implements MemberCallback, ChatMeetMsCallback,
		OnJoinMeetCallback, SurfaceHolder.Callback, Runnable {
	private Context mContext;
	private VolumeUtil mVolumeUtil;
	private BaseApplication mBaseApplication;
	/**
	 * Binder to the background service, taken from the application in onStart. It stays null when
	 * the group id is empty, so the callbacks that use it assume onStart succeeded.
	 */
	private DorbedorService.KanBinder mKanService;
	private LiveInfo mLiveInfo;
	/**
	 * Taken from the "AudioVideo" extra. With 546 the join-room callback is registered in onStart,
	 * and with 0 init rewrites the course id from the course code.
	 */
	private int mAudioVideo;
	private ImageView btn_back;
	private RelativeLayout layout_meet_public;
	private MeetGridViewAdapter gadapter;

	private TextView look_back;

	/**
	 * Id of the member who most recently began broadcasting. imageHandler uses it to fetch that
	 * member's head image.
	 */
	private int ulMemberID = 0;// 成员ID
	private Timer mTimerGetMember = null;
	private TimerTask mTimerGetMemberTask = null;

	/**
	 * Ids of members whose renderer tiles are in layout_meet_public, in creation order. Tile i is
	 * placed RIGHT_OF the tile for id i-1, so removing or reordering entries changes the layout
	 * the next time the chain is rebuilt.
	 */
	private List<Integer> status = new ArrayList<Integer>();
	private int mLengthMax = 0;
	/**
	 * Path appended to the image or voice prefix when handler sends a meet message.
	 */
	private String FilePathUpload = "";
	private MediaPlayer mediaPlayer = null;
	private SurfaceView svremote_tmp_parent = null;
	/**
	 * Filled from the comma-separated stream_url of the course. Playback starts at index 0, and
	 * location then walks forward on each completion.
	 */
	private List<String> videoUrl = new ArrayList<String>();
	/**
	 * Toggled by taps on the main surface to show or hide the overlay controls and the seek bar.
	 */
	private boolean meetStatus = false;
	/**
	 * Returned as-is from onTouchEvent. Expanding a member tile sets it true, and shrinking one
	 * sets it false.
	 */
	private boolean touchStatus = true;
	private ProgressBar meet_pa;
	/**
	 * Playback position in milliseconds, saved on pause and when the surface is destroyed. When it
	 * is above 0, MeetOK seeks back to it and surfaceCreated restarts playback.
	 */
	private int pausedPosition = 0;
	private AudioManager manager;
	private RelativeLayout layout_meet_seekbar;
	/**
	 * currentVol is refreshed from the music stream on every poll loop in logic(). The volume keys
	 * then step it within 0..maxVol.
	 */
	int maxVol, currentVol;
	/**
	 * Thread running this activity's run(), the red-packet poll loop.
	 */
	private Thread th;

	private List<GivingInfo> givingInfos = new ArrayList<GivingInfo>();
	private ImageView meet_giving_img;
	int streamVolume = 0;
	/**
	 * True while the gift panel is visible. The gift icon flips it.
	 */
	boolean meet_gift = false;
	private ChatGivingView mChatGivingView;
	/**
	 * While true, upDateSeekBar reposts itself every second. mHandler clears it once the player is
	 * gone, which ends the tick chain, and play or seek actions set it again.
	 */
	private boolean flag = true;
	@SuppressLint("HandlerLeak") 
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mediaPlayer == null) {
				flag = false;
			} else {
				// Ticks while paused change nothing, but flag stays true, so the one-second chain
				// keeps running.
				if (mediaPlayer.isPlaying()) {
					flag = true;
					int t1= mediaPlayer.getDuration();
					int l1 =t1/1000;
					int min1 = l1/60;
					int hour1 = min1/60;
					int second1 = l1%60;
					int minute1 = min1%60;
					// Seconds are whole seconds. For example, 65000 ms gives 65 s, which is 1 min
					// and 5 s, shown as "01:05". 3725000 ms gives 3725 s, shown as "01:02:05".
					
					if (hour1 ==0) {
						String  ttotal_time1 = String.format("%02d:%02d", minute1,second1);
						before_time.setText(ttotal_time1);
					}else {
						String  ttotal_time1 = String.format("%02d:%02d:%02d", hour1,minute1,second1);
						before_time.setText(ttotal_time1);
					}
					int a = mediaPlayer.getCurrentPosition();
					int b = mediaPlayer.getDuration();
					// A zero duration is replaced by 1 so the progress division cannot throw.
					if (b == 0) {
						b = 1;
					}
					int c = seekbar.getMax();
					// Progress is the position scaled to the bar's range. For example, 30000 ms of
					// 120000 ms on a bar with max 100 gives 30000*100/120000 = 25.
					seekbar.setProgress(a * c / b);
					int t = a;
					int l =t/1000;
					int min = l/60;
					int hour = min/60;
					int second = l%60;
					int minute = min%60;
					// Within the first second (1000 ms or less) the position shows one second, so
					// playback does not start at "00:00".
					if (t>1000) {
					} else {
						second = second+1;
					}
					

					if (hour ==0) {
						String  ttotal_time = String.format("%02d:%02d", minute,second);
						total_time.setText(ttotal_time);
					}else {
						String  ttotal_time = String.format("%02d:%02d:%02d", hour,minute,second);
						total_time.setText(ttotal_time);
					}
				}
			}

		}
	};

	private int remote_preview_main_height = 0;
	private boolean iserror = false;
	/**
	 * Sends an image or voice chat message once a message's "size" entry equals mLengthMax: arg1 1
	 * uses the image prefix and arg1 2 the voice prefix. A message from networkTask has no data
	 * and arg1 0, so size reads 0 and neither branch sends anything.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int length = bundle.getInt("size");

			if (length == mLengthMax) {
				// The display name falls back from real name to login name, and the head falls
				// back to a fixed placeholder string.
				String mUserName = mApplication.getLoginUserRealname();
				if (StringUtils.isEmpty(mUserName)) {
					mUserName = mApplication.getLoginUserName();
				}
				String mUserHead = mApplication.getLoginUserHead();
				if (StringUtils.isEmpty(mUserHead)) {
					mUserHead = "AndroidHead";
				}

				if (msg.arg1 == 1) {
					// The group id must be numeric here, because Integer.parseInt throws on
					// anything else.
					mKanService.nativeSendMeetMessage(
							Integer.parseInt(mLiveInfo.groupid),
							CommonValue.HEAD_IM_IMG + FilePathUpload, mUserName, mUserHead);
				} else if (msg.arg1 == 2) {
					mKanService.nativeSendMeetMessage(
							Integer.parseInt(mLiveInfo.groupid),
							CommonValue.HEAD_IM_VOICE + FilePathUpload, mUserName, mUserHead);
				}
			}
		}
	};
	/**
	 * Fetches the settings of member ulMemberID and, on status 1, draws their head image into the
	 * most recent tile's surface through setBitmap. Failures are ignored.
	 */
	@SuppressLint("HandlerLeak") Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseApiClient.getUserSetting(mApplication, String.valueOf(ulMemberID), "", "",
					new ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							UserEntity entity = (UserEntity) data;
							switch (entity.status) {
							case 1:
								setBitmap(mApplication.GetLocalOrNetBitmap(CommonValue.UPLOAD_URL_FILE
										+ entity.data.user_head));
								break;
							}
						}

						@Override
						public void onFailure(String message) {
						}

						@Override
						public void onError(Exception e) {
						}
					});
		}
	};
	/**
	 * Started on a new thread each time a member tile's surface is created. It posts what=1 to
	 * handler, which runs on the thread that created the handler.
	 */
	Runnable networkTask = new Runnable() {
		@Override
		public void run() {

			// 更新
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	};
	// 监听器
	private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// 开启线程
			new Thread(networkTask).start();

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	};

	/**
	 * Holder of the most recently created member tile, and the surface that drawCanvas draws into.
	 */
	private SurfaceHolder holder = null;
	/**
	 * One flag shared by all tiles, so tapping any tile toggles between the expanded and small
	 * state based on the last tile tapped.
	 */
	private boolean svremote_tmp_status = false;
	/**
	 * Counts tile taps. Only the first tap rebuilds the vertical controls before toggling.
	 */
	private int number = 0;
	/**
	 * Runs on the main thread for each member broadcast announced by the service. It creates a
	 * renderer SurfaceView, places it as a 60 dp tile above the chat and gives it to the service
	 * to render that member.
	 */
	@SuppressLint("HandlerLeak") private Handler myHandler = new Handler() {

		@SuppressLint("HandlerLeak") @Override
		public void handleMessage(Message msg) {
			final SurfaceView svremote_tmp = ViERenderer.CreateRenderer(mContext, true);

			// The id is added before the params are built, so for the new tile status.get(size-2)
			// is the previous tile. With status [5, 9], tile 9 is placed RIGHT_OF view id 5.
			status.add(msg.arg1);
			// Tag and id are both the member id: onStopHandler and the re-chaining loops find
			// tiles by tag, and RIGHT_OF rules refer to the view id.
			svremote_tmp.setTag(msg.arg1);
			svremote_tmp.setId(msg.arg1);
			RelativeLayout.LayoutParams params = null;
			
			if (status.size()<= 1) {
				params = new RelativeLayout.LayoutParams(mApplication.dip2px(
						mContext, 60), mApplication.dip2px(
						mContext, 60));
				params.setMargins(30, 0, 0, 20);
				params.addRule(RelativeLayout.ABOVE,R.id.meet_webView);
			}else {
				params = new RelativeLayout.LayoutParams(mApplication.dip2px(
						mContext, 60), mApplication.dip2px(
						mContext, 60));
				params.setMargins(30, 0, 0, 20);
				params.addRule(RelativeLayout.ABOVE,R.id.meet_webView);
				params.addRule(RelativeLayout.RIGHT_OF,
						status.get(status.size()-2));
			}
			
			
			holder = svremote_tmp.getHolder();
			// Draws the tile above the main player surface, which would otherwise cover it.
			svremote_tmp.setZOrderOnTop(true);
			svremote_tmp.setZOrderMediaOverlay(true);
			svremote_tmp.setLayoutParams(params);
			svremote_tmp.getHolder().setFormat(PixelFormat.TRANSPARENT);
			layout_meet_public.addView(svremote_tmp);

			svremote_tmp.getHolder().addCallback(callback);
			// A tap either expands the tile to the full screen width at the player's current
			// height or shrinks it back into its chained slot.
			svremote_tmp.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("ResourceType") @Override
				public void onClick(View v) {
					if (number <= 0) {
						setVerticalLayoutView();
					}
					if (svremote_tmp_status) {
						touchStatus = false;
						svremote_tmp_status = false;
						setAnimationRight();
						setBackAnimationRight();
						RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(
							mApplication
							.dip2px(mContext,60),
								mApplication
										.dip2px(mContext,60));
						// The tile's index in status decides whether it sits first or to the right
						// of its predecessor, matching the rule used when it was created.
						int index = status.indexOf(svremote_tmp.getId());
						if (index <= 0) {
							params = new RelativeLayout.LayoutParams(mApplication.dip2px(
									mContext, 60), mApplication.dip2px(
									mContext, 60));
							params.setMargins(30, 0, 0, 20);
							params.addRule(RelativeLayout.ABOVE,R.id.meet_webView);
						}else {
							params = new RelativeLayout.LayoutParams(mApplication.dip2px(
									mContext, 60), mApplication.dip2px(
									mContext, 60));
							params.setMargins(30, 0, 0, 20);
							params.addRule(RelativeLayout.ABOVE,R.id.meet_webView);
							params.addRule(RelativeLayout.RIGHT_OF,
									status.get(index-1));
						}
						
						svremote_tmp.setLayoutParams(params);

					} else {
						touchStatus = true;
						svremote_tmp_status = true;
						setAnimationLeft();
						setBackAnimationLeft();
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								BaseApplication.getSystemWidth(),
								remote_preview_main.getHeight());
						params.setMargins(30, 0, 30, 30);
						svremote_tmp.setLayoutParams(params);
					}
					number++;
				}
			});

			// The service receives the new surface together with the member id it should render
			// there.
			mKanService.nativeOnBrocastMemberAudioVideo(svremote_tmp, msg.arg1);
			super.handleMessage(msg);
		}
	};
	/**
	 * Index into videoUrl of the URL now playing. It is never reset, so it keeps counting for the
	 * activity's lifetime.
	 */
	int location=0;
	/**
	 * Receives what=1 after each prepare call. Neither case does any work.
	 */
	@SuppressLint("HandlerLeak") private Handler mediaPlayerHandler = new Handler() {
		@SuppressLint("DefaultLocale") @Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;
			}
		};
	};
	@SuppressLint("HandlerLeak") private Handler myHandlerReConnect = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Reconnect: drops every member surface, restarts the first stream URL if nothing is
			// playing, then enters the group again. status is emptied with them.
			for (int i = 0; i < status.size(); i++) {
				SurfaceView surfaceView = (SurfaceView) layout_meet_public
						.findViewById(status.get(i));
				layout_meet_public.removeView(surfaceView);
			}
			status.clear();

			// mediaPlayer must still exist here, because the back paths release it and set it to
			// null. When it is already playing, only the group is re-entered.
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.reset();
				try {
					mediaPlayer.setDataSource(videoUrl.get(0));
					// The activity is re-added as surface callback so surfaceCreated attaches the
					// display to the player.
					svremote_tmp_parent.getHolder().addCallback(MeetActivity.this);
					mediaPlayer.setOnPreparedListener(new MeetOK());
					
					mediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {
						@Override
						public void onSeekComplete(MediaPlayer mp) {
							
							Log.e("mediaPlayer", "onCompletion: "+mp.getDuration());
						}
					});
					
					mediaPlayer.setOnErrorListener(new OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							// Resets the player and returns false, which under MediaPlayer's
							// contract also triggers the completion listener.
							mediaPlayer.reset();
							return false;
						}
					});
					
					mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							
						}
					});
	
					
					// Preparation is asynchronous here, and MeetOK starts playback once it
					// finishes.
					mediaPlayer.prepareAsync();
				
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Re-entering the group brings member broadcasts back, which recreates the tiles
			// removed above.
			if (mKanService != null) {
				mKanService.nativeEnterGroup(StringUtils.toInt(mLiveInfo.groupid));
			}
		}

	};
	
	/**
	 * Course from the "courseInfo" extra. Its stream_url feeds videoUrl, and its id, possibly
	 * rewritten in init, selects the chat page and red packets.
	 */
	private CourseInfo counrseInfo;
	
	/**
	 * init must run before the poll thread starts, and manager must be assigned before th.start(),
	 * because logic() reads it on that thread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mBaseApplication = (BaseApplication) getApplication();
		init();
		CommonValue.MEET_NAME_STATUS = "747474";
		manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		th = new Thread(this);
		th.start();
		streamVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVol = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getGiving();
	}
	
	/**
	 * Loads the gift list and appends one blank GivingInfo. The last grid position is then the
	 * recharge cell, both in the adapter and in the item click listener. Until a status-1 reply
	 * arrives the grid has no adapter.
	 */
	private void getGiving() {
		BaseApiClient.dogiftlist(mApplication, new ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				GivingEntity entity = (GivingEntity) data;
				switch (entity.status) {
				case 1:
					givingInfos = entity.data;
					GivingInfo givingInfo = new GivingInfo();
					givingInfo.catid ="";
					givingInfo.img  ="";
					givingInfo.KB   ="";
					givingInfo.name ="";
					givingInfo.product_id  ="";
					givingInfo.type ="";
					givingInfos.add(givingInfo);
					
					gadapter = new MeetGridViewAdapter(mApplication,MeetActivity.this, givingInfos);
					mChatGivingView.mGivingGridView.setAdapter(gadapter);
					mChatGivingView.mGivingGridView.setSelector(new ColorDrawable(getResources().getColor(R.color.white)));
					
					break;
				}
			}

			@Override
			public void onFailure(String message) {
			}

			@Override
			public void onError(Exception e) {
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	/**
	 * Paired with onStart, so a stopped activity receives no group traffic.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Leaves the group on every stop. onStart enters it again, so group membership follows
		// whether the activity is visible.
		if (mKanService != null) {
			mKanService.nativeExitGroup();
		}

	}

	/**
	 * Registers this activity for member and chat callbacks, and for join events only when
	 * AudioVideo is 546, then enters the group. An empty group id shows a toast and leaves
	 * mKanService unset.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.e("counrseInfo.id", ""+counrseInfo.id);
		if (StringUtils.isEmpty(mLiveInfo.groupid)) {
			showCustomToast("互动直播ID不存在");
		} else {
			mKanService = mBaseApplication.getKanBinder();
			
			if (mKanService != null) {
				mKanService.setMemberCallback(this);
				mKanService.setChatMeetMsCallback(this);
				if (mAudioVideo == 546) {
					mKanService.setOnJoinMeetCallback(this);
				}

				// StringUtils.toInt is used here, while the message paths parse the same id with
				// Integer.parseInt.
				mKanService.nativeEnterGroup(StringUtils.toInt(mLiveInfo.groupid));
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Empty so the default back behavior does nothing. Back is handled in onKeyDown and by the
	 * on-screen back button.
	 */
	public void onBackPressed() {
	}

	/**
	 * Leaves the group and clears all three service callbacks before the player is released, so
	 * the service stops calling into this activity. Clearing hongRun ends the poll loop after its
	 * current sleep, and loading an empty page blanks the WebView.
	 */
	@Override
	protected void onDestroy() {
		if (mKanService != null) {
			mKanService.nativeExitGroup();
			mKanService.setMemberCallback(null);
			mKanService.setChatMeetMsCallback(null);
			mKanService.setOnJoinMeetCallback(null);
		}

		if (mTimerGetMember != null) {
			mTimerGetMember.cancel();
		}
		if (mTimerGetMemberTask != null) {
			mTimerGetMemberTask.cancel();
		}

		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		hongRun = false;
		mHandler.removeCallbacks(update);
		meet_webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		PhotoUtils.deleteImageFile();
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		layout_meet_public = (RelativeLayout) findViewById(R.id.layout_meet_public);
		remote_preview_main = (RelativeLayout) findViewById(R.id.remote_preview_main);
		btn_pay = (ImageView) findViewById(R.id.btn_pay);
		before_time = (TextView) findViewById(R.id.before_time);
		total_time = (TextView) findViewById(R.id.total_time);
		look_back = (TextView) findViewById(R.id.look_back);
		svremote_tmp_parent = (SurfaceView) findViewById(R.id.svremote_tmp);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		meet_webView = (WebView) findViewById(R.id.meet_webView);
		btn_red_packet = (ImageView) findViewById(R.id.btn_red_packet);
		layout_meet_seekbar = (RelativeLayout) findViewById(R.id.layout_meet_seekbar);

		meet_pa = (ProgressBar) findViewById(R.id.meet_pa);
		// In portrait the player is screen-wide with a 3:5 height. For example, a 1080 px width
		// gives 648 px. In landscape it fills the screen.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			//设置视频播放器与屏幕同宽，高度按照长宽比设置
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mScreenWidth, mScreenWidth*3/5);
			remote_preview_main.setLayoutParams(params);
		}else { 
			//设置视频播放器与屏幕同宽同高
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mScreenWidth, mScreenHeight);
			remote_preview_main.setLayoutParams(params);
		}
		
		meet_giving_img = (ImageView) findViewById(R.id.meet_giving_img);
		mChatGivingView = (ChatGivingView) findViewById(R.id.chat_giving_inputview);
		
		
	}

	/**
	 * Wires the gift grid, the gift toggle, the red-packet button and the seek bar.
	 */
	@SuppressLint("ClickableViewAccessibility") @Override
	protected void initEvents() {
		mChatGivingView.mGivingGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last position is the blank entry added in getGiving and opens payment with
				// request code 12008. Other positions highlight themselves and clear every other
				// visible cell.
				if (position == givingInfos.size() - 1) {
					// 跳转支付页面
					Intent intent = new Intent(MeetActivity.this, PayActivity.class);
					intent.putExtra("userid", mApplication.getLoginUid());
					startActivityForResult(intent, 12008);
				} else {
					for (int i = 0; i < parent.getChildCount(); i++) {
						View v = parent.getChildAt(i);
						// Visible child i holds adapter position firstVisible + i, so only the
						// clicked cell is marked selected.
						if (position == parent.getFirstVisiblePosition() + i) {
							view.findViewById(R.id.giving_status).setBackgroundResource(
									R.drawable.chat_gift_p);
						} else {
							v.findViewById(R.id.giving_status).setBackgroundResource(
									R.drawable.chat_gift_n);
						}
					}
				}
			}
		});

		meet_giving_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (meet_gift) {
					mChatGivingView.setVisibility(View.GONE);
					meet_gift = false;
				} else {
					mChatGivingView.setVisibility(View.VISIBLE);
					meet_gift = true;
				}
			}
		});
		//红包
		btn_red_packet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mApplication, Activity_Red_Packet.class);
				// The packet and course are passed only after the poll loop has set productInfo.
				// Otherwise the activity opens with no extras.
				if (productInfo != null) {
					intent.putExtra("productInfo",productInfo);
					intent.putExtra("courseInfo",counrseInfo);
				}
				startActivity(intent);
			}
		});
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// A zero max is replaced by 1 to guard the division. The target is
				// progress*duration/max: progress 50 of 100 on a 120000 ms item seeks to 60000 ms.
				int a = seekbar.getMax();
				if (a == 0) {
					a = 1;
				}
				int b = seekbar.getProgress() * mediaPlayer.getDuration() / a ;
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.seekTo(b);
				} else {
					// When paused, seeking also restarts playback and the tick chain.
					try {
						mediaPlayer.seekTo(b);
						flag = true;
						new Thread(update).start();
						mediaPlayer.start();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
				btn_pay.setImageResource(R.drawable.meet_stop);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});
	}

	
	/**
	 * 横竖屏切换时UI调整
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//切换到横屏状态，UI播放器全屏方式播放，无其他布局元素
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			RelativeLayout.LayoutParams svremote_tmp_parent_params = new RelativeLayout.LayoutParams(
					BaseApplication.getSystemWidth(),
					BaseApplication.getSystemHeight());
			svremote_tmp_parent.setLayoutParams(svremote_tmp_parent_params);
			remote_preview_main.setLayoutParams(svremote_tmp_parent_params);
			setHorizontalLayoutView();
			
		}else {//切换到竖屏状态
			setVerticalLayoutView();
			if (svremote_tmp_parent != null) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						BaseApplication.getSystemWidth(),
						remote_preview_main_height);
				svremote_tmp_parent.setLayoutParams(params);
				remote_preview_main.setLayoutParams(params);
			}
			// Same chaining rule as in myHandler: the first tile sits above the chat, and each
			// later one is RIGHT_OF its predecessor's id. The other re-chaining loops repeat it
			// and must stay consistent with it.
			for (int i = 0; i < status.size(); i++) {
				if (i<=0) {
					
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mApplication.dip2px(
							mContext, 60), mApplication.dip2px(
							mContext, 60));
					params.setMargins(30, 0, 0, 20);
					params.addRule(RelativeLayout.ABOVE,R.id.meet_webView);
					SurfaceView svremote_tmp_t = (SurfaceView) layout_meet_public
							.findViewWithTag(status.get(i));
					svremote_tmp_t.setLayoutParams(params);
					
				}else {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mApplication.dip2px(
							mContext, 60), mApplication.dip2px(
							mContext, 60));
					params.setMargins(30, 0, 0, 20);
					params.addRule(RelativeLayout.ABOVE,R.id.meet_webView);
					params.addRule(RelativeLayout.RIGHT_OF,
							status.get(i-1));
					SurfaceView svremote_tmp_t = (SurfaceView) layout_meet_public
							.findViewWithTag(status.get(i));
					svremote_tmp_t.setLayoutParams(params);
				}
			
			}
			
		}
	}
	@SuppressLint("DefaultLocale") @Override
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setVerticalLayoutView();

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				//竖屏状态播放器高度按照比例重新计算设置
				if (svremote_tmp_parent != null) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							BaseApplication.getSystemWidth(),
							remote_preview_main_height);
					svremote_tmp_parent.setLayoutParams(params);
					remote_preview_main.setLayoutParams(params);
				}
				for (int i = 0; i < status.size(); i++) {
					if (i<=0) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								mApplication
								.dip2px(mContext,60),
									mApplication
											.dip2px(mContext,60));
						params.setMargins(30, 0, 0, 20);
						params.addRule(RelativeLayout.ABOVE,R.id.meet_webView);
						SurfaceView svremote_tmp_t = (SurfaceView) layout_meet_public
								.findViewWithTag(status.get(i));
						svremote_tmp_t.setLayoutParams(params);
						
					}else {
						RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(
								mApplication
								.dip2px(mContext,60),
									mApplication
											.dip2px(mContext,60));
						params.setMargins(30, 0, 0, 20);
						params.addRule(RelativeLayout.ABOVE,R.id.meet_webView);
						params.addRule(RelativeLayout.RIGHT_OF,
								status.get(i-1));
						SurfaceView svremote_tmp_t = (SurfaceView) layout_meet_public
								.findViewWithTag(status.get(i));
						svremote_tmp_t.setLayoutParams(params);
					}
				
				}

				return true;
			} else {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
				        mediaPlayer.release();
				        mediaPlayer=null;
				        System.gc();
					}
					
				}
				finish();
			}
			// Reached only after finish() in the portrait branch.
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Clamped to maxVol. For example, with a maximum of 15 the volume stays at 15 on
			// further presses.
			currentVol++;
			if (currentVol > maxVol) {
				currentVol = maxVol;
			}
			manager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol,
					AudioManager.FLAG_PLAY_SOUND);
			System.out.println("KEYCODE_VOLUME_UP:" + currentVol);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Volume down also goes through VolumeUtil before the manual step, clamped at 0.
			mVolumeUtil.downVolume(0);
			currentVol--;
			if (currentVol <= 0) {
				currentVol = 0;
			}
			manager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol,
					AudioManager.FLAG_PLAY_SOUND);
			System.out.println("KEYCODE_VOLUME_DOWN:" + currentVol);
			return true;
		}
		return super.onKeyDown(keyCode, event);
		
	}

	@SuppressLint({ "CutPasteId",
		"SetJavaScriptEnabled" }) 
	private void init() {
		mVolumeUtil = new VolumeUtil(this);
		mVolumeUtil.setCurrentVolume(mVolumeUtil.getMaxVolume());
		Bundle mBundle = getIntent().getExtras();
		mLiveInfo = (LiveInfo) mBundle.getSerializable("LiveInfo");
		counrseInfo = (CourseInfo) mBundle.getSerializable("courseInfo");
		mAudioVideo = mBundle.getInt("AudioVideo");
		mediaPlayer = new MediaPlayer();
		
		update = new upDateSeekBar();
		
		AudioManager audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		// Routes audio to the speaker unless a wired headset is connected.
		if (audioManager.isWiredHeadsetOn()) {
			audioManager.setSpeakerphoneOn(false);
		} else {
			audioManager.setSpeakerphoneOn(true);
		}

		mProfile = (NearByPeopleProfile) getIntent().getSerializableExtra(
				"entity_profile");
		mPeople = (UserInfo) getIntent().getSerializableExtra("entity_people");
		//设置进入直播间时背景图片
		
		if (mLiveInfo.date_end != null &&  mLiveInfo.date_start != null) {
			long date = (System.currentTimeMillis()/1000);
			long date_end = Long.valueOf(mLiveInfo.date_end);
			long date_start = Long.valueOf(mLiveInfo.date_start);
			if (date_start < date && date_end>date) {
				svremote_tmp_parent.setBackground(null);
				meet_pa.setVisibility(View.VISIBLE);
				
			}else if (date_end < date) {
				svremote_tmp_parent.setBackground(null);
				meet_pa.setVisibility(View.VISIBLE);

			}else {
				meet_pa.setVisibility(View.GONE);
				//背景图片
				svremote_tmp_parent.setBackground(getResources().getDrawable(R.drawable.img_zhibo_shipin));
			}
		}
		
		// URLs are split on commas. The replay label appears only when the session has ended and
		// stream_url contains "vod".
		if (!StringUtils.isEmpty(counrseInfo.stream_url)) {
			String[] stream_url = counrseInfo.stream_url.split("\\,");
			if (mLiveInfo.date_end != null) {
				long date_end = Long.valueOf(mLiveInfo.date_end);
				long data = (System.currentTimeMillis()/1000);
				if (date_end < data && counrseInfo.stream_url.lastIndexOf("vod")!= -1) {
					look_back.setVisibility(View.VISIBLE);
				}else {
					look_back.setVisibility(View.GONE);
				}
			}
			for (int i = 0; i < stream_url.length; i++) {
				videoUrl.add(stream_url[i]);
				// Each pass overwrites the visibility, so the last URL decides it. "x/live,y/vod"
				// shows the seek bar, while "y/vod,x/live" hides it.
				if (stream_url[i].lastIndexOf("vod")!= -1) {
					layout_meet_seekbar.setVisibility(View.VISIBLE);
				}else {
					layout_meet_seekbar.setVisibility(View.GONE);
				}
			}
			
		}

		
		initRounds();
		initSynchronousDialog();
		String[] dataset = new String[5];
		for (int i = 0; i < dataset.length; i++) {
			dataset[i] = "item" + i;
		}
		// For mode 0 the course code is turned into a prefixed id: "sz" for 000001, 399001, 399006
		// and codes starting 00 or 30, "sh" for codes starting 60, and 999999 becomes "sh000001".
		// For example, "600519" becomes "sh600519". Other codes keep their id.
		if (mAudioVideo == 0) {
			if (counrseInfo.code.equals("000001")) {
				counrseInfo.id = "sz" + counrseInfo.code;
			}else if (counrseInfo.code.equals("399001")) {
				counrseInfo.id = "sz" + counrseInfo.code;
			}else if (counrseInfo.code.equals("399006")) {
				counrseInfo.id = "sz" + counrseInfo.code;
			}else if (counrseInfo.code.equals("999999")) {
				counrseInfo.id = "sh" + "000001";
			}
			else if(counrseInfo.code.length()>2 && (counrseInfo.code.substring(0, 2).equals("00") || counrseInfo.code.substring(0, 2).equals("30"))){
				counrseInfo.id = "sz" + counrseInfo.code;
			}else if(counrseInfo.code.length()>2 && (counrseInfo.code.substring(0, 2).equals("60"))){
				counrseInfo.id = "sh" + counrseInfo.code;
			}
		}
		
		meet_webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		meet_webView.getSettings().setJavaScriptEnabled(true);
		meet_webView.getSettings().setBlockNetworkImage(false);
		meet_webView.getSettings().setBlockNetworkLoads(false);
		meet_webView.getSettings().setDomStorageEnabled(true); 
		meet_webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

			}
		});

		meet_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@SuppressLint("HandlerLeak") 
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// The SSL load is cancelled and iserror is set. The portrait back button then
				// steps back in the WebView history instead of finishing.
				handler.cancel();
				iserror  =true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgress();
			}

			private void showProgress() {
			}

			private void dismissProgress() {
			}

			@SuppressLint("HandlerLeak") 
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgress();
				
		    	
			}

		});
		// The chat page is keyed by login user, the course id as rewritten above, and the app
		// version.
		meet_webView.loadUrl(CommonValue.BASE_URL
				+ "?s=Course/chat/user_id/"
				+ mApplication.getLoginUid()
				+ "/product_id/"
				+ counrseInfo.id + "/android_version/" +mApplication.getVersionName());
		
		// Toggles pause and play. On resume the tick chain is restarted only if flag shows it has
		// stopped.
		btn_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaPlayer.isPlaying()) {
					btn_pay.setImageResource(R.drawable.meet_play);
                    mediaPlayer.pause();
                    pausedPosition = mediaPlayer.getCurrentPosition();
				}else {
					if (!flag) {
                        flag = true;
                        new Thread(update).start();
                    }
                    mediaPlayer.start();
                    btn_pay.setImageResource(R.drawable.meet_stop);
				}
			}
		});
		
		CreateSurfaceView();
		
	}//init
	
	/**
	 * Sets up the main player surface: a tap toggles the overlay, the first layout records the
	 * player height, a PlayMovie thread starts playback, and the vertical controls are built.
	 */
	private void CreateSurfaceView(){
		svremote_tmp_parent.getHolder().setKeepScreenOn(true);
		svremote_tmp_parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (meetStatus) {
					meetStatus =false;
					setAnimationRight();
					setBackAnimationRight();
					// On hide, the seek bar is hidden whatever the URL. On show, the last URL
					// decides, as in init.
					for (int i = 0; i < videoUrl.size(); i++) {
						if (videoUrl.get(i).lastIndexOf("vod")!= -1) {
							layout_meet_seekbar.setVisibility(View.GONE);
						}else {
							layout_meet_seekbar.setVisibility(View.GONE);
						}
					}
				}else {
					meetStatus =true;
					setAnimationLeft();
					setBackAnimationLeft();
					for (int i = 0; i < videoUrl.size(); i++) {
						if (videoUrl.get(i).lastIndexOf("vod")!= -1) {
							layout_meet_seekbar.setVisibility(View.VISIBLE);
						}else {
							layout_meet_seekbar.setVisibility(View.GONE);
						}
					}
				}
			}
		});
		
		
		ViewTreeObserver vto = remote_preview_main.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener is removed on first layout, so remote_preview_main_height keeps the
				// portrait height used by every later restore.
				remote_preview_main.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				remote_preview_main_height = remote_preview_main.getHeight();
			}
		});
		
		
		// 开始播放视频流
		if (svremote_tmp_parent != null) {
			// PlayMovie prepares synchronously, so it runs off the main thread.
			new PlayMovie(svremote_tmp_parent).start();
		} 
		setVerticalLayoutView();
	}
	/**
	 * 横屏UI调整
	 */
	private void setHorizontalLayoutView() {
		layout_meet_public.removeView(imgScreen);
		layout_meet_public.removeView(btn_back);
		btn_back = new ImageView(mContext);
		imgScreen = new ImageView(mContext);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params3.setMargins(15, 15, 0, 0);
		btn_back.setImageResource(R.drawable.meet_normal);
		layout_meet_public.addView(btn_back, params3);

		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params4.setMargins(0, 0, 10, 60);
		params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		imgScreen.setImageResource(R.drawable.kj_meet_fullscr);
		layout_meet_public.addView(imgScreen, params4);

		imgScreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between landscape and portrait and swaps the screen icon to match.
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
					imgScreen.setImageResource(R.drawable.kj_meet_fullscr);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
					imgScreen.setImageResource(R.drawable.ic_fangda);
				}
			}
		});
		// 返回按钮
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setVerticalLayoutView();

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					if (svremote_tmp_parent != null) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								BaseApplication.getSystemWidth(),
								remote_preview_main_height);
						svremote_tmp_parent.setLayoutParams(params);
						remote_preview_main.setLayoutParams(params);
					}
					for (int i = 0; i < status.size(); i++) {
						if (i<=0) {
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									mApplication
									.dip2px(mContext,60),
										mApplication
												.dip2px(mContext,60));
							params.setMargins(30, 0, 0, 20);
							params.addRule(RelativeLayout.ABOVE,R.id.meet_webView);
							SurfaceView svremote_tmp_t = (SurfaceView) layout_meet_public
									.findViewWithTag(status.get(i));
							svremote_tmp_t.setLayoutParams(params);
							
						}else {
							RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(
									mApplication
									.dip2px(mContext,60),
										mApplication
												.dip2px(mContext,60));
							params.setMargins(30, 0, 0, 20);
							params.addRule(RelativeLayout.ABOVE,R.id.meet_webView);
							params.addRule(RelativeLayout.RIGHT_OF,
									status.get(i-1));
							SurfaceView svremote_tmp_t = (SurfaceView) layout_meet_public
									.findViewWithTag(status.get(i));
							svremote_tmp_t.setLayoutParams(params);
						}
					
					}

				} else {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
					        mediaPlayer.release();
					        mediaPlayer=null;
					        System.gc();
						}
						
					}
					finish();
				}
			}
		});
		setAnimationLeft();
		setBackAnimationLeft();
	}

	/**
	 * 竖屏UI调整 切换到竖屏添加头尾两个图片
	 */
	private void setVerticalLayoutView() {
		if (imgScreen != null) {
			layout_meet_public.removeView(imgScreen);
		}

		if (btn_back != null) {
			layout_meet_public.removeView(btn_back);
		}

		btn_back = new ImageView(mContext);
		imgScreen = new ImageView(mContext);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params3.setMargins(15, 15, 0, 0);
		btn_back.setImageResource(R.drawable.meet_normal);
		layout_meet_public.addView(btn_back, params3);

		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params4.setMargins(0, 0, 10, 60);
		params4.addRule(RelativeLayout.ABOVE,R.id.meet_webView);
		params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		imgScreen.setImageResource(R.drawable.kj_meet_fullscr);
		layout_meet_public.addView(imgScreen, params4);
		imgScreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
					imgScreen.setImageResource(R.drawable.kj_meet_fullscr);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
					imgScreen.setImageResource(R.drawable.ic_fangda);
				}
			}
		});
		// 返回按钮
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setVerticalLayoutView();

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					if (svremote_tmp_parent != null) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								BaseApplication.getSystemWidth(),
								remote_preview_main_height);
						svremote_tmp_parent.setLayoutParams(params);
						remote_preview_main.setLayoutParams(params);

					}
					for (int i = 0; i < status.size(); i++) {
						if (i<=0) {
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									mApplication
									.dip2px(mContext,60),
										mApplication
												.dip2px(mContext,60));
							params.setMargins(30, 0, 0, 20);
							params.addRule(RelativeLayout.ABOVE,R.id.meet_webView);
							SurfaceView svremote_tmp_t = (SurfaceView) layout_meet_public
									.findViewWithTag(status.get(i));
							svremote_tmp_t.setLayoutParams(params);
							
						}else {
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									mApplication
									.dip2px(mContext,60),
										mApplication
												.dip2px(mContext,60));
							params.setMargins(30, 0, 0, 20);
							params.addRule(RelativeLayout.ABOVE,R.id.meet_webView);
							params.addRule(RelativeLayout.RIGHT_OF,
									status.get(i-1));
							SurfaceView svremote_tmp_t = (SurfaceView) layout_meet_public
									.findViewWithTag(status.get(i));
							svremote_tmp_t.setLayoutParams(params);
						}
					
					}

				} else {
					// After an SSL error with history to go back to, back navigates the chat page.
					// Otherwise a playing player is released and the activity finishes.
					if (iserror &&  meet_webView.canGoBack()) {
						meet_webView.goBack();
					} else {
						if (mediaPlayer != null) {
							if (mediaPlayer.isPlaying()) {
								mediaPlayer.stop();
						        mediaPlayer.release();
						        mediaPlayer=null;
						        System.gc();
							}
							
						}
						
						finish();
					}
				}
			}
		});
		setAnimationLeft();
		setBackAnimationLeft();
	}

	/**
	 * Slides the full-screen button in. The setBackAnimation pair moves imgScreen, and the
	 * setAnimation pair moves btn_back.
	 */
	private void setBackAnimationLeft() {
		Animation transtoLeftAnim = AnimationUtils.loadAnimation(this,
				R.anim.transtoleft);
		imgScreen.startAnimation(transtoLeftAnim);
		imgScreen.setVisibility(View.VISIBLE);
	}

	private void setBackAnimationRight() {
		Animation transtoRightAnim = AnimationUtils.loadAnimation(this,
				R.anim.transtolright);
		// Fill-after keeps the button at the animation's end frame while it is marked gone.
		transtoRightAnim.setFillAfter(true);
		imgScreen.startAnimation(transtoRightAnim);
		imgScreen.setVisibility(View.GONE);
	}

	@SuppressLint("HandlerLeak") 
	@Override
	public void OnBrocastMemberAudioVideo(int ulMemberID) {
		this.ulMemberID = ulMemberID;
		Message msg = myHandler.obtainMessage(0);
		msg.arg1 = ulMemberID;
		msg.sendToTarget();
		System.out.println("======================java"
				+ "OnBrocastMemberAudioVideo=================:"
				+ this.ulMemberID);
	}

	/**
	 * Draws into the latest tile's surface, offset 60 dp on both axes. A null canvas, for example
	 * before the surface exists, draws nothing.
	 */
	private void drawCanvas(Bitmap bitmap) {
		Canvas canvas = holder.lockCanvas();
		if (canvas != null) {
			canvas.drawBitmap(bitmap,
					mApplication.dip2px(mContext, 60f),
					mApplication.dip2px(mContext, 60f), null);
			holder.unlockCanvasAndPost(canvas);
		}
	}

	public void setBitmap(Bitmap bitmap) {
		drawCanvas(bitmap);
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchStatus;
	}

	private void setAnimationLeft() {
		Animation transtoLeftAnim = AnimationUtils.loadAnimation(this,
				R.anim.backtranstoleft);
		btn_back.startAnimation(transtoLeftAnim);
		btn_back.setVisibility(View.VISIBLE);
	}

	private void setAnimationRight() {
		Animation transtoLeftAnim = AnimationUtils.loadAnimation(this,
				R.anim.backtranstoright);
		transtoLeftAnim.setFillAfter(true);
		btn_back.startAnimation(transtoLeftAnim);
		btn_back.setVisibility(View.GONE);
	}

	/**
	 * A reconnect message from user 0 triggers myHandlerReConnect. Every message, that one
	 * included, then looks up the sender and is posted to msgHandler as what 273, with the text,
	 * time and sender info.
	 */
	public void OnMeetMessage(final int ulUserID, final int ulTime,
			final String message, final String username, final String userhead) {
		if ("断线重连".equals(message) && (ulUserID == 0)) {
			Message msg = myHandlerReConnect.obtainMessage(0);
			msg.sendToTarget();
		}
		BaseApiClient.getUser(mApplication, String.valueOf(ulUserID), "", "", new ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				UserEntity user = (UserEntity) data;
				if (user != null && user.data != null) {
					String mFromUserId = String.valueOf(ulUserID);
					// When the sender has a positive device_from, the device user id is used as
					// the sender id instead of the member id.
					if (StringUtils.toInt(user.data.device_from) > 0) {
						mFromUserId = user.data.device_user_id;
					}

					Bundle bundleData = new Bundle();

					UserInfo mUserInfo = new UserInfo();
					mUserInfo.user_id = String.valueOf(mFromUserId);
					mUserInfo.realname = user.data.realname;
					mUserInfo.user_head = user.data.user_head;

					bundleData.putSerializable("UserInfo", mUserInfo);
					
					Message msg = msgHandler.obtainMessage(273);
					msg.obj = message;
					msg.arg1 = ulTime;
					msg.setData(bundleData);
					msg.sendToTarget();
				}
			}

			@Override
			public void onFailure(String message) {

			}

			@Override
			public void onError(Exception e) {

			}
		});
	}

	/**
	 * On what 546, which OnJoinMeetingRoom posts, it asks the service to broadcast this member.
	 * With avmode "1" audio and video are broadcast, otherwise audio only. memberid must be
	 * numeric.
	 */
	@SuppressLint("HandlerLeak")  private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("=================msgHandler===================:"
					+ mLiveInfo.avmode);
			if (msg.what == 546) {// onJoinMeetingRoom
				if (mLiveInfo.avmode.equals("1")) {
					mKanService.BrocastMemberAV(Integer
							.parseInt(mLiveInfo.memberid));
				} else {
					mKanService.BrocastMemberAudio(Integer
							.parseInt(mLiveInfo.memberid));
				}
			}
		}
	};

	@SuppressLint("HandlerLeak") 
	@Override
	public void OnStopBrocast(int ulMemberID) {
		System.out.println("==================OnStopBrocast====================:"
				+ ulMemberID);
		Message msg = onStopHandler.obtainMessage(0);
		msg.arg1 = ulMemberID;
		msg.sendToTarget();
	}

	@SuppressLint("HandlerLeak") 
	private Handler onStopHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Finds the stopped member's surface by the tag set when it was created. Its id is
			// removed from status.
			SurfaceView svremote_tmp = (SurfaceView) layout_meet_public
					.findViewWithTag(msg.arg1);
			if (svremote_tmp != null) {
				layout_meet_public.removeView(svremote_tmp);
			}
			status.remove(Integer.valueOf(msg.arg1));
		}
	};

	/**
	 * The joined flag is not checked, so every join callback leads to a broadcast request.
	 */
	@Override
	public void OnJoinMeetingRoom(boolean joined) {
		System.out
				.println("============OnJoinMeetingRoom======================");
		Message msg = msgHandler.obtainMessage(546);
		msg.sendToTarget();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * Attaches the new surface to the player. When pausedPosition is above 0, the surface is being
	 * recreated after a stop, so playback is prepared again and MeetOK seeks back.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mediaPlayer.setDisplay(svremote_tmp_parent.getHolder());
		if (pausedPosition > 0) {
			if (svremote_tmp_parent != null) {
				new PlayMovie(svremote_tmp_parent).start();
			}
			
		}
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		meet_pa.setVisibility(View.VISIBLE);
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				pausedPosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
			}
		}
	}
	
	/**
	 * Prepares and starts the first URL on its own thread and installs the listeners that chain to
	 * the next URL on completion.
	 */
	class PlayMovie extends Thread {
		SurfaceView svremote_tmp = null;

		public PlayMovie(SurfaceView svremote_tmp) {
			this.svremote_tmp = svremote_tmp;
		}

		public void run() {
			try {
				mediaPlayer.reset();
				// An empty videoUrl throws here, and the catch below only prints it, so nothing
				// plays.
				mediaPlayer.setDataSource(videoUrl.get(0));
				svremote_tmp_parent.getHolder().addCallback(MeetActivity.this);
				mediaPlayer.setOnPreparedListener(new MeetOK());
				
				mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						Log.e("log", "缓冲百分比"+percent+"%");
					}
				});
				
				mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
					@Override
					public void onSeekComplete(MediaPlayer mp) {
						
					}
				});
				
				mediaPlayer.setOnErrorListener(new OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						mediaPlayer.reset();
						return false;
					}
				});
				
				mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
					@SuppressLint("DefaultLocale") 
					@Override
					public void onCompletion(MediaPlayer mp) {
						// On completion the progress is synced, and if the player is idle the next
						// URL in videoUrl is prepared. With three URLs, location goes to 1 then 2,
						// and after the last nothing more plays.
						flag = true;
						int sMax = seekbar.getMax();
						int mMax = mediaPlayer.getDuration();
						// A duration of 0 is replaced by 1 so the division below cannot throw.
						if (mMax == 0) {
							mMax = 1;
						}
						if (mMax >= 0 && mediaPlayer.getCurrentPosition()*sMax >= 0) {
							seekbar.setProgress(mediaPlayer.getCurrentPosition()*sMax/mMax);
							
							if (!mediaPlayer.isPlaying()) {
								location++;
								if (videoUrl.size() - 1 >= location) {
									mediaPlayer.reset();
									try {
										mediaPlayer.setDataSource(videoUrl.get(location));
										svremote_tmp_parent.getHolder().addCallback(MeetActivity.this);
										mediaPlayer.setOnPreparedListener(new MeetOK());
										mediaPlayer.prepareAsync();
										Message m = new Message();
										m.what = 1;
										mediaPlayerHandler.sendMessage(m);
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									} catch (SecurityException e) {
										e.printStackTrace();
									} catch (IllegalStateException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							
						}
						
					}
				});

				// Blocking prepare. The surrounding catch swallows network or format failures.
				mediaPlayer.prepare();

				Message m = new Message();
				m.what = 1;
				mediaPlayerHandler.sendMessage(m);
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.run();
		}
	}

	/**
	 * Hides the spinner, seeks to pausedPosition when one was saved, starts playback and starts a
	 * tick chain.
	 */
	class MeetOK implements OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mp) {
			meet_pa.setVisibility(View.GONE);
			if (pausedPosition > 0) {
				mediaPlayer.seekTo(pausedPosition);
			}
			mediaPlayer.start();
			new Thread(update).start();
		}

	}

	/**
	 * Each run posts one tick to mHandler and, while flag holds, reschedules itself 1000 ms later
	 * on mHandler's looper. Only the first run is on the thread that started it.
	 */
	class upDateSeekBar implements Runnable {
		@Override
		public void run() {
			mHandler.sendMessage(Message.obtain());
			if (flag) {
				mHandler.postDelayed(update, 1000);
			}
		}

	}

	private upDateSeekBar update;
	
	private ImageView btn_red_packet;

	/**
	 * what 0 shows the red-packet button, and 1 hides it.
	 */
	@SuppressLint("HandlerLeak") 
	Handler mHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (btn_red_packet != null) {
					btn_red_packet.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				if (btn_red_packet != null) {
					btn_red_packet.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
			
		}
	};
	private ImageView imgScreen;
	private List<CourseProductInfo> list;
	
	/**
	 * Runs on the poll thread. Each packet whose start/end window (epoch seconds) holds the
	 * current time posts "show", and every other packet posts "hide". The last packet's post wins,
	 * and productInfo ends as the last packet. With [active, expired], the button ends hidden.
	 */
	private void logic() {

		currentVol = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (Long.valueOf(list.get(i).date_start) < (System.currentTimeMillis()/1000) && Long
						.valueOf(list.get(i).date_end) > (System.currentTimeMillis()/1000)) {
					Message message = new Message();
					message.what = 0;
					mHandler1.sendMessage(message);
					productInfo = list.get(i);
					Log.e("bao", "有红包开始时间" + StringUtils.timestampToDate(list.get(i).date_start)
							+ "结束时间" + StringUtils.timestampToDate(list.get(i).date_end));
				} else {
					Message message = new Message();
					message.what = 1;
					mHandler1.sendMessage(message);
					productInfo = list.get(i);
					Log.e("bao",
							"没有红包" + StringUtils.timestampToDate(list.get(i).date_start)
									+ list.get(i).date_end + "|" + System.currentTimeMillis()
									+ "结束时间" + StringUtils.timestampToDate(list.get(i).date_end));
				}
			}
		}
	}
	/**
	 * The request is asynchronous, so the logic() call in the same loop pass sees the list from an
	 * earlier reply.
	 */
	private void getRedPacketList() {
		BaseApiClient.dolist_red_packets(mApplication, counrseInfo.id, mApplication.getLoginUid(), new ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				CourseProductEntity entity = (CourseProductEntity) data;
				switch (entity.status) {
				case 1:
					list = entity.data;
					break;
				}
			}

			@Override
			public void onFailure(String message) {
			}

			@Override
			public void onError(Exception e) {
			}
		});

	}
	
	private CourseProductInfo productInfo;
	/**
	 * Polls red packets every 3000 ms until onDestroy clears hongRun. An interrupt only skips the
	 * rest of that pause.
	 */
	@Override
	public void run() {
		while (hongRun) {
			try {
				getRedPacketList();
				logic();
				Thread.sleep(3000);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	boolean hongRun = true;
	/**
	 * Gift grid adapter. The last position, the blank entry from getGiving, shows the recharge
	 * button instead of a gift.
	 */
	private class MeetGridViewAdapter extends BaseObjectListAdapter {
		public MeetGridViewAdapter(BaseApplication application, Context context, List<? extends Entity> datas) {
			super(application, context, datas);
		}

		@SuppressLint("InflateParams") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.chat_giving_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.item_giving_img);
				holder.textView = (TextView) convertView.findViewById(R.id.item_giving_name);
				holder.item_giving_money = (TextView) convertView.findViewById(R.id.item_giving_money);
				holder.giving_status = (ImageView) convertView.findViewById(R.id.giving_status);
				holder.btn_chongzhi = (TextView) convertView.findViewById(R.id.btn_chongzhi);
				holder.layout_giving = (RelativeLayout) convertView.findViewById(R.id.layout_giving);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			GivingInfo d = (GivingInfo) getItem(position);
			
			// Compares against givingInfos, so it must be the same list the adapter was built
			// with.
			if (position == givingInfos.size() - 1) {
				holder.layout_giving.setVisibility(View.GONE);
				holder.btn_chongzhi.setVisibility(View.VISIBLE);
			} else {
				holder.layout_giving.setVisibility(View.VISIBLE);
				holder.btn_chongzhi.setVisibility(View.GONE);
				holder.imageView.setImageBitmap(mApplication.imageLoader.loadBitmap(holder.imageView,
						CommonValue.UPLOAD_URL_FILE + d.img));
				holder.textView.setText(d.name);
				holder.item_giving_money.setText(d.KB);
			}

			return convertView;
		}

		/**
		 * Caches the cell's child views on the recycled convertView, so lookups run only when a
		 * cell is first inflated.
		 */
		class ViewHolder {
			ImageView imageView;
			TextView textView;
			TextView item_giving_money;
			ImageView giving_status;
			TextView btn_chongzhi;
			RelativeLayout layout_giving;
		}
	}
}
