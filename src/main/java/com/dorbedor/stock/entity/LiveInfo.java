/*
 * Holds one live group record decoded by Gson, with start and end times, counts and status all
 * kept as text.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class LiveInfo extends Entity implements Serializable {

	private static final long serialVersionUID = -439970943003484752L;
	
	public String domainid;
	public String catid;
	public String password;
	public String hostpass;
	public String groupstatus;
	public String grouptitle;
	public String grouptype;
	public String groupmode;
	public String usercreate;
	public String userlecture;
	public String grouptimestart;
	public String grouptimeend;
	public String avmode;
	public String date_start;
	public String date_end;
	public String grouptimeendH;
	public String grouptimeendL;
	public String livetime;
	public String kb;
	public String videocount;
	public String audiocount;
	public String status;
	public String trytime;
	public String groupnumber;
	public String memberid;
	public String membertype;
	public String groupname;
	public String groupid;
	public String kbmode;
	
	/**
	 * Returns groupid as decoded, which is null when the key was absent.
	 */
	public String getGroupid() {
		return groupid;
	}

	/**
	 * Gson fills fields by exact name, so grouptimeendH and grouptimeendL need JSON keys with the
	 * same capitalization. A failed parse returns the starting instance.
	 */
	public static LiveInfo parse(String string) {
		LiveInfo data = new LiveInfo();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(string, LiveInfo.class);
			
		} catch (Exception e) {}
		
		return data;
	}
	
}
