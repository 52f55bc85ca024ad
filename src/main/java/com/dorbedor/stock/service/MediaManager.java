package com.dorbedor.stock.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Call audio of the service: the ring of an incoming call, microphone mute and speaker. The audio
 * settings found at startService are put back by resetSettings.
 */
public class MediaManager {

	private final DorbedorService service;
	private AudioManager audioManager;
	private Ringtone ringtone;
	private boolean savedSpeakerphoneOn;
	private boolean savedMicrophoneMute;

	public MediaManager(DorbedorService service) {
		this.service = service;
	}

	public void startService() {
		audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
		savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
		savedMicrophoneMute = audioManager.isMicrophoneMute();
	}

	public void stopService() {
		stopRingAndUnfocus();
		resetSettings();
	}

	/**
	 * Plays the default sound of the given RingtoneManager type (1 = ringtone) in a loop, holding
	 * the audio focus, until StopRingTone.
	 */
	public synchronized void PlayRingTone(Context context, int type) {
		StopRingTone();
		Uri uri = RingtoneManager.getDefaultUri(type);
		ringtone = RingtoneManager.getRingtone(context, uri);
		if (ringtone != null) {
			audioManager.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			ringtone.setLooping(true);
			ringtone.play();
		}
	}

	public synchronized void StopRingTone() {
		if (ringtone != null) {
			ringtone.stop();
			ringtone = null;
		}
	}

	public void stopRing() {
		StopRingTone();
	}

	public void stopRingAndUnfocus() {
		StopRingTone();
		audioManager.abandonAudioFocus(null);
	}

	public void resetSettings() {
		audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
		audioManager.setMicrophoneMute(savedMicrophoneMute);
	}

	public void setMicrophoneMute(boolean on) {
		audioManager.setMicrophoneMute(on);
	}

	public void setSpeakerphoneOn(boolean on) {
		audioManager.setSpeakerphoneOn(on);
	}
}
