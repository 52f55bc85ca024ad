/*
 * Decodes a generic JSON reply: status, msg, a newid string and a single OrderListInfo object
 * under data.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;

public class CommonEntity extends Entity {
	public int status;// 信息返回状态
	public String msg;// msg 是 String 返回错误信息
	/**
	 * Filled only when the reply has a newid key; otherwise it stays null.
	 */
	public String newid;
	public OrderListInfo data;// 返回数据信息

	public static CommonEntity parse(String res) throws IOException {
		CommonEntity data = new CommonEntity();
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, CommonEntity.class);
		} catch (Exception e) {

		}
		return data;
	}
}
