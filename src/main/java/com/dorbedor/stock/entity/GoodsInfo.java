/*
 * A name/value pair decoded by Gson, used for the nested income and point objects of
 * GoodsListInfo.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class GoodsInfo extends Entity implements Serializable{
	private static final long serialVersionUID = -4098200063216666214L;
	public String attr_name;
	public String attr_value;

	/**
	 * Malformed JSON returns the instance created first, with both fields null, rather than
	 * throwing.
	 */
	public static GoodsInfo parse(String string) {
		GoodsInfo data = new GoodsInfo();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(string, GoodsInfo.class);
			
		} catch (Exception e) {}
		
		return data;
	}
	
}
