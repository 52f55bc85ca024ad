/*
 * Drives ChatActivity end to end. The helpers open a one-to-one or group chat from a FriendInfo
 * built the way the app's own screens build it, type and send through the real editor and send
 * button, and read back what the list's adapter holds and what each bubble draws. Each test first
 * logs in with online(). It then either sends from the screen and checks the call recorded in
 * MessageSwitch.log, or has the engine deliver a message with MessageSwitch.send and waits for it
 * to reach the open chat, a notification or the home tab. Messages saved by MessageManager are
 * read back by the peer's guid, or by the group id, to check their direction and sender name.
 */
package com.dorbedor.stock.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbedor.stock.MessageManager;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.UserActivity;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.IMMessage;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabHomePageActivity;
import com.dorbedor.stock.message.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;
import engine.MessageSwitch;

public class ChatTest extends ChatBase {

	/** The chat with a user, opened as a profile's "send a message" opens it. */
	static ActivityController<ChatActivity> chatWith(Store.Row peer) {
		// user_id is the logged-in uid, so online() must have run first. The peer's guid travels
		// with the chat, and the tests later look up the saved messages by that same guid.
		FriendInfo d = new FriendInfo();
		d.friendid = peer.str("user_id");
		d.user_head = peer.str("user_head");
		d.user_id = app().getLoginUid();
		d.user_name = peer.str("user_name");
		d.realname = peer.str("realname");
		d.guid = peer.str("guid");
		return open(d);
	}

	/** A group on the server, made by creator. */
	static Store.Row group(String name, Store.Row creator) {
		// The row goes straight into the backend store. The tests read its groupid back from the
		// returned row, so insert must fill the "groupid" column. The member count is fixed at "3"
		// whatever members exist.
		Store.Row group = new Store.Row();
		group.put("groupname", name);
		group.put("user_id", creator.str("user_id"));
		group.put("realname", creator.str("realname"));
		group.put("img", "");
		group.put("membercount", "3");
		return Backend.store.insert("groups", "groupid", group);
	}

	/** The chat of a group, opened as the group list opens it. */
	static ActivityController<ChatActivity> chatIn(Store.Row group) {
		// friendid "0" together with the group id is what the send goes out with: the tests expect
		// "nativeSendMessage 0 <groupid>". guid also takes the group id, so the group's saved
		// messages are found by the group id.
		FriendInfo f = new FriendInfo();
		f.friendid = "0";
		f.user_head = "";
		f.user_id = app().getLoginUid();
		f.user_name = group.str("groupname");
		f.realname = group.str("groupname");
		f.guid = group.str("groupid");
		f.groupid = group.str("groupid");
		f.groupname = group.str("groupname");
		return open(f);
	}

