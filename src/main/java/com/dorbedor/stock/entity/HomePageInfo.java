/*
 * Holds one home page entry decoded by Gson. Flags such as is_show and is_search arrive as
 * Strings, so compare them as text.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class HomePageInfo extends Entity implements Serializable{
	private static final long serialVersionUID = 1403860210905978726L;
	
	public String type;
	public String img;
	public String is_show;
	public String position;
	public String sign;
	public String remind;
	public String is_search;
	public String home_id;
	public String moudular;
	
	/**
	 * Returns the starting instance with all fields null if parsing throws.
	 */
	public static HomePageInfo parse(String string) {
		HomePageInfo data = new HomePageInfo();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(string, HomePageInfo.class);
			
		} catch (Exception e) {}
		
		return data;
	}
	
}
