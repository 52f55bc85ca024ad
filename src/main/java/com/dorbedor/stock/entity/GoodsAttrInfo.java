/*
 * Holds one goods attribute entry that Gson decodes from JSON, matching keys to these field names
 * exactly.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;

public class GoodsAttrInfo extends com.dorbedor.stock.entity.Entity implements Serializable {
   private static final long serialVersionUID = -5895785526505747723L;
	public String goods_attr_id;
	public String attr_id;
	public String attr_type;
	public String attr_name;
	public String attr_input_type;
	public String attr_values;
	public String cat_id;
	public String filename;
	public String fileurl;
	
	
	/**
	 * The instance created first is returned whenever Gson throws, because the exception is
	 * swallowed. Gson returns null for a null input, and that null is passed through.
	 */
	public static GoodsAttrInfo parse ( String res ) throws IOException {
		GoodsAttrInfo data = new GoodsAttrInfo();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, GoodsAttrInfo.class);
			
		} catch (Exception e) {}
		
		return data;
	}
}
