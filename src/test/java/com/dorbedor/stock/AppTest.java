package com.dorbedor.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.util.AESCrypt;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.AccountRoutes;
import backend.Backend;
import backend.Store;

/** Base of the app's tests: the stand-in servers run on this machine, fresh for each test. */
@RunWith(HostRunner.class)
public abstract class AppTest {

	@Before
	public void startStandIns() throws Exception {
		Backend.start(CommonValue.SERVER, CommonValue.UPLOAD_PORT);
		Backend.reset();
		// lists a test before kept (ACache is one for the whole run)
		ACache.get(RuntimeEnvironment.getApplication()).clear();
		// no search, filter or tab request left by an earlier test (app-wide statics)
		for (java.lang.reflect.Field field : CommonValue.class.getFields()) {
			if (field.getType() == String.class && field.getName().matches("(SEARC[HK]|TA[Bb])_.*")) {
				field.set(null, "");
			}
		}
	}

	/**
	 * Lets the requests that this test's screens still have out come back within it (5 s at most): their
	 * answers would else land in the next test, in its caches and its server's tables. The server is then
	 * fresh for the next test's application, which asks it as it starts, before startStandIns.
	 */
	@After
	public void finishRequests() throws Exception {
		java.lang.reflect.Field field = QYRestClient.class.getDeclaredField("executor");
		field.setAccessible(true);
		ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(null);
		long end = System.currentTimeMillis() + 5000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while ((requests.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle())
				&& System.currentTimeMillis() < end);
		Backend.reset();
	}

	/** Pulls the list up at its end: the library hands the release to the list's listener. */
	@SuppressWarnings("unchecked")
	public static void pullUp(PullToRefreshListView list) {
		try {
			java.lang.reflect.Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			field.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list)).onPullUpToRefresh(list);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main thread's work, as the requests' answers come back, until done (10 s at most). */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Follows the Intent that from started last: opens the screen it names, as Android would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The password of the users that logIn makes. */
	public static final String PASSWORD = "123456";

	/**
	 * Puts a new user of that usertype ("0" client, "1" organisation, "2" adviser) into the backend's
	 * users, with password PASSWORD, and logs the app in with it as LoginActivity does. Returns the user.
	 */
	protected static UserInfo logIn(String usertype) {
		Store.Row row = AccountRoutes.newUser(String.format("139%08d", Backend.store.table("users").size() + 1),
				PASSWORD, usertype);
		try {
			row.put("real_password", new AESCrypt("AES_KEY_PLACEHOLDER").encrypt(PASSWORD));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		Gson gson = new Gson();
		UserEntity entity = new UserEntity();
		entity.status = 1;
		entity.data = gson.fromJson(gson.toJson(row), UserInfo.class);
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.saveLoginInfo(entity, PASSWORD);
		app.saveLoginConfig(app.getLoginInfo());
		return app.getLoginInfo();
	}
}
