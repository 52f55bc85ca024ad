// Part of the backend stand-in (see Backend): friends, groups and contacts.
package backend;

import static backend.Replies.fail;
import static backend.Replies.ok;

public class SocialRoutes {

	static void register() {
		// one group (table "groups": GroupInfo's fields; user_id and realname are its creator's)
		Backend.route("Meetgroup/dogetgroupinfo", req -> {
			Store.Row group = Backend.store.find("groups", "groupid", req.get("groupid"));
			return group == null ? fail(-1, "群不存在") : ok(group);
		});
	}
}
