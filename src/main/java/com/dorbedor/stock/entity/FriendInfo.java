/*
 * Holds one user, friend-relation or group record decoded from JSON, with profile fields,
 * friendship state values, group membership fields and location values in a single flat type.
 * Every value is a String. A key absent from a given reply leaves its field null, except guid,
 * which starts as an empty String.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class FriendInfo extends Entity implements Serializable {

	private static final long serialVersionUID = -917006950048648369L;
	public String user_id;
	/**
	 * Initialised so that a reply without a guid key yields an empty String, not null; a JSON null
	 * still overwrites it with null.
	 */
	public String guid = "";
	public String user_gender;

	public String user_name;
	public String birthday;
	public String region;
	public String usertype;
	public String userguide;
	public String password;
	public String resetcode;
	public String user_head;
	public String nickname;
	public String img;
	public String atnum;
	public String regip;
	public String blogurl;
	public String msn;
	public String qq;
	public String showemail;
	public String stars;
	public String comments;
	public String regmailauth;
	public String user_info;
	public String last_login;
	public String tage;
	public String province;
	public String provinceid;

	public String gid;// 记录id
	public String datatype;// 数据类型
	public String invitator;// 邀请人用户id
	/**
	 * userid here and user_id above map to two different JSON keys and are filled independently.
	 */
	public String userid;
	/**
	 * The friending, stopping, friended, stopped, strangering and strangered values are stored
	 * exactly as the server sends them, with no conversion.
	 */
	public String friending;
	public String stopping;
	public String friended;
	public String stopped;
	public String strangering;
	public String strangered;
	public String groupid;
	public String groupname;
	public String friendid;
	public String acceptflag;
	public String identification;// 是否为友客标识 0:否 1：是
	public String groupcreator;
	public String groupmembertype;
	public String videoid;
	public String grouptheme;
	public String groupbulletin;
	public String grouptime;
	public String type;

	public String title;
	/**
	 * 学校id */
	public String schoolid;
	public String rightl;
	public String groupmode;
	public String grouptype;
	public String apikey;
	public String domainid;
	public String lastcontent;
	public String locationx;
	public String locationy;
	public String rockey;
	public String id;
	public String typename;

	public String lastconttime;
	/**
	 * 关注人数 */
	public String follow_num;
	/**
	 * 被关注人数 */
	public String followme_num;
	/**
	 * Gson matches names case-sensitively, so only a key spelled KB fills this field.
	 */
	public String KB;
	public String newfollownum;
	/**
	 * 消息数 */
	public String msg_num;
	public String IDcard;
	public String IDcard_img;

	public String isadmin;
	public String deviceInfo;
	public String versionInfo;
	public String distance;
	public String lang;
	public String primsglimit;
	public String totalhour_num;
	public String gamecredit;
	public String userlock;

	public String education;
	public String nicely;
	public String badly;
	public String job;
	public String realname;
	public String unitprice;

	public String auth_email;
	public String auth_info;
	public String cityid;
	public String email;
	public String group_info;
	public String groupmemberid;
	public String login_date;
	public String mailadres;
	public String membercount;
	public String mobile;
	public String postalcode;
	public String priread;
	public String register_time;
	public String schoolname;
	public String signupdate;
	public String street_addr;
	public String student_num;
	public String study_catid;
	public String teach_catid;
	public String telephone;
	public String themebg;
	public String themename;
	public String themetype;
	public String user_auth;
	public String userrole;
	public String usersig;
	public String want_study;
	public String want_teach;

	public static FriendInfo parse(String string) {
		FriendInfo data = new FriendInfo();
		try {
			Gson gson = new Gson();
			// Gson builds the object through its no-argument constructor, so the guid initialiser
			// runs before JSON values are applied; on an exception the default object from above
			// is returned instead.
			data = gson.fromJson(string, FriendInfo.class);
		} catch (Exception e) {
		}
		return data;
	}
}
