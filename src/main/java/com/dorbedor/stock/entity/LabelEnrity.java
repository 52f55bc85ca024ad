/*
 * Wraps one response that holds a list of LabelInfo entries.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

/**
 * 评论部分
 *
 */
public class LabelEnrity extends Entity{
	
	private static final long serialVersionUID = 5298416677756514948L;
	public int status;
	public String msg;
	public List<LabelInfo> data;
	
	/**
	 * Every exception from Gson is caught inside, so the declared IOException never comes from
	 * this body; the starting instance is returned instead.
	 */
	public static LabelEnrity parse(String res)throws IOException{
		LabelEnrity enrity = new LabelEnrity();
		
		try {
			Gson gson = new Gson();
			enrity = gson.fromJson(res, LabelEnrity.class);
		} catch (Exception e) {}
		return enrity;
		
	}

}
