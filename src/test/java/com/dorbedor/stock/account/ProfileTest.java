/*
 * Edits a logged-in client's profile on the SpaceIdentifyActivity reached from the Me tab. The
 * test sets a name and an intro, uploads a new head picture, and submits. It then checks the
 * backend row, the head path the app keeps, and the reopened Me tab, whose head image loads in the
 * background.
 */
package com.dorbedor.stock.account;

import static com.dorbedor.stock.account.MeTabTest.text;
import static com.dorbedor.stock.account.RegisterTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.SpaceIdentifyActivity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabMeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.Store;

public class ProfileTest extends AppTest {

	@Test
	public void editsTheProfileWithANewHeadAndTheMeTabShowsThem() {
		UserInfo user = logIn("0");
		Store.Row row = Backend.store.find("users", "user_id", user.user_id);
		TabMeActivity me = meTab();
		me.findViewById(R.id.layout_view).performClick();
		SpaceIdentifyActivity profile = follow(me, SpaceIdentifyActivity.class);
		// Editing starts only once the submit button is shown on the profile screen.
		waitFor(() -> profile.findViewById(R.id.btn_space_apply).isShown());

		Taps.editField(profile, R.id.layout_name, "李四");
		Taps.editField(profile, R.id.layout_address_t, "喜欢长线投资");
		Taps.pickPicture(profile, R.id.layout_logo);
		profile.findViewById(R.id.btn_space_apply).performClick();
		waitFor(profile::isFinishing);

		assertEquals("李四", row.str("realname"));
		assertEquals("喜欢长线投资", row.str("user_info"));
		// The path itself is the failure message, so a wrong prefix shows what was stored.
		assertTrue(row.str("user_head"), row.str("user_head").startsWith("/Public/attachments/"));
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// The app keeps the same head path the server stored.
		assertEquals(row.str("user_head"), app.getLoginUserHead());

		TabMeActivity shown = meTab(follow(profile, MainTabActivity.class));
		assertEquals("李四", text(shown, R.id.space_user_name));
		ImageView head = (ImageView) shown.findViewById(R.id.space_user_head);
		// The head picture loads in the background, so the test waits until a bitmap drawable is
		// set.
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
	}
}