	/**
	 * The FriendInfo travels as a Serializable under the key "UserInfo". setup() runs create,
	 * start and resume. Waiting for the adapter means the chat's history has been loaded before
	 * any test reads the list.
	 */
	private static ActivityController<ChatActivity> open(FriendInfo d) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("UserInfo", d);
		Intent intent = new Intent(app(), ChatActivity.class).putExtras(bundle);
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		waitFor(() -> list(chat.get()).getAdapter() != null);
		return chat;
	}

	static ListView list(ChatActivity chat) {
		// The pull-to-refresh widget wraps the ListView that holds the messages. That ListView's
		// header rows shift adapter positions (see bubble).
		return ((PullToRefreshListView) chat.findViewById(R.id.chat_clv_list)).getRefreshableView();
	}

	/** The messages the chat's list holds, oldest first. */
	static List<IMMessage> messages(ChatActivity chat) {
		// Adapter items that are not IMMessage, such as the header rows, are skipped. So an index
		// here counts messages only, not adapter positions.
		List<IMMessage> messages = new ArrayList<IMMessage>();
		for (int i = 0; i < list(chat).getAdapter().getCount(); i++) {
			if (list(chat).getAdapter().getItem(i) instanceof IMMessage) {
				messages.add((IMMessage) list(chat).getAdapter().getItem(i));
			}
		}
		return messages;
	}

	/** The bubble the list draws for its i-th message. */
	static View bubble(ChatActivity chat, int i) {
		// With header views present, the ListView's adapter counts the headers first, so message i
		// sits at i plus the header count. A null convertView makes the adapter build a fresh view
		// on every call.
		return list(chat).getAdapter().getView(i + list(chat).getHeaderViewsCount(), null, list(chat));
	}

	/** The texts the chat's list shows, oldest first, as its bubbles draw them. */
	static List<String> shown(ChatActivity chat) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < messages(chat).size(); i++) {
			TextView text = (TextView) bubble(chat, i).findViewById(R.id.message_etv_msgtext);
			// A bubble with no text view of that id falls back to the stored content, so the list
			// still has one entry per message.
			texts.add(text == null ? messages(chat).get(i).getContent() : text.getText().toString());
		}
		return texts;
	}

	static void type(ChatActivity chat, String text) {
		// The editor is focused first, as a tap would focus it. append keeps text already there,
		// so an emoticon picked afterwards lands after the typed words.
		focus(chat);
		((TextView) chat.findViewById(R.id.chat_textditor_eet_editer)).append(text);
	}

	/** The tap on the editor that focuses it (Robolectric's activity keeps its focus apart). */
	static void focus(ChatActivity chat) {
		View editor = chat.findViewById(R.id.chat_textditor_eet_editer);
		// requestFocus alone does not change what the shadow activity reports as its current
		// focus, so both are set.
		editor.requestFocus();
		shadowOf(chat).setCurrentFocus(editor);
	}

	static void send(ChatActivity chat) {
		chat.findViewById(R.id.chat_textditor_btn_send).performClick();
	}

	/**
	 * The first face in the emoticon grid is added after the typed text, and the combined text is
	 * sent with the peer's id and group 0. The first screen is then destroyed. A reopened chat can
	 * only show the text again by reading it from local storage, where it must be saved with type
	 * SEND.
	 */
	@Test
	public void textAndEmoticonsAreSentSavedShownAndComeBackWhenReopened() {
		online();
		Store.Row li = user("李四");
		ActivityController<ChatActivity> first = chatWith(li);
		ChatActivity chat = first.get();
		type(chat, "你好");
		chat.findViewById(R.id.chat_textditor_ib_emote).performClick();
		GridView faces = (GridView) ((android.view.ViewGroup) chat.findViewById(R.id.chat_eiv_inputview)).getChildAt(0);
		faces.performItemClick(null, 0, 0);
		send(chat);

		// Passing the whole log as the failure message shows every engine call that was made if
		// the line is missing.
		assertTrue(MessageSwitch.log.toString(), sent("nativeSendMessage " + id(li) + " 0 你好[zem9]"));
		assertEquals(List.of("你好[zem9]"), shown(chat));
		first.pause().stop().destroy();

		ChatActivity again = chatWith(li).get();
		assertEquals(List.of("你好[zem9]"), shown(again));
		assertEquals(IMMessage.MESSAGE_TYPE.SEND, MessageManager.getInstance(app())
				.getMessageListByFrom(li.str("guid"), 1, 10).get(0).getMessageType());
	}

	@Test
	public void aMessageArrivingShowsInTheOpenChatWithItsSender() {
		online();
		Store.Row li = user("李四");
		Store.Row wang = user("王五");
		ChatActivity chat = chatWith(li).get();
		// A message from another user arrives first. Waiting for exactly one shown item, and then
		// checking its text, shows that only the open peer's message entered this chat.
		MessageSwitch.send(id(wang), 0, "别的会话");
		MessageSwitch.send(id(li), 0, "在吗");
		waitFor(() -> shown(chat).size() == 1);

		assertEquals(List.of("在吗"), shown(chat));
		IMMessage saved = MessageManager.getInstance(app()).getMessageListByFrom(li.str("guid"), 1, 10).get(0);
		assertEquals(IMMessage.MESSAGE_TYPE.RECEIVER, saved.getMessageType());
		// The saved message is stored as RECEIVER, under the sender's real name taken from the
		// backend row.
		assertEquals("李四", saved.getUserName());
	}

	/**
	 * With no chat open, an incoming message raises one notification titled with the sender's
	 * name, and the home tab's counter reads "1". The home tab is the current child of
	 * MainTabActivity's local activity manager.
	 */
	@Test
	public void aMessageForAClosedChatIsNotifiedAndCountedOnTheHomeTab() {
		online();
		Store.Row li = user("李四");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHomePageActivity home = (TabHomePageActivity) main.getLocalActivityManager().getCurrentActivity();
		MessageSwitch.send(id(li), 0, "在吗");
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notifications).size() == 1);

		assertEquals("李四", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
		assertEquals("1", ((TextView) home.findViewById(R.id.home_message)).getText().toString());
		assertEquals("在吗", MessageManager.getInstance(app()).getMessageListByFrom(li.str("guid"), 1, 10).get(0)
				.getContent());
	}

	/**
	 * Sent and received group messages share one chat and are stored under the group id, so two
	 * saved messages are expected. The first saved message carries the member's name.
	 */
	@Test
	public void groupMessagesSentAndArrivingShowUnderTheGroup() {
		online();
		Store.Row li = user("李四");
		Store.Row group = group("价值投资群", li);
		ChatActivity chat = chatIn(group).get();
		type(chat, "大家好");
		send(chat);
		// The member sends with the group id as the second argument, where a one-to-one message
		// passes 0.
		MessageSwitch.send(id(li), Integer.parseInt(group.str("groupid")), "欢迎");
		waitFor(() -> shown(chat).size() == 2);

		assertTrue(MessageSwitch.log.toString(), sent("nativeSendMessage 0 " + group.str("groupid") + " 大家好"));
		assertEquals(List.of("大家好", "欢迎"), shown(chat));
		List<IMMessage> saved = MessageManager.getInstance(app()).getMessageListByFrom(group.str("groupid"), 1, 10);
		assertEquals(2, saved.size());
		assertEquals("李四", saved.get(0).getUserName());

		// after a member's message the chat still sends to the group, under the group's name
		type(chat, "收到");
		send(chat);
		// The second send checks that a member's incoming message does not readdress the chat to
		// that member. The saved copy carries the group's name as its sender name.
		assertTrue(MessageSwitch.log.toString(), sent("nativeSendMessage 0 " + group.str("groupid") + " 收到"));
		assertEquals("价值投资群", MessageManager.getInstance(app()).getMessageListByFrom(group.str("groupid"), 1, 10)
				.stream().filter(message -> "收到".equals(message.getContent())).findFirst().get().getUserName());
	}

	/**
	 * The peer is marked as usertype "-2" in the backend before the chat opens. The chat's menu
	 * button raises a popup, and that popup's item starts the peer's UserActivity. Its experience
	 * field must read "经验\n0年".
	 */
	@Test
	public void thePeersPageOpensFromTheChatMenuWithHisExperience() {
		online();
		Store.Row wang = user("王投顾");
		wang.put("usertype", "-2"); // an adviser, as the register screen's 投顾 makes him
		ChatActivity chat = chatWith(wang).get();
		chat.findViewById(R.id.download_agreement).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_address).performClick();
		// The popup item starts the activity asynchronously, so the test waits until a started
		// activity is queued before following it.
		waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
		UserActivity page = follow(chat, UserActivity.class);
		assertEquals("经验\n0年", ((TextView) page.findViewById(R.id.tv_jjinyan)).getText().toString());
	}
}
