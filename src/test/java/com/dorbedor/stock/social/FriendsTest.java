/*
 * Tests finding people by search and adding them as friends, the friends grid in the contacts, and
 * the search's messages when nothing is found. searchPage and search drive the search screen
 * through its pager and search box. grid reaches the friends grid inside its pull-to-refresh
 * wrapper. Server state is seeded straight into Backend.store with the SocialBase helpers and read
 * back from it after the screens act.
 */
package com.dorbedor.stock.social;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.SearchTabActivity;
import com.dorbedor.stock.maintabs.TabContractActivity;
import com.dorbedor.stock.maintabs.TabNearsActivity;
import com.dorbedor.stock.message.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

public class FriendsTest extends SocialBase {

	/** The search screen's page (0 people, 1 groups), opened from the contacts' "+" menu. */
	static Fragment searchPage(TabContractActivity contacts, int page) {
		plusMenu(contacts, R.id.popmenu_searchfriend);
		SearchTabActivity search = follow(contacts, SearchTabActivity.class);
		ViewPager pager = search.findViewById(R.id.search_viewpager);
		// Any page other than 0 selects the groups button.
		search.findViewById(page == 0 ? R.id.search_rb_friend : R.id.search_rb_group).performClick();
		Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
		// until keeps the main looper running until the page's fragment has a view, so the box
		// lookup in search() has something to search.
		until(() -> fragment.getView() != null);
		return fragment;
	}

	/** Types the words into the page's search box and presses Enter; the list it then shows. */
	static ListAdapter search(Fragment page, String words) {
		EditText box = page.getView().findViewById(R.id.search_feiend);
		box.setText(words);
		// A whole Enter press, down then up, so a listener acting on either action sees it.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// Gives the search reply time to arrive before the list's adapter is read.
		settle();
		// The adapter wraps the results in a header and a footer. With one hit, getCount is 3 and
		// the hit is item 1.
		ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.users_list)).getRefreshableView();
		return list.getAdapter();
	}

	static GridView grid(TabContractActivity contacts) {
		return ((PullToRefreshGridView) contacts.findViewById(R.id.friends_list)).getRefreshableView();
	}

	@Test
	public void aPersonFoundBySearchIsAddedAsAFriendAndListedInTheContacts() {
		UserInfo me = logIn("0");
		Store.Row li = user("李雷", "2");
		TabContractActivity contacts = contacts();
		ListAdapter found = search(searchPage(contacts, 0), "李雷");
		assertEquals(3, found.getCount()); // header, 李雷, footer
		assertEquals("李雷", ((UserInfo) found.getItem(1)).realname);
		Button add = row(found, 1).findViewById(R.id.btn_add_friend);
		assertEquals("加好友", add.getText().toString());
		add.performClick();
		// The button text changes once the add succeeds, so the test polls for it instead of
		// checking at once.
		until(() -> add.getText().toString().equals("发消息"));

		// both have each other in their contacts
		contacts = contacts();
		GridView grid = grid(contacts);
		// A freshly opened contacts screen loads its friends. Wait until the grid has an adapter
		// holding exactly one friend.
		until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		FriendInfo friend = (FriendInfo) grid.getAdapter().getItem(0);
		assertEquals(li.str("user_id"), friend.friendid);
		assertEquals("李雷", friend.realname);
		// Checks the reverse direction in the store: the added user lists the current user as a
		// friend, exactly once.
		assertEquals(1, Backend.store.select("friends", r -> r.str("user_id").equals(li.str("user_id"))
				&& r.str("friendid").equals(me.user_id)).size());

		// a tap opens the chat with the friend
		grid.performItemClick(null, 0, 0);
		ChatActivity chat = follow(contacts, ChatActivity.class);
		// The chat receives the friend as a FriendInfo under the "UserInfo" extra, and its guid is
		// the added user's.
		assertEquals(li.str("guid"), ((FriendInfo) chat.getIntent().getSerializableExtra("UserInfo")).guid);
	}

	@Test
	public void aSearchShowsFriendsAsSuchAndSaysWhenItFindsNobody() {
		UserInfo me = logIn("0");
		Store.Row li = user("欧阳雷", "2");
		user("欧阳明", "0");
		// Only one of the two users is befriended. Searching their shared prefix therefore gives
		// header, two users and footer (4 items) with different button texts.
		befriend(me.user_id, li.str("user_id"));
		Fragment page = searchPage(contacts(), 0);
		ListAdapter found = search(page, "欧阳");
		assertEquals(4, found.getCount());
		for (int i = 1; i <= 2; i++) {
			UserInfo user = (UserInfo) found.getItem(i);
			Button button = row(found, i).findViewById(R.id.btn_add_friend);
			assertEquals(user.realname.equals("欧阳雷") ? "发消息" : "加好友", button.getText().toString());
		}

		search(page, "无此人");
		// With no match, the hint text appears and the group layout is hidden.
		assertEquals("亲，未匹配到任何用户", ((TextView) page.getView().findViewById(R.id.hint_content)).getText().toString());
		assertEquals(View.GONE, page.getView().findViewById(R.id.layout_group_yes).getVisibility());
		// Empty words only raise a toast.
		search(page, "");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

		// The groups page is reached from a fresh contacts screen and has its own no-match
		// message.
		Fragment groups = searchPage(contacts(), 1);
		search(groups, "无此群");
		assertEquals("亲，未找到相关群组", ((TextView) groups.getView().findViewById(R.id.hint_content)).getText().toString());
	}

	@Test
	public void theNearbyPeopleScreenOpensWithItsSearchHeader() {
		logIn("0");
		// Built straight from its class, not through the tab host.
		TabNearsActivity nears = Robolectric.buildActivity(TabNearsActivity.class).setup().get();
		assertEquals(View.VISIBLE, nears.findViewById(R.id.nearby_header).getVisibility());
	}
}
