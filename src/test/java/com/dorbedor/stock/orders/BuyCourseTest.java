/*
 * Covers buying from a course's detail: picking lectures on CourseAffirmOrderActivity or hours of
 * a 1-to-1 course on Course1V1PayActivity, then going through the pay screen to the success or
 * failure screen while checking the orders rows in the Backend store. affirm and twoHours lead to
 * those screens and wait for their lists to load. Alipay.payNext makes the next payment succeed,
 * and without it the pay click leads to the failure screen. paidHours is public so other order
 * tests can start from the detail of a paid order.
 */
package com.dorbedor.stock.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.Course1V1PayActivity;
import com.dorbedor.stock.activity.CourseAffirmOrderActivity;
import com.dorbedor.stock.activity.CourseOrderFailActivity;
import com.dorbedor.stock.activity.CourseOrderPayActivity;
import com.dorbedor.stock.activity.CourseOrderSuccessActivity;
import com.dorbedor.stock.activity.EduFragmentPublicDetail;
import com.dorbedor.stock.activity.MeOrderDetailActivity;
import com.dorbedor.stock.entity.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;
import billing.Alipay;

public class BuyCourseTest extends OrderBase {

	/** The order screen of a course's 立即购买, its lectures listed. */
	static CourseAffirmOrderActivity affirm(String coursename, int lectures) {
		EduFragmentPublicDetail detail = courseDetail(0, coursename);
		detail.findViewById(R.id.space_buycourse).performClick();
		CourseAffirmOrderActivity affirm = follow(detail, CourseAffirmOrderActivity.class);
		ListView list = affirm.findViewById(R.id.courseproduct_list);
		// Waits until the list shows exactly the given number of lectures, so a list still loading
		// is not clicked.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == lectures);
		return affirm;
	}

	static String text(android.app.Activity a, int id) {
		// Unlike the helper in the Edu tests, this one trims the text, so padded labels still
		// compare equal.
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	@Test
	public void aLectureBoughtEndsUnpaidUntilThePaymentIsMade() {
		UserInfo me = logIn("0");
		CourseAffirmOrderActivity affirm = affirm("K线入门十讲", 4);
		// Row 2 is the third lecture, stored as product "703" at 20.00.
		clickRow(affirm.findViewById(R.id.courseproduct_list), 2);
		assertEquals("20.00", text(affirm, R.id.affirm_order_price));
		affirm.findViewById(R.id.affirm_submit).performClick();
		waitFor(() -> shadowOf(affirm).peekNextStartedActivity() != null);
		CourseOrderPayActivity pay = follow(affirm, CourseOrderPayActivity.class);

		Store.Row order = Backend.store.find("orders", "user_id", me.user_id);
		assertEquals("703", order.str("product_id"));
		assertEquals("20.00", order.str("ordfee"));
		assertEquals(order.str("ordernumber"), text(pay, R.id.order_number));
		assertEquals("20.00", text(pay, R.id.order_money));

		// the billing stand-in answers unpaid: the failure screen, the order still waiting for payment
		pay.findViewById(R.id.pay_order).performClick();
		CourseOrderFailActivity fail = follow(pay, CourseOrderFailActivity.class);
		// The same row object is read after each step, and its statuspay is expected to change
		// from "0" to "1" once a payment succeeds.
		assertEquals("0", order.str("statuspay"));

		// paying again, paid this time: the success screen shows the order, which is paid
		fail.findViewById(R.id.btn_again_pay).performClick();
		CourseOrderPayActivity again = follow(fail, CourseOrderPayActivity.class);
		assertEquals(order.str("ordernumber"), text(again, R.id.order_number));
		// Armed before the click so that this payment succeeds.
		Alipay.payNext();
		again.findViewById(R.id.pay_order).performClick();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		CourseOrderSuccessActivity success = follow(again, CourseOrderSuccessActivity.class);
		assertEquals("1", order.str("statuspay"));
		assertEquals(order.str("ordernumber"), text(success, R.id.order_succ_number));
		assertEquals("K线入门十讲", text(success, R.id.order_succ_coursename));
	}

	@Test
	public void selectingAllAfterOneLectureOrdersEachLectureOnce() {
		UserInfo me = logIn("0");
		CourseAffirmOrderActivity affirm = affirm("K线入门十讲", 4);
		ListView list = affirm.findViewById(R.id.courseproduct_list);
		clickRow(list, 2);
		// Selecting all after row 2 was already picked must still list each lecture once.
		affirm.findViewById(R.id.cheched_whole).performClick();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		affirm.findViewById(R.id.affirm_submit).performClick();
		waitFor(() -> shadowOf(affirm).peekNextStartedActivity() != null);
		Store.Row order = Backend.store.find("orders", "user_id", me.user_id);
		// The ids are joined by commas in list order, each once; the fee stays 20.00, as with 703
		// alone, so the other three lectures add nothing to it.
		assertEquals("701,702,703,704", order.str("product_id"));
		assertEquals("20.00", order.str("ordfee"));
	}

	@Test
	public void anUnpaidOrderIsOfferedAgainAndFreeLecturesNeedNoPayment() {
		UserInfo me = logIn("0");
		CourseAffirmOrderActivity affirm = affirm("K线入门十讲", 4);
		affirm.findViewById(R.id.affirm_submit).performClick();
		// Submitting with no lecture picked only shows this toast.
		assertEquals("请选择购买的课程", ShadowToast.getTextOfLatestToast());

		// an order of the same lecture waits for payment: the app offers to pay that one
		Store.Row waiting = order(me.user_id, "501", "703", "0", "0", "0", "0");
		clickRow(affirm.findViewById(R.id.courseproduct_list), 2);
		affirm.findViewById(R.id.affirm_submit).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "你还有未支付的订单,是否支付"
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(affirm).peekNextStartedActivity() != null);
		CourseOrderPayActivity pay = follow(affirm, CourseOrderPayActivity.class);
		assertEquals(waiting.str("ordernumber"), text(pay, R.id.order_number));
		// Paying the offered order creates no new row, so the table still holds one.
		assertEquals(1, Backend.store.table("orders").size());

		// a free lecture is bought at once
		CourseAffirmOrderActivity free = affirm("K线入门十讲", 4);
		// Row 0 is the free lecture, stored as product "701".
		clickRow(free.findViewById(R.id.courseproduct_list), 0);
		free.findViewById(R.id.affirm_submit).performClick();
		waitFor(() -> free.isFinishing());
		assertEquals("亲，购买成功", ShadowToast.getTextOfLatestToast());
		Store.Row bought = Backend.store.select("orders", row -> row.str("product_id").equals("701")).get(0);
		assertEquals("1", bought.str("statuspay"));
		assertNotNull(bought.str("ordernumber"));
		// Even a free order gets a non-empty ordernumber and is marked paid.
		assertTrue(!bought.str("ordernumber").isEmpty());
	}

