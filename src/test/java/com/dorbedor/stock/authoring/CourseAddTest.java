/*
 * Takes a user through the "+" menu's create-course form and checks what reaches the store and
 * which screen comes next. The form's kind buttons, its name, category and package fields are
 * filled through the shared helpers of AuthoringBase. A submit is refused with a toast until each
 * required field is set. Only a valid submit finishes the form, writes a course row and opens the
 * screen for that kind: lectures for a recorded course, package prices for one-to-one.
 */
package com.dorbedor.stock.authoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.CourseAddActivity;
import com.dorbedor.stock.activity.CourseAddTaocanActivity;
import com.dorbedor.stock.activity.CourseLiveAddActivity;
import com.dorbedor.stock.activity.SelectTaocanActivity;
import com.dorbedor.stock.entity.UserInfo;

import android.widget.ListView;

import org.junit.Test;

import backend.Store;

public class CourseAddTest extends AuthoringBase {

	@Test
	public void aTeacherPicksTheKindAndReachesItsForm() {
		// A user id of "2" is used as a teacher here, and the course row must carry that user's
		// id.
		UserInfo teacher = logIn("2");
		CourseAddActivity add = addCourse();
		add.findViewById(R.id.course_add_type_vod).performClick();
		type(add, R.id.course_add_name, "均线实战");
		type(add, R.id.course_add_info, "五讲均线");
		add.findViewById(R.id.course_add_cate).performClick();
		pickCategory(add, "股票", "技术分析");
		add.findViewById(R.id.course_add_submit).performClick();
		waitFor(add::isFinishing);

		CourseLiveAddActivity lectures = follow(add, CourseLiveAddActivity.class);
		Store.Row course = last("courses");
		assertEquals("均线实战", course.str("coursename"));
		// A recorded (vod) course is stored as course type "2".
		assertEquals("2", course.str("coursetype"));
		// The chosen category pair "股票" / "技术分析" comes out in the store as pid "1" and cid "11".
		assertEquals("11", course.str("cid"));
		assertEquals("1", course.str("pid"));
		assertEquals(teacher.user_id, course.str("user_id"));
		// The lecture screen gets the new course's id as "newid" and the kind as "COURSE_TYPE",
		// which is how it knows where to add lectures.
		assertEquals(course.str("id"), lectures.getIntent().getStringExtra("newid"));
		assertEquals("2", lectures.getIntent().getStringExtra("COURSE_TYPE"));
	}

	@Test
	public void aUserWhoIsNoTeacherIsTurnedAway() {
		// A user id of "-2" is not a certified teacher, so the form closes at once with a toast.
		logIn("-2");
		CourseAddActivity add = addCourse();
		assertTrue(add.isFinishing());
		assertEquals("请先认证为投顾或机构", toast());
	}

	@Test
	public void theFormAsksForKindNameCategoryAndAOneToOnePackageWithItsPrice() {
		logIn("2");
		CourseAddActivity add = addCourse();
		// The course count is kept so the test can show that none of the refused submits below
		// wrote a row.
		int before = backend.Backend.store.table("courses").size();
		add.findViewById(R.id.course_add_submit).performClick();
		// Checks come in order: kind, then name, category, package and price, each with its own
		// toast.
		assertEquals("请选择讲座类型", toast());
		add.findViewById(R.id.course_add_type_1v1).performClick();
		add.findViewById(R.id.course_add_submit).performClick();
		assertEquals("请输入讲座名称", toast());
		// A name of only spaces is refused like an empty one.
		type(add, R.id.course_add_name, "  ");
		add.findViewById(R.id.course_add_submit).performClick();
		assertEquals("请输入讲座名称", toast());
		type(add, R.id.course_add_name, "定投一对一");
		add.findViewById(R.id.course_add_submit).performClick();
		assertEquals("请选择分类", toast());
		add.findViewById(R.id.course_add_cate).performClick();
		pickCategory(add, "基金", "指数基金");
		add.findViewById(R.id.course_add_submit).performClick();
		assertEquals("请选择套餐", toast());

		// the package list offers the catalogue's one-to-one packages
		add.findViewById(R.id.course_add_taocan).performClick();
		SelectTaocanActivity select = follow(add, SelectTaocanActivity.class);
		ListView packages = select.findViewById(R.id.main_filters);
		waitFor(() -> packages.getAdapter() != null);
		// Four one-to-one packages are listed. Position 1 is "包月" (monthly), which the field then
		// shows.
		assertEquals(4, packages.getAdapter().getCount());
		packages.performItemClick(null, 1, 1);
		back(add, select);
		assertEquals("包月", ((android.widget.TextView) add.findViewById(R.id.course_add_taocan)).getText().toString());
		add.findViewById(R.id.course_add_submit).performClick();
		assertEquals("请输入价格", toast());
		// Even with every field but the price filled, nothing has been stored yet.
		assertEquals(before, backend.Backend.store.table("courses").size());

		type(add, R.id.course_add_price, "300");
		add.findViewById(R.id.course_add_submit).performClick();
		waitFor(add::isFinishing);
		CourseAddTaocanActivity taocan = follow(add, CourseAddTaocanActivity.class);
		Store.Row course = last("courses");
		// A one-to-one course is stored as course type "0", and its chosen package becomes a
		// product with the price that was typed.
		assertEquals("0", course.str("coursetype"));
		assertEquals(course.str("id"), taocan.getIntent().getStringExtra("newid"));
		Store.Row product = last("course_products");
		assertEquals(course.str("id"), product.str("courseid"));
		assertEquals("包月", product.str("productname"));
		assertEquals("300", product.str("price"));
	}
}
