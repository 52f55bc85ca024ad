/*
 * Holds one goods or favourite record decoded by Gson. Every scalar is a String, so prices, counts
 * and flags arrive as text. The nested GoodsInfo objects and the GoodsAttrInfo list are built by
 * Gson directly from the same JSON, not through their own parse methods. Gson matches field names
 * to JSON keys exactly, so renaming a field drops its value.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsListInfo extends Entity implements Serializable{
	private static final long serialVersionUID = 5659578718327944412L;
	public String fav_id;
	public String fav_type;
	public String content_id;
	public String add_time;
	public String addtime;
	public String guid;
	public String goods_id;
	public String cat_id;
	public String user_id;
	public String goods_sn;
	public String goods_weight;
	public String shop_price;
	public String market_price;
	public String goods_number;
	public String click_count;
	public String goods_name;
	public String goods_desc;
	public String goods_img;
	public String price;
	public String realname;
	public String goods_details_url;
	public String telephone;
	/**
	 * Filled from a nested JSON object with attr_name and attr_value keys.
	 */
	public GoodsInfo income;
	public String insurance_attr;
	public GoodsInfo point;
	public String performance_return;
	
	public String catname;
	public String is_delete;
	public String is_examine;
	public String parent_id;
	public String is_zy;
	public String lower_cat_id;
	public String is_best;
	public String is_new;
	public String is_hot;
	public String is_promote;
	public String createtime;
	public String user_name;
	public String long_string;
	public String strings;
	public String is_real;
	public String is_on_sale;
	public String is_self_supp;
	public String user_head;
	public String promote_price;
	public String promote_start_date;
	public String promote_end_date;
	/**
	 * Starts as an empty list, so callers can iterate even when the attr_list key is absent. Gson
	 * keeps this initializer because it builds the object through the no-argument constructor.
	 */
	public List<GoodsAttrInfo> attr_list = new ArrayList<GoodsAttrInfo>();
	
	/**
	 * Any Gson exception is discarded, and the starting instance is returned with attr_list still
	 * empty.
	 */
	public static GoodsListInfo parse(String string) {
		GoodsListInfo data = new GoodsListInfo();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(string, GoodsListInfo.class);
			
		} catch (Exception e) {}
		
		return data;
	}
}
