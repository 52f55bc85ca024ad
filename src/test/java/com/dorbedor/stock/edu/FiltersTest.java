/*
 * Checks how the Edu tab's search box, filter screen and filter popup narrow the seeded lists of
 * advisers, clients and organisations. A device location is set in system properties before the
 * class runs and cleared after it, so the address and distance filters give repeatable results.
 * Each test opens the tab, opens a filter menu entry through filter(), picks an option inside the
 * popup shown last with inPopup or tapItem, then waits for the matching names with assertNames.
 * tapItem and texts find a grid cell by the text of its views rather than by its position.
 */
package com.dorbedor.stock.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.FiltersActivity;
import com.dorbedor.stock.maintabs.TabEduActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

@Config(qualifiers = "w360dp-h760dp")
public class FiltersTest extends EduBase {

	/** The device's location fix (the Baidu location stand-in's setting): by 李建国's office. */
	@BeforeClass
	public static void locate() {
		System.setProperty("bdlocation.longitude", "116.405");
		System.setProperty("bdlocation.latitude", "39.916");
		System.setProperty("bdlocation.addr", "北京市东城区");
	}

	@AfterClass
	public static void unlocate() {
		System.clearProperty("bdlocation.longitude");
		System.clearProperty("bdlocation.latitude");
		System.clearProperty("bdlocation.addr");
	}

