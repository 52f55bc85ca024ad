/*
 * Covers the Stock tab: the index figures and pull-to-refresh, and a guest's watch list kept in
 * the device store. It also covers a logged-in user's list kept in the backend's watchlist table
 * and reloaded after a restart, the live room reached from a listed stock, and duplicate adds.
 * Screens are reached through the StockBase helpers, rows are read as laid out through child, and
 * deletions go through the first item of the long-press dialog. Server state is checked directly
 * in Backend.store, and device state through StockManager's local list.
 */
package com.dorbedor.stock.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.StockManager;
import com.dorbedor.stock.activity.StockDetailActivity;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.LiveInfo;
import com.dorbedor.stock.entity.StockInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.TabStockActivity;
import com.dorbedor.stock.meet.MeetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import backend.Store;
import engine.MessageSwitch;

public class StockTabTest extends StockBase {

	@Test
	public void indicesComeFromTheQuoteStandInAndRefresh() {
		// An add with an empty uid puts 600519 in the watch list, so that there is a row to pull
		// on; the answer is ignored.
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
		// A refresh counts as seen only when all three index texts differ from the first reading.
		waitFor(() -> !text(tab, R.id.sh_index).equals(first[0]) && !text(tab, R.id.sz_index).equals(first[1])
				&& !text(tab, R.id.szcyb_index).equals(first[2]));
		assertNotEquals(first[0], text(tab, R.id.sh_index));
	}

	@Test
	public void aGuestAddsASearchedStockKeepsItOnTheDeviceAndDeletesIt() {
		TabStockActivity tab = openTab();
		View list = tab.findViewById(R.id.stock_list);
		// An empty guest list shows the add placeholder.
		waitFor(() -> tab.findViewById(R.id.layout_stock_add).getVisibility() == View.VISIBLE);

		addFromSearch(tab, "600519");
		// A guest's add stores the stock on the device only, as the empty server table below
		// confirms.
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
		// Item 0 of the long-press dialog deletes; once the list is empty, the placeholder shows
		// again.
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

		// For a logged-in user, the add goes to the server and not to the device store.
		addFromSearch(tab, "浦发");
		assertEquals("添加自选股成功", ShadowToast.getTextOfLatestToast());
		// Rows are filtered by this user's id, so other users' rows are not counted.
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
		// The in-memory entry takes its id from the server row.
		assertEquals(rows.get(0).str("id"), app().mStockList.get(0).id);

		child(list, 0).performLongClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		// Deleting from the dialog must both remove the server row and bring back the placeholder.
		waitFor(() -> Backend.store.table("watchlist").isEmpty()
				&& again.findViewById(R.id.layout_stock_add).getVisibility() == View.VISIBLE);
	}

	/** A stock's room, one a code for whoever lists it: 频道 on its row and 直播室 in its detail open it. */
	@Test
	public void aListedStockOpensItsRoomFromItsRowAndItsDetail() {
		// Waits until the application holds the service binder before logging in.
		waitFor(() -> app().getKanBinder() != null);
		logIn("0");
		TabStockActivity tab = openTab();
		addFromSearch(tab, "600000");
		addFromSearch(tab, "600519");
		View list = tab.findViewById(R.id.stock_list);
		waitFor(() -> rows(list).getCount() == 2 && child(list, 1) != null
				&& !((StockInfo) rows(list).getItem(1)).groupid.isEmpty());
		// The expected group id and host name for each code.
		String[][] rooms = { { "600000", "4001", "王立新" }, { "600519", "4002", "陈静" } };
		for (int i = 0; i < 2; i++) {
			// Row order is not assumed, so each code's row position is looked up from the adapter.
			int at = ((StockInfo) rows(list).getItem(0)).code.equals(rooms[i][0]) ? 0 : 1;
			child(list, at).findViewById(R.id.layout_stock).performClick();
			// The room intent is taken from the application's shadow, where starts from the row
			// are recorded.
			enter(shadowOf(app()).getNextStartedActivity(), rooms[i][1], rooms[i][2]);
		}

		// another user lists 600000: the same room
		logIn("0");
		// restart clears screens and memory, so the list starts again from the server.
		StockDetailActivity detail = openDetail(restart(), "600000");
		detail.findViewById(R.id.btn_stock_self_select).performClick();
		waitFor(() -> app().mStockList.size() == 1);
		// The detail's 直播室 button must lead to the same group as the row of 600000 did.
		clickText(detail, "直播室");
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		enter(shadowOf(detail).getNextStartedActivity(), "4001", "王立新");
	}

	/** Opens the room that intent names, of that group and host: the engine is asked into the group. */
	private static void enter(Intent intent, String group, String host) {
		// The intent must carry a LiveInfo with the group and a CourseInfo with the host's name,
		// and must target MeetActivity.
		assertEquals(group, ((LiveInfo) intent.getSerializableExtra("LiveInfo")).groupid);
		assertEquals(host, ((CourseInfo) intent.getSerializableExtra("courseInfo")).realname);
		assertEquals(MeetActivity.class.getName(), intent.getComponent().getClassName());
		// The log is cleared so that only messages from this room's setup are checked.
		MessageSwitch.log.clear();
		ActivityController<MeetActivity> room = Robolectric.buildActivity(MeetActivity.class, intent).setup();
		// During setup, the room must have asked the engine to enter its group; the whole log is
		// the failure message.
		assertTrue(MessageSwitch.log.toString(), MessageSwitch.log.contains("nativeEnterGroup " + group));
		// The room is torn down, so the next enter starts with no open room.
		room.pause().stop().destroy();
	}

	/** Adding a stock that is in the list already keeps one row, on the device and on the server. */
	@Test
	public void addingAStockAgainKeepsOneRow() {
		// A one-slot holder set by the shared callback; each add clears it and waits for a new
		// answer.
		CommonEntity[] answer = new CommonEntity[1];
		BaseApiClient.ClientCallback keep = callback(data -> answer[0] = (CommonEntity) data);
		// Pass 0 runs as a guest, pass 1 logged in; each pass adds 600519 twice.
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
			// The second add of each pass is answered with a negative status and the already-added
			// message.
			assertTrue(answer[0].status < 0);
			assertEquals("您已经添加过该股票", answer[0].msg);
		}
		// One row remains in each store: the guest's on the device and the user's on the server.
		assertEquals(1, StockManager.getInstance(app()).geStockListLocal(app()).size());
		assertEquals(1, Backend.store.table("watchlist").size());
	}
}
