/*
 * Decodes a post list response with Gson into a status code, a message and a list of WeiboInfo
 * items.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class WeiboEntity extends Entity implements Serializable
{
  private static final long serialVersionUID = 8247043291697773764L;

  public int           status;
  public String        msg;
  public List<WeiboInfo> data;

  public static WeiboEntity parse(String jsonData) throws IOException
  {
    // Returned unchanged when Gson throws, so malformed JSON gives status 0 with msg and data
    // null, while null input gives null.
    WeiboEntity data = new WeiboEntity();
    try
    {
      Gson gson = new Gson();
      data = gson.fromJson(jsonData, WeiboEntity.class);
    }
    catch (Exception e)
    {
    }
    return data;
  }
}
