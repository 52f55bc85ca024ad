/*
 * Wraps one response that holds the HomePageInfo entries under data.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * 首页轮播图
 */
public class HomePageEntity implements Serializable{
	
	private static final long serialVersionUID = 869237248462542869L;
	
	public int status;
	public String msg;
	public List<HomePageInfo> data;
	
	
	/**
	 * A non-array data value or other malformed JSON is caught, and the starting instance with
	 * status 0 is returned.
	 */
	public static HomePageEntity parse ( String res ) throws IOException {
		HomePageEntity data = new HomePageEntity();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, HomePageEntity.class);
			
		} catch (Exception e) {}
		
		return data;
	}
}
