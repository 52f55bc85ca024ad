/*
 * Drives the price-alert path under Robolectric. An alert is set through the settings screen or
 * the API, the watch list is loaded into app().mStockList, and then DorbedorService is started so
 * that it compares quotes with the alert limits and posts a notification. The helpers share the
 * application's notification manager and its service binding. A service start only checks alerts
 * already in the in-memory list, so the list must be filled before the start that is meant to
 * fire. Each test checks that a firing posts one notification and switches off only the alert
 * flag, keeping the code and the limit.
 */
package com.dorbedor.stock.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.StockManager;
import com.dorbedor.stock.activity.StockDetailActivity;
import com.dorbedor.stock.activity.StockSetActivity;
import com.dorbedor.stock.entity.StockInfo;
import com.dorbedor.stock.maintabs.TabStockActivity;
import com.dorbedor.stock.service.DorbedorService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

public class StockAlertTest extends StockBase {

	/**
	 * Looks up the shadow of the system notification manager on every call, so each read sees
	 * every notification posted so far.
	 */
	static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** DorbedorService is started, as at the app's start and at each keep-alive alarm. */
	static void startService() {
		// create() runs only onCreate; binding and the start command are delivered by hand below.
		ServiceController<DorbedorService> service = Robolectric.buildService(DorbedorService.class).create();
		// The binding is wired only while the application holds no binder, so later calls, like
		// later alarms, go straight to startCommand.
		if (app().getKanBinder() == null) {
			// Android hands the app the service it bound to
			IBinder binder = service.get().onBind(new Intent(app(), DorbedorService.class));
			// Each connection the application registered through bindService receives the binder
			// of the service instance just created.
			for (ServiceConnection connection : shadowOf(app()).getBoundServiceConnections()) {
				connection.onServiceConnected(new ComponentName(app(), DorbedorService.class), binder);
			}
		}
		// No flags and start id 1; this is the call the tests expect to make the service check the
		// watch list against the alerts.
		service.startCommand(0, 1);
	}

	/**
	 * Reads the notification's body text; a notification without EXTRA_TEXT throws a
	 * NullPointerException here.
	 */
	static String text(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/**
	 * Sets an upper limit of 1 on 600000, below its quote, so the first service start must fire
	 * it.
	 */
	@Test
	public void aPriceAlertIsKeptAndNotifiesOnceWhenTheQuoteCrossesIt() {
		TabStockActivity tab = openTab();
		StockDetailActivity detail = openDetail(tab, "600000");
		// The stock is added to the watch list first; the settings button is then found by its
		// text.
		detail.findViewById(R.id.btn_stock_self_select).performClick();
		clickText(detail, "设置");
		StockSetActivity set = follow(detail, StockSetActivity.class);
		// an upper price under the price now
		((EditText) set.findViewById(R.id.price_max)).setText("1");
		((CheckBox) set.findViewById(R.id.cb_price_max)).setChecked(true);
		// Saving stores the limit on the device with is_price_max "1" and finishes the settings
		// screen, as the asserts check.
		set.findViewById(R.id.stock_btn_create).performClick();
		assertEquals("更新本地自选股成功", ShadowToast.getTextOfLatestToast());
		assertTrue(set.isFinishing());
		// Index 0 is the only stock, because the @Before step of StockBase empties the local list.
		StockInfo kept = StockManager.getInstance(app()).geStockListLocal(app()).get(0);
		assertEquals("1", kept.price_max);
		assertEquals("1", kept.is_price_max);
		back(detail);
		// Delivers the 10101 result to the tab so that it reloads app().mStockList; the wait also
		// needs the alert flag in memory, because the service reads that list.
		tab.onActivityResult(10101, 10101, null);
		waitFor(() -> app().mStockList.size() == 1 && app().mStockList.get(0).is_price_max.equals("1"));

		startService();
		// The wait needs exactly one notification; if two had been posted by then, it would never
		// be met.
		waitFor(() -> notifications().size() == 1);
		assertEquals("浦发银行最高价为已达；", text(notifications().getAllNotifications().get(0)));
		// it has fired: its flag is off, the rest is kept
		waitFor(() -> StockManager.getInstance(app()).geStockListLocal(app()).get(0).is_price_max.equals("0"));
		// The code and the limit survive the firing; only is_price_max went from "1" to "0".
		kept = StockManager.getInstance(app()).geStockListLocal(app()).get(0);
		assertEquals("600000", kept.code);
		assertEquals("1", kept.price_max);
	}

	/** A user's alerts are kept on the server; one that fires is switched off there alone. */
	@Test
	public void aUserAlertIsKeptOnTheServerAndSwitchedOffWhenItFires() {
		// Logged in, so the alert lives in the backend's watchlist table and not on the device.
		logIn("0");
		Object[] answer = new Object[1];
		// Adds 601318 with every alert field empty; answer is a one-slot array so that the
		// callback lambda can write to it.
		BaseApiClient.doaddstockzyg(app(), app().getLoginUid(), "601318", "", "", "", "", "", "", "", "", "",
				callback(data -> answer[0] = data));
		waitFor(() -> answer[0] != null);
		// Later asserts read this same Row object, so they expect the backend to update it in
		// place.
		Store.Row row = Backend.store.table("watchlist").get(0);
		// none set: nothing is asked nor shown
		startService();
		// With no alert set there is nothing to wait for, so half a second passes before asserting
		// that nothing was posted.
		shadowIdle();
		assertEquals(0, notifications().size());

		// a lower price over the price now
		answer[0] = null;
		// Saves the row by its id; the asserts below show which positional arguments carry
		// price_min 100 and is_price_min 1.
		BaseApiClient.dosavestockzyg(app(), row.str("id"), app().getLoginUid(), "601318", "", "100", "", "", "", "0",
				"1", "0", "0", callback(data -> answer[0] = data));
		waitFor(() -> answer[0] != null);
		assertEquals("100", row.str("price_min"));
		assertEquals("1", row.str("is_price_min"));
		// the list is asked again (as the Stock tab does after the settings); the next alarm checks it
		app().mStockList.clear();
		// With the in-memory list empty, this start reloads it from the server; the second start
		// is the one expected to post the alert.
		startService();
		waitFor(() -> app().mStockList.size() == 1);
		startService();
		// The server row's flag dropping to "0" shows that the switch-off reached the backend and
		// not only memory.
		waitFor(() -> notifications().size() == 1 && row.str("is_price_min").equals("0"));
		assertEquals("中国平安最低价为已达；", text(notifications().getAllNotifications().get(0)));
		// Only the flag changed: the limit and the code are as saved.
		assertEquals("100", row.str("price_min"));
		assertEquals("601318", row.str("code"));
	}

	/**
	 * Lets 500 ms of wall time pass while waitFor keeps idling the main looper; it serves checks
	 * that something did not happen.
	 */
	private static void shadowIdle() {
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
