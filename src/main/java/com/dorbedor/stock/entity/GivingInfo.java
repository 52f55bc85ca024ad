/*
 * Holds one item decoded from JSON: image, KB, name, category id, product id and type, all as
 * Strings.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class GivingInfo extends Entity implements Serializable {

	private static final long serialVersionUID = 7469834551441470825L;
	public String img;
	public String KB;
	public String name;
	public String catid;
	public String product_id;
	public String type;

	public static GivingInfo parse(String string) {
		GivingInfo data = new GivingInfo();
		try {
			Gson gson = new Gson();
			// On an error every field stays null.
			data = gson.fromJson(string, GivingInfo.class);
		} catch (Exception e) {
		}
		return data;
	}
}
