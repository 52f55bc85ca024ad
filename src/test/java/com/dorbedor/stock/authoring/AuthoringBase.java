package com.dorbedor.stock.authoring;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.CourseAddActivity;
import com.dorbedor.stock.activity.FiltersActivity;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabHomePageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Store;

/** Base of the course authoring tests: a teacher's way to the authoring screens and back. */
abstract class AuthoringBase extends AppTest {

	/** As AppTest.waitFor, with the device's time running too. */
	public static void waitFor(BooleanSupplier done) {
		AppTest.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return done.getAsBoolean();
		});
	}

	/** The "+" menu of the Home tab, its "create a course" entry tapped: the screen it opens. */
	static CourseAddActivity addCourse() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHomePageActivity home = (TabHomePageActivity) main.getLocalActivityManager().getCurrentActivity();
		home.findViewById(R.id.btn_head_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popmenu_createcourse).performClick();
		return follow(home, CourseAddActivity.class);
	}

	/** follow, once the screen has started another (on a server's answer). */
	static <T extends Activity> T followOn(Activity from, Class<T> expected) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from, expected);
	}

	/** Hands the result of the finished screen child back to parent, which started it for a result. */
	static void back(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Picks a top category and one under it in the categories screen, back to parent. */
	static void pickCategory(Activity parent, String top, String cat) {
		FiltersActivity filters = follow(parent, FiltersActivity.class);
		tap(((PullToRefreshGridView) filters.findViewById(R.id.top_cats)).getRefreshableView(), top);
		tap(((PullToRefreshGridView) filters.findViewById(R.id.other_cats)).getRefreshableView(), cat);
		back(parent, filters);
	}

	static void tap(GridView grid, String label) {
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View view = grid.getAdapter().getView(i, null, grid);
			if (texts(view).contains(label)) {
				grid.performItemClick(view, i, i);
				return;
			}
		}
		throw new AssertionError("no " + label);
	}

	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i))).append('|');
		}
		return all.toString();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The newest row of a table. */
	static Store.Row last(String table) {
		java.util.List<Store.Row> rows = Backend.store.table(table);
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}
}
