package com.dorbedor.stock.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabContractActivity;
import com.dorbedor.stock.maintabs.TabHomePageActivity;
import com.dorbedor.stock.maintabs.TabMeActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.AccountRoutes;
import backend.Backend;
import backend.Store;

/** Base of the friends, groups and sharing tests: the Me tab, the contacts, other users. */
abstract class SocialBase extends AppTest {

	@Before
	public void noSearch() {
		CommonValue.SEARCH_KEYWORDS = "";
		app().activities.clear();
	}

	static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** As AppTest.waitFor, with the device's time running too (frames lay out the views, pagers make pages). */
	static void until(BooleanSupplier done) {
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return done.getAsBoolean();
		});
	}

	/** Lets the answers still on their way arrive. */
	static void settle() {
		long end = System.currentTimeMillis() + 300;
		until(() -> System.currentTimeMillis() > end);
	}

	/** The Me tab, as a user opens it from the app's start. */
	static TabMeActivity meTab() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		MainTabActivity.mTabHost.setCurrentTab(4);
		TabMeActivity me = (TabMeActivity) main.getLocalActivityManager().getCurrentActivity();
		settle();
		return me;
	}

	/** The contacts (通讯录), opened from the Me tab, its friends in. */
	static TabContractActivity contacts() {
		TabMeActivity me = meTab();
		me.findViewById(R.id.rl_find_tongxunlu).performClick();
		TabContractActivity contacts = follow(me, TabContractActivity.class);
		settle();
		return contacts;
	}

	/** Taps an entry of the Home tab's "+" menu (the app's start screen). */
	static TabHomePageActivity homeMenu(int entry) {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHomePageActivity home = (TabHomePageActivity) main.getLocalActivityManager().getCurrentActivity();
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		home.findViewById(R.id.btn_head_more).performClick();
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(View.VISIBLE, menu.findViewById(entry).getVisibility());
		menu.findViewById(entry).performClick();
		return home;
	}

	/** Taps an entry of the contacts' "+" menu. */
	static void plusMenu(TabContractActivity contacts, int entry) {
		contacts.findViewById(R.id.firends_pop_img).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(View.VISIBLE, menu.findViewById(entry).getVisibility());
		menu.findViewById(entry).performClick();
	}

	/** Another user on the server. */
	static Store.Row user(String realname, String usertype) {
		Store.Row row = AccountRoutes.newUser(String.format("137%08d", Backend.store.table("users").size() + 1),
				"654321", usertype);
		row.put("realname", realname);
		return row;
	}

	/** Makes the two users friends of each other, as adding one does. */
	static void befriend(String a, String b) {
		for (String[] pair : new String[][] { { a, b }, { b, a } }) {
			Store.Row row = new Store.Row();
			row.put("user_id", pair[0]);
			row.put("friendid", pair[1]);
			Backend.store.table("friends").add(row);
		}
	}

	/** A group on the server made by creator (a user_id), with these other members, as creating and joining make it. */
	static Store.Row group(String name, String creator, String... members) {
		Store.Row group = new Store.Row();
		group.put("groupname", name);
		group.put("group_info", name + "的简介");
		group.put("img", "");
		group.put("grouptype", "1");
		group.put("typename", "股票交流");
		group.put("groupcreator", creator);
		group.put("user_id", creator);
		group.put("realname", "");
		group.put("grouptime", "1700000000");
		group.put("membercount", String.valueOf(members.length + 1));
		Backend.store.insert("groups", "groupid", group);
		for (int i = -1; i < members.length; i++) {
			Store.Row member = new Store.Row();
			member.put("groupid", group.str("groupid"));
			member.put("groupmemberid", i < 0 ? creator : members[i]);
			member.put("groupmembertype", i < 0 ? "creator" : "member");
			Backend.store.table("groupmembers").add(member);
		}
		return group;
	}

	/** The members of a group on the server. */
	static int members(Store.Row group) {
		return Backend.store.select("groupmembers", r -> r.str("groupid").equals(group.str("groupid"))).size();
	}

	/** The view a list shows for its item at position. */
	static View row(ListAdapter adapter, int position) {
		View view = adapter.getView(position, null, null);
		assertNotNull(view);
		return view;
	}
}
