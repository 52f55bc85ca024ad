/*
 * Decodes a JSON reply whose data key carries a list of BankCardInfo records, along with the
 * status and msg fields.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class BankCardEntity implements Serializable {

	private static final long serialVersionUID = -3198295661450531764L;
	/**
	 * Stays 0 when the JSON has no status key, since Gson leaves unmatched fields at their initial
	 * values.
	 */
	public int status;// 信息返回状态
	public String msg;// msg 是 String 返回错误信息
	public List<BankCardInfo> data;// 返回数据信息

	public static BankCardEntity parse(String res) throws IOException {
		BankCardEntity data = new BankCardEntity();
		try {
			Gson gson = new Gson();
			data = gson.fromJson(res, BankCardEntity.class);
		} catch (Exception e) {

		}
		return data;
	}
}
