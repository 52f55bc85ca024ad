/*
 * Decodes a JSON reply carrying status, msg and a list of GoodsAttrInfo entries read from a key
 * named newid.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class GoodsAttrEntity implements Serializable {

	private static final long serialVersionUID = 6600754045903914465L;
	public int status;// 信息返回状态
	public String msg;// msg 是 String 返回错误信息
	/**
	 * Gson maps this list from a JSON key named newid, so a reply that puts the list under data
	 * leaves it null.
	 */
	public List<GoodsAttrInfo> newid;// 返回数据信息

	public static GoodsAttrEntity parse(String res) throws IOException {
		GoodsAttrEntity data = new GoodsAttrEntity();
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, GoodsAttrEntity.class);
		} catch (Exception e) {

		}
		return data;
	}
}
