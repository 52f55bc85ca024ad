/*
 * Decodes a user list response with Gson into status, msg, apikey and a list of UserInfo records.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

public class UserListEntity extends Entity
{
  public int       status;
  public String    msg;
  public String    apikey;
  public List<UserInfo> data;

  public static UserListEntity parse(String jsonData) throws IOException
  {
    UserListEntity data = new UserListEntity();
    try
    {
      Gson gson = new Gson();
      data = gson.fromJson(jsonData, UserListEntity.class);
    }
    catch (Exception e)
    {
      // The empty default built above is then returned, so a non-null result does not prove the
      // JSON decoded.
      System.out.println("=========================:"+e.toString());
    }
    return data;
  }
}
