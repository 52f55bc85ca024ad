/*
 * Holds a message payload with a numeric type plus file and text fields.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

public class JsonMessage {
	public int messageType;
	public String file;
	public String text;
	/**
	 * Has no try block, so malformed JSON throws JsonSyntaxException to the caller.
	 */
	public static JsonMessage parse ( String res ) {
		JsonMessage data = new JsonMessage();
		Gson gson = new Gson();
		data = gson.fromJson(res, JsonMessage.class);
		return data;
	}
}
