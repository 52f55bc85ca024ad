/*
 * Holds one attribute of a goods item, with its name, its value and the ids linking it to the
 * item, decoded from a JSON object.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class AttrInfo extends Entity implements Serializable {

	private static final long serialVersionUID = -3462505089404370802L;
	public String attr_name;// 课程属性名 String
	public String attr_values;// 课程属性值
	public String attr_id;// 课程属性id
	public String goods_id;// 属性关联的商品ID
	public String goods_attr_id;// 该属性值的关联ID

	public static AttrInfo parse(String string) {
		AttrInfo data = new AttrInfo();
		try {
			Gson gson = new Gson();
			// On a parse failure the blank AttrInfo created above is returned unchanged.
			data = gson.fromJson(string, AttrInfo.class);
		} catch (Exception e) {
		}

		return data;
	}
}
