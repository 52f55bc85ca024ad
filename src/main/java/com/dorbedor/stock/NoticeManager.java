/*
 * Keeps the logged-in user's notices in the table im_notice, in the same database as
 * MessageManager. saveNotice always writes an unread chat notice; MessageManager counts those per
 * conversation, and updateStatusByFrom changes their status once the chat is opened. Queries are
 * scoped by owner() like the message history.
 */
package com.dorbedor.stock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dorbedor.stock.db.DBManagerLocal;
import com.dorbedor.stock.db.SQLiteTemplateLocal;
import com.dorbedor.stock.entity.Notice;

import java.util.List;

/**
 * Notices of the logged-in user (table im_notice). A chat message that no open chat shows leaves an
 * unread notice of type 3 under its conversation; opening that chat marks them read.
 */
public class NoticeManager {
	/**
	 * Package-visible so MessageManager's recent-contacts query can count the same type and status
	 * values.
	 */
	static final int TYPE_CHAT = 3;
	static final int STATUS_READ = 0;
	static final int STATUS_UNREAD = 1;
	private static NoticeManager noticeManager = null;
	private DBManagerLocal manager;
	private BaseApplication mApplication;

	private NoticeManager(Context context) {
		mApplication = (BaseApplication) context.getApplicationContext();
		// Opens the database by MessageManager's name so both managers work on the same file and
		// the count join can see im_notice.
		manager = DBManagerLocal.getInstance(context.getApplicationContext(), MessageManager.DATABASE_NAME);
	}

	public static synchronized NoticeManager getInstance(Context context) {
		if (noticeManager == null) {
			noticeManager = new NoticeManager(context);
		}
		return noticeManager;
	}

	public static void destroy() {
		// Cleared at logout together with MessageManager; the next getInstance starts afresh.
		noticeManager = null;
	}

	private String owner() {
		return mApplication.getLoginUid();
	}

	/**
	 * Stores an unread chat notice.
	 */
	public void saveNotice(Notice notice) {
		SQLiteTemplateLocal st = SQLiteTemplateLocal.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("owner", owner());
		// The type and status come from constants, not from the notice, so every saved notice is
		// an unread chat notice.
		contentValues.put("type", TYPE_CHAT);
		contentValues.put("content", notice.getContent());
		contentValues.put("notice_from", notice.getFrom());
		contentValues.put("notice_to", notice.getTo());
		contentValues.put("status", STATUS_UNREAD);
		contentValues.put("notice_time", notice.getNoticeTime());
		st.insertReturnId("im_notice", contentValues);
	}

	public List<Notice> getUnReadNoticeListByType(int type) {
		SQLiteTemplateLocal st = SQLiteTemplateLocal.getInstance(manager, false);
		return st.queryForList(new SQLiteTemplateLocal.RowMapper<Notice>() {
			@Override
			public Notice mapRow(Cursor cursor, int index) {
				Notice notice = new Notice();
				notice.setFrom(cursor.getString(cursor.getColumnIndex("notice_from")));
				notice.setTo(cursor.getString(cursor.getColumnIndex("notice_to")));
				notice.setContent(cursor.getString(cursor.getColumnIndex("content")));
				notice.setNoticeTime(cursor.getString(cursor.getColumnIndex("notice_time")));
				return notice;
			}
		}, "select * from im_notice where owner=? and type=? and status=? order by _id desc",
				new String[] { owner(), String.valueOf(type), String.valueOf(STATUS_UNREAD) });
	}

	/**
	 * Sets the status of every notice of one conversation; 0 marks them read. A null conversation
	 * matches none.
	 */
	public void updateStatusByFrom(String from, int status) {
		// Without this guard a null would be bound as a selection argument; returning early makes
		// a null conversation a no-op.
		if (from == null) {
			return;
		}
		SQLiteTemplateLocal st = SQLiteTemplateLocal.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("status", status);
		st.update("im_notice", contentValues, "owner=? and notice_from=?", new String[] { owner(), from });
	}
}
