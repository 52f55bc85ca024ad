/*
 * Runs in the background as an Android service that hosts the native chat and call engine, passes
 * the engine's callbacks on to whichever UI listeners are registered, and keeps itself running.
 * Bound clients get a KanBinder, which forwards each call to a service method; DorbedorJniInit
 * must run first because mKJni stays null until then. Incoming chat text goes straight to an open
 * chat listener, or is posted to kanHandler, where dealMessage looks up the sender and group over
 * HTTP and shows a notification. Call events build a SipCallSession in callsList and post
 * ON_CALL_STATE to WorkerHandler on a background thread, which starts the call screen.
 * Connectivity broadcasts post delayed network messages to the same worker, which sends heartbeats
 * and logs in again. Login, heartbeat and network state are shared through static CommonValue
 * fields, and a repeating alarm plus a restart in onDestroy keep the service alive.
 */
package com.dorbedor.stock.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApiClient.ClientCallback;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BootCompletedReceiver;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.QYRestClient;
import com.dorbedor.stock.SipCallSession;
import com.dorbedor.stock.entity.GroupEntityOne;
import com.dorbedor.stock.entity.GroupInfo;
import com.dorbedor.stock.entity.IMMessage;
import com.dorbedor.stock.entity.IMMessage.CONTENT_TYPE;
import com.dorbedor.stock.entity.IMMessage.MESSAGE_TYPE;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.maintabs.TabAcademeActivity;
import com.dorbedor.stock.maintabs.TabEduActivity;
import com.dorbedor.stock.maintabs.TabHomePageActivity;
import com.dorbedor.stock.maintabs.TabStockActivity;
import com.dorbedor.trans.cmdc2s.Cmdc2sInvoker;
import com.dorbedor.trans.cmdc2s.UserInfo;
import com.dorbedor.util.AccpetAVCallback;
import com.dorbedor.util.ChatMeetMsCallback;
import com.dorbedor.util.ChatMessageCallback;
import com.dorbedor.util.ChatMessageRefreshCallback;
import com.dorbedor.util.Cmdc2sCallback;
import com.dorbedor.util.Compatibility;
import com.dorbedor.util.DorbedorJni;
import com.dorbedor.util.MemberCallback;
import com.dorbedor.util.OnHangupCallback;
import com.dorbedor.util.OnJoinMeetCallback;
import com.dorbedor.util.OnRejectAVCallback;
import com.dorbedor.util.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.ref.WeakReference;

/**
 * The service both invokes the engine and receives its callbacks, so DorbedorJniInit can pass this
 * object to the engine and also make it the default mCmdc2sCallback.
 */
public class DorbedorService extends Service implements Cmdc2sInvoker,Cmdc2sCallback {
    static final long LAUNCH_TRIGGER_DELAY = 2 * 1000;
    /**
     * Message codes read by WorkerHandler.handleMessage; they share one handler, so each value
     * must stay distinct from the others.
     */
    private static final int ON_CALL_STATE = 2;
    private static final int MSG_NO_NETWORK = 3;
    private static final int MSG_NETWORK_CONNECTED = 4;
    private static final int DORBEDOR_PROCESSLOGOUT = 6;
    /**
     * Created and started in onCreate and set to null in onDestroy, so every media method checks
     * it for null first.
     */
    public MediaManager mediaManager;
    /**
     * Receives doLogin after a connect and the name-card results; DorbedorJniInit sets it to this
     * service, and any later setCmdc2sCallback replaces that.
     */
    private Cmdc2sCallback mCmdc2sCallback;
    /**
     * Each listener field holds at most one listener: a later setter call replaces the earlier
     * one, and every native callback skips a slot that is null.
     */
    private AccpetAVCallback mAccpetAVCallback;
    private OnJoinMeetCallback mOnJoinMeetCallback;
    private OnHangupCallback mOnHangupCallback;
    private OnRejectAVCallback mOnRejectAVCallback;
    private MemberCallback mMemberCallback;
    private ChatMessageCallback mChatMessageCallback;
    private ChatMessageRefreshCallback mChatMessageRefreshCallback;
    private ChatMeetMsCallback mChatMeetMsCallback;
    /**
     * Handler bound to handlerThread's looper, so call-state and network messages are processed
     * off the main thread, one at a time in posting order.
     */
    private WorkerHandler msgHandler;
    private HandlerThread handlerThread;
    /**
     * Reference-counted partial wake lock taken around worker messages and makeCall.
     */
    private PowerManager.WakeLock eventLock;
    private KanWakeLock kanWakeLock;
    private DynamicReceiver4 deviceStateReceiver;
    private BroadcastReceiver headsetListener;
    /**
     * Not reference-counted, so a single release frees it however many times it was acquired.
     */
    private PowerManager.WakeLock ongoingCallLock;
    /**
     * Null until DorbedorJniInit runs; every native forwarder dereferences it directly.
     */
    private DorbedorJni mKJni;
    private KanBinder mKanBinder;
    private BaseApplication mApplication;
    /**
     * Last states seen by NativeNetworkBroadcastReceiver; they keep their old value when a network
     * type reports no info.
     */
    private State wifiState = null;
    private State mobileState = null;
    private NativeNetworkBroadcastReceiver mNetworkBroadcastReceiver;
    /**
     * Set true when an incoming ring or accept arrives and false on hangup, reject or a failed
     * user lookup; updateCallInfoFromStack and buildCallUiIntent read it to pick the call state
     * and the screen.
     */
    private Boolean isInCall = false;
    /**
     * Updated only by the headset receiver and read by updateAudioOutput.
     */
    private boolean headsetPluggedIn;
    private boolean speakerEnabled = true;
    private long lastLaunchCallHandler;
    /**
     * Static, so the executor looper is shared by every service instance and outlives a single
     * onDestroy.
     */
    private static HandlerThread executorThread;
    private KanServiceExecutor mExecutor;
    /**
     * Message codes for kanHandler, chosen apart from MESSAGE and MESSAGE_NOTICE; AVCALL and
     * AUDIOCALL are accepted there but trigger nothing.
     */
    protected static final int AVCALL = 0x111;
    protected static final int AUDIOCALL = 0x222;
    private KJNotifications notificationManager;

    /**
     * With reference counting each acquire adds one hold, so every lockCpu needs a matching
     * unlockCpu before the CPU may sleep.
     */
    private synchronized void lockCpu() {
        if (eventLock != null) {
            eventLock.acquire();
        }
    }

    /**
     * The isHeld check keeps an extra unlock from releasing a reference-counted lock below zero,
     * which WakeLock rejects with an exception.
     */
    private synchronized void unlockCpu() {
        if (eventLock != null && eventLock.isHeld()) {
            eventLock.release();
        }
    }

    /**
     * Each bind creates a fresh KanBinder that holds the service only weakly.
     */
    @Override
    public IBinder onBind(Intent intent) {
        mKanBinder = new KanBinder(this);
        return mKanBinder;
    }

    /**
     * The worker thread and msgHandler are created before registerBroadcasts because the network
     * receiver posts to msgHandler and a connectivity broadcast can arrive right after
     * registration.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = (BaseApplication) getApplication();
        notificationManager = new KJNotifications(this);
        notificationManager.onServiceCreate(mKanBinder);
        PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
        WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        wl.acquire();
        wl.release();
        // The null checks make each setup step run once even if onCreate ran on an object that
        // already had them.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("UAStateAsyncWorker");
            handlerThread.start();
        }
        if (msgHandler == null) {
            msgHandler = new WorkerHandler(handlerThread.getLooper(), this);
        }

        if (eventLock == null) {
            eventLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "com.csipsimple.inEventLock");
            // Counted lock: two lockCpu calls followed by one unlockCpu still leave it held.
            eventLock.setReferenceCounted(true);
        }

        if (ongoingCallLock == null) {
            ongoingCallLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "com.csipsimple.ongoingCallLock");
            ongoingCallLock.setReferenceCounted(false);
        }
        // Per-task wake lock used by KanServiceExecutor, which acquires and releases it once for
        // each queued Runnable.
        kanWakeLock = new KanWakeLock((PowerManager) getSystemService(Context.POWER_SERVICE));

        registerBroadcasts();
        // The media manager is started here and stopped in onDestroy.
        if (mediaManager == null) {
            mediaManager = new MediaManager(this);
            mediaManager.startService();
        }
        // Repeating keep-alive broadcast every 30 seconds
        Intent toFire = new Intent(this, BootCompletedReceiver.class);
        toFire.setAction("KEEP_ALIVE_TIMER");
        // Request code 0 with no flags returns the same PendingIntent for an equal Intent, and
        // setRepeating on an existing PendingIntent replaces the earlier alarm, so a repeated
        // onCreate does not stack alarms.
        PendingIntent viewPendingIntent = PendingIntent.getBroadcast(this, 0, toFire, 0);
        AlarmManager alarmManager2 = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The first trigger time is now, so the broadcast fires at once and then repeats;
        // ELAPSED_REALTIME_WAKEUP wakes the device for each one.
        alarmManager2.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 30 * 1000, viewPendingIntent);
    }

    /**
     * Reconnects only when the engine exists, a user is logged in, IS_HAVE_NETWORK is positive and
     * the server login is not already up; otherwise it does nothing.
     */
    private void DoAutoLogin() {
        if (mKJni != null && mApplication.isLogin() && (CommonValue.IS_HAVE_NETWORK > 0) && !CommonValue.LOGIN_STATUS) {
            // Connects to LOGIN_IP port 1112 with proxy type 0, an empty proxy host and proxy port
            // 0, using the stored user name with "_device" appended and the stored password.
            nativeConnect(CommonValue.LOGIN_IP, 1112, 0, "",
                    0, mApplication.getLoginUserName() + "_device", mApplication.getLoginPassword());
        }
    }

