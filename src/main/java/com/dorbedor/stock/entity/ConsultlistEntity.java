/*
 * Decodes a JSON reply carrying status, msg and a list of ConsultlistInfo posts under data.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

public class ConsultlistEntity extends Entity {

	private static final long serialVersionUID = -8515840383421321061L;
	public int status;// 信息返回状态
	public String msg;// msg 是 String 返回错误信息
	public List<ConsultlistInfo> data;// 返回数据信息

	public static ConsultlistEntity parse(String res) throws IOException {
		ConsultlistEntity data = new ConsultlistEntity();
		try {
			Gson gson = new Gson();
			// Gson builds the list as an ArrayList of ConsultlistInfo, using the generic type
			// declared on the field.
			data = gson.fromJson(res, ConsultlistEntity.class);
		} catch (Exception e) {

		}
		return data;
	}
}
