/*
 * Checks that the manifest's Application is BaseApplication and that its launcher resolves to
 * MainTabActivity. It then sets that activity up and selects each of the five tabs in turn,
 * asserting which activity class the tab hosts. The expected classes are listed in tab order.
 */
package com.dorbedor.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabAcademeActivity;
import com.dorbedor.stock.maintabs.TabEduActivity;
import com.dorbedor.stock.maintabs.TabHomePageActivity;
import com.dorbedor.stock.maintabs.TabMeActivity;
import com.dorbedor.stock.maintabs.TabStockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class StartTest {

	@Test
	public void startsFromTheManifestOntoMainTabsAndEachTabOpens() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
		assertEquals(MainTabActivity.class, Start.launcher());

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Class<?>[] tabs = { TabHomePageActivity.class, TabEduActivity.class, TabAcademeActivity.class,
				TabStockActivity.class, TabMeActivity.class };
		// The tab host is read through MainTabActivity's static field, after the activity built
		// above has been set up.
		assertEquals(tabs.length, MainTabActivity.mTabHost.getTabWidget().getTabCount());
		for (int i = 0; i < tabs.length; i++) {
			MainTabActivity.mTabHost.setCurrentTab(i);
			// Switching tabs can post work to the main looper, and idling runs it before the
			// current activity is checked.
			shadowOf(Looper.getMainLooper()).idle();
			// The local activity manager's current activity is the one embedded for the selected
			// tab.
			assertEquals(tabs[i], main.getLocalActivityManager().getCurrentActivity().getClass());
		}
	}
}
