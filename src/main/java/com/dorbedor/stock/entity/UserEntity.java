/*
 * Parses the user response with Gson into its public status, msg and data fields.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.IOException;

/**
 * The user envelope: {"status":..,"msg":..,"data":{user}}.
 */
public class UserEntity extends Entity
{
  public int      status;
  public String   msg;
  public UserInfo data;

  public static UserEntity parse(String jsonData) throws IOException
  {
    UserEntity data = new UserEntity();
    // A parse error is printed and the empty instance made above is returned, with null data and
    // status 0.
    try
    {
      Gson gson = new Gson();
      data = gson.fromJson(jsonData, UserEntity.class);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return data;
  }
}
