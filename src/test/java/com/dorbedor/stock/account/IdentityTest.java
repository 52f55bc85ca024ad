/*
 * Checks the identity screen that follows registration, for the adviser (btn_tougu), organisation
 * (btn_jigou) and client (btn_kehu) buttons. Each test registers through RegisterTest.register,
 * which returns the SpaceIdentifyActivity it hands on to, fills its rows with Taps and
 * pickCategory, then submits. Results are read from the users row in Backend.store, found by
 * mobile, and from the login state kept by BaseApplication. Each registration uses its own phone
 * number, so rows from one test or step do not collide with another's.
 */
package com.dorbedor.stock.account;

import static com.dorbedor.stock.account.RegisterTest.register;
import static com.dorbedor.stock.account.RegisterTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.GoodsClassify;
import com.dorbedor.stock.activity.SpaceIdentifyActivity;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.register.RegisterActivity;
import com.dorbedor.stock.view.HeaderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.Store;

public class IdentityTest extends AppTest {

	/**
	 * The running application, cast so its login getters can be read.
	 */
	static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	static RegisterActivity registerScreen() {
		return Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	/** Taps the category row and answers as GoodsClassify does when a category is picked. */
	static void pickCategory(SpaceIdentifyActivity identify, String catId, String catName) {
		identify.findViewById(R.id.layout_domain).performClick();
		// GoodsClassify is never run: the started intent is only checked to name it, and a result
		// is fed straight back.
		Intent started = shadowOf(identify).getNextStartedActivityForResult().intent;
		assertEquals(GoodsClassify.class.getName(), started.getComponent().getClassName());
		// Delivers result code 50001 with cat_id and cat_name extras, which is what the identity
		// screen reads as the picked category.
		shadowOf(identify).receiveResult(started, 50001,
				new Intent().putExtra("cat_id", catId).putExtra("cat_name", catName));
	}

	@Test
	public void anAdviserSubmitsDetailsAndHeadAndTheServerKeepsThemWithItsType() {
		SpaceIdentifyActivity identify = register(registerScreen(), R.id.btn_tougu, "13600000001", "王投顾");
		pickCategory(identify, "7", "股票");
		Taps.editField(identify, R.id.layout_telephone, "十年证券从业");
		Taps.editField(identify, R.id.layout_schoolname, "某某证券");
		Taps.pickPicture(identify, R.id.layout_logo);
		identify.findViewById(R.id.btn_space_apply).performClick();
		waitFor(identify::isFinishing);

		Store.Row user = Backend.store.find("users", "mobile", "13600000001");
		// The adviser's usertype is "-2"; below, an organisation gets "-1" and a client "0".
		assertEquals("-2", user.str("usertype"));
		assertEquals("王投顾", user.str("realname"));
		assertEquals("7", user.str("goods_cat_id"));
		assertEquals("十年证券从业", user.str("user_info"));
		assertEquals("某某证券", user.str("schoolname"));
		// Only the prefix of the uploaded head path is checked, since the rest is chosen by the
		// server.
		assertTrue(user.str("user_head").startsWith("/Public/attachments/"));
		assertEquals(user.str("user_id"), app().getLoginUid());
		assertEquals("-2", app().getUserType());
		// The app keeps the password typed at registration ("secret1", set by register).
		assertEquals("secret1", app().getLoginPassword());
		follow(identify, MainTabActivity.class);
	}

	@Test
	public void anOrganisationSubmitsItsDetailsAndItsNameIsChecked() {
		SpaceIdentifyActivity identify = register(registerScreen(), R.id.btn_jigou, "13600000002", "某机构");
		// Submitting before picking a category is refused first, before any name check.
		identify.findViewById(R.id.btn_space_apply).performClick();
		waitForToast("请选择所属分类");
		pickCategory(identify, "3", "基金");
		Taps.editField(identify, R.id.layout_name, "某");
		identify.findViewById(R.id.btn_space_apply).performClick();
		// A one-character name falls under the length rule this toast states, so the screen stays
		// open.
		waitForToast("用户名大于2位并且小于21位");
		Taps.editField(identify, R.id.layout_name, "某某资产");
		Taps.editField(identify, R.id.layout_contacts, "赵经理");
		Taps.editField(identify, R.id.layout_telephone, "010-12345678");
		identify.findViewById(R.id.btn_space_apply).performClick();
		waitFor(identify::isFinishing);

		Store.Row user = Backend.store.find("users", "mobile", "13600000002");
		assertEquals("-1", user.str("usertype"));
		assertEquals("某某资产", user.str("realname"));
		// The contact person is saved as nickname and the telephone field as telephone.
		assertEquals("赵经理", user.str("nickname"));
		assertEquals("010-12345678", user.str("telephone"));
		assertEquals("3", user.str("goods_cat_id"));
		assertEquals("-1", app().getUserType());
	}

	@Test
	public void anAdviserWithoutACategoryIsToldAndAClientMaySkip() {
		SpaceIdentifyActivity adviser = register(registerScreen(), R.id.btn_tougu, "13600000003", "钱投顾");
		adviser.findViewById(R.id.btn_space_apply).performClick();
		// An adviser without a category is refused. The screen stays open and the app is not
		// logged in, so login happens only on a successful submit.
		waitForToast("请选择从业范围");
		assertFalse(adviser.isFinishing());
		assertFalse(app().isLogin());

		SpaceIdentifyActivity client = register(registerScreen(), R.id.btn_kehu, "13600000004", "孙客户");
		((HeaderLayout) client.findViewById(R.id.space_identify_header)).download_agreement.performClick();
		assertEquals("0", app().getUserType());
		assertEquals(Backend.store.find("users", "mobile", "13600000004").str("user_id"), app().getLoginUid());
		follow(client, MainTabActivity.class);
	}
}
