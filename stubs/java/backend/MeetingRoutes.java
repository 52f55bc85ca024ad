// Part of the backend stand-in (see Backend): live meeting rooms, their chat page and red packets.
package backend;

import static backend.Replies.fail;
import static backend.Replies.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MeetingRoutes {

	static void register() {
		// a user opens a live room (table "lives", its groupid the engine's group); it waits for review (status 0)
		Backend.route("Meeting/doaddfriend", req -> {
			Store.Row user = AccountRoutes.user(req);
			if (user == null) {
				return fail(-1, "请先登录");
			}
			Store.Row room = new Store.Row();
			for (String field : new String[] { "groupname", "password", "grouptype", "kbmode", "trytime", "livetime", "catid" }) {
				room.put(field, req.get(field));
			}
			room.put("kb", req.get("KB"));
			room.put("usercreate", user.str("user_id"));
			room.put("memberid", user.str("user_id"));
			room.put("avmode", "0");
			room.put("status", "0");
			Backend.store.insert("lives", "groupid", room);
			return Replies.reply(1, "创建成功", null);
		});
		// the rooms a user opened, newest first (SelectLiveActivity)
		Backend.route("Meeting/dogetmymeet", req -> {
			List<Store.Row> rows = Backend.store.select("lives", row -> row.str("usercreate").equals(req.get("user_id"))
					&& row.str("groupname").contains(req.get("groupname"))
					&& (req.get("grouptype").isEmpty() || row.str("grouptype").equals(req.get("grouptype"))));
			java.util.Collections.reverse(rows);
			return rows.isEmpty() ? fail(-1, "暂无直播间") : ok(Replies.page(rows, req));
		});
		// a room's red packets (data file table "red_packets", under the lecture's id as pid), each marked
		// is_grap "1" when the asking user has had a share (table "red_grabs")
		Backend.route("Product/dolist_red_packets", req -> {
			List<Store.Row> rows = new ArrayList<Store.Row>();
			for (Store.Row packet : Backend.store.select("red_packets", row -> row.str("pid").equals(req.get("pid")))) {
				Store.Row view = new Store.Row();
				view.putAll(packet);
				view.put("is_grap", grabbed(packet.str("product_id"), req.get("user_id")) ? "1" : "0");
				rows.add(view);
			}
			return ok(rows);
		});
		Backend.route("Product/dograp_red_packets", MeetingRoutes::grab);
		// the room's chat page (Course/chat/user_id/<id>/product_id/<id>): its messages, and a form that posts one
		Backend.route("Course/chat", req -> {
			Store.Row user = Backend.store.find("users", "user_id", req.get("user_id"));
			if (user != null && !req.get("content").isEmpty()) {
				Store.Row line = new Store.Row();
				line.put("product_id", req.get("product_id"));
				line.put("realname", user.str("realname").isEmpty() ? user.str("user_name") : user.str("realname"));
				line.put("content", req.get("content"));
				Backend.store.insert("room_chat", "id", line);
			}
			StringBuilder page = new StringBuilder("<html><body>");
			for (Store.Row line : Backend.store.select("room_chat", row -> row.str("product_id").equals(req.get("product_id")))) {
				page.append("<p>").append(html(line.str("realname"))).append("：").append(html(line.str("content"))).append("</p>");
			}
			page.append("<form method=\"post\"><input name=\"content\"/><input type=\"submit\" value=\"发送\"/></form></body></html>");
			return new Backend.Raw(page.toString(), "UTF-8", "text/html");
		});
	}

	/** A share of a red packet for the user: 1 with the amount (KB, added to the user's) as newid; -1 had one; -2 none left. */
	private static Object grab(Req req) {
		Store.Row user = AccountRoutes.user(req);
		Store.Row packet = Backend.store.find("red_packets", "product_id", req.get("product_id"));
		if (user == null || packet == null) {
			return fail(-3, "红包不存在");
		}
		synchronized (packet) {
			if (grabbed(packet.str("product_id"), user.str("user_id"))) {
				return fail(-1, "已经抢过了");
			}
			int left = number(packet.str("left_num"));
			if (left <= 0) {
				return fail(-2, "红包已抢完");
			}
			int leftKB = number(packet.str("left_KB"));
			int share = left == 1 ? leftKB : leftKB / left;
			packet.put("left_num", String.valueOf(left - 1));
			packet.put("left_KB", String.valueOf(leftKB - share));
			WalletRoutes.log(user, "3", java.math.BigDecimal.valueOf(share), null);
			Store.Row got = new Store.Row();
			got.put("product_id", packet.str("product_id"));
			got.put("user_id", user.str("user_id"));
			got.put("realname", user.str("realname"));
			got.put("user_head", user.str("user_head"));
			got.put("KB", String.valueOf(share));
			got.put("dateline", String.valueOf(System.currentTimeMillis() / 1000));
			Backend.store.insert("red_grabs", "id", got);
			Map<String, Object> reply = Replies.reply(1, "", null);
			reply.put("newid", String.valueOf(share));
			return reply;
		}
	}

	private static boolean grabbed(String packet, String userId) {
		return !Backend.store.select("red_grabs",
				row -> row.str("product_id").equals(packet) && row.str("user_id").equals(userId)).isEmpty();
	}

	private static int number(String value) {
		return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
