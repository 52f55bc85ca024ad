// Part of the backend stand-in (see Backend): users, login, register, profile, identity.
// Table "users": rows with the UserInfo field names; user_name is the login name (the phone),
// real_password is kept and echoed as the app sent it, KB is the coin balance.
package backend;

import static backend.Replies.fail;
import static backend.Replies.ok;

import java.util.UUID;

public class AccountRoutes {

	static void register() {
		Backend.route("Index/doregister", AccountRoutes::doregister);
		Backend.route("Index/dologincheck", req -> login(req.get("user_name"), req.get("password")));
		Backend.route("act:login", req -> login(req.get("user_mobile_or_email"), req.get("user_pass")));
		// getUser and getUserSetting: by user_id, else by user_name; -1 when there is none
		Backend.route("Index/dogetuser", req -> {
			Store.Row user = req.get("user_id").isEmpty() ? byName(req.get("user_name"))
					: Backend.store.find("users", "user_id", req.get("user_id"));
			return user == null ? fail(-1, "用户不存在") : ok(user);
		});
		// password reset: the SMS code is checked by the app; dofindpass hands out the user's apikey
		Backend.route("Findpass/dofindpass", req -> {
			Store.Row user = byName(req.get("user_name"));
			return user == null ? fail(-1, "该手机号未注册") : ok(user);
		});
		Backend.route("Findpass/dosavepass", req -> {
			Store.Row user = Backend.store.find("users", "apikey", req.get("apikey"));
			if (user == null || req.get("newpass").isEmpty()) {
				return fail(-1, "修改失败");
			}
			user.put("password", req.get("newpass"));
			user.put("real_password", req.get("real_password"));
			return Replies.reply(1, "密码修改成功", null);
		});
		// identity (SpaceIdentifyActivity): a client's or adviser's details, an organisation's details
		Backend.route("Index/dobasic_settings", req -> update(req, "usertype", "realname", "schoolname", "goods_cat_id",
				"user_info", "job_hunting", "unitprice", "address", "user_gender", "provinceid", "cityid", "title",
				"videoid", "user_head"));
		Backend.route("Index/dojuanshang", req -> update(req, "usertype", "address", "recruit", "provinceid", "cityid",
				"realname", "telephone", "nickname", "user_info", "videoid", "goods_cat_id", "user_head"));
		// certification (ExpertTeachActivity): an adviser's or an organisation's papers, for review;
		// free asks for the free month (is_month_free)
		Backend.route("Index/doexpertcheck", req -> update(req, "schoolname", "IDcard", "realname", "tea_certificate",
				"IDcard_img", "free"));
		Backend.route("Index/doschoolcheck", req -> update(req, "schoolname", "IDcard", "realname", "tea_certificate",
				"education", "free"));
		// the membership packages of a user type (advisers 2, organisations 1; -2 and -1 before review)
		Backend.route("Product/doproduct_taocan_list", req -> ok(Backend.store.select("leaguers",
				row -> row.str("usertype").equals(req.get("usertype").replace("-", "")))));
	}

	/** Stores the given fields (those sent) on the request's user and answers the user. */
	private static Object update(Req req, String... fields) {
		Store.Row user = user(req);
		if (user == null) {
			return fail(-1, "请先登录");
		}
		for (String field : fields) {
			if (req.fields.containsKey(field)) {
				user.put(field.equals("free") ? "is_month_free" : field, req.get(field));
			}
		}
		return Replies.reply(1, "保存成功", user);
	}

	/** The user of a login name (user_name or mobile), or null. */
	public static Store.Row byName(String name) {
		if (name.isEmpty()) {
			return null;
		}
		Store.Row user = Backend.store.find("users", "user_name", name);
		return user != null ? user : Backend.store.find("users", "mobile", name);
	}

	/** The user that a request's user_id and apikey (or apiKey) name, or null. */
	public static Store.Row user(Req req) {
		Store.Row user = Backend.store.find("users", "user_id", req.get("user_id"));
		String key = req.get("apikey").isEmpty() ? req.get("apiKey") : req.get("apikey");
		return user != null && user.str("apikey").equals(key) ? user : null;
	}

	/**
	 * Adds a user with a new id, apikey and chat ids; text fields not given are blank, flags and KB are 0,
	 * the experience (grade) "0年".
	 */
	public static Store.Row newUser(String name, String password, String usertype) {
		Store.Row user = new Store.Row();
		user.put("user_name", name);
		user.put("mobile", name);
		user.put("password", password);
		user.put("real_password", "");
		user.put("usertype", usertype);
		user.put("realname", "");
		user.put("nickname", "");
		user.put("user_head", "");
		user.put("user_info", "");
		user.put("address", "");
		user.put("title", "0");
		user.put("job_hunting", "0");
		user.put("recruit", "0");
		user.put("KB", "0");
		user.put("apikey", UUID.randomUUID().toString().replace("-", ""));
		user.put("guid", UUID.randomUUID().toString().toUpperCase());
		user.put("grade", "0年");
		user.put("device_from", "1");
		user.put("register_time", String.valueOf(System.currentTimeMillis() / 1000));
		Backend.store.insert("users", "user_id", user);
		// the engine logs a user in by user_id (DorbedorService), so that is the id it is reached by
		user.put("device_user_id", user.str("user_id"));
		return user;
	}

	private static Object doregister(Req req) {
		String name = req.get("username").isEmpty() ? req.get("mobile") : req.get("username");
		if (name.isEmpty()) {
			return fail(-1, "请填写手机号");
		}
		if (byName(name) != null || byName(req.get("mobile")) != null) {
			return fail(-2, "该手机号已注册");
		}
		Store.Row user = newUser(name, req.get("password"), req.get("usertype"));
		for (String field : new String[] { "mobile", "realname", "real_password", "device_from", "want_teach",
				"want_study", "auth_info", "user_head", "deviceInfo", "versionInfo" }) {
			if (!req.get(field).isEmpty()) {
				user.put(field, req.get(field));
			}
		}
		return Replies.reply(1, "注册成功", user);
	}

	private static Object login(String name, String password) {
		Store.Row user = byName(name);
		if (user == null) {
			return fail(-1, "用户不存在");
		}
		if (!user.str("password").equals(password)) {
			return fail(-2, "密码错误");
		}
		user.put("login_date", String.valueOf(System.currentTimeMillis() / 1000));
		return Replies.reply(1, "登录成功", user);
	}
}
