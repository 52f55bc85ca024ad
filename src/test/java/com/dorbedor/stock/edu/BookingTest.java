package com.dorbedor.stock.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.MeOrderDetailActivity;
import com.dorbedor.stock.activity.UserTabFirstYueKe;
import com.dorbedor.stock.adapter.CalendarAdapter;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

	/** A paid 1-to-1 order of the client with the adviser, with that many lessons left to book (kept as Area H's routes keep orders). */
	static Store.Row order(String client, String adviser, String lessons) {
		Store.Row order = new Store.Row();
		order.put("user_id", client);
		order.put("seller_id", adviser);
		order.put("coursetype", "0");
		order.put("statuspay", "1");
		order.put("about_class", lessons);
		order.put("product_id", "7001");
		order.put("courseid", "7000");
		return Backend.store.insert("orders", "id", order);
	}

	/** The booking screen as the order's screen opens it for 立即约课. */
	static UserTabFirstYueKe booking(Store.Row order, Store.Row adviser) {
		OrderListInfo orderInfo = new Gson().fromJson(new Gson().toJson(order), OrderListInfo.class);
		UserInfo userInfo = new UserInfo();
		userInfo.user_id = adviser.str("user_id");
		userInfo.realname = adviser.str("realname");
		userInfo.user_name = adviser.str("user_name");
		CourseInfo courseInfo = new CourseInfo();
		courseInfo.id = order.str("courseid");
		courseInfo.realname = adviser.str("realname");
		Bundle extras = new Bundle();
		extras.putSerializable("mUserInfo", userInfo);
		extras.putSerializable("courseInfo", courseInfo);
		extras.putSerializable("orderInfo", orderInfo);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserTabFirstYueKe.class).putExtras(extras);
		return Robolectric.buildActivity(UserTabFirstYueKe.class, intent).setup().get();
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
	public void aClientBooksTheHoursOfHisOrderOnTheAdvisersCalendar() {
		UserInfo me = logIn("0");
		Store.Row adviser = Backend.store.find("users", "user_id", "511");
		Store.Row order = order(me.user_id, "511", "2");
		Store.Row other = order("521", "511", "1");
		Store.Row taken = new Store.Row();
		taken.put("date", TODAY);
		taken.put("time", "9");
		taken.put("user_id", "511");
		taken.put("stu_id", "521");
		taken.put("stu_realname", "孙浩");
		taken.put("user_realname", "李建国");
		taken.put("order_id", other.str("id"));
		Backend.store.insert("course_times", "id", taken);

		UserTabFirstYueKe screen = booking(order, adviser);
		GridView grid = calendar(screen);
		TextView nine = (TextView) grid.getAdapter().getView(cell(grid, "9"), null, grid);
		assertEquals("孙浩", nine.getText().toString());
		assertNotEquals(0xffffffff, ((ColorDrawable) nine.getBackground()).getColor());

		tap(grid, cell(grid, "10"));
		tap(grid, cell(grid, "11"));
		tap(grid, cell(grid, "12"));
		assertEquals("抱歉亲，约课次数已用完", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.btn_user_first).performClick();
		waitFor(() -> "约课成功".equals(ShadowToast.getTextOfLatestToast()));
		// back to the order (Area H's screen)
		assertEquals(MeOrderDetailActivity.class.getName(),
				org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		List<Store.Row> mine = Backend.store.select("course_times", row -> row.str("stu_id").equals(me.user_id));
		assertEquals(2, mine.size());
		assertEquals(List.of("10", "11"), List.of(mine.get(0).str("time"), mine.get(1).str("time")));
		assertEquals("511", mine.get(0).str("user_id"));
		assertEquals("0", order.str("about_class"));
	}

	@Test
	public void bookingNothingIsRefused() {
		UserInfo me = logIn("0");
		UserTabFirstYueKe screen = booking(order(me.user_id, "511", "1"), Backend.store.find("users", "user_id", "511"));
		calendar(screen);
		screen.findViewById(R.id.btn_user_first).performClick();
		assertEquals("请选择课时", ShadowToast.getTextOfLatestToast());
	}
}
