/*
 * Holds one course package decoded from JSON: its name, owning course, price fields, period, total
 * hours, start and end dates and product id, all as Strings.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class CourseTaocanBaseInfo extends Entity implements Serializable {

	private static final long serialVersionUID = 5321408825751354384L;
	public String id;
	public String tname;
	public String courseid;
	public String createtime;
	public String type;
	public String img;
	public String price;
	public String unitprice;
	public String period_time;
	public String period;
	public String totalhour;
	public String body;
	public String checktype;
	public String date_end;
	public String date_start;
	public String product_id;
	public String mode;
	public String limit;
	public String taocanid;
	public String productname;

	public static CourseTaocanBaseInfo parse(String string) {
		CourseTaocanBaseInfo data = new CourseTaocanBaseInfo();
		try {
			Gson gson = new Gson();
			// Instances come either from this method or from Gson building the elements of a list
			// inside CourseTaocanBaseEntity or CourseInfo.
			data = gson.fromJson(string, CourseTaocanBaseInfo.class);
		} catch (Exception e) {
		}
		return data;
	}
}
