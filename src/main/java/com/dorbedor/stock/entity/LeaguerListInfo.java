/*
 * Holds one entry with price, discount, limit and period fields, all decoded by Gson as text.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;

/**
 * 服务层级
 */
public class LeaguerListInfo extends Entity implements Serializable {

	private static final long serialVersionUID = -6662626326340959856L;
	
	public String id;
	public String type;
	public String img;
	public String body;
	public String tname;
	public String discount;
	public String mode;
	public String price;
	public String limit;
	public String per_value;
	public String totalhour;
	public String period_time;
	
	/**
	 * Declares IOException, yet every exception is caught inside and the starting instance is
	 * returned.
	 */
	public static LeaguerListInfo parse(String res) throws IOException {
		LeaguerListInfo liInfo = new LeaguerListInfo();
		
		try {
			Gson gson =new Gson();
			liInfo=gson.fromJson(res, LeaguerListInfo.class);
		} catch (Exception e) {}
		
		return liInfo;
	}
}
