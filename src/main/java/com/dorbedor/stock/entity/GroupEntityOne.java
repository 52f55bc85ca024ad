/*
 * Uses the same envelope as GroupEntity, but data holds a single GroupInfo object, so a JSON array
 * there fails to parse.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;

public class GroupEntityOne extends Entity implements Serializable{
	
	private static final long serialVersionUID = 5267494050298118551L;
	
	public int status;
	public String msg;
	public GroupInfo data;
	
	
	/**
	 * Such a failure is swallowed and the instance created first is returned.
	 */
	public static GroupEntityOne parse ( String res ) throws IOException {
		GroupEntityOne data = new GroupEntityOne();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, GroupEntityOne.class);
			
		} catch (Exception e) {}
		
		return data;
	}
}
