/*
 * Holds one scheduled lesson decoded from JSON, linking a product and course to a date and time
 * and to a user and a student by id and name.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class CourseTimeInfo extends Entity implements Serializable {

	private static final long serialVersionUID = 5197337714139403426L;

	public String id;
	public String product_id;
	public String date;
	public String time;
	public String user_id;
	public String stu_id;
	public String user_realname;
	public String stu_realname;
	public String courseid;

	public static CourseTimeInfo parse(String string) {
		CourseTimeInfo data = new CourseTimeInfo();
		try {
			Gson gson = new Gson();
			// Keys missing from the JSON leave their fields null in the result.
			data = gson.fromJson(string, CourseTimeInfo.class);
		} catch (Exception e) {
		}
		return data;
	}
}
