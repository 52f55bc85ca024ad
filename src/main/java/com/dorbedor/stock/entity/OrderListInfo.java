/*
 * Holds one course order record delivered as JSON, covering order, payment, group, course and
 * refund data as public string fields plus a list of course products. The static parse method
 * builds instances by handing the whole JSON string to Gson, which maps each object key to the
 * field with the same name. Callers read the public fields directly. No value is validated or
 * converted, so numbers, times and statuses stay as the text the server sent.
 */
package com.dorbedor.stock.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderListInfo extends Entity implements Serializable {
	// 课程订单列表

	private static final long serialVersionUID = 1218413166876642515L;
	public String order_id;
	public String c;
	public String course_info;
	/**
	 * Starts as an empty string, and Gson keeps that value when the key is absent because the
	 * class has an implicit no-arg constructor; fields without an initializer stay null in that
	 * case.
	 */
	public String user_name = "";

	public String nickname = "";
	public String studentName;
	public String realname = "";
	public String user_id;
	public String user_head;
	public String id;

	public String order_status;

	public String bank_id;
	public String productname;
	public String ordernumber;
	public String rmb; // 人民币

	public String num_online;
	public String courseTotalTime;
	public String unitprice;
	public String img;
	public String left;
	public String video_QR_code; // （表示视频的二维码地址）
	public String date_start;
	public String date_end;

	public String payment_trade_no;
	public String payment_buyer_email;
	public String payment_notify_id;
	public String payment_trade_status;
	public String payment_notify_time;
	public String payment_type;

	public String groupcreator;
	public String grouptype;// 群组类型
	public String groupname;// 名称
	public String grouptheme;// 主题
	public String groupid;// 群id
	public String domainid;
	public String membercount;
	public String usertype;
	public String curr_groupid;
	public String hour;
	public String orfee;
	public String ordfee;
	public String locationx;
	public String locationy;
	public String seller_id;
	public String type;
	public String typename;
	public String price;
	public String grouptime;
	public String groupbulletin;
	public String taocanid;
	public String guid = "";
	public String return_closetime;
	public String logid;
	public String ordstatus;
	public String groupmode;
	public String start_time;
	public String groupmembertype;
	public String mygroupid;
	public String number_left;
	public String end_time;
	public String curr_user_kb;
	public String about_class;
	public String discount;

	public String fans;
	public String ordbuynum;
	public String return_successtime;

	public String product_id;
	public String playcount;
	public String createtime;
	public String returntime;
	public String totalhour;
	public String returndescription;
	public String reason_name;
	public String lessons;
	public String courseid;
	/**
	 * Begins as an empty list so the fallback object from a failed parse can be iterated without a
	 * null check; an explicit JSON null for this key still replaces it with null.
	 */
	public List<CourseProductInfo> course_product = new ArrayList<CourseProductInfo>();
	public String totalprice;
	public String coursename;
	public String schoolname;
	public String ordertime;
	public String statuspay;
	public String statusconfirm;
	public String statuscomment;

	public String statusstudy;
	public String returnamount;
	public String returnvoucher;

	public String orderprice;
	public String returnstatus;
	public String comment_num;
	public String versionInfo;
	public String coverpic;
	public String coursetype;
	public String stars;

	public String modetype;

	public String group_info;
	public String video_info;
	public String videoid;

	/**
	 * Any exception from Gson is swallowed and the freshly built default object is returned, so a
	 * failure never reaches the caller; a null or empty input, for which Gson returns null, yields
	 * null rather than that default.
	 */
	public static OrderListInfo parse(String jsonStr) {
		OrderListInfo data = new OrderListInfo();
		try {
			Gson gson = new Gson();
			data = gson.fromJson(jsonStr, OrderListInfo.class);
		} catch (Exception e) {

		}
		return data;
	}
}
