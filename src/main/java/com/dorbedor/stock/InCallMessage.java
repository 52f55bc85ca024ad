package com.dorbedor.stock;

/**
 * Hook through which the end of a call reaches the chat screen: the open chat registers itself,
 * and doMethod hands it the id of the peer whose call ended.
 */
public class InCallMessage {

	public interface OnMethodCallback {
		void doMethod(String callId);
	}

	private static InCallMessage inCallMessage;
	private OnMethodCallback onMethodCallback;

	public static synchronized InCallMessage getInstance() {
		if (inCallMessage == null) {
			inCallMessage = new InCallMessage();
		}
		return inCallMessage;
	}

	public void setOnMethodCallback(OnMethodCallback onMethodCallback) {
		this.onMethodCallback = onMethodCallback;
	}

	public void doMethod(String callId) {
		if (onMethodCallback != null) {
			onMethodCallback.doMethod(callId);
		}
	}
}
