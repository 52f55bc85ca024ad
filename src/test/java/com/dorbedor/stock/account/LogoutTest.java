/*
 * Logs out from the settings screen and checks the app is back to a guest. Afterwards the login
 * state is cleared, the "login" preferences lose "info", the Me tab finishes, and the login screen
 * opens with login_type "111". logIn and bindService run before the settings screen opens, so the
 * app holds a connected DorbedorService when exit is clicked.
 */
package com.dorbedor.stock.account;

import static com.dorbedor.stock.account.RegisterTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.activity.UserSettingActivity;
import com.dorbedor.stock.maintabs.TabMeActivity;
import com.dorbedor.stock.service.DorbedorService;
import com.dorbedor.stock.view.HeaderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LogoutTest extends AppTest {

	/** Android hands the app the DorbedorService it binds at its start. */
	static void bindService(BaseApplication app) {
		// Creates the service, takes its binder, and hands it to each connection the application
		// has bound, as the platform does after a bindService call.
		DorbedorService service = Robolectric.buildService(DorbedorService.class).create().get();
		IBinder binder = service.onBind(new Intent(app, DorbedorService.class));
		for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
			connection.onServiceConnected(new ComponentName(app, DorbedorService.class), binder);
		}
	}

	@Test
	public void logsOutFromTheSettingsBackToAGuest() {
		logIn("0");
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		bindService(app);
		TabMeActivity me = meTab();
		((HeaderLayout) me.findViewById(R.id.space_header)).btn_weibo.performClick();
		UserSettingActivity settings = follow(me, UserSettingActivity.class);
		// The exit row is visible for a logged-in user and is what triggers the logout.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.space_exit).getVisibility());
		settings.findViewById(R.id.space_exit).performClick();

		assertFalse(app.isLogin());
		// After logout the uid reads as an empty string rather than null.
		assertEquals("", app.getLoginUid());
		assertFalse(app.getSharedPreferences("login", Context.MODE_PRIVATE).contains("info"));
		assertTrue(me.isFinishing());
		LoginActivity login = follow(settings, LoginActivity.class);
		assertEquals("111", login.getIntent().getStringExtra("login_type"));
		// A freshly opened Me tab shows the login button again.
		assertEquals(View.VISIBLE, meTab().findViewById(R.id.btn_login).getVisibility());
	}
}
