/*
 * Holds one purchasable course product decoded from JSON, with its course and package ids, dates,
 * pricing, remaining quota and video details, every value kept as a String.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class CourseProductInfo extends Entity implements Serializable {

	private static final long serialVersionUID = -440288372361495835L;

	public String id;
	public String courseid;
	public String date_start;
	public String date_end;
	public String createtime;
	public String taocanid;
	public String price;
	public String discount;
	public String KB;
	public String left_KB;
	public String left_num;
	public String unitprice;
	public String num;
	public String user_id;
	public String videourl;
	public String videoid;
	public String play_num;
	public String catid;
	public String productname;
	public String type;
	public String groupid;
	public String pid;
	/**
	 * product_id and pid are filled from separate JSON keys, and Gson sets neither one from the
	 * other.
	 */
	public String product_id;
	public String name;
	public String desc;
	public String coursetype;
	public String index;
	public String is_grap;
	public String stream_url;
	public String totalhour;
	public String video_QR_code;
	public String video_info;
	
	public static CourseProductInfo parse(String string) {
		CourseProductInfo data = new CourseProductInfo();
		try {
			Gson gson = new Gson();
			// Numbers in the JSON, such as a price of 99, land in these String fields as their
			// text, here "99".
			data = gson.fromJson(string, CourseProductInfo.class);
		} catch (Exception e) {
		}
		return data;
	}
}
