/*
 * Drives the recent-chats screen end to end: messages go to and from two users, the screen is
 * reached from the home tab, and its rows are read back as plain strings. The list, row and rows
 * helpers unwrap the pull-to-refresh list and turn each data row into "title: message (count)",
 * skipping header and footer views so an index means a chat, not an adapter position. The first
 * test depends on its order of steps: the outgoing chat is sent and its screen closed, each
 * incoming message is waited on in turn, and the list screen is stopped and restarted around
 * opening a chat. The second test checks the toast shown when a picture message's file cannot be
 * fetched.
 */
package com.dorbedor.stock.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.NoticeManager;
import com.dorbedor.stock.R;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabChatMessageActivity;
import com.dorbedor.stock.maintabs.TabHomePageActivity;
import com.dorbedor.stock.message.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;
import engine.MessageSwitch;

public class RecentChatsTest extends ChatBase {

	static ListView list(TabChatMessageActivity chats) {
		// The inner ListView comes from the PullToRefreshListView wrapper; its adapter and header
		// count are what the other helpers read.
		return ((PullToRefreshListView) chats.findViewById(R.id.xlistview)).getRefreshableView();
	}

	static View row(TabChatMessageActivity chats, int i) {
		ListView list = list(chats);
		// The adapter counts header views, so data index i is shifted past them: with one header,
		// chat 0 is adapter position 1. A null convertView makes the adapter build a fresh row, so
		// the text read is what the adapter would bind now.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** Each row as "title: last message (unread count)", the count left out where the row shows none. */
	static List<String> rows(TabChatMessageActivity chats) {
		List<String> rows = new ArrayList<String>();
		ListView list = list(chats);
		// The bound leaves out headers and footers: with one header, two chats and one footer, an
		// adapter count of 4 gives i = 0 and 1.
		for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
			View row = row(chats, i);
			TextView count = (TextView) row.findViewById(R.id.paopao);
			rows.add(((TextView) row.findViewById(R.id.title)).getText() + ": "
					+ ((TextView) row.findViewById(R.id.des)).getText()
					+ (count.getVisibility() == View.VISIBLE ? " (" + count.getText() + ")" : ""));
		}
		return rows;
	}

	@Test
	public void recentChatsShowTheLastMessagesWithUnreadCountsClearedByOpeningAndGoneWhenDeleted() {
		online();
		Store.Row li = user("李四");
		Store.Row wang = user("王五");
		ActivityController<ChatActivity> withWang = ChatTest.chatWith(wang);
		ChatTest.type(withWang.get(), "明天见");
		ChatTest.send(withWang.get());
		// The chat with 王五 is taken through pause, stop and destroy before 李四's messages are sent,
		// so those two are the only unread ones the later counts see.
		withWang.pause().stop().destroy();
		MessageSwitch.send(id(li), 0, "在吗");
		// Each send is followed by a wait on the unread list of type 3, so the second message is
		// sent only after the first is recorded; the expected sizes 1 then 2 pin that order.
		waitFor(() -> NoticeManager.getInstance(app()).getUnReadNoticeListByType(3).size() == 1);
		MessageSwitch.send(id(li), 0, "看看这只股票");
		waitFor(() -> NoticeManager.getInstance(app()).getUnReadNoticeListByType(3).size() == 2);

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHomePageActivity home = (TabHomePageActivity) main.getLocalActivityManager().getCurrentActivity();
		// The home entry's started intent is captured and built as its own activity, so the test
		// keeps the controller it needs later to stop and restart this screen.
		home.findViewById(R.id.ll_fast_course).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		ActivityController<TabChatMessageActivity> screen = Robolectric.buildActivity(TabChatMessageActivity.class, opened)
				.setup();
		TabChatMessageActivity chats = screen.get();
		waitFor(() -> rows(chats).size() == 2);
		// 李四 shows the latest of two messages with both unread; 王五 shows the message sent from
		// this side and no badge.
		assertEquals(List.of("李四: 看看这只股票 (2)", "王五: 明天见"), rows(chats));

		// The click position is an adapter position, so the header count is added to reach data
		// row 0, 李四.
		list(chats).performItemClick(row(chats, 0), list(chats).getHeaderViewsCount(), 0);
		// The list screen is paused and stopped while the chat is open and restarted after it
		// finishes; the wait below expects the row to have lost its badge by then.
		screen.pause().stop();
		ChatActivity chat = follow(chats, ChatActivity.class);
		waitFor(() -> ChatTest.shown(chat).size() == 2);
		assertEquals(List.of("在吗", "看看这只股票"), ChatTest.shown(chat));
		chat.finish();
		screen.restart().resume();
		waitFor(() -> rows(chats).get(0).equals("李四: 看看这只股票"));

		// The long-click listener is called directly with the header-shifted position; the
		// dialog's item 0 is then chosen, and the following asserts show it deletes the chat.
		list(chats).getOnItemLongClickListener().onItemLongClick(list(chats), row(chats, 0),
				list(chats).getHeaderViewsCount(), 0);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		waitFor(() -> rows(chats).size() == 1);
		assertEquals(List.of("王五: 明天见"), rows(chats));
		// The delete also removes the stored messages: a new chat screen with 李四 shows none.
		assertTrue(ChatTest.messages(ChatTest.chatWith(li).get()).isEmpty());
	}

	@Test
	public void aPictureArrivingWhoseFileCannotBeFetchedIsToldToTheUser() {
		online();
		Store.Row li = user("李四");
		// The chat-list screen is set up before the message arrives; only the toast is checked
		// afterwards.
		Robolectric.buildActivity(TabChatMessageActivity.class).setup();
		// The body is the image prefix followed by a server path; the expected toast shows the
		// picture was not received.
		MessageSwitch.send(id(li), 0, CommonValue.HEAD_IM_IMG + "/Public/attachments/gone.jpg");
		waitFor(() -> "图片接收失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
