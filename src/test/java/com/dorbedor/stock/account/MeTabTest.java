/*
 * Checks the Me tab for a logged-in user and for a guest. The backend row is changed before the
 * tab opens, and the test waits for the tab to show those values, so they must come from the
 * server's answer. opens clicks a view and reads the class name from the next started Intent, so
 * each entry's target is checked without running it.
 */
package com.dorbedor.stock.account;

import static com.dorbedor.stock.account.RegisterTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.ExpertTeachActivity;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.activity.MeOrderActivity;
import com.dorbedor.stock.activity.SpaceIdentifyActivity;
import com.dorbedor.stock.activity.SpaceWalletActivity;
import com.dorbedor.stock.activity.UserSettingActivity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.TabMeActivity;
import com.dorbedor.stock.view.HeaderLayout;

import org.junit.Test;

import backend.Backend;

public class MeTabTest extends AppTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view and returns the screen the Intent started names. */
	static String opens(Activity a, View view) {
		view.performClick();
		// If the click starts nothing this is null, and the next line throws, which fails the
		// test.
		Intent intent = shadowOf(a).getNextStartedActivity();
		return intent.getComponent().getClassName();
	}

	@Test
	public void showsTheUsersNameAndBalanceAndOpensItsEntries() {
		UserInfo user = logIn("1");
		// realname and KB are set on the row before the tab opens, so the tab can only show them
		// by fetching them.
		Backend.store.find("users", "user_id", user.user_id).put("realname", "某机构");
		Backend.store.find("users", "user_id", user.user_id).put("KB", "88");
		TabMeActivity me = meTab();
		// Waits because the balance arrives from the server; it shows as "88" followed by a unit.
		waitFor(() -> text(me, R.id.space_kb).equals("88牛币"));
		assertEquals(View.GONE, me.findViewById(R.id.btn_login).getVisibility());

		assertEquals(SpaceWalletActivity.class.getName(), opens(me, me.findViewById(R.id.rl_sapce_kb)));
		assertEquals(MeOrderActivity.class.getName(), opens(me, me.findViewById(R.id.rl_my_order)));
		// rl_my_identify opens ExpertTeachActivity, while layout_view opens SpaceIdentifyActivity.
		assertEquals(ExpertTeachActivity.class.getName(), opens(me, me.findViewById(R.id.rl_my_identify)));
		assertEquals(SpaceIdentifyActivity.class.getName(), opens(me, me.findViewById(R.id.layout_view)));
		assertEquals(UserSettingActivity.class.getName(),
				opens(me, ((HeaderLayout) me.findViewById(R.id.space_header)).btn_weibo));
		// the name is the one the server sent, once the tabs open again
		assertEquals("某机构", text(meTab(), R.id.space_user_name));
	}

	@Test
	public void aGuestsEntriesOpenTheLogin() {
		TabMeActivity me = meTab();
		assertEquals(View.VISIBLE, me.findViewById(R.id.btn_login).getVisibility());
		assertEquals(LoginActivity.class.getName(), opens(me, me.findViewById(R.id.rl_sapce_kb)));
		// For a guest an entry opens the login screen and the Me tab finishes itself.
		assertTrue(me.isFinishing());
	}
}
