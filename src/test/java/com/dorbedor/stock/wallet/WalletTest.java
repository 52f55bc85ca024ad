/*
 * Tests of the wallet's balance, its ledger, top-up and gifts. ledger() inserts kblogs rows for
 * the logged-in user, and wallet() then opens the wallet screen, which reads them through the
 * server. The tests cover the shown balance and record order, an unfinished Alipay payment,
 * loading the next page by pull-up, a gift that debits one user and credits another, and the
 * top-up screen's empty-amount check. Callback keeps a successful API answer in an AtomicReference
 * for waitFor to poll.
 */
package com.dorbedor.stock.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.RechargeableActivity;
import com.dorbedor.stock.activity.SpaceWalletActivity;
import com.dorbedor.stock.activity.SpaceWalletDetailActivity;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.pay.alipay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import backend.AccountRoutes;
import backend.Backend;
import backend.Store;

public class WalletTest extends WalletBase {

	/** A record in the user's ledger, as the server keeps them. */
	static void ledger(String type, String logfee) {
		Store.Row row = new Store.Row();
		row.put("user_id", app().getLoginUid());
		row.put("type", type);
		row.put("logfee", logfee);
		// Every row shares one logtime. Records still come back newest-inserted first: below, the
		// type 3 row is listed before the type 1 row.
		row.put("logtime", "1765000000");
		Backend.store.insert("kblogs", "logid", row);
	}

	@Test
	public void theBalanceAndRecordsComeFromTheServerAndAnUnpaidTopUpLeavesTheBalance() {
		logIn("0");
		me().put("KB", "30");
		ledger("1", "50");
		ledger("3", "10");
		SpaceWalletActivity wallet = wallet();
		assertEquals("30牛币", text(wallet, R.id.space_KB));
		// Type 3 is shown as 红包 and type 1 as 充值, with logfee as the amount.
		assertEquals("红包 10牛币", record(wallet, 0));
		assertEquals("充值 50牛币", record(wallet, 1));
		assertEquals(View.GONE, wallet.findViewById(R.id.space_img).getVisibility());
		// a client tops up; an adviser or organisation draws out
		assertEquals(View.GONE, wallet.findViewById(R.id.space_wallet_btn_getmoney).getVisibility());

		// For a client it is this button that leads to the top-up PayActivity.
		wallet.findViewById(R.id.space_wallet_btn_getmoney1).performClick();
		PayActivity pay = follow(wallet, PayActivity.class);
		((EditText) pay.findViewById(R.id.pay_zhifubao_price)).setText("50");
		pay.findViewById(R.id.pay_order).performClick();
		// The payment does not complete here, so the screen stays open and the balance stays at
		// 30.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		assertEquals("30", me().str("KB"));
	}

	@Test
	public void aPullUpAtTheEndShowsTheLedgersNextPage() {
		logIn("0");
		// Twelve records with logfee 1 to 12. The first page shows ten of them.
		for (int i = 0; i < 12; i++) {
			ledger("1", String.valueOf(i + 1));
		}
		SpaceWalletActivity wallet = wallet();
		assertEquals(10 + 2, records(wallet).getCount()); // with the pull header and footer
		pullUp(wallet);
		// The pull-up adds the remaining two. Index 11 is the first inserted (logfee 1), since
		// newest come first.
		waitFor(() -> records(wallet).getCount() == 12 + 2);
		assertEquals("充值 1牛币", record(wallet, 11));
	}

	@Test
	public void aGiftIsInTheLedgersOfBothAndItsRecordOpensItsDetail() {
		logIn("0");
		me().put("realname", "张三");
		me().put("KB", "100");
		// A second user of type 2, the receiver of the gift.
		Store.Row li = AccountRoutes.newUser("13700000001", "654321", "2");
		li.put("realname", "李四");
		AtomicReference<CommonEntity> bought = new AtomicReference<CommonEntity>();
		// three 金牛 (10 each), as the chat's gift panel buys them
		BaseApiClient.dobuygift(app(), "2", app().getLoginUid(), li.str("user_id"), "3", app().getLoginApiKey(), "",
				new Callback(bought));
		waitFor(() -> bought.get() != null);
		// Status 1 is the success case for the purchase.
		assertEquals(1, bought.get().status);

		SpaceWalletActivity wallet = wallet();
		// 100 minus 3 gifts at 10 each leaves 70.
		assertEquals("70牛币", text(wallet, R.id.space_KB));
		assertEquals("礼物支出 30牛币", record(wallet, 0));
		// Position 1 is the first record, because the pull header sits at 0.
		records(wallet).performItemClick(null, 1, 0);
		SpaceWalletDetailActivity detail = follow(wallet, SpaceWalletDetailActivity.class);
		assertEquals("金牛", text(detail, R.id.space_detail_name));
		assertEquals("10", text(detail, R.id.space_detail_niubi));
		assertEquals("李四", text(detail, R.id.zeng_name));
		assertEquals("3", text(detail, R.id.zeng_number));
		// Total 3 × 10 = 30.
		assertEquals("30", text(detail, R.id.zeng_total));

		// the receiver has it as income, from 张三
		assertEquals("30", li.str("KB"));
		Store.Row income = Backend.store.find("kblogs", "user_id", li.str("user_id"));
		// The receiver's income is logged with type 7 and carries the giver's name.
		assertEquals("7", income.str("type"));
		assertEquals("张三", income.str("realname"));
	}

	@Test
	public void theTopUpScreenRefusesAnEmptyAmount() {
		RechargeableActivity recharge = Robolectric.buildActivity(RechargeableActivity.class).setup().get();
		// Tapped with the amount box untouched, the refusal toast is there without any wait.
		recharge.findViewById(R.id.chongzhi_submit).performClick();
		assertEquals("请输入你要充值的金额", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Keeps only a success's answer. Failures and errors leave the reference null, so a test
	 * waiting on it never proceeds.
	 */
	static class Callback implements BaseApiClient.ClientCallback {
		private final AtomicReference<CommonEntity> answer;

		Callback(AtomicReference<CommonEntity> answer) {
			this.answer = answer;
		}

		@Override
		public void onSuccess(Object data) {
			answer.set((CommonEntity) data);
		}

		@Override
		public void onFailure(String message) {
		}

		@Override
		public void onError(Exception e) {
		}
	}
}
