/*
 * Decodes a JSON reply into a status code, a message and a list of AdvertisementlistInfo entries,
 * matching JSON keys to field names of the same spelling.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

public class AdvertisementlistEntity extends Entity {

	private static final long serialVersionUID = -8726300272665798252L;

	public int status;// 信息返回状态
	public String msg;// msg 是 String 返回错误信息
	public List<AdvertisementlistInfo> data;// 返回数据信息

	public static AdvertisementlistEntity parse(String res) throws IOException {
		AdvertisementlistEntity data = new AdvertisementlistEntity();
		try {
			Gson gson = new Gson();
			// Any exception from Gson is swallowed, so the caller gets the empty instance built
			// above instead of an error.
			data = gson.fromJson(res, AdvertisementlistEntity.class);
		} catch (Exception e) {

		}

		return data;
	}
}
