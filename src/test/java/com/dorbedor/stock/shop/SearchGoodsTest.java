/*
 * Checks goods search in two places. The Stock tab's search screen is opened with the chosen
 * category and queried by name with the Enter key. A user's page is shown with its goods fragment
 * found among the view pager's pages. Each ends by opening a result's detail, and `enter` stands
 * in for a hardware keyboard.
 */
package com.dorbedor.stock.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.GoodsDetailActivity;
import com.dorbedor.stock.activity.GoodsListActivity;
import com.dorbedor.stock.activity.SearchGoodsActivity;
import com.dorbedor.stock.activity.UserActivity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabStockActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

/** Goods searched by name within the Stock tab's category, and a user's goods on their page. */
public class SearchGoodsTest extends ShopBase {

	static void enter(EditText field) {
		// A full press, key down then key up, as a hardware keyboard sends it.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void theStockTabsGoodsSearchFindsGoodsOfItsCategoryByName() {
		logIn("0");
		MainTabActivity main = main();
		// Tab index 3 is the Stock tab; its category buttons are awaited before one is tapped.
		MainTabActivity.mTabHost.setCurrentTab(3);
		TabStockActivity stock = (TabStockActivity) main.getLocalActivityManager().getCurrentActivity();
		LinearLayout buttons = stock.findViewById(R.id.stock_header);
		waitFor(() -> texts(buttons).contains("理财"));
		find(stock, "理财").performClick();
		stock.findViewById(R.id.img_goods).performClick();
		SearchGoodsActivity search = follow(stock, SearchGoodsActivity.class);
		// The search screen gets the chosen category as `attr_id` "1".
		assertEquals("1", search.getIntent().getStringExtra("attr_id"));

		EditText field = search.findViewById(R.id.goods_search);
		// An empty keyword shows a toast and sends no request.
		enter(field);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		field.setText("理财");
		enter(field);
		PullToRefreshListView list = search.findViewById(R.id.goods_search_list);
		// The keyword 理财 matches both goods of the category.
		waitFor(() -> names(list).equals(List.of("进取理财二号", "稳健理财一号")));
		field.setText("指数");
		enter(field);
		// `names` would wait for rows that never come, so the test lets answers land and counts
		// the rows itself, taking a null adapter as zero.
		settle();
		// 指数 matches only a fund, outside this category, so the list is empty.
		assertEquals(0, adapter(list) == null ? 0 : adapter(list).getCount());

		field.setText("稳健");
		enter(field);
		// `tapGoods` waits through `names` for the 稳健 results.
		tapGoods(list, "稳健理财一号");
		GoodsDetailActivity detail = followOn(search, GoodsDetailActivity.class);
		assertEquals("稳健理财一号", ((TextView) detail.findViewById(R.id.goods_detail_content)).getText());

		search.findViewById(R.id.btn_back).performClick();
		// The back button finishes with result code 10006.
		assertEquals(10006, shadowOf(search).getResultCode());
	}

	@Test
	public void anOrganisationsPageListsItsReviewedGoods() {
		// This unreviewed goods must not appear on the owner's page.
		newGoods("531", "待审核产品", "0");
		// The stored user row is turned into a `UserInfo` by a JSON round trip through Gson.
		UserInfo org = new Gson().fromJson(new Gson().toJson(Backend.store.find("users", "user_id", "531")), UserInfo.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("UserInfo", org);
		UserActivity user = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) user
				.findViewById(R.id.id_stickynavlayout_viewpager)).getAdapter();
		Fragment goods = null;
		// The goods fragment is found by type among the pages; if several matched, the last would
		// be kept.
		for (int i = 0; i < pages.getCount(); i++) {
			if (pages.getItem(i) instanceof GoodsListActivity) {
				goods = pages.getItem(i);
			}
		}
		Fragment page = goods;
		// The fragment's view exists only once the pager has attached it.
		waitFor(() -> page.getView() != null);
		PullToRefreshListView list = page.getView().findViewById(R.id.course_list);
		// Only reviewed goods are listed; 待审核产品 is absent.
		assertEquals(List.of("安康终身寿险", "稳健理财一号"), names(list));

		tapGoods(list, "安康终身寿险");
		GoodsDetailActivity detail = followOn(user, GoodsDetailActivity.class);
		assertEquals("安康终身寿险", ((TextView) detail.findViewById(R.id.goods_detail_content)).getText());
		// The insurance's attribute shows its term and yearly price as one text.
		assertTrue(texts(detail.findViewById(R.id.course_viewpager)).contains("保障期限：终身，3000元/年"));
	}
}
