/*
 * Holds one post decoded by Gson from JSON keys named like its fields, all Strings except position
 * and the mcomments list of CommentsInfo. When decoding throws, parse returns a fresh default
 * WeiboInfo rather than null.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeiboInfo extends Entity implements Serializable
{
  private static final long serialVersionUID = 2711765456860743794L;

  public String stars;
  public String user_auth;
  public String content_id;
  public String user_id;
  public String nickname;
  public String realname;
  public String provinceid;
  public String cityid;
  public String publish_type;
  public String content_img;
  public String content_body;
  public String posttime;
  public String userid;
  /**
   * The only int field: a missing key leaves 0, and a value Gson cannot read as an integer, such
   * as "abc", throws, so parse returns a fresh default WeiboInfo.
   */
  public int    position;
  public String apikey;
  public String type;
  public String appname;
  public String apptype;
  public String zhiding;
  public String available;
  public String zftimes;
  public String remind_count;
  public String retid;
  public String user_name;
  public String user_head;
  public String usertype;
  public String pinbi;
  public String praisetimes;
  public String replytimes;
  public String replyid;
  public String is_praise;
  /**
   * Starts as an empty list, so a post with no mcomments key can be looped over without a null
   * check; an explicit JSON null still replaces it with null.
   */
  public List<CommentsInfo> mcomments = new ArrayList<CommentsInfo>();
  // 话题标签
  public String label_name;
  public String directory;
  public String filetype;

  public static WeiboInfo parse(String jsonData)
  {
    WeiboInfo data = new WeiboInfo();
    try
    {
      Gson gson = new Gson();
      data = gson.fromJson(jsonData, WeiboInfo.class);
    }
    catch (Exception e)
    {
    }
    return data;
  }
}
