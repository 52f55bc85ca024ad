/*
 * Describes one region as an id, a name, an upid and a level, all strings.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class RegionInfo extends Entity implements Serializable {

	private static final long serialVersionUID = -6748964578667816206L;

	public String id;

	public String name;

	public String upid;

	public String level;

	/**
	 * Returns an all-null object when Gson throws, so callers cannot tell bad input from an empty
	 * record.
	 */
	public static RegionInfo parse(String jsonStr) {
		RegionInfo data = new RegionInfo();
		try {
			Gson gson = new Gson();
			data = gson.fromJson(jsonStr, RegionInfo.class);
		} catch (Exception e) {

		}
		return data;
	}

}
