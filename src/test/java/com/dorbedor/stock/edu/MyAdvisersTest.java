/*
 * Covers the list of advisers a user keeps, reached from the Me tab, with its search, add and
 * remove screens, checked against the backend's investment_control table. rows and assertRows read
 * a pull-to-refresh list once its wrapped adapter is set, tapButton presses a row's add/remove
 * button by name, and myAdvisers builds a new main screen each time it is called. The second test
 * swaps the static route for the users list to one that throws and back again, so the error
 * display and the paging retry can be checked; its finally block puts the original route back so
 * later tests get it.
 */
package com.dorbedor.stock.edu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.InvestmentAdActivity;
import com.dorbedor.stock.activity.InvsetmentEditActivity;
import com.dorbedor.stock.activity.SearchInvestmentActivity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabMeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.Store;

@Config(qualifiers = "w360dp-h760dp")
public class MyAdvisersTest extends EduBase {

	/** The advisers a screen's list shows once its answer is in. */
	static List<String> rows(android.app.Activity screen, int id) {
		ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
		// A null wrapped adapter inside the header wrapper means the answer is not in yet, so the
		// wait keeps an unloaded list from reading as empty.
		waitFor(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof UserInfo) {
				names.add(((UserInfo) list.getAdapter().getItem(i)).realname);
			}
		}
		return names;
	}

	/** Waits until the screen's list shows those advisers. */
	static void assertRows(List<String> expected, android.app.Activity screen, int id) {
		// waitFor ends with an AssertionError on timeout; catching it and asserting once more
		// reports the expected names against the rows actually shown.
		try {
			waitFor(() -> rows(screen, id).equals(expected));
		} catch (AssertionError timedOut) {
			assertEquals(expected, rows(screen, id));
		}
	}

	/** Taps the add or remove button of that adviser's row. */
	static void tapButton(android.app.Activity screen, int id, String name) {
		ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
		// Header views come before the data rows, so the name's index is shifted by their count.
		int i = rows(screen, id).indexOf(name) + list.getHeaderViewsCount();
		View row = list.getAdapter().getView(i, null, list);
		row.findViewById(R.id.btn_addordel).performClick();
	}

	/** My advisers, as the Me tab opens them. */
	static InvestmentAdActivity myAdvisers() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Index 4 selects the Me tab, which the cast to TabMeActivity then relies on.
		MainTabActivity.mTabHost.setCurrentTab(4);
		TabMeActivity me = (TabMeActivity) main.getLocalActivityManager().getCurrentActivity();
		me.findViewById(R.id.rl_find_guanli).performClick();
		return follow(me, InvestmentAdActivity.class);
	}

	@Test
	public void aUserSearchesAndAddsAnAdviserThenRemovesHim() {
		logIn("0");
		InvestmentAdActivity mine = myAdvisers();
		assertRows(List.of(), mine, R.id.teache_list);

		mine.findViewById(R.id.invsetment_add).performClick();
		// The intent is kept so the search screen's result can later be delivered back to this
		// screen with receiveResult.
		Intent toSearch = shadowOf(mine).peekNextStartedActivityForResult().intent;
		SearchInvestmentActivity search = follow(mine, SearchInvestmentActivity.class);
		EditText box = search.findViewById(R.id.search_teache);
		box.setText("周");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertRows(List.of("周敏"), search, R.id.search_teache_list);
		tapButton(search, R.id.search_teache_list, "周敏");
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		search.findViewById(R.id.btn_back).performClick();
		// Once the search screen's result is handed back, the list must show the added adviser.
		shadowOf(mine).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertRows(List.of("周敏"), mine, R.id.teache_list);

		// one already added can't be added again
		mine.findViewById(R.id.invsetment_add).performClick();
		SearchInvestmentActivity again = follow(mine, SearchInvestmentActivity.class);
		((EditText) again.findViewById(R.id.search_teache)).setText("周");
		again.findViewById(R.id.search_teache).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertRows(List.of("周敏"), again, R.id.search_teache_list);
		// Tapping add for an adviser already added must leave a single row in investment_control
		// after the answer settles.
		tapButton(again, R.id.search_teache_list, "周敏");
		settle();
		assertEquals(1, Backend.store.table("investment_control").size());

		mine.findViewById(R.id.invsetment_edit).performClick();
		InvsetmentEditActivity edit = follow(mine, InvsetmentEditActivity.class);
		assertRows(List.of("周敏"), edit, R.id.edit_list);
		tapButton(edit, R.id.edit_list, "周敏");
		waitFor(() -> Backend.store.table("investment_control").isEmpty());
		assertRows(List.of(), edit, R.id.edit_list);
	}

	@Test
	public void whenTheServerCannotBeReachedTheListSaysSoAndAPullUpAsksForTheSamePageAgain() {
		UserInfo me = logIn("0");
		// Eleven followed advisers are one more than the first page of 10, so only a working
		// pull-up can bring the count to 11.
		for (int i = 1; i <= 11; i++) {
			Store.Row control = new Store.Row();
			control.put("user_id", me.user_id);
			control.put("memberid", user("2", "顾问" + i).str("user_id"));
			Backend.store.insert("investment_control", "id", control);
		}
		Map<String, Backend.Route> routes = ReflectionHelpers.getStaticField(Backend.class, "routes");
		Backend.Route users = routes.get("Index/douserslist");
		// Every users-list request made while this route is installed throws instead of answering.
		Backend.Route down = req -> {
			throw new IllegalStateException("the server is down");
		};
		try {
			Backend.route("Index/douserslist", down);
			InvestmentAdActivity mine = myAdvisers();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			// After the failed load the edit button is hidden and the empty-list view shown.
			assertEquals(View.GONE, mine.findViewById(R.id.invsetment_edit).getVisibility());
			assertEquals(View.VISIBLE, mine.findViewById(R.id.teache_list_no).getVisibility());

			Backend.route("Index/douserslist", users);
			InvestmentAdActivity reopened = myAdvisers();
			assertEquals(10, rows(reopened, R.id.teache_list).size());
			PullToRefreshListView list = reopened.findViewById(R.id.teache_list);
			// The first pull-up fails; the second, with the route restored, must still bring the
			// eleventh row, so the failed page is asked for again rather than skipped.
			Backend.route("Index/douserslist", down);
			pullUp(list);
			settle();
			Backend.route("Index/douserslist", users);
			pullUp(list);
			waitFor(() -> rows(reopened, R.id.teache_list).size() == 11);
		} finally {
			// Runs even when an assertion fails, since the route map is a static field shared with
			// later tests.
			Backend.route("Index/douserslist", users);
		}
	}
}
