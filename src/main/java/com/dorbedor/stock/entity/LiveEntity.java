/*
 * Wraps one response that holds a list of LiveInfo entries.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class LiveEntity extends Entity implements Serializable{
	private static final long serialVersionUID = 2143127154570360473L;
	
	public int status;
	public String msg;
	public List<LiveInfo> data;
	
	
	
	/**
	 * Gson errors are discarded, which gives the starting instance with status 0.
	 */
	public static LiveEntity parse ( String res ) throws IOException {
		LiveEntity data = new LiveEntity();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, LiveEntity.class);
			
		} catch (Exception e) {}
		
		return data;
	}
}
