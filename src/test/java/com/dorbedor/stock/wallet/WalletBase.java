package com.dorbedor.stock.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.SpaceWalletActivity;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabMeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.Backend;
import backend.Store;

/** Base of the wallet tests: the logged-in user's row and the way to the wallet. */
abstract class WalletBase extends AppTest {

	static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** The logged-in user's row in the backend. */
	static Store.Row me() {
		return Backend.store.find("users", "user_id", app().getLoginUid());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** As a user gets there: the Me tab (which reads the balance from the server), then 我的牛币; its records in. */
	static SpaceWalletActivity wallet() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		MainTabActivity.mTabHost.setCurrentTab(4);
		TabMeActivity me = (TabMeActivity) main.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> text(me, R.id.space_kb).equals(me().str("KB") + "牛币"));
		me.findViewById(R.id.rl_sapce_kb).performClick();
		SpaceWalletActivity wallet = follow(me, SpaceWalletActivity.class);
		waitFor(() -> records(wallet).getAdapter() != null);
		return wallet;
	}

	/** A finger's pull up at the end of the wallet's records. */
	static void pullUp(SpaceWalletActivity wallet) {
		PullToRefreshListView list = wallet.findViewById(R.id.kblogs_list);
		// the last record in sight (the pull footer is last)
		records(wallet).setSelection(records(wallet).getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float from = list.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, from - 40 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, from - 400, 0));
		// the list springs back before it calls its listener
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static ListView records(SpaceWalletActivity wallet) {
		return ((PullToRefreshListView) wallet.findViewById(R.id.kblogs_list)).getRefreshableView();
	}

	/** The texts of the wallet's record at index (the list's row index + 1: the pull header is first). */
	static String record(SpaceWalletActivity wallet, int index) {
		View row = records(wallet).getAdapter().getView(index + 1, null, records(wallet));
		return text(row, R.id.kblogs_item_type) + " " + text(row, R.id.kblogs_item_kb);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
