/*
 * Holds one label with its count, label_num, kept as text.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class LabelInfo extends Entity implements Serializable{

	private static final long serialVersionUID = 7119438641884059066L;
	public String label;
	public String label_num;
	
	/**
	 * Returns the starting instance when Gson throws.
	 */
	public static LabelInfo parse(String string) {
		LabelInfo data = new LabelInfo();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(string, LabelInfo.class);
			
		} catch (Exception e) {}
		
		return data;
	}
}
