/*
 * Robolectric tests of a teacher's own courses. Each test seeds rows (courses, course_products,
 * orders, course_times) in Backend.store, walks from the Me tab into the course screens, taps rows
 * and editors, and then checks both the views and the stored rows. The helpers build on one
 * another: course and product insert rows, myCourses and tab open a list and wait for it to load,
 * and names and tapRow read and press rows. Those two assume the list has one header at position 0
 * and one footer at the end. Logging in, following started screens, typing, waiting and toasts
 * come from the inherited AuthoringBase helpers.
 */
package com.dorbedor.stock.authoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.CourseUpdateProductActivity;
import com.dorbedor.stock.activity.SpaceMyCourse1V1UpdateActivity;
import com.dorbedor.stock.activity.CourseUpdateVodActivity;
import com.dorbedor.stock.activity.SpaceMyCourseDianBoUpdateActivity;
import com.dorbedor.stock.activity.SpaceMyCourseTableActivity;
import com.dorbedor.stock.activity.SpaceMyCourseZhiBoUpdateActivity;
import com.dorbedor.stock.activity.UserEditActivity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabMeActivity;
import com.dorbedor.stock.maintabs.TabMyCourseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

public class MyCoursesTest extends AuthoringBase {

	/** A course of the teacher's as the server keeps it. */
	static Store.Row course(String teacher, String type, String name) {
		// pid and cid are always "1" and "11", so only user_id, coursetype and name tell the
		// seeded courses apart. The tests later check server-side edits through the returned row,
		// so they rely on it being the stored row, with its assigned "id".
		Store.Row course = new Store.Row();
		course.put("user_id", teacher);
		course.put("coursetype", type);
		course.put("coursename", name);
		course.put("pid", "1");
		course.put("cid", "11");
		course.put("course_info", name + "简介");
		return Backend.store.insert("courses", "id", course);
	}

	/**
	 * Copies courseid, user_id and coursetype from the course so that the product belongs to it.
	 * date_end is set 7200 above date_start, so the end is later than the start.
	 */
	static Store.Row product(Store.Row course, String name, String price, String taocanid) {
		Store.Row product = new Store.Row();
		product.put("courseid", course.str("id"));
		product.put("user_id", course.str("user_id"));
		product.put("coursetype", course.str("coursetype"));
		product.put("productname", name);
		product.put("price", price);
		product.put("unitprice", price);
		product.put("taocanid", taocanid);
		product.put("date_start", "1893456000");
		product.put("date_end", "1893463200");
		return Backend.store.insert("course_products", "id", product);
	}

