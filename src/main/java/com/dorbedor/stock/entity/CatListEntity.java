/*
 * Decodes a JSON reply carrying a status, a msg and a data list of CatListInfo category entries.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class CatListEntity implements Serializable {

	private static final long serialVersionUID = 6015737904419830356L;
	public int status;// 信息返回状态
	public String msg;// msg 是 String 返回错误信息
	public List<CatListInfo> data;// 返回数据信息

	public static CatListEntity parse(String res) throws IOException {
		CatListEntity data = new CatListEntity();
		try {
			Gson gson = new Gson();
			// The local variable named data holds the whole reply, while the data field inside it
			// holds the list.
			data = gson.fromJson(res, CatListEntity.class);
		} catch (Exception e) {

		}
		return data;
	}
}
