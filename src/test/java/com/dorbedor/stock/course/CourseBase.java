package com.dorbedor.stock.course;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorbedor.stock.AppTest;


import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Base of the course tests. */
abstract class CourseBase extends AppTest {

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
