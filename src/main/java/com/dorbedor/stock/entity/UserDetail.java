/*
 * Parses a single-user response with Gson into its public status, msg and data fields.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

/**
 * One user's details: {"status":..,"msg":..,"data":{user}}.
 */
public class UserDetail extends Entity {

	private static final long serialVersionUID = -6010853265473416310L;
	public int status;
	public String msg;
	public UserInfo data;

	public static UserDetail parse(String res) {
		UserDetail data = new UserDetail();
		// On a parse error the fresh empty instance is returned, with null data and status 0.
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, UserDetail.class);
		} catch (Exception e) {
		}
		return data;
	}
}
