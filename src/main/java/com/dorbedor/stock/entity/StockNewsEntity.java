/*
 * Holds a news response whose me, count, rc and re keys are read by Gson, with re becoming a list
 * of StockNewsInfo; any parse exception is swallowed and a default object with count 0 is
 * returned.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class StockNewsEntity implements Serializable {

	private static final long serialVersionUID = -5225304224735563963L;

	public String me;
	public int count;
	public String rc;
	public List<StockNewsInfo> re;

	public static StockNewsEntity parse(String res) throws IOException {
		StockNewsEntity data = new StockNewsEntity();
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, StockNewsEntity.class);
		} catch (Exception e) {

		}
		return data;
	}

}
