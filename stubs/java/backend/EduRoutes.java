// Part of the backend stand-in (see Backend): advisers, clients and organisations: lists, profiles, follows, booking.
// Its tables (rows keep the app's field names):
//   users               the users of AccountRoutes; edu.json adds a few advisers, clients and organisations
//                       (locationx/locationy: longitude and latitude; provinceid, cityid; stars; goods_cat_id ...)
//   cities              RegionInfo: id, name, upid (the province; the provinces are the app's own list)
//   investment_control  user_id follows the adviser memberid ("my advisers")
//   course_focus        user_id follows the course courseid (only the server adds them: the app has no caller)
//   course_times        CourseTimeInfo: a booked 1-to-1 lesson hour: date ("yyyy-M-d"), time (the hour), user_id
//                       (the adviser), stu_id (the client), their names, order_id, product_id, courseid
package backend;

import static backend.Replies.fail;
import static backend.Replies.ok;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EduRoutes {

	/** Filters of the user lists sent as fields of the same name in the users' rows (when not empty). */
	private static final String[] MATCH = { "cityid", "recruit", "job_hunting", "user_gender", "goods_cat_id", "title",
			"teach_catid", "study_catid", "shares", "wealth_management", "funds" };

	static void register() {
		Backend.route("Index/douserslist", EduRoutes::douserslist);
		Backend.route("API/dogetcity", req -> ok(Backend.store.select("cities", row -> row.str("upid").equals(req.get("pid")))));
		// my advisers: add (SearchInvestment) and remove (InvsetmentEdit) the adviser memberid
		Backend.route("Index/doadd_investment_control", req -> {
			if (AccountRoutes.user(req) == null) {
				return fail(-1, "请先登录");
			}
			if (follows(req.get("user_id"), req.get("memberid"))) {
				return fail(-1, "已添加");
			}
			Store.Row row = new Store.Row();
			row.put("user_id", req.get("user_id"));
			row.put("memberid", req.get("memberid"));
			Backend.store.insert("investment_control", "id", row);
			return Replies.reply(1, "添加成功", null);
		});
		Backend.route("Index/dodel_investment_control", req -> {
			if (AccountRoutes.user(req) == null) {
				return fail(-1, "请先登录");
			}
			boolean gone = Backend.store.delete("investment_control",
					row -> row.str("user_id").equals(req.get("user_id")) && row.str("memberid").equals(req.get("memberid")));
			return gone ? Replies.reply(1, "删除成功", null) : fail(-1, "未添加该投顾");
		});
		Backend.route("Course/docoursetimelist", req -> ok(Backend.store.select("course_times",
				row -> match(row, "user_id", req.get("user_id")) && match(row, "stu_id", req.get("stu_id"))
						&& match(row, "order_id", req.get("order_id")))));
		Backend.route("Course/doaddcoursetime", EduRoutes::doaddcoursetime);
		// the courses the user follows (SpaceFocus), with a name containing coursename
		Backend.route("Course/docoursefocuslist", req -> {
			List<Store.Row> courses = new ArrayList<Store.Row>();
			for (Store.Row focus : Backend.store.select("course_focus", row -> row.str("user_id").equals(req.get("user_id")))) {
				Store.Row course = Backend.store.find("courses", "id", focus.str("courseid"));
				if (course != null && course.str("coursename").contains(req.get("coursename"))) {
					courses.add(CourseRoutes.courseView(course));
				}
			}
			return ok(Replies.page(courses, req));
		});
	}

	/**
	 * The users of a type, narrowed by the search state the app sends; schoolid: only the advisers that user
	 * follows; schoolname or user_name: a keyword in the names; i: within i km of locationx/locationy;
	 * stars "1": the best rated first. Each row says whether the asking user_id follows it (is_add).
	 */
	private static Object douserslist(Req req) {
		String keyword = req.get("user_name").isEmpty() ? req.get("schoolname") : req.get("user_name");
		List<Store.Row> rows = Backend.store.select("users", row -> {
			if (!row.str("usertype").equals(req.get("usertype"))) {
				return false;
			}
			for (String field : MATCH) {
				if (!match(row, field, req.get(field))) {
					return false;
				}
			}
			if (!req.get("schoolid").isEmpty() && !follows(req.get("schoolid"), row.str("user_id"))) {
				return false;
			}
			if (!req.get("i").isEmpty() && !(distance(row, req) <= Double.parseDouble(req.get("i")))) {
				return false;
			}
			return keyword.isEmpty() || (row.str("realname") + " " + row.str("nickname") + " " + row.str("user_name")
					+ " " + row.str("schoolname")).contains(keyword);
		});
		if (req.get("stars").equals("1")) {
			rows.sort(Comparator.comparingDouble((Store.Row row) -> number(row.str("stars"))).reversed());
		}
		List<Store.Row> page = new ArrayList<Store.Row>();
		for (Store.Row row : Replies.page(rows, req)) {
			Store.Row view = new Store.Row();
			for (String field : new String[] { "stars", "title", "recruit", "job_hunting", "user_gender", "unitprice",
					"tage", "grade", "followme_num", "fans", "province", "region", "distance" }) {
				view.put(field, "");
			}
			view.put("stars", "0.0");
			view.put("title", "0");
			view.putAll(row);
			// as others see a user: without its password and key
			view.remove("password");
			view.remove("real_password");
			view.remove("apikey");
			Store.Row city = Backend.store.find("cities", "id", row.str("cityid"));
			if (city != null) {
				view.put("region", city.str("name"));
			}
			double km = distance(row, req);
			view.put("distance", Double.isNaN(km) ? "" : String.format("%.1f", km));
			view.put("is_add", follows(req.get("user_id"), row.str("user_id")) ? "1" : "0");
			page.add(view);
		}
		return ok(page);
	}

	/** Books the hours "date,hour|date,hour" of an order's 1-to-1 lessons with its adviser (the order's seller). */
	private static Object doaddcoursetime(Req req) {
		Store.Row client = Backend.store.find("users", "user_id", req.get("stu_id"));
		if (client == null || !client.str("apikey").equals(req.get("apikey"))) {
			return fail(-1, "请先登录");
		}
		Store.Row order = Backend.store.find("orders", "id", req.get("order_id"));
		if (order == null || !order.str("user_id").equals(req.get("stu_id"))) {
			return fail(-1, "订单不存在");
		}
		String[] hours = req.get("date").split("\\|");
		int left = (int) number(order.str("about_class"));
		if (req.get("date").isEmpty() || hours.length > left) {
			return fail(-1, "约课次数已用完");
		}
		String first = null;
		for (String hour : hours) {
			String[] dateTime = hour.split(",");
			String date = dateTime[0];
			String time = dateTime.length > 1 ? dateTime[1] : "";
			if (!Backend.store.select("course_times", row -> row.str("user_id").equals(order.str("seller_id"))
					&& row.str("date").equals(date) && row.str("time").equals(time)).isEmpty()) {
				return fail(-1, date + " " + time + "点已被预约");
			}
		}
		for (String hour : hours) {
			String[] dateTime = hour.split(",");
			Store.Row slot = new Store.Row();
			slot.put("date", dateTime[0]);
			slot.put("time", dateTime.length > 1 ? dateTime[1] : "");
			slot.put("user_id", order.str("seller_id"));
			slot.put("stu_id", req.get("stu_id"));
			slot.put("stu_realname", req.get("stu_realname"));
			slot.put("user_realname", req.get("user_realname"));
			slot.put("order_id", order.str("id"));
			slot.put("product_id", order.str("product_id"));
			slot.put("courseid", order.str("courseid"));
			Backend.store.insert("course_times", "id", slot);
			first = first == null ? slot.str("id") : first;
		}
		order.put("about_class", String.valueOf(left - hours.length));
		java.util.Map<String, Object> reply = Replies.reply(1, "约课成功", null);
		reply.put("newid", first);
		return reply;
	}

	/** Whether user_id has the adviser memberid among their advisers. */
	static boolean follows(String userId, String memberId) {
		return !userId.isEmpty() && !Backend.store.select("investment_control",
				row -> row.str("user_id").equals(userId) && row.str("memberid").equals(memberId)).isEmpty();
	}

	private static boolean match(Store.Row row, String field, String value) {
		return value.isEmpty() || row.str(field).equals(value);
	}

	/** Kilometres between the row's and the request's locationx/locationy (longitude, latitude); NaN if unknown. */
	private static double distance(Store.Row row, Req req) {
		if (row.str("locationx").isEmpty() || req.get("locationx").isEmpty() || req.get("locationy").isEmpty()) {
			return Double.NaN;
		}
		double lat1 = Math.toRadians(number(row.str("locationy"))), lat2 = Math.toRadians(number(req.get("locationy")));
		double dLon = Math.toRadians(number(row.str("locationx")) - number(req.get("locationx")));
		double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon);
		return 6371 * Math.acos(Math.min(1, cos));
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
