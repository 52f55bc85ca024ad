/*
 * Drives the app's my-orders screen under Robolectric and checks what each of its tabs lists. Each
 * test first puts orders into the backend store with OrderBase.order, then opens the screen from
 * the Me tab with myOrders. tab then selects a tab and polls until exactly the expected number of
 * OrderListInfo rows are listed, returning their ids. The tests cover a buyer's and an adviser's
 * orders by state, rating from the rate tab, a recycled row view that must drop a refund label,
 * and the booking button an adviser sees on hours he bought.
 */
package com.dorbedor.stock.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.MeOrderActivity;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

public class MyOrdersTest extends OrderBase {

	/** My orders as the Me tab opens them: entry 学习订单 ("222") or 我的订单 ("modetype"). */
	static MeOrderActivity myOrders(int entry) {
		// A new main screen is built on each call; only then is the static mTabHost switched, so
		// the current activity read on the next line is the Me page.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		MainTabActivity.mTabHost.setCurrentTab(4);
		Activity me = main.getLocalActivityManager().getCurrentActivity();
		// Runs the main looper for about 300 ms of wall time so the Me page's pending work is done
		// before its entry is clicked.
		settle();
		me.findViewById(entry).performClick();
		return follow(me, MeOrderActivity.class);
	}

	/** The ids of the orders a tab of my orders lists, once its answer is in. */
	static List<String> tab(MeOrderActivity orders, int i, int count) {
		// The tab's page is looked up only after the switch, because the local activity manager's
		// current activity changes with the tab.
		orders.getTabHost().setCurrentTab(i);
		Activity page = orders.getLocalActivityManager().getCurrentActivity();
		List<String> ids = new ArrayList<String>();
		// ids is cleared and refilled on every poll, so it always holds one snapshot of the list.
		// The wait ends only when exactly count orders are listed, which makes a tab showing too
		// many orders fail as well as one showing too few.
		waitFor(() -> {
			ids.clear();
			ListView list = ((PullToRefreshListView) page.findViewById(R.id.me_order_list)).getRefreshableView();
			for (int row = 0; list.getAdapter() != null && row < list.getAdapter().getCount(); row++) {
				// Only OrderListInfo items are collected; any other item the adapter yields is
				// skipped and never counted.
				if (list.getItemAtPosition(row) instanceof OrderListInfo) {
					ids.add(((OrderListInfo) list.getItemAtPosition(row)).id);
				}
			}
			return ids.size() == count;
		});
		// Lets the rows' remaining work run after the count matches, so the panel check below sees
		// the settled page.
		settle();
		// the rating panel stays hidden until an order's 评价 opens it
		assertFalse(page.findViewById(R.id.btn_submit_comment).isShown());
		return ids;
	}

	@Test
	public void aClientsOrdersByState() {
		UserInfo me = logIn("0");
		// The last four arguments are the pay, study, confirm and comment flags, in that order;
		// each later order sets one more of them.
		String unpaid = order(me.user_id, "501", "703", "0", "0", "0", "0").str("id");
		String toStudy = order(me.user_id, "501", "711", "1", "0", "0", "0").str("id");
		String toConfirm = order(me.user_id, "503", "751", "1", "1", "0", "0").str("id");
		String toRate = order(me.user_id, "503", "761", "1", "1", "1", "0").str("id");
		// returnstatus is changed on the inserted row; the refund tab at index 5 lists this order
		// at the end of the test.
		Store.Row refunded = order(me.user_id, "502", "721", "1", "0", "0", "0");
		refunded.put("returnstatus", "1");
		// This order belongs to another buyer, so no tab count below includes it.
		order("9999", "501", "703", "0", "0", "0", "0");

		MeOrderActivity orders = myOrders(R.id.rl_buy_order);
		// Tab 0 lists all five orders, the last one put in first. The refunded order also shows in
		// tab 2 beside toStudy, since both are paid and not yet studied.
		assertEquals(List.of(refunded.str("id"), toRate, toConfirm, toStudy, unpaid), tab(orders, 0, 5));
		assertEquals(List.of(unpaid), tab(orders, 1, 1));
		assertEquals(List.of(refunded.str("id"), toStudy), tab(orders, 2, 2));
		assertEquals(List.of(toConfirm), tab(orders, 3, 1));
		assertEquals(List.of(toRate), tab(orders, 4, 1));
		// 评价 on it opens the panel, 评论 sends the rating
		Activity rate = orders.getLocalActivityManager().getCurrentActivity();
		ListView list = ((PullToRefreshListView) rate.findViewById(R.id.me_order_list)).getRefreshableView();
		// The adapter builds the view for position 1 on its own, detached from the list, and its
		// 评价 button is clicked directly.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_wait_teach).performClick();
		((EditText) rate.findViewById(R.id.edt_text_comment)).setText("讲得清楚");
		rate.findViewById(R.id.btn_submit_comment).performClick();
		// The panel's submit button being hidden again marks the end of the send, so the store is
		// read only after this wait.
		waitFor(() -> !rate.findViewById(R.id.btn_submit_comment).isShown());
		assertEquals("讲得清楚", Backend.store.find("orders", "id", toRate).str("comment_body"));
		assertEquals(List.of(refunded.str("id")), tab(orders, 5, 1));
	}

