/*
 * Holds one log record decoded by Gson, with fee, status, time and payment fields. All of them are
 * Strings, so amounts such as logfee and rmb must be parsed before any arithmetic.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class KblogsInfo extends Entity implements Serializable{
	private static final long serialVersionUID = -2694541418845377127L;
	
	public String logid;
	public String user_id;
	public String logfee;
	public String logstatus;
	public String logtime;
	public String buyer_email;
	public String type;
	public String name;
	public String price;
	public String realname;
	public String KB;
	public String rmb;
	
	public String notify_time;
	public String bank_id;
	public String ordfee;
	public String notify_id;
	public String ordbuynum;
	public String trade_no;
	public String id;
	
	public String adver_url;
	public String img;

	/**
	 * A parse failure returns the instance created first rather than throwing.
	 */
	public static KblogsInfo parse(String string) {
		KblogsInfo data = new KblogsInfo();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(string, KblogsInfo.class);
			
		} catch (Exception e) {}
		
		return data;
	}
	
}
