/*
 * Decodes a JSON reply carrying status, msg and a list of CourseTaocanBaseInfo package entries
 * under data.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class CourseTaocanBaseEntity implements Serializable {

	private static final long serialVersionUID = 4027848094434279292L;
	public int status;// 信息返回状态
	public String msg;// msg 是 String 返回错误信息
	public List<CourseTaocanBaseInfo> data;// 返回数据信息

	public static CourseTaocanBaseEntity parse(String res) throws IOException {
		CourseTaocanBaseEntity data = new CourseTaocanBaseEntity();
		try {
			Gson gson = new Gson();
			// The same CourseTaocanBaseInfo type also appears nested in CourseInfo.taocan, so both
			// replies share one field mapping.
			data = gson.fromJson(res, CourseTaocanBaseEntity.class);
		} catch (Exception e) {

		}
		return data;
	}
}