    /**
     * Receivers are removed and the worker looper quit before media and notifications are torn
     * down; the method ends by asking the application to start the service again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcasts();
        if (handlerThread != null) {
            handlerThread.quit();
        }
        if (mediaManager != null) {
            mediaManager.stopService();
            mediaManager = null;
        }
        if (notificationManager != null) {
            notificationManager.cancelAll();
            notificationManager = null;
        }
        // mApplication is read again before startKanService so the restart always goes through the
        // current Application object.
        mApplication = (BaseApplication) getApplication();
        mApplication.startKanService();
    }

    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        // Each start, the app's and the keep-alive alarm's (every 30 s), checks the price alerts.
        BaseApiClient.doGetStockDataAll(mApplication);

        // START_STICKY is passed as the flags argument; the return value is whatever the base
        // Service.onStartCommand gives.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * Every forwarding method dereferences the weak reference directly, so the binder is only
     * usable while the service object is still reachable.
     */
    public class KanBinder extends Binder {
        /**
         * A weak reference keeps a client that holds on to the binder from keeping the service
         * object alive.
         */
        private WeakReference<DorbedorService> mService = null;

        public KanBinder(DorbedorService arg0) {
            mService = new WeakReference<DorbedorService>(arg0);
        }

        /**
         * Returns null once the service has been collected.
         */
        public Context getServiceContext() {
            return mService.get();
        }

        public void setCmdc2sCallback(Cmdc2sCallback mCmdc2sCallback) {
            this.mService.get().setCmdc2sCallback(mCmdc2sCallback);
        }

        public void setAccpetAVCallback(AccpetAVCallback mAccpetAVCallback) {
            this.mService.get().setAccpetAVCallback(mAccpetAVCallback);
        }

        public void setMemberCallback(MemberCallback mMemberCallback) {
            this.mService.get().setMemberCallback(mMemberCallback);
        }

        public void setChatMessageCallback(ChatMessageCallback mChatMessageCallback) {
            this.mService.get().setChatMessageCallback(mChatMessageCallback);
        }

        public void removeChatMessageCallback() {
            this.mService.get().removeChatMessageCallback();
        }

        public void setChatMessageRefreshCallback(ChatMessageRefreshCallback mChatMessageRefreshCallback) {
            this.mService.get().setChatMessageRefreshCallback(mChatMessageRefreshCallback);
        }

        public void removeChatMessageRefreshCallback() {
            this.mService.get().removeChatMessageRefreshCallback();
        }

        public void sendChatMessageRefreshCallback() {
            this.mService.get().sendChatMessageRefreshCallback();
        }

        public void setChatMeetMsCallback(ChatMeetMsCallback mChatMeetMsCallback) {
            this.mService.get().setChatMeetMsCallback(mChatMeetMsCallback);
        }

        public void setOnJoinMeetCallback(OnJoinMeetCallback mOnJoinMeetCallback) {
            this.mService.get().setOnJoinMeetCallback(mOnJoinMeetCallback);
        }

        public void setOnHangupCallback(OnHangupCallback mOnHangupCallback) {
            this.mService.get().setOnHangupCallback(mOnHangupCallback);
        }

        public void setOnRejectAVCallback(OnRejectAVCallback mOnRejectAVCallback) {
            this.mService.get().setOnRejectAVCallback(mOnRejectAVCallback);
        }

        /**
         * Must be called before any native forwarder below, since it creates the engine object
         * those methods use.
         */
        public void DorbedorJniInit(Context mContext) {
            this.mService.get().DorbedorJniInit(mContext);
        }

        public void StopKJNI(Context mContext) {
            this.mService.get().StopKJNI(mContext);
        }

        public void DoAutoLogin() {
            this.mService.get().DoAutoLogin();
        }

        /**
         * Returns the engine's own connect result unchanged.
         */
        public boolean nativeConnect(String strRouterAddress, int usRouterPort, int nProxyType, String strProxyHost, int usProxyPort,
                String strUser, String strPassword) {
            return this.mService.get().nativeConnect(strRouterAddress, usRouterPort, nProxyType, strProxyHost, usProxyPort,
                    strUser, strPassword);
        }

        public void nativeReleaseConnect() {
            this.mService.get().nativeReleaseConnect();
        }

        public void nativeLogin(String szUserID, String szPassword, String szDomain, String szVersion, String szRandom) {
            this.mService.get().nativeLogin(szUserID, szPassword, szDomain, szVersion, szRandom);
        }

        public String nativeGetVersion() {
            return this.mService.get().nativeGetVersion();
        }

        /**
         * Checks the device's connectivity, not the engine's login state.
         */
        public boolean netWorkStatus() {
            return this.mService.get().netWorkStatus();
        }

        public void nativeEnterGroup(int mMeetid) {
            this.mService.get().nativeEnterGroup(mMeetid);
        }

        public void nativeExitGroup() {
            this.mService.get().nativeExitGroup();
        }

        public void nativeSendAVCall(int mFriendId, int mDeviceUserId, SurfaceView svRemote) {
            this.mService.get().nativeSendAVCall(mFriendId, mDeviceUserId, svRemote);
        }

        public void nativeHangupAVCall(int mFriendId) {
            this.mService.get().nativeHangupAVCall(mFriendId);
        }

        public void nativeHangupAudioCall(int mFriendId) {
            this.mService.get().nativeHangupAudioCall(mFriendId);
        }

        public void nativeSendMessage(int userid, int groupid, String message) {
            this.mService.get().nativeSendMessage(userid, groupid, message);
        }

        public void nativeSendMeetMessage(int userid, String message, String username, String userhead) {
            this.mService.get().nativeSendMeetMessage(userid, message, username, userhead);
        }

        public void nativeMeetingApplyHost() {
            this.mService.get().nativeMeetingApplyHost();
        }

        public void nativeApplySpokenMan() {
            this.mService.get().nativeApplySpokenMan();
        }

        public void nativeSendAppHeartBeat(int isHaveNetWork) {
            this.mService.get().nativeSendAppHeartBeat(isHaveNetWork);
        }

        public void nativeAcceptAVCall(SurfaceView svRemote) {
            this.mService.get().nativeAcceptAVCall(svRemote);
        }

        public void nativeAcceptFriend(int mFriendId) {
            this.mService.get().nativeAcceptFriend(mFriendId);
        }

        public void nativeOnBrocastMemberAudioVideo(Object glSurface, int ulMemberID) {
            this.mService.get().nativeOnBrocastMemberAudioVideo(glSurface, ulMemberID);
        }

        public void addRenderer(SurfaceView svRemote) {
            this.mService.get().addRenderer(svRemote);
        }

        public void AcceptMsgRingAudioCall(int userId) {
            this.mService.get().AcceptMsgRingAudioCall(userId);
        }

        public void RejectMsgRingAudioCall(int userId) {
            this.mService.get().RejectMsgRingAudioCall(userId);
        }

        public void nativeRejectMsgRingAVCall(int userId) {
            this.mService.get().RejectMsgRingAVCall(userId);
        }

        /**
         * Looks the friend up over HTTP first, because the engine call needs the friend's device
         * user id as well as the user id.
         */
        public void StartAudioCall(final int friendId) {
            BaseApiClient.getUser(mApplication, String.valueOf(friendId), "", "", new ClientCallback() {

                @Override
                public void onSuccess(Object data) {
                    UserEntity user = (UserEntity) data;
                    if (user != null) {
                        // device_user_id is converted with StringUtils.toInt before being handed
                        // to the engine.
                        mService.get().StartAudioCall(friendId, StringUtils.toInt(user.data.device_user_id));
                    }
                }

                // On a failed or broken lookup no call is started and the caller is not told.
                @Override
                public void onFailure(String message) {

                }

                @Override
                public void onError(Exception e) {

                }
            });

        }

