/*
 * Exercises the home page that UserActivity shows for an adviser, a client or an organisation
 * reached from the Edu tab, driving it through Robolectric and checking both the screens and the
 * rows in the Backend store. The helpers form one path: post seeds rows in the weibo table, open
 * taps a row on an Edu page and follows the activity it starts, page picks a fragment out of the
 * view pager's adapter, and posts reads the post bodies a fragment's pull-to-refresh list shows.
 * Each test seeds the store before it opens a page, because the page asks the backend for its data
 * as it loads.
 */
package com.dorbedor.stock.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.CourseAffirmOrderActivity;
import com.dorbedor.stock.activity.CourseOrderPayActivity;
import com.dorbedor.stock.activity.EduFragmentPublicOrgDetail;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.activity.ShareActivity;
import com.dorbedor.stock.activity.UserActivity;
import com.dorbedor.stock.activity.UserTabFirstTeacherActivity;
import com.dorbedor.stock.activity.WebActivity;
import com.dorbedor.stock.activity.InterestManagement;
import com.dorbedor.stock.activity.UserTabCourseActivity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.activity.TabWeiBoActivityDetail;
import com.dorbedor.stock.entity.WeiboInfo;
import com.dorbedor.stock.maintabs.TabEduActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

@Config(qualifiers = "w360dp-h760dp")
public class UserPageTest extends EduBase {

	/** A post of that user in the microblog's table. */
	static void post(String userId, String body) {
		// Fills each column the app reads for a post: publish_type and retid "0" as they stand, an
		// empty image and label, and posttime in whole seconds, so a clock of 5999 ms gives "5".
		Store.Row post = new Store.Row();
		post.put("user_id", userId);
		post.put("publish_type", "0");
		post.put("content_body", body);
		post.put("content_img", "");
		post.put("label_name", "");
		post.put("retid", "0");
		post.put("posttime", String.valueOf(System.currentTimeMillis() / 1000));
		Backend.store.insert("weibo", "content_id", post);
	}

	/** The home page of the row of that name on the Edu tab's page of that label. */
	static UserActivity open(String tab, String name) {
		TabEduActivity edu = edu();
		// The 投顾 label has no tab to tap here: its rows come straight from
		// CommonValue.baseFragment3, while any other label is first tapped on the Edu tab and the
		// page tapTab returns is searched.
		tapRow(tab.equals("投顾") ? CommonValue.baseFragment3 : tapTab(edu, tab), name);
		// follow turns the activity the Edu tab started into the UserActivity that the tests then
		// drive.
		return follow(edu, UserActivity.class);
	}

