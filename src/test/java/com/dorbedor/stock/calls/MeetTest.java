/*
 * Robolectric test of a live lecture room, reached as a user reaches it. A paid order and a
 * lecture on now are seeded, then the test goes through the Academe tab, the course's detail and
 * the lecture's row. The ViewPager fragments load on their own, so navigation steps the main
 * looper in 20 ms frames until lists appear. The test then checks the stream, the broadcaster
 * tiles, the chat page, the gifts, the red packet and leaving. liveNow, bought, enter and polled
 * are also used by MeetRulesTest.
 */
package com.dorbedor.stock.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.Activity_Red_Packet;
import com.dorbedor.stock.activity.Activity_Red_Packet_Succeed;
import com.dorbedor.stock.activity.EduFragmentPublicDetail;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabAcademeActivity;
import com.dorbedor.stock.meet.MeetActivity;
import com.dorbedor.stock.pay.alipay.PayActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.Backend;
import backend.Store;
import engine.MessageSwitch;

public class MeetTest extends CallBase {

	/** The live lecture of the course "盘中实战直播" (room 3001), on now, with its stream. */
	static String liveNow() {
		String stream = CommonValue.SERVER + "/live/711.m3u8";
		// ShadowMediaPlayer plays only data sources that were registered. This one gets a duration
		// of 3600*1000 ms and a preparation delay of 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(3600 * 1000, 0));
		Store.Row lecture = Backend.store.find("course_products", "id", "711");
		lecture.put("stream_url", stream);
		// The start is set 600 seconds before now, so lecture 711 is in progress.
		lecture.put("date_start", String.valueOf(System.currentTimeMillis() / 1000 - 600));
		return stream;
	}

	/** The user bought the lecture (a paid order, as OrderRoutes keeps it). */
	static void bought(UserInfo me) {
		Store.Row order = new Store.Row();
		order.put("user_id", me.user_id);
		order.put("product_id", "711");
		// statuspay "1" marks the order as paid.
		order.put("statuspay", "1");
		Backend.store.insert("orders", "id", order);
	}

	/** As a user gets there: the Academe tab, the course, its lecture's row. */
	static ActivityController<MeetActivity> enter() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Index 2 of the static mTabHost is the Academe tab.
		MainTabActivity.mTabHost.setCurrentTab(2);
		TabAcademeActivity academe = (TabAcademeActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView courses = frames(() -> list(page(academe.findViewById(R.id.viewpager)), R.id.public_course_list));
		int row = frames(() -> {
			// Skips the header at 0 and the footer at count-1. Returning null keeps frames running
			// until the course row appears.
			for (int i = 1; i < courses.getAdapter().getCount() - 1; i++) {
				if ("盘中实战直播".equals(((CourseInfo) courses.getItemAtPosition(i)).coursename)) {
					return i;
				}
			}
			return null;
		});
		courses.performItemClick(null, row, 0);
		EduFragmentPublicDetail detail = follow(academe, EduFragmentPublicDetail.class);
		ListView lectures = frames(() -> {
			ListView list = list(page(detail.findViewById(R.id.course_viewpager)), R.id.course_product_list);
			// A count above 2 means at least one lecture besides the header and footer, so
			// position 1 is the first lecture.
			return list != null && list.getAdapter().getCount() > 2 ? list : null;
		});
		lectures.performItemClick(null, 1, 0);
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// Entering must start MeetActivity. The room is then built from that very Intent.
		assertEquals(MeetActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MeetActivity.class, intent).setup();
	}

	private static Fragment page(ViewPager pager) {
		// Null until the pager has an adapter, so frames keeps waiting.
		return pager.getAdapter() == null ? null
				: ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
	}

	private static ListView list(Fragment page, int id) {
		// Null until the fragment has a view and its list has an adapter.
		if (page == null || page.getView() == null) {
			return null;
		}
		ListView list = ((PullToRefreshListView) page.getView().findViewById(id)).getRefreshableView();
		return list.getAdapter() == null ? null : list;
	}

	/**
	 * The room polls its red packets every 3 s on a thread of its own, and each round works on the answer
	 * of the round before: waits, answer by answer, until done.
	 */
	static void polled(MeetActivity meet, java.util.function.BooleanSupplier done) {
		// Each round waits for the "list" field to be replaced by the next answer, up to three
		// answers. If the packet shows in the second answer, round 0 waits for the first
		// replacement and round 1 ends on done.
		for (int round = 0; round < 3 && !done.getAsBoolean(); round++) {
			Object answer = ReflectionHelpers.getField(meet, "list");
			waitFor(() -> done.getAsBoolean() || ReflectionHelpers.getField(meet, "list") != answer);
		}
		waitFor(done);
	}

