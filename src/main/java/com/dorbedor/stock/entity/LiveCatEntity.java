/*
 * Wraps one response that holds a list of LiveCatInfo categories.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class LiveCatEntity extends Entity implements Serializable{

		private static final long serialVersionUID = -8387051094610657005L;
		public int status;
		public String msg;
		public List<LiveCatInfo> data;
	
	
	/**
	 * Returns the starting instance, with status 0 and data null, when Gson throws on the input.
	 */
	public static LiveCatEntity parse ( String res ) throws IOException {
		LiveCatEntity data = new LiveCatEntity();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, LiveCatEntity.class);
			
		} catch (Exception e) {}
		
		return data;
	}
}
