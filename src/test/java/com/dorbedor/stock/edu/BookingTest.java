package com.dorbedor.stock.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.MeOrderDetailActivity;
import com.dorbedor.stock.activity.UserTabFirstYueKe;
import com.dorbedor.stock.adapter.CalendarAdapter;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.orders.BuyCourseTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import backend.Backend;
import backend.Store;

@Config(qualifiers = "w360dp-h760dp")
public class BookingTest extends EduBase {

	static final String TODAY = new SimpleDateFormat("yyyy-M-d").format(new Date());

	/** 立即约课 on a 1-to-1 order's detail: the booking screen it opens. */
	static UserTabFirstYueKe book(MeOrderDetailActivity detail) {
		assertEquals("立即约课", ((TextView) detail.findViewById(R.id.btn_dianji1)).getText().toString());
		detail.findViewById(R.id.btn_dianji1).performClick();
		return follow(detail, UserTabFirstYueKe.class);
	}

	/** The hours left to book that an order's detail shows, once its answer is in. */
	static void assertLeft(String expected, MeOrderDetailActivity detail) {
		TextView left = detail.findViewById(R.id.order_detail_yueke);
		waitFor(() -> expected.equals(left.getText().toString()));
	}

	static GridView calendar(UserTabFirstYueKe screen) {
		ViewFlipper flipper = screen.findViewById(R.id.user_flipper);
		waitFor(() -> flipper.getChildCount() > 0);
		return (GridView) flipper.getChildAt(0);
	}

	/** The calendar's cell of today at that hour. */
	static int cell(GridView grid, String hour) {
		CalendarAdapter calendar = (CalendarAdapter) grid.getAdapter();
		for (int i = 0; i < calendar.getCount(); i++) {
			if (calendar.getDateByClickItem(i).startsWith(TODAY + "." + hour + ".time")) {
				return i;
			}
		}
		throw new AssertionError("no cell " + hour);
	}

	static void tap(GridView grid, int cell) {
		grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
	}

	@Test
	public void aClientBooksThePaidHoursOfHisOrderOnTheAdvisersCalendarAndNoMoreThanAreLeft() {
		UserInfo me = logIn("0");
		// another client has the adviser's (502) 9 o'clock today
		Store.Row taken = new Store.Row();
		taken.put("date", TODAY);
		taken.put("time", "9");
		taken.put("user_id", "502");
		taken.put("stu_id", "521");
		taken.put("stu_realname", "孙浩");
		Backend.store.insert("course_times", "id", taken);

		MeOrderDetailActivity detail = BuyCourseTest.paidHours();
		assertLeft("剩余2小时", detail);
		UserTabFirstYueKe screen = book(detail);
		GridView grid = calendar(screen);
		screen.findViewById(R.id.btn_user_first).performClick();
		assertEquals("请选择课时", ShadowToast.getTextOfLatestToast());
		TextView nine = (TextView) grid.getAdapter().getView(cell(grid, "9"), null, grid);
		assertEquals("孙浩", nine.getText().toString());
		assertNotEquals(Color.WHITE, ((ColorDrawable) nine.getBackground()).getColor());
		tap(grid, cell(grid, "10"));
		screen.findViewById(R.id.btn_user_first).performClick();
		waitFor(() -> "约课成功".equals(ShadowToast.getTextOfLatestToast()));
		// back on the order, which has one hour left
		MeOrderDetailActivity after = follow(screen, MeOrderDetailActivity.class);
		assertLeft("剩余1小时", after);

		// the booking screen takes the count the order list gave (2): the server books no more than are left
		UserTabFirstYueKe again = book(after);
		GridView week = calendar(again);
		// the hour he booked shows whom he booked it with, the other client's hour that client's name
		assertEquals("陈静", ((TextView) week.getAdapter().getView(cell(week, "10"), null, week)).getText().toString());
		assertEquals("孙浩", ((TextView) week.getAdapter().getView(cell(week, "9"), null, week)).getText().toString());
		tap(week, cell(week, "11"));
		tap(week, cell(week, "12"));
		tap(week, cell(week, "13"));
		assertEquals("抱歉亲，约课次数已用完", ShadowToast.getTextOfLatestToast());
		again.findViewById(R.id.btn_user_first).performClick();
		waitFor(() -> "约课次数已用完".equals(ShadowToast.getTextOfLatestToast()));

		List<Store.Row> mine = Backend.store.select("course_times", row -> row.str("stu_id").equals(me.user_id));
		assertEquals(1, mine.size());
		assertEquals("10", mine.get(0).str("time"));
		assertEquals("502", mine.get(0).str("user_id"));
	}
}
