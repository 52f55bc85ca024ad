/*
 * Drives the Home tab of MainTabActivity through Robolectric: the grid of entries the server
 * lists, the ad banner, the search screen and the reminder badges, checking the screens started
 * and the rows in the Backend store. home builds a fresh MainTabActivity on each call and returns
 * its current tab's activity. grid, labels, entry and tap all read a grid's adapter, and labels
 * waits for that adapter to have items before the others index into it. Where the app's timed
 * refreshes must run, the main looper's clock is moved forward by hand.
 */
package com.dorbedor.stock.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.AdvertisementDetail;
import com.dorbedor.stock.activity.HtmlWebViewProtogenesisApp;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.activity.SearchHomePageActivity;
import com.dorbedor.stock.entity.HomePageInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.MessageFragmentNews;
import com.dorbedor.stock.maintabs.TabHomePageActivity;
import com.dorbedor.stock.weibo.pubish.PublishedActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.MiscRoutes;

@Config(qualifiers = "w360dp-h760dp")
public class HomeTest extends AppTest {

	/** The Home tab, as the app starts on it. */
	static TabHomePageActivity home() {
		// setup takes the activity through create, start and resume, so its tab host has started
		// the Home tab's activity by the time it is read.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		return (TabHomePageActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	static GridView grid(android.app.Activity screen, int id) {
		return ((PullToRefreshGridView) screen.findViewById(id)).getRefreshableView();
	}

