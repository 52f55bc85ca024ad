/*
 * Exercises the stock detail screen and its full-screen K-line, reaching them as a user would
 * through the tab and search helpers. Chart contents are read by reflection from private fields of
 * TimesView and KChartsView, web tabs from the WebView shadow's last loaded data, and list rows
 * from the adapter. Each wait polls until the asynchronous quote, chart or news requests have
 * filled the views. The test then asserts the exact figures the backend serves for 600000, 600519
 * and the Shanghai index.
 */
package com.dorbedor.stock.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dorbedor.stock.R;
import com.dorbedor.stock.StockManager;
import com.dorbedor.stock.activity.ConsultlistDeatilActivity;
import com.dorbedor.stock.activity.StockDetailActivity;
import com.dorbedor.stock.activity.StockKLineActivity;
import com.dorbedor.stock.kline.KChartsView;
import com.dorbedor.stock.kline.OHLCEntity;
import com.dorbedor.stock.kline.TimesView;
import com.dorbedor.stock.maintabs.TabStockActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class StockDetailTest extends StockBase {

	/** The minutes a minute chart draws. */
	static List<?> minutes(TimesView view) {
		// Reads the private mTimesList by name, so renaming that field breaks these tests at run
		// time and not at compile time.
		return ReflectionHelpers.getField(view, "mTimesList");
	}

	/** The bars a K-line chart draws, newest first. */
	static List<OHLCEntity> bars(KChartsView view) {
		// Reads mOHLCData the same way; the close checks below rely on index 0 being the newest
		// bar.
		return ReflectionHelpers.getField(view, "mOHLCData");
	}

	/**
	 * One long walk through the detail of 600000: the quote, the minute chart, three K-line
	 * periods, news and notices, then adding to and removing from the watch list with the same
	 * button.
	 */
	@Test
	public void theDetailShowsTheQuoteTheChartsAndTheNewsAndAddsAndRemoves() {
		StockDetailActivity detail = openDetail(openTab(), "600000");
		TimesView times = detail.findViewById(R.id.stock_k_time);
		KChartsView kline = detail.findViewById(R.id.stock_k_all);
		ListView news = detail.findViewById(R.id.news_list);
		// All three sources must be in before the asserts: the price text, at least one minute
		// point and a news adapter.
		waitFor(() -> !text(detail, R.id.stock_detail_price).isEmpty() && minutes(times).size() > 0
				&& rows(news) != null);
		// the quote
		assertEquals("10.52", text(detail, R.id.stock_detail_yestoday_price));
		// The current price is only required to lie within 1.06 of the previous close, 10.52,
		// while the best bid must equal it as text.
		assertEquals(10.52, Double.parseDouble(text(detail, R.id.stock_detail_price)), 1.06);
		assertEquals(text(detail, R.id.stock_detail_price), text(detail, R.id.buy_price1));
		assertTrue(text(detail, R.id.stock_detail_max).startsWith("最高:\n"));
		assertTrue(text(detail, R.id.stock_detail_value).matches("总市值:\n[0-9.]+亿"));
		// the minute chart: a whole trading day round the last close
		assertEquals(241, minutes(times).size());
		// The minute chart's private mInitialWeightedIndex holds the previous close, 10.52.
		assertEquals(10.52, (double) ReflectionHelpers.getField(times, "mInitialWeightedIndex"), 0.001);
		assertEquals(View.VISIBLE, times.getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.stock_detail_chart_right).getVisibility());
		// day, week and month K-lines, the newest bar closing at the last close
		int[] tabs = { R.id.tv_stock_charday, R.id.tv_stock_charweek, R.id.tv_stock_charmobth };
		// Bar counts per tab, in the same order as tabs: 30 daily, 26 weekly and 24 monthly bars.
		int[] counts = { 30, 26, 24 };
		for (int i = 0; i < tabs.length; i++) {
			// Copied into an effectively final local so that the waitFor lambda can capture it.
			int count = counts[i];
			detail.findViewById(tabs[i]).performClick();
			waitFor(() -> kline.getVisibility() == View.VISIBLE && bars(kline).size() == count);
			assertEquals(10.52, bars(kline).get(0).getClose(), 0.001);
			// Every K-line tab hides the minute chart.
			assertEquals(View.GONE, times.getVisibility());
		}

		// the news list, and one of them
		assertEquals(2, rows(news).getCount());
		assertEquals("浦发银行发布三季度经营情况，营收同比增长", text(row(news, 0), R.id.text_content));
		news.performItemClick(row(news, 0), 0, 0);
		// The article screen is started asynchronously, so the test waits for a queued start
		// before following it.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		ConsultlistDeatilActivity item = follow(detail, ConsultlistDeatilActivity.class);
		assertEquals("浦发银行发布三季度经营情况，营收同比增长", text(item, R.id.text_news_title));
		assertEquals("浦发银行资讯", text(item, R.id.text_news_type));
		// The article body reaches the WebView through loadDataWithBaseURL; only a substring of it
		// is checked.
		assertTrue(shadowOf((WebView) item.findViewById(R.id.com_content)).getLastLoadDataWithBaseURL().data
				.contains("三季度经营数据"));
		// the notices
		detail.findViewById(R.id.ll_stock_news_notice).performClick();
		// The notice tab reuses the same news ListView, whose adapter then holds one notice.
		waitFor(() -> rows(news).getCount() == 1);
		assertEquals("浦发银行关于召开临时股东大会的通知", text(row(news, 0), R.id.text_content));

		// into the watch list and out again
		detail.findViewById(R.id.btn_stock_self_select).performClick();
		assertEquals("600000", StockManager.getInstance(app()).geStockListLocal(app()).get(0).code);
		assertEquals(1, app().mStockList.size());
		detail.findViewById(R.id.btn_stock_self_select).performClick();
		assertEquals(0, StockManager.getInstance(app()).geStockListLocal(app()).size());
		assertEquals(0, app().mStockList.size());
	}

	/** 概况, 股本, 财报 and 股东 show the stock's own company data: its name, shares, earnings and holders. */
	@Test
	public void theCompanyTabsShowEachStocksOwnFigures() {
		TabStockActivity tab = openTab();
		int[] tabs = { R.id.ll_stock_gaikuang, R.id.ll_stock_guben, R.id.ll_stock_caibao, R.id.ll_stock_gudong };
		String[][] stocks = {
				{ "600000", "上海浦东发展银行股份有限公司", "<td>总股本</td><td>293.52亿股</td>",
						"<td>2024年报</td><td>1707.48</td><td>452.57</td><td>1.54</td>",
						"<td>上海国际集团有限公司</td><td>62.35</td><td>21.24%</td>" },
				{ "600519", "贵州茅台酒股份有限公司", "<td>总股本</td><td>12.56亿股</td>",
						"<td>2024年报</td><td>1741.44</td><td>862.28</td><td>68.65</td>", "<td>6.79</td><td>54.06%</td>" } };
		for (String[] stock : stocks) {
			StockDetailActivity detail = openDetail(tab, stock[0]);
			WebView page = detail.findViewById(R.id.com_content);
			for (int i = 0; i < tabs.length; i++) {
				// The wait compares references, so it passes on any new load, even one with
				// identical HTML.
				Object before = shadowOf(page).getLastLoadDataWithBaseURL();
				detail.findViewById(tabs[i]).performClick();
				waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != before);
				String shown = shadowOf(page).getLastLoadDataWithBaseURL().data;
				// stock[i + 1] pairs tab i with its fragment; the shown page doubles as the
				// failure message.
				assertTrue(shown, shown.contains(stock[i + 1]));
				assertEquals(View.VISIBLE, page.getVisibility());
			}
		}
	}

	/**
	 * The index entry on the tab opens the same detail activity, but with the order-book panel and
	 * the news section hidden.
	 */
	@Test
	public void anIndexShowsItsChartsWithoutOrderBookOrNews() {
		TabStockActivity tab = openTab();
		tab.findViewById(R.id.ll_sh).performClick();
		StockDetailActivity detail = follow(tab, StockDetailActivity.class);
		TimesView times = detail.findViewById(R.id.stock_k_time);
		// A full day of 241 minute points must be loaded before the index checks.
		waitFor(() -> !text(detail, R.id.stock_detail_price).isEmpty() && minutes(times).size() == 241);
		assertEquals("3215.36", text(detail, R.id.stock_detail_yestoday_price));
		assertEquals(View.GONE, detail.findViewById(R.id.stock_detail_chart_right).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.stock_news).getVisibility());
	}

	@Test
	public void theFullScreenKLine() {
		// The K线 button opens a landscape activity with the same charts; here periods are switched
		// by tab text rather than by id.
		StockDetailActivity detail = openDetail(openTab(), "600519");
		clickText(detail, "K线");
		StockKLineActivity full = follow(detail, StockKLineActivity.class);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, full.getRequestedOrientation());
		TimesView times = full.findViewById(R.id.stock_k_time);
		KChartsView kline = full.findViewById(R.id.stock_k_all);
		// Waiting for the title, which joins the name with the exchange-prefixed code, also
		// ensures that the quote has arrived.
		waitFor(() -> text(full, R.id.stock_detail_code).equals("贵州茅台(sh600519)") && minutes(times).size() == 241);
		assertEquals(text(full, R.id.stock_detail_price), text(full, R.id.buy_price1));
		String[] periods = { "日K", "周K", "月K" };
		int[] counts = { 30, 26, 24 };
		for (int i = 0; i < periods.length; i++) {
			int count = counts[i];
			clickText(full, periods[i]);
			waitFor(() -> kline.getVisibility() == View.VISIBLE && bars(kline).size() == count);
			assertEquals(View.GONE, times.getVisibility());
			// In the full-screen view, the right-hand panel is hidden for K-lines and shown again
			// with the minute chart.
			assertEquals(View.GONE, full.findViewById(R.id.stock_detail_chart_right).getVisibility());
		}
		clickText(full, "分时");
		waitFor(() -> times.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, full.findViewById(R.id.stock_detail_chart_right).getVisibility());
	}
}
