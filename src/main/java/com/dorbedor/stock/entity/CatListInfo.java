/*
 * Holds one category entry decoded from JSON, including its parent_id link and a show_in_nav
 * value, all kept as Strings.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class CatListInfo extends Entity implements Serializable {

	private static final long serialVersionUID = -7047234848018341594L;
	public String id;
	public String img;
	public String cat_name;
	public String path;
	public String show_in_nav;
	public String cat_desc;
	public String parent_id;
	public String name;

	public static CatListInfo parse(String string) {
		CatListInfo data = new CatListInfo();
		try {
			Gson gson = new Gson();
			// Gson ignores keys in the JSON that have no matching field, so they cause no error.
			data = gson.fromJson(string, CatListInfo.class);
		} catch (Exception e) {
		}
		return data;
	}
}
