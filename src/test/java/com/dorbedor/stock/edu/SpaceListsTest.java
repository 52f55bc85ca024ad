/*
 * Opens the user's own friend lists and followed-course screen directly with Robolectric and
 * checks what they list after rows are seeded in the backend store. row appends a bare row owned
 * by a user to a named table, and friends reads a list's FriendInfo names once its wrapped adapter
 * is set. The course test adds a second followed course and builds a new screen, so the list is
 * loaded again from the updated table.
 */
package com.dorbedor.stock.edu;

import static org.junit.Assert.assertEquals;

import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.SpaceFocusActivity;
import com.dorbedor.stock.activity.SpaceMyStudentActivity;
import com.dorbedor.stock.activity.SpaceMyTeacherActivity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

/** The user's own lists (no entry of the app leads to these screens; they are opened as Android would). */
@Config(qualifiers = "w360dp-h760dp")
public class SpaceListsTest extends EduBase {

	/**
	 * Appends directly to the table's rows, setting only the owner and the one key column given.
	 */
	static void row(String table, String key, String user, String value) {
		Store.Row row = new Store.Row();
		row.put("user_id", user);
		row.put(key, value);
		Backend.store.table(table).add(row);
	}

	static List<String> friends(android.app.Activity screen, int id) {
		ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof FriendInfo) {
				// Builds each friend's row view as well, so an error while binding an item fails
				// this test.
				list.getAdapter().getView(i, null, list);
				names.add(((FriendInfo) list.getAdapter().getItem(i)).realname);
			}
		}
		return names;
	}

	@Test
	public void myClientsAndMyAdvisersAreMyFriendsOfThatType() {
		UserInfo me = logIn("2");
		// Each friendship is stored in both directions, one row per side; the three friends are
		// then split by type, two on the client screen and one on the adviser screen.
		for (String friend : new String[] { "511", "521", "522" }) {
			row("friends", "friendid", me.user_id, friend);
			row("friends", "friendid", friend, me.user_id);
		}
		SpaceMyStudentActivity clients = Robolectric.buildActivity(SpaceMyStudentActivity.class).setup().get();
		assertEquals(List.of("孙浩", "吴丽"), friends(clients, R.id.student_list));
		SpaceMyTeacherActivity advisers = Robolectric.buildActivity(SpaceMyTeacherActivity.class).setup().get();
		assertEquals(List.of("李建国"), friends(advisers, R.id.teacher_list));
	}

	@Test
	public void theCoursesIFollowAreListed() {
		UserInfo me = logIn("0");
		row("course_focus", "courseid", me.user_id, "601");
		// The second row belongs to another user, so this user's list must hold only the first
		// course, a count of 1.
		row("course_focus", "courseid", "521", "602");
		SpaceFocusActivity focus = Robolectric.buildActivity(SpaceFocusActivity.class).setup().get();
		GridView grid = ((PullToRefreshGridView) focus.findViewById(R.id.live_list)).getRefreshableView();
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		Adapter courses = grid.getAdapter();
		assertEquals(1, courses.getCount());
		assertEquals("K线入门十讲", ((CourseInfo) courses.getItem(0)).coursename);
		courses.getView(0, null, grid);

		// one more followed: the next visit lists both
		row("course_focus", "courseid", me.user_id, "602");
		SpaceFocusActivity again = Robolectric.buildActivity(SpaceFocusActivity.class).setup().get();
		GridView both = ((PullToRefreshGridView) again.findViewById(R.id.live_list)).getRefreshableView();
		waitFor(() -> both.getAdapter() != null && both.getAdapter().getCount() == 2);
	}
}
