/*
 * Describes one advertisement entry decoded from JSON; every value is held as a String, including
 * the ones whose comments mark them as int.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class AdvertisementlistInfo extends Entity implements Serializable {

	private static final long serialVersionUID = 99733950956572348L;
	public String section;// ：广告位 int
	public String img;// ：广告图片 string
	public String jump_url;// ：跳转链接、URL地址 string
	public String jump_id;// ：可以指定的id，主要用在自定义字段上 int
	public String remind_id;// ：提醒消息的id
	public String type;// ：类型 int
	public String title;// ：定义的标题

	public static AdvertisementlistInfo parse(String string) {
		AdvertisementlistInfo data = new AdvertisementlistInfo();
		try {
			Gson gson = new Gson();
			// Gson reads a JSON number into a String field as its text, so a section of 3 arrives
			// as "3".
			data = gson.fromJson(string, AdvertisementlistInfo.class);
		} catch (Exception e) {
			
		}
		return data;
	}
}
