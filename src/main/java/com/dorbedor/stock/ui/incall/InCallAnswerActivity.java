/*
 * Shows the incoming-call screen: it wakes and unlocks the device, reads the ringing call's
 * SipCallSession from the launching intent, and registers itself as the service binder's hang-up
 * callback. While the ring plays, it asks the server for the caller's avatar and real name and
 * fills them in when the reply arrives. Accepting answers with the call's own media type.
 * Rejecting uses the audio or video reject method and clears the callback. Both buttons then stop
 * the ring and close the screen, and so does a hang-up reported by the service.
 */
package com.dorbedor.stock.ui.incall;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.SipCallSession;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.service.DorbedorService;
import com.dorbedor.util.OnHangupCallback;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;

public class InCallAnswerActivity extends BaseActivity implements
		View.OnClickListener, OnHangupCallback {
	private static final String THIS_FILE = "============InCallAnswerControls========";
	private DorbedorService.KanBinder mKanService;
	private SipCallSession initialSession;
	private ImageButton mTakeCall, mRejectCall;
	private TextView incall_tv_realname;
	private ImageView incall_iv_avatar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_FILE, "Create in call_answer");
		setContentView(R.layout.in_call_answer);
		mApplication.wakeUpAndUnlock(mApplication);
		// initViews and onClick read this session without checks, so the launching intent must
		// carry a "call_info" extra.
		initialSession = getIntent().getParcelableExtra("call_info");

		if (mApplication.getKanBinder() != null) {
			mKanService = mApplication.getKanBinder();
		}
		// Without a binder no callback is registered, so a remote hang-up will not close this
		// screen.
		if (mKanService != null) {
			mKanService.setOnHangupCallback(this);
		}
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mTakeCall = (ImageButton) findViewById(R.id.TAKE_CALL);
		mTakeCall.setOnClickListener(this);
		mRejectCall = (ImageButton) findViewById(R.id.REJECT_CALL);
		mRejectCall.setOnClickListener(this);
		if (mApplication.getKanBinder() != null) {
			mApplication.getKanBinder().startRing();
		}
		incall_iv_avatar = (ImageView) findViewById(R.id.incall_iv_avatar);
		incall_tv_realname = (TextView) findViewById(R.id.incall_tv_realname);

		// The call id, as a string, is the first argument to getUserSetting, and the other two
		// arguments are empty.
		int mInCallId = initialSession.getCallId();
		// The accept button's image shows whether answering starts a video or an audio call.
		if (initialSession.mediaHasVideo()) {
			mTakeCall.setImageResource(R.drawable.btn_jieting2);
		} else {
			mTakeCall.setImageResource(R.drawable.btn_jieting1);
		}
		BaseApiClient.getUserSetting(mApplication, 
				String.valueOf(mInCallId), "", "", new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				UserEntity entity = (UserEntity) data;
				// Only status 1 updates the views; any other status, failure or error keeps the
				// layout's default avatar and name.
				switch (entity.status) {
				case 1:
					// user_head is appended to BASE_URL, so the server returns a path relative to
					// it.
					if (!StringUtils.isEmpty(entity.data.user_head)){
						UIHelper.showLoadImage(incall_iv_avatar, CommonValue.BASE_URL
								+ entity.data.user_head, "");
					}
					incall_tv_realname.setText(entity.data.realname);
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
	protected void initEvents() {
		AudioManager audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		// The speaker is switched on while the ringing screen is open, and nothing in this
		// activity switches it off.
		audioManager.setSpeakerphoneOn(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.TAKE_CALL) {
			// The video flag comes from the session, so a video call is answered as video and an
			// audio call as audio.
			mApplication.getKanBinder().makeCall(initialSession.getCallId(),
					false, initialSession.mediaHasVideo());
		} else if (v.getId() == R.id.REJECT_CALL) {
			if (initialSession.mediaHasVideo()) {
				mApplication.getKanBinder().RejectVideoCall(
						initialSession.getCallId());
			} else {
				mApplication.getKanBinder().RejectAudioCall(
						initialSession.getCallId());
			}
			// A rejected call opens no call screen, so nothing else takes the hang-up callback.
			mApplication.getKanBinder().setOnHangupCallback(null);
		}
		// Reached after either button, so the ring stops whichever choice is made.
		mApplication.getKanBinder().stopRing();
		finish();
	}

	@Override
	public void OnHangupAVCall() {
		mApplication.getKanBinder().stopRing();
		finish();
	}

}
