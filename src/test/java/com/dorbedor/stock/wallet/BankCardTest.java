/*
 * Robolectric tests of adding bank cards and withdrawing from the wallet, run against the
 * in-process Backend store. cash() walks an adviser from the wallet to the withdrawal screen.
 * edit() fills one field of BankCardActivity through a round trip to UserEditActivity. card()
 * inserts a card row directly, so a test can skip the add flow. A started activity is built
 * separately from the intent it was given, and its result reaches the caller only through
 * receiveResult. Each test logs in first, because both the helpers and the assertions read the
 * login uid from the application.
 */
package com.dorbedor.stock.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.BankCardActivity;
import com.dorbedor.stock.activity.CashActivity;
import com.dorbedor.stock.activity.ConfirmMoneyActivity;
import com.dorbedor.stock.activity.SpaceWalletActivity;
import com.dorbedor.stock.activity.UserEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

public class BankCardTest extends WalletBase {

	/** From the wallet of an adviser: 提现, the withdrawal screen with the user's cards in. */
	static CashActivity cash() {
		SpaceWalletActivity wallet = wallet();
		// Only a user who draws out has the top-up button hidden, so this fails at once if the
		// caller logged in as a client rather than with logIn("2").
		assertEquals(View.GONE, wallet.findViewById(R.id.space_wallet_btn_getmoney1).getVisibility());
		wallet.findViewById(R.id.space_wallet_btn_getmoney).performClick();
		CashActivity cash = follow(wallet, CashActivity.class);
		// The screen counts as loaded either way: the list gets an adapter when the user has
		// cards, and the bank_no prompt shows when there are none.
		waitFor(() -> cards(cash).getAdapter() != null || cash.findViewById(R.id.bank_no).isShown());
		return cash;
	}

	static ListView cards(CashActivity cash) {
		return cash.findViewById(R.id.cash_list);
	}

	/** Taps the row, types the text in UserEditActivity and hands the result back. */
	static void edit(BankCardActivity screen, int rowId, String text) {
		screen.findViewById(rowId).performClick();
		// The row click starts UserEditActivity for a result, and building it from that same
		// intent gives it the extras the screen sent.
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class, started.intent).setup().get();
		((EditText) edit.findViewById(R.id.edit_content)).setText(text);
		edit.findViewById(R.id.edit_btn_save).performClick();
		// Passes the edit screen's result code and intent back to BankCardActivity, which is how
		// the typed text reaches the row.
		shadowOf(screen).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	/** A card of the logged-in user's, as doaddbankcard keeps it. */
	static Store.Row card() {
		Store.Row card = new Store.Row();
		card.put("user_id", app().getLoginUid());
		card.put("realname", "王五");
		card.put("mobile", "13900000009");
		card.put("address", "北京");
		card.put("bankname", "工商银行");
		card.put("card", "6222001234");
		// insert fills the id column and returns the stored row; the withdrawal test compares that
		// id with the withdrawal's bank_id.
		return Backend.store.insert("bankcards", "id", card);
	}

