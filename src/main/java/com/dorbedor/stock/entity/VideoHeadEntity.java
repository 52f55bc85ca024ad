/*
 * Decodes a response whose data value is a single string, not a list, using Gson.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;

public class VideoHeadEntity extends Entity implements Serializable
{
  private static final long serialVersionUID = 7444070194061360447L;

  public int    status;
  public String data;

  public static VideoHeadEntity parse(String jsonData) throws IOException
  {
    VideoHeadEntity data = new VideoHeadEntity();
    try
    {
      Gson gson = new Gson();
      // If data arrives as a JSON object or array, Gson throws and the default with status 0 and
      // null data comes back.
      data = gson.fromJson(jsonData, VideoHeadEntity.class);
    }
    catch (Exception e)
    {
    }
    return data;
  }
}
