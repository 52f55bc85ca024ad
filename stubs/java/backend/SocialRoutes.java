// Part of the backend stand-in (see Backend): friends, groups and contacts.
// Tables: "friends" (user_id, friendid: one row each way once two users are friends), "groups" (GroupInfo's
// fields: groupid, groupname, group_info, img, grouptype, typename, groupcreator, grouptime, membercount;
// user_id and realname are its creator's), "groupmembers" (groupid, groupmemberid: a user_id, groupmembertype
// "creator" or "member"); from social.json "grouptypes" (GroupTypeInfo: typeid, typename).
package backend;

import static backend.Replies.fail;
import static backend.Replies.ok;
import static backend.Replies.page;
import static backend.Replies.reply;

import java.util.ArrayList;
import java.util.List;

public class SocialRoutes {

	static void register() {
		// one group
		Backend.route("Meetgroup/dogetgroupinfo", req -> {
			Store.Row group = Backend.store.find("groups", "groupid", req.get("groupid"));
			return group == null ? fail(-1, "群不存在") : ok(group);
		});
		Backend.route("Meetgroup/dogrouptypelist", req -> ok(Backend.store.table("grouptypes")));
		Backend.route("Meetgroup/doaddgroup", SocialRoutes::doaddgroup);
		Backend.route("Meetgroup/dosavegroup", SocialRoutes::dosavegroup);
		// the groups a user is in, with their members
		Backend.route("Meetgroup/dogrouplist", req -> {
			List<Store.Row> groups = new ArrayList<Store.Row>();
			for (Store.Row group : groupsOf(req.get("user_id"))) {
				if (contains(group, "grouptype", req.get("grouptype")) && contains(group, "groupname", req.get("groupname"))) {
					Store.Row row = copy(group);
					row.put("groupmemberid", req.get("user_id"));
					row.put("member", members(group.str("groupid"), "", req.get("user_id")));
					groups.add(row);
				}
			}
			return ok(page(groups, req));
		});
		// a group's members (of one groupmembertype when given), as the user_id asking sees them
		Backend.route("Meetgroup/dogroupmemberlist", req -> Backend.store.find("groups", "groupid", req.get("groupid")) == null
				? fail(-1, "群不存在")
				: ok(page(members(req.get("groupid"), req.get("groupmembertype"), req.get("user_id")), req)));
		Backend.route("Meetgroup/doaddgroupmember", SocialRoutes::doaddgroupmember);
		// leaving: the member itself (its apikey), never the creator
		Backend.route("Meetgroup/dodelgroupmember", req -> {
			Store.Row user = Backend.store.find("users", "apikey", req.get("apikey"));
			Store.Row member = member(req.get("groupid"), req.get("groupmemberid"));
			if (user == null || member == null || !user.str("user_id").equals(req.get("groupmemberid"))) {
				return fail(-1, "你不在该群中");
			}
			if (member.str("groupmembertype").equals("creator")) {
				return fail(-2, "群主不能退出，请解散群");
			}
			Backend.store.table("groupmembers").remove(member);
			count(req.get("groupid"));
			return reply(1, "已退出该群", null);
		});
		// disbanding: its creator only
		Backend.route("Meetgroup/dodissolve_group", req -> {
			Store.Row user = AccountRoutes.user(req);
			Store.Row group = Backend.store.find("groups", "groupid", req.get("groupid"));
			if (user == null || group == null || !group.str("groupcreator").equals(user.str("user_id"))) {
				return fail(-1, "只有群主可以解散群");
			}
			Backend.store.delete("groupmembers", row -> row.str("groupid").equals(group.str("groupid")));
			Backend.store.delete("groups", row -> row == group);
			return reply(1, "群已解散", null);
		});
		// groups by name, with is_group "1" for those the user is in
		Backend.route("Meetgroup/dosearchgroup", req -> {
			List<Store.Row> found = new ArrayList<Store.Row>();
			for (Store.Row group : Backend.store.select("groups", row -> contains(row, "groupname", req.get("keyword")))) {
				Store.Row row = copy(group);
				row.put("member", members(group.str("groupid"), "", req.get("user_id")));
				row.put("is_group", member(group.str("groupid"), req.get("user_id")) == null ? "0" : "1");
				found.add(row);
			}
			return found.isEmpty() ? fail(-1, "未找到相关群组") : ok(page(found, req));
		});

		// people by name or phone (not the user itself), with is_friend
		Backend.route("Index/dosearchUsers", req -> {
			String keyword = req.get("keyword");
			List<Store.Row> found = new ArrayList<Store.Row>();
			for (Store.Row user : Backend.store.table("users")) {
				if (!user.str("user_id").equals(req.get("user_id")) && !keyword.isEmpty() && (contains(user, "user_name", keyword)
						|| contains(user, "realname", keyword) || contains(user, "nickname", keyword))) {
					Store.Row row = peer(user);
					row.put("is_friend", friends(req.get("user_id"), user.str("user_id")) ? "1" : "0");
					// where users are is not kept here: the distance is unknown
					row.put("distance", "");
					found.add(row);
				}
			}
			return found.isEmpty() ? fail(-1, "未匹配到任何用户") : ok(page(found, req));
		});
		// adding a friend makes the two friends of each other
		Backend.route("Friends/doaddfriend", req -> {
			Store.Row user = AccountRoutes.user(req);
			Store.Row friend = Backend.store.find("users", "user_id", req.get("friendid"));
			if (user == null || friend == null || user == friend) {
				return fail(-1, "添加失败");
			}
			if (friends(user.str("user_id"), friend.str("user_id"))) {
				return fail(0, "你们已经是好友了");
			}
			befriend(user.str("user_id"), friend.str("user_id"));
			befriend(friend.str("user_id"), user.str("user_id"));
			return reply(1, "添加好友成功", null);
		});
		// the user's friends (of one usertype, with a name containing user_name, when given)
		Backend.route("Friends/dofriendlist", req -> {
			List<Store.Row> rows = new ArrayList<Store.Row>();
			for (Store.Row friend : friendsOf(req.get("user_id"))) {
				if (contains(friend, "usertype", req.get("usertype")) && (contains(friend, "realname", req.get("user_name"))
						|| contains(friend, "user_name", req.get("user_name")))) {
					rows.add(friendRow(friend, req.get("user_id")));
				}
			}
			return ok(page(rows, req));
		});
		// whom the user can share to: its friends, then its groups (guid "", the group's id as friendid)
		Backend.route("Friends/dolecture_sharing", req -> {
			List<Store.Row> rows = new ArrayList<Store.Row>();
			for (Store.Row friend : friendsOf(req.get("user_id"))) {
				rows.add(friendRow(friend, req.get("user_id")));
			}
			for (Store.Row group : groupsOf(req.get("user_id"))) {
				Store.Row row = new Store.Row();
				row.put("friendid", group.str("groupid"));
				row.put("guid", "");
				row.put("user_id", req.get("user_id"));
				row.put("user_name", group.str("groupname"));
				row.put("realname", group.str("groupname"));
				row.put("user_head", group.str("img"));
				rows.add(row);
			}
			return ok(rows);
		});
	}

