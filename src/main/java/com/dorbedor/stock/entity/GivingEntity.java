/*
 * Decodes a JSON reply carrying status, msg and a list of GivingInfo items under data.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class GivingEntity implements Serializable {

	private static final long serialVersionUID = 6777446203388340995L;
	public int status;// 信息返回状态
	public String msg;// msg 是 String 返回错误信息
	public List<GivingInfo> data;// 返回数据信息

	public static GivingEntity parse(String res) throws IOException {
		GivingEntity data = new GivingEntity();
		try {
			Gson gson = new Gson();
			// A null input string makes Gson return null, which then replaces the default object.
			data = gson.fromJson(res, GivingEntity.class);
		} catch (Exception e) {

		}
		return data;
	}
}