	/**
	 * Waits until the grid has items, then builds each cell's view and clicks the first whose
	 * collected text contains the label; since the check is a substring match, a label that is
	 * part of a longer text also matches that cell, and no match at all fails the test.
	 */
	static void tapItem(GridView grid, String label) {
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			android.view.View view = grid.getAdapter().getView(i, null, grid);
			if (view.toString() != null && texts(view).contains(label)) {
				grid.performItemClick(view, i, i);
				return;
			}
		}
		throw new AssertionError("no " + label);
	}

	/**
	 * A TextView gives its own text; a group gives its descendants' texts each followed by '|', so
	 * a group with text children "A" and "B" gives "A|B|"; any other view gives an empty string.
	 */
	static String texts(android.view.View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((android.view.ViewGroup) view).getChildAt(i))).append('|');
			}
		}
		return all.toString();
	}

	/** Opens the filter menu and one of its entries. */
	static void filter(TabEduActivity edu, int entry) {
		edu.findViewById(R.id.layout_filter_others).performClick();
		inPopup(entry).performClick();
	}

	@Test
	public void theSearchBoxAndTheFilterScreenSearchByKeyword() {
		TabEduActivity edu = edu();
		BaseFragment advisers = CommonValue.baseFragment3;
		assertNames(List.of("李建国", "周敏", "王立新", "陈静", "赵明"), advisers);
		EditText box = edu.findViewById(R.id.etSearch);
		box.setText("周");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNames(List.of("周敏"), advisers);
		edu.findViewById(R.id.ivDeleteText).performClick();
		assertNames(List.of("李建国", "周敏", "王立新", "陈静", "赵明"), advisers);

		// The filter screen only sets a result and finishes; the test then passes that result code
		// and intent to the tab's onActivityResult itself.
		edu.findViewById(R.id.btn_search).performClick();
		FiltersActivity filters = follow(edu, FiltersActivity.class);
		((EditText) filters.findViewById(R.id.search_keywords)).setText("李");
		tapItem(((PullToRefreshGridView) filters.findViewById(R.id.top_cats)).getRefreshableView(), "股票");
		tapItem(((PullToRefreshGridView) filters.findViewById(R.id.other_cats)).getRefreshableView(), "技术分析");
		filters.findViewById(R.id.search_btn_ok).performClick();
		assertTrue(filters.isFinishing());
		edu.onActivityResult(60001, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
		assertNames(List.of("李建国"), advisers);
	}

	@Test
	public void aSearchThatFindsNobodySaysSo() {
		TabEduActivity edu = edu();
		BaseFragment advisers = CommonValue.baseFragment3;
		EditText box = edu.findViewById(R.id.etSearch);
		box.setText("不存在的人");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNames(List.of(), advisers);
		// An empty answer must also show the no_content view and hide the list, checked once the
		// names are known to be empty.
		waitFor(() -> advisers.getView().findViewById(R.id.no_content).getVisibility() == android.view.View.VISIBLE);
		assertEquals(android.view.View.GONE, advisers.getView().findViewById(R.id.teacher_list).getVisibility());
	}

	@Test
	public void theBestRatedAdvisersComeFirst() {
		TabEduActivity edu = edu();
		BaseFragment advisers = CommonValue.baseFragment3;
		filter(edu, R.id.pop_commerce);
		// Sorting by stars keeps all five advisers; the first item after the header views must
		// carry the top rating "4.5".
		inPopup(R.id.btn_star).performClick();
		assertNames(List.of("李建国", "周敏", "王立新", "陈静", "赵明"), advisers);
		assertEquals("4.5", ((com.dorbedor.stock.entity.UserInfo) list(advisers).getAdapter().getItem(list(advisers).getHeaderViewsCount())).stars);
	}

	@Test
	public void advisersNarrowByCategory() {
		TabEduActivity edu = edu();
		BaseFragment advisers = CommonValue.baseFragment3;
		filter(edu, R.id.pop_commerce);
		tapItem((GridView) inPopup(R.id.others_gridview), "基金");
		assertNames(List.of("周敏"), advisers);
		// The menu is opened again before each choice; picking "全部" must bring back the full list
		// of five.
		filter(edu, R.id.pop_commerce);
		tapItem((GridView) inPopup(R.id.others_gridview), "全部");
		assertNames(List.of("李建国", "周敏", "王立新", "陈静", "赵明"), advisers);
	}

	@Test
	public void clientsNarrowByGender() {
		BaseFragment clients = tapTab(edu(), "客户");
		TabEduActivity edu = (TabEduActivity) clients.getActivity();
		filter(edu, R.id.pop_commerce);
		inPopup(R.id.btn_woman).performClick();
		assertNames(List.of("吴丽"), clients);
		filter(edu, R.id.pop_commerce);
		inPopup(R.id.btn_man).performClick();
		assertNames(List.of("孙浩"), clients);
	}

	@Test
	public void organisationsNarrowByHiring() {
		BaseFragment orgs = tapTab(edu(), "机构");
		TabEduActivity edu = (TabEduActivity) orgs.getActivity();
		filter(edu, R.id.pop_commerce);
		inPopup(R.id.btn_job_yes).performClick();
		assertNames(List.of("示例证券北京营业部"), orgs);
		filter(edu, R.id.pop_commerce);
		inPopup(R.id.btn_job_no).performClick();
		assertNames(List.of("示例基金上海公司"), orgs);
	}

	@Test
	public void aProvinceThenACityNarrowsTheAdvisers() {
		TabEduActivity edu = edu();
		BaseFragment advisers = CommonValue.baseFragment3;
		assertNames(List.of("李建国", "周敏", "王立新", "陈静", "赵明"), advisers);
		filter(edu, R.id.pop_address);
		// The popup's location label shows the address set in locate().
		assertEquals("北京市东城区", ((TextView) inPopup(R.id.location)).getText().toString());
		GridView provinces = (GridView) inPopup(R.id.filter_spprovince);
		PullToRefreshGridView cities = (PullToRefreshGridView) inPopup(R.id.filter_spcity);
		tapItem(provinces, "上海");
		// The city grid fills only after a province is picked, which is why tapItem waits for the
		// grid to have items.
		tapItem(cities.getRefreshableView(), "黄浦区");
		assertNames(List.of("周敏"), advisers);
	}

	@Test
	public void aDistanceFromHereNarrowsTheOrganisations() {
		BaseFragment orgs = tapTab(edu(), "机构");
		TabEduActivity edu = (TabEduActivity) orgs.getActivity();
		filter(edu, R.id.pop_address);
		// From the location set in locate(), the 1000 choice matches no organisation and the 3000
		// choice matches one.
		inPopup(R.id.filter_distance_1000).performClick();
		assertNames(List.of(), orgs);
		filter(edu, R.id.pop_address);
		inPopup(R.id.filter_distance_3000).performClick();
		assertNames(List.of("示例证券北京营业部"), orgs);
	}
}
