/*
 * Decodes a JSON reply carrying status, msg and a list of CourseInfo records under data.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class CourseEntity implements Serializable {

	private static final long serialVersionUID = -8780844023342356203L;
	public int status;// 信息返回状态
	public String msg;// msg 是 String 返回错误信息
	public List<CourseInfo> data;// 返回数据信息

	public static CourseEntity parse(String res) throws IOException {
		CourseEntity data = new CourseEntity();
		try {
			Gson gson = new Gson();
			// Each element of data goes through the CourseInfo field mapping, so its nested taocan
			// list is decoded as well.
			data = gson.fromJson(res, CourseEntity.class);
		} catch (Exception e) {

		}
		return data;
	}
}
