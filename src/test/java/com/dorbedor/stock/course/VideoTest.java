/*
 * Checks both video players against Robolectric's media player: the single-address player in the
 * activity package, given a clip and optional code, and the course player in the mediaplayer
 * package, reached from a course's lectures. Before each test every clip is given a one-minute
 * length and the course player's static position is reset to 0. playing reads the private
 * mediaPlayer field by reflection and reports its data source only while started, so waitPlaying
 * waits until a given clip really plays. Time moves with the main looper's idleFor, and surface
 * calls the SurfaceHolder callbacks to mimic the surface going and coming back.
 */
package com.dorbedor.stock.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.EduFragmentPublicDetail;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.mediaplayer.VideoPlayerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import backend.Backend;
import backend.Store;

public class VideoTest extends CourseBase {

	/**
	 * Clip addresses the tests expect are this prefix plus a file name.
	 */
	static final String FILES = CommonValue.UPLOAD_URL_FILE + "/Public/attachments/";

	/** The device plays any clip: each is a minute long (under Robolectric a player plays nothing). */
	@Before
	public void clips() {
		// MediaInfo(60000, 0) gives each clip a duration of 60000 ms and a preparation delay of 0
		// ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ReflectionHelpers.setStaticField(VideoPlayerActivity.class, "position", 0);
	}

	/** What the player plays now: its clip's address, once it has started. */
	static DataSource playing(Object player) {
		MediaPlayer media = ReflectionHelpers.getField(player, "mediaPlayer");
		ShadowMediaPlayer shadow = shadowOf(media);
		// A player that is preparing, paused or stopped gives null, so only a started clip counts
		// as playing.
		return shadow.getState() == ShadowMediaPlayer.State.STARTED ? shadow.getDataSource() : null;
	}

	static void waitPlaying(Object player, String url) {
		// toDataSource builds a key from the address that compares equal to the data source the
		// player was given.
		waitFor(() -> DataSource.toDataSource(url).equals(playing(player)));
	}

	/** Lets the clip playing now run to its end. */
	static void clipEnds() {
		// 61 s passes the 60000 ms clip length, so the completion callback runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
	}

	/** The single-address player, given a clip and perhaps a video code, once its surface is there. */
	static com.dorbedor.stock.activity.VideoPlayerActivity player(String url, String videoCode) {
		// A null videoCode plays the clip at once; with a code the tests expect a head clip first.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.dorbedor.stock.activity.VideoPlayerActivity.class)
				.putExtra("url", url).putExtra("videoCode", videoCode);
		com.dorbedor.stock.activity.VideoPlayerActivity player = Robolectric
				.buildActivity(com.dorbedor.stock.activity.VideoPlayerActivity.class, intent).setup().get();
		surface(player, true);
		return player;
	}

