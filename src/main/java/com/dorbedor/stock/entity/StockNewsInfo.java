/*
 * Describes one news or forum post item with its publish time, bar code and name, post id, type,
 * click count, title, link and author nickname.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class StockNewsInfo extends Entity implements Serializable {

	private static final long serialVersionUID = 1635845605205284207L;

	public String publish_time = "";
	public String stockbar_code;
	public String main_post_id;
	public String article_type = "";// 文章类型
	public String clcik_count = "";
	public String stockbar_name;
	public String title = "";
	public String pdf_url = "";// 资讯链接地址
	public String user_nickname = "";

	/**
	 * Returns the default object on a Gson exception, so its initialized fields hold empty
	 * strings.
	 */
	public static StockNewsInfo parse(String jsonStr) {
		StockNewsInfo data = new StockNewsInfo();
		try {
			Gson gson = new Gson();
			data = gson.fromJson(jsonStr, StockNewsInfo.class);
		} catch (Exception e) {

		}
		return data;
	}

}
