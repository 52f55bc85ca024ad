/*
 * Wraps one response that holds a list of KblogsInfo records under data.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * 历史账单
 */
public class KblogsEntity implements Serializable{
	
	private static final long serialVersionUID = 7185289665173225047L;
	
	public int status;
	public String msg;
	public List<KblogsInfo> data;
	
	
	/**
	 * Errors from Gson are discarded, and the caller then sees status 0 and a null data list.
	 */
	public static KblogsEntity parse ( String res ) throws IOException {
		KblogsEntity data = new KblogsEntity();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, KblogsEntity.class);
			
		} catch (Exception e) {}
		
		return data;
	}
}
