/*
 * Decodes a JSON reply carrying status, msg and a list of FriendInfo records under data.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class FriendEntity extends Entity implements Serializable {

	private static final long serialVersionUID = 1857781902893062686L;
	public int status;// 信息返回状态
	public String msg;// msg 是 String 返回错误信息
	public List<FriendInfo> data;// 返回数据信息

	public static FriendEntity parse(String res) throws IOException {
		FriendEntity data = new FriendEntity();
		try {
			Gson gson = new Gson();
			// On failure the freshly constructed instance is returned, so status reads 0 and data
			// is null.
			data = gson.fromJson(res, FriendEntity.class);
		} catch (Exception e) {

		}
		return data;
	}
}
