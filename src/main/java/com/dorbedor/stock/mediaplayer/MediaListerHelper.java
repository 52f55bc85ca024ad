package com.dorbedor.stock.mediaplayer;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.SeekBar;

import java.util.List;

/**
 * Player listeners of the course player: starts each prepared clip, moves on to the next one when
 * a clip ends or fails, shows the buffered part on the seek bar and reports finished seeks.
 */
public class MediaListerHelper implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {

	public interface CompletionCallBack {
		void playNext();

		void OnPrepared(MediaPlayer mediaPlayer);

		void OnSeekCommit();
	}

	private final CompletionCallBack callBack;
	private final SeekBar seekBar;

	/**
	 * The clips themselves are chosen by the callback; pathList is its play list.
	 */
	public MediaListerHelper(CompletionCallBack callBack, List<String> pathList, SeekBar seekBar) {
		this.callBack = callBack;
		this.seekBar = seekBar;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		callBack.OnPrepared(mp);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		callBack.playNext();
	}

	/**
	 * A clip that cannot play is skipped: returning false lets the player call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("MediaListerHelper", "clip failed: " + what + "," + extra);
		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		callBack.OnSeekCommit();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
	}
}
