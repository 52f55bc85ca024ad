/*
 * Parses a user-list response with Gson into its public status, msg and data fields.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

/**
 * Users found by nickname, or the user's own friends: {"status":..,"msg":..,"data":[user,..]}.
 */
public class StrangerEntity extends Entity {

	private static final long serialVersionUID = 3318464210935587231L;
	public int status;
	public String msg;
	public List<UserInfo> data;

	public static StrangerEntity parse(String res) throws IOException {
		StrangerEntity data = new StrangerEntity();
		// Any parse error is swallowed, so the empty instance made above, with null data and
		// status 0, is returned.
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, StrangerEntity.class);
		} catch (Exception e) {
		}
		return data;
	}
}
