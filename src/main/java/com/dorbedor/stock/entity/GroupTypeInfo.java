/*
 * Holds one group type entry decoded by Gson, with typeid, parentid and id kept as text.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 群组类型
 */
public class GroupTypeInfo extends Entity implements Serializable{
	
	public String typeid;
	public String typename;
	public String parentid;
	public String id;
	public String reason_name;


	/**
	 * Fixes the Java serialization identity; changing it stops earlier serialized instances from
	 * being read back.
	 */
	private static final long serialVersionUID = 5133595149558184255L;
	
	/**
	 * Returns the starting instance if Gson throws.
	 */
	public static GroupTypeInfo parse(String string) {
		GroupTypeInfo data = new GroupTypeInfo();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(string, GroupTypeInfo.class);
			
		} catch (Exception e) {}
		
		return data;
	}
	
}
