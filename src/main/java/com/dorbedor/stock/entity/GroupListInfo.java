/*
 * Holds a group summary decoded by Gson, with its members nested as GroupInfo records under the
 * member key.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 查询群资料
 */
public class GroupListInfo extends Entity implements Serializable{
	private static final long serialVersionUID = -6496532988720092602L;
	
	public String groupid;
	public String groupmemberid;
	public String groupname;
	public String groupbulletin;
	public String groupcreator;
	public String grouptime;
	public String grouptheme;
	public String grouptype;
	public String domainid;
	public String groupmode;
	public String group_info;
	public String membercount;
	public String groupmembertype;
	public String status;
	/**
	 * Is null rather than empty when the JSON has no member key, so check it before iterating.
	 */
	public List<GroupInfo> member;
	
	public String img;
	public String typename;
	
	/**
	 * Swallows Gson errors and returns the instance created first, with every field null.
	 */
	public static GroupListInfo parse(String string) {
		GroupListInfo data = new GroupListInfo();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(string, GroupListInfo.class);
			
		} catch (Exception e) {}
		
		return data;
	}
	
}
