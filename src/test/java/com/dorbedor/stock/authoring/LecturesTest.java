/*
 * Follows a teacher adding lectures to each kind of course and checks that the finished course
 * appears in the public course list. newCourse runs the create-course form up to the lecture
 * screen. pickTime sets a lecture's times through the wheel picker dialog, and publicCourses asks
 * the server for the public list of one course type. Live lectures get a name, price and times.
 * Recorded lectures also need a video that is recorded and uploaded through VideoRecordActivity.
 * One-to-one courses get one product for each package that was given a price.
 */
package com.dorbedor.stock.authoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.CourseAddActivity;
import com.dorbedor.stock.activity.CourseAddProductActivity;
import com.dorbedor.stock.activity.CourseAddTaocanActivity;
import com.dorbedor.stock.activity.CourseAddVodActivity;
import com.dorbedor.stock.activity.CourseLiveAddActivity;
import com.dorbedor.stock.activity.VideoRecordActivity;
import com.dorbedor.stock.entity.CourseEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.util.timewheel.TimeWheelPicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

public class LecturesTest extends AuthoringBase {

	/** A new course of that kind, through the "+" menu: the screen that its lectures are added in. */
	static CourseLiveAddActivity newCourse(int kind, String name) {
		CourseAddActivity add = addCourse();
		// kind is the id of one of the form's type buttons, such as course_add_type_live or
		// course_add_type_vod.
		add.findViewById(kind).performClick();
		type(add, R.id.course_add_name, name);
		add.findViewById(R.id.course_add_cate).performClick();
		pickCategory(add, "股票", "技术分析");
		add.findViewById(R.id.course_add_submit).performClick();
		waitFor(add::isFinishing);
		return follow(add, CourseLiveAddActivity.class);
	}

