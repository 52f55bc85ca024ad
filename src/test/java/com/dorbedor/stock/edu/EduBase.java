package com.dorbedor.stock.edu;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabEduActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.AccountRoutes;
import backend.Backend;
import backend.Store;

/** The Edu tab (投顾) as a user reaches it, and its lists. */
abstract class EduBase extends AppTest {

	/** The search state starts empty, as in a fresh process (CommonValue's statics outlive a test). */
	@org.junit.Before
	public void freshSearch() throws Exception {
		for (java.lang.reflect.Field field : CommonValue.class.getFields()) {
			if (field.getType() == String.class && java.lang.reflect.Modifier.isStatic(field.getModifiers())
					&& (field.getName().startsWith("SEARC") || field.getName().startsWith("TAB_"))) {
				field.set(null, "");
			}
		}
	}

	/** The app started, then the 投顾 tab tapped. */
	static TabEduActivity edu() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		MainTabActivity.mTabHost.setCurrentTab(1);
		TabEduActivity edu = (TabEduActivity) main.getLocalActivityManager().getCurrentActivity();
		settle();
		return edu;
	}

	/** Lets the screen settle as a user sees it: its queued work done, the answers of its searches in. */
	static void settle() {
		long settled = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > settled);
	}

	/** The labels of the tab's page buttons. */
	static List<String> tabs(TabEduActivity edu) {
		RadioGroup group = (RadioGroup) ((android.view.ViewGroup) edu.findViewById(R.id.layout_view)).getChildAt(0);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			labels.add(((android.widget.RadioButton) group.getChildAt(i)).getText().toString());
		}
		return labels;
	}

	/** Taps the page button of that label; returns the page it shows. */
	static BaseFragment tapTab(TabEduActivity edu, String label) {
		RadioGroup group = (RadioGroup) ((android.view.ViewGroup) edu.findViewById(R.id.layout_view)).getChildAt(0);
		group.getChildAt(tabs(edu).indexOf(label)).performClick();
		// the page searches as it comes into view and again for the tap: let both answers in
		settle();
		return CommonValue.baseFragment3;
	}

	static ListView list(BaseFragment page) {
		return ((PullToRefreshListView) page.getView().findViewById(R.id.teacher_list)).getRefreshableView();
	}

	/** The names a page lists once its answer is in. */
	static List<String> names(BaseFragment page) {
		// a search first drops the list's adapter (the pull-to-refresh list then wraps none)
		waitFor(() -> page.getView() != null && list(page).getAdapter() != null
				&& ((android.widget.HeaderViewListAdapter) list(page).getAdapter()).getWrappedAdapter() != null);
		ListView list = list(page);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof UserInfo) {
				names.add(((UserInfo) item).realname);
			}
		}
		return names;
	}

	/**
	 * Waits until the page lists those names: a page that comes into view searches with the filters it
	 * had, then again with the new ones, and the answers may come back in any order.
	 */
	static void assertNames(List<String> expected, BaseFragment page) {
		try {
			waitFor(() -> names(page).equals(expected));
		} catch (AssertionError timedOut) {
			org.junit.Assert.assertEquals(expected, names(page));
		}
	}

	/** Taps the row of that name; the page starts the screen it opens. */
	static void tapRow(BaseFragment page, String name) {
		int i = names(page).indexOf(name) + list(page).getHeaderViewsCount();
		ListView list = list(page);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** The view of that id in the popup window shown last. */
	static View inPopup(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(id);
	}

	/** A user of that type in the backend's users. */
	static Store.Row user(String usertype, String realname) {
		Store.Row row = AccountRoutes.newUser(String.format("138%08d", Backend.store.table("users").size() + 1), "x",
				usertype);
		row.put("realname", realname);
		return row;
	}
}
