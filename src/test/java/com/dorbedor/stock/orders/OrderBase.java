/*
 * Shared base of the order tests, built on AppTest. A @Before method empties CommonValue's static
 * search fields. waitFor is overridden so each poll also advances the main looper by 20 ms, and
 * settle is a fixed pause built on it. courseDetail reaches a course's detail through the Academe
 * tab, and clickRow clicks a list row the way a user's tap does. order builds an order row from a
 * product and its course and inserts it into the backend store.
 */
package com.dorbedor.stock.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.EduFragmentPublicDetail;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Store;

/** Base of the order tests: no search state left from an earlier test; orders put in the backend. */
abstract class OrderBase extends AppTest {

	@Before
	public void noSearch() {
		// These fields are static, so values set by one test stay in place for the next test run
		// in the same JVM and would filter the lists it reads.
		CommonValue.SEARCH_KEYWORDS = "";
		CommonValue.SEARCH_CATID = "";
		CommonValue.SEARCK_SORT_PARENT_ID = "";
		CommonValue.SEARCH_SORT_COURSE_TYPE = "";
		CommonValue.SEARCH_SORT_FREE = "";
		CommonValue.SEARCH_CITYID = "";
		CommonValue.TAB_ACADEME_INTENT_TYPE = "";
	}

	/** As AppTest.waitFor, with the device's time running too. */
	public static void waitFor(BooleanSupplier done) {
		AppTest.waitFor(() -> {
			// Each poll idles the main looper for 20 ms of device time before testing the
			// condition, so delayed messages such as loaded answers keep being delivered while the
			// test waits.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return done.getAsBoolean();
		});
	}

	static void settle() {
		// The wait is measured by the wall clock: it ends once about 300 ms have passed, with the
		// looper advanced on every poll in between.
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** A course's detail as a user opens it: the Academe tab, the course's category tab, its row. */
	static EduFragmentPublicDetail courseDetail(int tab, String coursename) {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		MainTabActivity.mTabHost.setCurrentTab(2);
		Activity academe = main.getLocalActivityManager().getCurrentActivity();
		// The category radio group is filled in once the page has loaded, so wait until its first
		// child exists and has buttons.
		waitFor(() -> {
			ViewGroup row = academe.findViewById(R.id.layout_view);
			return row.getChildCount() > 0 && ((RadioGroup) row.getChildAt(0)).getChildCount() > 0;
		});
		// Tab 0 is not clicked; the category shown first is used as it is.
		if (tab > 0) {
			((RadioGroup) ((ViewGroup) academe.findViewById(R.id.layout_view)).getChildAt(0)).getChildAt(tab).performClick();
		}
		ViewPager pager = academe.findViewById(R.id.viewpager);
		List<String> names = new ArrayList<String>();
		waitFor(() -> {
			// The pager's current fragment is fetched again on every poll, because it can change
			// after the category click.
			Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
			names.clear();
			if (page.getView() != null) {
				ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.public_course_list))
						.getRefreshableView();
				// Starts at 1 and stops before the last position, so the first and last adapter
				// items are never cast to CourseInfo. Name index k therefore maps to list position
				// k + 1.
				for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++) {
					names.add(((CourseInfo) list.getItemAtPosition(i)).coursename);
				}
				if (names.contains(coursename)) {
					// For example, a course at names index 0 is clicked at list position 1.
					list.performItemClick(null, names.indexOf(coursename) + 1, 0);
					return true;
				}
			}
			return false;
		});
		return follow(academe, EduFragmentPublicDetail.class);
	}

	/** Clicks row i of a list as a user does (its item click), the row's view made by the adapter. */
	static void clickRow(ListView list, int i) {
		ListAdapter adapter = list.getAdapter();
		// The row view, its position and its item id are passed just as a real tap would deliver
		// them to the item-click listener.
		list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
	}

	/** Puts an order into the backend: buyer, teacher (seller), product and states. */
	static Store.Row order(String buyer, String seller, String productId, String pay, String study, String confirm,
			String comment) {
		// find returns null for an unknown id, so a productId missing from course_products fails
		// here on product.str.
		Store.Row product = Backend.store.find("course_products", "id", productId);
		Store.Row course = Backend.store.find("courses", "id", product.str("courseid"));
		Store.Row order = new Store.Row();
		// The suffix is the current size of the orders table; with two orders already stored, for
		// example, the number ends in 2.
		order.put("ordernumber", "2026121601000" + Backend.store.table("orders").size());
		// The buyer is written both as user_id and as stu_id.
		order.put("user_id", buyer);
		order.put("stu_id", buyer);
		order.put("seller_id", seller);
		order.put("courseid", course.str("id"));
		order.put("product_id", productId);
		order.put("coursename", course.str("coursename"));
		order.put("coursetype", course.str("coursetype"));
		order.put("productname", product.str("productname"));
		order.put("lessons", "0");
		order.put("unitprice", product.str("unitprice"));
		order.put("ordbuynum", "1");
		order.put("ordfee", product.str("price"));
		order.put("statuspay", pay);
		order.put("statusstudy", study);
		order.put("statusconfirm", confirm);
		order.put("statuscomment", comment);
		// Every order starts with no refund; the tests mark a refund by overwriting this field on
		// the returned row.
		order.put("returnstatus", "0");
		order.put("createtime", "1765900000");
		order.put("ordertime", "1765900000");
		// Returns the inserted row; the tests read the order's id from it with str("id").
		return Backend.store.insert("orders", "id", order);
	}
}
