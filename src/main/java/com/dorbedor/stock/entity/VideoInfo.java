/*
 * Holds one video record, every field a String filled by Gson from the JSON key of the same name;
 * VideoEntity carries lists of these.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class VideoInfo extends Entity implements Serializable
{
  private static final long serialVersionUID = 6027289702194348675L;

  public String videoname;
  public String size;
  public String videourl;
  public String id;
  public String cityid;
  public String provinceid;
  public String user_id;
  public String user_name;
  public String user_info;
  public String playcount;
  public String createtime;
  public String videotype;
  public String groupid;

  public static VideoInfo parse(String jsonData)
  {
    // Kept when decoding throws, so malformed JSON yields a VideoInfo whose fields are all null,
    // while null or empty input yields null because Gson returns null there.
    VideoInfo data = new VideoInfo();
    try
    {
      Gson gson = new Gson();
      data = gson.fromJson(jsonData, VideoInfo.class);
    }
    catch (Exception e)
    {
    }
    return data;
  }
}
