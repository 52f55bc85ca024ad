/*
 * Holds one user record decoded from JSON by Gson, which matches each JSON key to the public field
 * of the same name. Every data field is a String except member, so numbers and flags arrive as
 * text and callers convert them themselves; a JSON number or true/false is kept as its text, so 5
 * becomes "5". The parse method turns a JSON string into an instance and yields null rather than a
 * partial object when decoding throws.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class UserInfo extends Entity implements Serializable
{
  /**
   * Fixed so that Java serialization keeps reading UserInfo streams written before compatible
   * class changes; without it the JVM derives one from the class shape, and any field edit makes
   * deserialization fail with InvalidClassException.
   */
  private static final long serialVersionUID = -3953066546966201736L;

  /**
   * Fields set to "" here stay "" when the JSON lacks the key, because Gson builds the object
   * through the no-argument constructor before it sets fields; fields with no initialiser stay
   * null. An explicit JSON null still overwrites the "" with null.
   */
  public String user_name = "";
  public String nickname = "";
  public String realname = "";
  public String user_auth;
  public String user_gender = "";
  public String birthday;
  public String user_id;
  public String user_info = "";
  public String usertype = "";
  public String guid = "";
  public String user_head;
  public String isadmin;
  public String userrole;
  public String province;
  public String provinceid;
  public String cityid;
  public String region;
  public String address;
  public String street_addr;
  public String email;
  public String showemail;
  public String password;
  public String minprice;
  public String unitprice;
  public String mailadres;
  public String regip;
  public String lastconttime;
  public String lastcontent;
  public String status;
  public String userlock;
  public String auth_info;
  public String auth_email;
  public String register_time;
  public String usersig;
  public String regmailauth;
  public String resetcode;
  public String atnum;
  public String followme_num;
  public String fans;
  public String primsglimit;
  public String themetype;
  public String msg_num;
  public String stars;
  public String totalhour_num;
  public String userguide;
  public String priread;
  public String hour;
  public String tage;
  public String groupmemberid;
  public String head_portrait;
  public String signupdate;
  public String goods_cat_id;
  public String real_password;
  public String device_token;
  public String device_user_id;
  public String newfollownum;
  public String comments;
  public String msn;
  public String qq;
  public String blogurl;
  public String telephone;
  public String mobile;
  public String postalcode;
  public String education;
  public String job;
  public String wealth_management;
  public String recruit;
  public String job_hunting;
  public String tea_certificate;
  public String schoolid;
  public String schoolname;
  public String grade;
  public String student_num;
  public String live_id;
  public String badly;
  public String nicely;
  public String follow_num;
  public String is_add;
  public String study_catid;
  public String teach_catid;
  public String want_study;
  public String want_teach;
  public String locationx;
  public String locationy;
  public String range;
  public String distance;
  public String themebg;
  public String themename;
  /**
   * Filled from a JSON array of objects, one GroupTypeInfo per element; stays null when the key is
   * absent.
   */
  public List<GroupTypeInfo> member;
  public String videoid;
  public String img;
  public String title;
  public String videourl;
  public String IDcard;
  public String IDcard_img;
  public String courseTotalTime;
  public String coursenum;
  public String rockey;
  public String latest;
  public String funds;
  public String shares;
  public String gamecredit;
  public String is_month_free;
  public String lang;
  public String apikey;
  public String device_from;
  public String deviceInfo;
  public String domainid;
  public String login_date;
  public String KB;
  public String groupid;
  public String groupname;
  public String groupmode;
  public String membercount;
  public String groupcreator;
  public String grouptheme;
  public String group_info;
  public String groupbulletin;
  public String grouptype;
  public String grouptime;
  public String is_friend;
  public String is_group;
  public String last_login;
  public String membertype;
  
  public String versionInfo;

  /**
   * Returns null for null or empty input, because Gson does. Malformed JSON or a type mismatch also
   * returns null, so callers can tell it apart from a real, empty record.
   */
  public static UserInfo parse(String jsonData)
  {
    // This instance never reaches the caller: it is replaced by the Gson result on success, or by
    // null in the catch.
    UserInfo data = new UserInfo();
    try
    {
      Gson gson = new Gson();
      // The top-level JSON must be an object; a top-level array or bare string throws and lands in
      // the catch, as does a value Gson cannot read as a String, such as a nested object in
      // user_name.
      data = gson.fromJson(jsonData, UserInfo.class);
    }
    catch (Exception e)
    {
      data = null;
    }
    return data;
  }
}
