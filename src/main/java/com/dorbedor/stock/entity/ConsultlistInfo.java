package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class ConsultlistInfo extends Entity implements Serializable {

	private static final long serialVersionUID = -3912666318274348172L;
	public String zhiding;// ：置顶 int
	public String pinbi;// ：屏蔽 int
	public String content_id;// String
	public String type;// ：类型 String,视频"video"，笔记"pub",资讯"comm"
	public String title;// ：标题 String
	public String content_body;// ：内容 String
	public String user_id;// ：发表人 String
	public String posttime;// ：发表时间 String
	public String replyid;// ：最后回复人id String
	public String praisetimes;// String
	public String zftimes;// String
	public String replytimes;// String
	public String content_img;// ：图片 string
	public String source;// ：来源 string
	public String consult_url;// String
	/**
	 * publish_type stays a String, so compare it with "1" or "2", not the numbers 1 or 2.
	 */
	public String publish_type;// 1：匿名；2：非匿名
	public String filetype;// 文件类型
	/**
	 * When the key is absent retid stays null, so check it before treating an item as forwarded.
	 */
	public String retid;// 原发布内容ID，针对转发用

	public static ConsultlistInfo parse(String string) {
		ConsultlistInfo data = new ConsultlistInfo();
		try {
			Gson gson = new Gson();
			data = gson.fromJson(string, ConsultlistInfo.class);
		} catch (Exception e) {
		}
		return data;
	}
}
