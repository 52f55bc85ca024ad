/*
 * Robolectric tests of calls placed from a chat. Each call is started from the chat's plus panel,
 * and its InCallActivity is opened from the Intent the service starts. Every engine command lands
 * in MessageSwitch.log and is checked with sent(). MessageSwitch.accept, reject and hangUp stand
 * for the far side's answers. The state of the call screen is read from the visibility of the
 * layout_call view and, by reflection, from private fields.
 */
package com.dorbedor.stock.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbedor.stock.R;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.ui.incall.InCallActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimerTask;

import backend.Store;
import engine.MessageSwitch;

public class CallTest extends CallBase {

	/** The call placed from the chat with peer by its plus panel's item ("视频" or "语音"). */
	static InCallActivity call(Store.Row peer, String item) {
		ChatActivity chat = chatWith(peer);
		tap(chat, item);
		return screen(InCallActivity.class);
	}

	/**
	 * layout_call stays visible while the call is waiting for an answer and is hidden once it is
	 * answered.
	 */
	static boolean calling(InCallActivity call) {
		return call.findViewById(R.id.layout_call).getVisibility() == View.VISIBLE;
	}

	static boolean capturing(InCallActivity call) {
		Object capture = ReflectionHelpers.getField(call, "_videoCapture");
		// Reads the private _videoCapture field and its capturing flag. A call with no capture
		// object counts as not capturing.
		return capture != null && (Boolean) ReflectionHelpers.getField(capture, "capturing");
	}

	@Test
	public void aVideoCallIsPlacedGoesOnWhenAnsweredAndHangingUpEndsItOnBothSides() {
		online();
		Store.Row li = user("李四");
		InCallActivity call = call(li, "视频");
		// the engine session dialled is the one li logs in with
		assertTrue(MessageSwitch.log.toString(), sent("nativeSendAVCall " + id(li) + " " + id(li)));
		waitFor(() -> "李四".equals(((TextView) call.findViewById(R.id.call_realname)).getText().toString()));
		assertTrue(calling(call));
		assertTrue(capturing(call));

		// Once accepted, the screen adds a renderer, sends the local accept and stops the capture
		// that ran while ringing.
		MessageSwitch.accept(id(li), true);
		waitFor(() -> !calling(call));
		assertTrue(sent("addRenderer"));
		assertTrue(sent("nativeLocalAcceptAVCall " + id(li)));
		assertFalse(capturing(call));

		// Hanging up sends the engine hangup and also a chat message saying the chat has ended,
		// then finishes the screen.
		call.findViewById(R.id.closevideo).performClick();
		assertTrue(sent("nativeHangupAVCall " + id(li)));
		assertTrue(sent("nativeSendMessage " + id(li) + " 0 聊天已结束"));
		assertTrue(call.isFinishing());
	}

	@Test
	public void aVoiceCallEndsWhenTheOtherSideHangsUpOrRejectsIt() {
		online();
		Store.Row li = user("李四");
		InCallActivity call = call(li, "语音");
		waitFor(() -> sent("nativeStartAudioCall " + id(li) + " " + id(li)));
		assertFalse(capturing(call));
		MessageSwitch.accept(id(li), false);
		waitFor(() -> !calling(call));
		// When the far side hangs up, the screen closes without sending a hangup of its own.
		MessageSwitch.hangUp(id(li), false);
		waitFor(call::isFinishing);
		assertFalse(MessageSwitch.log.toString(), MessageSwitch.log.toString().contains("nativeHangupAudioCall"));

		InCallActivity again = call(li, "视频");
		// A rejected video call finishes without ever sending a local accept.
		MessageSwitch.reject(id(li), true);
		waitFor(again::isFinishing);
		assertFalse(sent("nativeLocalAcceptAVCall " + id(li)));
	}

	@Test
	public void aCallingScreenLocksAfterTenSecondsUntilUnlockedAndItsLockCanEndTheCall() {
		online();
		Store.Row li = user("李四");
		InCallActivity call = call(li, "语音");
		ViewGroup locker = call.findViewById(R.id.lockerOverlay);
		assertEquals(View.GONE, locker.getVisibility());
		// Ten seconds of waiting shows the lock overlay. Child 0 unlocks it and child 1 hangs up.
		later(10000);
		assertEquals(View.VISIBLE, locker.getVisibility());
		locker.getChildAt(0).performClick(); // 解锁
		assertEquals(View.GONE, locker.getVisibility());
		later(10000);
		locker.getChildAt(1).performClick(); // 挂断
		assertTrue(sent("nativeHangupAudioCall " + id(li)));
		assertTrue(call.isFinishing());
	}

	@Test
	public void aCallNobodyAnswersIsHungUpAfterSixtySecondsAndAnAnsweredOneIsNot() {
		online();
		Store.Row li = user("李四");
		InCallActivity call = call(li, "语音");
		TimerTask timeout = ReflectionHelpers.getField(call, "task");
		// Reads the private TimerTask "task". The remaining delay is allowed from 55 to 60 s
		// because some time passes between scheduling and this reading.
		long in = timeout.scheduledExecutionTime() - System.currentTimeMillis();
		assertTrue(String.valueOf(in), in > 55000 && in <= 60000);
		// Running the task directly stands for the 60 s timeout firing, without waiting out the
		// delay.
		timeout.run(); // the Timer's thread, 60 s on
		waitFor(call::isFinishing);
		assertTrue(sent("nativeHangupAudioCall " + id(li)));

		InCallActivity answered = call(li, "语音");
		MessageSwitch.accept(id(li), false);
		waitFor(() -> !calling(answered));
		// Answering clears both task and timer, so no timeout can end an answered call.
		assertNull(ReflectionHelpers.getField(answered, "task"));
		assertNull(ReflectionHelpers.getField(answered, "timer"));
		answered.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(answered.isFinishing());
		// Two hangups in all: one from the timed-out call and one from the back key on the
		// answered call.
		assertEquals(2, MessageSwitch.log.stream().filter(line -> line.equals("nativeHangupAudioCall " + id(li))).count());
	}
}