	/** Row view of the order with that id in the shown tab, made by its adapter in place of the row given. */
	static View row(MeOrderActivity orders, String id, View reused) {
		ListView list = ((PullToRefreshListView) orders.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.me_order_list)).getRefreshableView();
		for (int row = 0; row < list.getAdapter().getCount(); row++) {
			if (list.getItemAtPosition(row) instanceof OrderListInfo
					&& ((OrderListInfo) list.getItemAtPosition(row)).id.equals(id)) {
				// A non-null reused view reaches the adapter as its recycled view, so whatever the
				// adapter set for one order must be reset for the next.
				return list.getAdapter().getView(row, reused, list);
			}
		}
		throw new AssertionError("no order " + id);
	}

	@Test
	public void aRowReusedForARecordedCourseShowsNoRefundOfTheOrderBefore() {
		UserInfo me = logIn("0");
		String recorded = order(me.user_id, "501", "701", "1", "0", "0", "0").str("id");
		Store.Row refunded = order(me.user_id, "502", "721", "1", "0", "0", "0");
		refunded.put("returnstatus", "1");

		MeOrderActivity orders = myOrders(R.id.rl_buy_order);
		// Both orders are paid but not studied, so both land in tab 2, the refunded one first.
		assertEquals(List.of(refunded.str("id"), recorded), tab(orders, 2, 2));
		View row = row(orders, refunded.str("id"), null);
		assertEquals("退款中", ((TextView) row.findViewById(R.id.tx_appraise_teache)).getText().toString());
		// The refunded order's view is handed back as the recycled view for the recorded-course
		// order; its refund label must not stay visible.
		row = row(orders, recorded, row);
		assertFalse(row.findViewById(R.id.tx_appraise_teache).getVisibility() == View.VISIBLE);
	}

	@Test
	public void anAdviserBooksTheHoursHeBoughtFromHisOrders() {
		UserInfo me = logIn("2");
		Store.Row hours = order(me.user_id, "503", "721", "1", "0", "0", "0");
		// lessons and about_class are set on the row after insert, overriding the "0" lessons that
		// order writes.
		hours.put("lessons", "1");
		hours.put("about_class", "3");

		MeOrderActivity orders = myOrders(R.id.rl_buy_order);
		assertEquals(List.of(hours.str("id")), tab(orders, 0, 1));
		TextView book = row(orders, hours.str("id"), null).findViewById(R.id.btn_off_teach);
		assertEquals(View.VISIBLE, book.getVisibility());
		assertEquals("约课", book.getText().toString());
	}

	@Test
	public void anAdvisersOrdersByState() {
		UserInfo me = logIn("2");
		// Here the logged-in user is the seller; "9001" and "9002" are the buyers.
		String toTeach = order("9001", me.user_id, "711", "1", "0", "0", "0").str("id");
		String taught = order("9002", me.user_id, "751", "1", "1", "0", "0").str("id");
		// The adviser's own purchase from another seller must not appear in the list opened from
		// rl_my_order.
		order(me.user_id, "501", "703", "1", "0", "0", "0");

		MeOrderActivity orders = myOrders(R.id.rl_my_order);
		assertEquals(List.of(taught, toTeach), tab(orders, 0, 2));
		assertEquals(List.of(toTeach), tab(orders, 1, 1));
		assertEquals(List.of(taught), tab(orders, 2, 1));
		// Tab 3 expects zero rows: with no order under refund, that list stays empty.
		assertEquals(List.of(), tab(orders, 3, 0));
	}
}
