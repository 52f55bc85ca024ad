package com.dorbedor.stock.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.MessageManager;
import com.dorbedor.stock.NoticeManager;
import com.dorbedor.stock.db.DBManagerLocal;
import com.dorbedor.stock.entity.UserInfo;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import backend.AccountRoutes;
import backend.Backend;
import backend.Store;
import engine.MessageSwitch;

/**
 * Base of the chat tests: DorbedorService runs (bound for real) with the engine's stand-in, the device has a
 * network (Android's sticky connectivity broadcast), and what earlier tests left in the app's singletons is gone.
 */
public abstract class ChatBase extends AppTest {

	@Before
	public void startService() {
		CommonValue.LOGIN_STATUS = false;
		CommonValue.LOGIN_ANOTHER = false;
		CommonValue.IS_HAVE_NETWORK = 0;
		MessageManager.destroy();
		NoticeManager.destroy();
		ReflectionHelpers.setStaticField(DBManagerLocal.class, "dBManager", null);
		app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		later(600);
		waitFor(() -> app().getKanBinder() != null && CommonValue.IS_HAVE_NETWORK == 1);
	}

	protected static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** Lets ms of the device's time pass (the service's delayed work runs). */
	protected static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A logged-in user whose engine session is up. */
	protected static UserInfo online() {
		UserInfo me = logIn("0");
		waitFor(() -> CommonValue.LOGIN_STATUS);
		return me;
	}

	/** Another user in the backend's users, with a name. */
	protected static Store.Row user(String realname) {
		Store.Row row = AccountRoutes.newUser(String.format("137%08d", Backend.store.table("users").size() + 1),
				"654321", "0");
		row.put("realname", realname);
		return row;
	}

	protected static int id(Store.Row row) {
		return Integer.parseInt(row.str("user_id"));
	}

	/** The engine calls this device made, as "name args". */
	protected static boolean sent(String line) {
		return MessageSwitch.log.contains(line);
	}
}
