/*
 * Reads the bare status and message of a response with Gson, returning a default object with
 * status 0 and a null msg if parsing throws.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;

public class PublicEntity extends Entity{

	private static final long serialVersionUID = -5378310686830535497L;

	public int status;
	public String msg;

	public static PublicEntity parse(String res) throws IOException {
		PublicEntity data = new PublicEntity();
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, PublicEntity.class);
		} catch (Exception e) {

		}
		return data;
	}

}
