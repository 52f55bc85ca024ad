/*
 * Covers the settings screen reached from the Me tab header's btn_weibo: the message sound switch
 * kept over a restart, the about, help, protocol and agreement screens, and the update check.
 * Taps.clickText clicks settings rows by their text. A restart is mimicked by attaching a second
 * BaseApplication by reflection and calling onCreate. The update check is run twice, and the
 * recorded dialogs are reset between runs so each wait sees only its own answer.
 */
package com.dorbedor.stock.account;

import static com.dorbedor.stock.account.RegisterTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.CheckedTextView;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.AboutTabsActivity;
import com.dorbedor.stock.activity.AgreementActivity;
import com.dorbedor.stock.activity.HelpActivity;
import com.dorbedor.stock.activity.NewsSettingActivity;
import com.dorbedor.stock.activity.ProtocolActivity;
import com.dorbedor.stock.activity.UserSettingActivity;
import com.dorbedor.stock.maintabs.TabMeActivity;
import com.dorbedor.stock.register.RegisterActivity;
import com.dorbedor.stock.view.HeaderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class SettingsTest extends AppTest {

	static UserSettingActivity settings() {
		TabMeActivity me = meTab();
		((HeaderLayout) me.findViewById(R.id.space_header)).btn_weibo.performClick();
		return follow(me, UserSettingActivity.class);
	}

	@Test
	public void theMessageSoundSwitchIsKeptOverARestart() {
		UserSettingActivity settings = settings();
		Taps.clickText(settings, "消息设置");
		NewsSettingActivity news = follow(settings, NewsSettingActivity.class);
		CheckedTextView sound = (CheckedTextView) news.findViewById(R.id.switch_zixun_setting);
		// The sound switch starts checked; one click turns it off and sets
		// CommonValue.messageSiundStarts to 2.
		assertTrue(sound.isChecked());
		sound.performClick();
		assertFalse(sound.isChecked());
		assertEquals(2, CommonValue.messageSiundStarts);

		// Resets the static to 1, so only the restarted app reading the saved choice can bring it
		// back to 2.
		CommonValue.messageSiundStarts = 1;
		BaseApplication restarted = new BaseApplication();
		ReflectionHelpers.callInstanceMethod(restarted, "attach", ClassParameter.from(Context.class,
				RuntimeEnvironment.getApplication().getBaseContext()));
		restarted.onCreate();
		assertEquals(2, CommonValue.messageSiundStarts);
		NewsSettingActivity again = Robolectric.buildActivity(NewsSettingActivity.class).setup().get();
		// A new NewsSettingActivity shows the switch off, so the screen reads the kept choice.
		assertFalse(((CheckedTextView) again.findViewById(R.id.switch_zixun_setting)).isChecked());
	}

	@Test
	public void theAboutHelpProtocolAndAgreementScreensOpen() {
		UserSettingActivity settings = settings();
		Taps.clickText(settings, "关于我们");
		AboutTabsActivity about = follow(settings, AboutTabsActivity.class);
		// Tab 1 of the about screen holds ProtocolActivity and tab 0 holds HelpActivity.
		about.getTabHost().setCurrentTab(1);
		assertEquals(ProtocolActivity.class, about.getLocalActivityManager().getCurrentActivity().getClass());
		about.getTabHost().setCurrentTab(0);
		assertEquals(HelpActivity.class, about.getLocalActivityManager().getCurrentActivity().getClass());

		// The agreement screen is reached from the register screen's btn_agree, not from settings.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.btn_agree).performClick();
		follow(register, AgreementActivity.class);
	}

	@Test
	public void theUpdateCheckSaysWhetherTheServerOffersANewerVersion() {
		UserSettingActivity settings = settings();
		Taps.clickText(settings, "检查更新");
		// Waits until the latest dialog is no longer the progress dialog, meaning the check's
		// answer is shown.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// At the installed version the server offers nothing newer, so the message says the app is
		// current.
		assertEquals("您当前已经是最新版本",
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// an older app (versionCode 0) is offered the server's version 1
		ShadowAlertDialog.reset();
		ShadowDialog.reset();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		Taps.clickText(settings, "检查更新");
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("软件版本更新 1.0",
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
