/*
 * Robolectric tests of incoming calls. MessageSwitch.ring stands for the caller, and the answer
 * screen opens from the Intent the service starts. Answering opens InCallActivity already
 * connected. Rejecting, or a caller who gives up, closes the ring screen without starting anything
 * else. One test makes the caller lookup fail and checks that the line is free for the next call.
 */
package com.dorbedor.stock.calls;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dorbedor.stock.R;
import com.dorbedor.stock.ui.incall.InCallActivity;
import com.dorbedor.stock.ui.incall.InCallAnswerActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import backend.Backend;
import backend.Store;
import engine.MessageSwitch;

public class IncomingCallTest extends CallBase {

	/** The ring screen of a call from peer, once it shows who calls. */
	static InCallAnswerActivity ringing(Store.Row peer, boolean video) {
		MessageSwitch.ring(id(peer), video);
		InCallAnswerActivity answer = screen(InCallAnswerActivity.class);
		// The ring screen shows the caller only after the caller is looked up on the server (route
		// Index/dogetuser), so tests wait for the realname to appear.
		waitFor(() -> peer.str("realname")
				.equals(((TextView) answer.findViewById(R.id.incall_tv_realname)).getText().toString()));
		return answer;
	}

	@Test
	public void aVideoCallRingsIsAnsweredAndEndsWhenTheCallerHangsUp() {
		online();
		Store.Row li = user("李四");
		InCallAnswerActivity answer = ringing(li, true);
		answer.findViewById(R.id.TAKE_CALL).performClick();
		// The answer screen finishes at once, and the call screen opens with the video accepted
		// and no longer in its calling state.
		assertTrue(answer.isFinishing());
		InCallActivity call = screen(InCallActivity.class);
		assertTrue(MessageSwitch.log.toString(), sent("addRenderer"));
		assertTrue(sent("nativeAcceptAVCall"));
		assertTrue(!CallTest.calling(call));

		MessageSwitch.hangUp(id(li), true);
		waitFor(call::isFinishing);
	}

	@Test
	public void aVoiceCallRingsAndIsAnsweredByVoice() {
		online();
		Store.Row li = user("李四");
		InCallAnswerActivity answer = ringing(li, false);
		answer.findViewById(R.id.TAKE_CALL).performClick();
		InCallActivity call = screen(InCallActivity.class);
		assertTrue(MessageSwitch.log.toString(), sent("nativeAcceptMsgRingAudioCall " + id(li)));
		// A voice call sets up no remote video surface.
		assertNull(org.robolectric.util.ReflectionHelpers.getField(call, "svRemote"));
	}

	@Test
	public void aRingWhoseCallerCannotBeLookedUpLeavesTheLineFreeForTheNextCall() {
		online();
		Store.Row li = user("李四");
		// Keeps the real lookup route from the private static map so that the finally block can
		// restore it for the rest of the test.
		Map<String, Backend.Route> routes = ReflectionHelpers.getStaticField(Backend.class, "routes");
		Backend.Route lookUp = routes.get("Index/dogetuser");
		Object service = app().getKanBinder().getServiceContext();
		boolean[] asked = {false};
		// The lookup throws. The test waits until it was asked and the service's isInCall flag is
		// false again.
		Backend.route("Index/dogetuser", req -> {
			asked[0] = true;
			throw new IllegalStateException("the server is down");
		});
		try {
			MessageSwitch.ring(id(li), true);
			waitFor(() -> asked[0] && !(Boolean) ReflectionHelpers.getField(service, "isInCall"));
		} finally {
			Backend.route("Index/dogetuser", lookUp);
		}
		// With the line freed, a new outgoing video call is dialled normally.
		CallTest.call(li, "视频");
		assertTrue(MessageSwitch.log.toString(), sent("nativeSendAVCall " + id(li) + " " + id(li)));
	}

	@Test
	public void rejectingACallTellsTheCallerAndACallerWhoGivesUpStopsTheRing() {
		online();
		Store.Row li = user("李四");
		InCallAnswerActivity answer = ringing(li, true);
		answer.findViewById(R.id.REJECT_CALL).performClick();
		assertTrue(answer.isFinishing());
		assertTrue(MessageSwitch.log.toString(), sent("nativeRejectMsgRingAVCall " + id(li)));
		// Rejecting also sends the caller a chat message saying the video chat was declined.
		assertTrue(sent("nativeSendMessage " + id(li) + " 0 拒绝视频聊天"));
		// A second later, no other screen has been started.
		later(1000);
		assertNull(shadowOf(app()).getNextStartedActivity());

		InCallAnswerActivity again = ringing(li, false);
		// The caller hanging up while it still rings closes the ring screen and starts nothing
		// else.
		MessageSwitch.hangUp(id(li), false);
		waitFor(again::isFinishing);
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
