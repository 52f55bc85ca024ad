/*
 * Wraps one response that holds a list of goods under data and a single goods record under newid.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class GoodsListEntity implements Serializable {
	private static final long serialVersionUID = -514262156523922732L;
	public int status;
	public String msg;
	public List<GoodsListInfo> data;
	public GoodsListInfo newid;
	
	
	/**
	 * A shape mismatch, such as data being an object instead of an array, is caught here and
	 * yields the starting instance with status 0.
	 */
	public static GoodsListEntity parse ( String res ) throws IOException {
		GoodsListEntity data = new GoodsListEntity();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, GoodsListEntity.class);
			
		} catch (Exception e) {}
		
		return data;
	}
}
