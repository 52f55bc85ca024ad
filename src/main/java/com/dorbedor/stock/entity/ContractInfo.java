/*
 * Holds one contact decoded from JSON: phone number, name and the type of that contact's phone,
 * all as Strings.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class ContractInfo extends Entity implements Serializable {

	private static final long serialVersionUID = -340829364743547759L;
	public String phonenum;// ：手机号码 String
	public String name;// ：姓名 String
	public String type;// ：联系人手机类型

	public static ContractInfo parse(String string) {
		ContractInfo data = new ContractInfo();
		try {
			Gson gson = new Gson();
			// A failure leaves all three fields null in the returned default object.
			data = gson.fromJson(string, ContractInfo.class);
		} catch (Exception e) {
		}
		return data;
	}
}
