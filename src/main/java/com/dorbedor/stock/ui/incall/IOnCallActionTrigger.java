package com.dorbedor.stock.ui.incall;

import com.dorbedor.stock.SipCallSession;

/**
 * Receives the actions of the in-call controls: 1/4 hang up, 5/6 mute on/off, 7/8 speaker on/off.
 */
public interface IOnCallActionTrigger {
	void onTrigger(int whichAction, SipCallSession call);
}
