package com.dorbedor.stock;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

/**
 * One voice or video call with a peer, handed to the call screens in the "call_info" extra.
 * States: 0 none, 1 calling out, 2 ringing in, 3 early, 4 connecting, 5 confirmed (talking),
 * 6 disconnected.
 */
public class SipCallSession implements Parcelable {

	private int callId = -1;
	private int callDeviceId;
	private int callState;
	private boolean mediaHasVideo;
	private boolean incoming;
	private long callStart;

	public SipCallSession() {
	}

	public SipCallSession(SipCallSession other) {
		callId = other.callId;
		callDeviceId = other.callDeviceId;
		callState = other.callState;
		mediaHasVideo = other.mediaHasVideo;
		incoming = other.incoming;
		callStart = other.callStart;
	}

	private SipCallSession(Parcel in) {
		callId = in.readInt();
		callDeviceId = in.readInt();
		callState = in.readInt();
		mediaHasVideo = in.readInt() == 1;
		incoming = in.readInt() == 1;
		callStart = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(callId);
		dest.writeInt(callDeviceId);
		dest.writeInt(callState);
		dest.writeInt(mediaHasVideo ? 1 : 0);
		dest.writeInt(incoming ? 1 : 0);
		dest.writeLong(callStart);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<SipCallSession> CREATOR = new Parcelable.Creator<SipCallSession>() {
		@Override
		public SipCallSession createFromParcel(Parcel in) {
			return new SipCallSession(in);
		}

		@Override
		public SipCallSession[] newArray(int size) {
			return new SipCallSession[size];
		}
	};

	/** The peer's user id. */
	public int getCallId() {
		return callId;
	}

	public void setCallId(int callId) {
		this.callId = callId;
	}

	/** The peer's device user id. */
	public int getCallDeviceId() {
		return callDeviceId;
	}

	public void setCallDeviceId(int callDeviceId) {
		this.callDeviceId = callDeviceId;
	}

	public int getCallState() {
		return callState;
	}

	/**
	 * The first move to confirmed (5) stamps the call start.
	 */
	public void setCallState(int callState) {
		this.callState = callState;
		if (callState == 5 && callStart == 0) {
			callStart = SystemClock.elapsedRealtime();
		}
	}

	public boolean mediaHasVideo() {
		return mediaHasVideo;
	}

	public void setMediaHasVideo(boolean mediaHasVideo) {
		this.mediaHasVideo = mediaHasVideo;
	}

	public boolean isIncoming() {
		return incoming;
	}

	public void setIncoming(boolean incoming) {
		this.incoming = incoming;
	}

	/** Elapsed-realtime ms when the call was confirmed, 0 before. */
	public long getCallStart() {
		return callStart;
	}

	public boolean isActive() {
		return callState != 0 && callState != 6;
	}

	public boolean isBeforeConfirmed() {
		return callState >= 1 && callState <= 4;
	}

	public boolean isAfterEnded() {
		return callState == 6;
	}

	/** Calls here are never put on hold. */
	public boolean isLocalHeld() {
		return false;
	}

	/** Media status for the log: 1 while media flows (confirmed), else 0. */
	public int getMediaStatus() {
		return callState == 5 ? 1 : 0;
	}
}
