/*
 * Checks gifting in a one-to-one chat. choose opens the gift panel, picks a gift by grid position
 * and a count from the amount popup, and after that the send button reads "赠送". The balance is the
 * KB column of the logged-in user's backend row, set before and read after. With 100, ten of the
 * first gift leave 90, so each costs 1. The sent text carries the recipient, the gift image path
 * and "x10". With 50, ten of the second gift are refused with a toast, and nothing is sent or
 * listed.
 */
package com.dorbedor.stock.chat;

import static com.dorbedor.stock.chat.ChatTest.chatWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorbedor.stock.R;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.view.ChatGivingView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;
import backend.Store;
import engine.MessageSwitch;

public class GiftTest extends ChatBase {

	/** Picks the gift at position in the chat's gift panel and count from the amount menu. */
	static void choose(ChatActivity chat, int position, int countId) {
		// The editor is focused first, as a tap would focus it. The wait covers the gift grid
		// laying out its items only after the panel opens, since performItemClick needs the child
		// at that position.
		ChatTest.focus(chat);
		chat.findViewById(R.id.img_giving).performClick();
		GridView gifts = ((ChatGivingView) chat.findViewById(R.id.chat_giving_inputview)).mGivingGridView;
		waitFor(() -> gifts.getChildCount() > position);
		gifts.performItemClick(gifts.getChildAt(position), position, position);
		chat.findViewById(R.id.chat_textditor_giving_editer).performClick();
		// The amount menu is the chat's private popup field, which opens when the giving editor is
		// clicked. It is read by reflection so its count item can be tapped.
		PopupWindow amounts = ReflectionHelpers.getField(chat, "mPopupWindow");
		amounts.getContentView().findViewById(countId).performClick();
	}

	static Store.Row me() {
		// The row is found by the logged-in uid, so setting KB on it changes the balance the
		// server charges from.
		return Backend.store.find("users", "user_id", app().getLoginUid());
	}

	@Test
	public void aGiftIsSentAsItsMessageAndPaidFromTheBalance() {
		online();
		me().put("KB", "100");
		Store.Row li = user("李四");
		ChatActivity chat = chatWith(li).get();
		choose(chat, 0, R.id.popmenu_10);
		assertEquals("赠送", ((TextView) chat.findViewById(R.id.chat_textditor_btn_send)).getText().toString());
		chat.findViewById(R.id.chat_textditor_btn_send).performClick();
		// The app's cached balance updates after the server's charge, so the wait ends only once
		// both agree on 90.
		waitFor(() -> "90".equals(app().getLoginKB()));

		assertEquals("90", me().str("KB"));
		assertTrue(MessageSwitch.log.toString(),
				sent("nativeSendMessage " + id(li) + " 0 [gift]送给李四|/Public/attachments/gift_flower.png|x10"));
		assertEquals("送给李四", ((TextView) ChatTest.bubble(chat, 0).findViewById(R.id.giving_realname)).getText()
				.toString());
		assertEquals("x10", ((TextView) ChatTest.bubble(chat, 0).findViewById(R.id.giving_number)).getText().toString());
	}

	@Test
	public void aGiftDearerThanTheBalanceIsRefusedAndNothingIsSent() {
		online();
		me().put("KB", "50");
		Store.Row li = user("李四");
		ChatActivity chat = chatWith(li).get();
		choose(chat, 1, R.id.popmenu_10);
		chat.findViewById(R.id.chat_textditor_btn_send).performClick();
		// The refusal toast is the signal. After it, the balance, the engine log and the chat's
		// list must all be unchanged.
		waitFor(() -> "余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("50", me().str("KB"));
		assertFalse(MessageSwitch.log.toString().contains("[gift]"));
		assertTrue(ChatTest.messages(chat).isEmpty());
	}
}
