/*
 * Runs the screen for one audio or video call. onCreate reads the SipCallSession from the intent's
 * "call_info" extra, registers itself for accept, hangup and reject callbacks on the service
 * binder held by the application, and sets up the views and proximity locking; makeCall then
 * places or accepts the call through that binder. For an outgoing call a Timer posts message 1 to
 * handler1 after QUIT_DELAY to hang up, unless runnableUi cancels it once the far end accepts. The
 * back key, the controls, the lock overlay's right handle and that timeout all end the call
 * through TerminalCall, which hangs up by media type and finishes. The FADE_OUT messages on
 * mHandler hide the controls.
 */
package com.dorbedor.stock.ui.incall;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.SipCallSession;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.service.DorbedorService;
import com.dorbedor.stock.ui.incall.locker.IOnLeftRightChoice;
import com.dorbedor.stock.ui.incall.locker.ScreenLocker;
import com.dorbedor.util.AccpetAVCallback;
import com.dorbedor.util.OnHangupCallback;
import com.dorbedor.util.OnRejectAVCallback;
import com.dorbedor.util.UIHelper;
import com.dorbedor.util.VolumeUtil;
import com.dorbedor.util.WeakHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.videoengine.KVideoCaptureAndroid;
import org.webrtc.videoengine.KVideoCaptureDeviceInfoAndroid;
import org.webrtc.videoengine.ViERenderer;
import org.webrtc.videoengine.VideoCaptureAndroid;

