/*
 * Checks the Home tab's no-network bar against connectivity changes that Robolectric fakes. wifi
 * sets the Wi-Fi and mobile entries and the active network on the shadow ConnectivityManager,
 * broadcasts CONNECTIVITY_ACTION and runs the main looper, so the receivers act before the next
 * assertion. DorbedorService is created first, and both Home tabs built in the test follow the
 * same state.
 */
package com.dorbedor.stock.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.R;
import com.dorbedor.stock.maintabs.TabHomePageActivity;
import com.dorbedor.stock.service.DorbedorService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NoNetworkBarTest extends AppTest {

	/** The device's Wi-Fi goes on or off (mobile data is off), as Android then tells the app. */
	static void wifi(boolean on) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The arguments are state, network type, subtype 0, available and connected, so Wi-Fi
		// counts as connected only when on is true.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, on);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, false);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		// With Wi-Fi off and mobile disconnected there is no active network at all, so the app's
		// check sees null.
		shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper delivers the broadcast, so the bar's visibility is settled when
		// the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theBarShowsWhileTheDeviceIsOfflineAndLeadsToTheSettings() {
		// Only onCreate of DorbedorService runs; it is done before the Home tab is built.
		Robolectric.buildService(DorbedorService.class).create();
		TabHomePageActivity home = HomeTest.home();
		View bar = home.findViewById(R.id.layout_no_network);
		assertEquals(View.GONE, bar.getVisibility());

		wifi(false);
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.performClick();
		// A click on the bar starts the system settings screen.
		assertEquals("android.settings.SETTINGS", shadowOf(home).getNextStartedActivity().getAction());
		// a tab opened while offline shows it too
		View shown = HomeTest.home().findViewById(R.id.layout_no_network);
		assertEquals(View.VISIBLE, shown.getVisibility());

		wifi(true);
		// Turning Wi-Fi back on hides the bar on the tab that was opened while offline.
		assertEquals(View.GONE, shown.getVisibility());
	}
}
