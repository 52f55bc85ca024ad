package com.dorbedor.stock.stock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;
import com.dorbedor.stock.StockManager;
import com.dorbedor.stock.activity.StockAddActivity;
import com.dorbedor.stock.activity.StockDetailActivity;
import com.dorbedor.stock.db.DBManagerLocal;
import com.dorbedor.stock.entity.StockInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabStockActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Base of the stock tests: the Stock tab as a person reaches it, and the taps its tests take. The watch list
 * of a guest starts empty. Text is measured as on a device, so that lists lay out their rows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class StockBase extends AppTest {

	private static ActivityController<MainTabActivity> main;

	static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** The watch list of a guest starts empty, on this test's device (the app's singletons outlive a test). */
	@Before
	public void emptyLocalWatchList() {
		StockManager.destroy();
		ReflectionHelpers.setStaticField(DBManagerLocal.class, "dBManager", null);
		StockManager manager = StockManager.getInstance(app());
		for (StockInfo stock : manager.geStockListLocal(app())) {
			manager.delById(stock.id);
		}
	}

	/** As AppTest.waitFor, and the device's clock moves on as well, so that layout and drawing run. */
	public static void waitFor(BooleanSupplier done) {
		AppTest.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return done.getAsBoolean();
		});
	}

	/** The Stock tab as a person opens it from the start. */
	static TabStockActivity openTab() {
		main = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity.mTabHost.setCurrentTab(3);
		return (TabStockActivity) main.get().getLocalActivityManager().getCurrentActivity();
	}

	/** The app closes and starts again: its screens and what it held in memory are gone. */
	static TabStockActivity restart() {
		main.pause().stop().destroy();
		app().mStockList.clear();
		return openTab();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pull(View list) {
		long time = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		for (float[] step : new float[][] { { MotionEvent.ACTION_DOWN, 2 }, { MotionEvent.ACTION_MOVE, 40 },
				{ MotionEvent.ACTION_MOVE, 50 }, { MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } }) {
			MotionEvent event = MotionEvent.obtain(time, time, (int) step[0], x, step[1], 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** The adapter of a (pull-to-refresh) list, without the list's headers. */
	static ListAdapter rows(View list) {
		ListView view = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView()
				: (ListView) list;
		ListAdapter adapter = view.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Row i of a list, as its adapter makes it. */
	static View row(View list, int i) {
		return rows(list).getView(i, null, (ViewGroup) list);
	}

	/** Taps the view that shows that text (a button that calls its screen's method by name). */
	static void clickText(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no " + text);
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The row at position i as the list shows it (laid out in the list), or null. */
	static View child(View list, int i) {
		ListView view = ((PullToRefreshListView) list).getRefreshableView();
		return view.getChildAt(i + view.getHeaderViewsCount() - view.getFirstVisiblePosition());
	}

	/** Types a keyword into the search screen and presses Enter. */
	static void search(StockAddActivity add, String keyword) {
		EditText code = add.findViewById(R.id.stock_code);
		code.setText(keyword);
		code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** From the tab: search, and open the first result once the results show their quotes. */
	static StockDetailActivity openDetail(TabStockActivity tab, String keyword) {
		tab.findViewById(R.id.img_stock).performClick();
		StockAddActivity add = follow(tab, StockAddActivity.class);
		search(add, keyword);
		View results = add.findViewById(R.id.stock_add_list);
		waitFor(() -> rows(results) != null && rows(results).getCount() > 0
				&& !text(row(results, 0), R.id.stock_item_price).isEmpty());
		row(results, 0).performClick();
		return follow(add, StockDetailActivity.class);
	}

	/** From the tab: search, open the first result, tap its add button and come back to the tab. */
	static void addFromSearch(TabStockActivity tab, String keyword) {
		StockDetailActivity detail = openDetail(tab, keyword);
		waitFor(() -> !text(detail, R.id.stock_detail_price).isEmpty());
		int before = app().mStockList.size();
		detail.findViewById(R.id.btn_stock_self_select).performClick();
		waitFor(() -> app().mStockList.size() == before + 1);
		back(detail);
		// the search screen is left with back too; its result (10101) reloads the watch list
		tab.onActivityResult(10101, 10101, null);
	}

	/** The back key. */
	static void back(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** A callback that hands the answer on (failures are not expected). */
	static BaseApiClient.ClientCallback callback(Consumer<Object> onSuccess) {
		return new BaseApiClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				onSuccess.accept(data);
			}

			@Override
			public void onFailure(String message) {
				throw new AssertionError(message);
			}

			@Override
			public void onError(Exception e) {
				throw new AssertionError(e);
			}
		};
	}
}
