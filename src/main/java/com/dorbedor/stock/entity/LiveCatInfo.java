/*
 * Holds one category with id, parentid, path and description, decoded by Gson.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class LiveCatInfo extends Entity implements Serializable{
	
	private static final long serialVersionUID = 6141667219722040962L;
	public String id;
	public String catname;
	public String parentid;
	public String path;
	public String catdescription;
	
	/**
	 * A failed parse returns the starting instance with every field null.
	 */
	public static LiveCatInfo parse(String string) {
		LiveCatInfo data = new LiveCatInfo();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(string, LiveCatInfo.class);
			
		} catch (Exception e) {}
		
		return data;
	}
	
}
