/*
 * Covers logging in through LoginActivity: from the Me tab, the refusal messages, returning to a
 * caller that stays open, and keeping the login over a restart. Users are seeded as registered
 * rows only, so each test starts logged out; credentials are typed and the login button clicked.
 * Outcomes are read from BaseApplication's getters. The login_type extra decides what follows: the
 * Me tab route reopens MainTabActivity, while type "1" just finishes with nothing started.
 */
package com.dorbedor.stock.account;

import static com.dorbedor.stock.account.RegisterTest.meTab;
import static com.dorbedor.stock.account.RegisterTest.type;
import static com.dorbedor.stock.account.RegisterTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabEduActivity;
import com.dorbedor.stock.maintabs.TabMeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import backend.AccountRoutes;
import backend.Store;

public class LoginTest extends AppTest {

	static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** A registered user (as Index/doregister keeps it), not logged in. */
	static Store.Row registered(String phone, String password) {
		// Creates only the users row with usertype "0"; the app's login state is not touched.
		return AccountRoutes.newUser(phone, password, "0");
	}

	@Test
	public void logsInFromTheMeTabAndGoesBackToTheTabs() {
		Store.Row user = registered("13900000001", "secret1");
		TabMeActivity me = meTab();
		me.findViewById(R.id.btn_login).performClick();
		LoginActivity login = follow(me, LoginActivity.class);
		type(login, R.id.login_et_account, "13900000001");
		type(login, R.id.login_et_pwd, "secret1");
		// what is typed is hidden
		assertTrue(((EditText) login.findViewById(R.id.login_et_pwd)).getTransformationMethod()
				instanceof PasswordTransformationMethod);
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor(login::isFinishing);

		// The app takes the user_id and apikey from the backend row and keeps the typed password
		// as is.
		assertEquals(user.str("user_id"), app().getLoginUid());
		assertEquals(user.str("apikey"), app().getLoginApiKey());
		assertEquals("secret1", app().getLoginPassword());
		// the Me tab finished itself (login_type 11111): the tabs are opened again, now logged in
		TabMeActivity again = meTab(follow(login, MainTabActivity.class));
		// The reopened Me tab now shows the logged-in phone number as its user name.
		assertEquals("13900000001", ((android.widget.TextView) again.findViewById(R.id.space_user_name)).getText()
				.toString());
	}

	@Test
	public void refusesEmptyFieldsAndWrongPasswordsWithTheirMessages() {
		registered("13900000002", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The checks fire in this order: empty phone, empty password, wrong password for a known
		// number, then an unknown number.
		login.findViewById(R.id.login_btn_login).performClick();
		waitForToast("请输入手机号");
		type(login, R.id.login_et_account, "13900000002");
		login.findViewById(R.id.login_btn_login).performClick();
		waitForToast("请输入密码");
		type(login, R.id.login_et_pwd, "wrong");
		login.findViewById(R.id.login_btn_login).performClick();
		waitForToast("密码错误");
		type(login, R.id.login_et_account, "13900000009");
		login.findViewById(R.id.login_btn_login).performClick();
		waitForToast("用户不存在");
		// After every refusal the app is still logged out and the login screen stays open.
		assertFalse(app().isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aCallerThatStaysOpenGetsTheLoginBackWithoutNewTabs() {
		registered("13900000003", "secret1");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Tab 1 holds TabEduActivity, whose head button opens the login screen with login_type
		// "1".
		MainTabActivity.mTabHost.setCurrentTab(1);
		TabEduActivity edu = (TabEduActivity) main.getLocalActivityManager().getCurrentActivity();
		edu.findViewById(R.id.btn_head_more).performClick();
		LoginActivity login = follow(edu, LoginActivity.class);
		assertEquals("1", login.getIntent().getStringExtra("login_type"));
		type(login, R.id.login_et_account, "13900000003");
		type(login, R.id.login_et_pwd, "secret1");
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor(login::isFinishing);
		assertTrue(app().isLogin());
		// With login_type "1" the login screen finishes without starting anything, so no new tabs
		// are stacked on the caller.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(edu.isFinishing());
	}

	@Test
	public void theLoginAndItsPasswordSurviveARestart() {
		UserInfo user = logIn("2");
		BaseApplication restarted = new BaseApplication();
		// A second BaseApplication on the same base context mimics a restart. attach is not public
		// API, so it is called by reflection before onCreate.
		ReflectionHelpers.callInstanceMethod(restarted, "attach",
				ClassParameter.from(Context.class, app().getBaseContext()));
		restarted.onCreate();
		assertTrue(restarted.isLogin());
		assertEquals(user.user_id, restarted.getLoginUid());
		assertEquals("2", restarted.getUserType());
		// The user type and password written by the first instance are read back unchanged.
		assertEquals(PASSWORD, restarted.getLoginPassword());
	}
}
