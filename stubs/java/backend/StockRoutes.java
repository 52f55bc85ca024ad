// Part of the backend stand-in (see Backend): the watch list, stock search, news, charts and company data
// (/stockapi/), and the stand-in for the quote service that the stock screens ask (GET /q=<codes>, GBK text in
// the form v_<code>="1~name~code~price~...";). Stocks, news, chart and company data come from the data file
// stock.json; the prices move a little at each quote request, so refreshes show change. Each stock code has
// one room (table stock_rooms: code, groupid, usercreate its host), the same for every user who lists the
// stock: a watch-list row keeps its groupid.
package backend;

import static backend.Replies.fail;
import static backend.Replies.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class StockRoutes {

	/** The alert fields of a watch-list row (StockInfo), "0" when not set. */
	private static final String[] ALERT = { "price_max", "price_min", "range_max", "range_min", "cost",
			"is_price_max", "is_price_min", "is_range_max", "is_range_min" };
	private static final Random random = new Random();

	static void register() {
		Backend.route("GET:/q", StockRoutes::quotes);
		Backend.route("Stock/doaddstockzyg", StockRoutes::add);
		// only the fields sent with a value change: the alert poller sends just the flag it clears
		Backend.route("Stock/dosavestockzyg", req -> {
			Store.Row row = own(req);
			if (row == null) {
				return fail(-1, "没有该自选股");
			}
			for (String field : fields()) {
				if (!req.get(field).isEmpty()) {
					row.put(field, req.get(field));
				}
			}
			return Replies.reply(1, "预警设置成功", null);
		});
		// the list of user_id, or its one row of code; -1 when there is none
		Backend.route("Stock/dostockzyglist", req -> {
			List<Store.Row> rows = Backend.store.select("watchlist", row -> row.str("user_id").equals(req.get("user_id"))
					&& (req.get("code").isEmpty() || row.str("code").equals(req.get("code"))));
			for (Store.Row row : rows) {
				Store.Row stock = stock(row.str("code"));
				row.put("name", stock == null ? "" : stock.str("name"));
				Store.Row room = Backend.store.find("stock_rooms", "groupid", row.str("groupid"));
				Store.Row host = room == null ? null : Backend.store.find("users", "user_id", room.str("usercreate"));
				row.put("usercreate", host == null ? "" : host.str("user_id"));
				row.put("realname", host == null ? "" : host.str("realname"));
			}
			return rows.isEmpty() ? fail(-1, "暂无自选股") : ok(rows);
		});
		Backend.route("Stock/dodelstockzyg", req -> {
			Store.Row row = own(req);
			if (row == null) {
				return fail(-1, "没有该自选股");
			}
			Backend.store.delete("watchlist", found -> found == row);
			return Replies.reply(1, "删除自选股成功", null);
		});
		Backend.route("Stock/dostocksearch", req -> {
			String keyword = req.get("keyword").trim().toLowerCase(Locale.ROOT);
			List<Store.Row> found = new ArrayList<Store.Row>();
			for (Store.Row stock : Backend.store.select("stocks", row -> row.str("type").equals("stock")
					&& (row.str("code").contains(keyword) || row.str("name").contains(keyword)
							|| row.str("pinyin").contains(keyword)))) {
				Store.Row info = new Store.Row();
				for (String field : new String[] { "code", "name", "pinyin" }) {
					info.put(field, stock.get(field));
				}
				found.add(info);
			}
			return ok(Replies.page(found, req));
		});
		Backend.route("stockapi:news", StockRoutes::news);
		Backend.route("stockapi:news_notice", StockRoutes::news);
		// raw "body|posttime"
		Backend.route("stockapi:news_content", req -> {
			Store.Row news = Backend.store.find("stock_news", "main_post_id", req.get("main_post_id"));
			return news == null ? "" : news.str("body") + "|" + news.str("publish_time");
		});
		for (String type : new String[] { "k_time", "k_daily", "k_week", "k_month" }) {
			Backend.route("stockapi:" + type, StockRoutes::chart);
		}
		for (String type : new String[] { "com_gaikuang", "com_guben", "com_caibao", "com_gudong" }) {
			Backend.route("stockapi:" + type, StockRoutes::company);
		}
		// the goods a user starred (Goods/doaddzygoods) under a category fav_type, for the fund screen, as the
		// shop's lists show them; the tables goods and goods_favourites (user_id, goods_id, fav_type) are the shop's
		Backend.route("Goods/dozygoodslist", req -> {
			List<Store.Row> goods = new ArrayList<Store.Row>();
			for (Store.Row fav : Backend.store.select("goods_favourites", row -> row.str("user_id")
					.equals(req.get("user_id")) && row.str("fav_type").equals(req.get("fav_type")))) {
				Store.Row found = Backend.store.find("goods", "goods_id", fav.str("goods_id"));
				if (found != null) {
					goods.add(ShopRoutes.view(found, req.get("user_id")));
				}
			}
			return ok(Replies.page(goods, req));
		});
	}

	/** code and the alert fields. */
	private static List<String> fields() {
		List<String> fields = new ArrayList<String>(Arrays.asList(ALERT));
		fields.add("code");
		return fields;
	}

	/** A stock (not an index) of the stand-in's table by its code, or null. */
	private static Store.Row stock(String code) {
		List<Store.Row> found = Backend.store.select("stocks",
				row -> row.str("type").equals("stock") && row.str("code").equals(code));
		return found.isEmpty() ? null : found.get(0);
	}

	/** The watch-list row stock_id of the user that user_id and apikey name, or null. */
	private static Store.Row own(Req req) {
		Store.Row user = AccountRoutes.user(req);
		Store.Row row = Backend.store.find("watchlist", "id", req.get("stock_id"));
		return user == null || row == null || !row.str("user_id").equals(user.str("user_id")) ? null : row;
	}

	private static Object add(Req req) {
		Store.Row user = AccountRoutes.user(req);
		if (user == null) {
			return fail(-1, "请先登录");
		}
		String uid = user.str("user_id");
		if (req.get("code").isEmpty()) {
			return fail(-1, "请选择股票");
		}
		if (!Backend.store.select("watchlist", row -> row.str("user_id").equals(uid)
				&& row.str("code").equals(req.get("code"))).isEmpty()) {
			return fail(-1, "您已经添加过该股票");
		}
		Store.Row row = new Store.Row();
		row.put("user_id", uid);
		row.put("code", req.get("code"));
		for (String field : ALERT) {
			row.put(field, req.get(field).isEmpty() ? "0" : req.get(field));
		}
		Store.Row room = Backend.store.find("stock_rooms", "code", req.get("code"));
		row.put("groupid", room == null ? "" : room.str("groupid"));
		Backend.store.insert("watchlist", "id", row);
		Map<String, Object> reply = Replies.reply(1, "添加自选股成功", null);
		reply.put("newid", row.str("id"));
		return reply;
	}

	/** StockNewsEntity: {me, count, rc, re:[StockNewsInfo]} of a code's news or notices. */
	private static Object news(Req req) {
		List<Store.Row> re = new ArrayList<Store.Row>();
		for (Store.Row news : Backend.store.select("stock_news",
				row -> row.str("code").equals(req.get("code")) && row.str("type").equals(req.get("type")))) {
			Store.Row item = new Store.Row();
			item.putAll(news);
			item.remove("body");
			re.add(item);
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("me", "");
		reply.put("count", re.size());
		reply.put("rc", "0");
		reply.put("re", re);
		return reply;
	}

	/**
	 * k_time: {info:{yc}, data:["time,price,average,volume",...]}; k_daily, k_week, k_month: a heading row,
	 * then "date,open,close,high,low", oldest first.
	 */
	private static Object chart(Req req) {
		String type = req.get("type");
		List<Store.Row> found = Backend.store.select("stock_charts",
				row -> row.str("code").equals(req.get("code")) && row.str("type").equals(type));
		Object data = found.isEmpty() ? new ArrayList<Object>() : found.get(0).get("data");
		if (!type.equals("k_time")) {
			return data;
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("yc", found.isEmpty() ? "0" : found.get(0).str("yc"));
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("info", info);
		reply.put("data", data);
		return reply;
	}

	/**
	 * com_gaikuang, com_guben, com_caibao, com_gudong: a page with a table of the stock's company data (table
	 * stock_companies): its profile; its shares (the stock's total and float shares, 100 million); its reports
	 * "period,revenue,profit" (100 million yuan) with the earnings per share; its top holders "name,shares"
	 * with their part of all shares. Empty for a code without them.
	 */
	private static Object company(Req req) {
		Store.Row stock = stock(req.get("code"));
		Store.Row company = Backend.store.find("stock_companies", "code", req.get("code"));
		List<String[]> rows = new ArrayList<String[]>();
		if (stock != null && company != null) {
			double shares = Double.parseDouble(stock.str("shares"));
			double floating = Double.parseDouble(stock.str("float_shares"));
			switch (req.get("type")) {
			case "com_gaikuang":
				String[][] profile = { { "公司名称", "company" }, { "上市日期", "listed" }, { "所属行业", "industry" },
						{ "注册地址", "address" }, { "主营业务", "business" } };
				for (String[] field : profile) {
					rows.add(new String[] { field[0], company.str(field[1]) });
				}
				break;
			case "com_guben":
				rows.add(new String[] { "总股本", money(shares) + "亿股" });
				rows.add(new String[] { "流通股", money(floating) + "亿股" });
				rows.add(new String[] { "限售股", money(shares - floating) + "亿股" });
				rows.add(new String[] { "流通比例", money(floating * 100 / shares) + "%" });
				break;
			case "com_caibao":
				rows.add(new String[] { "报告期", "营业收入(亿元)", "净利润(亿元)", "每股收益(元)" });
				for (Object report : (List<?>) company.get("reports")) {
					String[] f = report.toString().split(",");
					rows.add(new String[] { f[0], f[1], f[2], money(Double.parseDouble(f[2]) / shares) });
				}
				break;
			default:
				rows.add(new String[] { "股东名称", "持股(亿股)", "占总股本" });
				for (Object holder : (List<?>) company.get("holders")) {
					String[] f = holder.toString().split(",");
					rows.add(new String[] { f[0], f[1], money(Double.parseDouble(f[1]) * 100 / shares) + "%" });
				}
			}
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><table>");
		for (String[] row : rows) {
			html.append("<tr><td>").append(String.join("</td><td>", row)).append("</td></tr>");
		}
		return new Backend.Raw(html.append("</table></body></html>").toString(), "UTF-8", "text/html");
	}

	/** The quotes of the codes asked (sh600000,sz000001,...; unknown ones are left out), in GBK. */
	private static synchronized Object quotes(Req req) {
		StringBuilder out = new StringBuilder();
		for (String symbol : req.get("q").split("&")[0].split(",")) {
			Store.Row stock = Backend.store.find("stocks", "symbol", symbol);
			if (stock != null) {
				out.append("v_").append(symbol).append("=\"").append(quote(stock)).append("\";\n");
			}
		}
		return new Backend.Raw(out.toString(), "GBK", "text/html");
	}

	/**
	 * Moves the stock's price a little (within 10% of the last close) and gives its quote fields: 1 name,
	 * 2 code, 3 price, 4 last close, 5 open, 6 volume (lots), 7/8 outer/inner volume, 9-18 five buy prices
	 * and volumes, 19-28 five sell prices and volumes, 30 time, 31 change, 32 change %, 33/34 high/low,
	 * 36 volume, 37 turnover (10 000 yuan), 38 turnover rate %, 39 P/E, 43 amplitude %, 44/45 float and
	 * total market value (100 million yuan).
	 */
	private static String quote(Store.Row stock) {
		double close = Double.parseDouble(stock.str("close"));
		double price = Double.parseDouble(stock.str("price"));
		double step = Math.max(0.01, price * 0.002 * random.nextDouble());
		double next = price + (random.nextBoolean() ? step : -step);
		if (Math.abs(next - close) > close * 0.1) {
			next = 2 * price - next;
		}
		price = Math.round(next * 100) / 100.0;
		boolean index = stock.str("type").equals("index");
		double floatShares = index ? 0 : Double.parseDouble(stock.str("float_shares"));
		double open = Double.parseDouble(stock.str("open"));
		double high = Math.max(price, stock.containsKey("high") ? Double.parseDouble(stock.str("high")) : open);
		double low = Math.min(price, stock.containsKey("low") ? Double.parseDouble(stock.str("low")) : open);
		long lots = stock.containsKey("volume") ? Long.parseLong(stock.str("volume"))
				: index ? 200000000L : (long) (floatShares * 1e8 / 100 * 0.004);
		lots += (index ? 100000 : 100) + random.nextInt(index ? 1000000 : 5000);
		stock.put("price", money(price));
		stock.put("high", money(high));
		stock.put("low", money(low));
		stock.put("volume", String.valueOf(lots));

		String[] f = new String[50];
		Arrays.fill(f, "");
		double amount = lots * 100 * price;
		f[0] = stock.str("symbol").startsWith("sh") ? "1" : "51";
		f[1] = stock.str("name");
		f[2] = stock.str("code");
		f[3] = money(price);
		f[4] = money(close);
		f[5] = money(open);
		f[6] = f[36] = String.valueOf(lots);
		f[7] = String.valueOf(lots / 2 + lots / 20);
		f[8] = String.valueOf(lots - lots / 2 - lots / 20);
		for (int i = 0; i < 5; i++) {
			f[9 + 2 * i] = money(price - 0.01 * i);
			f[10 + 2 * i] = String.valueOf(10 + random.nextInt(2000));
			f[19 + 2 * i] = money(price + 0.01 * (i + 1));
			f[20 + 2 * i] = String.valueOf(10 + random.nextInt(2000));
		}
		f[30] = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date());
		f[31] = money(price - close);
		f[32] = money((price - close) * 100 / close);
		f[33] = f[41] = money(high);
		f[34] = f[42] = money(low);
		f[35] = money(price) + "/" + lots + "/" + (long) amount;
		f[37] = String.valueOf((long) (amount / 10000));
		f[43] = money((high - low) * 100 / close);
		if (!index) {
			f[38] = money(lots * 100 * 100 / (floatShares * 1e8));
			f[39] = money(Double.parseDouble(stock.str("pe")) * price / close);
			f[44] = money(price * floatShares);
			f[45] = money(price * Double.parseDouble(stock.str("shares")));
		}
		return String.join("~", f);
	}

	/** Two decimals, "-" only when below zero after rounding. */
	private static String money(double value) {
		return String.format(Locale.ROOT, "%.2f", Math.round(value * 100) / 100.0);
	}
}
