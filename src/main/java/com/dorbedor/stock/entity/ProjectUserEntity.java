/*
 * Wraps a response with a status code, a message and a list of project user records, all read by
 * Gson in parse; when Gson throws, parse returns a default object with status 0 and null msg and
 * data.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class ProjectUserEntity implements Serializable{
	
	private static final long serialVersionUID = -6347042801961609439L;

	public int status;
	public String msg;
	public List<ProjectUserInfo> data;

	public static ProjectUserEntity parse(String res) throws IOException {
		ProjectUserEntity data = new ProjectUserEntity();
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, ProjectUserEntity.class);
		} catch (Exception e) {

		}
		return data;
	}

}
