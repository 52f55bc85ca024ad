/*
 * Follows single orders through the order detail screen and the list rows, checking the backend
 * store after each button. detail selects a tab, waits for its orders, taps the order's row and
 * waits until either of the detail's two buttons has a label. The tests pay or cancel an unpaid
 * order, file a refund with a picked voucher that the teacher then confirms, withdraw a refund,
 * rate an order, and confirm a studied one. switchTo changes the logged-in user mid-test, so the
 * same store serves the buyer's and the seller's side of an order.
 */
package com.dorbedor.stock.orders;

import static com.dorbedor.stock.orders.MyOrdersTest.myOrders;
import static com.dorbedor.stock.orders.MyOrdersTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.ApplicationRefunAddActivity;
import com.dorbedor.stock.activity.CourseOrderPayActivity;
import com.dorbedor.stock.activity.MeOrderActivity;
import com.dorbedor.stock.activity.MeOrderDetailActivity;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import backend.Store;

public class OrderDetailTest extends OrderBase {

	/** The view of an order's row in a tab of my orders (the tab shown). */
	static View row(MeOrderActivity orders, String id) {
		Activity page = orders.getLocalActivityManager().getCurrentActivity();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.me_order_list)).getRefreshableView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof OrderListInfo && ((OrderListInfo) item).id.equals(id)) {
				// A null recycled view, so the adapter always builds a fresh view for the row.
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no row " + id);
	}

	/** Opens an order's detail from a tab of my orders, as its row's tap does. */
	static MeOrderDetailActivity detail(MeOrderActivity orders, int tab, int count, String id) {
		// tab both selects the tab and waits for exactly count orders, so row below finds the
		// order in a filled list.
		tab(orders, tab, count);
		row(orders, id).findViewById(R.id.listview_item).performClick();
		// The detail is followed from the tab's page, since that page is the one the row tap
		// started it from.
		MeOrderDetailActivity detail = follow(orders.getLocalActivityManager().getCurrentActivity(),
				MeOrderDetailActivity.class);
		// Both buttons start without text; which one gets a label depends on the order's state, so
		// either one being labelled ends the wait.
		waitFor(() -> !label(detail, R.id.btn_dianji2).isEmpty() || !label(detail, R.id.btn_dianji1).isEmpty());
		return detail;
	}

	static String label(Activity a, int id) {
		return ((Button) a.findViewById(id)).getText().toString();
	}

	/** The app logged in as that user, as LoginActivity leaves it. */
	static void switchTo(UserInfo user) {
		UserEntity entity = new UserEntity();
		// status 1 with the user as data is the login answer that saveLoginInfo stores.
		entity.status = 1;
		entity.data = user;
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.saveLoginInfo(entity, PASSWORD);
	}

	@Test
	public void anUnpaidOrdersDetailPaysOrCancelsIt() {
		UserInfo me = logIn("0");
		Store.Row order = order(me.user_id, "501", "703", "0", "0", "0", "0");
		MeOrderDetailActivity detail = detail(myOrders(R.id.rl_buy_order), 0, 1, order.str("id"));
		assertEquals("立即支付", label(detail, R.id.btn_dianji2));
		detail.findViewById(R.id.btn_dianji2).performClick();
		CourseOrderPayActivity pay = follow(detail, CourseOrderPayActivity.class);
		assertEquals(order.str("ordernumber"), BuyCourseTest.text(pay, R.id.order_number));

		// A second my-orders screen is built for the cancel path, since the first detail was left
		// for the pay screen.
		MeOrderDetailActivity again = detail(myOrders(R.id.rl_buy_order), 0, 1, order.str("id"));
		assertEquals("取消订单", label(again, R.id.btn_dianji1));
		again.findViewById(R.id.btn_dianji1).performClick();
		// Cancelling deletes the order; it was the only order put in, so the whole table becomes
		// empty.
		waitFor(() -> Backend.store.table("orders").isEmpty());
	}

	@Test
	public void aRefundWithVouchersIsListedAndTheTeacherConfirmsIt() throws Exception {
		UserInfo teacher = logIn("2");
		// The buyer logs in last, so the screens below act as the buyer until switchTo(teacher).
		UserInfo me = logIn("0");
		Store.Row order = order(me.user_id, teacher.user_id, "711", "1", "0", "0", "0");
		MeOrderDetailActivity detail = detail(myOrders(R.id.rl_buy_order), 2, 1, order.str("id"));
		((HeaderLayout) detail.findViewById(R.id.order_detail_top)).btn_weibo.performClick();
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		ApplicationRefunAddActivity refund = follow(detail, ApplicationRefunAddActivity.class);
		Spinner reason = refund.findViewById(R.id.refund_reason);
		// The reason list is loaded before use; position 2 is the reason checked in reason_name
		// below.
		waitFor(() -> reason.getAdapter() != null && reason.getAdapter().getCount() == 4);
		reason.setSelection(2);
		// The amount field is filled in by the screen itself; the test never types it.
		assertEquals("10.00", ((EditText) refund.findViewById(R.id.refund_amount)).getText().toString());
		((EditText) refund.findViewById(R.id.refund_explain)).setText("直播时间来不及");
		File picture = File.createTempFile("voucher", ".png");
		// Three bytes are enough here; only the stored path of the upload is checked.
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		refund.findViewById(R.id.txt_refund_proof).performClick();
		// The proof tap starts a pick for result, and Robolectric delivers no answer on its own;
		// receiveResult hands back the file's uri as RESULT_OK.
		Intent pick = shadowOf(refund).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(refund).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		refund.findViewById(R.id.refund_submit).performClick();
		waitFor(refund::isFinishing);
		// Nothing in the test sets these fields, so the row returned by order reflects the
		// backend's writes to it.
		assertEquals("1", order.str("returnstatus"));
		assertEquals("老师未按时授课", order.str("reason_name"));
		assertEquals("直播时间来不及", order.str("returndescription"));
		assertTrue(order.str("returnvoucher").startsWith("/Public/attachments/"));
		// A single voucher gives one entry in the comma-separated list.
		assertEquals(1, order.str("returnvoucher").split(",").length);

		// the refund tab lists it; the teacher's detail confirms it
		assertEquals(java.util.List.of(order.str("id")), tab(myOrders(R.id.rl_buy_order), 5, 1));
		switchTo(teacher);
		// In the seller's list opened from rl_my_order, the refunded order sits in tab 3.
		MeOrderDetailActivity teachers = detail(myOrders(R.id.rl_my_order), 3, 1, order.str("id"));
		assertEquals("确认退款", label(teachers, R.id.btn_dianji2));
		teachers.findViewById(R.id.btn_dianji2).performClick();
		// Confirming moves returnstatus from 1 to 2; a withdrawn refund gets 3 instead.
		waitFor(() -> order.str("returnstatus").equals("2"));
	}

	@Test
	public void theBuyerWithdrawsARefundAndNoRefundIsAskedForAnOrderStudied() {
		UserInfo me = logIn("0");
		Store.Row order = order(me.user_id, "501", "711", "1", "0", "0", "0");
		// The refund is put straight into the row, so no refund form is needed to reach the refund
		// tab at index 5.
		order.put("returnstatus", "1");
		order.put("reason_name", "不想学了");
		order.put("returntime", "1765950000");
		MeOrderDetailActivity detail = detail(myOrders(R.id.rl_buy_order), 5, 1, order.str("id"));
		assertEquals("取消退款", label(detail, R.id.btn_dianji2));
		detail.findViewById(R.id.btn_dianji2).performClick();
		waitFor(() -> order.str("returnstatus").equals("3"));
		// Withdrawing must not also confirm the refund: no order may reach returnstatus 2.
		assertNull(Backend.store.find("orders", "returnstatus", "2"));
	}

	@Test
	public void aRatingKeepsItsStarsAndTextAndJoinsTheCoursesComments() {
		UserInfo me = logIn("0");
		Store.Row order = order(me.user_id, "503", "751", "1", "1", "1", "0");
		MeOrderActivity orders = myOrders(R.id.rl_buy_order);
		tab(orders, 4, 1);
		Activity rate = orders.getLocalActivityManager().getCurrentActivity();
		// The order's row button opens the rating panel on the tab's page, not a new screen.
		row(orders, order.str("id")).findViewById(R.id.btn_wait_teach).performClick();
		assertEquals(View.VISIBLE, rate.findViewById(R.id.layout_pingjia).getVisibility());
		((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) rate.findViewById(R.id.edt_text_comment)).setText("财报讲得透");
		rate.findViewById(R.id.btn_submit_comment).performClick();
		waitFor(() -> rate.findViewById(R.id.layout_pingjia).getVisibility() == View.GONE);
		assertEquals("1", order.str("statuscomment"));
		// Four stars on the RatingBar are stored as the float text "4.0".
		assertEquals("4.0", order.str("stars"));
		assertEquals("财报讲得透", order.str("comment_body"));
		Store.Row comment = Backend.store.find("course_comments", "comment_body", "财报讲得透");
		assertEquals("605", comment.str("courseid"));
		// comment_uid equals the seller passed to order above, "503".
		assertEquals("503", comment.str("comment_uid"));
	}

	@Test
	public void confirmingAStudiedOrderPaysItsTeacher() {
		UserInfo teacher = logIn("2");
		UserInfo me = logIn("0");
		// Paid and studied but not confirmed, so the order sits in tab 3.
		Store.Row order = order(me.user_id, teacher.user_id, "751", "1", "1", "0", "0");
		MeOrderActivity orders = myOrders(R.id.rl_buy_order);
		tab(orders, 3, 1);
		View confirm = row(orders, order.str("id")).findViewById(R.id.btn_wait_teach);
		assertEquals(View.VISIBLE, confirm.getVisibility());
		confirm.performClick();
		// statusconfirm is read from the same live row until the backend sets it to "1".
		waitFor(() -> order.str("statusconfirm").equals("1"));
		assertEquals("30.00", Backend.store.find("users", "user_id", teacher.user_id).str("KB"));
		// After the confirm, the same screen's tab 4 lists the order as waiting for a rating.
		assertEquals(java.util.List.of(order.str("id")), tab(orders, 4, 1));
	}
}