        /**
         * Lets the UI mark a call as in progress so the next makeCall builds an incoming-style
         * session.
         */
        public void setIsInCall(boolean isInCall) {
            this.mService.get().setIsInCall(isInCall);
        }

        /**
         * Builds a text message with a fixed sender name, marked as received and stamped with the
         * current time, and shows it as a notification.
         */
        public void updateNotification(String userID, String message) {
            IMMessage mIMMessage = new IMMessage();
            mIMMessage.setContent(message);
            mIMMessage.setFromSubJid(userID);
            mIMMessage.setUserName("牛来了");
            mIMMessage.setContentType(CONTENT_TYPE.TEXT);
            mIMMessage.setMessageType(MESSAGE_TYPE.RECEIVER);
            mIMMessage.setTime(System.currentTimeMillis());

            // The service's own notification manager shows it, with the outer service's
            // mApplication as context.
            this.mService.get().notificationManager.showNotificationForMessage(mIMMessage, mApplication);
        }

        /**
         * Does nothing; shown notifications are cleared only through setChatMessageCleanback or
         * onDestroy.
         */
        public void removeNotification() {
        }

        public void BrocastMemberAudio(int ulMemberID) {
            this.mService.get().BrocastMemberAudio(ulMemberID);
        }

        public void BrocastMemberVideo(int ulMemberID) {
            this.mService.get().BrocastMemberVideo(ulMemberID);
        }

        public void BrocastMemberAV(int ulMemberID) {
            this.mService.get().BrocastMemberAV(ulMemberID);
        }

