/*
 * Decodes a JSON reply carrying status, msg and a list of CommentsInfo records under data.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class CommentsEntity implements Serializable {

	private static final long serialVersionUID = -3524989698414497474L;
	public int status;// 信息返回状态
	public String msg;// msg 是 String 返回错误信息
	public List<CommentsInfo> data;// 返回数据信息

	public static CommentsEntity parse(String res) throws IOException {
		CommentsEntity data = new CommentsEntity();
		try {
			Gson gson = new Gson();
			// On a parse failure the exception is discarded and the empty instance from the line
			// above is returned, with data left null.
			data = gson.fromJson(res, CommentsEntity.class);
		} catch (Exception e) {

		}
		return data;
	}
}
