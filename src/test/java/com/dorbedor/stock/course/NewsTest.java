/*
 * Tests the news screen reached from the home grid: its category tabs, each page's title list,
 * paging, and an item's detail page. open clicks the grid item whose sign is "news", then tabs,
 * list and titles read the radio group and the current pager page, skipping the list's header and
 * footer. The detail test also opens the loaded address and checks the served HTML, and the paging
 * test adds items to the store first so one category spans more than one page.
 */
package com.dorbedor.stock.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.ConsultlistDeatilActivity;
import com.dorbedor.stock.entity.ConsultlistInfo;
import com.dorbedor.stock.entity.HomePageInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.MessageFragmentNews;
import com.dorbedor.stock.maintabs.NewsFragmentViewPager;
import com.dorbedor.stock.maintabs.TabHomePageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

public class NewsTest extends CourseBase {

	/** Opens the news as a user does: the Home tab's 财经资讯 entry. */
	static MessageFragmentNews open() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHomePageActivity home = (TabHomePageActivity) main.getLocalActivityManager().getCurrentActivity();
		GridView grid = ((PullToRefreshGridView) home.findViewById(R.id.gridView_home_page)).getRefreshableView();
		// The grid fills from a server answer, so it is waited on before being searched.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Matching on sign finds the entry wherever the grid places it; each matching item is
			// clicked.
			if ("news".equals(((HomePageInfo) grid.getAdapter().getItem(i)).sign)) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		MessageFragmentNews news = follow(home, MessageFragmentNews.class);
		waitFor(() -> tabs(news) != null);
		return news;
	}

	static RadioGroup tabs(MessageFragmentNews news) {
		ViewGroup head = news.findViewById(R.id.layout_head);
		return head.getChildCount() == 0 ? null : (RadioGroup) head.getChildAt(0);
	}

	static ListView list(MessageFragmentNews news) {
		ViewPager pager = news.findViewById(R.id.news_viewPager);
		Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		// Unlike AcademeTest.list there is no null check: the current page's view must already
		// exist.
		return ((PullToRefreshListView) page.getView().findViewById(R.id.news_list)).getRefreshableView();
	}

	static List<String> titles(MessageFragmentNews news) {
		List<String> titles = new ArrayList<String>();
		ListView list = list(news);
		// Positions 1 to count − 2 are items: 0 is the header and the last a footer.
		for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++) {
			titles.add(((ConsultlistInfo) list.getItemAtPosition(i)).title);
		}
		return titles;
	}

	@Test
	public void theNewsCategoriesListTheirItemsAndAnItemOpensItsPage() throws Exception {
		MessageFragmentNews news = open();
		RadioGroup tabs = tabs(news);
		assertEquals(3, tabs.getChildCount());
		assertEquals("财经要闻", ((RadioButton) tabs.getChildAt(0)).getText().toString());
		waitFor(() -> titles(news).size() == 2);
		settle();
		assertEquals("[两市成交额连续三日放大, 央行公布最新货币政策报告]", titles(news).toString());

		tabs.getChildAt(1).performClick();
		waitFor(() -> titles(news).equals(List.of("某公司发布年度业绩预告")));

		// Position 1 is the first item after the header, here the second tab's only item.
		list(news).performItemClick(null, 1, 0);
		ConsultlistDeatilActivity detail = follow(news, ConsultlistDeatilActivity.class);
		WebView page = detail.findViewById(R.id.com_content_news);
		String url = shadowOf(page).getLastLoadedUrl();
		// The detail screen loads BASE_URL with consult_detail and content id 811.
		assertEquals(CommonValue.BASE_URL + "?s=Space/consult_detail&content_id=811", url);
		// The address is opened and read as UTF-8; the served page must hold both the title and
		// the body text.
		try (InputStream in = new URL(url).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertEquals(true, html.contains("某公司发布年度业绩预告") && html.contains("公司预计全年净利润同比增长"));
		}
	}

	@Test
	public void aPullUpAddsTheNextPageAndAnotherCategoryStartsAgainFromItsFirst() {
		// Eleven items are added to category 1 with posttimes 1765900001 to 1765900011, so 快讯11,
		// the latest, leads the list.
		for (int i = 1; i <= 11; i++) {
			Store.Row item = new Store.Row();
			item.put("news_cat", "1");
			item.put("title", "快讯" + i);
			item.put("posttime", String.valueOf(1765900000 + i));
			item.put("publish_type", "2");
			Backend.store.insert("news", "content_id", item);
		}
		MessageFragmentNews news = open();
		waitFor(() -> titles(news).size() == 10);
		settle();
		// Page 0's fragment is made to load its next page directly; the list grows from 10 to 13.
		ViewPager pager = news.findViewById(R.id.news_viewPager);
		((NewsFragmentViewPager) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0)).loadData();
		waitFor(() -> titles(news).size() == 13);

		tabs(news).getChildAt(1).performClick();
		waitFor(() -> titles(news).equals(List.of("某公司发布年度业绩预告")));

		// back on the first category, the list starts again from its first page
		tabs(news).getChildAt(0).performClick();
		// Back on category 0 the list restarts at its first page: ten items led by 快讯11.
		waitFor(() -> titles(news).size() == 10 && titles(news).get(0).equals("快讯11"));
	}
}
