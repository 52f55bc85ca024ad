/*
 * Holds a group or member profile decoded by Gson. Group, user, location, course and device fields
 * sit together in one flat, String-only shape. The same type is used for each element of
 * GroupListInfo.member and GroupEntity.data, so any field may be absent in a given response. No
 * name mapping is configured, so each field name must equal its JSON key exactly.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class GroupInfo extends Entity implements Serializable{
	private static final long serialVersionUID = -9147712620801935121L;
	public String groupid;
	public String user_id;
	public String groupname;
	public String groupbulletin;
	public String usersig;
	public String domainid;
	public String grouptype;
	public String grouptheme;
	public String groupcreator;
	public String groupmembertype;
	public String grouptime;
	public String groupmode;
	public String membertype;
	public String membercount;

	/**
	 * These four fields start as empty strings, so when the JSON omits a key, callers get ""
	 * instead of null. The other String fields stay null when their keys are absent.
	 */
	public String user_name = "";
	public String nickname = "";
	public String realname = "";
	public String user_gender = "";

	public String group_info;
	public String typename;
	public String last_login;
	public String login_date;
	public String status;

	public String user_head;
	public String KB;
	public String stars;
	public String funds;
	public String shares;
	public String distance;
	public String latest;
	public String follow_num;
	public String fans;

	public String msg_num;
	public String newfollownum;
	public String followme_num;

	public String cityid;
	public String province;
	public String provinceid;
	public String teach_catid;
	public String study_catid;
	public String want_teach;
	public String want_study;
	public String comments;
	public String lastcontent;
	public String lastconttime;
	public String wealth_management;

	public String IDcard;
	public String IDcard_img;
	public String address;
	public String street_addr;
	public String badly;
	public String birthday;
	public String email;
	public String img;
	public String is_friend;
	public String isadmin;
	public String job;
	public String live_id;
	public String nicely;
	public String qq;
	public String msn;
	public String blogurl;
	public String telephone;
	public String recruit;
	public String student_num;
	public String postalcode;
	public String tage;
	public String themebg;
	public String themename;
	public String themetype;
	public String title;

	public String courseTotalTime;
	public String hour;
	public String unitprice;
	public String coursenum;
	public String minprice;
	public String totalhour_num;
	public String videoid;
	public String videourl;

	public String userrole;
	/**
	 * Also defaults to an empty string when its key is missing.
	 */
	public String usertype = "";
	public String regip;
	public String regmailauth;
	public String resetcode;
	public String rockey;
	public String schoolid;
	public String schoolname;
	public String signupdate;
	public String mobile;
	public String lang;
	public String atnum;
	public String gamecredit;
	/**
	 * Has the same empty-string default as usertype, so it is non-null when the key is absent.
	 */
	public String guid = "";

	public String password;
	public String real_password;

	public String primsglimit;
	public String auth_email;
	public String auth_info;
	public String device_from;
	public String device_token;
	public String device_user_id;
	public String job_hunting;
	public String locationx;
	public String locationy;
	public String mailadres;
	public String priread;
	public String register_time;
	public String rightl;
	public String showemail;
	public String user_auth;
	/**
	 * Keeps an empty-string default, unlike the fields around it.
	 */
	public String user_info = "";
	public String userguide;
	public String userlock;
	public String versionInfo;
	public String apikey;
	public String deviceInfo;
	public String education;
	public String groupmemberid;
	
	public String region;

	/**
	 * Returns groupid as decoded, which is null when the JSON had no groupid key.
	 */
	public String getGroupid() {
		return groupid;
	}


	/**
	 * Declares no checked exception, unlike the envelope parsers. A Gson failure still returns the
	 * starting instance, which keeps the empty-string defaults above while every other field is
	 * null.
	 */
	public static GroupInfo parse(String string) {
		GroupInfo data = new GroupInfo();
		
		try {
			Gson gson = new Gson();
			data = gson.fromJson(string, GroupInfo.class);
			
		} catch (Exception e) {}
		
		return data;
	}
	
}
