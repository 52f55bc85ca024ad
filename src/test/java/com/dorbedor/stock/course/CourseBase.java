package com.dorbedor.stock.course;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.CommonValue;

import org.junit.Before;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Base of the course tests: no search state (app-wide statics) left from an earlier test. */
abstract class CourseBase extends AppTest {

	@Before
	public void noSearch() {
		CommonValue.SEARCH_KEYWORDS = "";
		CommonValue.SEARCH_CATID = "";
		CommonValue.SEARCK_SORT_PARENT_ID = "";
		CommonValue.SEARCK_SORT_USER_PRICE = "";
		CommonValue.SEARCH_SORT_STARS = "";
		CommonValue.SEARCH_SORT_FREE = "";
		CommonValue.SEARCH_SORT_ONLINENUM = "";
		CommonValue.SEARCH_SORT_LIVETIME = "";
		CommonValue.SEARCH_SORT_COURSE_TYPE = "";
		CommonValue.SEARCH_CITYID = "";
		CommonValue.SEARCH_DISTANCE = "";
		CommonValue.TAB_ACADEME_INTENT_TYPE = "";
		CommonValue.TAb_MESSAGE_NEWS = "";
		CommonValue.SEARCK_SNEWS_PARENT_ID = "";
	}

	/** As AppTest.waitFor, with the device's time running too (frames lay out the views, pagers make pages). */
	public static void waitFor(BooleanSupplier done) {
		AppTest.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return done.getAsBoolean();
		});
	}

	/** Lets the answers still on their way arrive: a screen may ask the server more than once for a list. */
	static void settle() {
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
