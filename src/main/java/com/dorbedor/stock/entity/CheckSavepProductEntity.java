/*
 * Decodes a JSON reply whose data key is a single OrderListInfo object rather than a list,
 * alongside status and msg.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;

public class CheckSavepProductEntity implements Serializable {

	private static final long serialVersionUID = 8464782185184271344L;
	public int status;// 信息返回状态
	public String msg;// msg 是 String 返回错误信息
	public OrderListInfo data;// 返回数据信息

	public static CheckSavepProductEntity parse(String res) throws IOException {
		CheckSavepProductEntity data = new CheckSavepProductEntity();
		try {
			Gson gson = new Gson();
			// A JSON array under data would make Gson throw, and the catch then returns the empty
			// instance.
			data = gson.fromJson(res, CheckSavepProductEntity.class);
		} catch (Exception e) {

		}
		return data;
	}
}
