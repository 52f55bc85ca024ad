// Part of the backend stand-in (see Backend): the microblog: posts, questions, comments, praise.
// Tables: "weibo" (posts: content_id, user_id, publish_type "0" post / "2" question, content_body,
// content_img "regiN#<path>|...", label_name, retid, posttime), "weibo_comments" (comment_uid wrote
// it to user_id; type "0" comment, else a reply), "weibo_praise", "weibo_favor" (content_id, user_id);
// "weibo_labels" (label, usertype; blank usertype for all) from weibo.json. Authors come from "users".
// A comment, praise or repost reminds the one it is for (MiscRoutes' "reminds", type "2" microblog).
package backend;

import static backend.Replies.fail;
import static backend.Replies.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeiboRoutes {

	static void register() {
		Backend.route("Space/dohome", WeiboRoutes::dohome);
		Backend.route("Space/dosendmsg", WeiboRoutes::dosendmsg);
		Backend.route("Space/dosendmsg_label", req -> {
			// label_num: the posts under the label
			List<Store.Row> labels = new ArrayList<Store.Row>();
			for (Store.Row row : Backend.store.select("weibo_labels",
					l -> l.str("usertype").isEmpty() || l.str("usertype").equals(req.get("usertype")))) {
				Store.Row label = new Store.Row();
				label.put("label", row.str("label"));
				label.put("label_num", Backend.store.select("weibo", p -> p.str("label_name").equals(row.str("label"))).size());
				labels.add(label);
			}
			return ok(labels);
		});
		Backend.route("Space/dopraise", req -> mark(req, "weibo_praise", "点赞成功", "已经赞过了"));
		Backend.route("Space/dofavor", req -> mark(req, "weibo_favor", "收藏成功", "已经收藏过了"));
		Backend.route("Space/doreply", WeiboRoutes::doreply);
		Backend.route("Space/doretwit", req -> {
			Store.Row post = Backend.store.find("weibo", "content_id", req.get("cid"));
			if (signedIn(req, "user_id") == null || post == null) {
				return fail(0, post == null ? "动态不存在" : "请先登录");
			}
			Store.Row repost = post(req.get("user_id"), post.str("publish_type"), req.get("retcont"), req.get("retimg"));
			repost.put("label_name", post.str("label_name"));
			repost.put("retid", post.str("content_id"));
			remind(post.str("user_id"), req.get("user_id"), post.str("content_id"));
			return Replies.reply(1, "转发成功", null);
		});
		Backend.route("Space/dodelmsg", req -> {
			Store.Row post = Backend.store.find("weibo", "content_id", req.get("cid"));
			if (post == null || signedIn(req, "user_id") == null) {
				return fail(0, post == null ? "动态不存在" : "请先登录");
			}
			if (!post.str("user_id").equals(req.get("user_id"))) {
				return fail(0, "只能删除自己的动态");
			}
			String cid = post.str("content_id");
			for (String table : new String[] { "weibo", "weibo_comments", "weibo_praise", "weibo_favor", "reminds" }) {
				Backend.store.delete(table, r -> r.str("content_id").equals(cid));
			}
			return Replies.reply(1, "删除成功", null);
		});
	}

	/** The user that field and the apikey name, or null. */
	private static Store.Row signedIn(Req req, String field) {
		Store.Row user = Backend.store.find("users", "user_id", req.get(field));
		return user != null && user.str("apikey").equals(req.get("apikey")) ? user : null;
	}

	/** Reminds user to (not the one who did it) of post cid. */
	private static void remind(String to, String by, String cid) {
		if (!to.equals(by)) {
			MiscRoutes.remind(to, "2", cid);
		}
	}

	/** A user's shown name: realname, else user_name. */
	private static String name(String userId) {
		Store.Row user = Backend.store.find("users", "user_id", userId);
		if (user == null) {
			return "";
		}
		return user.str("realname").isEmpty() ? user.str("user_name") : user.str("realname");
	}

	private static Store.Row post(String userId, String publishType, String body, String img) {
		Store.Row post = new Store.Row();
		post.put("user_id", userId);
		post.put("publish_type", publishType.isEmpty() ? "0" : publishType);
		post.put("content_body", body);
		post.put("content_img", img);
		post.put("label_name", "");
		post.put("retid", "0");
		post.put("posttime", String.valueOf(System.currentTimeMillis() / 1000));
		return Backend.store.insert("weibo", "content_id", post);
	}

	/** Posts (of user_id for type "mine", else everyone's), of publish_type when given, newest first. */
	private static Object dohome(Req req) {
		boolean mine = "mine".equals(req.get("type"));
		List<Store.Row> posts = Backend.store.select("weibo", p -> (!mine || p.str("user_id").equals(req.get("user_id")))
				&& (req.get("publish_type").isEmpty() || p.str("publish_type").equals(req.get("publish_type"))));
		Collections.reverse(posts);
		List<Store.Row> page = new ArrayList<Store.Row>();
		for (Store.Row post : Replies.page(posts, req)) {
			page.add(shown(post, req.get("curr_user_id")));
		}
		return ok(page);
	}

	/** A post as the list shows it to user curr: its author, counts, comments and curr's reminders joined in. */
	private static Store.Row shown(Store.Row post, String curr) {
		Store.Row shown = new Store.Row();
		shown.putAll(post);
		Store.Row author = Backend.store.find("users", "user_id", post.str("user_id"));
		for (String field : new String[] { "user_name", "realname", "nickname", "user_head", "usertype" }) {
			shown.put(field, author == null ? "" : author.str(field));
		}
		String cid = post.str("content_id");
		List<Store.Row> comments = new ArrayList<Store.Row>();
		for (Store.Row comment : Backend.store.select("weibo_comments", c -> c.str("content_id").equals(cid))) {
			Store.Row c = new Store.Row();
			c.putAll(comment);
			c.put("comment_uid_name", name(comment.str("comment_uid")));
			c.put("user_id_name", name(comment.str("user_id")));
			comments.add(c);
		}
		shown.put("mcomments", comments);
		shown.put("replytimes", String.valueOf(comments.size()));
		shown.put("praisetimes", String.valueOf(Backend.store.select("weibo_praise", p -> p.str("content_id").equals(cid)).size()));
		shown.put("zftimes", String.valueOf(Backend.store.select("weibo", p -> p.str("retid").equals(cid)).size()));
		shown.put("remind_count", String.valueOf(Backend.store.select("reminds", r -> r.str("user_id").equals(curr)
				&& r.str("type").equals("2") && r.str("content_id").equals(cid)).size()));
		return shown;
	}

	/**
	 * Publishes a post or question: content, publish_type, pictures regi1..N; a known label written
	 * "#label#" in the text becomes the post's label_name.
	 */
	private static Object dosendmsg(Req req) {
		Store.Row author = signedIn(req, "user_id");
		if (author == null) {
			return fail(0, "请先登录");
		}
		StringBuilder img = new StringBuilder();
		for (int i = 1; !req.get("regi" + i).isEmpty(); i++) {
			img.append(img.length() == 0 ? "" : "|").append("regi").append(i).append('#').append(req.get("regi" + i));
		}
		String body = req.get("content").trim();
		if (body.isEmpty() && img.length() == 0) {
			return fail(0, "请输入内容");
		}
		String label = "";
		for (Store.Row row : Backend.store.table("weibo_labels")) {
			if (label.isEmpty() && body.contains("#" + row.str("label") + "#")) {
				label = row.str("label");
				body = body.replace("#" + label + "#", "").trim();
			}
		}
		Store.Row post = post(req.get("user_id"), req.get("publish_type"), body, img.toString());
		post.put("label_name", label);
		// the author's latest words, which the adviser lists show
		author.put("lastcontent", body);
		List<Store.Row> data = new ArrayList<Store.Row>();
		data.add(shown(post, author.str("user_id")));
		return Replies.reply(1, "发布成功", data);
	}

	/**
	 * A comment (type "0", sent as "" too) or a reply ("1", "2") on post cid by comment_uid to user_id;
	 * an answer to a question comes from user_id alone, to the asker.
	 */
	private static Object doreply(Req req) {
		boolean answer = req.get("comment_uid").isEmpty();
		Store.Row post = Backend.store.find("weibo", "content_id", req.get("cid"));
		if (signedIn(req, answer ? "user_id" : "comment_uid") == null || post == null) {
			return fail(0, post == null ? "动态不存在" : "请先登录");
		}
		if (req.get("content").trim().isEmpty()) {
			return fail(0, "请输入内容");
		}
		Store.Row comment = new Store.Row();
		comment.put("content_id", req.get("cid"));
		comment.put("comment_uid", answer ? req.get("user_id") : req.get("comment_uid"));
		comment.put("user_id", answer ? post.str("user_id") : req.get("user_id"));
		comment.put("type", req.get("type").isEmpty() ? "0" : req.get("type"));
		comment.put("comment_body", req.get("content"));
		comment.put("dateline", String.valueOf(System.currentTimeMillis() / 1000));
		Backend.store.insert("weibo_comments", "comment_id", comment);
		remind(comment.str("user_id"), comment.str("comment_uid"), req.get("cid"));
		return Replies.reply(1, "评论成功", null);
	}

	/** Praise or favourite: once a user and post. */
	private static Object mark(Req req, String table, String done, String again) {
		if (signedIn(req, "user_id") == null) {
			return fail(0, "请先登录");
		}
		Store.Row post = Backend.store.find("weibo", "content_id", req.get("cid"));
		if (post == null) {
			return fail(0, "动态不存在");
		}
		if (!Backend.store.select(table, r -> r.str("content_id").equals(req.get("cid"))
				&& r.str("user_id").equals(req.get("user_id"))).isEmpty()) {
			return fail(0, again);
		}
		Store.Row row = new Store.Row();
		row.put("content_id", req.get("cid"));
		row.put("user_id", req.get("user_id"));
		Backend.store.insert(table, "id", row);
		if (table.equals("weibo_praise")) {
			remind(post.str("user_id"), req.get("user_id"), post.str("content_id"));
		}
		return Replies.reply(1, done, null);
	}
}