	/** Sets a date field through its picker: the field's text as the wheels' start, hour set on the wheel. */
	static void pickTime(android.app.Activity screen, int id, String start, int hour) {
		// The field's current text is what the dialog's wheels start from, so it is typed in
		// before the tap opens the picker.
		type(screen, id, start);
		screen.findViewById(id).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		TimeWheelPicker picker = (TimeWheelPicker) org.robolectric.Shadows.shadowOf(dialog).getView();
		((NumberPicker) picker.getChildAt(3)).setValue(hour);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the confirm button posted to the main thread, so the field shows the new time
		// before the caller reads it.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The names the public course list (Academe's) gives for that kind. */
	static List<String> publicCourses(String coursetype) {
		List<String> names = new ArrayList<String>();
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		List<CourseEntity> got = new ArrayList<CourseEntity>();
		// Only coursetype narrows the query. The other filters are empty, so any public course of
		// that type may be listed.
		BaseApiClient.docourselist(app, "", "1", "50", "", "", "", coursetype, "", "", "",
				new BaseApiClient.ClientCallback() {
					public void onSuccess(Object data) {
						got.add((CourseEntity) data);
					}

					public void onFailure(String message) {
					}

					public void onError(Exception e) {
					}
				});
		// The callback fills got asynchronously, so the names are read only after the first answer
		// has arrived.
		waitFor(() -> !got.isEmpty());
		for (CourseInfo course : got.get(0).data) {
			names.add(course.coursename);
		}
		return names;
	}

	@Test
	public void aLiveCourseGetsItsLecturesWithPricesAndTimes() {
		logIn("2");
		CourseLiveAddActivity lectures = newCourse(R.id.course_add_type_live, "盘后直播");
		// The add-lecture button is shown for a live course.
		assertEquals(View.VISIBLE, lectures.findViewById(R.id.img_add_course).getVisibility());
		lectures.findViewById(R.id.img_add_course).performClick();
		CourseAddProductActivity product = follow(lectures, CourseAddProductActivity.class);
		type(product, R.id.course_taocan_name, "第一讲 放量");
		type(product, R.id.course_taocan_unitprice, "30");
		// Both times start from 09:00. Only the hour wheel moves them, to 19:00 and 21:00.
		pickTime(product, R.id.course_taocan_date_start, "2030-01-01 09:00", 19);
		pickTime(product, R.id.course_taocan_date_end, "2030-01-01 09:00", 21);
		assertEquals("2030-01-01 21:00", ((android.widget.TextView) product.findViewById(R.id.course_taocan_date_end)).getText().toString());
		product.findViewById(R.id.complete).performClick();
		waitFor(product::isFinishing);

		// Finishing the lecture form leads back to a new lecture screen, whose list must show the
		// one lecture.
		lectures = follow(product, CourseLiveAddActivity.class);
		ListView list = lectures.findViewById(R.id.add_course_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		Store.Row lecture = last("course_products");
		assertEquals("第一讲 放量", lecture.str("productname"));
		assertEquals("30", lecture.str("price"));
		// date_start is stored as epoch seconds of 19:00 on 2030-01-01 in the device's time zone,
		// not as the text shown.
		assertEquals(String.valueOf(java.time.LocalDateTime.of(2030, 1, 1, 19, 0)
				.atZone(java.time.ZoneId.systemDefault()).toEpochSecond()), lecture.str("date_start"));
		lectures.findViewById(R.id.complete).performClick();
		// Completing the course reports it as created and awaiting review. It is still listed
		// among public live courses, which are type "1".
		assertEquals("创建课程成功,等待审核", toast());
		assertTrue(publicCourses("1").contains("盘后直播"));
	}

	@Test
	public void aRecordedCourseGetsItsVideoRecordedAndUploaded() throws Exception {
		logIn("2");
		CourseLiveAddActivity lectures = newCourse(R.id.course_add_type_vod, "K线复盘");
		lectures.findViewById(R.id.img_add_course).performClick();
		CourseAddVodActivity vod = follow(lectures, CourseAddVodActivity.class);
		type(vod, R.id.course_product_name, "第一讲 长阴");
		type(vod, R.id.course_product_unitprice, "12");
		vod.findViewById(R.id.course_complete).performClick();
		// The lecture form refuses to save without a video.
		assertEquals("请录制视频", toast());

		vod.findViewById(R.id.course_product_vod).performClick();
		VideoRecordActivity record = follow(vod, VideoRecordActivity.class);
		// A lecture recording is asked for with videotype "1". The direct upload test in
		// AuthoringRulesTest uses "0".
		assertEquals("1", record.getIntent().getStringExtra("videotype"));
		record.findViewById(R.id.recordOK).performClick();
		// Confirming before anything is recorded gives the same refusal.
		assertEquals("请录制视频", toast());
		// The first tap starts recording and the second stops it. The test then writes the file
		// itself, 5000 bytes of value 7, where the recorder reads it.
		record.findViewById(R.id.recordBtn).performClick();
		record.findViewById(R.id.recordBtn).performClick();
		// what the camera recorded (the device writes the file)
		byte[] video = new byte[5000];
		java.util.Arrays.fill(video, (byte) 7);
		Files.write(new File(record.getExternalCacheDir(), "record.mp4").toPath(), video);
		record.findViewById(R.id.recordOK).performClick();
		waitFor(record::isFinishing);
		// Hands the recorder's result, which includes the uploaded path, back to the lecture form.
		back(vod, record);

		vod.findViewById(R.id.course_complete).performClick();
		waitFor(vod::isFinishing);
		lectures = follow(vod, CourseLiveAddActivity.class);
		Store.Row lecture = last("course_products");
		assertEquals("第一讲 长阴", lecture.str("productname"));
		// The lecture points to the newest video row, and its URL serves exactly the bytes written
		// above.
		assertEquals(last("videos").str("id"), lecture.str("videoid"));
		String url = lecture.str("videourl");
		assertTrue(url, url.startsWith("/Public/attachments/"));
		try (java.io.InputStream in = new java.net.URL(com.dorbedor.stock.CommonValue.UPLOAD_URL_FILE + url).openStream()) {
			assertTrue(java.util.Arrays.equals(video, in.readAllBytes()));
		}
		// Recorded courses are listed as public type "2".
		assertTrue(publicCourses("2").contains("K线复盘"));

		// a new name for the lecture asks for no new recording
		ListView list = lectures.findViewById(R.id.add_course_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The list row's update button reopens the same form to edit this lecture.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_product_update).performClick();
		CourseAddVodActivity edit = follow(lectures, CourseAddVodActivity.class);
		type(edit, R.id.course_product_name, "第一讲 大阴线");
		edit.findViewById(R.id.course_complete).performClick();
		waitFor(edit::isFinishing);
		// The test reads the same row object it fetched earlier, so the rename must have updated
		// that lecture in place, with no new recording asked for.
		assertEquals("第一讲 大阴线", lecture.str("productname"));
	}

	@Test
	public void aOneToOneCourseGetsThePackagesThatHaveAPrice() {
		logIn("2");
		CourseAddActivity add = addCourse();
		add.findViewById(R.id.course_add_type_1v1).performClick();
		type(add, R.id.course_add_name, "一对一诊股");
		add.findViewById(R.id.course_add_cate).performClick();
		pickCategory(add, "股票", "价值投资");
		add.findViewById(R.id.course_add_taocan).performClick();
		com.dorbedor.stock.activity.SelectTaocanActivity select = follow(add,
				com.dorbedor.stock.activity.SelectTaocanActivity.class);
		ListView offered = select.findViewById(R.id.main_filters);
		waitFor(() -> offered.getAdapter() != null);
		// Position 0 is the package "包时", which becomes the course's first product with the price
		// 100 typed below.
		offered.performItemClick(null, 0, 0);
		back(add, select);
		type(add, R.id.course_add_price, "100");
		add.findViewById(R.id.course_add_submit).performClick();
		waitFor(add::isFinishing);

		CourseAddTaocanActivity taocan = follow(add, CourseAddTaocanActivity.class);
		ListView prices = taocan.findViewById(R.id.main_filters);
		// Waits until all four package rows are laid out, since their price fields are reached
		// through the list's children.
		waitFor(() -> prices.getAdapter() != null && prices.getChildCount() == 4);
		taocan.findViewById(R.id.complete).performClick();
		// Completing with no price typed in the list is refused.
		assertEquals("请输入讲座价格", toast());
		((android.widget.EditText) prices.getChildAt(1).findViewById(R.id.item_unitprice)).setText("2000");
		((android.widget.EditText) prices.getChildAt(3).findViewById(R.id.item_unitprice)).setText("18000");
		taocan.findViewById(R.id.complete).performClick();
		waitFor(taocan::isFinishing);

		String id = last("courses").str("id");
		List<String> packages = new ArrayList<String>();
		for (Store.Row product : Backend.store.select("course_products", row -> row.str("courseid").equals(id))) {
			packages.add(product.str("productname") + " " + product.str("price"));
		}
		// Only packages with a price become products: the one from the create form (100) and the
		// two priced here. Row 2, left empty, is skipped, and the order is the order in which they
		// were stored.
		assertEquals(java.util.Arrays.asList("包时 100", "包月 2000", "包年 18000"), packages);
		// One-to-one courses are listed as public type "0".
		assertTrue(publicCourses("0").contains("一对一诊股"));
	}
}
