/*
 * Covers two ways a user starts hosting. The first is applying to host a stock's channel from that
 * stock's detail screen. The second is creating a live room from the Me tab and then picking it in
 * the room picker. stockDetail reaches the detail screen the way a user does, through the Stock
 * tab's search, and edit fills each form field through the shared text editor screen. Each form
 * refuses with a toast until its required fields are set. Both tests then check the rows written
 * to the hosts and lives tables.
 */
package com.dorbedor.stock.authoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.CompereAddActivity;
import com.dorbedor.stock.activity.MeetAddActivity;
import com.dorbedor.stock.activity.SelectLiveActivity;
import com.dorbedor.stock.activity.StockAddActivity;
import com.dorbedor.stock.activity.StockDetailActivity;
import com.dorbedor.stock.activity.UserEditActivity;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabMeActivity;
import com.dorbedor.stock.maintabs.TabStockActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;

public class HostsAndRoomsTest extends AuthoringBase {

	/** A stock's detail, as the Stock tab's search opens it. */
	static StockDetailActivity stockDetail(String code) {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Tab index 3 is the Stock tab, as the cast on the next line requires.
		MainTabActivity.mTabHost.setCurrentTab(3);
		TabStockActivity tab = (TabStockActivity) main.getLocalActivityManager().getCurrentActivity();
		tab.findViewById(R.id.img_stock).performClick();
		StockAddActivity add = follow(tab, StockAddActivity.class);
		EditText box = add.findViewById(R.id.stock_code);
		box.setText(code);
		// The search runs on the Enter key, so sending a key-down event stands in for the user
		// pressing it.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		View results = add.findViewById(R.id.stock_add_list);
		// The results view may be a pull-to-refresh wrapper, so the list inside it is taken when
		// it is one.
		ListView list = results instanceof PullToRefreshListView ? ((PullToRefreshListView) results).getRefreshableView()
				: (ListView) results;
		// Results come from the server, so the test waits for at least one row before tapping the
		// first one.
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() > 0);
		rows(list).getView(0, null, list).performClick();
		return follow(add, StockDetailActivity.class);
	}

	static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A list with header or footer views wraps its adapter, so the inner one is unwrapped.
		// This way position 0 is the first result and not a header.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The view showing that text. */
	static View withText(View view, String text) {
		// Searches depth first and returns the first match. Unlike Taps.find, it does not skip
		// hidden views.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Fills a field of the host form through its editor. */
	static void edit(CompereAddActivity form, int layout, String text) {
		// Tapping the field's row opens the editor. Saving there and handing the result back is
		// what writes the text into the form.
		form.findViewById(layout).performClick();
		UserEditActivity editor = follow(form, UserEditActivity.class);
		type(editor, R.id.edit_content, text);
		editor.findViewById(R.id.edit_btn_save).performClick();
		back(form, editor);
	}

	@Test
	public void aUserAppliesToHostAStocksChannel() {
		String me = logIn("2").user_id;
		StockDetailActivity detail = stockDetail("600000");
		withText(detail.getWindow().getDecorView(), "申请主持").performClick();
		CompereAddActivity form = follow(detail, CompereAddActivity.class);
		form.findViewById(R.id.add_comere).performClick();
		// The channel (stock code) is checked first, then the phone number. The securities company
		// is filled too, but no refusal for it is tested.
		assertEquals("请输入个股频道", toast());
		edit(form, R.id.layout_stock_name, "600000");
		form.findViewById(R.id.add_comere).performClick();
		assertEquals("请输入电话号码", toast());
		edit(form, R.id.layout_stock_phone, "13912345678");
		edit(form, R.id.layout_stock_bond_company, "示例证券");
		form.findViewById(R.id.add_comere).performClick();
		waitFor(form::isFinishing);
		assertEquals("申请已提交", toast());
		Store.Row host = last("hosts");
		assertEquals(me, host.str("user_id"));
		// The form's fields land in the hosts row as resetcode (stock code), telephone and
		// schoolname (company).
		assertEquals("600000", host.str("resetcode"));
		assertEquals("13912345678", host.str("telephone"));
		assertEquals("示例证券", host.str("schoolname"));
	}

	@Test
	public void aTeacherOpensALiveRoomAndPicksIt() {
		String me = logIn("2").user_id;
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Tab index 4 is the Me tab, which the cast below requires.
		MainTabActivity.mTabHost.setCurrentTab(4);
		TabMeActivity tabMe = (TabMeActivity) main.getLocalActivityManager().getCurrentActivity();
		// Calls the tab's click handler directly, with no view, rather than tapping a button.
		tabMe.btnCreateLive(null);
		MeetAddActivity add = follow(tabMe, MeetAddActivity.class);
		add.findViewById(R.id.meet_btn_create).performClick();
		// The room name is checked first, then the category, each with its own toast.
		assertEquals("请输入直播间名称预告", toast());
		type(add, R.id.meet_groupname, "今晚八点复盘");
		type(add, R.id.meet_kb, "5");
		add.findViewById(R.id.meet_btn_create).performClick();
		assertEquals("请选择分类", toast());
		add.findViewById(R.id.meet_cate).performClick();
		pickCategory(add, "股票", "技术分析");
		add.findViewById(R.id.meet_btn_create).performClick();
		waitFor(add::isFinishing);
		assertEquals("创建成功,等待审核！", toast());
		Store.Row room = last("lives");
		assertEquals(me, room.str("usercreate"));
		// The category pair "股票" / "技术分析" comes out as catid "11", as in the course forms.
		assertEquals("11", room.str("catid"));

		// the room picker lists the user's rooms; a tap hands the room back
		SelectLiveActivity select = Robolectric.buildActivity(SelectLiveActivity.class).setup().get();
		GridView rooms = select.findViewById(R.id.main_filters);
		waitFor(() -> rooms.getAdapter() != null);
		// The user has exactly the one room just created.
		assertEquals(1, rooms.getAdapter().getCount());
		rooms.performItemClick(null, 0, 0);
		assertTrue(select.isFinishing());
		Intent picked = shadowOf(select).getResultIntent();
		// A tap finishes the picker with result code 10010, and the chosen room's groupid and name
		// are passed back as extras.
		assertEquals(10010, shadowOf(select).getResultCode());
		assertEquals(room.str("groupid"), picked.getStringExtra("SELECT_LIVE_ID"));
		assertEquals("今晚八点复盘", picked.getStringExtra("SELECT_LIVE_NAME"));
	}

	@Test
	public void aUserWithoutRoomsIsToldSo() {
		// This user has no rooms, so the picker only shows the "no live rooms" toast. The test
		// waits for it because the list comes from the server.
		logIn("2");
		Robolectric.buildActivity(SelectLiveActivity.class).setup();
		waitFor(() -> "暂无直播间".equals(toast()));
	}
}