	/**
	 * Walks the pager's items from position 0 and returns the first one of the given type, so a
	 * type that appears twice yields its first position. A missing type fails the test with its
	 * simple name, for example "no InterestManagement".
	 */
	static <T extends Fragment> T page(UserActivity user, Class<T> type) {
		android.support.v4.app.FragmentPagerAdapter pages = pages(user);
		for (int i = 0; i < pages.getCount(); i++) {
			Fragment fragment = pages.getItem(i);
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	static android.support.v4.app.FragmentPagerAdapter pages(UserActivity user) {
		// The pager's adapter must be a support FragmentPagerAdapter; any other adapter fails this
		// cast with a ClassCastException.
		return (android.support.v4.app.FragmentPagerAdapter) ((android.support.v4.view.ViewPager) user
				.findViewById(R.id.id_stickynavlayout_viewpager)).getAdapter();
	}

	/** The posts a page's list shows once they are in. */
	static List<String> posts(Fragment page, int listId) {
		// getRefreshableView gives the ListView that the pull-to-refresh widget wraps, which is
		// the view holding the adapter.
		ListView list = ((PullToRefreshListView) page.getView().findViewById(listId)).getRefreshableView();
		// The list has header views, so its adapter is a HeaderViewListAdapter; the wrapped
		// adapter is only there once the page has its data, and that is the moment waited for.
		waitFor(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
		List<String> posts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Headers and other rows are skipped and only WeiboInfo items count, so a list of two
			// headers and one post yields a one-element list.
			if (list.getAdapter().getItem(i) instanceof WeiboInfo) {
				posts.add(((WeiboInfo) list.getAdapter().getItem(i)).content_body);
			}
		}
		return posts;
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void anAdvisersHomePageShowsHimAndHisPostsAndOffersCallShareChatAndBuy() {
		// Posts by two users are seeded, and only the post of user 511 is expected on the page, so
		// the page must leave out the other user's post.
		post("511", "今日复盘：量价齐升");
		post("512", "基金定投三问");
		UserActivity user = open("投顾", "李建国");
		assertEquals("李建国", text(user, R.id.space_user_name));
		assertEquals("投顾", text(user, R.id.user_title));
		assertEquals("示例投资", text(user, R.id.space_address));
		assertEquals(List.of("今日复盘：量价齐升"), posts(page(user, UserTabFirstTeacherActivity.class), R.id.shares_list));

		user.findViewById(R.id.layout_telphone_course).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so each click's intent
		// is read exactly once and the next read sees the next start.
		Intent dial = shadowOf(user).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000511", dial.getDataString());

		user.findViewById(R.id.user_share).performClick();
		Intent share = shadowOf(user).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("投顾", share.getStringExtra("shareStatus"));

		// chat and buy ask for an account first
		user.findViewById(R.id.layout_addsendmsg).performClick();
		// Without a logged-in user each of the two buttons starts LoginActivity, which follow
		// takes off the queue before the next click.
		follow(user, LoginActivity.class);
		user.findViewById(R.id.layout_buycourse).performClick();
		follow(user, LoginActivity.class);
	}

	@Test
	public void anAdvisersHomePageThatTheSystemBuildsAgainShowsHisPostsAgain() {
		post("511", "今日复盘：量价齐升");
		TabEduActivity edu = edu();
		tapRow(CommonValue.baseFragment3, "李建国");
		// The UserActivity is built from the very intent the Edu tab started, so it gets the same
		// extras that open would give it.
		ActivityController<UserActivity> screen = Robolectric.buildActivity(UserActivity.class,
				shadowOf(edu).getNextStartedActivity()).setup();
		// as after the device turns: the pages come back through their empty constructors
		screen.recreate();
		// FragmentPagerAdapter tags the fragments it adds as android:switcher:<pager
		// id>:<position>, so position 0 finds the first page as it was rebuilt from the saved
		// state.
		Fragment page = screen.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.id_stickynavlayout_viewpager + ":0");
		assertEquals(List.of("今日复盘：量价齐升"), posts(page, R.id.shares_list));
	}

	@Test
	public void buyingOnAnAdvisersPageOrdersHisCourse() {
		// Logs in a user of type "0" so that the buy button goes on to the order screen instead of
		// starting the login.
		UserInfo me = logIn("0");
		UserActivity user = open("投顾", "陈静");
		// 购买课程 hands on the adviser's course once his page has it
		Intent[] buy = new Intent[1];
		// The click is repeated on each check because the intent carries a courseInfo extra only
		// once the page has the course; each intent is taken off the queue, so buy[0] ends as the
		// last one.
		waitFor(() -> {
			user.findViewById(R.id.layout_buycourse).performClick();
			buy[0] = shadowOf(user).getNextStartedActivity();
			return buy[0].getSerializableExtra("courseInfo") != null;
		});
		// The order screen is built from the intent the button produced, with its courseInfo
		// extra.
		CourseAffirmOrderActivity order = Robolectric.buildActivity(CourseAffirmOrderActivity.class, buy[0]).setup().get();
		assertEquals("基金定投一对一", text(order, R.id.affirm_content));
		// its first package is offered
		waitFor(() -> "包时".equals(text(order, R.id.affirm_set_meal)));
		// two hours of it
		order.findViewById(R.id.affirm_plus_number).performClick();
		order.findViewById(R.id.affirm_submit).performClick();
		// peekNextStartedActivity leaves the intent on the queue, so follow can still take it on
		// the next line.
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		follow(order, CourseOrderPayActivity.class);
		// Two hours at 200.00 in all is 100.00 an hour: 2 × 100.00 = 200.00, matching the single
		// click on affirm_plus_number.
		Store.Row made = Backend.store.find("orders", "user_id", me.user_id);
		assertEquals("603", made.str("courseid"));
		assertEquals("502", made.str("seller_id"));
		assertEquals("2", made.str("ordbuynum"));
		assertEquals("200.00", made.str("ordfee"));
	}

	@Test
	public void aPostOnTheAdvisersPageOpensItsDetailAndTakesAPraise() {
		UserInfo me = logIn("0");
		post("511", "今日复盘：量价齐升");
		UserActivity user = open("投顾", "李建国");
		UserTabFirstTeacherActivity page = page(user, UserTabFirstTeacherActivity.class);
		// Called only to wait until the list holds its posts; the returned list is not used.
		posts(page, R.id.shares_list);
		ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.shares_list)).getRefreshableView();
		// The first position after the headers is the first post; getView builds a fresh row bound
		// to it, and that row's click listeners are used directly.
		int i = list.getHeaderViewsCount();
		android.view.View row = list.getAdapter().getView(i, null, list);

		// A click on this view is expected to add a weibo_praise row carrying the logged-in user's
		// id.
		row.findViewById(R.id.feed_item_layout_commentcount).performClick();
		waitFor(() -> !Backend.store.table("weibo_praise").isEmpty());
		assertEquals(me.user_id, Backend.store.table("weibo_praise").get(0).str("user_id"));

		// This view's click starts the post's detail, with the post passed in the weiboInfo extra.
		row.findViewById(R.id.feed_item_layout_ib_more).performClick();
		Intent detail = shadowOf(user).getNextStartedActivity();
		assertEquals(TabWeiBoActivityDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("今日复盘：量价齐升", ((WeiboInfo) detail.getSerializableExtra("weiboInfo")).content_body);
	}

	@Test
	public void anAdvisersCourseTabListsHisCoursesAndAnOrganisationsTabTheAdvisersItFollows() {
		UserActivity adviser = open("投顾", "王立新");
		// tv_view3 is clicked before the course page is looked up and its list read.
		adviser.findViewById(R.id.tv_view3).performClick();
		UserTabCourseActivity courses = page(adviser, UserTabCourseActivity.class);
		ListView list = ((PullToRefreshListView) courses.getView().findViewById(R.id.course_list)).getRefreshableView();
		// Waits until the list holds more rows than its headers and footers, that is, at least one
		// course.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof CourseInfo) {
				names.add(((CourseInfo) list.getAdapter().getItem(i)).coursename);
				// Each course the adviser's tab lists must belong to user 501.
				assertEquals("501", ((CourseInfo) list.getAdapter().getItem(i)).user_id);
			}
		}
		assertTrue(names.toString(), names.contains("K线入门十讲"));