public class InCallActivity extends BaseActivity implements
        IOnCallActionTrigger, IOnLeftRightChoice,
        CallProximityManager.ProximityDirector, AccpetAVCallback, OnHangupCallback,
        OnRejectAVCallback {

    private static final String THIS_FILE = "============ksbInCallActivity=============";

    private SurfaceView svRemote;
    private SurfaceView svLocal;

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private PowerManager.WakeLock videoWakeLock;

    /**
     * Delay in milliseconds before an unanswered outgoing call is hung up: 60 * 1000 = 60000 ms,
     * or 60 seconds.
     */
    private static final int QUIT_DELAY = 60 * 1000;

    // GUI
    private InCallControls inCallControls;
    private RelativeLayout inCallView;
    private ViewGroup mainFrame;
    private CallProximityManager proximityManager;

    /**
     * 0 means use OVERLAY_TIMEOUT and OVERLAY_INFINITE (-1) means never fade; showOverlayTimeout
     * resolves 0 to 4000 ms before it schedules a fade.
     */
    private int mOverlayTimeout = 0;
    private static final int OVERLAY_INFINITE = -1;
    private static final int OVERLAY_TIMEOUT = 4000;
    /**
     * Message codes for mHandler: InCallHandler hides the controls on FADE_OUT and does nothing on
     * SHOW_PROGRESS.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int SURFACE_LAYOUT = 3;
    /**
     * True while inCallControls is visible; showOverlayTimeout sets it and hideOverlay clears it,
     * and onTouchEvent reads it to toggle between them.
     */
    private boolean mShowing = true;
    private static final int FADE_OUT_INFO = 4;

    private Object callMutex = new Object();
    /**
     * Holds exactly one entry, the session from the intent, so the code reads index 0 for the
     * current call's id, direction and media type.
     */
    private SipCallSession[] callsInfo = null;

    private DorbedorService.KanBinder mKanService;

    /**
     * Camera used for the local preview of an outgoing video call; it is non-null only between
     * StartCapture and StopCapture.
     */
    KVideoCaptureAndroid _videoCapture;
    KVideoCaptureDeviceInfoAndroid _videoCaptureDeviceInfo;
    private AudioManager audioManager;
    
    private VolumeUtil mVolumeUtil;
    
    private TextView call_realname;
    private ImageView incall_iv_avatar;
    private RelativeLayout layout_call;
    
    Timer timer = null;
    /**
     * A one-shot task that runs on the Timer's thread, so it only sends message 1 and lets
     * handler1 run TerminalCall on the thread that owns the views.
     */
    TimerTask task = new TimerTask(){
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler1.sendMessage(message);
        }
    };
    
    @SuppressLint("HandlerLeak")
	Handler handler1 = new Handler() {

        // Message 1 comes only from the timeout task and ends the call.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                   TerminalCall();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    
    @SuppressLint("HandlerLeak")
    Handler kanHandler  = new Handler() {

    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case SHOW_PROGRESS:
    			break;

    		default:
    			break;
    		}

    	}
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(THIS_FILE,  "====================Create in call");

        // Keep the screen on
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
                 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 

        setContentView(R.layout.in_call_main);
        
        // The call starts at the maximum volume of the stream handled by VolumeUtil; the volume
        // keys in onKeyDown adjust it from there.
        mVolumeUtil = new VolumeUtil(this);
        mVolumeUtil.setCurrentVolume(mVolumeUtil.getMaxVolume());
        
        // The binder may be null; the callbacks are then not registered, and makeCall shows a
        // toast and finishes.
        if(mApplication.getKanBinder() != null) {
        	mKanService =  mApplication.getKanBinder();
        }
        
        if(mKanService != null) {
        	mKanService.setAccpetAVCallback(this);
        	mKanService.setOnHangupCallback(this);
        	mKanService.setOnRejectAVCallback(this);
        }
        
        // Created on the main thread so the accept callbacks can post runnableUi to it from a
        // worker thread.
        handler = new Handler();

        // The extra must be present, because firstCallInfo is dereferenced below without a null
        // check.
        SipCallSession firstCallInfo = (SipCallSession) getIntent().getParcelableExtra("call_info");

        synchronized (callMutex) {
            callsInfo = new SipCallSession[1];
            callsInfo[0] = firstCallInfo;
        }

        // Wake up and unlock phone
        mApplication.wakeUpAndUnlock(mApplication);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "com.csipsimple.onIncomingCall");
        // Not reference counted, so one release undoes any number of acquires;
        // UpdateUIFromCallRunnable acquires it for states 1 to 4, and delayedQuit and onDestroy
        // release it.
        wakeLock.setReferenceCounted(false);
        takeKeyEvents(true);

        mainFrame = (ViewGroup) findViewById(R.id.mainFrame);

        inCallControls = (InCallControls) findViewById(R.id.inCallControls);
        inCallView = (RelativeLayout) findViewById(R.id.inCallCard);
        
        call_realname = (TextView) findViewById(R.id.call_realname);
        incall_iv_avatar = (ImageView) findViewById(R.id.incall_iv_avatar);
        
        layout_call = (RelativeLayout) findViewById(R.id.layout_call);
        
        //Preview
        if (firstCallInfo.mediaHasVideo()) {
            attachVideoPreview();
        }


        inCallControls.setOnTriggerListener(this);

        ScreenLocker lockOverlay = (ScreenLocker) findViewById(R.id.lockerOverlay);
        lockOverlay.setActivity(this);
        lockOverlay.setOnLeftRightListener(this);
        // The manager asks this activity, as its director, through shouldActivateProximity when to
        // lock the screen with the overlay.
        proximityManager = new CallProximityManager(this, this, lockOverlay);

        applyTheme();
        proximityManager.startTracking();

        inCallControls.setCallState(firstCallInfo);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
        // Sound goes to the speaker unless a wired headset is plugged in.
        if (audioManager.isWiredHeadsetOn()) { 
        	audioManager.setSpeakerphoneOn(false);
        }  else {
        	audioManager.setSpeakerphoneOn(true);
        }

        inCallControls.setVisibility(View.VISIBLE);
        
        // The remote video stays hidden until the call is connected: makeCall shows it at once for
        // an incoming call, and runnableUi shows it once an outgoing call is accepted.
        if(svRemote != null) {
            svRemote.setVisibility(View.GONE);
        }
        
        makeCall();
        
        // Looks up the peer's profile by call id; when status is 1 it shows the real name and
        // loads the avatar from the upload URL; failures and errors leave the default card.
        BaseApiClient.getUserSetting(mApplication, String.valueOf(callsInfo[0].getCallId()), "", "", new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object t) {
				UserEntity entity = (UserEntity)t;
				switch (entity.status) {
				case 1:
					call_realname.setText(entity.data.realname);
					
					UIHelper.showUserFace(incall_iv_avatar, CommonValue.UPLOAD_URL_FILE+entity.data.user_head);
					
					break;

				default:
					break;
				}
				
			}
			
			@Override
			public void onFailure(String error) {
			}
			
			@Override
			public void onError(Exception e) {
			}
		});
        
        // Only outgoing calls get the 60-second hang-up timer; runnableUi cancels it when the far
        // end accepts.
        if(!callsInfo[0].isIncoming()) {
        	if(timer == null) {
        		timer = new Timer();
        	 }
        	timer.schedule(task, QUIT_DELAY);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
           // The volume keys are consumed so that only VolumeUtil changes the volume, and the back
           // key hangs up the call before the activity closes.
           switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                	mVolumeUtil.upVolume(0);
                	System.out.println("Volume:"+mVolumeUtil.getCurrentVolume());
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                	mVolumeUtil.downVolume(0);
                	System.out.println("Volume:"+mVolumeUtil.getCurrentVolume());
                    return true;
                    
                case KeyEvent.KEYCODE_BACK:
                	TerminalCall();
                    return true;
                default:
                    return super.onKeyDown(keyCode, event);
            }

    }
    
    
    /**
     * Places or accepts the call according to the session's direction and media type; an incoming
     * call also hides the calling card at once, because it is already answered here.
     */
    private void makeCall() {
    	
        System.out.println("=============InCallActivity==onResume=================:" + callsInfo[0].isIncoming());

        if (callsInfo[0].isIncoming()) {
        	
        	layout_call.setVisibility(View.GONE);
        	
        	if (svRemote != null) {
	            svRemote.setVisibility(View.VISIBLE);
        	}
        }
        

        // With no binder the call cannot be placed, so the screen closes after a toast.
        if(mKanService == null) {
            showCustomToast("请确认摄像头正确启用！");
        	finish();
        	} else {

            if (!callsInfo[0].isIncoming()) {
            	//如果是主动打出去
            	if(callsInfo[0].mediaHasVideo()) {
            		//开启视频
            		StartCapture(this);
            		// StartCapture runs before the call is sent so the local preview shows while
            		// the call rings; OnLocalAcceptAVCall stops this capture once the far end
            		// accepts.
            		mKanService.nativeSendAVCall(callsInfo[0].getCallId(),callsInfo[0].getCallDeviceId(),svRemote);
            	} else {
            		//开启语音
            		mKanService.StartAudioCall(callsInfo[0].getCallId());
            		// mOverlayTimeout is still 0 at this point, so the controls are hidden 10000
            		// ms after the call starts.
            		if (mOverlayTimeout != OVERLAY_INFINITE) {
            			mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), 10000);
            		}	
            	}

            } else {
            	
            	if(callsInfo[0].mediaHasVideo()) {
            		// The renderer is registered before accepting so that remote video has a
            		// surface to draw on.
            		mKanService.addRenderer(svRemote);
            		mKanService.nativeAcceptAVCall(svRemote);
            	} else {
            		System.out.println("=============InCallActivity==onResume==============AcceptMsgRingAudioCall===:");
            		mKanService.AcceptMsgRingAudioCall(callsInfo[0].getCallId());
            	}
            	
            	if (mOverlayTimeout != OVERLAY_INFINITE) {
            		mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), 10000);
            	}	
            }
        }
    }

    @Override
    protected void onStart() {

        Log.d(THIS_FILE, "Start in call");
        super.onStart();

    }


    @Override
    protected void onResume() {

        super.onResume();
    }
    
    /**
     * Pausing clears the service's in-call flag and closes the screen; no hangup is sent from
     * here.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	if(mKanService != null) {
	    	mKanService.setIsInCall(false);
    	}
    	finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the camera and releases the video wake lock when the screen is no longer visible.
        detachVideoPreview();
        if(mKanService != null) {
        	mKanService.setIsInCall(false);
        }
    }

    /**
     * Hangs up through the native call that matches the media type, using the id of callsInfo[0];
     * with no binder it only finishes.
     */
    private void TerminalCall() {
        if (mKanService != null ) {
        	if (callsInfo[0].mediaHasVideo()) {
        		mKanService.nativeHangupAVCall(callsInfo[0].getCallId());
        	} else {
        		mKanService.nativeHangupAudioCall(callsInfo[0].getCallId());
        	}
        	mKanService.setIsInCall(false);
  
        }
        finish();
    }

    @Override
    @SuppressLint("Wakelock")
    protected void onDestroy() {

    	// Cancelling the timer keeps the timeout task from firing against a destroyed activity.
    	if(timer != null) {
    		timer.cancel();
	        timer.purge();
	        timer = null;
    	}
    	
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        proximityManager.stopTracking();
        proximityManager.release(0);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so that case is ignored.
        try {
            unregisterReceiver(callStateReceiver);
        } catch (IllegalArgumentException e) {
            // Nothing to do here
        }
        
        // detachVideoPreview checks every field before use, so running it again after onStop does
        // no harm.
        detachVideoPreview();
        super.onDestroy();
    }

    // ----
    // VIDEO Management
    // ----

    private void attachVideoPreview() {
    	// The views are built only once: a 140 x 180 pixel local preview whose holder is given to
    	// VideoCaptureAndroid, and a full-size remote renderer from ViERenderer.
    	if(svRemote == null) {
	        Log.d(THIS_FILE, "Create Local Renderer");
			svLocal = new SurfaceView(this);
			VideoCaptureAndroid.setLocalPreview(svLocal.getHolder());
			// Sizes are in pixels: 140 x 180, pinned bottom-right with 10 px margins.
			RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(140, 180);
			lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			lps.bottomMargin = 10;
			lps.rightMargin = 10;
			inCallView.addView(svLocal, lps);
	        
	        svRemote = ViERenderer.CreateRenderer(this);
	        
	        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	        		ViewGroup.LayoutParams.MATCH_PARENT,
	                ViewGroup.LayoutParams.MATCH_PARENT);
	        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	        
            svRemote.setVisibility(View.VISIBLE);
            inCallView.addView(svRemote, lp);
        } else {
        	Log.d(THIS_FILE, "NO NEED TO Create Local Renderer");
        }
        
        // The video wake lock is created lazily and is not reference counted, so one acquire here
        // is undone by the single release in detachVideoPreview.
        if (videoWakeLock == null) {
            videoWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "com.csipsimple.videoCall");
            videoWakeLock.setReferenceCounted(false);
        }
        if (videoWakeLock != null && !videoWakeLock.isHeld()) {
            videoWakeLock.acquire();
        }
    }

    /**
     * Undoes attachVideoPreview: it releases the video wake lock, drops the svRemote reference,
     * stops any running capture and clears the service's in-call flag.
     */
    private void detachVideoPreview() {
            if (mainFrame != null && svRemote != null) {
                mainFrame.removeView(svRemote);
            }
            
            if (videoWakeLock != null && videoWakeLock.isHeld()) {
                videoWakeLock.release();
            }

            if(svRemote != null) {
            	svRemote = null;
            }
            
            if (_videoCapture != null) {
            	StopCapture();
            }
            if(mKanService != null) {
            	mKanService.setIsInCall(false);
            }
    }

    protected void onNewIntent(Intent newIntent) {
        // Replacing the intent affects only later getIntent calls; callsInfo keeps the session
        // read in onCreate.
        setIntent(newIntent);
        Log.d(THIS_FILE, "New intent is launched");
        super.onNewIntent(newIntent);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        Log.d(THIS_FILE, "Configuration changed");
        // Hides the remote view, then reruns the call-state update on the UI thread.
        if (svRemote != null && svRemote.getVisibility() == View.VISIBLE) {
            svRemote.setVisibility(View.GONE);
        }
        
        runOnUiThread(new UpdateUIFromCallRunnable());

    }

    // ----
    // GUI Management
    // ----

    private void applyTheme() 
    {
    }

    /**
     * Get the call info.
     * 
     * @return the active call info
     */
    private SipCallSession getActiveCallInfo() {
        // Folds every entry through getPrioritaryCall; it returns null when callsInfo is null or
        // holds only nulls.
        SipCallSession mainCallInfo = null;

        if(callsInfo == null) {
            return null;
        }
        for(SipCallSession callInfo : callsInfo) {
            mainCallInfo = getPrioritaryCall(callInfo, mainCallInfo);
        }

        return mainCallInfo;
    }

    /**
     * Preference order: a non-null call, then one that has not ended, then one that is not held
     * locally, then the earlier start. For example, two active calls that started at 100 and 200
     * give the one that started at 100, and a tie returns call1.
     */
    private SipCallSession getPrioritaryCall(SipCallSession call1, SipCallSession call2) {
        if (call1 == null) {
            return call2;
        }
        if (call2 == null) {
            return call1;
        }
        // Active call always prioritary
        if (call1.isAfterEnded()) {
            return call2;
        }

        if (call2.isAfterEnded()) {
            return call1;
        }

        if (call1.isLocalHeld()) {
            return call2;
        }

        if (call2.isLocalHeld()) {
            return call1;
        }

        // First ring or established call in priority
        if (call1.getCallStart() <= call2.getCallStart()) {
            return call1;
        }

        return call2;
    }     

    /**
     * Releases the screen wake lock and the proximity lock only; it neither finishes the activity
     * nor schedules anything.
     */
    private synchronized void delayedQuit() {
        if (wakeLock != null && wakeLock.isHeld()) {
            Log.d(THIS_FILE, "Releasing wake up lock");
            wakeLock.release();
        }
        proximityManager.release(0);
        Log.d(THIS_FILE, "Start quit timer");
    }

    private BroadcastReceiver callStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private Handler handler = null;
    /**
     * Posted to handler once the far end accepts an outgoing call. It cancels the timer and its
     * task so the 60-second hang-up cannot fire, then shows the remote video and hides the calling
     * card.
     */
    Runnable runnableUi = new Runnable(){

		@Override
		public void run() {
			
			if (timer != null) {
            	timer.cancel();
            	timer = null;
            }
			if (task != null) {
				task.cancel();
				task = null;
			}
        	if(svRemote != null) {
        	    svRemote.setVisibility(View.VISIBLE);	
        	}
            layout_call.setVisibility(View.GONE);
		}
    	
    };

    //实时监测回调，动态调整界面
    // ----
    // VIEW Changes listeners
    // ----
    private class UpdateUIFromCallRunnable implements Runnable {
        /**
         * Picks the priority call under callMutex and counts the calls that have neither ended nor
         * been held locally.
         */
        public void run() {
            SipCallSession mainCallInfo = null;
            int mainsCalls = 0;

            synchronized (callMutex) {
                if (callsInfo != null) {
                    for (SipCallSession callInfo : callsInfo) {
                        Log.d(THIS_FILE, "We have a call " + callInfo.getCallId() + " / " + callInfo.getCallState() + "/" + callInfo.getMediaStatus());
                        if (!callInfo.isAfterEnded() && !callInfo.isLocalHeld()) {
                            mainsCalls += 1;
                        }
                        mainCallInfo = getPrioritaryCall(callInfo, mainCallInfo);
                    }
                }
            }
            
            if (mainCallInfo != null) {

                Log.d(THIS_FILE, "Active call is " + mainCallInfo.getCallId());
                switch (mainCallInfo.getCallState()) {
                    // States 1 to 4 keep the screen awake; states 0 and 6 release the locks and
                    // return before the proximity mode is updated.
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        Log.d(THIS_FILE, "Acquire wake up lock");
                        if (wakeLock != null && !wakeLock.isHeld()) {
                            wakeLock.acquire();
                        }
                        break;
                    case 0:
                    case 6:
                        Log.d(THIS_FILE, "Active call session is disconnected or null wait for quit...");
                        delayedQuit();
                        return;
                    default:
                        break;
                }
                Log.d(THIS_FILE, "we leave the update ui function");
            }

            // Update proximity sensor
            proximityManager.updateProximitySensorMode();
            

            // With no call left active or unheld, the locks are released here as well.
            if(mainsCalls == 0) {
                //If no more call screen is useless
                delayedQuit();
            }
        }
    }

    // ----
    // EVENTS Handlers
    // ----

    // IOnCallActionTrigger
    @Override
    public void onTrigger(int whichAction, SipCallSession call) {
        // Actions 1 to 4 need a real call, one that is non-null and whose id is not -1; the mute
        // and speaker actions 5 to 8 do not.
        if (whichAction == 2 || whichAction == 4
                || whichAction == 3 || whichAction == 1) {
            if (call == null) {
                Log.e(THIS_FILE, "Try to do an action on a null call !!!");
                return;
            } else if (call.getCallId() == -1) {
                Log.e(THIS_FILE, "Try to do an action on an invalid call !!!");
                return;
            }
        }
        proximityManager.restartTimer();
        // Actions 1 and 4 hang up; 5 mutes and 6 unmutes; 7 turns the speaker on and 8 off; any
        // other value, 2 and 3 included, does nothing past the proximity timer restart.
        switch (whichAction) {                          
            case 1:
            case 4: {
            		TerminalCall();
                break;
            }
           
            case 5:
            case 6: {
                // Mute
            	if(mKanService != null) {
                	try {
	                    mKanService.setMicrophoneMute((whichAction == 5));
                	} catch (DorbedorService.SameThreadException e) {
                		
                		e.printStackTrace();
                	}
            	}
                break;
            }
            case 7:
            case 8: {
            	
                // Speaker
            	if(mKanService != null) {
                	try {
                		mKanService.setSpeakerphoneOn(whichAction == 7);
                	} catch (DorbedorService.SameThreadException e) {
                		e.printStackTrace();
                	}
            	}
                    
                break;
            }
            default:
                break;
        }
    }

    // IOnLeftRightChoice
    @Override
    public void onLeftRightChoice(int whichHandle) {
        // The left handle only unlocks and restarts the proximity timer. The right handle hangs up
        // through onTrigger, which does nothing if there is no valid call, and then unlocks.
        switch (whichHandle) {
            case LEFT_HANDLE: {
                Log.d(THIS_FILE, "We unlock");
                proximityManager.release(0);
                proximityManager.restartTimer();
                break;
            }
            case RIGHT_HANDLE: {
                Log.d(THIS_FILE, "We clear the call");
                onTrigger(1, getActiveCallInfo());
                proximityManager.release(0);
                break;
            }
        }
    }

    // ProximityManager
    @Override
    public boolean shouldActivateProximity() {
        // True only if at least one call has not ended and every such call is in state 4, in state
        // 1, or in state 3 while outgoing. For example, a single outgoing call in state 3 gives
        // true, while an incoming one in state 3 gives false.
        boolean should = true;
        int nbCall = 0;
        int state = 0;
        if(callsInfo != null) {
            for(SipCallSession callInfo : callsInfo) {
                if(callInfo.isAfterEnded()) {
                    continue;
                }
                nbCall ++;
                state = callInfo.getCallState();
                should &= (state == 4 || state == 1
                        || (state == 3 && !callInfo.isIncoming()));
            }
            if(nbCall == 0) {
                // No active call
                should = false;
            }
        } else {
            should = false;
        }
        return should;
    }

    @Override
    public void onProximityTrackingChanged(boolean acquired) {
        // Unused here
    }

    /**
     * Builds the device info on every call, but opens a camera only when none is running: it takes
     * the unique name at index 1 and captures at 640 x 480 and 25 fps. If no device info comes
     * back, it shows a long toast instead.
     */
    void StartCapture(Context context) {
		_videoCaptureDeviceInfo = KVideoCaptureDeviceInfoAndroid.CreateVideoCaptureDeviceInfoAndroid(5, context);
		
		if(_videoCapture == null) {
			StopCapture();
			
			if(_videoCaptureDeviceInfo != null) {
				String deviceUniqueId = _videoCaptureDeviceInfo.GetDeviceUniqueName(1);
				
				_videoCapture = _videoCaptureDeviceInfo.AllocateCamera(5,0,deviceUniqueId);
				_videoCapture.StartCapture(640, 480, 25);
			} else {
				Toast.makeText(mApplication, "摄像头可能被占用,请重试", Toast.LENGTH_LONG).show();	
			}
		}
	}

    /**
     * Stops the camera, deletes it and nulls the field, so the next StartCapture can allocate a
     * camera again.
     */
    void StopCapture() {
    	System.out.println("=====================StopCapture===============1");
    	if(_videoCapture != null) {
    		System.out.println("=====================StopCapture===============2");
			_videoCapture.StopCapture();
			KVideoCaptureAndroid.DeleteVideoCaptureAndroid(_videoCapture);
			_videoCapture = null;
		}
	}
    

	@Override
	public void OnAcceptAVCall(int targetID) {

	}

	@Override
	public void OnLocalAcceptAVCall(int targetID) {
		System.out.println("=====================OnLocalAcceptAVCall===============1");
		// Only an outgoing call reacts here. The preview camera is stopped before the renderer is
		// handed over and the call is accepted, and the session moves to state 5.
		if (!callsInfo[0].isIncoming()) {
			System.out.println("=====================OnLocalAcceptAVCall===============2");
			 StopCapture();
			 mKanService.addRenderer(svRemote);
			 mKanService.LocalAcceptAVCall(targetID);
			 
			 callsInfo[0].setCallState(5);
			 
			 // handler.post runs runnableUi on the main thread, whichever thread delivered this
			 // callback.
			 new Thread(){
				  @Override
				  public void run() {
					  handler.post(runnableUi);
				  }
			 }.start();
		}

	}

	@Override
	public void OnLocalAcceptAudioCall(int targetID) {
		
		// The audio counterpart has no camera or renderer to switch, so it only marks the session
		// state 5 and posts runnableUi.
		if (!callsInfo[0].isIncoming()) {
			
			callsInfo[0].setCallState(5);
			 
			new Thread(){
			 
			 	 @Override
			 	 public void run() {
			  		 handler.post(runnableUi);
			 	 }
			}.start();
		}
	}
	
	@Override
	public void OnHangupAVCall() {
		// A remote hangup or reject only finishes the activity; onStop and onDestroy then release
		// the camera, the locks and the timer.
		finish();
	}
	
	@Override
	public void OnRejectAVCall() {
		finish();
	}
	
	private void showOverlay(boolean forceCheck) {
        // forceCheck resets the timeout to 0, so showOverlayTimeout falls back to the default 4000
        // ms.
        if (forceCheck){
            mOverlayTimeout = 0;
        }
        showOverlayTimeout(0);
    }
	
	private void showOverlay() {
        showOverlay(false);
    }
	
	/**
     * show the overlay on screen for the given timeout
     * @param timeout 0 means use default, -1 means show forever (no timeout)
     */
    private void showOverlayTimeout(int timeout){
        // Example: with timeout 0 and mOverlayTimeout 0, the fade is scheduled after 4000 ms.
        // Earlier FADE_OUT messages are removed first, so repeated calls restart the countdown
        // instead of stacking fades; with -1, no fade is scheduled.
        if (timeout != 0)  mOverlayTimeout = timeout;
        
        if (mOverlayTimeout == 0) mOverlayTimeout = OVERLAY_TIMEOUT;
        
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        
        if (!mShowing) {
            mShowing = true;
            if(inCallControls != null) {
            	inCallControls.setVisibility(View.VISIBLE);
            }
        }
        mHandler.removeMessages(FADE_OUT);
        if (mOverlayTimeout != OVERLAY_INFINITE)
        	mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), mOverlayTimeout);
    }
    
    /**
     * hide the overlay from the screen
     */
    private void hideOverlay(boolean cancel_timeout){
        // Cancels any pending fade before hiding the controls; if they are already hidden, nothing
        // happens.
        if (mShowing){
            mHandler.removeMessages(FADE_OUT);
            mHandler.removeMessages(SHOW_PROGRESS);
            if(inCallControls != null) {
            	inCallControls.setVisibility(View.INVISIBLE);
            }
            mShowing = false;
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each finger lift toggles the controls. Returning true for the other actions keeps the
        // rest of the gesture coming to this activity.
        switch(event.getAction()){
        case MotionEvent.ACTION_UP:
            if(!mShowing){
                showOverlay();
            }else{
                hideOverlay(true);
            }
            return false;
        }
        return true;
    }
    
    
    /**
     * hides the overlay when the fade out message arrives
     */
    private static class InCallHandler extends WeakHandler<InCallActivity> {
   	 	/**
   	 	 * getOwner can return null, so a message that arrives after the activity is gone is
   	 	 * dropped.
   	 	 */
   	 	public InCallHandler(InCallActivity owner) {
			super(owner);
		    }
    		@Override
    		public void handleMessage(Message msg) {
    			InCallActivity activity = getOwner();
    			if (activity == null) {
    				return;
    			}
    			
    			switch (msg.what) {
    			case SHOW_PROGRESS:
				
    			break;
			
    			case FADE_OUT:
    				activity.hideOverlay(false);
    			break;
    			
    			}
    		}
    }
    
    @Override
    protected void initViews() {
    }
    
    @Override
    protected void initEvents() {
    }
    
    /**
     * Created during construction on the main thread, so FADE_OUT messages run hideOverlay on the
     * thread that owns the views.
     */
    private final Handler mHandler = new InCallHandler(this);

}
