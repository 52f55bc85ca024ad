/*
 * Checks the popup menu that the Home tab's "+" button opens, across login states and user types.
 * open clicks the button and returns the last popup that Robolectric's application shadow
 * recorded, so it must follow a click that shows one. For a user of type "2" the menu offers
 * course creation. With nobody logged in, the button itself or each entry that needs an account
 * leads to LoginActivity.
 */
package com.dorbedor.stock.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.activity.MeOrderActivity;
import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.maintabs.TabHomePageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PlusMenuTest extends AppTest {

	/** Taps the "+" of the Home tab's header; the menu it opens. */
	static PopupWindow open(TabHomePageActivity home) {
		home.findViewById(R.id.btn_head_more).performClick();
		// Reads the most recent popup the application shadow has recorded, which is the one this
		// click showed.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void theMenuOpensFromTheHeaderAndItsEntriesOpenTheirScreens() {
		logIn("2");
		TabHomePageActivity home = HomeTest.home();
		PopupWindow menu = open(home);
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.popmenu_me_order).performClick();
		MeOrderActivity orders = follow(home, MeOrderActivity.class);
		// The my-orders entry passes "222" in orderModetype.
		assertEquals("222", orders.getIntent().getStringExtra("orderModetype"));
		// Choosing an entry also dismisses the menu.
		assertFalse(menu.isShowing());
	}

	@Test
	public void withNobodyLoggedInThePlusAndTheEntriesThatNeedAnAccountOpenLogin() {
		TabHomePageActivity home = HomeTest.home();
		home.findViewById(R.id.btn_head_more).performClick();
		follow(home, LoginActivity.class);
		// With nobody logged in the "+" starts the login and finishes the Home tab.
		assertTrue(home.isFinishing());

		// the menu still open when the login ends (as a login elsewhere ends it)
		logIn("2");
		home = HomeTest.home();
		View menu = open(home).getContentView();
		((BaseApplication) RuntimeEnvironment.getApplication()).setUserLogout();
		// Each of these seven entries must start LoginActivity, and follow takes each start off
		// the queue before the next click.
		for (int id : new int[] { R.id.popmenu_ask, R.id.popmenu_me_order, R.id.popmenu_searchfriend, R.id.popmenu_group,
				R.id.popmenu_wealth, R.id.popmenu_addcontacts, R.id.popmenu_me_honepage }) {
			menu.findViewById(id).performClick();
			follow(home, LoginActivity.class);
		}
	}

	@Test
	public void courseCreationIsOfferedToAdvisersOnly() {
		String[] usertypes = { "0", "1", "2" };
		// Indexed like usertypes: types "0" and "1" expect GONE and type "2" expects VISIBLE.
		int[] shown = { View.GONE, View.GONE, View.VISIBLE };
		for (int i = 0; i < usertypes.length; i++) {
			String id = logIn(usertypes[i]).user_id;
			View menu = open(HomeTest.home()).getContentView();
			// The user type is the assertion message, so a failure names the type that broke.
			assertEquals(usertypes[i], shown[i], menu.findViewById(R.id.popmenu_createcourse).getVisibility());
			// the "+" asks for the user's type again; its answer is in (and kept) before the next login
			waitFor(() -> ACache.get(RuntimeEnvironment.getApplication()).getAsString("id+" + id) != null);
		}
	}
}
