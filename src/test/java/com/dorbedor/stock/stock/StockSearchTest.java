/*
 * Tests the stock search screen, opened from the tab's add button: a keyword is typed, Enter is
 * pressed and the result list is read back. found returns null until every row shows a price, so a
 * wait on it only succeeds once names and quotes are both loaded and in the expected order.
 */
package com.dorbedor.stock.stock;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.StockAddActivity;
import com.dorbedor.stock.maintabs.TabStockActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StockSearchTest extends StockBase {

	static StockAddActivity openSearch() {
		TabStockActivity tab = openTab();
		tab.findViewById(R.id.img_stock).performClick();
		return follow(tab, StockAddActivity.class);
	}

	/** The names the results show once their quotes are in. */
	static List<String> found(View results) {
		List<String> names = new ArrayList<String>();
		// rows is read again on each pass; a missing adapter ends the loop, so it yields an empty
		// list rather than null.
		for (int i = 0; rows(results) != null && i < rows(results).getCount(); i++) {
			if (text(row(results, i), R.id.stock_item_price).isEmpty()) {
				return null;
			}
			names.add(text(row(results, i), R.id.stock_item_name));
		}
		return names;
	}

	@Test
	public void findsStocksByCodeNameOrPinyinWithTheirQuotes() {
		StockAddActivity add = openSearch();
		View results = add.findViewById(R.id.stock_add_list);
		String[][] searches = { { "600", "浦发银行", "贵州茅台" }, { "平安", "中国平安", "平安银行" }, { "gzmt", "贵州茅台" } };
		for (String[] search : searches) {
			// The expected names follow the keyword in each array; order matters, because
			// List.equals compares by position.
			List<String> expected = Arrays.asList(search).subList(1, search.length);
			search(add, search[0]);
			waitFor(() -> expected.equals(found(results)));
		}
	}

	@Test
	public void nothingFoundSaysSo() {
		StockAddActivity add = openSearch();
		// An empty keyword is refused at once with a toast, with no wait needed.
		search(add, "");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		search(add, "nosuch");
		// An unknown keyword still installs an adapter, but one with no rows, and shows a
		// different toast.
		waitFor(() -> rows(add.findViewById(R.id.stock_add_list)) != null);
		assertEquals(0, rows(add.findViewById(R.id.stock_add_list)).getCount());
		assertEquals("由于数据同步时差，请输入股票代码查询！", ShadowToast.getTextOfLatestToast());
	}
}
