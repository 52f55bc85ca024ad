/*
 * Exercises the Academe tab: its category tabs, the course list of each pager page, the filter
 * popup's sorts and child categories, the search box, paging and the stock entry. open reaches the
 * tab through MainTabActivity's static tab host, and tabs, list and names read the radio group and
 * the current page's course list. Every read is polled through CourseBase.waitFor, which advances
 * the main looper between checks, since tabs and pages only fill once server answers arrive.
 * settle is called before the first filter of a list so that a list answer still on its way cannot
 * land after the filtered one.
 */
package com.dorbedor.stock.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.WebActivity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.LiveCatInfo;
import com.dorbedor.stock.maintabs.AcademeViewPagerFragment;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabAcademeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

public class AcademeTest extends CourseBase {

	/** Opens the Academe tab as a user does, and waits for its category tabs. */
	static TabAcademeActivity open() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Tab 2 is the Academe tab; the looper is idled so the tab's activity exists before it is
		// taken from the local activity manager.
		MainTabActivity.mTabHost.setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		TabAcademeActivity academe = (TabAcademeActivity) main.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> tabs(academe) != null && tabs(academe).getChildCount() > 0);
		return academe;
	}

	static RadioGroup tabs(TabAcademeActivity academe) {
		ViewGroup row = academe.findViewById(R.id.layout_view);
		// The radio group is the first child of layout_view once categories have loaded; before
		// that the container is empty and null is returned, which open's wait checks for.
		return row.getChildCount() == 0 ? null : (RadioGroup) row.getChildAt(0);
	}

	/** The course list of the page the pager shows. */
	static ListView list(TabAcademeActivity academe) {
		ViewPager pager = academe.findViewById(R.id.viewpager);
		// getItem gives the fragment for the pager's current position; its view is null until the
		// page is created, so list returns null then.
		Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		return page.getView() == null ? null
				: ((PullToRefreshListView) page.getView().findViewById(R.id.public_course_list)).getRefreshableView();
	}

	/** The names of the courses the current page lists (the list's row 0 is its header). */
	static List<String> names(TabAcademeActivity academe) {
		List<String> names = new ArrayList<String>();
		ListView list = list(academe);
		// Positions 1 to count − 2 are courses: 0 is the header and the last is a footer, so an
		// adapter count of 5 gives three names. The null checks yield an empty list while the page
		// or adapter is not ready, so waits keep polling instead of failing.
		for (int i = 1; list != null && list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++) {
			names.add(((CourseInfo) list.getItemAtPosition(i)).coursename);
		}
		return names;
	}

	@Test
	public void theCategoriesBecomeTabsAndEachListsItsCourses() {
		TabAcademeActivity academe = open();
		RadioGroup tabs = tabs(academe);
		assertEquals(3, tabs.getChildCount());
		assertEquals("股票", ((RadioButton) tabs.getChildAt(0)).getText().toString());
		waitFor(() -> names(academe).size() == 3);
		// The first tab's three courses in the order the server gives by default.
		assertEquals("[价值投资读财报, 盘中实战直播, K线入门十讲]", names(academe).toString());

		tabs.getChildAt(1).performClick();
		waitFor(() -> names(academe).size() == 2);
		assertEquals("[指数基金免费课, 基金定投一对一]", names(academe).toString());
	}

	/** Opens the filter popup (the 筛选 button) and gives its content. */
	static View filters(TabAcademeActivity academe) {
		academe.findViewById(R.id.layout_filter_others).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The popup is taken as the application's latest popup window, so each call to filters
		// opens the popup again and returns that newest content.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView();
	}

	static void filter(TabAcademeActivity academe, int option) {
		// Each filter choice reopens the popup and clicks the option's view by id.
		filters(academe).findViewById(option).performClick();
	}

	@Test
	public void sortsFreeChildCategoriesAndTheSearchBoxNarrowTheList() {
		TabAcademeActivity academe = open();
		waitFor(() -> names(academe).size() == 3);
		settle();
		filter(academe, R.id.sort_price);
		// Sorting by price reorders all three courses; the expected order is what the fixture's
		// prices give.
		waitFor(() -> names(academe).equals(List.of("盘中实战直播", "K线入门十讲", "价值投资读财报")));
		filter(academe, R.id.number_comments);
		// After sorting by comments only the top course is checked.
		waitFor(() -> names(academe).indexOf("K线入门十讲") == 0);

		// a child category of the tab, from the popup's grid
		GridView cats = ((PullToRefreshGridView) filters(academe).findViewById(R.id.other_cats)).getRefreshableView();
		// The grid holds the first tab's two child categories, 技术分析 first; picking it narrows the
		// list to that category's two courses.
		assertEquals(2, cats.getAdapter().getCount());
		assertEquals("技术分析", ((LiveCatInfo) cats.getAdapter().getItem(0)).catname);
		cats.performItemClick(null, 0, 0);
		waitFor(() -> names(academe).equals(List.of("K线入门十讲", "盘中实战直播")));

		EditText search = academe.findViewById(R.id.etSearch);
		search.setText("K线");
		// The query runs on the editor's search action; of the two listed courses, only the one
		// whose name holds K线 stays.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> names(academe).equals(List.of("K线入门十讲")));

		// another tab starts again from all its courses; 免费 keeps the free ones
		tabs(academe).getChildAt(1).performClick();
		waitFor(() -> names(academe).size() == 2);
		settle();
		filter(academe, R.id.sort_free);
		waitFor(() -> names(academe).equals(List.of("指数基金免费课")));
	}

	@Test
	public void aPullUpAddsTheNextPageAlsoForASearch() {
		// Twelve courses are added to the store under pid 3 and cid 31 before the screen opens,
		// the category the third tab (index 2) lists below.
		for (int i = 1; i <= 12; i++) {
			Store.Row course = new Store.Row();
			course.put("user_id", "503");
			course.put("coursename", "期权第" + i + "课");
			course.put("coursetype", "2");
			course.put("pid", "3");
			course.put("cid", "31");
			course.put("course_info", "");
			Backend.store.insert("courses", "id", course);
		}
		TabAcademeActivity academe = open();
		tabs(academe).getChildAt(2).performClick();
		// The first page holds ten, led by the last inserted, 期权第12课.
		waitFor(() -> names(academe).size() == 10);
		settle();
		assertEquals("期权第12课", names(academe).get(0));
		AcademeViewPagerFragment page = (AcademeViewPagerFragment) ((FragmentPagerAdapter) ((ViewPager) academe
				.findViewById(R.id.viewpager)).getAdapter()).getItem(2);
		// loadData is called on the page fragment in place of a pull-up gesture; the list grows
		// from 10 to 13.
		page.loadData();
		waitFor(() -> names(academe).size() == 13);

		EditText search = academe.findViewById(R.id.etSearch);
		search.setText("期权");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A search restarts at a first page of ten; the next load adds two more, ending with 期权第1课
		// at index 11, so paging carries the search term.
		waitFor(() -> names(academe).size() == 10);
		page.loadData();
		waitFor(() -> names(academe).size() == 12);
		assertEquals("期权第1课", names(academe).get(11));
	}

	@Test
	public void theStockEntryOpensItsPage() {
		TabAcademeActivity academe = open();
		academe.findViewById(R.id.btn_stock).performClick();
		WebActivity web = follow(academe, WebActivity.class);
		assertEquals("股市", web.getIntent().getStringExtra("title"));
		// Only the prefix is checked, as the t= parameter's value is not fixed by the test.
		assertTrue(web.getIntent().getStringExtra("url").startsWith("http://www.stockapp.example/Apps/Stock/stock.html?t="));
	}
}
