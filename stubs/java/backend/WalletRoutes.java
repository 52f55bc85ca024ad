// Part of the backend stand-in (see Backend): the coin (KB) wallet, bank cards, gifts and red packets.
// Table "kblogs": the ledger, rows with the KblogsInfo field names (type "3" red packet, "4" withdrawal,
// "7"/"8" gift received/given, ...); "bankcards": BankCardInfo rows; "withdrawals": the requests to pay out.
package backend;

import static backend.Replies.fail;
import static backend.Replies.ok;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WalletRoutes {

	static void register() {
		// the gifts on offer (data file table "gifts"); a gift bought is paid from the buyer's KB
		Backend.route("Product/dogiftlist", req -> ok(Backend.store.table("gifts")));
		Backend.route("Orders/dobuygift", WalletRoutes::dobuygift);
		// the user's ledger, newest first, one page; narrowed by type or logid when sent
		Backend.route("Orders/domyspentlist", req -> {
			Store.Row user = AccountRoutes.user(req);
			if (user == null) {
				return fail(-1, "请先登录");
			}
			List<Store.Row> rows = Backend.store.select("kblogs", row -> row.str("user_id").equals(user.str("user_id"))
					&& (req.get("type").isEmpty() || row.str("type").equals(req.get("type")))
					&& (req.get("logid").isEmpty() || row.str("logid").equals(req.get("logid"))));
			Collections.reverse(rows);
			return ok(Replies.page(rows, req));
		});
		Backend.route("Bankcard/dobankcardlist", req -> ok(Backend.store.select("bankcards",
				row -> row.str("user_id").equals(req.get("user_id")))));
		Backend.route("Bankcard/doaddbankcard", WalletRoutes::addbankcard);
		Backend.route("Bankcard/dosubmitwithdraw", WalletRoutes::dosubmitwithdraw);
		// who got a share of a red packet (MeetingRoutes keeps the shares in "red_grabs"), and how much
		Backend.route("Product/dored_record", req -> {
			List<Store.Row> rows = new ArrayList<Store.Row>();
			for (Store.Row got : Backend.store.select("red_grabs", row -> row.str("product_id").equals(req.get("product_id")))) {
				Store.Row row = new Store.Row();
				row.putAll(got);
				row.put("logfee", got.str("KB"));
				row.put("logtime", got.str("dateline"));
				rows.add(row);
			}
			return ok(rows);
		});
	}

	/** A gift bought for seller_id: its price goes from the buyer's KB to the receiver's, in both ledgers. */
	private static Object dobuygift(Req req) {
		Store.Row user = AccountRoutes.user(req);
		Store.Row gift = Backend.store.find("gifts", "product_id", req.get("product_id"));
		int count = req.get("ordbuynum").matches("\\d+") ? Integer.parseInt(req.get("ordbuynum")) : 0;
		if (user == null || gift == null || count <= 0) {
			return fail(-1, "赠送失败");
		}
		BigDecimal price = kb(gift.str("KB")).multiply(BigDecimal.valueOf(count));
		if (kb(user.str("KB")).compareTo(price) < 0) {
			return fail(-2, "余额不足，请充值");
		}
		Store.Row receiver = Backend.store.find("users", "user_id", req.get("seller_id"));
		Store.Row order = new Store.Row();
		order.putAll(req.fields);
		order.put("price", price.toPlainString());
		Backend.store.insert("gift_orders", "id", order);
		log(user, "8", price.negate(), gift(gift, receiver, count));
		if (receiver != null) {
			log(receiver, "7", price, gift(gift, user, count));
		}
		return Replies.reply(1, "赠送成功", null);
	}

	/** A ledger row's gift fields: the gift, its unit price and count, and the other party's name. */
	private static Store.Row gift(Store.Row gift, Store.Row other, int count) {
		Store.Row row = new Store.Row();
		row.put("name", gift.str("name"));
		row.put("price", gift.str("KB"));
		row.put("img", gift.str("img"));
		row.put("ordbuynum", String.valueOf(count));
		row.put("realname", other == null ? "" : other.str("realname").isEmpty() ? other.str("user_name")
				: other.str("realname"));
		return row;
	}

	private static Object addbankcard(Req req) {
		Store.Row user = AccountRoutes.user(req);
		if (user == null) {
			return fail(-1, "请先登录");
		}
		Store.Row card = new Store.Row();
		card.put("user_id", user.str("user_id"));
		for (String field : new String[] { "realname", "mobile", "address", "bankname", "card" }) {
			if (req.get(field).isEmpty()) {
				return fail(-2, "请输入所有信息");
			}
			card.put(field, req.get(field));
		}
		card.put("type", "");
		Backend.store.insert("bankcards", "id", card);
		return Replies.reply(1, "添加成功", null);
	}

	/** A payout of rmb yuan to one of the user's cards; 1 KB pays 1/0.7 yuan (as the app shows it). */
	private static Object dosubmitwithdraw(Req req) {
		Store.Row user = AccountRoutes.user(req);
		Store.Row card = Backend.store.find("bankcards", "id", req.get("bank_id"));
		if (user == null || card == null || !card.str("user_id").equals(user.str("user_id"))) {
			return fail(-1, "请选择银行卡");
		}
		BigDecimal rmb = kb(req.get("rmb"));
		BigDecimal cost = rmb.multiply(new BigDecimal("0.7")).setScale(2, java.math.RoundingMode.HALF_UP);
		if (cost.signum() <= 0) {
			return fail(-2, "请输入提现金额");
		}
		if (kb(user.str("KB")).compareTo(cost) < 0) {
			return fail(-3, "余额不足");
		}
		Store.Row withdrawal = new Store.Row();
		withdrawal.put("user_id", user.str("user_id"));
		withdrawal.put("bank_id", card.str("id"));
		withdrawal.put("rmb", rmb.toPlainString());
		withdrawal.put("KB", plain(cost));
		withdrawal.put("type", req.get("type"));
		withdrawal.put("status", "0");
		Backend.store.insert("withdrawals", "id", withdrawal);
		Store.Row row = new Store.Row();
		row.put("rmb", rmb.toPlainString());
		row.put("bank_id", card.str("id"));
		log(user, "4", cost.negate(), row);
		return Replies.reply(1, "提现申请已提交", null);
	}

	/**
	 * Moves change (may be negative) into the user's KB and writes it in the user's ledger as type, with
	 * the given fields (may be null); logfee is the amount moved, KB the balance after.
	 */
	public static void log(Store.Row user, String type, BigDecimal change, Store.Row fields) {
		Store.Row row = new Store.Row();
		if (fields != null) {
			row.putAll(fields);
		}
		synchronized (user) {
			user.put("KB", plain(kb(user.str("KB")).add(change)));
			row.put("KB", user.str("KB"));
		}
		row.put("user_id", user.str("user_id"));
		row.put("type", type);
		row.put("logfee", plain(change.abs()));
		row.put("logstatus", "1");
		row.put("logtime", String.valueOf(System.currentTimeMillis() / 1000));
		Backend.store.insert("kblogs", "logid", row).put("id", row.str("logid"));
	}

	private static BigDecimal kb(String value) {
		try {
			return new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	private static String plain(BigDecimal value) {
		return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
	}
}
