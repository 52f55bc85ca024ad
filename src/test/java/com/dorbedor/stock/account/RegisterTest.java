/*
 * Registers through RegisterActivity and also holds the helpers the other account tests import
 * statically. A registration needs, in this order, a user-type button, a phone number, a sent SMS
 * code read back from the log, a name and a password, then submit. The screen then finishes and
 * hands on to SpaceIdentifyActivity. Checks read users rows from Backend.store by mobile and the
 * login state from BaseApplication.
 */
package com.dorbedor.stock.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.activity.SpaceIdentifyActivity;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabMeActivity;
import com.dorbedor.stock.register.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.AccountRoutes;
import backend.Backend;
import backend.Store;

public class RegisterTest extends AppTest {

	static final String PHONE = "13812345678";

	/** Opens the Me tab of a fresh start and returns it. */
	static TabMeActivity meTab() {
		// Builds a new MainTabActivity on each call, so the tab reflects the current login state.
		return meTab(Robolectric.buildActivity(MainTabActivity.class).setup().get());
	}

	/** Opens the Me tab of the main tabs and returns it, its answers in. */
	static TabMeActivity meTab(MainTabActivity main) {
		// mTabHost is static and tab 4 is the Me tab. After switching, waitFor spins until 300 ms
		// of wall time pass, so the tab's server answers can arrive before callers read it.
		MainTabActivity.mTabHost.setCurrentTab(4);
		TabMeActivity me = (TabMeActivity) main.getLocalActivityManager().getCurrentActivity();
		long settle = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > settle);
		return me;
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The SMS code that the SMS stand-in last sent to phone (it logs each one under SMSSDK). */
	static String sentCode(String phone) {
		// Scans every log line under tag SMSSDK and keeps the last one for this phone, so a resent
		// code wins. It takes the text after the final space: a line ending " 13812345678:
		// verification code 1234" gives "1234". With no match it returns null.
		String code = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
			if (item.msg.contains(" " + phone + ": verification code ")) {
				code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
			}
		}
		return code;
	}

	static void waitForToast(String text) {
		// Waits until the most recent toast has exactly this text; an older toast does not count
		// once a newer one is shown.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Registers phone as the user type of that button (btn_kehu, btn_tougu, btn_jigou) on the register
	 * screen, with the SMS code sent, and returns the identity screen it hands on to.
	 */
	static SpaceIdentifyActivity register(RegisterActivity register, int typeButton, String phone, String name) {
		register.findViewById(typeButton).performClick();
		type(register, R.id.reg_phone_et_phone, phone);
		// The send button must be clicked after the phone is typed, and the code typed only after
		// the sent toast.
		register.findViewById(R.id.reg_verify_btn_resend).performClick();
		waitForToast("验证码已经发送");
		type(register, R.id.reg_verify_et_verifycode, sentCode(phone));
		type(register, R.id.reg_setpwd_et_name, name);
		type(register, R.id.reg_setpwd_et_pwd, "secret1");
		register.findViewById(R.id.register_submit).performClick();
		// Waits for the register screen to finish before moving on to the identity screen.
		waitFor(register::isFinishing);
		return follow(register, SpaceIdentifyActivity.class);
	}

	@Test
	public void registersAClientWhoEndsLoggedInOnTheHomeScreen() {
		TabMeActivity me = meTab();
		me.findViewById(R.id.btn_login).performClick();
		LoginActivity login = follow(me, LoginActivity.class);
		login.findViewById(R.id.login_btn_register).performClick();
		RegisterActivity register = follow(login, RegisterActivity.class);

		register.findViewById(R.id.btn_kehu).performClick();
		type(register, R.id.reg_phone_et_phone, PHONE);
		register.findViewById(R.id.reg_verify_btn_resend).performClick();
		waitForToast("验证码已经发送");
		type(register, R.id.reg_verify_et_verifycode, sentCode(PHONE));
		type(register, R.id.reg_setpwd_et_name, "张三");
		type(register, R.id.reg_setpwd_et_pwd, "secret1");
		register.findViewById(R.id.register_submit).performClick();
		// Waits for both the users row to exist and the screen to finish, so the row checks below
		// cannot run early.
		waitFor(() -> !Backend.store.table("users").isEmpty() && register.isFinishing());

		Store.Row user = Backend.store.find("users", "mobile", PHONE);
		assertEquals("secret1", user.str("password"));
		assertEquals("张三", user.str("realname"));
		assertEquals("0", user.str("usertype"));

		SpaceIdentifyActivity identify = follow(register, SpaceIdentifyActivity.class);
		// A client can submit the identity screen without filling anything and still end logged
		// in.
		identify.findViewById(R.id.btn_space_apply).performClick();
		waitFor(identify::isFinishing);
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		assertTrue(app.isLogin());
		assertEquals(user.str("user_id"), app.getLoginUid());
		assertEquals("secret1", app.getLoginPassword());
		assertNotNull(follow(identify, MainTabActivity.class));
	}

	@Test
	public void eachCheckOnTheFieldsSaysWhatIsWrong() {
		// Seeds 13800000009 so the already-registered check can be reached.
		AccountRoutes.newUser("13800000009", "secret1", "0");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Submitting before any SMS was sent is refused first.
		register.findViewById(R.id.register_submit).performClick();
		waitForToast("请发送短信");
		register.findViewById(R.id.reg_verify_btn_resend).performClick();
		waitForToast("请输入手机号码");
		type(register, R.id.reg_phone_et_phone, "1380000");
		register.findViewById(R.id.reg_verify_btn_resend).performClick();
		waitForToast("手机号码格式不正确");
		type(register, R.id.reg_phone_et_phone, "13800000009");
		register.findViewById(R.id.reg_verify_btn_resend).performClick();
		waitForToast("亲，你的手机号已注册过了");

		type(register, R.id.reg_phone_et_phone, PHONE);
		register.findViewById(R.id.reg_verify_btn_resend).performClick();
		waitForToast("验证码已经发送");
		String code = sentCode(PHONE);
		// Types a code certain to be wrong: "1111" if "0000" was sent, otherwise "0000".
		type(register, R.id.reg_verify_et_verifycode, code.equals("0000") ? "1111" : "0000");
		register.findViewById(R.id.register_submit).performClick();
		waitForToast("验证码错误");
		type(register, R.id.reg_verify_et_verifycode, code);
		register.findViewById(R.id.register_submit).performClick();
		// With the right code but no password, the password check speaks next.
		waitForToast("请输入密码");
		// Each row holds a password, a name and the expected toast: a 5-character password, a
		// 1-character name, then a 21-character password.
		String[][] cases = { { "abc12", "张三", "密码必须大于等于6位" }, { "secret1", "张", "名称必须大于等于2位" },
				{ "secret1secret1secret1", "张三", "密码长度不能小于等于6位或大于等于20位" } };
		for (String[] c : cases) {
			type(register, R.id.reg_setpwd_et_pwd, c[0]);
			type(register, R.id.reg_setpwd_et_name, c[1]);
			register.findViewById(R.id.register_submit).performClick();
			waitForToast(c[2]);
		}
		type(register, R.id.reg_setpwd_et_pwd, "secret1");
		// Clicking the agreement box turns it off, and submit is then refused for the agreement.
		register.findViewById(R.id.cheched_agreement).performClick();
		register.findViewById(R.id.register_submit).performClick();
		waitForToast("请选择用户协议");
		// Clearing the code field brings back the empty-code toast, even though the other fields
		// are now valid.
		type(register, R.id.reg_verify_et_verifycode, "");
		register.findViewById(R.id.register_submit).performClick();
		waitForToast("请输入验证码");
		// None of the refused attempts created a row for PHONE.
		assertNull(Backend.store.find("users", "mobile", PHONE));
	}
}
