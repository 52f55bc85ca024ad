/*
 * Holds one course record decoded from JSON. It merges course fields (names, category ids, group
 * schedule, prices, video ids) with a long set of account and profile fields for the course owner.
 * Every scalar is a String, so numeric JSON values arrive as text and callers must parse them. The
 * only nested value is taocan, a list of CourseTaocanBaseInfo entries that Gson fills element by
 * element.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseInfo extends Entity implements Serializable {

	/**
	 * Kept fixed so Java serialization can still read stored CourseInfo objects after fields are
	 * added; changing it makes old streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1821743038404423642L;
	public String coursename;
	public String catid;
	public String teach_catid;
	public String study_catid;
	public String schoolid;
	public String user_name;
	public String coverpic;
	public String auth_email;
	public String provinceid;
	public String signupdate;
	public String totaltime;// 试听时长
	public String trytime;// 试看时长
	public String stars;
	public String user_id;
	public String realname;
	public String user_head;
	public String user_gender;
	public String num_view;
	public String num_buy;
	public String num_online;
	public String priread;
	public String schoolname;
	public String catname;
	public String grouptitle;// 课程组名
	public String grouptype;
	public String groupmode;
	public String groupstatus;
	public String groupnumber;
	public String live_in;// 是否在上课
	public String grouptimestart;
	public String grouptimeend;// 开课时间戳
	/**
	 * grouptimeendH and grouptimeendL are separate keys, and Gson fills each only from a JSON key
	 * with exactly that name.
	 */
	public String grouptimeendH;
	public String grouptimeendL;
	public String totalhour_num;
	public String student_num;
	public String unitprice;
	public String province;
	public String title;
	public String auth_info;
	public String mobile;
	public String locationx;
	public String locationy;
	public String groupid;
	public String cid;
	public String seller_id;
	public String atnum;// 被收藏多少次
	public String meet_domainid;// 视频id
	public String meet_password;// 视频密码

	public String courseinfo_url;
	public String pid;

	public String cityid;// 城市ID

	public String remind_count;
	public String rockey;
	public String domainid;

	/**
	 * Gson matches names case-sensitively, so KB and the lower-case kb field further down are
	 * filled from two different JSON keys.
	 */
	public String KB;

	/**
	 * Starts as an empty list, so a reply without a taocan key leaves it empty rather than null; a
	 * JSON null still sets it to null.
	 */
	public List<CourseTaocanBaseInfo> taocan = new ArrayList<CourseTaocanBaseInfo>();
	public String curr_groupid;
	public String min_price;
	public String curr_livetime;
	public String checkcoursestatus;
	public String avmode;
	public String hostpass;

	public String curr_course_productid;

	public String IDcard;
	public String IDcard_img;
	public String apikey;
	public String badly;
	public String birthday;
	public String blogurl;
	public String child_courseid;
	public String code;
	public String comments;
	public String course_info;
	public String coursetype;
	public String date;
	public String deviceInfo;
	public String distance;
	public String education;
	public String email;
	public String follow_num;
	public String followme_num;
	public String gamecredit;
	public String groupname;
	public String guid;
	public String id;
	public String isadmin;
	public String job;
	public String kb;
	public String kbmode;
	public String lang;
	public String last_login;
	public String lastcontent;
	public String lastconttime;
	public String livetime;
	public String login_date;
	public String mailadres;
	public String max_livetime;
	public String msg_num;
	public String msn;
	public String newfollownum;
	public String nicely;
	public String nickname;
	public String password;
	public String playcount;
	public String postalcode;
	public String primsglimit;
	public String productid;
	public String productname;
	public String qq;
	public String region;
	public String regip;
	public String register_time;
	public String regmailauth;
	public String resetcode;
	public String rightl;
	public String showemail;
	public String stream_url;
	public String street_addr;
	public String tage;
	public String telephone;
	public String themebg;
	public String themename;
	public String themetype;
	public String totalprice;
	public String user_auth;
	public String user_info;
	public String usercreate;
	public String userguide;
	public String userlecture;
	public String userlock;
	public String userrole;
	public String usersig;
	public String usertype;
	public String versionInfo;
	public String want_study;
	public String want_teach;

	public static CourseInfo parse(String string) {
		CourseInfo data = new CourseInfo();
		try {
			Gson gson = new Gson();
			// When Gson throws on malformed input, this returns the default instance, with taocan
			// empty and every other field null.
			data = gson.fromJson(string, CourseInfo.class);
		} catch (Exception e) {
		}
		return data;
	}
}