	/**
	 * Index 4 of the static mTabHost is the Me tab. Its screen is hosted by the local activity
	 * manager, so the current activity is cast rather than built.
	 */
	static TabMeActivity meTab() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		MainTabActivity.mTabHost.setCurrentTab(4);
		return (TabMeActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** 我的讲座 from the Me tab. */
	static TabMyCourseActivity myCourses() {
		TabMeActivity me = meTab();
		me.findViewById(R.id.rl_my_course).performClick();
		return follow(me, TabMyCourseActivity.class);
	}

	/** The shown tab's screen, its list loaded. */
	static Activity tab(TabMyCourseActivity mine, int i) {
		// Tab 0 is one-to-one, 1 is live and 2 is recorded, matching coursetype "0", "1" and "2"
		// in the test below.
		mine.getTabHost().setCurrentTab(i);
		Activity tab = mine.getLocalActivityManager().getCurrentActivity();
		PullToRefreshListView shown = tab.findViewById(R.id.mycourse_list);
		ListView list = shown.getRefreshableView();
		// (the empty notice shows from the start, and setAdapter(null) leaves the header and footer:
		// rows, or an empty answer hiding the list)
		waitFor(() -> shown.getVisibility() == android.view.View.GONE || list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return tab;
	}

	static List<String> names(Activity tab) {
		ListView list = ((PullToRefreshListView) tab.findViewById(R.id.mycourse_list)).getRefreshableView();
		List<String> names = new ArrayList<String>();
		// Positions 0 and count-1 are the header and footer, so a count of 4 yields the names at
		// positions 1 and 2. A null adapter yields an empty list.
		for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++) {
			names.add(((CourseInfo) list.getItemAtPosition(i)).coursename);
		}
		return names;
	}

	/** Taps a button (btn_update, btn_delete) of the tab's row i. */
	static void tapRow(Activity tab, int i, int button) {
		ListView list = ((PullToRefreshListView) tab.findViewById(R.id.mycourse_list)).getRefreshableView();
		// Row i sits at adapter position i+1 because of the header. getView builds a fresh row
		// view whose button listener acts on that row.
		list.getAdapter().getView(i + 1, null, list).findViewById(button).performClick();
	}

	/**
	 * Each tab lists only the logged-in teacher's courses of its one type. The course of user
	 * "501" never shows.
	 */
	@Test
	public void theOneToOneLiveAndRecordedListsShowTheTeachersOwn() {
		String me = logIn("2").user_id;
		course(me, "0", "我的一对一");
		course(me, "1", "我的直播");
		course(me, "2", "我的视频");
		course(me, "2", "我的视频二");
		course("501", "2", "别人的视频");
		TabMyCourseActivity mine = myCourses();
		assertEquals(List.of("我的一对一"), names(tab(mine, 0)));
		assertEquals(List.of("我的直播"), names(tab(mine, 1)));
		// The later-inserted 我的视频二 is expected first.
		assertEquals(List.of("我的视频二", "我的视频"), names(tab(mine, 2)));
	}

	@Test
	public void aOneToOneCoursesNameAndPackagePricesAreEdited() {
		String me = logIn("2").user_id;
		Store.Row course = course(me, "0", "诊股");
		// Taocanid "2" is the package that fills the 包月 field, which the assertion below reads
		// back as 2000.
		Store.Row month = product(course, "包月", "2000", "2");
		// (a course needs not have all four packages)
		product(course, "包时", "100", "1");
		Activity tab = tab(myCourses(), 0);
		tapRow(tab, 0, R.id.btn_update);
		SpaceMyCourse1V1UpdateActivity edit = followOn(tab, SpaceMyCourse1V1UpdateActivity.class);
		assertEquals("2000", ((EditText) edit.findViewById(R.id.edu_course_baoyue)).getText().toString());

		edit.findViewById(R.id.layout_course_name).performClick();
		UserEditActivity name = follow(edit, UserEditActivity.class);
		type(name, R.id.edit_content, "诊股一对一");
		name.findViewById(R.id.edit_btn_save).performClick();
		// Returns the typed name to the editor before the price is changed.
		back(edit, name);
		type(edit, R.id.edu_course_baoyue, "2500");
		edit.findViewById(R.id.course_1v1_submit).performClick();
		// After a successful submit the editor finishes and the list screen is started again.
		waitFor(edit::isFinishing);
		follow(edit, TabMyCourseActivity.class);
		assertEquals("诊股一对一", course.str("coursename"));
		assertEquals("2500", month.str("price"));
		assertEquals("修改成功", toast());
	}

	@Test
	public void aLiveCourseGetsANewLectureAndIsSaved() {
		String me = logIn("2").user_id;
		Store.Row course = course(me, "1", "周末直播");
		product(course, "第一讲", "10", "");
		Activity tab = tab(myCourses(), 1);
		tapRow(tab, 0, R.id.btn_update);
		SpaceMyCourseZhiBoUpdateActivity edit = followOn(tab, SpaceMyCourseZhiBoUpdateActivity.class);
		ListView lectures = edit.findViewById(R.id.mycourse_add_list);
		// The editor's lecture list must show the one seeded lecture before a second one is added.
		waitFor(() -> lectures.getAdapter() != null && lectures.getAdapter().getCount() == 1);

		edit.findViewById(R.id.space_add_course).performClick();
		CourseUpdateProductActivity add = follow(edit, CourseUpdateProductActivity.class);
		type(add, R.id.course_taocan_name, "第二讲");
		type(add, R.id.course_taocan_unitprice, "20");
		type(add, R.id.course_taocan_date_start, "2030-02-01 20:00");
		// An end before the start is refused with a toast and the screen stays open, so the same
		// form is corrected and submitted again.
		type(add, R.id.course_taocan_date_end, "2030-02-01 19:00");
		add.findViewById(R.id.complete).performClick();
		assertEquals("结束时间不能小于开始时间", toast());
		type(add, R.id.course_taocan_date_end, "2030-02-01 21:00");
		add.findViewById(R.id.complete).performClick();
		waitFor(add::isFinishing);
		back(edit, add);
		waitFor(() -> lectures.getAdapter().getCount() == 2);

		edit.findViewById(R.id.course_dianbo_submit).performClick();
		waitFor(edit::isFinishing);
		assertEquals("修改成功", toast());
		// The added lecture is expected as the newest course_products row once the course is
		// submitted.
		assertEquals("第二讲", last("course_products").str("productname"));
	}

	@Test
	public void aRecordedCoursesLectureIsRenamedAndDeleted() {
		String me = logIn("2").user_id;
		Store.Row course = course(me, "2", "录播课");
		Store.Row lecture = product(course, "旧名", "8", "");
		Activity tab = tab(myCourses(), 2);
		tapRow(tab, 0, R.id.btn_update);
		SpaceMyCourseDianBoUpdateActivity edit = followOn(tab, SpaceMyCourseDianBoUpdateActivity.class);
		ListView lectures = edit.findViewById(R.id.mycourse_add_list);
		waitFor(() -> lectures.getAdapter() != null && lectures.getAdapter().getCount() == 1);

		// The row's update button opens the lecture editor, prefilled with the stored name.
		lectures.getAdapter().getView(0, null, lectures).findViewById(R.id.btn_course_product_update).performClick();
		CourseUpdateVodActivity vod = follow(edit, CourseUpdateVodActivity.class);
		assertEquals("旧名", ((EditText) vod.findViewById(R.id.course_product_name)).getText().toString());
		type(vod, R.id.course_product_name, "新名");
		vod.findViewById(R.id.course_complete).performClick();
		waitFor(vod::isFinishing);
		back(edit, vod);
		assertEquals("新名", lecture.str("productname"));

		// The list reloads after the editor returns, so the row view is built again before delete
		// is tapped.
		waitFor(() -> lectures.getAdapter() != null && lectures.getAdapter().getCount() == 1);
		lectures.getAdapter().getView(0, null, lectures).findViewById(R.id.btn_course_product_delete).performClick();
		// Compared by identity, so this passes only when that very row leaves the table.
		waitFor(() -> Backend.store.select("course_products", row -> row == lecture).isEmpty());
	}

	@Test
	public void aCourseWithOrdersIsKeptOthersAreDeleted() {
		String me = logIn("2").user_id;
		Store.Row sold = course(me, "2", "已售视频");
		course(me, "2", "未售视频");
		Store.Row order = new Store.Row();
		order.put("courseid", sold.str("id"));
		order.put("user_id", "501");
		Backend.store.insert("orders", "id", order);
		Activity tab = tab(myCourses(), 2);
		// The unsold course was inserted later and is row 0, so the sold one is row 1.
		assertEquals(List.of("未售视频", "已售视频"), names(tab));

		// A course with any order refuses both delete and update, each with its own toast.
		tapRow(tab, 1, R.id.btn_delete);
		waitFor(() -> "该讲座已有订单，不能删除".equals(toast()));
		tapRow(tab, 1, R.id.btn_update);
		waitFor(() -> "该讲座已有订单，不能修改".equals(toast()));
		tapRow(tab, 0, R.id.btn_delete);
		waitFor(() -> names(tab).equals(List.of("已售视频")));
		assertEquals("删除成功", toast());
		assertNull(Backend.store.find("courses", "coursename", "未售视频"));
	}

	@Test
	public void theCourseTableShowsTheLectureTimes() {
		UserInfo me = logIn("2");
		for (String[] slot : new String[][] { { me.user_id, "2030-03-01", "10" }, { me.user_id, "2030-03-02", "14" },
				{ "501", "2030-03-01", "9" } }) {
			Store.Row time = new Store.Row();
			time.put("user_id", slot[0]);
			time.put("stu_id", "777");
			time.put("stu_realname", "小李");
			time.put("date", slot[1]);
			time.put("time", slot[2]);
			Backend.store.insert("course_times", "id", time);
		}
		TabMeActivity tabMe = meTab();
		tabMe.findViewById(R.id.rl_my_coursetable).performClick();
		SpaceMyCourseTableActivity table = follow(tabMe, SpaceMyCourseTableActivity.class);
		ListView list = table.findViewById(R.id.mycoursetable_list);
		waitFor(() -> list.getAdapter() != null);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			// Each row is rendered as "date", then "time" followed by 点, then the student's
			// realname, e.g. "2030-03-01 10点 小李".
			shown.add(((TextView) row.findViewById(android.R.id.text1)).getText() + " "
					+ ((TextView) row.findViewById(android.R.id.text2)).getText());
		}
		assertEquals(List.of("2030-03-01 10点 小李", "2030-03-02 14点 小李"), shown);
		assertTrue(table.findViewById(R.id.mycoursetable_empty).getVisibility() != android.view.View.VISIBLE);
	}
}
