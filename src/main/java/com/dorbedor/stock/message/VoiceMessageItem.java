/*
 * Renders a voice chat message as either a sent or a received bubble, shows its length in seconds,
 * and plays the audio when the bubble is tapped. onInitViews inflates the layout, wires one click
 * listener per side and picks the visible side from the message type. Both listeners share the
 * voiceAnim and animation fields, so starting one clip first resets whichever indicator was last
 * animated. The length comes from getAmrDuration, which walks the file's frame headers. The
 * message content is used as a file path both for timing and for MediaManager playback.
 */
package com.dorbedor.stock.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.stock.R;
import com.dorbedor.stock.Recorder.MediaManager;
import com.dorbedor.stock.entity.IMMessage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class VoiceMessageItem extends MessageItem {
	private RelativeLayout layout_receiver;
	private RelativeLayout layout_send;
	private FrameLayout mLayoutLength;
	private FrameLayout mLayoutLength_RECEIVER;
	/**
	 * Set by whichever listener last fired, and read by the completion callback to restore the
	 * static icon.
	 */
	private View voiceAnim;
	private View voiceAnim_RECEIVER;
	private AnimationDrawable animation;
	private TextView mDisplayVoiceTime;
	private TextView voice_display_voice_time_RECEIVER;
	/**
	 * Whole seconds from getAmrDuration held as a float, so 3 displays as 3.0".
	 */
	private float mRecord_Time;

	public VoiceMessageItem(IMMessage msg, Context context) {
		super(msg, context);
	}

	@Override
	@SuppressLint("InflateParams")
	protected void onInitViews() {
		// Inflated without a parent, then attached by hand to the container supplied by
		// MessageItem.
		View view = mInflater.inflate(R.layout.message_voice, null);
		mLayoutMessageContainer.addView(view);

		layout_receiver = (RelativeLayout) view
				.findViewById(R.id.layout_receiver);
		layout_send = (RelativeLayout) view.findViewById(R.id.layout_send);

		mDisplayVoiceTime = (TextView) view
				.findViewById(R.id.voice_display_voice_time);
		mLayoutLength = (FrameLayout) view.findViewById(R.id.layoutLength);
		voiceAnim_RECEIVER = view.findViewById(R.id.voiceAnim_RECEIVER);
		mLayoutLength_RECEIVER = (FrameLayout) view
				.findViewById(R.id.layoutLength_RECEIVER);
		voice_display_voice_time_RECEIVER = (TextView) view
				.findViewById(R.id.voice_display_voice_time_RECEIVER);

		mLayoutLength.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-null animation means a clip was started before, so that indicator is set
				// back to the idle ripple icon first.
				if (animation != null) {
					voiceAnim
							.setBackgroundResource(R.drawable.icon_voice_ripple);
					voiceAnim = null;
				}
				voiceAnim = view.findViewById(R.id.voiceAnim);
				voiceAnim.setBackgroundResource(R.drawable.anim_play_audio);
				// Setting the animated drawable as background and reading it back gives the
				// AnimationDrawable to start.
				animation = (AnimationDrawable) voiceAnim.getBackground(); // 播放语音动画，判断语音播放状态，并设置相应背景
				animation.start();
				// When playback finishes, the callback restores the idle icon on the view current
				// at that moment.
				MediaManager.playSound(mMsg.getContent(),
						new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								voiceAnim
										.setBackgroundResource(R.drawable.icon_voice_ripple);
							}
						});
			}

		});

		mLayoutLength_RECEIVER.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (animation != null) {
					// This resets the receiver indicator's own view rather than the last-played
					// one.
					voiceAnim_RECEIVER
							.setBackgroundResource(R.drawable.icon_voice_receiver);
					voiceAnim = null;
				}
				voiceAnim = view.findViewById(R.id.voiceAnim_RECEIVER);
				voiceAnim
						.setBackgroundResource(R.drawable.anim_play_audio_receiver);
				animation = (AnimationDrawable) voiceAnim.getBackground();// 播放语音动画，判断语音播放状态，并设置相应背景
				animation.start();
				MediaManager.playSound(mMsg.getContent(),
						new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								voiceAnim
										.setBackgroundResource(R.drawable.icon_voice_receiver);
							}
						});
			}
		});

		// Only one of the two layouts is visible for a message; the other is GONE.
		switch (mMsg.getMessageType()) {
		case RECEIVER:
			layout_receiver.setVisibility(View.VISIBLE);

			layout_send.setVisibility(View.GONE);
			try {
				mRecord_Time = getAmrDuration(new File(mMsg.getContent()));
				voice_display_voice_time_RECEIVER.setText(mRecord_Time + "\"");
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case SEND:
			layout_receiver.setVisibility(View.GONE);
			layout_send.setVisibility(View.VISIBLE);
			try {
				mRecord_Time = getAmrDuration(new File(mMsg.getContent()));
				mDisplayVoiceTime.setText(mRecord_Time + "\"");
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		}
	}

	@Override
	protected void onFillMessage() {

	}

	/**
	 * 获取amr文件时长
	 */
	public long getAmrDuration(File file) throws IOException {
		// The -1 start is carried into the final sum.
		long duration = -1;
		int[] packedSize = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0,
				0, 0 };
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(file, "r");
			long length = file.length();// 文件的长度
			int pos = 6;// 设置初始位置
			int frameCount = 0;// 初始帧数
			int packedPos = -1;
			byte[] datas = new byte[1];// 初始数据值
			// Each step reads one frame header byte, takes bits 3 to 6 as an index into
			// packedSize, and skips that many bytes plus the header itself.
			while (pos <= length) {
				randomAccessFile.seek(pos);
				if (randomAccessFile.read(datas, 0, 1) != 1) {
					// Reached when pos equals the length exactly. For a 6-byte file, (6 - 6) / 650
					// gives 0.
					duration = length > 0 ? ((length - 6) / 650) : 0;
					break;
				}
				packedPos = (datas[0] >> 3) & 0x0F;
				pos += packedSize[packedPos] + 1;
				frameCount++;
			}
			// Example: a 38-byte file whose header at 6 gives index 7 advances 31 + 1 to 38. The
			// read there fails, so duration = 32 / 650 = 0, then 0 + 1 * 20 = 20.
			duration += frameCount * 20;// 帧数*20
		} finally {
			if (randomAccessFile != null) {
				randomAccessFile.close();
			}
		}
		// Integer division truncates to whole seconds, so 20 becomes 0 and 2999 becomes 2.
		return duration / 1000;
	}
}
