// Part of the backend stand-in (see Backend): orders, payment and refunds.
// Table "orders": rows with the OrderListInfo field names: id (= order_id), ordernumber (the app's trade
// number), user_id and stu_id (the buyer), seller_id (the teacher), courseid, product_id (comma list),
// coursename, coursetype, productname, lessons ("1" hours, "2"/"3"/"4" month/quarter/year, "0" lectures),
// ordbuynum, about_class (the hours left to book; EduRoutes takes each booking off them), ordfee,
// statuspay/statusstudy/statusconfirm/statuscomment ("0"/"1"), returnstatus ("0" none,
// "1" asked, "2" refunded, "3" closed) with the refund's fields, stars and comment_body once rated.
// Paying is proven by the app's docoursepayment after its billing stand-in answered paid; a confirmed
// order pays the teacher the order's fee in KB (users' KB field). Refund reasons are in orders.json.
package backend;

import static backend.Replies.fail;
import static backend.Replies.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class OrderRoutes {

	static void register() {
		Backend.route("Orders/dobuycourseproduct", OrderRoutes::dobuycourseproduct);
		Backend.route("Orders/docoursepayment", OrderRoutes::docoursepayment);
		Backend.route("Orders/dokblogslist", OrderRoutes::dokblogslist);
		Backend.route("Orders/doorder_details", req -> {
			Store.Row order = Backend.store.find("orders", "id", req.get("order_id"));
			return order == null ? fail(-1, "订单不存在") : ok(view(order, req.get("mode")));
		});
		// the amount a refund may ask for: the fee of a paid order not yet studied nor refunded
		Backend.route("Orders/dogetamount", req -> {
			Store.Row order = Backend.store.find("orders", "id", req.get("order_id"));
			if (order == null || !order.str("statuspay").equals("1") || order.str("statusstudy").equals("1")
					|| order.str("returnstatus").equals("1") || order.str("returnstatus").equals("2")) {
				return fail(-1, "该订单不能退款");
			}
			Store.Row amount = view(order, "2");
			amount.put("returnamount", order.str("ordfee"));
			return ok(amount);
		});
		Backend.route("Orders/doorderstatus", OrderRoutes::doorderstatus);
		// an unpaid order of the buyer's is dropped
		Backend.route("Orders/doorderscancel", req -> {
			Store.Row order = own(req, "user_id");
			if (order == null || !order.str("statuspay").equals("0")) {
				return fail(-1, "该订单不能取消");
			}
			Backend.store.delete("orders", row -> row == order);
			return Replies.reply(1, "订单已取消", null);
		});
		Backend.route("Orders/doreturnreasonlist", req -> ok(Backend.store.table("return_reasons")));
		Backend.route("Orders/doapplication_refund", OrderRoutes::doapplication_refund);
		// the buyer withdraws the refund: closed; the teacher agrees: refunded
		Backend.route("Orders/docancelreturn", req -> refund(own(req, "user_id"), "3", "return_closetime", "已取消退款"));
		Backend.route("Orders/doconfirmreturn", req -> refund(own(req, "seller_id"), "2", "return_successtime", "退款成功"));
		// membership (LeaguerPayActivity) and a web page's goods order (GoodsPayActivity), once paid
		Backend.route("Orders/dopay_authen", req -> paid(req, "leaguer_orders", "product_id", "ordernumber", "schoolname",
				"IDcard", "realname", "tea_certificate", "education"));
		Backend.route("Orders/doadver_pay", req -> paid(req, "adver_orders", "order_id"));
	}

	/**
	 * A new order for the buyer (stu_id) of the products named (comma list): free ones are bought at once
	 * (2); else 1 with newid, to be paid. An unpaid order of the same products is answered instead, with
	 * -1 for a 1-to-1 package and -2 for lectures.
	 */
	private static Object dobuycourseproduct(Req req) {
		Store.Row buyer = Backend.store.find("users", "user_id", req.get("stu_id"));
		if (buyer == null || !buyer.str("apikey").equals(req.get("apikey"))) {
			return fail(-3, "请先登录");
		}
		List<Store.Row> products = new ArrayList<Store.Row>();
		for (String id : req.get("product_id").split(",")) {
			Store.Row product = Backend.store.find("course_products", "id", id.trim());
			if (product != null) {
				products.add(product);
			}
		}
		if (products.isEmpty()) {
			return fail(-3, "请选择购买的课程");
		}
		Store.Row course = Backend.store.find("courses", "id", products.get(0).str("courseid"));
		String coursetype = course == null ? products.get(0).str("coursetype") : course.str("coursetype");
		String productIds = String.join(",", products.stream().map(row -> row.str("id")).toArray(String[]::new));
		for (Store.Row order : Backend.store.table("orders")) {
			if (order.str("user_id").equals(buyer.str("user_id")) && order.str("statuspay").equals("0")
					&& order.str("product_id").equals(productIds)) {
				return Replies.reply(coursetype.equals("0") ? -1 : -2, "你还有未支付的订单", order);
			}
		}
		Store.Row first = products.get(0);
		String lessons = lessons(first.str("productname"));
		int hours = req.get("totalhour").matches("\\d+") ? Integer.parseInt(req.get("totalhour")) : 0;
		double fee = 0;
		for (Store.Row product : products) {
			fee += CourseRoutes.decimal(product.str("price"));
		}
		if (lessons.equals("1") && hours > 0) {
			fee = CourseRoutes.decimal(first.str("unitprice")) * hours;
		}
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		Store.Row order = new Store.Row();
		order.put("ordernumber", req.get("trade_no"));
		order.put("user_id", buyer.str("user_id"));
		order.put("stu_id", buyer.str("user_id"));
		order.put("seller_id", first.str("user_id"));
		order.put("courseid", first.str("courseid"));
		order.put("product_id", productIds);
		order.put("taocanid", first.str("taocanid"));
		order.put("coursename", course == null ? "" : course.str("coursename"));
		order.put("coursetype", coursetype);
		order.put("productname", products.size() == 1 ? first.str("productname") : course == null ? "" : course.str("coursename"));
		order.put("lessons", lessons);
		order.put("unitprice", first.str("unitprice"));
		order.put("ordbuynum", String.valueOf(lessons.equals("1") ? Math.max(hours, 1) : 1));
		order.put("about_class", lessons.equals("1") ? order.str("ordbuynum") : "0");
		order.put("ordfee", String.format("%.2f", fee));
		order.put("price", String.format("%.2f", fee));
		order.put("statuspay", fee > 0 ? "0" : "1");
		order.put("statusstudy", "0");
		order.put("statusconfirm", "0");
		order.put("statuscomment", "0");
		order.put("returnstatus", "0");
		order.put("createtime", now);
		order.put("ordertime", now);
		Backend.store.insert("orders", "id", order);
		order.put("order_id", order.str("id"));
		if (fee <= 0) {
			return Replies.reply(2, "报名成功", null);
		}
		java.util.Map<String, Object> reply = Replies.reply(1, "订单已生成", null);
		reply.put("newid", order.str("id"));
		return reply;
	}

	/** The order (order_id) the buyer (stu_id) paid through the app's billing: paid from now on. */
	private static Object docoursepayment(Req req) {
		Store.Row buyer = Backend.store.find("users", "user_id", req.get("stu_id"));
		Store.Row order = Backend.store.find("orders", "id", req.get("order_id"));
		if (buyer == null || !buyer.str("apikey").equals(req.get("apikey")) || order == null
				|| !order.str("user_id").equals(buyer.str("user_id"))) {
			return fail(-1, "订单不存在");
		}
		if (!order.str("statuspay").equals("0")) {
			return fail(-2, "该订单已支付");
		}
		order.put("statuspay", "1");
		order.put("paytype", req.get("type"));
		order.put("paytime", String.valueOf(System.currentTimeMillis() / 1000));
		return Replies.reply(1, "支付成功", view(order, "2"));
	}

	/**
	 * A user's orders, newest first, one page: modetype "1" those sold (seller_id), else those bought;
	 * narrowed by the status fields sent, or (return_type "3") those with a refund.
	 */
	private static Object dokblogslist(Req req) {
		String side = req.get("modetype").equals("1") ? "seller_id" : "user_id";
		List<Store.Row> rows = new ArrayList<Store.Row>();
		for (Store.Row order : Backend.store.table("orders")) {
			if (order.str(side).equals(req.get("user_id")) && CourseRoutes.match(order, "statuspay", req.get("statuspay"))
					&& CourseRoutes.match(order, "statusstudy", req.get("statusstudy"))
					&& CourseRoutes.match(order, "statusconfirm", req.get("statusconfirm"))
					&& CourseRoutes.match(order, "statuscomment", req.get("statuscomment"))
					// the later states are those of paid orders, and of orders studied for confirming
					&& (req.get("statuspay").equals("0") || order.str("statuspay").equals("1")
							|| (req.get("statusstudy") + req.get("statusconfirm") + req.get("statuscomment")).isEmpty())
					&& (!req.get("statusconfirm").equals("0") || order.str("statusstudy").equals("1"))
					&& (!req.get("statuscomment").equals("0") || order.str("statusconfirm").equals("1"))
					&& (!req.get("return_type").equals("3") || !order.str("returnstatus").equals("0"))) {
				rows.add(view(order, req.get("modetype").equals("1") ? "1" : "2"));
			}
		}
		rows.sort(Comparator.comparingLong((Store.Row row) -> CourseRoutes.number(row.str("id"))).reversed());
		return CourseRoutes.list(Replies.page(rows, req));
	}

	/** The buyer (found by apikey) marks an order studied, confirmed (the teacher is paid) or rated. */
	private static Object doorderstatus(Req req) {
		Store.Row order = Backend.store.find("orders", "id", req.get("order_id"));
		Store.Row user = req.get("apikey").isEmpty() ? null : Backend.store.find("users", "apikey", req.get("apikey"));
		if (order == null || user == null || !order.str("user_id").equals(user.str("user_id"))
				|| !order.str("statuspay").equals("1")) {
			return fail(-1, "订单不存在");
		}
		if (req.get("statusstudy").equals("1")) {
			order.put("statusstudy", "1");
		}
		if (req.get("statusconfirm").equals("1") && order.str("statusconfirm").equals("0")) {
			order.put("statusstudy", "1");
			order.put("statusconfirm", "1");
			Store.Row seller = Backend.store.find("users", "user_id", order.str("seller_id"));
			if (seller != null) {
				seller.put("KB", String.format("%.2f", CourseRoutes.decimal(seller.str("KB"))
						+ CourseRoutes.decimal(order.str("ordfee"))));
			}
			return Replies.reply(1, "确认成功", null);
		}
		if (req.get("statuscomment").equals("1")) {
			int comments = (int) CourseRoutes.number(order.str("comments"));
			if (comments >= 5) {
				return fail(-1, "亲,最多评论五次");
			}
			order.put("comments", String.valueOf(comments + 1));
			order.put("statuscomment", "1");
			order.put("stars", req.get("stars"));
			order.put("comment_body", req.get("comment_body"));
			// the rating joins the course's comments
			Store.Row comment = new Store.Row();
			comment.put("courseid", order.str("courseid"));
			comment.put("content_id", order.str("courseid"));
			comment.put("user_id", user.str("user_id"));
			comment.put("comment_uid", order.str("seller_id"));
			comment.put("comment_body", req.get("comment_body"));
			comment.put("stars", req.get("stars"));
			comment.put("type", "2");
			comment.put("dateline", String.valueOf(System.currentTimeMillis() / 1000));
			Backend.store.insert("course_comments", "comment_id", comment);
			return Replies.reply(1, "评价成功", null);
		}
		return Replies.reply(1, "操作成功", null);
	}

	/** The buyer asks for a refund of a paid order: reason (its id), note, amount and voucher pictures. */
	private static Object doapplication_refund(Req req) {
		Store.Row order = own(req, "user_id");
		if (order == null || !order.str("statuspay").equals("1") || order.str("returnstatus").equals("1")
				|| order.str("returnstatus").equals("2")) {
			return fail(-1, "该订单不能退款");
		}
		Store.Row reason = Backend.store.find("return_reasons", "id", req.get("returnreason"));
		if (reason == null) {
			return fail(-2, "请选择退款原因");
		}
		List<String> vouchers = new ArrayList<String>();
		for (int i = 1; req.fields.containsKey("returnvoucher" + i); i++) {
			vouchers.add(req.get("returnvoucher" + i));
		}
		double amount = Math.min(CourseRoutes.decimal(req.get("returnamount")), CourseRoutes.decimal(order.str("ordfee")));
		order.put("returnstatus", "1");
		order.put("returnreason", reason.str("id"));
		order.put("reason_name", reason.str("reason_name"));
		order.put("returndescription", req.get("returndescription"));
		order.put("returnamount", String.format("%.2f", amount));
		order.put("returnvoucher", String.join(",", vouchers));
		order.put("returntime", String.valueOf(System.currentTimeMillis() / 1000));
		return Replies.reply(1, "退款申请已提交", null);
	}

	/** A refund asked for goes to state (2 refunded, 3 closed), with its time. */
	private static Object refund(Store.Row order, String state, String timeField, String msg) {
		if (order == null || !order.str("returnstatus").equals("1")) {
			return fail(-1, "没有待处理的退款");
		}
		order.put("returnstatus", state);
		order.put(timeField, String.valueOf(System.currentTimeMillis() / 1000));
		return Replies.reply(1, msg, null);
	}

	/** The order (order_id) whose field side is the request's logged-in user, or null. */
	private static Store.Row own(Req req, String side) {
		Store.Row user = AccountRoutes.user(req);
		Store.Row order = Backend.store.find("orders", "id", req.get("order_id"));
		return user == null || order == null || !order.str(side).equals(user.str("user_id")) ? null : order;
	}

	/** Keeps a payment the app's billing made for the logged-in user, with the fields given. */
	private static Object paid(Req req, String table, String... fields) {
		Store.Row user = AccountRoutes.user(req);
		if (user == null) {
			return fail(-1, "请先登录");
		}
		Store.Row row = new Store.Row();
		row.put("user_id", user.str("user_id"));
		for (String field : fields) {
			row.put(field, req.get(field));
		}
		Backend.store.insert(table, "id", row);
		return Replies.reply(1, "支付成功", null);
	}

	/** An order as the lists and the detail show it, from one side (mode "1" the teacher's, "2" the buyer's). */
	static Store.Row view(Store.Row order, String mode) {
		Store.Row view = new Store.Row();
		view.putAll(order);
		view.put("order_id", order.str("id"));
		view.put("modetype", mode.equals("1") ? "1" : "2");
		Store.Row teacher = Backend.store.find("users", "user_id", order.str("seller_id"));
		Store.Row buyer = Backend.store.find("users", "user_id", order.str("user_id"));
		for (String field : new String[] { "realname", "user_name", "user_head", "guid", "nickname" }) {
			view.put(field, teacher == null ? "" : teacher.str(field));
		}
		view.put("studentName", buyer == null ? "" : buyer.str("realname").isEmpty() ? buyer.str("user_name")
				: buyer.str("realname"));
		List<Store.Row> products = new ArrayList<Store.Row>();
		for (String id : order.str("product_id").split(",")) {
			Store.Row product = Backend.store.find("course_products", "id", id);
			if (product != null) {
				Store.Row item = new Store.Row();
				item.putAll(product);
				item.put("product_id", product.str("id"));
				products.add(item);
			}
		}
		view.put("course_product", products);
		String lessons = order.str("lessons");
		String left = lessons.equals("1") ? order.str("ordbuynum") : lessons.equals("2") ? "30"
				: lessons.equals("3") ? "90" : lessons.equals("4") ? "365" : String.valueOf(products.size());
		view.put("number_left", order.str("statusstudy").equals("1") ? "0" : left);
		view.put("start_time", order.str("ordertime"));
		view.put("returnamount", order.str("returnamount").isEmpty() ? order.str("ordfee") : order.str("returnamount"));
		if (order.str("returnstatus").equals("0")) {
			view.remove("returnvoucher");
		}
		for (String field : new String[] { "reason_name", "returndescription", "returntime", "videoid", "groupid",
				"about_class" }) {
			view.putIfAbsent(field, "");
		}
		view.put("order_status", status(order));
		return view;
	}

	private static String status(Store.Row order) {
		if (order.str("returnstatus").equals("1")) {
			return "退款中";
		}
		if (order.str("returnstatus").equals("2")) {
			return "已退款";
		}
		return order.str("statuspay").equals("0") ? "待付款" : order.str("statusstudy").equals("0") ? "待学习"
				: order.str("statusconfirm").equals("0") ? "待确认" : order.str("statuscomment").equals("0") ? "待评价"
						: "已完成";
	}

	/** The lessons code of a package's name: hours, month, quarter, year; "0" for lectures. */
	private static String lessons(String productname) {
		int at = Arrays.asList("包时", "包月", "包季度", "包年").indexOf(productname.replace("套餐", ""));
		return String.valueOf(at + 1);
	}
}
