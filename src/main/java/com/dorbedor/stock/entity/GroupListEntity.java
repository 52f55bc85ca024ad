/*
 * Wraps one response whose data list holds GroupListInfo groups, each with its own member list.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class GroupListEntity implements Serializable{
	
	private static final long serialVersionUID = 3170140799691343127L;
	
	public int status;
	public String msg;
	public List<GroupListInfo> data;
	
	
	/**
	 * Any Gson exception is discarded, which leaves the starting instance with status 0 and data
	 * null.
	 */
	public static GroupListEntity parse ( String res ) throws IOException {
		GroupListEntity data = new GroupListEntity();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, GroupListEntity.class);
			
		} catch (Exception e) {}
		
		return data;
	}
}
