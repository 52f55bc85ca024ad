/*
 * Describes one stock entry: code, name, price and range thresholds with their flags, and current
 * price figures, all strings except is_red. Fields that start as "" or "0" keep that value when
 * the JSON lacks the key.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class StockInfo extends Entity implements Serializable {

	private static final long serialVersionUID = 5085525951280592384L;
	public String id;
	public String user_id;
	public String price_max = "";
	public String price_min = "";
	public String range_max = "";
	public String range_min = "";
	public String is_price_max = "0";// 价格区间
	public String is_price_min = "0";
	public String is_range_max = "0";// 振幅提醒
	public String is_range_min = "0";
	public String groupid = "";
	public String code;
	public String name = "";
	public String pinyin = "";

	// extra info
	public String price_now = "";
	public String price_range = "";
	public String per_range = "";
	public boolean is_red = true;
	public String cost;
	public String usercreate="";
	public String realname="";


	/**
	 * Unlike the sibling parse methods, a Gson exception makes this return null rather than a
	 * default object, so callers must check for null.
	 */
	public static StockInfo parse(String jsonStr) {
		StockInfo data = new StockInfo();
		try {
			Gson gson = new Gson();
			data = gson.fromJson(jsonStr, StockInfo.class);
		} catch (Exception e) {
			data = null;
		}
		return data;
	}

}