	@Test
	public void aCardIsAddedWithAllItsFieldsAndThenListed() {
		logIn("2");
		CashActivity cash = cash();
		// With no card yet, the list area is hidden and only the bank_no prompt can be tapped.
		assertEquals(View.GONE, cash.findViewById(R.id.layout_scrollview).getVisibility());
		cash.findViewById(R.id.bank_no).performClick();
		ShadowActivity.IntentForResult add = shadowOf(cash).getNextStartedActivityForResult();
		BankCardActivity card = Robolectric.buildActivity(BankCardActivity.class, add.intent).setup().get();
		edit(card, R.id.layout_realname, "王五");
		edit(card, R.id.layout_mobile, "13900000009");
		edit(card, R.id.layout_card, "6222001234");
		edit(card, R.id.layout_bankname, "工商银行");
		// The address is still empty, so the add is refused with the "enter all information" toast
		// and nothing reaches bankcards.
		card.findViewById(R.id.btn_add_card).performClick();
		assertEquals("请输入所有信息", ShadowToast.getTextOfLatestToast());
		assertTrue(Backend.store.table("bankcards").isEmpty());

		edit(card, R.id.layout_address, "北京");
		assertEquals("北京", ((android.widget.TextView) card.findViewById(R.id.tv_address)).getText().toString());
		card.findViewById(R.id.btn_add_card).performClick();
		// The screen finishes only once the server has answered, so the toast and the stored row
		// are read after this wait.
		waitFor(card::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		Store.Row kept = Backend.store.find("bankcards", "user_id", app().getLoginUid());
		assertEquals("6222001234", kept.str("card"));
		assertEquals("王五", kept.str("realname"));

		// Hands the add screen's result to CashActivity by hand, after which the list reloads with
		// the new card.
		shadowOf(cash).receiveResult(add.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		waitFor(() -> cards(cash).getAdapter() != null);
		View row = cards(cash).getAdapter().getView(0, null, cards(cash));
		assertEquals("工商银行", text(row, R.id.item_name));
		// The row shows only the last four digits: 6222001234 gives 尾号1234.
		assertEquals("尾号1234", text(row, R.id.item_card));
		assertEquals(View.VISIBLE, cash.findViewById(R.id.layout_scrollview).getVisibility());
		assertEquals(View.GONE, cash.findViewById(R.id.bank_no).getVisibility());
	}

	@Test
	public void aWithdrawalNeedsACardAndAnAmountAndIsPaidFromTheBalance() {
		logIn("2");
		// The balance is set in the store before any screen opens, so the Me tab and the cash
		// screen both read 70.
		me().put("KB", "70");
		Store.Row bank = card();
		CashActivity cash = cash();
		assertEquals("70牛币", text(cash, R.id.wallet_balance));
		// 70 KB is shown as ￥100.00, the same scale as the 7 KB entered below, which becomes
		// ￥10.00.
		assertEquals("￥100.00", text(cash, R.id.tixian_balance));
		cash.findViewById(R.id.addbankcard).performClick();
		// No card is ticked yet, so the first tap is refused.
		assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
		View row = cards(cash).getAdapter().getView(0, null, cards(cash));
		((CheckBox) row.findViewById(R.id.item_checked)).setChecked(true);
		cash.findViewById(R.id.addbankcard).performClick();
		// A card is ticked but the amount is empty, so the tap is refused again.
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());

		((EditText) cash.findViewById(R.id.add_price)).setText("7");
		cash.findViewById(R.id.addbankcard).performClick();
		// With a card and 7 entered, the tap opens the confirm screen with the bank text and the
		// converted amount.
		ConfirmMoneyActivity confirm = follow(cash, ConfirmMoneyActivity.class);
		assertEquals("工商银行(尾号1234)", text(confirm, R.id.bank_number));
		assertEquals("￥10.00", text(confirm, R.id.niubi_number));
		confirm.findViewById(R.id.addbankcard).performClick();
		waitFor(confirm::isFinishing);
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
		Store.Row asked = Backend.store.find("withdrawals", "user_id", app().getLoginUid());
		// Confirming takes 7 from 70, leaving 63, records 10.00 against the seeded card's id, and
		// logs a kblogs row of type 4.
		assertEquals("10.00", asked.str("rmb"));
		assertEquals(bank.str("id"), asked.str("bank_id"));
		assertEquals("63", me().str("KB"));
		assertEquals("4", Backend.store.find("kblogs", "user_id", app().getLoginUid()).str("type"));
		// the Me tab, the wallet and 提现 show the balance left, not the one cached before
		assertEquals("63牛币", text(cash(), R.id.wallet_balance));
	}

	@Test
	public void aWithdrawalOverTheBalanceIsRefused() {
		logIn("2");
		me().put("KB", "70");
		Store.Row bank = card();
		// Built straight from the extras CashActivity would pass, so kb can be 71, one over the 70
		// balance.
		ConfirmMoneyActivity confirm = Robolectric.buildActivity(ConfirmMoneyActivity.class,
				new android.content.Intent().putExtra("bank", "工商银行(尾号1234)").putExtra("kb", "71")
						.putExtra("mBankCardID", bank.str("id"))).setup().get();
		confirm.findViewById(R.id.addbankcard).performClick();
		// The refusal comes back from the server later. After it the screen stays open, the
		// balance stays 70 and no withdrawals row exists.
		waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(confirm.isFinishing());
		assertEquals("70", me().str("KB"));
		assertTrue(Backend.store.table("withdrawals").isEmpty());
	}
}
