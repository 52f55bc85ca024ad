/*
 * Keeps one shared instance that opens SQLite databases through DataBaseHelperLocal at version 6.
 * getInstance keeps the first Context but overwrites databaseName on every call, so openDatabase
 * opens whichever name was passed last. Each openDatabase builds a new helper and returns its
 * writable database, which the caller passes to closeDatabase when done.
 */
package com.dorbedor.stock.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManagerLocal {

	public int version = 6;

	private Context mContext = null;

	private static DBManagerLocal dBManager = null;
	private String databaseName; // 数据库的名称

	private DBManagerLocal(Context context) {
		this.mContext = context;
	}
	public static DBManagerLocal getInstance(Context context,String databaseName) {
		if (dBManager == null)
			dBManager = new DBManagerLocal(context);
		// Replaced on every call, even when the instance already exists.
		dBManager.databaseName=databaseName;
		return dBManager;
	}

	/**
	 * 这一段很重要是用来关闭对应的游标和数据库
	 * 
	 * @param dataBase
	 * @param cursor
	 */
	public void closeDatabase(SQLiteDatabase dataBase,
			Cursor cursor) {
		// Either argument may be null. Each non-null one is closed on its own.
		if (dataBase != null)
			dataBase.close();
		if (cursor != null)
			cursor.close();
	}
	/**
	 * 获得对应数据库的实例
	 */
	public SQLiteDatabase openDatabase() {
		return this.getDatabaseHelper().getWritableDatabase();
	}

	/**
	 * 获得DatabaseHelper的实例
	 */
	public DataBaseHelperLocal getDatabaseHelper() {
		// Builds a fresh helper on each call, using the current databaseName and version.
		return new DataBaseHelperLocal(this.mContext,databaseName, null,version);
	}

}
