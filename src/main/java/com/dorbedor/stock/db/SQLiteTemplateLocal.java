package com.dorbedor.stock.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Small helper over the database DBManagerLocal opens. Unless isTransaction is set, each call
 * opens the database and closes it again when done.
 */
public class SQLiteTemplateLocal {

	private DBManagerLocal mDatabaseManager;
	private boolean isTransaction;
	private SQLiteDatabase mDataBase;

	/**
	 * Turns the current row of a query into an object.
	 */
	public interface RowMapper<T> {
		T mapRow(Cursor cursor, int index);
	}

	private SQLiteTemplateLocal(DBManagerLocal dbManager, boolean isTransaction) {
		this.mDatabaseManager = dbManager;
		this.isTransaction = isTransaction;
	}

	/**
	 * With isTransaction true the database stays open between calls of this instance.
	 */
	public static SQLiteTemplateLocal getInstance(DBManagerLocal dbManager, boolean isTransaction) {
		return new SQLiteTemplateLocal(dbManager, isTransaction);
	}

	private SQLiteDatabase open() {
		if (mDataBase == null || !mDataBase.isOpen()) {
			mDataBase = mDatabaseManager.openDatabase();
		}
		return mDataBase;
	}

	private void close(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
		if (!isTransaction) {
			mDatabaseManager.closeDatabase(mDataBase, null);
			mDataBase = null;
		}
	}

	/**
	 * Number of rows the query returns.
	 */
	public int getCount(String sql, String[] args) {
		Cursor cursor = null;
		try {
			cursor = open().rawQuery(sql, args);
			return cursor.getCount();
		} finally {
			close(cursor);
		}
	}

	/**
	 * Inserts a row and returns its _id, or -1 on failure.
	 */
	public int insertReturnId(String table, ContentValues content) {
		try {
			return (int) open().insert(table, null, content);
		} finally {
			close(null);
		}
	}

	public int updateById(String table, String id, ContentValues values) {
		return update(table, values, "_id=?", new String[] { id });
	}

	/**
	 * Returns the number of rows changed.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		try {
			return open().update(table, values, whereClause, whereArgs);
		} finally {
			close(null);
		}
	}

	public int deleteById(String table, String id) {
		return delete(table, "_id=?", new String[] { id });
	}

	/**
	 * Returns the number of rows deleted.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		try {
			return open().delete(table, whereClause, whereArgs);
		} finally {
			close(null);
		}
	}

	public <T> List<T> queryForList(RowMapper<T> rowMapper, String sql, String[] args) {
		Cursor cursor = null;
		List<T> list = new ArrayList<T>();
		try {
			cursor = open().rawQuery(sql, args);
			while (cursor.moveToNext()) {
				list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
			}
		} finally {
			close(cursor);
		}
		return list;
	}
}
