package com.dorbedor.stock.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.StockManager;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.StockInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.TabStockActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import backend.Store;

public class StockTabTest extends StockBase {

	@Test
	public void indicesComeFromTheQuoteStandInAndRefresh() {
		BaseApiClient.doaddstockzyg(app(), "", "600519", "", "", "", "", "", "", "", "", "", callback(data -> {
		}));
		TabStockActivity tab = openTab();
		waitFor(() -> !text(tab, R.id.sh_index).isEmpty() && !text(tab, R.id.sz_index).isEmpty()
				&& !text(tab, R.id.szcyb_index).isEmpty());
		String[] first = { text(tab, R.id.sh_index), text(tab, R.id.sz_index), text(tab, R.id.szcyb_index) };
		// the stand-in's Shanghai, Shenzhen and ChiNext indices, near their last closes
		assertEquals(3215, Double.parseDouble(first[0]), 3215 * 0.1);
		assertEquals(10248, Double.parseDouble(first[1]), 10248 * 0.1);
		assertEquals(2106, Double.parseDouble(first[2]), 2106 * 0.1);
		assertTrue(text(tab, R.id.sh_range).endsWith(" %"));

		// a pull on the watch list asks again, and the figures have moved
		waitFor(() -> child(tab.findViewById(R.id.stock_list), 0) != null);
		pull(tab.findViewById(R.id.stock_list));
		waitFor(() -> !text(tab, R.id.sh_index).equals(first[0]) && !text(tab, R.id.sz_index).equals(first[1])
				&& !text(tab, R.id.szcyb_index).equals(first[2]));
		assertNotEquals(first[0], text(tab, R.id.sh_index));
	}

	@Test
	public void aGuestAddsASearchedStockKeepsItOnTheDeviceAndDeletesIt() {
		TabStockActivity tab = openTab();
		View list = tab.findViewById(R.id.stock_list);
		waitFor(() -> tab.findViewById(R.id.layout_stock_add).getVisibility() == View.VISIBLE);

		addFromSearch(tab, "600519");
		assertEquals("添加本地自选股成功", ShadowToast.getTextOfLatestToast());
		List<StockInfo> kept = StockManager.getInstance(app()).geStockListLocal(app());
		assertEquals(1, kept.size());
		assertEquals("600519", kept.get(0).code);
		// listed with its quote
		waitFor(() -> rows(list).getCount() == 1 && child(list, 0) != null
				&& text(child(list, 0), R.id.stock_item_name).equals("贵州茅台")
				&& !text(child(list, 0), R.id.stock_item_price).isEmpty());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(0, Backend.store.table("watchlist").size());

		// long press, 删除
		child(list, 0).performLongClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(0);
		waitFor(() -> tab.findViewById(R.id.layout_stock_add).getVisibility() == View.VISIBLE);
		assertEquals(0, StockManager.getInstance(app()).geStockListLocal(app()).size());
	}

	@Test
	public void aUserWatchListGoesToTheServerAndComesBackAfterARestart() {
		UserInfo me = logIn("0");
		TabStockActivity tab = openTab();
		waitFor(() -> tab.findViewById(R.id.layout_stock_add).getVisibility() == View.VISIBLE);

		addFromSearch(tab, "浦发");
		assertEquals("添加自选股成功", ShadowToast.getTextOfLatestToast());
		List<Store.Row> rows = Backend.store.select("watchlist", row -> row.str("user_id").equals(me.user_id));
		assertEquals(1, rows.size());
		assertEquals("600000", rows.get(0).str("code"));
		assertEquals(0, StockManager.getInstance(app()).geStockListLocal(app()).size());

		// a new start of the app has nothing in memory: the list comes from the server
		TabStockActivity again = restart();
		View list = again.findViewById(R.id.stock_list);
		waitFor(() -> rows(list) != null && rows(list).getCount() == 1 && child(list, 0) != null
				&& text(child(list, 0), R.id.stock_item_name).equals("浦发银行")
				&& !text(child(list, 0), R.id.stock_item_price).isEmpty());
		assertEquals(rows.get(0).str("id"), app().mStockList.get(0).id);

		child(list, 0).performLongClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		waitFor(() -> Backend.store.table("watchlist").isEmpty()
				&& again.findViewById(R.id.layout_stock_add).getVisibility() == View.VISIBLE);
	}

	/** Adding a stock that is in the list already keeps one row, on the device and on the server. */
	@Test
	public void addingAStockAgainKeepsOneRow() {
		CommonEntity[] answer = new CommonEntity[1];
		BaseApiClient.ClientCallback keep = callback(data -> answer[0] = (CommonEntity) data);
		for (int user = 0; user < 2; user++) {
			if (user == 1) {
				logIn("0");
			}
			for (int i = 0; i < 2; i++) {
				answer[0] = null;
				BaseApiClient.doaddstockzyg(app(), app().getLoginUid(), "600519", "", "", "", "", "", "", "", "", "",
						keep);
				waitFor(() -> answer[0] != null);
			}
			assertTrue(answer[0].status < 0);
			assertEquals("您已经添加过该股票", answer[0].msg);
		}
		assertEquals(1, StockManager.getInstance(app()).geStockListLocal(app()).size());
		assertEquals(1, Backend.store.table("watchlist").size());
	}
}
