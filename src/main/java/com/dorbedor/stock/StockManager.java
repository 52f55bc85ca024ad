/*
 * Keeps a local list of stock codes, with price and range alert thresholds and flags, in the
 * kj_stock table of an SQLite database, reached through a lazily created singleton. getInstance
 * must be called first: it opens the database manager held in a static field and sets up the crash
 * handler, and every operation then builds a SQLiteTemplateLocal over that manager. addStockLocal
 * creates a zeroed row for a new code, saveStockLocal updates a row by id, geStockListLocal reads
 * every row back as StockInfo, and delById removes one.
 */
package com.dorbedor.stock;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dorbedor.stock.db.DBManagerLocal;
import com.dorbedor.stock.db.SQLiteTemplateLocal;
import com.dorbedor.stock.entity.StockInfo;
import com.dorbedor.util.CrashHandler;
import com.dorbedor.util.StringUtils;

import java.util.List;

public class StockManager {
	private static StockManager stockManager = null;
	/**
	 * Static and shared by all methods through SQLiteTemplateLocal.getInstance; destroy sets it
	 * back to null.
	 */
	private static DBManagerLocal manager = null;

	private StockManager(Context context) {
		String databaseName = "dorbedor_stock.db";
		manager = DBManagerLocal.getInstance(context, databaseName);

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(context);
	}

	/**
	 * Only the context from the first call is used; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static StockManager getInstance(Context context) {
		if (stockManager == null) {
			stockManager = new StockManager(context);
		}
		return stockManager;
	}

	/**
	 * Clears both statics, so the next getInstance call opens a fresh manager and runs the crash
	 * handler setup again.
	 */
	public static void destroy() {
		stockManager = null;
		manager = null;
	}
	
	/**
	 * 保存本地
	 * 
	 */
	@SuppressLint("NewApi")
	public int addStockLocal(StockInfo mStockInfo) {
		SQLiteTemplateLocal st = SQLiteTemplateLocal.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		
		// Stays -1 when the code already has a row, so callers can tell a duplicate from an
		// inserted id.
		int insert = -1;
		
		// Example: if code 600000 is already stored the count is 1, nothing is inserted and -1 is
		// returned.
		int countNum = st.getCount("select * from kj_stock where code=?", new String[] {""+mStockInfo.code});
		if (countNum == 0) {
			// A new row starts with every threshold, flag, user_id and groupid at 0; real values
			// are written later by saveStockLocal using the returned id.
			contentValues.put("user_id", 0);
			contentValues.put("code", mStockInfo.code);
			contentValues.put("price_max", 0);
			contentValues.put("price_min", 0);
			contentValues.put("range_max", 0);
			contentValues.put("range_min", 0);
			contentValues.put("cost", 0);
			contentValues.put("is_price_max", 0);
			contentValues.put("is_price_min", 0);
			contentValues.put("is_range_max", 0);
			contentValues.put("is_range_min", 0);
			contentValues.put("groupid", 0);
			insert = st.insertReturnId("kj_stock", contentValues);
		}

		return insert;
	}
	
	/**
	 * 保存本地
	 * 
	 */
	@SuppressLint("NewApi")
	public long saveStockLocal(StockInfo mStockInfo) {
		SQLiteTemplateLocal st = SQLiteTemplateLocal.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();

		contentValues.put("user_id", mStockInfo.user_id);
		contentValues.put("code", mStockInfo.code);
		contentValues.put("price_max", mStockInfo.price_max);
		contentValues.put("price_min", mStockInfo.price_min);
		contentValues.put("range_max", mStockInfo.range_max);
		contentValues.put("range_min", mStockInfo.range_min);
		contentValues.put("cost", mStockInfo.cost);
		contentValues.put("is_price_max", mStockInfo.is_price_max);
		contentValues.put("is_price_min", mStockInfo.is_price_min);
		contentValues.put("is_range_max", mStockInfo.is_range_max);
		contentValues.put("is_range_min", mStockInfo.is_range_min);
		contentValues.put("groupid", mStockInfo.groupid);

		// Fields left empty keep their stored values (the alert poller sends only the flag it
		// clears).
		for (String key : new java.util.ArrayList<String>(contentValues.keySet())) {
			if (StringUtils.isEmpty(contentValues.getAsString(key))) {
				contentValues.remove(key);
			}
		}
		return st.updateById("kj_stock", mStockInfo.id, contentValues);
	}

	/**
	 * 获取股票信息
	 */
	@SuppressLint("NewApi")
	public List<StockInfo> geStockListLocal(Context context) {
		SQLiteTemplateLocal st = SQLiteTemplateLocal.getInstance(manager, false);

		// Every column, including _id, is read as a string; that _id is the id saveStockLocal and
		// delById expect back.
		List<StockInfo> list = st.queryForList(new SQLiteTemplateLocal.RowMapper<StockInfo>() {
			@Override
			public StockInfo mapRow(Cursor cursor, int index) {
				StockInfo mStockInfo = new StockInfo();
				mStockInfo.id = cursor.getString(cursor.getColumnIndex("_id"));
				mStockInfo.user_id = cursor.getString(cursor.getColumnIndex("user_id"));
				mStockInfo.code = cursor.getString(cursor.getColumnIndex("code"));
				mStockInfo.price_max = cursor.getString(cursor.getColumnIndex("price_max"));
				mStockInfo.price_min = cursor.getString(cursor.getColumnIndex("price_min"));
				mStockInfo.range_max = cursor.getString(cursor.getColumnIndex("range_max"));
				mStockInfo.range_min = cursor.getString(cursor.getColumnIndex("range_min"));
				mStockInfo.cost = cursor.getString(cursor.getColumnIndex("cost"));

				mStockInfo.is_price_max = cursor.getString(cursor.getColumnIndex("is_price_max"));
				mStockInfo.is_price_min = cursor.getString(cursor.getColumnIndex("is_price_min"));
				mStockInfo.is_range_max = cursor.getString(cursor.getColumnIndex("is_range_max"));
				mStockInfo.is_range_min = cursor.getString(cursor.getColumnIndex("is_range_min"));
				mStockInfo.groupid = cursor.getString(cursor.getColumnIndex("groupid"));
				return mStockInfo;
			}
		}, "select * from kj_stock", null);

		return list;
	}

	public void delById(String stockId) {
		SQLiteTemplateLocal st = SQLiteTemplateLocal.getInstance(manager, false);
		st.deleteById("kj_stock", stockId);
	}
}
