// Part of the backend stand-in (see Backend): courses, packages, products, comments, schedules, videos;
// the course categories and the news. Its tables (rows keep the app's field names):
//   live_cats        LiveCatInfo: id, catname, parentid ("0" for a top category, the tabs of the Academe tab)
//   courses          CourseInfo: id, user_id (the teacher), coursename, coursetype ("0" 1-to-1, "1" live,
//                    "2" recorded), pid (top category), cid (child category), course_info, coverpic, unitprice,
//                    totalprice (else the sum of its products' prices), live_in, num_online, date, createtime;
//                    the teacher's fields (realname, user_head, ...) are joined from "users" when listed
//   course_products  CourseProductInfo: id, courseid, user_id, productname, price, unitprice, coursetype,
//                    videoid, videourl (a served file, "/Public/attachments/..."), groupid, date_start,
//                    date_end (seconds), createtime, play_num, video_info, video_QR_code
//   course_comments  CommentsInfo: comment_id, courseid, user_id (who wrote it), comment_uid (the teacher),
//                    comment_body, stars, dateline, type ("2" a course comment); names joined when listed
//   news_cats        CatListInfo: id, name        news  ConsultlistInfo: content_id, news_cat, title, ...
//   taocan_base      CourseTaocanBaseInfo: id, tname ("包时", "包月", ...), type ("0": a 1-to-1 course's), totalhour
//   videos           VideoInfo: id, user_id, videotype ("0" the user's own, "1" a lecture's), videoname, videourl
//   hosts            a stock host's application: user_id, resetcode (the stock), telephone, schoolname, ...
// A 1-to-1 course's packages are course_products with the taocanid of their taocan_base row.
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
		// "orders", kept by OrderRoutes), so paid videos may play; else -2 with the reason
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

	/** A teacher's courses: add, list, change and delete them, their products and packages; videos; hosts. */
	private static void authoring() {
		Backend.route("Course/doaddcourse", CourseRoutes::doaddcourse);
		Backend.route("Course/domycourselist", CourseRoutes::domycourselist);
		Backend.route("Course/dosavecourse", CourseRoutes::dosavecourse);
		Backend.route("Course/dodelcourse", req -> {
			Store.Row course = own(req, Backend.store.find("courses", "id", req.get("courseid")));
			if (course == null) {
				return fail(-1, "讲座不存在");
			}
			Backend.store.delete("courses", row -> row == course);
			Backend.store.delete("course_products", row -> row.str("courseid").equals(course.str("id")));
			return Replies.reply(1, "删除成功", null);
		});
		// -1: the course has orders (table "orders", kept by OrderRoutes) and may not be changed; else 1
		Backend.route("Orders/dochecksaveproduct", req -> Backend.store.select("orders",
				row -> row.str("courseid").equals(req.get("courseid"))).isEmpty() ? ok(null) : fail(-1, "该讲座已有订单"));
		Backend.route("Course/doaddcourseproduct", CourseRoutes::doaddcourseproduct);
		Backend.route("Course/dosavecourseproduct", CourseRoutes::dosavecourseproduct);
		Backend.route("Course/dodelcourseproduct", req -> {
			Store.Row product = ownProduct(req);
			if (product == null) {
				return fail(-1, "讲座不存在");
			}
			Backend.store.delete("course_products", row -> row == product);
			return Replies.reply(1, "删除成功", null);
		});
		// no course: the package catalogue; a course: its packages
		Backend.route("Course/docoursetaocanlist", req -> list(req.get("courseid").isEmpty() && req.get("groupid").isEmpty()
				? Backend.store.table("taocan_base")
				: Backend.store.select("course_products", row -> match(row, "courseid", req.get("courseid"))
						&& match(row, "groupid", req.get("groupid")) && !row.str("taocanid").isEmpty())));
		// a recorded video, already on the server (videourl): newid is its id
		Backend.route("Index/douploadvideo", req -> {
			Store.Row user = AccountRoutes.user(req);
			if (user == null || req.get("videourl").isEmpty()) {
				return fail(-1, user == null ? "请先登录" : "请先上传视频");
			}
			Store.Row video = new Store.Row();
			video.put("user_id", user.str("user_id"));
			video.put("user_name", user.str("user_name"));
			video.put("videotype", req.get("videotype"));
			video.put("videoname", req.get("videoname"));
			video.put("videourl", req.get("videourl"));
			video.put("playcount", "0");
			video.put("createtime", now());
			return created("上传成功", Backend.store.insert("videos", "id", video));
		});
		// a stock host's application (CompereAddActivity)
		Backend.route("Index/dohost_authentication", req -> {
			Store.Row user = AccountRoutes.user(req);
			if (user == null) {
				return fail(-1, "请先登录");
			}
			Store.Row host = new Store.Row();
			for (String field : new String[] { "user_id", "resetcode", "telephone", "schoolname", "tea_certificate",
					"provinceid", "cityid", "experience", "address" }) {
				host.put(field, req.get(field));
			}
			host.put("createtime", now());
			return created("申请已提交", Backend.store.insert("hosts", "id", host));
		});
	}

	private static Object doaddcourse(Req req) {
		Store.Row user = AccountRoutes.user(req);
		if (user == null) {
			return fail(-1, "请先登录");
		}
		if (user.str("usertype").equals("0") || user.str("usertype").equals("-2")) {
			return fail(-2, "请先认证为投顾或机构");
		}
		if (req.get("coursename").trim().isEmpty()) {
			return fail(-3, "请输入讲座名称");
		}
		Store.Row course = new Store.Row();
		course.put("user_id", user.str("user_id"));
		for (String field : new String[] { "coursename", "coursetype", "pid", "cid", "course_info", "coverpic", "unitprice" }) {
			course.put(field, req.get(field));
		}
		course.put("num_online", "0");
		course.put("live_in", "0");
		course.put("checkcoursestatus", "0");
		course.put("createtime", now());
		Backend.store.insert("courses", "id", course);
		// a package picked on the form (SelectTaocanActivity), at its price
		if (!req.get("taocan_id").isEmpty()) {
			addPackages(course, req.get("taocan_id") + "|" + req.get("unitprice"));
		}
		return created("创建成功", course);
	}

	/** The user's own courses of a type, newest first, with their category name and packages. */
	private static Object domycourselist(Req req) {
		List<Store.Row> rows = new ArrayList<Store.Row>();
		for (Store.Row course : Backend.store.select("courses", row -> row.str("user_id").equals(req.get("user_id"))
				&& match(row, "coursetype", req.get("coursetype")) && match(row, "cid", req.get("cid"))
				&& match(row, "id", req.get("courseid")) && row.str("coursename").contains(req.get("coursename")))) {
			Store.Row view = courseView(course);
			Store.Row cat = Backend.store.find("live_cats", "id", course.str("cid"));
			view.put("catname", cat == null ? "" : cat.str("catname"));
			view.put("taocan", Backend.store.select("course_products",
					row -> row.str("courseid").equals(course.str("id")) && !row.str("taocanid").isEmpty()));
			// reviewed ("1") unless added through the app and not yet reviewed ("0")
			view.putIfAbsent("checkcoursestatus", "1");
			long seconds = 0;
			for (Store.Row product : Backend.store.select("course_products",
					row -> row.str("courseid").equals(course.str("id")))) {
				seconds += Math.max(0, number(product.str("date_end")) - number(product.str("date_start")));
			}
			view.put("totaltime", String.valueOf(seconds / 3600));
			rows.add(view);
		}
		rows.sort(Comparator.comparingLong((Store.Row row) -> number(row.str("id"))).reversed());
		return list(Replies.page(rows, req));
	}

	/** Changes a course's fields (those sent), its cover, and its packages' prices ("id,taocanid,price|..."). */
	private static Object dosavecourse(Req req) {
		Store.Row course = own(req, Backend.store.find("courses", "id", req.get("courseid")));
		if (course == null) {
			return fail(-1, "讲座不存在");
		}
		for (String field : new String[] { "coursename", "course_info", "coverpic", "cid", "pid" }) {
			if (!req.get(field).isEmpty() && !req.get(field).equals("null")) {
				course.put(field, req.get(field));
			}
		}
		for (String item : req.get("products").split("\\|")) {
			String[] parts = item.split(",");
			Store.Row product = parts.length < 3 ? null : Backend.store.find("course_products", "id", parts[0]);
			if (product != null && product.str("courseid").equals(course.str("id"))) {
				product.put("price", parts[2]);
				product.put("unitprice", parts[2]);
			}
		}
		return Replies.reply(1, "修改成功", null);
	}

	/**
	 * A course's new product, by coursetype: "0" its packages (taocanid "id|price,..."), "1" a live lecture
	 * (grpname, dates "yyyy-MM-dd HH:mm"), "2" a recorded lecture (videoname, videoid of the user's videos).
	 */
	private static Object doaddcourseproduct(Req req) {
		Store.Row course = own(req, Backend.store.find("courses", "id", req.get("courseid")));
		if (course == null) {
			return fail(-1, "讲座不存在");
		}
		if (req.get("coursetype").equals("0")) {
			return addPackages(course, req.get("taocanid")) ? Replies.reply(1, "添加成功", null) : fail(-2, "请输入讲座价格");
		}
		Store.Row product = new Store.Row();
		product.put("courseid", course.str("id"));
		product.put("user_id", course.str("user_id"));
		product.put("coursetype", req.get("coursetype"));
		product.put("price", req.get("price"));
		product.put("unitprice", req.get("price"));
		product.put("play_num", "0");
		product.put("createtime", now());
		if (req.get("coursetype").equals("1")) {
			product.put("productname", req.get("grpname"));
			product.put("groupid", req.get("groupid"));
			if (!dates(product, req.get("date_start"), req.get("date_end"))) {
				return fail(-2, "开始时间须早于结束时间");
			}
		} else {
			Store.Row video = Backend.store.find("videos", "id", req.get("videoid"));
			if (video == null || !video.str("user_id").equals(course.str("user_id"))) {
				return fail(-2, "请录制视频");
			}
			product.put("productname", req.get("videoname"));
			product.put("videoid", video.str("id"));
			product.put("videourl", video.str("videourl"));
		}
		return created("添加成功", Backend.store.insert("course_products", "id", product));
	}

	/** Changes a product: a live lecture's name, price and dates (grp_*), or a recorded one's (video_*). */
	private static Object dosavecourseproduct(Req req) {
		Store.Row product = ownProduct(req);
		if (product == null) {
			return fail(-1, "讲座不存在");
		}
		boolean live = !req.get("grp_name").isEmpty();
		if (live && !dates(product, req.get("date_start"), req.get("date_end"))) {
			return fail(-2, "开始时间须早于结束时间");
		}
		product.put("productname", req.get(live ? "grp_name" : "video_name"));
		product.put("price", req.get(live ? "grp_price" : "video_price"));
		product.put("unitprice", product.get("price"));
		return Replies.reply(1, "修改成功", null);
	}

	/** Adds the packages "id|price,..." (ids of the catalogue) to a course; false if none has a price. */
	private static boolean addPackages(Store.Row course, String packages) {
		boolean added = false;
		for (String item : packages.split(",")) {
			String[] parts = item.split("\\|");
			Store.Row base = Backend.store.find("taocan_base", "id", parts[0]);
			if (base == null || parts.length < 2 || decimal(parts[1]) <= 0) {
				continue;
			}
			Store.Row product = new Store.Row();
			product.put("courseid", course.str("id"));
			product.put("user_id", course.str("user_id"));
			product.put("coursetype", "0");
			product.put("taocanid", base.str("id"));
			product.put("productname", base.str("tname"));
			product.put("price", parts[1]);
			product.put("unitprice", parts[1]);
			product.put("totalhour", base.str("totalhour"));
			product.put("createtime", now());
			Backend.store.insert("course_products", "id", product);
			added = true;
		}
		return added;
	}

	/** Puts a live lecture's dates ("yyyy-MM-dd HH:mm", kept as seconds); false unless start is before end. */
	private static boolean dates(Store.Row product, String start, String end) {
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			long from = format.parse(start.trim()).getTime() / 1000;
			long to = format.parse(end.trim()).getTime() / 1000;
			if (from >= to) {
				return false;
			}
			product.put("date_start", String.valueOf(from));
			product.put("date_end", String.valueOf(to));
			return true;
		} catch (java.text.ParseException e) {
			return false;
		}
	}

	/** The course if the request's user (user_id with its apikey) owns it, else null. */
	private static Store.Row own(Req req, Store.Row course) {
		Store.Row user = AccountRoutes.user(req);
		return user != null && course != null && course.str("user_id").equals(user.str("user_id")) ? course : null;
	}

	private static Store.Row ownProduct(Req req) {
		Store.Row product = Backend.store.find("course_products", "id", req.get("product_id"));
		return product != null && own(req, Backend.store.find("courses", "id", product.str("courseid"))) != null
				? product : null;
	}

	/** 1 with the new row's id as newid. */
	private static Map<String, Object> created(String msg, Store.Row row) {
		Map<String, Object> reply = Replies.reply(1, msg, null);
		reply.put("newid", row.str("id"));
		return reply;
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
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