	/** The video surface appears, or goes as the app goes to the background. */
	static void surface(Object player, boolean created) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) ((android.app.Activity) player)
				.findViewById(R.id.mSurfaceView)).getFakeSurfaceHolder();
		// Every registered callback gets the event, as the player may have more than one
		// listening.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			if (created) {
				callback.surfaceCreated(holder);
			} else {
				callback.surfaceDestroyed(holder);
			}
		}
	}

	@Test
	public void theSingleAddressPlayerPlaysWhatItIsGivenAndPlaysOnWhenItsSurfaceComesBack() {
		String url = FILES + "lecture_741.mp4";
		com.dorbedor.stock.activity.VideoPlayerActivity player = player(url, null);
		waitPlaying(player, url);
		// 20 s in, the app goes to the background and comes back
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		surface(player, false);
		surface(player, true);
		waitPlaying(player, url);
		// A position of 20000 ms or more shows playback resumed from where it was, not from 0.
		int position = ReflectionHelpers.<MediaPlayer>getField(player, "mediaPlayer").getCurrentPosition();
		assertTrue(String.valueOf(position), position >= 20000);
	}

	@Test
	public void afterTheHeadClipTheLecturePlaysAndPlaysOnWhenItsSurfaceComesBack() {
		String url = FILES + "lecture_741.mp4";
		com.dorbedor.stock.activity.VideoPlayerActivity player = player(url, "11100");
		// mediaPlayerAD plays the head clip; while it plays, the lecture player is not started.
		MediaPlayer head = ReflectionHelpers.getField(player, "mediaPlayerAD");
		waitFor(() -> shadowOf(head).getState() == ShadowMediaPlayer.State.STARTED);
		assertNull(playing(player));
		clipEnds();
		waitPlaying(player, url);
		surface(player, false);
		surface(player, true);
		waitPlaying(player, url);
	}

	@Test
	public void pastNineTenthsOfTheLectureItsOverlayShowsOnceAndStays() {
		String url = FILES + "lecture_741.mp4";
		// a ten-minute lecture after the one-minute head clip
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				source.equals(DataSource.toDataSource(url)) ? 600000 : 60000, 0));
		com.dorbedor.stock.activity.VideoPlayerActivity player = player(url, "11100");
		MediaPlayer head = ReflectionHelpers.getField(player, "mediaPlayerAD");
		waitFor(() -> shadowOf(head).getState() == ShadowMediaPlayer.State.STARTED);
		clipEnds();
		waitPlaying(player, url);
		// After the one-minute head clip, 550 s into the 600 s lecture is past nine tenths (540
		// s), so the overlay's animation has begun.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(550));
		View subtitles = player.findViewById(R.id.subtitles);
		Animation rising = subtitles.getAnimation();
		assertNotNull(rising);
		// Three seconds on, the overlay and code view are visible and the same Animation is still
		// attached, so it was not started again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, subtitles.getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.code).getVisibility());
		assertSame(rising, subtitles.getAnimation());
	}

	@Test
	public void whenTheHeadClipCannotBeHadTheLecturePlaysAtOnce() {
		// Backend's static routes map gives the normal head-clip route, which is swapped for one
		// that throws and put back in finally so later tests get it even if this one fails.
		Map<String, Backend.Route> routes = ReflectionHelpers.getStaticField(Backend.class, "routes");
		Backend.Route headClip = routes.get("Course/dogetvideo_head");
		Backend.route("Course/dogetvideo_head", req -> {
			throw new IllegalStateException("the server is down");
		});
		try {
			String url = FILES + "lecture_741.mp4";
			waitPlaying(player(url, "11100"), url);
		} finally {
			Backend.route("Course/dogetvideo_head", headClip);
		}
	}

	@Test
	public void aCoursesFreeLecturesPlayInTurnAfterTheHeadClipAndAPaidOneIsHeldBack() {
		logIn("0");
		EduFragmentPublicDetail detail = CourseDetailTest.open(0, "K线入门十讲");
		waitFor(() -> CourseDetailTest.productNames(CourseDetailTest.page(detail, 0)).size() == 4);
		ListView lectures = ((PullToRefreshListView) CourseDetailTest.page(detail, 0).getView()
				.findViewById(R.id.course_product_list)).getRefreshableView();

		// a paid lecture not bought: the server says so
		lectures.performItemClick(null, 3, 0);
		// The refusal shows as a toast and no screen is started.
		waitFor(() -> "请先购买该讲座".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(detail).getNextStartedActivity());

		// Position 1 is the first lecture, a free one.
		lectures.performItemClick(null, 1, 0);
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		VideoPlayerActivity player = follow(detail, VideoPlayerActivity.class);
		// the clicked lecture's words under the player
		assertEquals("关注王老师，看更多K线课", ((TextView) player.findViewById(R.id.subtitles)).getText().toString());
		waitPlaying(player, FILES + "course_head.mp4");
		// After the lecture is opened its play count in the store reads 13.
		assertEquals("13", Backend.store.find("course_products", "id", "701").str("play_num"));

		clipEnds();
		waitPlaying(player, FILES + "lecture_701.mp4");
		// the side list holds the paid lecture back
		ListView list = player.findViewById(R.id.play_list);
		// Position 2 in the side list is the paid lecture; clicking it only shows a toast and 701
		// keeps playing.
		list.performItemClick(null, 2, 0);
		assertEquals("收费讲座", ShadowToast.getTextOfLatestToast());
		waitPlaying(player, FILES + "lecture_701.mp4");

		clipEnds();
		// Each end moves to the next free lecture, 702 then 704, skipping the paid 703; after the
		// last the player shows a toast.
		waitPlaying(player, FILES + "lecture_702.mp4");
		clipEnds();
		waitPlaying(player, FILES + "lecture_704.mp4");
		clipEnds();
		waitFor(() -> "没有下一个了！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aBoughtPaidLecturePlays() {
		UserInfo me = logIn("0");
		// the paid order that buying it leaves (OrderRoutes' orders)
		Store.Row order = new Store.Row();
		order.put("user_id", me.user_id);
		order.put("product_id", "703");
		order.put("statuspay", "1");
		// A paid order for product 703 by the logged-in user makes that lecture count as bought.
		Backend.store.insert("orders", "order_id", order);
		EduFragmentPublicDetail detail = CourseDetailTest.open(0, "K线入门十讲");
		waitFor(() -> CourseDetailTest.productNames(CourseDetailTest.page(detail, 0)).size() == 4);
		((PullToRefreshListView) CourseDetailTest.page(detail, 0).getView().findViewById(R.id.course_product_list))
				.getRefreshableView().performItemClick(null, 3, 0);
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		// The controller is kept so pause and resume can be driven later.
		ActivityController<VideoPlayerActivity> screen = Robolectric
				.buildActivity(VideoPlayerActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
		VideoPlayerActivity player = screen.get();
		waitPlaying(player, FILES + "course_head.mp4");
		ListView list = player.findViewById(R.id.play_list);
		// Position 2, the bought paid lecture, now plays instead of being held back.
		list.performItemClick(null, 2, 0);
		waitPlaying(player, FILES + "lecture_703.mp4");
		// the user leaves the player for a moment and comes back: the lecture plays on
		screen.pause().resume();
		waitPlaying(player, FILES + "lecture_703.mp4");
	}
}
