/*
 * Wraps one response that holds a list of LeaguerListInfo entries.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

/**
 * 服务层级
 */
public class LeaguerListEntity extends Entity{

	private static final long serialVersionUID = -5854459698790167986L;
	
	public int status;
	public String msg;
	public List<LeaguerListInfo> data;
	
	/**
	 * Malformed or mismatched JSON is swallowed, and the result then has status 0 and data null.
	 */
	public static LeaguerListEntity parse(String res)throws IOException{
		LeaguerListEntity liEntity = new LeaguerListEntity();
		
		try {
			Gson gson= new Gson();
			liEntity = gson.fromJson(res, LeaguerListEntity.class);
		} catch (Exception e) { }
		
		return liEntity;
		
	}
}
