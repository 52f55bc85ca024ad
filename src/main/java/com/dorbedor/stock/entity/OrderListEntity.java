/*
 * Wraps one response that holds a list of OrderListInfo under data.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class OrderListEntity implements Serializable{

	private static final long serialVersionUID = 3274411436148344464L;
	
	public int status;
	public String msg;
	public List<OrderListInfo> data;
	
	
	/**
	 * On failure, this parser prints the stack trace and then returns the starting instance with
	 * status 0 and data null.
	 */
	public static OrderListEntity parse ( String res ) throws IOException {
		OrderListEntity data = new OrderListEntity();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, OrderListEntity.class);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}
}
