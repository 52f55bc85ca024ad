/*
 * Decodes a video list response with Gson into a status code, a message and a list of VideoInfo
 * items.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class VideoEntity extends Entity implements Serializable
{
  private static final long serialVersionUID = -7068395100944949955L;

  public int              status;
  public String           msg;
  public List<VideoInfo>  data;

  public static VideoEntity parse(String jsonData) throws IOException
  {
    // Returned unchanged when Gson throws, so malformed JSON gives status 0 with msg and data
    // null, while null or empty input gives null.
    VideoEntity data = new VideoEntity();
    try
    {
      Gson gson = new Gson();
      data = gson.fromJson(jsonData, VideoEntity.class);
    }
    catch (Exception e)
    {
    }
    return data;
  }
}