	/** Runs the device's frames until what() gives something. */
	private static <T> T frames(java.util.function.Supplier<T> what) {
		// Held in an array because the lambda cannot assign a local variable.
		Object[] found = new Object[1];
		waitFor(() -> {
			// Each check first advances the main looper by 20 ms, so posted work and fragment
			// loading can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			found[0] = what.get();
			return found[0] != null;
		});
		@SuppressWarnings("unchecked")
		T t = (T) found[0];
		return t;
	}

	@Test
	public void aLiveRoomPlaysShowsItsBroadcastersChatGiftsAndRedPacketAndLeavingExitsTheGroup() throws Exception {
		UserInfo me = online();
		bought(me);
		String stream = liveNow();
		ActivityController<MeetActivity> controller = enter();
		MeetActivity meet = controller.get();
		assertTrue(MessageSwitch.log.toString(), sent("nativeEnterGroup 3001"));

		// the stream plays
		waitFor(() -> ((MediaPlayer) ReflectionHelpers.getField(meet, "mediaPlayer")).isPlaying());
		assertEquals(DataSource.toDataSource(stream), shadowOf((MediaPlayer) ReflectionHelpers.getField(meet, "mediaPlayer")).getDataSource());
		// Once the stream plays, meet_pa is expected to be hidden.
		assertEquals(View.GONE, meet.findViewById(R.id.meet_pa).getVisibility());

		// the members who broadcast show in tiles, and go when they stop
		ViewGroup room = meet.findViewById(R.id.layout_meet_public);
		MessageSwitch.broadcast(501, true);
		waitFor(() -> room.findViewWithTag(501) != null);
		assertTrue(sent("nativeOnBrocastMemberAudioVideo 501"));
		MessageSwitch.broadcast(501, false);
		waitFor(() -> room.findViewWithTag(501) == null);

		// the room's chat page
		WebView chat = meet.findViewById(R.id.meet_webView);
		String page = shadowOf(chat).getLastLoadedUrl();
		// The chat URL carries the user, product 711 and the app's version name.
		assertEquals(CommonValue.BASE_URL + "?s=Course/chat/user_id/" + me.user_id + "/product_id/711/android_version/"
				+ app().getVersionName(), page);
		// Posting "大家好" through the content parameter is expected to echo back as a chat line
		// ending in that text.
		try (InputStream in = new URL(page + "&content=" + java.net.URLEncoder.encode("大家好", "UTF-8")).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("：大家好</p>"));
		}

		// the gifts: the server's, and a last cell that recharges
		meet.findViewById(R.id.meet_giving_img).performClick();
		assertEquals(View.VISIBLE, meet.findViewById(R.id.chat_giving_inputview).getVisibility());
		GridView gifts = meet.findViewById(R.id.meet_gridView);
		waitFor(() -> gifts.getAdapter() != null);
		// One cell per stored gift plus a last cell, whose recharge button opens PayActivity.
		assertEquals(Backend.store.table("gifts").size() + 1, gifts.getAdapter().getCount());
		int last = gifts.getAdapter().getCount() - 1;
		assertEquals(View.VISIBLE, gifts.getAdapter().getView(last, null, gifts).findViewById(R.id.btn_chongzhi)
				.getVisibility());
		gifts.performItemClick(gifts.getAdapter().getView(last, null, gifts), last, last);
		assertEquals(PayActivity.class.getName(), shadowOf(meet).getNextStartedActivity().getComponent().getClassName());

		// a red packet shows while its time is on, and is grabbed
		polled(meet, () -> meet.findViewById(R.id.btn_red_packet).getVisibility() == View.VISIBLE);
		meet.findViewById(R.id.btn_red_packet).performClick();
		Activity_Red_Packet packet = follow(meet, Activity_Red_Packet.class);
		packet.findViewById(R.id.btn_packet_qiang).performClick();
		waitFor(() -> shadowOf(packet).peekNextStartedActivity() != null);
		Activity_Red_Packet_Succeed got = follow(packet, Activity_Red_Packet_Succeed.class);
		assertEquals("10", got.getIntent().getStringExtra("common"));
		// Grabbing gives 10, and the user's KB in the store becomes 10.
		assertEquals("10", Backend.store.find("users", "user_id", me.user_id).str("KB"));

		// leaving
		meet.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(meet.isFinishing());
		// Destroying the room exits the group and clears its mediaPlayer field.
		controller.pause().stop().destroy();
		assertTrue(sent("nativeExitGroup"));
		assertNull(ReflectionHelpers.getField(meet, "mediaPlayer"));
	}
}
