/*
 * Covers a course's detail screen: its header, the pager pages for lectures or packages,
 * information and comments, and the share, buy, chat and rate entries. open reaches it the way a
 * user does through AcademeTest's helpers, then page and rows read a page fragment's
 * pull-to-refresh list with header and footer left out. Tests change the backend's in-memory
 * store, before opening the screen or between clicks, to steer what the server answers. Screens
 * the detail starts are checked as intents taken from its shadow, not launched.
 */
package com.dorbedor.stock.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.Course1V1PayActivity;
import com.dorbedor.stock.activity.CourseAffirmOrderActivity;
import com.dorbedor.stock.activity.EduFragmentPublicDetail;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.activity.ShareActivity;
import com.dorbedor.stock.entity.CommentsInfo;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.maintabs.TabAcademeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

public class CourseDetailTest extends CourseBase {

	/** Opens a course's detail as a user does: the Academe tab, the course's category tab, its row. */
	static EduFragmentPublicDetail open(int tab, String course) {
		TabAcademeActivity academe = AcademeTest.open();
		// Tab 0 is already current after AcademeTest.open, so only other tabs are clicked.
		if (tab > 0) {
			AcademeTest.tabs(academe).getChildAt(tab).performClick();
		}
		waitFor(() -> AcademeTest.names(academe).contains(course));
		// One is added for the list's header row: the course at names index 2 is clicked at
		// position 3.
		AcademeTest.list(academe).performItemClick(null, AcademeTest.names(academe).indexOf(course) + 1, 0);
		EduFragmentPublicDetail detail = follow(academe, EduFragmentPublicDetail.class);
		// Waits for the first page's view so callers can read its list at once.
		waitFor(() -> page(detail, 0).getView() != null);
		return detail;
	}

	static Fragment page(EduFragmentPublicDetail detail, int i) {
		ViewPager pager = detail.findViewById(R.id.course_viewpager);
		// In these tests page 0 holds the lectures or packages, 1 the course information and 2 the
		// comments.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	/** The rows a page's pull-to-refresh list shows (its row 0 is the list's header). */
	static <T> List<T> rows(Fragment page, int listId) {
		List<T> rows = new ArrayList<T>();
		ListView list = ((PullToRefreshListView) page.getView().findViewById(listId)).getRefreshableView();
		// Same skipping of header and footer as AcademeTest.names. The unchecked cast relies on
		// the caller naming the item type the list holds; a wrong T fails only where an element is
		// used.
		for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++) {
			@SuppressWarnings("unchecked")
			T row = (T) list.getItemAtPosition(i);
			rows.add(row);
		}
		return rows;
	}

	static List<String> productNames(Fragment page) {
		List<String> names = new ArrayList<String>();
		for (CourseProductInfo product : CourseDetailTest.<CourseProductInfo>rows(page, R.id.course_product_list)) {
			names.add(product.productname);
		}
		return names;
	}