        /**
         * Like StartAudioCall, it resolves the device user id over HTTP first; isInCallAccept and
         * isHasVideo pass through to the service's makeCall unchanged.
         */
        public void makeCall(final int UserID, final Boolean isInCallAccept, final Boolean isHasVideo) {
            BaseApiClient.getUser(mApplication, String.valueOf(UserID), "", "", new ClientCallback() {

                @Override
                public void onSuccess(Object data) {
                    UserEntity user = (UserEntity) data;
                    if (user != null) {
                        mService.get().makeCall(UserID, StringUtils.toInt(user.data.device_user_id), isInCallAccept,
                                isHasVideo);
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

        public void LocalAcceptAVCall(int userId) {
            this.mService.get().LocalAcceptAVCall(userId);
        }

        /**
         * Alias for RejectMsgRingAudioCall, with the call id treated as the peer's user id.
         */
        public void RejectAudioCall(int callId) {
            this.mService.get().RejectMsgRingAudioCall(callId);
        }

        /**
         * Alias for RejectMsgRingAVCall, with the call id treated as the peer's user id.
         */
        public void RejectVideoCall(int callId) {
            this.mService.get().RejectMsgRingAVCall(callId);
        }

        public void startRing() {
            this.mService.get().startRing();
        }

        public void stopRing() {
            this.mService.get().stopRing();
        }

        public Intent buildCallUiIntent(Context context, SipCallSession callInfo) {
            return this.mService.get().buildCallUiIntent(context, callInfo);
        }

        /**
         * The declared SameThreadException is never thrown by the code in this class.
         */
        public void setMicrophoneMute(boolean on) throws SameThreadException {
            this.mService.get().setMicrophoneMute(on);
        }

        public void setSpeakerphoneOn(boolean on) throws SameThreadException {
            this.mService.get().setSpeakerphoneOn(on);
        }

        /**
         * Installs the refresh listener and then cancels every notification the service's
         * notification manager has posted.
         */
        public void setChatMessageCleanback(ChatMessageRefreshCallback chatMessageRefreshCallback) {
            this.mService.get().setChatMessageCleanback(chatMessageRefreshCallback);
            if (notificationManager != null) {
                notificationManager.notificationManager.cancelAll();
            }
        }
    }

    /**
     * The setters below only store the listener; native callbacks read these fields when they
     * fire.
     */
    public void setCmdc2sCallback(Cmdc2sCallback mCmdc2sCallback) {
        this.mCmdc2sCallback = mCmdc2sCallback;
    }

    public void setAccpetAVCallback(AccpetAVCallback mAccpetAVCallback) {
        this.mAccpetAVCallback = mAccpetAVCallback;
    }

    public void setMemberCallback(MemberCallback mMemberCallback) {
        this.mMemberCallback = mMemberCallback;
    }

    public void setChatMessageCallback(ChatMessageCallback mChatMessageCallback) {
        this.mChatMessageCallback = mChatMessageCallback;
    }

    /**
     * Clearing the open-chat listener makes later messages go to the refresh listener or to a
     * saved notification.
     */
    public void removeChatMessageCallback() {
        this.mChatMessageCallback = null;
    }

    public void setChatMessageRefreshCallback(ChatMessageRefreshCallback mChatMessageRefreshCallback) {
        this.mChatMessageRefreshCallback = mChatMessageRefreshCallback;
    }

    /**
     * Writes the same field as setChatMessageRefreshCallback; the binder method of this name also
     * clears notifications.
     */
    public void setChatMessageCleanback(ChatMessageRefreshCallback mChatMessageRefreshCallback) {
        this.mChatMessageRefreshCallback = mChatMessageRefreshCallback;
    }

    public void removeChatMessageRefreshCallback() {
        this.mChatMessageRefreshCallback = null;
    }

    /**
     * Sends user id 0, group id 0 and empty text, which receivers can treat as a plain refresh
     * signal rather than a message.
     */
    public void sendChatMessageRefreshCallback() {
        if (this.mChatMessageRefreshCallback != null) {
            this.mChatMessageRefreshCallback.OnMessage(0, 0, "");
        }
    }

    public void setChatMeetMsCallback(ChatMeetMsCallback mChatMeetMsCallback) {
        this.mChatMeetMsCallback = mChatMeetMsCallback;
    }

    public void setOnHangupCallback(OnHangupCallback mOnHangupCallback) {
        this.mOnHangupCallback = mOnHangupCallback;
    }

    public void setOnRejectAVCallback(OnRejectAVCallback mOnRejectAVCallback) {
        this.mOnRejectAVCallback = mOnRejectAVCallback;
    }

    public void setOnJoinMeetCallback(OnJoinMeetCallback mOnJoinMeetCallback) {
        this.mOnJoinMeetCallback = mOnJoinMeetCallback;
    }

    /**
     * Writes the flag that updateCallInfoFromStack and buildCallUiIntent read.
     */
    public void setIsInCall(boolean isInCall) {
        this.isInCall = isInCall;
    }

    /**
     * The service's own login once the engine has connected: the member is the login user id.
     */
    @Override
    public void doLogin() {
        nativeLogin(mApplication.getLoginUid(), mApplication.getLoginPassword(), CommonValue.LOGIN_IP,
                mApplication.getVersionName(), "");
    }

    /**
     * Logging in happens through mCmdc2sCallback, so a client that replaced it after
     * DorbedorJniInit takes over the login; by default it is this service's doLogin.
     */
    @Override
    public void OnConnected() {
        Log.e("JNICallback", "OnConnected=====================================================");
        if (this.mCmdc2sCallback != null) {
            this.mCmdc2sCallback.doLogin();
        }
    }

    /**
     * These forwarders call mKJni without a null check, so they need DorbedorJniInit to have run
     * first.
     */
    public void LocalAcceptAVCall(int userId) {
        mKJni.nativeLocalAcceptAVCall(userId);
    }

    public void BrocastMemberAV(int ulMemberID) {
        mKJni.nativeBrocastMemberAV(ulMemberID);
    }

    public void BrocastMemberVideo(int ulMemberID) {
        mKJni.nativeBrocastMemberVideo(ulMemberID);
    }

    public void BrocastMemberAudio(int ulMemberID) {
        mKJni.nativeBrocastMemberAudio(ulMemberID);
    }

    public void StartAudioCall(int userId, int mDeviceUserId) {
        mKJni.nativeStartAudioCall(userId, mDeviceUserId);
    }

    public void addRenderer(SurfaceView svRemote) {
        mKJni.addRenderer(svRemote);
    }

    /**
     * Creates a new engine object on every call and resets mCmdc2sCallback to this service,
     * overwriting any callback set earlier.
     */
    public void DorbedorJniInit(Context mContext) {
        mKJni = new DorbedorJni(mContext, this);
        mCmdc2sCallback = this;
    }

    /**
     * Safe to call before init: with no engine it does nothing.
     */
    public void StopKJNI(Context mContext) {
        if (mKJni != null) {
            mKJni.StopKJNI(mContext);
        }
    }

    /**
     * Clears the shared login flag before acting on the error code.
     */
    @Override
    public void OnDisConnected(int nErrCode) {
        Log.e("JNICallback", "=======OnDisConnected=====================================================" + nErrCode);
        CommonValue.LOGIN_STATUS = false;
        // Code 1 sends a null name card to mCmdc2sCallback; with the default callback that lands
        // in the empty OnGetNameCardS.
        if (nErrCode == 1) {
            if (this.mCmdc2sCallback != null) {
                this.mCmdc2sCallback.OnGetNameCardS(null);
            }
        } else if (nErrCode == 2) {
            // Code 2 only raises the shared LOGIN_ANOTHER flag; any other code just leaves the
            // login flag cleared.
            CommonValue.LOGIN_ANOTHER = true;
        }
    }

    /**
     * Accepts every version string.
     */
    @Override
    public boolean OnGetVersion(String szVersion) {
        return true;
    }

    /**
     * Only error code 0 counts as success; any other code leaves the login flags as they were.
     */
    @Override
    public void OnMemberLogin(int usErrCode, int ulMemberID) {
        if (usErrCode == 0) {
            // Resets the heartbeat counter and marks the login as up, the same way OnAppHeartBeat
            // does.
            CommonValue.STEP_HEART_BEAT = 0;
            CommonValue.LOGIN_STATUS = true;
            // Tells the meeting listener with zero ids and a fixed text, so the meeting screen can
            // react to a reconnect.
            if (this.mChatMeetMsCallback != null) {
                this.mChatMeetMsCallback.OnMeetMessage(0, 0, "断线重连", "", "");
            }
        }
    }

    @Override
    public void OnGetNameCardS(UserInfo uInfo) {

    }

    /**
     * Passes the received card on through OnGetNameCardS of mCmdc2sCallback.
     */
    @Override
    public void OnGetNameCard(UserInfo u) {
        if (this.mCmdc2sCallback != null) {
            this.mCmdc2sCallback.OnGetNameCardS(u);
        }
        Log.e("JAVA_JNICallback", "======================登录成功==============================");
    }

    @Override
    public void OnGetMCU() {

    }

    @Override
    public void OnUpdateUserStatus(int ulUserID, int ucStatus) {

    }

    /**
     * The flag is set before the asynchronous lookup so the session built in makeCall counts as
     * incoming; failures reset it, but a null user on success leaves it set.
     */
    @Override
    public void OnAcceptAVCall(final int userId) {
        Log.e("JNICallback", "OnAcceptAVCall=====================================================");
        isInCall = true;
        BaseApiClient.getUser(mApplication, String.valueOf(userId), "", "", new ClientCallback() {

            @Override
            public void onSuccess(Object data) {
                UserEntity user = (UserEntity) data;
                if (user != null) {
                    // Accepted and with video: updateCallInfoFromStack gives it state 2 unless
                    // isInCall was cleared in the meantime.
                    makeCall(userId, StringUtils.toInt(user.data.device_user_id), true, true);
                }
            }

            @Override
            public void onFailure(String message) {
                // Resets the flag set above so a later outgoing call is not marked incoming.
                isInCall = false;
            }

            @Override
            public void onError(Exception e) {
                isInCall = false;
            }
        });

    }

    /**
     * Meeting messages go straight to the meeting listener with no lookup or notification.
     */
    @Override
    public void OnJniMeetMessage(int ulUserID, int ulTime, String message, String username, String userhead) {
        if (this.mChatMeetMsCallback != null) {
            this.mChatMeetMsCallback.OnMeetMessage(ulUserID, ulTime, message, username, userhead);
        }
    }

    /**
     * Messages arrive with a sender user id and a group id, where group 0 means a private message.
     */
    @Override
    public void OnJniMessage(final int ulUserID, final int ulGroupID, final String message) {
        // A user id of 0 is dropped without a lookup.
        if (ulUserID != 0) {
            System.out.println("==============OnJniMessage========:" + message);
            BaseApiClient.getUser(mApplication, String.valueOf(ulUserID), "", "", new ClientCallback() {

                @Override
                public void onSuccess(Object data) {
                    UserEntity user = (UserEntity) data;
                    if (user != null) {
                        // The open chat gets the message directly when it is private and the
                        // sender's guid equals the chat's guid, or when it is a group message and
                        // the chat's guid is the group id as text; for example group 7 matches a
                        // chat whose guid is "7".
                        if (mChatMessageCallback != null
                                && (mChatMessageCallback.GetGuid().equals(user.data.guid) && ulGroupID == 0 || (ulGroupID > 0 && mChatMessageCallback.GetGuid()
                                        .equals(String.valueOf(ulGroupID))))) {
                            mChatMessageCallback.OnMessage(ulUserID, ulGroupID, message);
                        } else if (mChatMessageRefreshCallback != null) {
                            // A refresh listener is told, and the message is also posted as
                            // MESSAGE_NOTICE, which notifies with isSave false.
                            mChatMessageRefreshCallback.OnMessage(ulUserID, ulGroupID, message);
                            // A new Message is built per post, so no Message object is reused
                            // while still queued.
                            Message msg = new Message();
                            msg.arg1 = ulUserID;
                            msg.arg2 = ulGroupID;
                            msg.what = MESSAGE_NOTICE;
                            msg.obj = message;
                            // kanHandler was created with no looper argument, so dealMessage runs
                            // on the thread that constructed the service, the main thread for a
                            // system-created Service.
                            kanHandler.sendMessage(msg);
                        } else {
                            System.out.println("==============OnJniMessage=====2===:");
                            // With no chat screen listening, the message is posted as MESSAGE,
                            // which notifies with isSave true.
                            Message msg = new Message();
                            msg.arg1 = ulUserID;
                            msg.arg2 = ulGroupID;
                            msg.what = MESSAGE;
                            msg.obj = message;
                            kanHandler.sendMessage(msg);
                        }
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
    }

    /**
     * A heartbeat reply marks the login as up and resets the counter, just as a successful member
     * login does.
     */
    @Override
    public void OnAppHeartBeat() {
        System.out.println("################################OnAppHeartBeat################################");
        CommonValue.STEP_HEART_BEAT = 0;
        CommonValue.LOGIN_STATUS = true;
    }

    /**
     * Member broadcast start and stop events go only to the member listener, if one is set.
     */
    @Override
    public void OnBrocastMemberAudioVideo(int ulMemberID) {
        if (this.mMemberCallback != null) {
            this.mMemberCallback.OnBrocastMemberAudioVideo(ulMemberID);
        }
    }

    @Override
    public void OnStopBrocast(int ulMemberID) {
        if (this.mMemberCallback != null) {
            this.mMemberCallback.OnStopBrocast(ulMemberID);
        }
    }

    /**
     * The join result is passed through unchanged to the join listener.
     */
    @Override
    public void OnJoinMeetingRoom(boolean retFlg) {
        if (this.mOnJoinMeetCallback != null) {
            this.mOnJoinMeetCallback.OnJoinMeetingRoom(retFlg);
        }
    }

    /** An incoming voice call rings: as OnAcceptAVCall, without video. */
    @Override
    public void OnRingMsgAudioCall(final int ulUserID) {
        isInCall = true;
        BaseApiClient.getUser(mApplication, String.valueOf(ulUserID), "", "", new ClientCallback() {

            @Override
            public void onSuccess(Object data) {
                UserEntity user = (UserEntity) data;
                if (user != null) {
                    // Audio only: video is off and isInCallAccept is true, so the session gets
                    // state 2 as an incoming call.
                    makeCall(ulUserID, StringUtils.toInt(user.data.device_user_id), true, false);
                }
            }

            @Override
            public void onFailure(String message) {
                isInCall = false;
            }

            @Override
            public void onError(Exception e) {
                isInCall = false;
            }
        });
    }

    /**
     * Starting a connection with the engine leads to OnConnected and then doLogin.
     */
    public boolean nativeConnect(String strRouterAddress, int usRouterPort, int nProxyType, String strProxyHost, int usProxyPort,
            String strUser, String strPassword) {
        return mKJni.nativeConnect(strRouterAddress, usRouterPort, nProxyType, strProxyHost, usProxyPort, strUser, strPassword);
    }

    public void nativeReleaseConnect() {
        mKJni.nativeReleaseConnect();
    }

    public void nativeLogin(String szUserID, String szPassword, String szDomain, String szVersion, String szRandom) {
        mKJni.nativeLogin(szUserID, szPassword, szDomain, szVersion, szRandom);
    }

    public String nativeGetVersion() {
        return mKJni.nativeGetVersion();
    }

    public void nativeEnterGroup(int mMeetid) {
        mKJni.nativeEnterGroup(mMeetid);
    }

    public void nativeExitGroup() {
        mKJni.nativeExitGroup();
    }

    public void nativeSendAVCall(int mFriendId, int mDeviceUserId, Object svRemote) {
        mKJni.nativeSendAVCall(mFriendId, mDeviceUserId, svRemote);
    }

    /**
     * The flag is cleared first; the peer gets a fixed end-of-chat text, and the same text goes
     * through OnJniMessage so the local chat or notification shows it as well.
     */
    public void nativeHangupAVCall(int mFriendId) {
        isInCall = false;
        mKJni.nativeHangupAVCall(mFriendId);
        // Sent as a private message, group 0, to the friend's user id.
        mKJni.nativeSendMessage(mFriendId, 0, "聊天已结束");
        // Because this runs through OnJniMessage, it costs a user lookup over HTTP before it
        // appears.
        OnJniMessage(mFriendId, 0, "聊天已结束");
    }

    public void nativeHangupAudioCall(int mFriendId) {
        isInCall = false;
        mKJni.nativeHangupAudioCall(mFriendId);
        mKJni.nativeSendMessage(mFriendId, 0, "聊天已结束");
        OnJniMessage(mFriendId, 0, "聊天已结束");
    }

    /**
     * The peer gets one fixed text while a different fixed text is routed locally through
     * OnJniMessage.
     */
    public void RejectMsgRingAVCall(int userId) {
        isInCall = false;
        mKJni.nativeRejectMsgRingAVCall(userId);
        mKJni.nativeSendMessage(userId, 0, "拒绝视频聊天");
        OnJniMessage(userId, 0, "取消视频聊天");

    }

    public void RejectMsgRingAudioCall(int userId) {
        isInCall = false;
        mKJni.nativeRejectMsgRingAudioCall(userId);
        mKJni.nativeSendMessage(userId, 0, "拒绝语音聊天");
        OnJniMessage(userId, 0, "取消语音聊天");
    }

    /**
     * Reject and hangup events from the engine all end the same way: the flag is cleared and both
     * the reject and hangup listeners are told.
     */
    @Override
    public void OnRejectAVCall(int ulUserID) {
        isInCall = false;
        // onCloseCallWindow fires both listeners whatever kind of event closed the call.
        onCloseCallWindow();

    }

    @Override
    public void OnRejectAudioCall(int ulUserID) {
        isInCall = false;
        onCloseCallWindow();
    }

    @Override
    public void OnHangupAVCall(int ulUserID) {
        System.out.println("==================KanjianService:OnHangupAVCall===============1");
        isInCall = false;
        onCloseCallWindow();
    }

    @Override
    public void OnHangupAudioCall(int ulUserID) {
        System.out.println("==================OnHangupAudioCall===============1");
        isInCall = false;
        onCloseCallWindow();
    }

    /**
     * Group id 0 sends a private message; a positive group id addresses that group.
     */
    public void nativeSendMessage(int userid, int groupid, String message) {
        mKJni.nativeSendMessage(userid, groupid, message);
    }

    public void nativeSendMeetMessage(int userid, String message, String username, String userhead) {
        mKJni.nativeSendMeetMessage(userid, message, username, userhead);
    }

    public void nativeAcceptAVCall(Object svRemote) {
        mKJni.nativeAcceptAVCall(svRemote);
    }

    public void nativeAcceptFriend(int mFriendId) {
        mKJni.nativeAcceptFriend(mFriendId);
    }

    public void nativeOnBrocastMemberAudioVideo(Object glSurface, int ulMemberID) {
        mKJni.nativeOnBrocastMemberAudioVideo(glSurface, ulMemberID);
    }

    public void AcceptMsgRingAudioCall(int userId) {
        mKJni.nativeAcceptMsgRingAudioCall(userId);
    }

    public void nativeMeetingApplyHost() {
        mKJni.nativeMeetingApplyHost();
    }

    public void nativeApplySpokenMan() {
        mKJni.nativeApplySpokenMan();
    }

    /**
     * Silently skipped when the engine is missing or no user name or password is stored, so it can
     * be posted before login.
     */
    public void nativeSendAppHeartBeat(int isHaveNetWork) {
        // The heartbeat carries the network flag, a fixed 0, the "_device" user name, the password
        // and LOGIN_IP, so the engine can log in again itself.
        if (mKJni != null && !StringUtils.isEmpty(mApplication.getLoginUserName()) && !StringUtils.isEmpty(mApplication.getLoginPassword())) {
            mKJni.nativeSendAppHeartBeat(isHaveNetWork, 0, mApplication.getLoginUserName() + "_device", mApplication.getLoginPassword(),
                    CommonValue.LOGIN_IP);
        }
    }

    /**
     * Holds the service weakly so queued messages do not keep a destroyed service alive.
     */
    private class WorkerHandler extends Handler {
        WeakReference<DorbedorService> sr;

        public WorkerHandler(Looper looper, DorbedorService dorbedorService) {
            super(looper);
            sr = new WeakReference<DorbedorService>(dorbedorService);
        }

        /**
         * Every message is bracketed by lockCpu and unlockCpu so the device stays awake while it
         * is handled.
         */
        @Override
        public void handleMessage(Message msg) {
            // Returns without locking if the service has already been collected.
            DorbedorService service = sr.get();
            if (service == null) {
                return;
            }
            service.lockCpu();
            switch (msg.what) {
                // msg.obj must be the SipCallSession posted by makeCall.
                case ON_CALL_STATE: {
                    Log.e("cc", "xxxxxxxxxxxxxxxxxxxxxxxx");
                    SipCallSession callInfo = (SipCallSession) msg.obj;
                    int callState = callInfo.getCallState();
                    System.out.println("==================ON_CALL_STATE===============2");
                    // Call states 1 to 5 open or refresh the call screen; 5 also stops ringing,
                    // and 6 stops ringing only when no other incoming call is still ringing.
                    switch (callState) {
                        case 1:
                        // States 1 and 2 come from updateCallInfoFromStack for outgoing and
                        // accepted incoming sessions.
                        case 2: {

                            service.launchCallHandler(callInfo);

                            break;
                        }
                        case 3:
                        case 4:
                        // State 5 is set for an incoming session whose isInCallAccept is false.
                        case 5: {

                            service.launchCallHandler(callInfo);
                            if (service.mediaManager != null) {
                                // Ringing is stopped after the screen is launched.
                                if (callState == 5) {
                                    service.mediaManager.stopRing();
                                }
                            }
                            if (callState == 5) {
                                if (callInfo.getCallStart() == 0) {
                                }
                            }
                            break;
                        }
                        // No break here, so control falls through to the empty default case.
                        case 6: {

                            // Ringing stops only when getRingingCall finds no other incoming
                            // session waiting.
                            if (service.mediaManager != null) {
                                if (service.getRingingCall() == null) {
                                    service.mediaManager.stopRing();
                                }
                            }
                            if (service.getActiveCallInProgress() == null) {
                            }
                        }

                        default: {
                            break;
                        }

                    }
                }
                    break;
                // Marks the network as down and tells the engine with a 0 heartbeat; no reconnect
                // is tried.
                case MSG_NO_NETWORK: {
                    // Must be set before any DoAutoLogin, which skips the reconnect unless this
                    // value is positive.
                    CommonValue.IS_HAVE_NETWORK = 0;
                    nativeSendAppHeartBeat(0);
                    break;
                }
                case MSG_NETWORK_CONNECTED: {
                    // The flag is raised before DoAutoLogin so its network check passes.
                    CommonValue.IS_HAVE_NETWORK = 1;
                    nativeSendAppHeartBeat(1);
                    // Reconnects only if the login is not already up, so a connected burst does
                    // not log in twice.
                    DoAutoLogin();
                    break;
                }
                // Asks the engine to run its logout handling.
                case DORBEDOR_PROCESSLOGOUT: {
                    System.out.println("===============KANJIAN_RECONNECTED============1");
                    service.nativeProcessLogout();
                    break;
                }
            }
            // Not reached if a case above throws, in which case the hold taken by lockCpu stays.
            service.unlockCpu();
        }
    }

    /**
     * Codes for kanHandler: MESSAGE notifies and saves, MESSAGE_NOTICE notifies without saving.
     */
    protected static final int MESSAGE = 0x333;
    protected static final int MESSAGE_NOTICE = 0x444;
    /**
     * Bound to the looper of the constructing thread, so dealMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    Handler kanHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // AVCALL and AUDIOCALL are matched but ignored.
            if (msg.what == AVCALL) {
            } else if (msg.what == AUDIOCALL) {
            } else if (msg.what == MESSAGE) {
                // arg1 carries the sender id, arg2 the group id, and obj the message text.
                dealMessage(msg.arg1, msg.arg2, true, msg.obj.toString());
            } else if (msg.what == MESSAGE_NOTICE) {
                dealMessage(msg.arg1, msg.arg2, false, msg.obj.toString());
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Both listeners get a single notice when they are set, whether the call was rejected or hung
     * up.
     */
    private void onCloseCallWindow() {
        if (mOnRejectAVCallback != null) {
            this.mOnRejectAVCallback.OnRejectAVCall();
        }
        if (mOnHangupCallback != null) {
            this.mOnHangupCallback.OnHangupAVCall();
        }
    }

    /**
     * Starts true; makeCall overwrites it and updateCallInfoFromStack and buildCallUiIntent read
     * it.
     */
    private Boolean isInCallAccept = true;

    /**
     * Builds or updates the session for callId and queues it for the worker, which launches the
     * call screen; the CPU lock covers only building and posting.
     */
    public void makeCall(int callId, int callDeviceId, Boolean isInCallAccept, Boolean isHasVideo) {
        lockCpu();
        // Stored before the session is built because updateCallInfoFromStack reads the field
        // rather than a parameter.
        this.isInCallAccept = isInCallAccept;
        Log.e("sss", "==================makeCall===============1");
        try {
            // callId is the peer's user id, so one peer maps to one session entry.
            SipCallSession callInfo = updateCallInfoFromStack(callId, callDeviceId, isHasVideo);
            int callState = callInfo.getCallState();
            System.out.println("==================makeCall===============1");
            // updateCallInfoFromStack sets only states 1, 2 or 5, so this branch is not taken for
            // sessions built here.
            if (callState == 6) {
                if (mediaManager != null) {
                    if (getRingingCall() == null) {
                        mediaManager.stopRingAndUnfocus();
                        mediaManager.resetSettings();
                    }
                }
                Log.e("sss", "==================makeCall===============2");
                System.out.println("==================makeCall===============2");
            } else {
                System.out.println("==================makeCall===============3");
                Log.e("sss", "==================makeCall===============3");
            }
            Log.e("sss", "==================makeCall===============4");
            System.out.println("==================makeCall===============4");
            // Posting rather than calling keeps activity launches and ringing changes on the
            // worker thread, in order.
            Message msg = msgHandler.obtainMessage(ON_CALL_STATE, callInfo);
            msgHandler.sendMessage(msg);
        } catch (SameThreadException e) {
        } finally {
            // In finally so the lock is released even when building the session throws.
            unlockCpu();
        }
    }

    /**
     * Reuses the stored session for callId or creates one, then sets id, device and video; the
     * state comes from isInCall and isInCallAccept.
     */
    private SipCallSession updateCallInfoFromStack(Integer callId, Integer callDeviceId, Boolean isHasVideo) throws SameThreadException {
        SipCallSession callInfo;
        synchronized (callsList) {
            callInfo = callsList.get(callId);
            // A new session is set up here and stored under callId further down.
            if (callInfo == null) {
                callInfo = new SipCallSession();
                callInfo.setCallId(callId);
                callInfo.setCallDeviceId(callDeviceId);
            }
        }
        // The id and device are set again so an existing session picks up the latest device id.
        callInfo.setCallId(callId);
        callInfo.setCallDeviceId(callDeviceId);
        callInfo.setMediaHasVideo(isHasVideo);
        // For example, incoming and accepted gives state 2, incoming but not accepted gives 5, and
        // outgoing (isInCall false) gives 1.
        if (isInCall) {
            callInfo.setCallState(2);
            if (!isInCallAccept) {
                callInfo.setCallState(5);
            }
        } else {
            callInfo.setCallState(1);
        }
        // The incoming flag follows isInCall, so getRingingCall can see this session.
        callInfo.setIncoming(isInCall);
        // The list lock is held only for the lookup and the store; the session is changed in
        // between without it.
        synchronized (callsList) {
            callsList.put(callId, callInfo);
        }
        return callInfo;
    }

    /**
     * Returns a session that is active, not yet confirmed and incoming, or null when there is
     * none. The sessions are scanned while callsList is locked.
     */
    public SipCallSession getRingingCall() {
        SipCallSession callInfo;
        synchronized (callsList) {
            // SparseArray keeps keys in ascending order, so the lowest call id that matches is
            // returned.
            for (int i = 0; i < callsList.size(); i++) {
                callInfo = callsList.valueAt(i);
                if (callInfo != null) {
                    if (callInfo.isActive() && callInfo.isBeforeConfirmed() && callInfo.isIncoming()) {
                        return callInfo;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Keyed by peer user id; every read and write locks on the array itself.
     */
    private SparseArray<SipCallSession> callsList = new SparseArray<SipCallSession>();

    /**
     * Returns null for an unknown id rather than throwing.
     */
    public SipCallSession getCallInfo(Integer callId) {
        SipCallSession callInfo;
        synchronized (callsList) {
            callInfo = callsList.get(callId, null);
        }
        return callInfo;
    }

    /**
     * Returns true only for an active network that is connected and in state CONNECTED; a missing
     * connectivity service gives false.
     */
    public boolean netWorkStatus() {
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (networkinfo == null || !networkinfo.isConnected()) {
                return false;
            }

            if (networkinfo.getState() == State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls the engine directly and needs mKJni to be set.
     */
    public void nativeProcessLogout() {
        mKJni.nativeProcessLogout();
    }

    /**
     * Builds a received IMMessage for the sender, and for a group also its name and avatar, then
     * shows a notification; isSave is copied onto the message for the notification code.
     */
    protected void dealMessage(final int fromUserId, final int fromGroupId, final boolean isSave, final String message) {
        // Group messages need two lookups, group then user; private messages need only the user.
        if (fromGroupId > 0) {
            // Lookup failures and errors are dropped, so no notification is shown.
            BaseApiClient.getgroupinfo(mApplication, String.valueOf(fromGroupId), new ClientCallback() {

                @Override
                public void onSuccess(Object data) {
                    GroupEntityOne d = (GroupEntityOne) data;
                    final GroupInfo mGroupInfo = d.data;
                    BaseApiClient.getUser(mApplication, String.valueOf(fromUserId), "", "", new ClientCallback() {

                        @Override
                        public void onSuccess(Object data) {
                            UserEntity user = (UserEntity) data;
                            // This branch checks user.data, while the private branch below checks
                            // user instead.
                            if (user.data != null) {
                                final IMMessage mIMMessage = new IMMessage();
                                mIMMessage.setContent(message);
                                String mFromUserId = String.valueOf(fromUserId);
                                // A sender whose device_from is positive is shown under
                                // device_user_id instead of the raw user id.
                                if (StringUtils.toInt(user.data.device_from) > 0) {
                                    mFromUserId = user.data.device_user_id;
                                }
                                mIMMessage.setFromSubJid(mFromUserId);
                                mIMMessage.setAvatar(user.data.user_head);
                                // The real name is preferred; an empty one falls back to the user
                                // name.
                                if (!StringUtils.isEmpty(user.data.realname)) {
                                    mIMMessage.setUserName(user.data.realname);
                                } else {
                                    mIMMessage.setUserName(user.data.user_name);
                                }
                                mIMMessage.setMessageType(MESSAGE_TYPE.RECEIVER);
                                mIMMessage.setTime(System.currentTimeMillis());
                                // For group messages the guid is the group id as text, matching
                                // the check in OnJniMessage.
                                mIMMessage.setGuid(String.valueOf(fromGroupId));
                                mIMMessage.isSave = isSave;
                                mIMMessage.setGroupName(mGroupInfo.groupname);
                                mIMMessage.setGroupAvatar(mGroupInfo.img);
                                // Markers are tested in this order, image, voice, then GIF, and
                                // the first match sets the type; anything else is plain text.
                                if (message.indexOf(CommonValue.HEAD_IM_IMG) != -1) {
                                    mIMMessage.setContentType(CONTENT_TYPE.IMAGE);
                                    // Every marker occurrence becomes the upload base URL; for a
                                    // marker followed by "a/b/c.jpg" the local path is
                                    // FILE_SAVEPATH plus "c.jpg".
                                    String fileUrl = message.replace(CommonValue.HEAD_IM_IMG, CommonValue.UPLOAD_URL_FILE);
                                    final String targetPath = CommonValue.FILE_SAVEPATH
                                            + fileUrl.substring(fileUrl.lastIndexOf("/") + 1);

                                    // The notification waits for the download and then shows the
                                    // local file path as its content.
                                    QYRestClient.downloadFile(fileUrl, targetPath, new RequestCallBack() {
                                        @Override
                                        public void onSuccess(ResponseInfo responseInfo) {
                                            mIMMessage.setContent(targetPath);
                                            // Runs only after a successful download; a failed
                                            // download shows nothing.
                                            notificationManager.showNotificationForMessage(mIMMessage, mApplication);
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                        }
                                    });
                                } else if (message.indexOf(CommonValue.HEAD_IM_VOICE) != -1) {
                                    mIMMessage.setContentType(CONTENT_TYPE.VOICE);
                                    String fileUrl = message.replace(CommonValue.HEAD_IM_VOICE, CommonValue.UPLOAD_URL_FILE);
                                    final String targetPath = CommonValue.FILE_CHAT_CONTENT
                                            + fileUrl.substring(fileUrl.lastIndexOf("/") + 1);

                                    QYRestClient.downloadFile(fileUrl, targetPath, new RequestCallBack() {
                                        @Override
                                        public void onSuccess(ResponseInfo responseInfo) {
                                            mIMMessage.setContent(targetPath);
                                            notificationManager.showNotificationForMessage(mIMMessage, mApplication);
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                        }
                                    });

                                } else if (message.indexOf(CommonValue.HEAD_IM_GIF) != -1) {
                                    // GIF messages need no download: the marker is stripped and
                                    // the rest becomes the content.
                                    mIMMessage.setContentType(CONTENT_TYPE.GIVING);
                                    String url = message.replace(CommonValue.HEAD_IM_GIF, "");
                                    mIMMessage.setContent(url);
                                    notificationManager.showNotificationForMessage(mIMMessage, mApplication);
                                } else {
                                    // Plain text is shown at once with the raw message as content.
                                    mIMMessage.setContentType(CONTENT_TYPE.TEXT);
                                    notificationManager.showNotificationForMessage(mIMMessage, mApplication);
                                }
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
                public void onFailure(String message) {

                }

                @Override
                public void onError(Exception e) {

                }
            });
        } else {
            // Private path: a single user lookup, with the guid taken from the user record.
            BaseApiClient.getUser(mApplication, String.valueOf(fromUserId), "", "", new ClientCallback() {

                @Override
                public void onSuccess(Object data) {
                    UserEntity user = (UserEntity) data;
                    // Checks user but not user.data, which the fields below read.
                    if (user != null) {
                        System.out.println("==============OnJniMessage=====3===:" + message);
                        final IMMessage mIMMessage = new IMMessage();
                        mIMMessage.setContent(message);
                        // The sender id is always the raw user id here, unlike the group path's
                        // device_from substitution.
                        mIMMessage.setFromSubJid(String.valueOf(fromUserId));
                        // The avatar is set only when the lookup returned a non-empty one.
                        if (!StringUtils.isEmpty(user.data.user_head)) {
                            mIMMessage.setAvatar(user.data.user_head);
                        }
                        if (!StringUtils.isEmpty(user.data.realname)) {
                            mIMMessage.setUserName(user.data.realname);
                        } else {
                            mIMMessage.setUserName(user.data.user_name);
                        }
                        mIMMessage.setMessageType(MESSAGE_TYPE.RECEIVER);
                        mIMMessage.setTime(System.currentTimeMillis());
                        // The sender's guid identifies the private chat, the same value
                        // OnJniMessage compares with the open chat.
                        mIMMessage.setGuid(user.data.guid);
                        mIMMessage.isSave = isSave;
                        // Same marker order and download handling as the group path, but voice and
                        // image files are stored per chat, keyed by the sender guid.
                        if (message.indexOf(CommonValue.HEAD_IM_IMG) != -1) {
                            mIMMessage.setContentType(CONTENT_TYPE.IMAGE);
                            String fileUrl = message.replace(CommonValue.HEAD_IM_IMG, CommonValue.UPLOAD_URL_FILE);
                            final String targetPath = CommonValue.FILE_SAVEPATH + fileUrl.substring(fileUrl.lastIndexOf("/") + 1);

                            QYRestClient.downloadFile(fileUrl, targetPath, new RequestCallBack() {
                                @Override
                                public void onSuccess(ResponseInfo responseInfo) {
                                    mIMMessage.setContent(targetPath);
                                    notificationManager.showNotificationForMessage(mIMMessage, mApplication);
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                }
                            });
                        } else if (message.indexOf(CommonValue.HEAD_IM_VOICE) != -1) {
                            mIMMessage.setContentType(CONTENT_TYPE.VOICE);
                            String fileUrl = message.replace(CommonValue.HEAD_IM_VOICE, CommonValue.UPLOAD_URL_FILE);
                            final String targetPath = CommonValue.FILE_CHAT_CONTENT
                                    + fileUrl.substring(fileUrl.lastIndexOf("/") + 1);

                            QYRestClient.downloadFile(fileUrl, targetPath, new RequestCallBack() {
                                @Override
                                public void onSuccess(ResponseInfo responseInfo) {
                                    mIMMessage.setContent(targetPath);
                                    notificationManager.showNotificationForMessage(mIMMessage, mApplication);
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                }
                            });

                        } else if (message.indexOf(CommonValue.HEAD_IM_GIF) != -1) {
                            mIMMessage.setContentType(CONTENT_TYPE.GIVING);
                            String url = message.replace(CommonValue.HEAD_IM_GIF, "");
                            mIMMessage.setContent(url);
                            notificationManager.showNotificationForMessage(mIMMessage, mApplication);
                        } else {
                            mIMMessage.setContentType(CONTENT_TYPE.TEXT);
                            notificationManager.showNotificationForMessage(mIMMessage, mApplication);
                        }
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
    }

    /**
     * Returns the first active session in ascending call-id order, or null.
     */
    public SipCallSession getActiveCallInProgress() {
        SipCallSession callInfo;
        synchronized (callsList) {
            for (int i = 0; i < callsList.size(); i++) {
                callInfo = callsList.valueAt(i);
                if (callInfo != null) {
                    if (callInfo.isActive()) {
                        return callInfo;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Synchronized on the service, so two launches cannot overlap.
     */
    private synchronized void launchCallHandler(SipCallSession currentCallInfo2) {
        Intent callHandlerIntent = buildCallUiIntent(this, currentCallInfo2);
        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK, which
        // buildCallUiIntent sets.
        this.startActivity(callHandlerIntent);
    }

    /**
     * Chooses the answer screen only for an incoming accepted call; every other case uses the
     * in-call screen.
     */
    public Intent buildCallUiIntent(Context ctxt, SipCallSession callInfo) {
        // The copy constructor builds the object sent in the intent, so the stored session is not
        // the one handed out.
        SipCallSession toSendInfo = new SipCallSession(callInfo);
        Intent intent;
        // For example OnRingMsgAudioCall followed by makeCall with true gives the answer action,
        // while an outgoing call with isInCall false gives the in-call action.
        if (isInCall && isInCallAccept) {
            intent = new Intent("com.dorbedor.stock.phone.action.InCallAnswer");
        } else {
            intent = new Intent("com.dorbedor.stock.phone.action.INCALL");
        }
        // The receiving activity reads the session from the "call_info" extra.
        intent.putExtra("call_info", toSendInfo);
        // SINGLE_TOP sends the intent to an existing call screen already on top instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Base for tasks that may throw SameThreadException; run swallows it so the executor thread
     * keeps going.
     */
    public abstract static class KanRunnable implements Runnable {

        @Override
        public void run() {
            try {
                doRun();
            } catch (SameThreadException e) {
            }
        }

        protected abstract void doRun() throws SameThreadException;

    };

    /**
     * Inner non-static class, so each instance is tied to a service object.
     */
    public class SameThreadException extends Exception {
        private static final long serialVersionUID = -905639124232613768L;

        public SameThreadException() {
            super("Should be launched from a single worker thread");
        }
    }

    /**
     * Local accept events go to the accept listener only, if one is set.
     */
    @Override
    public void OnLocalAcceptAVCall(int userId) {
        System.out.println("=====================OnLocalAcceptAVCall===============kanjianservice");
        if (this.mAccpetAVCallback != null) {
            System.out.println("=====================OnLocalAcceptAVCall===============kanjianservice===2");
            this.mAccpetAVCallback.OnLocalAcceptAVCall(userId);
        }
    }

    @Override
    public void OnLocalAcceptAudioCall(int userId) {
        System.out.println("=====================OnLocalAcceptAudioCall===============kanjianservice");
        if (this.mAccpetAVCallback != null) {
            System.out.println("=====================OnLocalAcceptAudioCall===============kanjianservice===2");
            this.mAccpetAVCallback.OnLocalAcceptAudioCall(userId);
        }
    }

    /**
     * Lazily starts one shared executor thread; not synchronized, so the first executor should be
     * created from one thread.
     */
    private static Looper createLooper() {
        if (executorThread == null) {
            executorThread = new HandlerThread("SipService.Executor");
            executorThread.start();

        }
        return executorThread.getLooper();
    }

    /**
     * Runs Runnables one after another on the shared executor thread, holding kanWakeLock per
     * task.
     */
    public static class KanServiceExecutor extends Handler {

        WeakReference<DorbedorService> handlerService;

        KanServiceExecutor(DorbedorService s) {
            super(createLooper());
            handlerService = new WeakReference<DorbedorService>(s);
        }

        /**
         * The wake lock is taken before posting so the device cannot sleep between queueing and
         * running the task.
         */
        public void execute(Runnable task) {
            DorbedorService s = handlerService.get();
            if (s != null) {
                s.kanWakeLock.acquire(task);
            }
            // The message code is unused; handleMessage dispatches on msg.obj being a Runnable.
            Message.obtain(this, 0 /* don't care */, task).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof Runnable) {
                executeInternal((Runnable) msg.obj);
            }
        }

        /**
         * Any Throwable from the task is swallowed so one failure does not stop the queue.
         */
        private void executeInternal(Runnable task) {
            try {
                task.run();
            } catch (Throwable t) {
            } finally {
                // The release is in finally so each acquire in execute gets its release even when
                // the task throws.
                DorbedorService s = handlerService.get();
                if (s != null) {
                    s.kanWakeLock.release(task);
                }
            }
        }
    }

    /**
     * Lazily created, then one executor per service object.
     */
    public KanServiceExecutor getExecutor() {
        if (mExecutor == null) {
            mExecutor = new KanServiceExecutor(this);
        }
        return mExecutor;
    }

    /**
     * The device-state receiver is registered once; the network and headset receivers are
     * registered again on every call.
     */
    private void registerBroadcasts() {
        if (deviceStateReceiver == null) {
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            intentfilter.addAction("vpn.connectivity");
            // The receiver field is typed DynamicReceiver4, so the variant chosen by the
            // compatibility check must extend it.
            if (Compatibility.isCompatible(5)) {
                deviceStateReceiver = new DynamicReceiver5(this);
            } else {
                deviceStateReceiver = new DynamicReceiver4(this);
            }
            // Monitoring starts only after registration so no broadcast is missed between the two.
            registerReceiver(deviceStateReceiver, intentfilter);
            deviceStateReceiver.startMonitoring();
        }
        // No null check here, so a second call leaves the first receiver registered.
        mNetworkBroadcastReceiver = new NativeNetworkBroadcastReceiver();
        IntentFilter netIntentFilter = new IntentFilter();
        netIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetworkBroadcastReceiver, netIntentFilter);
        IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // The headset receiver updates the speaker at once on each plug or unplug.
        headsetListener = new BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, android.content.Intent intent) {
                if (intent.getAction().compareTo(Intent.ACTION_HEADSET_PLUG) == 0) {
                    // A state extra of 1 means plugged in; a missing extra defaults to 0,
                    // unplugged.
                    headsetPluggedIn = intent.getIntExtra("state", 0) == 1;
                    updateAudioOutput();
                }
            }
        };
        this.registerReceiver(headsetListener, receiverFilter);
    }

    /**
     * Undoes registerBroadcasts; the field is cleared only when unregistering succeeds.
     */
    private void unregisterBroadcasts() {
        if (deviceStateReceiver != null) {
            // An IllegalArgumentException from an unregistered receiver is swallowed so the
            // remaining receivers are still removed.
            try {
                deviceStateReceiver.stopMonitoring();
                unregisterReceiver(deviceStateReceiver);
                deviceStateReceiver = null;
            } catch (IllegalArgumentException e) {
            }
        }
        // Unregistered without a check; this needs registerBroadcasts to have run.
        unregisterReceiver(mNetworkBroadcastReceiver);
        if (headsetListener != null) {
            unregisterReceiver(headsetListener);
            headsetListener = null;
        }
    }

    /**
     * Both audio setters do nothing after onDestroy, because mediaManager is null then.
     */
    public void setMicrophoneMute(boolean on) throws SameThreadException {
        if (mediaManager != null) {
            mediaManager.setMicrophoneMute(on);
        }
    }

    public void setSpeakerphoneOn(boolean on) throws SameThreadException {
        if (mediaManager != null) {
            mediaManager.setSpeakerphoneOn(on);
        }

    }

    /**
     * Plays the system ringtone type through the media manager.
     */
    public void startRing() {
        if (mediaManager != null) {
            mediaManager.PlayRingTone(this, RingtoneManager.TYPE_RINGTONE);
        }
    }

    /**
     * Stops only what PlayRingTone started; the worker's stopRing path uses the media manager's
     * other ring control.
     */
    public void stopRing() {
        if (mediaManager != null) {
            mediaManager.StopRingTone();
        }
    }

    /**
     * speakerEnabled is never reassigned in this class, so in practice the headset state alone
     * decides.
     */
    private void updateAudioOutput() {
        System.out.println("========================updateAudioOutput========");
        // The speaker is on only when no headset is plugged in and speakerEnabled is true. With a
        // headset plugged in, the speaker is turned off whatever speakerEnabled says.
        boolean speakerOn = !headsetPluggedIn && speakerEnabled;
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(speakerOn);
    }

    /**
     * Reports the network type to the four tab screens and schedules a delayed network message for
     * the worker thread.
     */
    public class NativeNetworkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored, though only this one is registered.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Wi-Fi is checked first, so with both up the code reports Wi-Fi.
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null) {
                    wifiState = wifiInfo.getState();
                }
                // The mobile info is fetched twice, once for the null check and once to read its
                // state.
                if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                    mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                }
                if (wifiState != null && State.CONNECTED == wifiState) {
                    System.out.println("================网络 Wifi 网络连接成功！...========================");
                    // Removing the pending message before posting again collapses a burst of
                    // broadcasts into one heartbeat, sent 500 ms after the last broadcast.
                    // A no-network broadcast cancels a pending connected message; a connected
                    // broadcast does not cancel a pending no-network message, so both can run, in
                    // the order of their delays.
                    msgHandler.removeMessages(MSG_NETWORK_CONNECTED);
                    msgHandler.sendEmptyMessageDelayed(MSG_NETWORK_CONNECTED, 500L);
                    // Network codes: 1 Wi-Fi, 2 mobile, 3 none; they are stored in the shared
                    // CommonValue.network and pushed to each tab.
                    CommonValue.network = 1;
                    // Each tab screen is told through a static method, so screens that are not
                    // open still get the value.
                    TabHomePageActivity.setNetWorkVisibleView(CommonValue.network);
                    TabEduActivity.setNetWorkVisibleView(CommonValue.network);
                    TabAcademeActivity.setNetWorkVisibleView(CommonValue.network);
                    TabStockActivity.setNetWorkVisibleView(CommonValue.network);

                } else if (mobileState != null && State.CONNECTED == mobileState) {
                    System.out.println("================网络 手机 网络连接成功！...========================");
                    msgHandler.removeMessages(MSG_NETWORK_CONNECTED);
                    msgHandler.sendEmptyMessageDelayed(MSG_NETWORK_CONNECTED, 500L);
                    // Mobile uses the same 500 ms connected message as Wi-Fi.
                    CommonValue.network = 2;
                    TabHomePageActivity.setNetWorkVisibleView(CommonValue.network);
                    TabEduActivity.setNetWorkVisibleView(CommonValue.network);
                    TabAcademeActivity.setNetWorkVisibleView(CommonValue.network);
                    TabStockActivity.setNetWorkVisibleView(CommonValue.network);
                } else {
                    System.out.println("================网络: 没有任何网络...========================");
                    // Both pending kinds are cleared, so only the newest no-network message stays
                    // queued.
                    msgHandler.removeMessages(MSG_NO_NETWORK);
                    msgHandler.removeMessages(MSG_NETWORK_CONNECTED);
                    // The 400 ms delay is shorter than the 500 ms connected delay, so a no-network
                    // message queued just after a connected one runs first.
                    msgHandler.sendEmptyMessageDelayed(MSG_NO_NETWORK, 400L);
                    CommonValue.network = 3;
                    TabHomePageActivity.setNetWorkVisibleView(CommonValue.network);
                    TabEduActivity.setNetWorkVisibleView(CommonValue.network);
                    TabAcademeActivity.setNetWorkVisibleView(CommonValue.network);
                    TabStockActivity.setNetWorkVisibleView(CommonValue.network);
                }
            }
        }
    }
}
