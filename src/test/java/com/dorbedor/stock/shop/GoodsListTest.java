/*
 * Checks the goods market's list: its category tabs, keyword search, the sub-category filter
 * popup, and paging. `shownList` reads the list from the fragment held in the static
 * `CommonValue.baseFragment2`, so it gives whichever tab's fragment was stored last. For that
 * reason the tests wait on the names the list shows, not on the view. `tabs` is the common gate
 * before any tab is tapped.
 */
package com.dorbedor.stock.shop;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.LinearLayout;

import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.maintabs.TabFinancingActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

/** The goods market lists the goods of each category from the server, a page at a time. */
public class GoodsListTest extends ShopBase {

	static PullToRefreshListView shownList() {
		// The fragment is replaced on each tab switch, so callers must not keep the returned view
		// across a switch.
		return (PullToRefreshListView) CommonValue.baseFragment2.getView()
				.findViewById(R.id.public_course_list);
	}

	static RadioGroup tabs(TabFinancingActivity market) {
		LinearLayout row = (LinearLayout) market.findViewById(R.id.layout_view);
		// Both checks are needed: the row is empty until the categories arrive, and
		// `getCheckedRadioButtonId` is -1 until one button is checked.
		waitFor(() -> row.getChildCount() > 0 && ((RadioGroup) row.getChildAt(0)).getCheckedRadioButtonId() != -1);
		return (RadioGroup) row.getChildAt(0);
	}

	@Test
	public void theMarketShowsTheGoodsCategoriesAsTabsAndEachTabItsGoods() {
		TabFinancingActivity market = market();
		RadioGroup tabs = tabs(market);
		assertEquals(List.of("理财", "基金", "保险"), texts(tabs));
		// The first category is checked by default, so its goods load without a tap.
		assertEquals("理财", ((RadioButton) market.findViewById(tabs.getCheckedRadioButtonId())).getText());
		assertEquals(List.of("进取理财二号", "稳健理财一号"), names(shownList()));

		EditText search = market.findViewById(R.id.home_searche);
		search.setText("二号");
		// The keyboard's search action runs the search; the wait is for the narrowed list of one.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> names(shownList()).equals(List.of("进取理财二号")));
		// The clear button drops the keyword and brings both goods of the category back.
		market.findViewById(R.id.ivDeleteText).performClick();
		waitFor(() -> names(shownList()).size() == 2);

		tabs.getChildAt(1).performClick();
		waitFor(() -> names(shownList()).equals(List.of("沪深300指数基金")));
	}

	@Test
	public void theFilterListsTheSubcategoriesOfTheTabAndNarrowsItsList() {
		TabFinancingActivity market = market();
		tabs(market);
		assertEquals(2, names(shownList()).size());
		market.findViewById(R.id.layout_filter_others).performClick();
		// The filter opens a popup window, and its grid is found through the application's latest
		// popup.
		GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.fund_gridview);
		// The grid's cells arrive with the server's answer: 全部 plus two sub-categories.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			cells.addAll(texts(grid.getAdapter().getView(i, null, grid)));
		}
		// Each cell gives two texts, an id and a name. The 全部 cell's id is empty; 11 and 12 are
		// the sub-categories.
		assertEquals(List.of("", "全部", "11", "银行理财", "12", "信托"), cells);

		// Position 2 is 信托 (12), which narrows the list to 进取理财二号 alone.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		waitFor(() -> names(shownList()).equals(List.of("进取理财二号")));

		market.findViewById(R.id.layout_filter_others).performClick();
		GridView again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.fund_gridview);
		waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 3);
		// Position 0, 全部, clears the filter, and both goods return.
		again.performItemClick(again.getAdapter().getView(0, null, again), 0, 0);
		waitFor(() -> names(shownList()).size() == 2);
	}

	@Test
	public void aPullUpAtTheEndAddsTheNextPage() {
		// Twelve examined funds of category 2, which with the seeded fund makes 13, one more page
		// than the first page of 10.
		for (int i = 1; i <= 12; i++) {
			Store.Row row = new Store.Row();
			row.put("goods_name", "基金" + i);
			row.put("parent_id", "2");
			row.put("cat_id", "22");
			row.put("user_id", "532");
			row.put("is_examine", "1");
			Backend.store.insert("goods", "goods_id", row);
		}
		TabFinancingActivity market = market();
		tabs(market).getChildAt(1).performClick();
		// The first page holds 10 rows, and the last-inserted 基金12 comes first.
		waitFor(() -> names(shownList()).size() == 10 && names(shownList()).get(0).equals("基金12"));
		// The screen may ask twice for the first page. Letting those answers land first keeps a
		// late duplicate from being counted after the pull.
		settle();

		pullUp(shownList());
		// 10 + 3: the second page adds 基金2, 基金1 and the seeded fund, which is last at index 12.
		waitFor(() -> names(shownList()).size() == 13);
		assertEquals("沪深300指数基金", names(shownList()).get(12));
	}
}
