/*
 * Wraps one response whose data list holds UserInfo records.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * 附近
 */
public class NearsEntity implements Serializable{
	private static final long serialVersionUID = -1428202457056693194L;
	public int status;
	public String msg;
	public List<UserInfo> data;
	
	
	/**
	 * Errors in the JSON are swallowed, and the starting instance with status 0 is returned.
	 */
	public static NearsEntity parse ( String res ) throws IOException {
		NearsEntity data = new NearsEntity();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, NearsEntity.class);
			
		} catch (Exception e) {}
		
		return data;
	}
}
