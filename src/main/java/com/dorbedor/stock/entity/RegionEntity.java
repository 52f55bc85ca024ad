/*
 * Holds a status, a message and a list of regions decoded from JSON by Gson, each element becoming
 * a RegionInfo; a parse error yields an empty default object instead of an exception.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class RegionEntity implements Serializable{

	
	private static final long serialVersionUID = 1042049174917985976L;

	public int status;
	public String msg;
	public List<RegionInfo> data;

	public static RegionEntity parse(String res) throws IOException {
		RegionEntity data = new RegionEntity();
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, RegionEntity.class);
		} catch (Exception e) {

		}
		return data;
	}

}
