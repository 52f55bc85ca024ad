package com.dorbedor.stock.shop;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.GoodsListInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabFinancingActivity;
import com.dorbedor.stock.maintabs.TabHomePageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Store;

/** Base of the shop tests: the ways to the goods screens and what a user reads and taps there. */
abstract class ShopBase extends AppTest {

	/** As AppTest.waitFor, with the device's time running too (layout, spinners). */
	public static void waitFor(BooleanSupplier done) {
		AppTest.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return done.getAsBoolean();
		});
	}

	/** Lets the answers still on their way come in (a screen may ask twice for the same page). */
	static void settle() {
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	static MainTabActivity main() {
		return Robolectric.buildActivity(MainTabActivity.class).setup().get();
	}

	/** The Home tab's "理财产品" entry tapped: the goods market. */
	static TabFinancingActivity market() {
		TabHomePageActivity home = (TabHomePageActivity) main().getLocalActivityManager().getCurrentActivity();
		android.widget.GridView grid = ((PullToRefreshGridView) home.findViewById(R.id.gridView_home_page))
				.getRefreshableView();
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View entry = grid.getAdapter().getView(i, null, grid);
			if (texts(entry).contains("理财产品")) {
				grid.performItemClick(entry, i, i);
			}
		}
		return follow(home, TabFinancingActivity.class);
	}

	/** The goods names a pull-to-refresh list shows, once it shows some. */
	static List<String> names(PullToRefreshListView list) {
		waitFor(() -> adapter(list) != null && adapter(list).getCount() > 0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			names.add(((GoodsListInfo) adapter(list).getItem(i)).goods_name);
		}
		return names;
	}

	/** The list's own adapter (without the pull-to-refresh header). */
	static ListAdapter adapter(PullToRefreshListView list) {
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		return adapter instanceof android.widget.HeaderViewListAdapter
				? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Taps the row of the goods of that name (rows come after the list's header). */
	static void tapGoods(PullToRefreshListView list, String name) {
		int i = names(list).indexOf(name);
		ListView view = list.getRefreshableView();
		view.performItemClick(adapter(list).getView(i, null, view), i + 1, i + 1);
	}

	static Store.Row goods(String id) {
		return Backend.store.find("goods", "goods_id", id);
	}

	/** A financial product (category 1 under 11) of that owner, with its two text attributes. */
	static Store.Row newGoods(String owner, String name, String examined) {
		Store.Row goods = new Store.Row();
		goods.put("goods_name", name);
		goods.put("goods_desc", "保本浮动收益。");
		goods.put("telephone", "010-88888888");
		goods.put("parent_id", "1");
		goods.put("cat_id", "11");
		goods.put("user_id", owner);
		goods.put("is_examine", examined);
		List<Store.Row> attrs = new ArrayList<Store.Row>();
		for (String[] attr : new String[][] { { "101", "预期收益", "4.0%" }, { "102", "起购金额", "1万元" } }) {
			Store.Row row = new Store.Row();
			row.put("goods_attr_id", "7" + attr[0]);
			row.put("attr_id", attr[0]);
			row.put("cat_id", "1");
			row.put("attr_name", attr[1]);
			row.put("attr_input_type", "0");
			row.put("attr_values", attr[2]);
			attrs.add(row);
		}
		goods.put("attr_list", attrs);
		return Backend.store.insert("goods", "goods_id", goods);
	}

	/** follow, once the screen has started another (on a server's answer). */
	static <T extends Activity> T followOn(Activity from, Class<T> expected) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from, expected);
	}

	/** The texts a view and the views inside it show. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The shown view of the screen that shows this text. */
	static View find(Activity a, String text) {
		View found = find(a.getWindow().getDecorView(), text);
		assertNotNull("no " + text, found);
		return found;
	}

	private static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
