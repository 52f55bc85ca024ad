/*
 * Carries one reminder with its id, add time, type, content id and user id, all as strings.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class RemindListinfo extends Entity implements Serializable {

	private static final long serialVersionUID = -5147759392325408407L;

	public String remind_id;

	public String addtime;

	public String type;

	public String content_id;

	public String user_id;

	/**
	 * When Gson throws, the result is the default object with all fields null.
	 */
	public static RemindListinfo parse(String jsonStr) {
		RemindListinfo data = new RemindListinfo();

		try {
			Gson gson = new Gson();
			data = gson.fromJson(jsonStr, RemindListinfo.class);
		} catch (Exception e) {

		}
		return data;
	}

}
