/*
 * Holds one bank card record decoded from JSON: owner ids, holder name and phone, card number,
 * bank name and address, all as Strings.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class BankCardInfo extends Entity implements Serializable {

	private static final long serialVersionUID = 8661546208911148462L;

	public String user_id;
	public String id;
	public String type;
	public String realname;
	public String mobile;
	public String card;
	public String bankname;
	public String address;

	public static BankCardInfo parse(String string) {
		BankCardInfo data = new BankCardInfo();
		try {
			Gson gson = new Gson();
			// If string is null, Gson returns null, and that null replaces the default object.
			data = gson.fromJson(string, BankCardInfo.class);
		} catch (Exception e) {
		}
		return data;
	}
}
