/*
 * Provides a custom RelativeLayout of in-call controls that inflates in_call_controls and turns
 * button clicks into numeric action codes. Each code goes, together with the current
 * SipCallSession, to an optional IOnCallActionTrigger listener. The control keeps the last call
 * and media state passed in, and it hides itself when the call is cleared. The close-video button
 * is wired up in the constructor, and it sends action 1.
 */
package com.dorbedor.stock.ui.incall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dorbedor.stock.MediaState;
import com.dorbedor.stock.R;
import com.dorbedor.stock.SipCallSession;

public class InCallControls extends RelativeLayout implements
		android.view.View.OnClickListener {

	// ===========================================================
	// Constants
	// ===========================================================
	private static final String THIS_FILE = "InCallControls";

	// ===========================================================
	// Fields
	// ===========================================================

	private Boolean ifCall = false;
	/**
	 * May be null, and dispatchTriggerEvent then drops every action.
	 */
	IOnCallActionTrigger onTriggerListener;

	private boolean callOngoing = false;

	private ImageButton mCloseCall;
	private RelativeLayout call_controls;
	/**
	 * Kept so that setEnabledMediaButtons can reapply the last state it received.
	 */
	private MediaState lastMediaState;
	private SipCallSession currentCall;
	private SurfaceView svLocal;

	// ===========================================================
	// Constructors
	// ===========================================================

	@SuppressLint("InflateParams")
	public InCallControls(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		System.out.println("=============InCallControls===================");

		// MATCH_PARENT makes the inflated layout fill this control.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		// Inflating with a null root drops the XML root's layout params, which is why addView
		// passes explicit ones.
		View mLayout = mLayoutInflater.inflate(R.layout.in_call_controls, null);

		this.addView(mLayout, layoutParams);
		mCloseCall = (ImageButton) mLayout.findViewById(R.id.closevideo);
		// Called on this after addView, so the search runs through the inflated child tree.
		call_controls = (RelativeLayout) findViewById(R.id.call_controls);

		mCloseCall.setOnClickListener(this);

	}

	public InCallControls(Context context) {
		// Chains to the three-argument constructor with null attributes and defStyle 0.
		this(context, null);
	}

	public InCallControls(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// A control inflated from XML starts in the not-in-call state.
		setEnabledMediaButtons(false);
	}

	public void setEnabledMediaButtons(boolean isInCall) {
		callOngoing = isInCall;
		// Reapplies the stored media state, which may still be null.
		setMediaState(lastMediaState);
	}

	public void setCallState(SipCallSession callInfo) {
		currentCall = callInfo;

		if (currentCall == null) {
			// A null call hides the control, and a later non-null call only logs its state without
			// making it visible again.
			setVisibility(GONE);
		} else {
			int mode = currentCall.getCallState();
			Log.d(THIS_FILE, "Mode is : " + mode);
		}
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public void setOnTriggerListener(IOnCallActionTrigger l) {
		onTriggerListener = l;
	}

	private void dispatchTriggerEvent(int whichAction) {
		if (onTriggerListener != null) {
			// currentCall is null if setCallState was never called.
			onTriggerListener.onTrigger(whichAction, currentCall);
		}
	}

	public void setMediaState(MediaState mediaState) {
		lastMediaState = mediaState;

		Log.d(THIS_FILE, ">> Speaker " + mediaState);

		// The media state is null until the call reports one
		if (mediaState != null) {
			Log.d(THIS_FILE, ">> Speaker " + mediaState.isSpeakerphoneOn);
		}

	}

	@Override
	public void onClick(View v) {
		// Maps the clicked id to an action code: closevideo gives 1, speaker gives 7 or 8 and mute
		// gives 5 or 6, chosen by ifCall.
		int id = v.getId();
		if (id == R.id.speakerButton) {
			if (ifCall) {
				dispatchTriggerEvent(7);
			} else {
				dispatchTriggerEvent(8);
			}
		} else if (id == R.id.muteButton) {
			if (ifCall) {
				dispatchTriggerEvent(5);
			} else {
				dispatchTriggerEvent(6);
			}

		} else if (id == R.id.closevideo) {
			dispatchTriggerEvent(1);
		}

	}

	public SurfaceView getSurface() {
		return svLocal;
	}

	public RelativeLayout getRelativeLayout() {
		return call_controls;
	}
}
