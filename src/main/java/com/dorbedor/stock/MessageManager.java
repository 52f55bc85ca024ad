/*
 * Stores and reads the logged-in user's chat history in the table im_msg_his of the local database
 * it shares with NoticeManager. Every query is scoped by owner(), read afresh on each call, so
 * rows of different users never mix. The recent-contacts query joins in the unread chat notice
 * counts that NoticeManager writes, and deleting a conversation clears both tables. destroy drops
 * the single instance so the next getInstance builds a new one.
 */
package com.dorbedor.stock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dorbedor.stock.db.DBManagerLocal;
import com.dorbedor.stock.db.SQLiteTemplateLocal;
import com.dorbedor.stock.entity.HistoryChatBean;
import com.dorbedor.stock.entity.IMMessage;

import java.util.List;

/**
 * Chat history of the logged-in user, kept in the local database (table im_msg_his). A message
 * belongs to the conversation named by its guid.
 */
public class MessageManager {
	/** The database StockManager uses too: DBManagerLocal holds one name for all its users. */
	static final String DATABASE_NAME = "dorbedor_stock.db";
	/**
	 * Single instance, built by the first getInstance and reset to null by destroy.
	 */
	private static MessageManager messageManager = null;
	private DBManagerLocal manager;
	private BaseApplication mApplication;

	private MessageManager(Context context) {
		// Keeping the application context, not the caller's screen, means the singleton does not
		// hold a screen alive.
		mApplication = (BaseApplication) context.getApplicationContext();
		manager = DBManagerLocal.getInstance(context.getApplicationContext(), DATABASE_NAME);
	}

	public static synchronized MessageManager getInstance(Context context) {
		if (messageManager == null) {
			messageManager = new MessageManager(context);
		}
		return messageManager;
	}

	/**
	 * Dropped at logout; the next getInstance starts afresh.
	 */
	public static void destroy() {
		messageManager = null;
	}

	private String owner() {
		// Read on every call, so after a new login the same instance already works on the new
		// user's rows.
		return mApplication.getLoginUid();
	}

	public void saveIMMessage(IMMessage msg) {
		SQLiteTemplateLocal st = SQLiteTemplateLocal.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("owner", owner());
		contentValues.put("content", msg.getContent());
		// Enums are stored by name() and read back with valueOf, so a stored name that no longer
		// matches a constant makes valueOf throw IllegalArgumentException.
		contentValues.put("content_type", msg.getContentType().name());
		contentValues.put("msg_type", msg.getMessageType().name());
		contentValues.put("from_subjid", msg.getFromSubJid());
		contentValues.put("user_name", msg.getUserName());
		contentValues.put("avatar", msg.getAvatar());
		contentValues.put("msg_time", msg.getTime());
		contentValues.put("guid", msg.getGuid());
		contentValues.put("group_name", msg.getGroupName());
		contentValues.put("group_avatar", msg.getGroupAvatar());
		// No uniqueness is checked: saving the same message twice leaves two rows.
		st.insertReturnId("im_msg_his", contentValues);
	}

	/**
	 * One page of a conversation, newest first. Page 1 holds the newest pageSize messages.
	 */
	public List<IMMessage> getMessageListByFrom(String guid, int pageNum, int pageSize) {
		SQLiteTemplateLocal st = SQLiteTemplateLocal.getInstance(manager, false);
		return st.queryForList(new SQLiteTemplateLocal.RowMapper<IMMessage>() {
			@Override
			public IMMessage mapRow(Cursor cursor, int index) {
				IMMessage msg = new IMMessage();
				msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
				// Columns are looked up by name, so this mapper depends on select * returning
				// these exact column names.
				msg.setContentType(IMMessage.CONTENT_TYPE.valueOf(cursor.getString(cursor.getColumnIndex("content_type"))));
				msg.setMessageType(IMMessage.MESSAGE_TYPE.valueOf(cursor.getString(cursor.getColumnIndex("msg_type"))));
				msg.setFromSubJid(cursor.getString(cursor.getColumnIndex("from_subjid")));
				msg.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
				msg.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				msg.setTime(cursor.getLong(cursor.getColumnIndex("msg_time")));
				msg.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
				msg.setGroupName(cursor.getString(cursor.getColumnIndex("group_name")));
				msg.setGroupAvatar(cursor.getString(cursor.getColumnIndex("group_avatar")));
				return msg;
			}
		}, "select * from im_msg_his where owner=? and guid=? order by _id desc limit ? offset ?",
				new String[] { owner(), guid, String.valueOf(pageSize), String.valueOf((pageNum - 1) * pageSize) });
	}

	/**
	 * The last message of each conversation, most recent first, with the count of its unread
	 * notices.
	 */
	public List<HistoryChatBean> getRecentContactsWithLastMsg() {
		SQLiteTemplateLocal st = SQLiteTemplateLocal.getInstance(manager, false);
		return st.queryForList(new SQLiteTemplateLocal.RowMapper<HistoryChatBean>() {
			@Override
			public HistoryChatBean mapRow(Cursor cursor, int index) {
				HistoryChatBean bean = new HistoryChatBean();
				bean.setFrom(cursor.getString(cursor.getColumnIndex("from_subjid")));
				bean.setTo(cursor.getString(cursor.getColumnIndex("guid")));
				bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
				bean.setNoticeTime(String.valueOf(cursor.getLong(cursor.getColumnIndex("msg_time"))));
				bean.setNoticeSum(cursor.getInt(cursor.getColumnIndex("notice_sum")));
				// Every row is reported as a read chat entry; the unread count travels in
				// noticeSum instead.
				bean.setNoticeType(NoticeManager.TYPE_CHAT);
				bean.setStatus(NoticeManager.STATUS_READ);
				bean.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				bean.setUsername(cursor.getString(cursor.getColumnIndex("user_name")));
				bean.setGroupName(cursor.getString(cursor.getColumnIndex("group_name")));
				bean.setGroupAvatar(cursor.getString(cursor.getColumnIndex("group_avatar")));
				return bean;
			}
		}, "select m.*, (select count(*) from im_notice n where n.owner=m.owner and n.notice_from=m.guid"
				+ " and n.type=? and n.status=?) as notice_sum from im_msg_his m"
				+ " where m._id in (select max(_id) from im_msg_his where owner=? group by guid) order by m._id desc",
				new String[] { String.valueOf(NoticeManager.TYPE_CHAT), String.valueOf(NoticeManager.STATUS_UNREAD), owner() });
	}

	/**
	 * Deletes a conversation (peer guid or group id) with its notices.
	 */
	public void delChatHisWithSb(String guid) {
		SQLiteTemplateLocal st = SQLiteTemplateLocal.getInstance(manager, false);
		// The notices are removed along with the messages, so the recent list shows no stale
		// unread count for the conversation.
		st.delete("im_msg_his", "owner=? and guid=?", new String[] { owner(), guid });
		st.delete("im_notice", "owner=? and notice_from=?", new String[] { owner(), guid });
	}

	/**
	 * Deletes every message exchanged with one user.
	 */
	public void delChatHisByFrom(String from) {
		SQLiteTemplateLocal st = SQLiteTemplateLocal.getInstance(manager, false);
		// Matches by sender rather than by conversation, so it reaches that user's messages in
		// every conversation, group ones included; notices are left in place.
		st.delete("im_msg_his", "owner=? and from_subjid=?", new String[] { owner(), from });
	}
}
