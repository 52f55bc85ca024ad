/*
 * Wraps one response that holds a list of GroupTypeInfo entries under data.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * 群组类型
 */
public class GroupTypeEntity implements Serializable{
	
	private static final long serialVersionUID = 2366401078185055573L;
	
	public int status;
	public String msg;
	public List<GroupTypeInfo> data;
	
	
	/**
	 * If status or msg is missing, status is 0 and msg is null. Malformed JSON also returns the
	 * starting instance.
	 */
	public static GroupTypeEntity parse ( String res ) throws IOException {
		GroupTypeEntity data = new GroupTypeEntity();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, GroupTypeEntity.class);
			
		} catch (Exception e) {}
		
		return data;
	}
}
