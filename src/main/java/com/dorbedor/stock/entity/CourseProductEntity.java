/*
 * Decodes a JSON reply carrying status, msg and a list of CourseProductInfo records under data.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class CourseProductEntity implements Serializable {

	private static final long serialVersionUID = 205768141619931174L;
	public int status;// 信息返回状态
	public String msg;// msg 是 String 返回错误信息
	public List<CourseProductInfo> data;// 返回数据信息

	public static CourseProductEntity parse(String res) throws IOException {
		CourseProductEntity data = new CourseProductEntity();
		try {
			Gson gson = new Gson();
			// Unknown keys are skipped and absent ones leave their fields null, so data is null
			// when the reply has no data key.
			data = gson.fromJson(res, CourseProductEntity.class);
		} catch (Exception e) {

		}
		return data;
	}
}
