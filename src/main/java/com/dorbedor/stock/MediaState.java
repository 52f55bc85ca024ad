package com.dorbedor.stock;

/**
 * Audio routing of the call shown by the in-call controls.
 */
public class MediaState {
	public boolean isSpeakerphoneOn;
}
