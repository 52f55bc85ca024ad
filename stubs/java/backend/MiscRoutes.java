// Part of the backend stand-in (see Backend): config, ads, the home grid, reminders, logs, the version file.
// From misc.json: "settings" (name, value; service_time is the cache lifetime in seconds), "ads"
// (AdvertisementlistInfo: remind_id is the ad's id, section, type "1" a page under BASE_URL / "5" a full
// URL, img, jump_url, jump_id, title; click_num counts the clicks), "home" (HomePageInfo: the home grid),
// "pages" (id, title, body: the web pages ads and entries open). "{server}" in a value stands for this
// server's address. Kept: "reminds" (RemindListinfo: remind_id, user_id, type "1" news, "2" microblog,
// "3"/"4"/"5" 1-to-1/live/recorded courses, content_id), "crash_logs".
// The pictures named in the data are operator files (backend/files/), served under /Public/attachments/.
package backend;

import static backend.Replies.fail;
import static backend.Replies.ok;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MiscRoutes {

	static void register() throws IOException {
		for (String table : new String[] { "ads", "home" }) {
			for (Store.Row row : Backend.store.table(table)) {
				serve(row.str("img"));
			}
		}
		// msg is the lifetime, in seconds, that the app keeps cached lists
		Backend.route("Webindex/get_service_time", req -> Replies.reply(1,
				Backend.store.find("settings", "name", "service_time").str("value"), null));
		Backend.route("Product/doadvertisementlist", req -> {
			List<Store.Row> ads = Backend.store.select("ads", row -> row.str("section").equals(req.get("section")));
			return ads.isEmpty() ? fail(-1, "暂无广告") : ok(filled(ads));
		});
		Backend.route("Product/doget_click_num", req -> {
			Store.Row ad = Backend.store.find("ads", "remind_id", req.get("adver_id"));
			if (ad == null) {
				return fail(-1, "广告不存在");
			}
			ad.put("click_num", String.valueOf(Integer.parseInt(ad.str("click_num")) + 1));
			return ok(null);
		});
		Backend.route("Product/dopageHomeList", req -> {
			List<Store.Row> entries = new ArrayList<Store.Row>(Backend.store.table("home"));
			entries.sort(Comparator.comparingInt(row -> Integer.parseInt(row.str("position"))));
			return ok(filled(entries));
		});
		// a user's reminders, all of them ([] when none)
		Backend.route("Course/doremindlist", req -> ok(Backend.store.select("reminds",
				row -> row.str("user_id").equals(req.get("user_id")))));
		// the user's reminders of that type, of one item (courseid) when given
		Backend.route("Course/dodel_remind", req -> {
			if (AccountRoutes.user(req) == null) {
				return fail(-1, "请先登录");
			}
			Backend.store.delete("reminds", row -> row.str("user_id").equals(req.get("user_id"))
					&& row.str("type").equals(req.get("type"))
					&& (req.get("courseid").isEmpty() || row.str("content_id").equals(req.get("courseid"))));
			return ok(null);
		});
		Backend.route("Index/doaddcrashlog", req -> {
			Store.Row log = new Store.Row();
			log.put("crash_log", req.get("crash_log"));
			log.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
			Backend.store.insert("crash_logs", "id", log);
			return ok(null);
		});
		// the pages that ads and home entries open
		Backend.route("Webindex/page", req -> {
			Store.Row page = Backend.store.find("pages", "id", req.get("id"));
			String title = page == null ? "页面不存在" : page.str("title");
			return new Backend.Raw("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
					+ title + "</h3>" + (page == null ? "" : page.str("body")) + "</body></html>", "UTF-8", "text/html");
		});
		// the app version file (UpdateManager): <android><versionCode/><versionName/><downloadUrl/><updateLog/>
		String version = new String(file("MobileAppVersion.xml"), StandardCharsets.UTF_8);
		Backend.route("GET:/MobileAppVersion.xml", req -> new Backend.Raw(version, "UTF-8", "text/xml"));
	}

	/** Adds a reminder of that type (see above) about an item for a user; for the other areas' routes. */
	public static Store.Row remind(String userId, String type, String contentId) {
		Store.Row remind = new Store.Row();
		remind.put("user_id", userId);
		remind.put("type", type);
		remind.put("content_id", contentId);
		remind.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
		return Backend.store.insert("reminds", "remind_id", remind);
	}

	/** Copies of the rows with "{server}" made this server's address. */
	private static List<Store.Row> filled(List<Store.Row> rows) {
		List<Store.Row> copies = new ArrayList<Store.Row>();
		for (Store.Row row : rows) {
			Store.Row copy = new Store.Row();
			for (Map.Entry<String, Object> field : row.entrySet()) {
				Object value = field.getValue();
				copy.put(field.getKey(), value instanceof String ? ((String) value).replace("{server}", Backend.address) : value);
			}
			copies.add(copy);
		}
		return copies;
	}

	/** Puts the operator file that a served path ("/Public/attachments/<name>") names where the server serves it. */
	private static void serve(String path) throws IOException {
		if (path.startsWith("/Public/attachments/")) {
			String name = path.substring("/Public/attachments/".length());
			Files.write(Backend.files.toPath().resolve(name), file(name));
		}
	}

	/** An operator file, from backend/files/. */
	private static byte[] file(String name) throws IOException {
		try (InputStream in = MiscRoutes.class.getResourceAsStream("/backend/files/" + name)) {
			if (in == null) {
				throw new IOException("no operator file " + name);
			}
			return Backend.readAll(in);
		}
	}
}
