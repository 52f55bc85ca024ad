// Part of the backend stand-in (see Backend): courses, packages, products, comments, schedules, videos;
// the course categories and the news. Its tables (rows keep the app's field names):
//   live_cats        LiveCatInfo: id, catname, parentid ("0" for a top category, the tabs of the Academe tab)
//   courses          CourseInfo: id, user_id (the teacher), coursename, coursetype ("0" 1-to-1, "1" live,
//                    "2" recorded), pid (top category), cid (child category), course_info, coverpic,
//                    totalprice (else the sum of its products' prices), live_in, num_online, date, createtime;
//                    the teacher's fields (realname, user_head, ...) are joined from "users" when listed
//   course_products  CourseProductInfo: id, courseid, user_id, productname, price, unitprice, coursetype,
//                    videoid, videourl (a served file, "/Public/attachments/..."), groupid, date_start,
//                    date_end (seconds), createtime, play_num, video_info, video_QR_code
//   course_comments  CommentsInfo: comment_id, courseid, user_id (who wrote it), comment_uid (the teacher),
//                    comment_body, stars, dateline, type ("2" a course comment); names joined when listed
//   news_cats        CatListInfo: id, name        news  ConsultlistInfo: content_id, news_cat, title, ...
// What only an operator enters (categories, a few courses by a few teachers, news) is in course.json;
// its video files are small placeholders that the server serves.
package backend;

