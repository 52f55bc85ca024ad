/*
 * Describes one user entry attached to a deal item, with every value kept as the string the JSON
 * supplies.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class ProjectUserInfo implements Serializable{

	private static final long serialVersionUID = 4349568470615581452L;

	public String id;
	public String deal_id;
	public String deal_item_id;
	public String user_id;
	public String user_name;
	public String price;
	public String ex_real_name;
	public String description;
	public String face;
	public String create_time;

	
	/**
	 * Falls back to a new object with every field null when Gson throws on malformed input.
	 */
	public static ProjectUserInfo parse(String jsonStr) {
		ProjectUserInfo data = new ProjectUserInfo();
		try {
			Gson gson = new Gson();
			data = gson.fromJson(jsonStr, ProjectUserInfo.class);
		} catch (Exception e) {

		}
		return data;
	}

}
