// Part of the backend stand-in (see Backend): the coin (KB) wallet, bank cards, gifts and red packets.
package backend;

import static backend.Replies.fail;
import static backend.Replies.ok;

public class WalletRoutes {

	static void register() {
		// the gifts on offer (data file table "gifts"); a gift bought is paid from the buyer's KB
		Backend.route("Product/dogiftlist", req -> ok(Backend.store.table("gifts")));
		Backend.route("Orders/dobuygift", WalletRoutes::dobuygift);
	}

	private static Object dobuygift(Req req) {
		Store.Row user = AccountRoutes.user(req);
		Store.Row gift = Backend.store.find("gifts", "product_id", req.get("product_id"));
		int count = req.get("ordbuynum").matches("\\d+") ? Integer.parseInt(req.get("ordbuynum")) : 0;
		if (user == null || gift == null || count <= 0) {
			return fail(-1, "赠送失败");
		}
		int price = Integer.parseInt(gift.str("KB")) * count;
		int balance = (int) Double.parseDouble(user.str("KB").isEmpty() ? "0" : user.str("KB"));
		if (balance < price) {
			return fail(-2, "余额不足，请充值");
		}
		user.put("KB", String.valueOf(balance - price));
		Store.Row order = new Store.Row();
		order.putAll(req.fields);
		order.put("price", String.valueOf(price));
		Backend.store.insert("gift_orders", "id", order);
		return Replies.reply(1, "赠送成功", null);
	}
}