import static backend.Replies.fail;
import static backend.Replies.ok;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CourseRoutes {

	/** The clip played before a course's lectures. */
	static final String HEAD_CLIP = "/Public/attachments/course_head.mp4";
	/** The teacher's fields a course row takes from the users table. */
	private static final String[] TEACHER = { "realname", "nickname", "user_name", "user_head", "user_gender",
			"usertype", "guid", "user_info", "schoolid", "schoolname", "tage", "unitprice", "IDcard", "want_teach",
			"teach_catid", "student_num", "totalhour_num" };

	static void register() throws IOException {
		placeholder(HEAD_CLIP);
		for (Store.Row product : Backend.store.table("course_products")) {
			placeholder(product.str("videourl"));
		}
		// getLiveCat: the categories under parentid, at any depth ("0": all of them)
		Backend.route("Meeting/domeetingcatlist", req -> list(under(req.get("parentid"))));
		Backend.route("Course/docourselist", CourseRoutes::docourselist);
		authoring();
		Backend.route("Course/docourseproductlist", CourseRoutes::docourseproductlist);
		Backend.route("Course/doaddcomments", CourseRoutes::doaddcomments);
		Backend.route("Course/docommentslist", req -> {
			List<Store.Row> rows = Backend.store.select("course_comments",
					row -> match(row, "courseid", req.get("courseid")) && match(row, "comment_uid", req.get("user_id"))
							&& match(row, "type", req.get("type")));
			rows.sort(Comparator.comparingLong((Store.Row row) -> number(row.str("dateline"))).reversed());
			List<Store.Row> page = new ArrayList<Store.Row>();
			for (Store.Row row : Replies.page(rows, req)) {
				page.add(commentView(row));
			}
			return list(page);
		});
		// a lecture's video was played
		Backend.route("Course/dosavevideocount", req -> {
			for (Store.Row product : Backend.store.select("course_products",
					row -> !req.get("video_id").isEmpty() && row.str("videoid").equals(req.get("video_id")))) {
				product.put("play_num", String.valueOf(number(product.str("play_num")) + 1));
			}
			return ok(null);
		});
		Backend.route("Course/dogetvideo_head", req -> ok(Backend.address + HEAD_CLIP));
		// may the user watch a product: 1 for a free one; -1 for a paid one that a paid order holds (table
		// "orders", kept by Area H's routes), so paid videos may play; else -2 with the reason
		Backend.route("Orders/docheckproductorder", req -> {
			Store.Row product = Backend.store.find("course_products", "id", req.get("product_id"));
			if (product == null) {
				return fail(-2, "讲座不存在");
			}
			if (decimal(product.str("price")) <= 0) {
				return ok(null);
			}
			boolean bought = !Backend.store.select("orders", row -> row.str("statuspay").equals("1")
					&& (row.str("user_id").equals(req.get("user_id")) || row.str("stu_id").equals(req.get("user_id")))
					&& Arrays.asList(row.str("product_id").split(",")).contains(product.str("id"))).isEmpty();
			return bought ? Replies.reply(-1, "", null) : fail(-2, "请先购买该讲座");
		});
		// news: the categories, a category's items (newest first), and the page an item opens
		Backend.route("Space/donews_cat_list", req -> list(Backend.store.table("news_cats")));
		Backend.route("Space/doconsultlist", req -> {
			String id = req.get("content_id").equals("0") ? "" : req.get("content_id");
			List<Store.Row> rows = Backend.store.select("news",
					row -> match(row, "news_cat", req.get("news_cat")) && match(row, "content_id", id));
			rows.sort(Comparator.comparingLong((Store.Row row) -> number(row.str("posttime"))).reversed());
			return list(Replies.page(rows, req));
		});
		Backend.route("Space/consult_detail", req -> {
			Store.Row item = Backend.store.find("news", "content_id", req.get("content_id"));
			return new Backend.Raw(item == null ? "<html><body>资讯不存在</body></html>"
					: "<html><body><h3>" + item.str("title") + "</h3><p>" + item.str("source") + "</p>"
							+ item.str("content_body") + "</body></html>", "UTF-8", "text/html");
		});
	}

	/** The public course list, narrowed and sorted by the search state the app sends, one page. */
	private static Object docourselist(Req req) {
		List<Store.Row> rows = new ArrayList<Store.Row>();
		for (Store.Row course : Backend.store.table("courses")) {
			Store.Row view = courseView(course);
			if (match(view, "user_id", req.get("user_id")) && match(view, "id", req.get("courseid"))
					&& match(view, "coursetype", req.get("coursetype")) && match(view, "pid", req.get("pid"))
					&& match(view, "cid", req.get("cid")) && match(view, "cityid", req.get("cityid"))
					&& view.str("coursename").contains(req.get("coursename"))
					&& (!req.get("free").equals("1") || number(view.str("totalprice")) <= 0)) {
				rows.add(view);
			}
		}
		// newest first, unless a sort is asked: cheapest, most commented, most watching
		Comparator<Store.Row> order = Comparator.comparingLong((Store.Row row) -> number(row.str("id"))).reversed();
		if (req.get("price_sort").equals("1")) {
			order = Comparator.comparingDouble((Store.Row row) -> decimal(row.str("totalprice")));
		} else if (req.get("stars").equals("1")) {
			order = Comparator.comparingLong((Store.Row row) -> number(row.str("comments"))).reversed();
		} else if (req.get("num_online").equals("1")) {
			order = Comparator.comparingLong((Store.Row row) -> number(row.str("num_online"))).reversed();
		}
		rows.sort(order);
		return list(Replies.page(rows, req));
	}

	/**
	 * A course's products (lectures, packages), in the order they were added. mode "1" lists them all;
	 * otherwise (buying) only those still on sale: a live lecture whose end has passed is not.
	 */
	private static Object docourseproductlist(Req req) {
		long now = System.currentTimeMillis() / 1000;
		List<Store.Row> rows = new ArrayList<Store.Row>();
		for (Store.Row product : Backend.store.select("course_products",
				row -> match(row, "courseid", req.get("courseid")) && match(row, "user_id", req.get("user_id"))
						&& match(row, "groupid", req.get("groupid")) && match(row, "videoid", req.get("videoid"))
						&& match(row, "productname", req.get("productname")))) {
			Store.Row course = Backend.store.find("courses", "id", product.str("courseid"));
			Store.Row view = new Store.Row();
			view.putAll(product);
			view.put("product_id", product.str("id"));
			view.putIfAbsent("coursetype", course == null ? "" : course.str("coursetype"));
			if (req.get("mode").equals("1") || !view.str("coursetype").equals("1")
					|| number(view.str("date_end")) > now) {
				rows.add(view);
			}
		}
		rows.sort(Comparator.comparingLong((Store.Row row) -> number(row.str("id"))));
		return list(req.get("p").isEmpty() ? rows : Replies.page(rows, req));
	}

	/** A logged-in user's comment on a course: stars and/or text. */
	private static Object doaddcomments(Req req) {
		Store.Row user = AccountRoutes.user(req);
		if (user == null) {
			return fail(-1, "请先登录");
		}
		Store.Row course = Backend.store.find("courses", "id", req.get("courseid"));
		if (course == null) {
			return fail(-2, "讲座不存在");
		}
		if (req.get("comment_body").trim().isEmpty() && decimal(req.get("stars")) <= 0) {
			return fail(-3, "请输入评论内容或星级");
		}
		Store.Row comment = new Store.Row();
		comment.put("courseid", course.str("id"));
		comment.put("content_id", course.str("id"));
		comment.put("user_id", user.str("user_id"));
		comment.put("comment_uid", req.get("tea_id").isEmpty() ? course.str("user_id") : req.get("tea_id"));
		comment.put("comment_body", req.get("comment_body"));
		comment.put("stars", req.get("stars"));
		comment.put("type", "2");
		comment.put("dateline", String.valueOf(System.currentTimeMillis() / 1000));
		Backend.store.insert("course_comments", "comment_id", comment);
		return Replies.reply(1, "评论成功", null);
	}

	/** A course as the lists show it: its teacher's fields, price, comment count and average stars. */
	static Store.Row courseView(Store.Row course) {
		Store.Row view = new Store.Row();
		view.putAll(course);
		Store.Row teacher = Backend.store.find("users", "user_id", course.str("user_id"));
		for (String field : TEACHER) {
			if (teacher != null && teacher.containsKey(field)) {
				view.put(field, teacher.get(field));
			}
		}
		if (view.str("totalprice").isEmpty()) {
			double total = 0;
			for (Store.Row product : Backend.store.select("course_products",
					row -> row.str("courseid").equals(course.str("id")))) {
				total += decimal(product.str("price"));
			}
			view.put("totalprice", String.format("%.2f", total));
		}
		List<Store.Row> comments = Backend.store.select("course_comments",
				row -> row.str("courseid").equals(course.str("id")));
		double stars = 0;
		for (Store.Row comment : comments) {
			stars += decimal(comment.str("stars"));
		}
		view.put("comments", String.valueOf(comments.size()));
		view.put("stars", comments.isEmpty() ? "0" : String.format("%.1f", stars / comments.size()));
		return view;
	}

	/** A comment with the names of its writer, its teacher and its course. */
	private static Store.Row commentView(Store.Row comment) {
		Store.Row view = new Store.Row();
		view.putAll(comment);
		Store.Row writer = Backend.store.find("users", "user_id", comment.str("user_id"));
		if (writer != null) {
			view.put("realname", writer.str("realname").isEmpty() ? writer.str("user_name") : writer.str("realname"));
			view.put("user_id_name", writer.str("user_name"));
			view.put("user_head", writer.str("user_head"));
			view.put("user_gender", writer.str("user_gender"));
		}
		Store.Row teacher = Backend.store.find("users", "user_id", comment.str("comment_uid"));
		view.put("comment_uid_name", teacher == null ? "" : teacher.str("realname"));
		Store.Row course = Backend.store.find("courses", "id", comment.str("courseid"));
		view.put("coursename", course == null ? "" : course.str("coursename"));
		return view;
	}

	/** The categories below parent, at any depth. */
	private static List<Store.Row> under(String parent) {
		List<Store.Row> found = new ArrayList<Store.Row>();
		for (Store.Row cat : Backend.store.table("live_cats")) {
			for (Store.Row up = cat; up != null; up = Backend.store.find("live_cats", "id", up.str("parentid"))) {
				if (up.str("parentid").equals(parent)) {
					found.add(cat);
					break;
				}
			}
		}
		return found;
	}

	/** A list reply: 1 with the rows, -1 (and no rows) when there are none. */
	static Map<String, Object> list(List<Store.Row> rows) {
		return rows.isEmpty() ? Replies.reply(-1, "暂无数据", rows) : ok(rows);
	}

	/** An empty filter value matches every row. */
	static boolean match(Store.Row row, String key, String value) {
		return value.isEmpty() || row.str(key).equals(value);
	}

	static long number(String text) {
		return (long) decimal(text);
	}

	static double decimal(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A served placeholder for a video file of the data (the players are handed its URL). */
	private static void placeholder(String path) throws IOException {
		if (path.startsWith("/Public/attachments/")) {
			Files.write(new File(Backend.files, path.substring("/Public/attachments/".length())).toPath(),
					("placeholder video " + path).getBytes(StandardCharsets.UTF_8));
		}
	}
}
