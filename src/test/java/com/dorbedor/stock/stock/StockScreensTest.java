/*
 * Checks two screens that are launched directly rather than through the tab. The A-shares screen
 * lists the three indices and the watch list, and opens details from both. The fund screen lists
 * the goods the logged-in user starred under the fav_type extra. Test data goes straight into the
 * backend's store, or is added through BaseApiClient, before each screen is built.
 */
package com.dorbedor.stock.stock;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.StockASharesActivity;
import com.dorbedor.stock.activity.SearchGoodsActivity;
import com.dorbedor.stock.activity.StockDetailActivity;
import com.dorbedor.stock.activity.StockFoundationActivity;
import com.dorbedor.stock.entity.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;
import backend.Store;

public class StockScreensTest extends StockBase {

	@Test
	public void theASharesScreenListsTheIndicesAndTheWatchList() {
		// The add is not awaited; the wait below only passes once the list shows that one stock
		// with a price.
		Object[] answer = new Object[1];
		BaseApiClient.doaddstockzyg(app(), app().getLoginUid(), "300750", "", "", "", "", "", "", "", "", "",
				callback(data -> answer[0] = data));
		StockASharesActivity screen = Robolectric.buildActivity(StockASharesActivity.class).setup().get();
		View list = screen.findViewById(R.id.stock_list);
		waitFor(() -> !text(screen, R.id.sh_index).isEmpty() && !text(screen, R.id.sz_index).isEmpty()
				&& !text(screen, R.id.szcyb_index).isEmpty() && rows(list) != null && rows(list).getCount() == 1
				&& !text(row(list, 0), R.id.stock_item_price).isEmpty());
		// The Shanghai index is checked within 10% of 3215.
		assertEquals(3215, Double.parseDouble(text(screen, R.id.sh_index)), 3215 * 0.1);
		assertEquals("宁德时代", text(row(list, 0), R.id.stock_item_name));
		// The tab's add button is hidden on this screen.
		assertEquals(View.GONE, screen.findViewById(R.id.img_stock).getVisibility());

		row(list, 0).performClick();
		StockDetailActivity detail = follow(screen, StockDetailActivity.class);
		waitFor(() -> !text(detail, R.id.stock_detail_price).isEmpty());
		assertEquals("210.45", text(detail, R.id.stock_detail_yestoday_price));
		// The same screen instance is reused: after the stock's detail, the Shanghai entry opens a
		// second detail.
		screen.findViewById(R.id.ll_sh).performClick();
		StockDetailActivity index = follow(screen, StockDetailActivity.class);
		waitFor(() -> !text(index, R.id.stock_detail_price).isEmpty());
		assertEquals("3215.36", text(index, R.id.stock_detail_yestoday_price));
	}

	/** A row of the backend's tables. */
	private static Store.Row row(String... pairs) {
		Store.Row row = new Store.Row();
		for (int i = 0; i < pairs.length; i += 2) {
			row.put(pairs[i], pairs[i + 1]);
		}
		return row;
	}

	/**
	 * fav_type selects which category of starred goods the screen lists.
	 */
	static StockFoundationActivity openFunds(String favType) {
		Intent intent = new Intent(app(), StockFoundationActivity.class).putExtra("fav_type", favType);
		return Robolectric.buildActivity(StockFoundationActivity.class, intent).setup().get();
	}

	@Test
	public void theFundScreenListsTheGoodsTheUserStarredInItsCategory() {
		UserInfo me = logIn("0");
		// the shop's 稳健理财一号 starred under 7, its first attribute 预期收益 4.5%
		Backend.store.table("goods_favourites").add(row("user_id", me.user_id, "goods_id", "5001", "fav_type", "7"));

		// Only goods starred under category 7 by this user should be listed, hence one row and a
		// hidden placeholder.
		StockFoundationActivity funds = openFunds("7");
		View list = funds.findViewById(R.id.goods_optional);
		waitFor(() -> rows(list) != null && rows(list).getCount() == 1);
		assertEquals("稳健理财一号", text(row(list, 0), R.id.stock_item_name));
		assertEquals("预期收益4.5%", text(row(list, 0), R.id.stock_item_income));
		assertEquals(View.GONE, funds.findViewById(R.id.stock_not_null).getVisibility());

		// nothing starred in another category: the placeholder that leads to the goods search
		StockFoundationActivity none = openFunds("8");
		waitFor(() -> none.findViewById(R.id.stock_not_null).getVisibility() == View.VISIBLE);
		// Tapping the placeholder is expected to start the goods search screen.
		none.findViewById(R.id.stock_not_null).performClick();
		follow(none, SearchGoodsActivity.class);
	}
}
