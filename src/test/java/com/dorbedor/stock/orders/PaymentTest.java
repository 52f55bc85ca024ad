/*
 * Checks three payment screens: membership, a web page's goods order and a wallet top-up. Each
 * screen must refuse to complete while no payment has succeeded. Each test presses pay once and
 * checks the failure toast and that nothing was recorded. It then calls Alipay.payNext() and
 * presses again, after which the press succeeds. Finally it checks the row written to the backend
 * store, or the result handed back to the caller.
 */
package com.dorbedor.stock.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.GoodsPayActivity;
import com.dorbedor.stock.activity.LeaguerPayActivity;
import com.dorbedor.stock.activity.SpaceWalletActivity;
import com.dorbedor.stock.entity.LeaguerListInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.pay.alipay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import billing.Alipay;

/** Membership, a web page's goods order and a top-up go through the same billing stand-in. */
public class PaymentTest extends OrderBase {

	@Test
	public void aMembershipIsAppliedForOnlyOncePaid() {
		UserInfo me = logIn("2");
		LeaguerListInfo month = new LeaguerListInfo();
		month.id = "31";
		month.tname = "一个月会员";
		month.price = "300";
		// applying carries the identity the applicant entered; its IDcard must reach the stored
		// membership order.
		UserInfo applying = new UserInfo();
		applying.realname = "李四";
		applying.IDcard = "110101199001011234";
		applying.schoolname = "示例证券";
		applying.tea_certificate = "S123";
		// as the identity screen starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaguerPayActivity.class)
				.putExtra("info", month).putExtra("info1", applying);
		// The membership and the applicant travel as intent extras; putExtra accepts them only
		// because both types are Serializable or Parcelable.
		LeaguerPayActivity pay = Robolectric.buildActivity(LeaguerPayActivity.class, intent).setup().get();
		assertEquals("300", BuyCourseTest.text(pay, R.id.order_money));

		pay.findViewById(R.id.pay_order).performClick();
		assertEquals("支付未完成，会员未开通", ShadowToast.getTextOfLatestToast());
		// After the failed press, no membership order exists in the store.
		assertTrue(Backend.store.table("leaguer_orders").isEmpty());

		Alipay.payNext();
		pay.findViewById(R.id.pay_order).performClick();
		waitFor(pay::isFinishing);
		// On success the first leaguer_orders row holds the membership id, the logged-in user and
		// the applicant's ID number.
		assertEquals("31", Backend.store.table("leaguer_orders").get(0).str("product_id"));
		assertEquals(me.user_id, Backend.store.table("leaguer_orders").get(0).str("user_id"));
		assertEquals("110101199001011234", Backend.store.table("leaguer_orders").get(0).str("IDcard"));
	}

	@Test
	public void aGoodsOrderOfAWebPageIsPaidOnlyOncePaid() {
		logIn("0");
		// as the page's buy button starts it: "newid,total,ordernum"
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsPayActivity.class)
				.putExtra("newid", "77").putExtra("total", "99.00").putExtra("ordernum", "G2026121601");
		GoodsPayActivity pay = Robolectric.buildActivity(GoodsPayActivity.class, intent).setup().get();
		assertEquals("G2026121601", BuyCourseTest.text(pay, R.id.order_number));
		pay.findViewById(R.id.pay_order).performClick();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		// A failed payment keeps the screen open, so the user can try again.
		assertFalse(pay.isFinishing());
		assertTrue(Backend.store.table("adver_orders").isEmpty());

		Alipay.payNext();
		pay.findViewById(R.id.pay_order).performClick();
		waitFor(pay::isFinishing);
		assertEquals("77", Backend.store.table("adver_orders").get(0).str("order_id"));
	}

	@Test
	public void aTopUpAnswersItsCallerOnlyOncePaid() {
		logIn("0");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		MainTabActivity.mTabHost.setCurrentTab(4);
		Activity me = main.getLocalActivityManager().getCurrentActivity();
		settle();
		me.findViewById(R.id.rl_sapce_kb).performClick();
		SpaceWalletActivity wallet = follow(me, SpaceWalletActivity.class);
		wallet.findViewById(R.id.space_wallet_btn_getmoney1).performClick();
		// The started intent is only peeked, and is checked at the end to show that the wallet
		// started PayActivity.
		Intent started = shadowOf(wallet).peekNextStartedActivityForResult().intent;
		PayActivity pay = follow(wallet, PayActivity.class);

		pay.findViewById(R.id.pay_order).performClick();
		// An empty amount is rejected before any payment is tried.
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		((EditText) pay.findViewById(R.id.pay_zhifubao_price)).setText("50");
		pay.findViewById(R.id.pay_order).performClick();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());

		Alipay.payNext();
		pay.findViewById(R.id.pay_order).performClick();
		// Unlike the two screens above, the top-up finishes at once on the click, without waiting.
		assertTrue(pay.isFinishing());
		// The wallet receives result code 12008 from the pay screen.
		assertEquals(12008, shadowOf(pay).getResultCode());
		assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
	}
}
