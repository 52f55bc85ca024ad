/*
 * Wraps one response that holds a single OrderListInfo under data.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;

public class OrderDteailEntity implements Serializable{

	private static final long serialVersionUID = -1840291964770525953L;
	public int status;
	public String msg;
	public OrderListInfo data;
	
	
	/**
	 * A JSON array in data fails to parse; the error is swallowed and the starting instance comes
	 * back.
	 */
	public static OrderDteailEntity parse ( String res ) throws IOException {
		OrderDteailEntity data = new OrderDteailEntity();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, OrderDteailEntity.class);
			
		} catch (Exception e) {}
		
		return data;
	}
}
