/*
 * Robolectric tests of the live room's edge cases. These are rejoining after the engine logs in
 * again, laying out tiles again when back is pressed in landscape, and a red packet's last share
 * or an empty one. inTheRoom seeds a paid order and a lecture that is on now, then enters the room
 * through MeetTest's helpers. Each test builds its room controller itself and ends it with pause,
 * stop and destroy.
 */
package com.dorbedor.stock.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.Activity_Red_Packet;
import com.dorbedor.stock.activity.Activity_Red_Packet_Fail;
import com.dorbedor.stock.activity.Activity_Red_Packet_Succeed;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.meet.MeetActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;
import backend.Store;
import engine.MessageSwitch;

public class MeetRulesTest extends CallBase {

	private static ActivityController<MeetActivity> inTheRoom() {
		UserInfo me = online();
		MeetTest.bought(me);
		MeetTest.liveNow();
		return MeetTest.enter();
	}

	/** The red packet screen the room's button opens, once the room's poll has found the packet. */
	private static Activity_Red_Packet redPacket(MeetActivity meet) {
		// The packet button shows only after the room's poll has found a packet, so the poll is
		// awaited before the button is tapped.
		MeetTest.polled(meet, () -> meet.findViewById(R.id.btn_red_packet).getVisibility() == View.VISIBLE);
		meet.findViewById(R.id.btn_red_packet).performClick();
		return follow(meet, Activity_Red_Packet.class);
	}

	@Test
	public void whenTheEngineLogsInAgainTheRoomDropsItsTilesAndEntersItsGroupAgain() {
		ActivityController<MeetActivity> room = inTheRoom();
		ViewGroup tiles = room.get().findViewById(R.id.layout_meet_public);
		// Member 502's tile is tagged 502.
		MessageSwitch.broadcast(502, true);
		waitFor(() -> tiles.findViewWithTag(502) != null);

		// Being kicked clears LOGIN_STATUS. A sticky connectivity broadcast and 600 ms later bring
		// the login back.
		MessageSwitch.kick();
		waitFor(() -> !CommonValue.LOGIN_STATUS);
		app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		later(600);
		waitFor(() -> CommonValue.LOGIN_STATUS && tiles.findViewWithTag(502) == null);
		// The room drops its tiles and enters group 3001 again, so the command appears twice: once
		// on entry and once on rejoining.
		waitFor(() -> MessageSwitch.log.stream().filter(line -> line.equals("nativeEnterGroup 3001")).count() == 2);
		room.pause().stop().destroy();
	}

	@Test
	public void backInLandscapeLinesUpTheTilesOfTheMembersStillBroadcasting() {
		ActivityController<MeetActivity> room = inTheRoom();
		MeetActivity meet = room.get();
		ViewGroup tiles = meet.findViewById(R.id.layout_meet_public);
		for (int member = 501; member <= 503; member++) {
			MessageSwitch.broadcast(member, true);
		}
		waitFor(() -> tiles.findViewWithTag(503) != null);
		// Member 501 stops, which leaves the tiles of 502 and 503.
		MessageSwitch.broadcast(501, false);
		waitFor(() -> tiles.findViewWithTag(501) == null);

		meet.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Back in landscape is consumed and turns the room to portrait instead of leaving it.
		assertTrue(meet.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, meet.getRequestedOrientation());
		// The RIGHT_OF rule holds the anchor's id, so 503 is expected right of 502, closing the
		// gap that 501 left.
		assertEquals(502, ((RelativeLayout.LayoutParams) tiles.findViewWithTag(503).getLayoutParams())
				.getRules()[RelativeLayout.RIGHT_OF]);
		room.pause().stop().destroy();
	}

	@Test
	public void theLastShareOfARedPacketIsAllThatIsLeftAndAUserHasOneShareOnly() {
		Store.Row packet = Backend.store.find("red_packets", "product_id", "7111");
		// One share of 37 is left, so the grab is expected to give all 37.
		packet.put("left_num", "1");
		packet.put("left_KB", "37");
		ActivityController<MeetActivity> room = inTheRoom();
		MeetActivity meet = room.get();
		Activity_Red_Packet grab = redPacket(meet);
		grab.findViewById(R.id.btn_packet_qiang).performClick();
		waitFor(() -> shadowOf(grab).peekNextStartedActivity() != null);
		assertEquals("37", follow(grab, Activity_Red_Packet_Succeed.class).getIntent().getStringExtra("common"));

		// The poll must report the user as having grabbed (is_grap "1") before the packet screen
		// is opened again.
		MeetTest.polled(meet, () -> "1".equals(((CourseProductInfo) ReflectionHelpers.getField(meet, "productInfo")).is_grap));
		// Opened again, the packet screen hides its grab button, so the user gets one share only.
		assertEquals(View.GONE, redPacket(meet).findViewById(R.id.btn_packet_qiang).getVisibility());
		room.pause().stop().destroy();
	}

	@Test
	public void aRedPacketWithNoSharesLeftSendsTheUserToTheFailScreen() {
		// No shares left, so grabbing opens the fail screen.
		Backend.store.find("red_packets", "product_id", "7111").put("left_num", "0");
		ActivityController<MeetActivity> room = inTheRoom();
		Activity_Red_Packet grab = redPacket(room.get());
		grab.findViewById(R.id.btn_packet_qiang).performClick();
		waitFor(() -> shadowOf(grab).peekNextStartedActivity() != null);
		follow(grab, Activity_Red_Packet_Fail.class);
		room.pause().stop().destroy();
	}
}
