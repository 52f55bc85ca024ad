/*
 * Holds a status, a message and the list of reminder records from a JSON response; parse decodes
 * it with Gson and swallows any failure, returning a default object whose data list is null.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class RemindListEntity implements Serializable {

	private static final long serialVersionUID = -587667024352781667L;

	public int status;
	public String msg;

	public List<RemindListinfo> data;

	public static RemindListEntity parse(String res) throws IOException {
		RemindListEntity data = new RemindListEntity();

		try {

			Gson gson = new Gson();

			data = gson.fromJson(res, RemindListEntity.class);

		} catch (Exception e) {

		}

		return data;
	}

}
