package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class CommentsInfo extends Entity implements Serializable {

	private static final long serialVersionUID = 3142811890113132562L;

	/**
	 * Fields noted as int are declared String; Gson keeps a JSON number as its text, e.g. 12
	 * becomes "12".
	 */
	public String comment_id;// ：评论id int
	public String user_id;// ：用户id int
	public String type;// ：类型 string
	public String content_id;// ：被评论id int
	public String coursename;// ：课程名称 string
	public String stars;// ：点赞数 int
	public String dateline;// ：发表时间 int
	public String comment_body;// ：评论内容 string
	public String user_gender;// ：用户性别 String
	public String user_head;// 平台头像 String
	public String user_id_name;// ：用户昵称 string
	public String comment_uid;// ：被评论人id int
	public String comment_uid_name;// ：被评论人名称 string
	public String realname;// ：真实姓名 string
	public String courseid;// ：课程id int
	public String logfee;// ：购买价格 int
	public String logtime;// ：时间时长（小时）int

	/**
	 * Returns null on null or empty input and an all-null instance when the JSON cannot be parsed.
	 */
	public static CommentsInfo parse(String string) {
		CommentsInfo data = new CommentsInfo();
		try {
			Gson gson = new Gson();
			data = gson.fromJson(string, CommentsInfo.class);
		} catch (Exception e) {
		}
		return data;
	}
}
