/*
 * Holds a status, a message and a list of StockInfo records decoded by Gson; each element is built
 * by Gson directly rather than through StockInfo.parse, so that method's null-on-error rule does
 * not apply here.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class StockEntity implements Serializable {
	private static final long serialVersionUID = -3468245536629865012L;

	public int status;
	public String msg;
	public List<StockInfo> data;

	public static StockEntity parse(String res) throws IOException {
		StockEntity data = new StockEntity();
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, StockEntity.class);
		} catch (Exception e) {

		}
		return data;
	}

}