	private static Object doaddgroup(Req req) {
		Store.Row user = AccountRoutes.user(req);
		if (user == null) {
			return fail(-1, "请先登录");
		}
		if (req.get("grouptype").isEmpty() || req.get("groupname").isEmpty()) {
			return fail(-2, "请填写群类型和群名称");
		}
		Store.Row group = new Store.Row();
		group.put("groupname", req.get("groupname"));
		group.put("group_info", req.get("group_info"));
		group.put("img", req.get("img"));
		group.put("grouptype", req.get("grouptype"));
		group.put("typename", typename(req.get("grouptype")));
		group.put("groupcreator", user.str("user_id"));
		group.put("user_id", user.str("user_id"));
		group.put("realname", user.str("realname"));
		group.put("grouptime", String.valueOf(System.currentTimeMillis() / 1000));
		group.put("membercount", "1");
		Backend.store.insert("groups", "groupid", group);
		Store.Row member = new Store.Row();
		member.put("groupid", group.str("groupid"));
		member.put("groupmemberid", user.str("user_id"));
		member.put("groupmembertype", "creator");
		Backend.store.table("groupmembers").add(member);
		return reply(1, "创建成功", group);
	}

	/** Its creator changes a group's type, name, introduction and (when sent) picture. */
	private static Object dosavegroup(Req req) {
		Store.Row user = AccountRoutes.user(req);
		Store.Row group = Backend.store.find("groups", "groupid", req.get("groupid"));
		if (user == null || group == null || !group.str("groupcreator").equals(user.str("user_id"))) {
			return fail(-1, "只有群主可以修改群资料");
		}
		for (String field : new String[] { "grouptype", "groupname", "group_info", "img" }) {
			if (!req.get(field).isEmpty()) {
				group.put(field, req.get(field));
			}
		}
		group.put("typename", typename(group.str("grouptype")));
		return reply(1, "修改成功", group);
	}

