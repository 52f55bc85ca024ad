/*
 * Drives the goods detail screen from the market. `open` switches the market to a category tab,
 * waits for the named goods in the shared list, taps it and follows to the detail activity. For a
 * financial product the detail starts the risk-notice screen by itself; its button sets the
 * application's status when a user is logged in and leads to the login screen when none is. The
 * star toggle is checked on its button text, on the `goods_favourites` rows in `Backend.store`,
 * and on the Stock tab's category list.
 */
package com.dorbedor.stock.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.activity.FloatActivity;
import com.dorbedor.stock.activity.GoodsDetailActivity;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.activity.ShareActivity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabFinancingActivity;
import com.dorbedor.stock.maintabs.TabStockActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.Backend;

/** A goods' detail, after the risk notice for a financial product; favourite, chat, share. */
public class GoodsDetailTest extends ShopBase {

	/** The market's goods of that name tapped, in the tab at index tab. */
	static GoodsDetailActivity open(int tab, String name) {
		TabFinancingActivity market = market();
		// `tabs` waits until a radio button is checked, so this click cannot land before the
		// categories exist.
		GoodsListTest.tabs(market).getChildAt(tab).performClick();
		// The first tab's goods may still be showing, so the wait is on the wanted name rather
		// than on any non-empty list.
		waitFor(() -> names(GoodsListTest.shownList()).contains(name));
		// `tapGoods` shifts the row by one for the list's pull-to-refresh header.
		tapGoods(GoodsListTest.shownList(), name);
		return follow(market, GoodsDetailActivity.class);
	}

	@Test
	public void aFinancialProductShowsTheRiskNoticeFirstThenItsDetailAndItCanBeStarred() {
		UserInfo me = logIn("0");
		GoodsDetailActivity detail = open(0, "稳健理财一号");
		// No tap opens the notice: the detail of a financial product starts it as soon as it
		// opens.
		FloatActivity notice = follow(detail, FloatActivity.class);
		assertEquals(CommonValue.UPLOAD_URL_FILE + "?s=Appload/insurance_remind",
				shadowOf((WebView) notice.findViewById(R.id.float_webview)).getLastLoadedUrl());
		// Accepting while logged in closes the notice and sets the status to "1"; without an
		// account it stays "0" (see the last test).
		notice.findViewById(R.id.btn_float).performClick();
		assertTrue(notice.isFinishing());
		assertEquals("1", ((BaseApplication) RuntimeEnvironment.getApplication()).getLiCaiStatus());

		assertEquals("稳健理财一号", ((TextView) detail.findViewById(R.id.goods_detail_content)).getText());
		assertEquals(CommonValue.BASE_URL + "?m=Goods&a=page&goods_id=5001",
				shadowOf((WebView) detail.findViewById(R.id.goods_webview)).getLastLoadedUrl());
		// The attribute pager fills only after the server answers. Each attribute is one text with
		// its name and value on two lines.
		waitFor(() -> texts(detail.findViewById(R.id.course_viewpager)).contains("预期收益：4.5%\n起购金额：5万元"));
		assertTrue(texts(detail.findViewById(R.id.course_viewpager)).contains("保本浮动收益，期限180天。"));

		// This one text view shows the star state: 添加自选 before starring, 移除自选 after.
		TextView star = detail.findViewById(R.id.space_buycourse);
		assertEquals("添加自选", star.getText());
		detail.findViewById(R.id.layout_add_goods).performClick();
		waitFor(() -> star.getText().equals("移除自选"));
		// Starring writes a favourite row with `fav_type` "1" for this user.
		assertEquals("1", Backend.store.find("goods_favourites", "user_id", me.user_id).str("fav_type"));

		// the Stock tab's goods view of the category lists it
		MainTabActivity main = main();
		// Tab index 3 is the Stock tab, whose category buttons load asynchronously.
		MainTabActivity.mTabHost.setCurrentTab(3);
		TabStockActivity stock = (TabStockActivity) main.getLocalActivityManager().getCurrentActivity();
		LinearLayout buttons = stock.findViewById(R.id.stock_header);
		waitFor(() -> texts(buttons).contains("理财"));
		find(stock, "理财").performClick();
		assertEquals(List.of("稳健理财一号"), names((PullToRefreshListView) stock.findViewById(R.id.goods_list)));

		// starred again from the detail: removed
		detail.findViewById(R.id.layout_add_goods).performClick();
		// Unstarring deletes the favourite row instead of flagging it, so the lookup returns null.
		waitFor(() -> star.getText().equals("添加自选"));
		assertNull(Backend.store.find("goods_favourites", "user_id", me.user_id));
	}

	@Test
	public void theOwnerCanBeChattedWithAndTheGoodsShared() {
		logIn("0");
		// Tab index 1 is the fund category; a fund opens no risk notice.
		GoodsDetailActivity detail = open(1, "沪深300指数基金");
		// a fund is no financial product: no risk notice
		assertNull(shadowOf(detail).peekNextStartedActivity());

		// The owner's button opens a chat. The friend id in the extra is the goods owner's id,
		// 532.
		detail.findViewById(R.id.user_btn_line).performClick();
		ChatActivity chat = follow(detail, ChatActivity.class);
		assertEquals("532", ((com.dorbedor.stock.entity.FriendInfo) chat.getIntent().getSerializableExtra("UserInfo")).friendid);

		detail.findViewById(R.id.btn_weibo).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The share screen gets the kind "goods" and the goods id, 5003.
		assertEquals("goods", share.getStringExtra("code"));
		assertEquals("5003", share.getStringExtra("id"));
	}

	@Test
	public void withoutAnAccountTheNoticeAndTheStarAskForALogin() {
		// No `logIn` runs here, so the app has no account.
		GoodsDetailActivity detail = open(0, "进取理财二号");
		FloatActivity notice = follow(detail, FloatActivity.class);
		notice.findViewById(R.id.btn_float).performClick();
		follow(notice, LoginActivity.class);
		// Without an account the accept button leads to login and leaves the status at "0".
		assertEquals("0", ((BaseApplication) RuntimeEnvironment.getApplication()).getLiCaiStatus());

		detail.findViewById(R.id.layout_add_goods).performClick();
		follow(detail, LoginActivity.class);
		// The star also leads to login and writes no favourite at all.
		assertTrue(Backend.store.table("goods_favourites").isEmpty());
	}
}
