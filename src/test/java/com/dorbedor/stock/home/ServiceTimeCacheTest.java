/*
 * Checks how long the app keeps the Home list and the ads it fetched. The first test sets the
 * server's service_time setting to 3, reads it back through get_service_time, and shows that a
 * Home row added to the store stays hidden until that time has passed. The second shows that an
 * ads list the server sent empty is asked for again by the next Home tab. entries builds a new
 * Home tab on each call, so each count reflects what the app's cache gives at that moment.
 */
package com.dorbedor.stock.home;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.Backend;
import backend.Store;

public class ServiceTimeCacheTest extends AppTest {

	/** The number of entries the Home tab shows when opened now. */
	static int entries() {
		return HomeTest.labels(HomeTest.grid(HomeTest.home(), R.id.gridView_home_page)).size();
	}

	static void addEntry() {
		Store.Row entry = new Store.Row();
		// Copies every column of the home_id "1" row and then sets position "20", giving a tenth
		// entry for the list.
		entry.putAll(Backend.store.find("home", "home_id", "1"));
		entry.put("position", "20");
		Backend.store.table("home").add(entry);
	}

	@Test
	public void theHomeListIsKeptForTheServersServiceTimeThenAskedAgain() throws Exception {
		// the application's own ask, as it started, comes back first
		finishRequests();
		Backend.store.find("settings", "name", "service_time").put("value", "3");
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// A one-element array lets the anonymous callback set a flag that the waiting lambda
		// reads.
		boolean[] answered = { false };
		BaseApiClient.get_service_time(app, new BaseApiClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				answered[0] = true;
			}

			@Override
			public void onFailure(String message) {
			}

			@Override
			public void onError(Exception e) {
			}
		});
		waitFor(() -> answered[0]);
		// The value of "3" set on the settings row comes back as the application's service time.
		assertEquals(3, app.getServiceTime());

		assertEquals(9, entries());
		long kept = System.currentTimeMillis();
		addEntry();
		assertEquals(9, entries());
		// a second answer of the first load may still be cached a moment after kept
		waitFor(() -> System.currentTimeMillis() > kept + 4000);
		assertEquals(10, entries());
	}

	@Test
	public void aListTheServerDoesNotHaveIsAskedAgainNextTime() {
		// The ads of section "3" are saved before the delete so they can be put back later.
		List<Store.Row> ads = Backend.store.select("ads", ad -> ad.str("section").equals("3"));
		Backend.store.delete("ads", ad -> ad.str("section").equals("3"));
		HomeTest.home();
		long settle = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > settle);

		// Once the rows are restored, a new Home tab fetches the ads again instead of keeping the
		// empty answer, and its banner gets both ads.
		Backend.store.table("ads").addAll(ads);
		ViewPager pager = HomeTest.home().findViewById(R.id.pager_banner);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
	}
}