	/**
	 * quittype "1": a member invites users (groupmemberid, a comma list); "0": the user joins (groupmemberid is
	 * its own id). Those already in the group are left as they are.
	 */
	private static Object doaddgroupmember(Req req) {
		Store.Row user = AccountRoutes.user(req);
		String groupid = req.get("groupid");
		if (user == null || Backend.store.find("groups", "groupid", groupid) == null) {
			return fail(-1, "群不存在");
		}
		boolean invite = req.get("quittype").equals("1");
		if (invite ? member(groupid, user.str("user_id")) == null : !req.get("groupmemberid").equals(user.str("user_id"))) {
			return fail(-1, "你不在该群中");
		}
		int added = 0;
		for (String id : req.get("groupmemberid").split(",")) {
			if (Backend.store.find("users", "user_id", id) != null && member(groupid, id) == null) {
				Store.Row member = new Store.Row();
				member.put("groupid", groupid);
				member.put("groupmemberid", id);
				member.put("groupmembertype", "member");
				Backend.store.table("groupmembers").add(member);
				added++;
			}
		}
		if (added == 0) {
			return fail(-2, "已在群中");
		}
		count(groupid);
		return reply(1, invite ? "邀请成功" : "加群成功", null);
	}

	private static String typename(String typeid) {
		Store.Row type = Backend.store.find("grouptypes", "typeid", typeid);
		return type == null ? "" : type.str("typename");
	}

	private static void count(String groupid) {
		Store.Row group = Backend.store.find("groups", "groupid", groupid);
		group.put("membercount", String.valueOf(Backend.store.select("groupmembers", row -> row.str("groupid").equals(groupid)).size()));
	}

	private static Store.Row member(String groupid, String userId) {
		List<Store.Row> found = Backend.store.select("groupmembers",
				row -> row.str("groupid").equals(groupid) && row.str("groupmemberid").equals(userId));
		return found.isEmpty() ? null : found.get(0);
	}

	private static List<Store.Row> groupsOf(String userId) {
		List<Store.Row> groups = new ArrayList<Store.Row>();
		for (Store.Row member : Backend.store.select("groupmembers", row -> row.str("groupmemberid").equals(userId))) {
			Store.Row group = Backend.store.find("groups", "groupid", member.str("groupid"));
			if (group != null) {
				groups.add(group);
			}
		}
		return groups;
	}

	/** A group's members, its creator first: the user's fields with groupmemberid, groupmembertype, is_friend. */
	private static List<Store.Row> members(String groupid, String type, String viewer) {
		List<Store.Row> rows = new ArrayList<Store.Row>();
		for (String wanted : new String[] { "creator", "member" }) {
			for (Store.Row member : Backend.store.select("groupmembers", row -> row.str("groupid").equals(groupid)
					&& row.str("groupmembertype").equals(wanted) && contains(row, "groupmembertype", type))) {
				Store.Row user = Backend.store.find("users", "user_id", member.str("groupmemberid"));
				if (user != null) {
					Store.Row row = peer(user);
					row.putAll(member);
					row.put("is_friend", friends(viewer, user.str("user_id")) ? "1" : "0");
					rows.add(row);
				}
			}
		}
		return rows;
	}

	private static boolean friends(String userId, String friendid) {
		return !Backend.store.select("friends",
				row -> row.str("user_id").equals(userId) && row.str("friendid").equals(friendid)).isEmpty();
	}

	private static void befriend(String userId, String friendid) {
		Store.Row row = new Store.Row();
		row.put("user_id", userId);
		row.put("friendid", friendid);
		Backend.store.table("friends").add(row);
	}

	private static List<Store.Row> friendsOf(String userId) {
		List<Store.Row> users = new ArrayList<Store.Row>();
		for (Store.Row row : Backend.store.select("friends", row -> row.str("user_id").equals(userId))) {
			Store.Row user = Backend.store.find("users", "user_id", row.str("friendid"));
			if (user != null) {
				users.add(user);
			}
		}
		return users;
	}

	/** A friend as FriendInfo: the friend's fields, friendid its id, user_id the user's. */
	private static Store.Row friendRow(Store.Row friend, String userId) {
		Store.Row row = peer(friend);
		row.put("friendid", friend.str("user_id"));
		row.put("user_id", userId);
		return row;
	}

	/** Another user's row as others see it: without its password and key. */
	private static Store.Row peer(Store.Row user) {
		Store.Row row = copy(user);
		row.remove("password");
		row.remove("real_password");
		row.remove("apikey");
		return row;
	}

	private static Store.Row copy(Store.Row row) {
		Store.Row copy = new Store.Row();
		copy.putAll(row);
		return copy;
	}

	/** Whether the row's field contains the text ("" is in every field). */
	private static boolean contains(Store.Row row, String field, String text) {
		return row.str(field).contains(text);
	}
}
