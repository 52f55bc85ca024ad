/*
 * Decodes a JSON reply carrying status, msg and a list of CourseTimeInfo schedule entries under
 * data.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class CourseTimeEntity implements Serializable {

	private static final long serialVersionUID = 6329715623108457782L;
	public int status;// 信息返回状态
	public String msg;// msg 是 String 返回错误信息
	public List<CourseTimeInfo> data;// 返回数据信息

	public static CourseTimeEntity parse(String res) throws IOException {
		CourseTimeEntity data = new CourseTimeEntity();
		try {
			Gson gson = new Gson();
			// Parse errors are absorbed here, and callers then see a status of 0 and a null data
			// list.
			data = gson.fromJson(res, CourseTimeEntity.class);
		} catch (Exception e) {

		}
		return data;
	}
}