		// An investment_control row pairing user 531 with member 512 is added to the table before
		// the organisation's page opens, so that its list of followed advisers has an entry.
		Store.Row follows = new Store.Row();
		follows.put("user_id", "531");
		follows.put("memberid", "512");
		Backend.store.table("investment_control").add(follows);
		UserActivity org = open("机构", "示例证券北京营业部");
		org.findViewById(R.id.tv_view5).performClick();
		InterestManagement interests = page(org, InterestManagement.class);
		ListView advisers = ((PullToRefreshListView) interests.getView().findViewById(R.id.interset_list)).getRefreshableView();
		waitFor(() -> advisers.getAdapter() != null && advisers.getAdapter().getCount() > advisers.getHeaderViewsCount()
				+ advisers.getFooterViewsCount());
		// The first row after the headers is expected to be the followed adviser.
		assertEquals("周敏", ((UserInfo) advisers.getAdapter().getItem(advisers.getHeaderViewsCount())).realname);
	}

	@Test
	public void aClientsHomePageShowsOnlyHisPostsPage() {
		post("521", "请问怎么看MACD？");
		UserActivity user = open("客户", "孙浩");
		assertEquals("客户", text(user, R.id.user_title));
		// A client's pager holds a single page, so page below finds UserTabFirstTeacherActivity at
		// position 0.
		assertEquals(1, pages(user).getCount());
		assertEquals(List.of("请问怎么看MACD？"), posts(page(user, UserTabFirstTeacherActivity.class), R.id.shares_list));
	}

	@Test
	public void anOrganisationsDetailGivesItsPhoneMapLinkAndPosts() {
		post("531", "本周投教讲座安排");
		UserActivity user = open("机构", "示例证券北京营业部");
		assertEquals("机构", text(user, R.id.user_title));
		EduFragmentPublicOrgDetail detail = page(user, EduFragmentPublicOrgDetail.class);
		assertEquals(List.of("本周投教讲座安排"), posts(detail, R.id.org_detail_list));
		ListView list = ((PullToRefreshListView) detail.getView().findViewById(R.id.org_detail_list)).getRefreshableView();
		android.view.View info = null;
		// The condition is checked with info still null, so position 0 is always built first; the
		// loop then stops at the first row that contains tx_wangdian_phone.
		for (int i = 0; info == null || info.findViewById(R.id.tx_wangdian_phone) == null; i++) {
			info = list.getAdapter().getView(i, null, list);
		}
		assertEquals("010-60000531", ((TextView) info.findViewById(R.id.tx_wangdian_phone)).getText().toString());
		assertEquals("北京市东城区示例大街1号", ((TextView) info.findViewById(R.id.tx_wangdian_address)).getText().toString());

		info.findViewById(R.id.btn_phone).performClick();
		Intent dial = shadowOf(user).getNextStartedActivity();
		assertEquals("tel:010-60000531", dial.getDataString());
		info.findViewById(R.id.click_address).performClick();
		Intent map = shadowOf(user).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), map.getComponent().getClassName());
		// Only the location prefix of the URL is checked, and the whole URL is the assertion
		// message, so a failure prints it.
		assertTrue(map.getStringExtra("url"), map.getStringExtra("url").contains("location=39.93"));
	}
}