	/** Two hours of the 1-to-1 course 基金定投一对一 (its 包时 package, one hour added) ordered: the pay screen. */
	static CourseOrderPayActivity twoHours() {
		EduFragmentPublicDetail detail = courseDetail(1, "基金定投一对一");
		waitFor(() -> "立即购买".equals(text(detail, R.id.space_buycourse)));
		detail.findViewById(R.id.space_buycourse).performClick();
		Course1V1PayActivity packages = follow(detail, Course1V1PayActivity.class);
		ListView list = packages.findViewById(R.id.course_taocan_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Ticks the first package's checkbox, the 包时 package.
		list.getAdapter().getView(0, null, list).findViewById(R.id.taocan_cb).performClick();
		// One click on plus raises the count to two hours.
		packages.findViewById(R.id.btn_plus).performClick();
		packages.findViewById(R.id.btn_emption).performClick();
		waitFor(() -> shadowOf(packages).peekNextStartedActivity() != null);
		return follow(packages, CourseOrderPayActivity.class);
	}

	/** Two hours of a 1-to-1 course that the logged-in client orders and pays: their order's detail from my orders. */
	public static MeOrderDetailActivity paidHours() {
		CourseOrderPayActivity pay = twoHours();
		Alipay.payNext();
		pay.findViewById(R.id.pay_order).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		follow(pay, CourseOrderSuccessActivity.class);
		String id = Backend.store.table("orders").get(0).str("id");
		return OrderDetailTest.detail(MyOrdersTest.myOrders(R.id.rl_buy_order), 2, 1, id);
	}

	@Test
	public void hoursOfAOneToOneCourseAreBoughtAtTheirHourlyPrice() {
		UserInfo me = logIn("0");
		CourseOrderPayActivity pay = twoHours();

		Store.Row order = Backend.store.find("orders", "user_id", me.user_id);
		assertEquals("721", order.str("product_id"));
		assertEquals("2", order.str("ordbuynum"));
		assertEquals("200.00", order.str("ordfee"));
		assertEquals("502", order.str("seller_id"));
		// The pay screen's money text is parsed as a number and must equal 200 exactly.
		assertEquals(200.0, Double.parseDouble(text(pay, R.id.order_money)), 0);
		pay.findViewById(R.id.pay_order).performClick();
		// Without Alipay.payNext the payment fails, and the order keeps statuspay "0".
		follow(pay, CourseOrderFailActivity.class);
		assertEquals("0", order.str("statuspay"));
	}
}