	/** The labels of a grid's entries, once it has some. */
	static List<String> labels(GridView grid) {
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each adapter item is expected to be a HomePageInfo, and its moudular field is taken
			// as the label.
			labels.add(((HomePageInfo) grid.getAdapter().getItem(i)).moudular);
		}
		return labels;
	}

	/** The view the grid shows for the entry of that label. */
	static View entry(GridView grid, String label) {
		// The position is looked up on each call, so a grid reloaded in between is read afresh.
		// getView builds a new view for that position, not the one on screen.
		int i = labels(grid).indexOf(label);
		return grid.getAdapter().getView(i, null, grid);
	}

	/** Taps the grid's entry of that label. */
	static void tap(GridView grid, String label) {
		int i = labels(grid).indexOf(label);
		// Position and id are both given the index, along with the freshly built view, and the
		// grid's item-click listener receives these values.
		grid.performItemClick(entry(grid, label), i, i);
	}

	@Test
	public void theServersHomeEntriesShowAndATapOpensTheirTabOrPage() {
		TabHomePageActivity home = home();
		GridView grid = grid(home, R.id.gridView_home_page);
		// The entries must come in the server's order, nine in all.
		assertEquals(List.of("股票课堂", "投资顾问", "投资机构", "自选股", "理财产品", "财经资讯", "财富圈", "我要提问", "股票开户"),
				labels(grid));
		ImageView icon = entry(grid, "股票课堂").findViewById(R.id.home_item_imageView);
		// The icon arrives after the list does, so the test waits for the drawable to be set.
		waitFor(() -> icon.getDrawable() != null);

		tap(grid, "投资顾问");
		// The 投资顾问 entry switches the main tab host to index 1 and sets
		// CommonValue.TAB_EDU_INTENT_TYPE to "2".
		assertEquals(1, MainTabActivity.mTabHost.getCurrentTab());
		assertEquals("2", CommonValue.TAB_EDU_INTENT_TYPE);

		tap(grid, "股票开户");
		AdvertisementDetail page = follow(home, AdvertisementDetail.class);
		WebView web = page.findViewById(R.id.ad_view);
		assertEquals(CommonValue.SERVER + "/?m=Webindex&a=page&id=3", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void entriesThatNeedAnAccountOpenLoginForNobodyAndTheirScreenForAUser() {
		TabHomePageActivity home = home();
		tap(grid(home, R.id.gridView_home_page), "我要提问");
		follow(home, LoginActivity.class);

		logIn("0");
		// A new Home tab is built after the login because the earlier one was set up with nobody
		// logged in.
		home = home();
		tap(grid(home, R.id.gridView_home_page), "我要提问");
		follow(home, PublishedActivity.class);
	}

	@Test
	public void theHomeAdsShowAndATapCountsItsClickAndOpensItsPage() {
		TabHomePageActivity home = home();
		ViewPager pager = home.findViewById(R.id.pager_banner);
		// the frame shows at the reminders' next refresh (every 5 s) after the ads came in
		waitFor(() -> {
			// Each check moves the main looper's clock by 100 ms, so a 5 s refresh comes after
			// about 50 checks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The pager holds one child for each ad, two here, and the frame must be shown as
			// well.
			return pager.getAdapter() != null && pager.getChildCount() == 2
					&& home.findViewById(R.id.layout_frame).getVisibility() == View.VISIBLE;
		});
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_frame).getVisibility());

		pager.getChildAt(0).performClick();
		HtmlWebViewProtogenesisApp page = follow(home, HtmlWebViewProtogenesisApp.class);
		assertEquals(CommonValue.BASE_URL + "?m=Webindex&a=page&id=1",
				shadowOf((WebView) page.findViewById(R.id.html_webview)).getLastLoadedUrl());
		// A tap is expected to raise the click_num of that ad's row from none to "1".
		waitFor(() -> Backend.store.find("ads", "remind_id", "1").str("click_num").equals("1"));

		pager.getChildAt(1).performClick();
		AdvertisementDetail detail = follow(home, AdvertisementDetail.class);
		assertEquals(CommonValue.SERVER + "/?m=Webindex&a=page&id=3",
				shadowOf((WebView) detail.findViewById(R.id.ad_view)).getLastLoadedUrl());
		waitFor(() -> Backend.store.find("ads", "remind_id", "2").str("click_num").equals("1"));
	}

	@Test
	public void withNoAdsTheBannerStaysHidden() {
		// Removes each ads row of section "3", the rows the banner would otherwise show.
		Backend.store.delete("ads", ad -> ad.str("section").equals("3"));
		TabHomePageActivity home = home();
		// Real time is given a second for the ads request to return; then the looper's clock moves
		// 5 s so the timed refresh runs, and the frame must still be GONE.
		long settle = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > settle);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.GONE, home.findViewById(R.id.layout_frame).getVisibility());
	}

	@Test
	public void theSearchListsTheSearchableEntriesAndATapOpensTheirTab() {
		TabHomePageActivity home = home();
		// Waits for the Home list before the search opens, so that search is handed the loaded
		// entries.
		labels(grid(home, R.id.gridView_home_page));
		home.findViewById(R.id.etSearch).performClick();
		SearchHomePageActivity search = follow(home, SearchHomePageActivity.class);
		GridView found = grid(search, R.id.gridView_home_page_search);
		// Search lists eight entries: 基金课堂 and 找投资人 are added, while 财经资讯, 我要提问 and 股票开户 are left
		// out.
		assertEquals(List.of("股票课堂", "投资顾问", "投资机构", "自选股", "理财产品", "财富圈", "基金课堂", "找投资人"), labels(found));

		tap(found, "基金课堂");
		assertEquals(2, MainTabActivity.mTabHost.getCurrentTab());
		assertEquals("2", CommonValue.TAB_ACADEME_INTENT_TYPE);
		// The tap switches the main tab host to index 2 and finishes the search screen.
		assertTrue(search.isFinishing());
	}

	@Test
	public void theSearchOpenedBeforeHomesListCameAsksTheServerForTheShownEntries() {
		// An empty homePage list stands for a search opened before the Home list came in.
		Intent intent = new Intent().putExtra("homePage", new ArrayList<HomePageInfo>());
		SearchHomePageActivity search = Robolectric.buildActivity(SearchHomePageActivity.class, intent).setup().get();
		// With nothing handed in, search fetches the list itself and shows the same nine entries
		// as Home.
		assertEquals(9, labels(grid(search, R.id.gridView_home_page_search)).size());
	}

	/** The badge of the entry of that label, as the grid shows it now. */
	static int badge(GridView grid, String label) {
		// Moves the looper on by 50 ms first so pending view updates are drawn. getChildAt counts
		// only the rows on screen, so the index is shifted by the first visible position: label 7
		// with first visible 3 is child 4.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		int i = labels(grid).indexOf(label) - grid.getFirstVisiblePosition();
		return grid.getChildAt(i).findViewById(R.id.message_status_img).getVisibility();
	}

	@Test
	public void theServersRemindersShowAsBadgesOnTheHomeEntriesUntilSeen() {
		UserInfo user = logIn("0");
		// Two reminders for the logged-in user are seeded through MiscRoutes.remind before the
		// Home tab opens.
		MiscRoutes.remind(user.user_id, "1", "");
		MiscRoutes.remind(user.user_id, "2", "7");
		TabHomePageActivity home = home();
		GridView grid = grid(home, R.id.gridView_home_page);
		// popmenu_status becomes visible once the reminders are in, so the badges can be read
		// after that.
		waitFor(() -> home.findViewById(R.id.popmenu_status).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, badge(grid, "财经资讯"));
		assertEquals(View.VISIBLE, badge(grid, "财富圈"));
		assertEquals(View.GONE, badge(grid, "股票课堂"));

		tap(grid, "财经资讯");
		follow(home, MessageFragmentNews.class);
		// Opening the news screen is expected to leave one reminds row; the looper then runs 5 s
		// so the badges refresh, and only the seen one goes away.
		waitFor(() -> Backend.store.table("reminds").size() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> badge(grid, "财经资讯") == View.GONE);
		assertEquals(View.VISIBLE, badge(grid, "财富圈"));
	}
}
