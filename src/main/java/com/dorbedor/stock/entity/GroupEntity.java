/*
 * Wraps one response that carries a list of GroupInfo records under data, with a status code and a
 * message.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class GroupEntity extends Entity implements Serializable{
	private static final long serialVersionUID = -6259382647283638863L;
	
	public int status;
	public String msg;
	public List<GroupInfo> data;
	
	
	/**
	 * Whenever Gson throws, the starting instance comes back with status 0 and data null.
	 */
	public static GroupEntity parse ( String res ) throws IOException {
		GroupEntity data = new GroupEntity();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, GroupEntity.class);
			
		} catch (Exception e) {}
		
		return data;
	}
}
