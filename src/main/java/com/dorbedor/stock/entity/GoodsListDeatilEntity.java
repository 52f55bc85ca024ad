/*
 * Wraps one response whose newid key carries a single GoodsListInfo, together with a status code
 * and a message.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;

public class GoodsListDeatilEntity implements Serializable{
	public int status;
	public String msg;
	public GoodsListInfo newid;
	
	/**
	 * On a parse error the caller gets the starting instance, with status 0 and newid null.
	 */
	public static GoodsListDeatilEntity parse ( String res ) throws IOException {
		GoodsListDeatilEntity data = new GoodsListDeatilEntity();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, GoodsListDeatilEntity.class);
			
		} catch (Exception e) {}
		
		return data;
	}
}
