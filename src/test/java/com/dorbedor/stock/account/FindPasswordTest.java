/*
 * Drives the password-reset screen under Robolectric against the in-process backend store,
 * covering one full reset and each refusal the screen gives. Each test seeds or omits a users row
 * with AccountRoutes.newUser, types into the screen's fields, clicks its buttons, and waits for a
 * toast or for the screen to finish. askCode only gets a code once PHONE is in the store, because
 * an unknown number is refused before any SMS is sent. Assertions read the same Store.Row object
 * the backend changes, so a new password shows up without a reload.
 */
package com.dorbedor.stock.account;

import static com.dorbedor.stock.account.RegisterTest.type;
import static com.dorbedor.stock.account.RegisterTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.FindPwdPhoneActivity;
import com.dorbedor.stock.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.AccountRoutes;
import backend.Backend;
import backend.Store;

public class FindPasswordTest extends AppTest {

	static final String PHONE = "13700000001";

	/** Asks for the SMS code of PHONE on the screen and returns the code that was sent. */
	static String askCode(FindPwdPhoneActivity find) {
		type(find, R.id.findpwdphone_et_phone, PHONE);
		find.findViewById(R.id.findpwdphone_btn_getVertifyCode).performClick();
		// Waits for the sent toast before reading the code, so the SMS log entry already exists
		// when sentCode scans it; reading earlier could return null.
		waitForToast("验证码已经发送");
		return RegisterTest.sentCode(PHONE);
	}

	@Test
	public void resetsThePasswordBySmsAndOnlyTheNewOneLogsIn() {
		// The user exists before the login screen opens, with password oldpass1 and usertype "0",
		// so the reset has an old password to replace.
		Store.Row user = AccountRoutes.newUser(PHONE, "oldpass1", "0");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_htv_forgotpassword).performClick();
		FindPwdPhoneActivity find = follow(login, FindPwdPhoneActivity.class);
		type(find, R.id.findpwdphone_et_vertifyCode, askCode(find));
		type(find, R.id.findpwdphone_et_pwd, "newpass1");
		type(find, R.id.findpwdphone_et_pwd_confirm, "newpass1");
		find.findViewById(R.id.findpwdphone_btn_next).performClick();
		// The reset counts as done once the screen finishes, and only then is the row's password
		// checked.
		waitFor(find::isFinishing);
		assertEquals("newpass1", user.str("password"));

		// After the reset the login screen comes next; the old password must get the
		// wrong-password toast and only the new one must log the app in.
		login = follow(find, LoginActivity.class);
		type(login, R.id.login_et_account, PHONE);
		type(login, R.id.login_et_pwd, "oldpass1");
		login.findViewById(R.id.login_btn_login).performClick();
		waitForToast("密码错误");
		type(login, R.id.login_et_pwd, "newpass1");
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor(((BaseApplication) RuntimeEnvironment.getApplication())::isLogin);
	}

	@Test
	public void refusesAnUnknownPhoneAWrongCodeAndMismatchedPasswords() {
		// No user row exists yet, so the three send attempts hit the empty-phone, bad-format and
		// unregistered-number checks in that order.
		FindPwdPhoneActivity find = Robolectric.buildActivity(FindPwdPhoneActivity.class).setup().get();
		find.findViewById(R.id.findpwdphone_btn_getVertifyCode).performClick();
		waitForToast("请输入电话号码");
		type(find, R.id.findpwdphone_et_phone, "123");
		find.findViewById(R.id.findpwdphone_btn_getVertifyCode).performClick();
		waitForToast("电话格式不正确");
		type(find, R.id.findpwdphone_et_phone, PHONE);
		find.findViewById(R.id.findpwdphone_btn_getVertifyCode).performClick();
		waitForToast("该手机号未注册");

		// The number is registered only now, so this askCode call gets a code sent.
		Store.Row user = AccountRoutes.newUser(PHONE, "oldpass1", "0");
		String code = askCode(find);
		type(find, R.id.findpwdphone_et_pwd, "short");
		find.findViewById(R.id.findpwdphone_btn_next).performClick();
		waitForToast("密码不能小于6位");
		type(find, R.id.findpwdphone_et_pwd, "newpass1");
		type(find, R.id.findpwdphone_et_pwd_confirm, "newpass2");
		find.findViewById(R.id.findpwdphone_btn_next).performClick();
		waitForToast("两次输入的密码不一致");
		type(find, R.id.findpwdphone_et_pwd_confirm, "newpass1");
		// Types a code certain to differ from the one sent: if "0000" was sent it types "1111",
		// otherwise "0000".
		type(find, R.id.findpwdphone_et_vertifyCode, code.equals("0000") ? "1111" : "0000");
		find.findViewById(R.id.findpwdphone_btn_next).performClick();
		waitForToast("验证码错误");
		// After every refusal the password is still the old one.
		assertEquals("oldpass1", user.str("password"));
		// The lookup by mobile still returns this very row object, so the refusals neither
		// replaced nor duplicated the user.
		assertTrue(Backend.store.find("users", "mobile", PHONE) == user);
	}
}