	@Test
	public void showsTheCoursesLecturesInformationAndCommentsWithItsEntries() {
		logIn("0");
		// the app's service is bound (the chat entry uses it)
		waitFor(() -> ((BaseApplication) RuntimeEnvironment.getApplication()).getKanBinder() != null);
		EduFragmentPublicDetail detail = open(0, "K线入门十讲");
		assertEquals("K线入门十讲", ((TextView) detail.findViewById(R.id.edu_detail_content)).getText().toString());
		assertEquals("王立新", ((TextView) detail.findViewById(R.id.edu_user_name)).getText().toString());
		waitFor(() -> productNames(page(detail, 0)).size() == 4);
		// Four lectures, the third marked as paid.
		assertEquals("[第一讲 认识K线, 第二讲 单根K线形态, 第三讲 组合形态（付费）, 第四讲 趋势与均线]",
				productNames(page(detail, 0)).toString());
		TextView info = page(detail, 1).getView().findViewById(R.id.course_info_content);
		assertEquals("从一根K线讲起：开盘、收盘、影线与常见形态。", info.getText().toString());

		// course_view3 switches to the comments page; its view exists only once shown, hence the
		// combined wait.
		detail.findViewById(R.id.course_view3).performClick();
		waitFor(() -> page(detail, 2).getView() != null
				&& rows(page(detail, 2), R.id.conmment_list).size() == 1);
		CommentsInfo comment = CourseDetailTest.<CommentsInfo>rows(page(detail, 2), R.id.conmment_list).get(0);
		assertEquals("讲得清楚，适合入门。", comment.comment_body);
		assertEquals("陈静", comment.realname);

		// share, then buy (a priced course): the order screen takes over
		detail.findViewById(R.id.btn_weibo).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so each later check sees
		// only the next screen started.
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// 601 is the course's id, carried by both the share and the order intents.
		assertEquals("601", share.getStringExtra("id"));
		TextView buy = detail.findViewById(R.id.space_buycourse);
		assertEquals("立即购买", buy.getText().toString());
		buy.performClick();
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals(CourseAffirmOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("601", ((CourseInfo) order.getSerializableExtra("courseInfo")).id);

		// chat with the course's teacher
		detail.findViewById(R.id.space_addfocus).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat opens with the course's teacher, friend id 501.
		assertEquals("501", ((FriendInfo) chat.getSerializableExtra("UserInfo")).friendid);
	}

	@Test
	public void aPullUpAddsTheCoursesNextPageOfComments() {
		// Course 601's first comment is copied ten times with new bodies and datelines 1001 to
		// 1010, giving eleven comments, one more than the first page of ten.
		Store.Row first = Backend.store.find("course_comments", "courseid", "601");
		for (int i = 1; i <= 10; i++) {
			Store.Row comment = new Store.Row();
			comment.putAll(first);
			comment.put("comment_body", "第" + i + "条");
			comment.put("dateline", String.valueOf(1000 + i));
			Backend.store.insert("course_comments", "comment_id", comment);
		}
		// the oldest was left on the teacher who taught that lesson
		Backend.store.find("course_comments", "comment_body", "第1条").put("comment_uid", "503");
		EduFragmentPublicDetail detail = open(0, "K线入门十讲");
		detail.findViewById(R.id.course_view3).performClick();
		waitFor(() -> page(detail, 2).getView() != null && rows(page(detail, 2), R.id.conmment_list).size() == 10);

		// pullUp is given the list's wrapper view; the next page brings the eleventh, 第1条, at
		// index 10.
		pullUp(page(detail, 2).getView().findViewById(R.id.conmment_list));
		waitFor(() -> rows(page(detail, 2), R.id.conmment_list).size() == 11);
		assertEquals("第1条", CourseDetailTest.<CommentsInfo>rows(page(detail, 2), R.id.conmment_list).get(10).comment_body);
	}

	@Test
	public void buyingAsksForALoginAndALiveCourseOnlyWhileItsLecturesAreToCome() {
		EduFragmentPublicDetail detail = open(0, "盘中实战直播");
		// Not logged in yet: buying opens LoginActivity straight away.
		detail.findViewById(R.id.space_buycourse).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		logIn("0");
		detail.findViewById(R.id.space_buycourse).performClick();
		// Once logged in, the order screen's intent shows up only after a wait, so it is polled
		// before being taken.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals(CourseAffirmOrderActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// Moving lecture 711's end time to a fixed past value makes the next buy refused with the
		// "time has passed" toast.
		Backend.store.find("course_products", "id", "711").put("date_end", "1700000000");
		detail.findViewById(R.id.space_buycourse).performClick();
		waitFor(() -> "抱歉亲，直播时间已过".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aOneToOneCourseListsItsPackagesAndBuysThem() {
		logIn("0");
		EduFragmentPublicDetail detail = open(1, "基金定投一对一");
		// For a one-to-one course the first tab reads 套餐 and its page lists three packages.
		assertEquals("套餐", ((TextView) detail.findViewById(R.id.course_view1)).getText().toString());
		waitFor(() -> productNames(page(detail, 0)).size() == 3);
		ListView list = ((PullToRefreshListView) page(detail, 0).getView().findViewById(R.id.course_product_list))
				.getRefreshableView();
		// Adapter position 1 skips the header; the row is built fresh to read its name and price.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("包时(1小时)", ((TextView) first.findViewById(R.id.course_1v1_name)).getText().toString());
		// Only the start of the price text is checked.
		assertTrue(((TextView) first.findViewById(R.id.course_1v1_price)).getText().toString().startsWith("100.00"));

		detail.findViewById(R.id.space_buycourse).performClick();
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(Course1V1PayActivity.class.getName(), pay.getComponent().getClassName());
	}

	@Test
	public void aCommentWithStarsAndTextJoinsTheCoursesComments() {
		logIn("0");
		EduFragmentPublicDetail detail = open(1, "指数基金免费课");
		TextView rate = detail.findViewById(R.id.space_buycourse);
		// For this free course the foot button reads 我要评价 and opens the rating panel instead of an
		// order.
		assertEquals("我要评价", rate.getText().toString());
		rate.performClick();
		View panel = detail.findViewById(R.id.linearlayout_course_pinglun);
		assertEquals(View.VISIBLE, panel.getVisibility());
		waitFor(() -> page(detail, 2).getView() != null);

		// neither text nor stars: the app says so and sends nothing
		detail.findViewById(R.id.weibo_btn_send).performClick();
		assertEquals("请输入评论内容或星级", ShadowToast.getTextOfLatestToast());
		// The store still holds only the fixture's one comment, so the empty submit sent nothing.
		assertEquals(1, Backend.store.table("course_comments").size());

		((RatingBar) detail.findViewById(R.id.course_pingjia_ratingBar)).setRating(4);
		((TextView) detail.findViewById(R.id.comments_editer)).setText("例子很实用");
		detail.findViewById(R.id.weibo_btn_send).performClick();
		// A valid comment hides the panel and appears in the list with stars "4.0" and the
		// logged-in user's id, 502.
		waitFor(() -> panel.getVisibility() == View.GONE);
		waitFor(() -> rows(page(detail, 2), R.id.conmment_list).size() == 1);
		CommentsInfo mine = CourseDetailTest.<CommentsInfo>rows(page(detail, 2), R.id.conmment_list).get(0);
		assertEquals("例子很实用", mine.comment_body);
		assertEquals("4.0", mine.stars);
		assertEquals("502", mine.comment_uid);
	}
}
