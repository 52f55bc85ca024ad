// Part of the backend stand-in (see Backend): goods, financial products and projects.
// Tables from shop.json: "goods_cats" (CatListInfo: id, cat_name, parent_id "0" for the roots, show_in_nav
// "0" the Stock tab's stock view, "1" a goods category), "goods_attrs" (GoodsAttrInfo definitions of a root
// category: attr_id, cat_id, attr_name, attr_input_type "0" text, "5" clause files, "6" period&fee rows),
// "goods" (GoodsListInfo rows; attr_list holds the goods' attributes with their goods_attr_id, and income,
// point, performance_return, insurance_attr are made from them), "projects" (LiveInfo rows: groupid,
// groupname, usercreate). Kept here: "goods_favourites" (user_id, goods_id, fav_type), "project_follows"
// (user_id, groupid), "project_supports" (groupid, user_id, price, description). New goods wait for the
// operator's review (is_examine "0").
package backend;

import static backend.Replies.fail;
import static backend.Replies.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopRoutes {

	static void register() {
		Backend.route("Goods/dogoods_catlist", req -> CourseRoutes.list(Backend.store.select("goods_cats",
				row -> row.str("parent_id").equals(req.get("cat_id").isEmpty() ? "0" : req.get("cat_id")))));
		Backend.route("Goods/doattributelist", req -> {
			Map<String, Object> reply = Replies.reply(1, "", null);
			reply.put("newid", Backend.store.select("goods_attrs", row -> row.str("cat_id").equals(req.get("cat_id"))
					&& CourseRoutes.match(row, "attr_input_type", req.get("attr_input_type"))));
			return reply;
		});
		Backend.route("Goods/dogoodslist", ShopRoutes::dogoodslist);
		Backend.route("Goods/dogoods_details", req -> {
			Store.Row goods = Backend.store.find("goods", "goods_id", req.get("goods_id"));
			if (goods == null) {
				return fail(-1, "产品不存在");
			}
			Map<String, Object> reply = Replies.reply(1, "", null);
			reply.put("newid", view(goods, req.get("user_id")));
			return reply;
		});
		Backend.route("Goods/doaddgoods", req -> {
			Store.Row user = AccountRoutes.user(req);
			if (user == null) {
				return fail(-1, "请先登录");
			}
			Store.Row goods = new Store.Row();
			goods.put("user_id", user.str("user_id"));
			goods.put("parent_id", req.get("parent_id"));
			goods.put("is_examine", "0");
			goods.put("createtime", String.valueOf(System.currentTimeMillis() / 1000));
			goods.put("attr_list", new ArrayList<Store.Row>());
			Backend.store.insert("goods", "goods_id", goods);
			save(goods, req);
			Map<String, Object> reply = Replies.reply(1, "添加成功，等待审核", null);
			reply.put("newid", goods.str("goods_id"));
			return reply;
		});
		Backend.route("Goods/dosavegoods", req -> {
			Store.Row goods = own(req);
			if (goods == null) {
				return fail(-1, "产品不存在");
			}
			save(goods, req);
			return Replies.reply(1, "保存成功", null);
		});
		// more attributes for a goods: "attr_id|value" pieces
		Backend.route("Goods/doaddgoods_attr", req -> {
			Store.Row goods = own(req);
			if (goods == null) {
				return fail(-1, "产品不存在");
			}
			attributes(goods).addAll(attributes(goods, req.get("string")));
			derive(goods);
			return Replies.reply(1, "添加成功", null);
		});
		// a clause file: its served path is what the goods' attribute keeps
		Backend.route("Goods/doupload_clauses", req -> {
			if (AccountRoutes.user(req) == null || !req.get("attr_values").startsWith("/Public/")) {
				return fail(-1, "上传失败");
			}
			Map<String, Object> reply = Replies.reply(1, "上传成功", null);
			reply.put("newid", req.get("attr_values"));
			return reply;
		});
		Backend.route("Goods/dodelete_goods", req -> {
			Store.Row goods = own(req);
			if (goods == null) {
				return fail(-1, "产品不存在");
			}
			Backend.store.delete("goods", row -> row == goods);
			Backend.store.delete("goods_favourites", row -> row.str("goods_id").equals(goods.str("goods_id")));
			return Replies.reply(1, "删除成功", null);
		});
		Backend.route("Goods/doaddzygoods", req -> {
			Store.Row user = AccountRoutes.user(req);
			Store.Row goods = Backend.store.find("goods", "goods_id", req.get("goods_id"));
			if (user == null || goods == null) {
				return fail(-1, "添加失败");
			}
			if (favourite(user.str("user_id"), goods.str("goods_id")) != null) {
				return fail(-2, "已添加自选");
			}
			Store.Row fav = new Store.Row();
			fav.put("user_id", user.str("user_id"));
			fav.put("goods_id", goods.str("goods_id"));
			fav.put("fav_type", req.get("fav_type"));
			Backend.store.insert("goods_favourites", "fav_id", fav);
			return Replies.reply(1, "添加自选成功", null);
		});
		// fav_id: the goods' id, as the app sends it
		Backend.route("Goods/dodel_goods_fav", req -> {
			Store.Row user = AccountRoutes.user(req);
			if (user == null || !Backend.store.delete("goods_favourites", row -> row.str("user_id")
					.equals(user.str("user_id")) && row.str("goods_id").equals(req.get("fav_id")))) {
				return fail(-1, "移除失败");
			}
			return Replies.reply(1, "已移除自选", null);
		});
		Backend.route("Goods/page", req -> {
			Store.Row goods = Backend.store.find("goods", "goods_id", req.get("goods_id"));
			String name = goods == null ? "产品不存在" : goods.str("goods_name");
			return new Backend.Raw("<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>"
					+ name + "</h3>" + (goods == null ? "" : goods.str("goods_desc")) + "</body></html>", "UTF-8",
					"text/html");
		});
		// the risk notice that a financial product's detail shows first
		Backend.route("Appload/insurance_remind", req -> {
			Store.Row page = Backend.store.find("pages", "id", "insurance_remind");
			return new Backend.Raw("<html><head><meta charset=\"utf-8\"></head><body><h3>" + page.str("title") + "</h3>"
					+ page.str("body") + "</body></html>", "UTF-8", "text/html");
		});
		// t: 1 the user's projects, 2 the ones followed, 3 the ones invested in
		Backend.route("act:getmyprojects", req -> {
			String uid = req.get("user_id");
			List<Store.Row> projects = Backend.store.select("projects", row -> {
				String id = row.str("groupid");
				switch (req.get("t")) {
				case "1":
					return row.str("usercreate").equals(uid);
				case "2":
					return !Backend.store.select("project_follows", f -> f.str("user_id").equals(uid)
							&& f.str("groupid").equals(id)).isEmpty();
				default:
					return !Backend.store.select("project_supports", s -> s.str("user_id").equals(uid)
							&& s.str("groupid").equals(id)).isEmpty();
				}
			});
			return ok(Replies.page(projects, req));
		});
		// a pledge of price to a project (deal_id)
		Backend.route("act:setsupport", req -> {
			Store.Row user = AccountRoutes.user(req);
			Store.Row project = Backend.store.find("projects", "groupid", req.get("deal_id"));
			if (user == null || project == null) {
				return fail(-1, "项目不存在");
			}
			if (CourseRoutes.decimal(req.get("price")) <= 0) {
				return fail(-2, "请输入正确的投资金额");
			}
			Store.Row support = new Store.Row();
			support.put("groupid", project.str("groupid"));
			support.put("user_id", user.str("user_id"));
			support.put("price", req.get("price"));
			support.put("description", req.get("description"));
			Backend.store.insert("project_supports", "id", support);
			return Replies.reply(1, "投资申请已提交", null);
		});
	}

	/**
	 * Goods filtered by the fields sent (mode "1": the goods of user_id; examine: the review state;
	 * goods_name: a part of the name), newest first, as curr_user_id sees them.
	 */
	private static Object dogoodslist(Req req) {
		List<Store.Row> found = Backend.store.select("goods", row -> (!req.get("mode").equals("1")
				|| row.str("user_id").equals(req.get("user_id"))) && CourseRoutes.match(row, "cat_id", req.get("cat_id"))
				&& CourseRoutes.match(row, "parent_id", req.get("parent_id"))
				&& CourseRoutes.match(row, "goods_id", req.get("goods_id"))
				&& CourseRoutes.match(row, "is_examine", req.get("examine"))
				&& row.str("goods_name").contains(req.get("goods_name")));
		Collections.reverse(found);
		List<Store.Row> views = new ArrayList<Store.Row>();
		for (Store.Row goods : Replies.page(found, req)) {
			views.add(view(goods, req.get("curr_user_id")));
		}
		return ok(views);
	}

	/** A goods row as a user sees it: is_zy "0" when starred, "1" when not; its owner's names. */
	static Store.Row view(Store.Row goods, String viewer) {
		Store.Row view = new Store.Row();
		view.putAll(goods);
		derive(view);
		view.put("is_zy", favourite(viewer, goods.str("goods_id")) == null ? "1" : "0");
		view.put("goods_details_url", "?m=Goods&a=page&goods_id=" + goods.str("goods_id"));
		Store.Row cat = Backend.store.find("goods_cats", "id", goods.str("cat_id"));
		view.put("catname", cat == null ? "" : cat.str("cat_name"));
		Store.Row owner = Backend.store.find("users", "user_id", goods.str("user_id"));
		if (owner != null) {
			for (String key : new String[] { "realname", "user_name", "user_head", "guid" }) {
				view.put(key, owner.str(key));
			}
		}
		return view;
	}

	private static Store.Row favourite(String user, String goods) {
		List<Store.Row> found = Backend.store.select("goods_favourites",
				row -> row.str("user_id").equals(user) && row.str("goods_id").equals(goods));
		return found.isEmpty() ? null : found.get(0);
	}

	/** The request's goods (goods_id) when it is the requesting user's, or null. */
	private static Store.Row own(Req req) {
		Store.Row user = AccountRoutes.user(req);
		Store.Row goods = Backend.store.find("goods", "goods_id", req.get("goods_id"));
		return user == null || goods == null || !goods.str("user_id").equals(user.str("user_id")) ? null : goods;
	}

	/** The fields of doaddgoods and dosavegoods; "string" names the goods' attributes anew. */
	private static void save(Store.Row goods, Req req) {
		for (String key : new String[] { "goods_name", "goods_desc", "telephone", "cat_id", "goods_img" }) {
			if (req.fields.get(key) != null && !(key.equals("cat_id") && req.get(key).isEmpty())) {
				goods.put(key, req.get(key));
			}
		}
		List<Store.Row> attrs = attributes(goods, req.get("string"));
		attributes(goods).clear();
		attributes(goods).addAll(attrs);
		derive(goods);
	}

	/** The goods' attr_list (as rows, also when read from the data file). */
	@SuppressWarnings("unchecked")
	private static List<Store.Row> attributes(Store.Row goods) {
		Object list = goods.get("attr_list");
		if (!(list instanceof List) || !((List<?>) list).stream().allMatch(a -> a instanceof Store.Row)) {
			List<Store.Row> rows = new ArrayList<Store.Row>();
			for (Object attr : list instanceof List ? (List<?>) list : new ArrayList<Object>()) {
				Store.Row row = new Store.Row();
				row.putAll((Map<String, Object>) attr);
				rows.add(row);
			}
			list = rows;
			goods.put("attr_list", list);
		}
		return (List<Store.Row>) list;
	}

	/**
	 * The attributes of a string of "key|value" pieces joined by ",". A key is one of the goods' own
	 * goods_attr_id (an attribute kept), "add|" and an attr_id, or an attr_id (a new attribute). A
	 * clause file's value is "name&path", a period row's "period&fee".
	 */
	private static List<Store.Row> attributes(Store.Row goods, String string) {
		Map<String, Store.Row> attrs = new LinkedHashMap<String, Store.Row>();
		for (String piece : string.split(",")) {
			String rest = piece.startsWith("add|") ? piece.substring(4) : piece;
			int bar = rest.indexOf('|');
			if (bar < 0) {
				continue;
			}
			String key = rest.substring(0, bar);
			String value = rest.substring(bar + 1);
			Store.Row kept = null;
			for (Store.Row attr : attributes(goods)) {
				if (!piece.startsWith("add|") && attr.str("goods_attr_id").equals(key)) {
					kept = attr;
				}
			}
			Store.Row def = Backend.store.find("goods_attrs", "attr_id", kept == null ? key : kept.str("attr_id"));
			if (def == null) {
				continue;
			}
			Store.Row attr = new Store.Row();
			attr.putAll(def);
			attr.put("goods_attr_id", kept == null ? String.valueOf(System.nanoTime()) : kept.str("goods_attr_id"));
			if (def.str("attr_input_type").equals("5")) {
				int amp = value.lastIndexOf('&');
				attr.put("filename", amp < 0 ? value : value.substring(0, amp));
				value = amp < 0 ? "" : value.substring(amp + 1);
				attr.put("fileurl", value);
			}
			attr.put("attr_values", value);
			attrs.put(kept == null ? attr.str("goods_attr_id") : key, attr);
		}
		return new ArrayList<Store.Row>(attrs.values());
	}

	/** The summaries the lists and the detail show: income and point (the first two text attributes, an
	 * empty one where there is none), performance_return (all of them), insurance_attr (the period and fee rows). */
	private static void derive(Store.Row goods) {
		List<Store.Row> texts = new ArrayList<Store.Row>();
		StringBuilder performance = new StringBuilder();
		StringBuilder insurance = new StringBuilder();
		for (Store.Row attr : attributes(goods)) {
			String type = attr.str("attr_input_type");
			if (type.equals("6")) {
				String[] parts = attr.str("attr_values").split("&", 2);
				insurance.append(insurance.length() == 0 ? "" : "\n").append(attr.str("attr_name")).append("：")
						.append(parts[0]).append(parts.length > 1 ? "，" + parts[1] : "");
			} else if (!type.equals("5")) {
				texts.add(attr);
				performance.append(performance.length() == 0 ? "" : "\n").append(attr.str("attr_name")).append("：")
						.append(attr.str("attr_values"));
			}
		}
		goods.put("income", info(texts.size() > 0 ? texts.get(0) : new Store.Row()));
		goods.put("point", info(texts.size() > 1 ? texts.get(1) : new Store.Row()));
		goods.put("performance_return", performance.toString());
		goods.put("insurance_attr", insurance.toString());
	}

	private static Map<String, String> info(Store.Row attr) {
		Map<String, String> info = new LinkedHashMap<String, String>();
		info.put("attr_name", attr.str("attr_name"));
		info.put("attr_value", attr.str("attr_values"));
		return info;
	}
}
