package com.dorbedor.stock.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema of the local database: the watch list of a logged-out user (kj_stock), the chat history
 * (im_msg_his) and the unread-message notices (im_notice). Chat rows carry the login user id in
 * owner, so users sharing the device keep apart.
 */
public class DataBaseHelperLocal extends SQLiteOpenHelper {

	public DataBaseHelperLocal(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists kj_stock (_id integer primary key autoincrement, user_id text, code text,"
				+ " price_max text, price_min text, range_max text, range_min text, cost text, is_price_max text,"
				+ " is_price_min text, is_range_max text, is_range_min text, groupid text)");
		db.execSQL("create table if not exists im_msg_his (_id integer primary key autoincrement, owner text, content text,"
				+ " content_type text, msg_type text, from_subjid text, user_name text, avatar text, msg_time integer,"
				+ " guid text, group_name text, group_avatar text)");
		db.execSQL("create table if not exists im_notice (_id integer primary key autoincrement, owner text, type integer,"
				+ " content text, notice_from text, notice_to text, status integer, notice_time text)");
	}

	/**
	 * Tables missing from an older file are added; existing rows stay.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
