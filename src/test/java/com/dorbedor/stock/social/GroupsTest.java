/*
 * Tests creating, editing, joining, leaving and disbanding groups, and inviting friends into them.
 * Sub-screens are opened for a result: forResult builds the started activity from the intent the
 * shadow recorded, and the test acts on it. The caller then hands the sub-screen's result back to
 * its starter with receiveResult, because the starter only sees the outcome after that step. Users
 * and groups are seeded in Backend.store, and each test checks both the screens and the store's
 * rows.
 */
package com.dorbedor.stock.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.GroupAddActivity;
import com.dorbedor.stock.activity.GroupDetailActivity;
import com.dorbedor.stock.activity.GroupListActivity;
import com.dorbedor.stock.activity.GroupTypeActivity;
import com.dorbedor.stock.activity.InviteFriendActivity;
import com.dorbedor.stock.activity.UserEditActivity;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.GroupInfo;
import com.dorbedor.stock.entity.GroupListInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.TabContractActivity;
import com.dorbedor.stock.message.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

public class GroupsTest extends SocialBase {

	/** Opens the screen that screen started for a result. */
	static <T extends Activity> T forResult(Activity screen, Class<T> type) {
		// Takes the next intent started for a result and asserts its target class. Then it builds
		// and sets up a real instance from that same intent, so the sub-screen receives the extras
		// its starter passed.
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** Taps the row, types the text in UserEditActivity and saves it. */
	static void edit(Activity screen, int rowId, String text) {
		screen.findViewById(rowId).performClick();
		UserEditActivity edit = forResult(screen, UserEditActivity.class);
		((EditText) edit.findViewById(R.id.edit_content)).setText(text);
		edit.findViewById(R.id.edit_btn_save).performClick();
		// The edit screen's own intent is passed as the request, so Robolectric can pair the
		// result with the request code the starting screen used.
		shadowOf(screen).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	/** Taps the group type row and picks the type of that name. */
	static void pickType(GroupAddActivity add, String name) {
		add.findViewById(R.id.layout_group_type).performClick();
		GroupTypeActivity types = forResult(add, GroupTypeActivity.class);
		ViewGroup box = types.findViewById(R.id.layout_group);
		// The type buttons are added at runtime, so wait until the box has a child.
		until(() -> box.getChildCount() > 0);
		// Only the first child's buttons are searched. If the named type were elsewhere, nothing
		// would be clicked and the isFinishing assertion would fail.
		ViewGroup buttons = (ViewGroup) box.getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View view = buttons.getChildAt(i);
			if (view instanceof Button && ((Button) view).getText().toString().equals(name)) {
				view.performClick();
			}
		}
		assertTrue(types.isFinishing());
		shadowOf(add).receiveResult(types.getIntent(), shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
	}

	/** Picks a picture from the album, cropped as Android's crop screen does (the SD card is in). */
	static void pickPicture(Activity screen, int rowId) {
		// Storage must report mounted. The row's click then shows a dialog whose first item opens
		// the album.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screen.findViewById(rowId).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The album answers with a content URI, after which the screen starts a crop for a result.
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		// The crop answers with a 100×100 solid blue bitmap under "data".
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
	}

	/** The rows a pull-to-refresh list shows (its row 0 is its header, its last its footer). */
	static <T> List<T> rows(Activity screen, int id) {
		ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
		List<T> rows = new ArrayList<T>();
		// Starting at 1 and stopping before count−1 skips the header and footer. Example: count 3
		// gives one row, at position 1. With no adapter yet, the list is empty.
		for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++) {
			@SuppressWarnings("unchecked")
			T row = (T) list.getItemAtPosition(i);
			rows.add(row);
		}
		return rows;
	}

	static List<String> memberNames(GroupDetailActivity detail) {
		List<String> names = new ArrayList<String>();
		// The explicit type argument fixes T for rows(), since a for-each cannot infer it.
		for (GroupInfo member : GroupsTest.<GroupInfo>rows(detail, R.id.group_detail_list)) {
			names.add(member.realname);
		}
		return names;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Confirms the dialog that is showing. */
	static void confirm() {
		// Clicks the showing dialog's positive button, then lets the server's reply arrive.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
		settle();
	}

	@Test
	public void aNewGroupWithTypeNameAndPictureTakesInvitedFriendsAndIsInMyGroups() {
		UserInfo me = logIn("0");
		// Gives the current user a name in the store, so the member list can later show it.
		Backend.store.find("users", "user_id", me.user_id).put("realname", "李雷");
		Store.Row han = user("韩梅梅", "0");
		befriend(me.user_id, han.str("user_id"));
		TabContractActivity contacts = contacts();
		plusMenu(contacts, R.id.popmenu_group);
		GroupAddActivity add = follow(contacts, GroupAddActivity.class);
		// Fills the type, name, introduction and picture before the create button is pressed.
		pickType(add, "股票交流");
		edit(add, R.id.layout_group_name, "价值投资交流群");
		edit(add, R.id.layout_group_info, "一起读财报");
		pickPicture(add, R.id.layout_img);
		add.findViewById(R.id.btn_group_create).performClick();
		settle();
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		// Creating opens the new group's detail and finishes the create screen.
		GroupDetailActivity detail = follow(add, GroupDetailActivity.class);
		assertTrue(add.isFinishing());
		Store.Row group = Backend.store.find("groups", "groupname", "价值投资交流群");
		// The chosen type name is stored beside its type code.
		assertEquals("1", group.str("grouptype"));
		assertEquals("股票交流", group.str("typename"));
		// The picture was uploaded and stored under the attachments path.
		assertTrue(group.str("img").startsWith("/Public/attachments/"));

		// the detail: name, introduction, its owner's controls and members
		until(() -> memberNames(detail).size() == 1);
		assertEquals("价值投资交流群", text(detail, R.id.group_name_text));
		assertEquals("一起读财报", text(detail, R.id.group_detail_info));
		// The owner sees the disband label and the invite button. A member sees the leave label
		// and no invite button, as the join test shows.
		assertEquals("解散", text(detail, R.id.exit_or_edit));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.invite_friend).getVisibility());

		// inviting a friend
		detail.findViewById(R.id.invite_friend).performClick();
		InviteFriendActivity invite = forResult(detail, InviteFriendActivity.class);
		GridView friends = ((PullToRefreshGridView) invite.findViewById(R.id.friends_list)).getRefreshableView();
		until(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
		// Clicking with a freshly made row view ticks the only friend the grid lists.
		friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
		invite.findViewById(R.id.download_agreement).performClick();
		until(invite::isFinishing);
		// The invite screen finishes with result code 20001, and that same code is handed back to
		// the detail.
		assertEquals(20001, shadowOf(invite).getResultCode());
		shadowOf(detail).receiveResult(invite.getIntent(), 20001, shadowOf(invite).getResultIntent());
		until(() -> memberNames(detail).size() == 2);
		// The owner is listed first, then the invited friend.
		assertEquals(List.of("李雷", "韩梅梅"), memberNames(detail));
		until(() -> text(detail, R.id.group_number).equals("群成员(2)"));

		// my groups, from the contacts
		contacts = contacts();
		contacts.findViewById(R.id.layout_group).performClick();
		GroupListActivity list = follow(contacts, GroupListActivity.class);
		until(() -> rows(list, R.id.group_list).size() == 1);
		assertEquals("价值投资交流群", GroupsTest.<GroupListInfo>rows(list, R.id.group_list).get(0).groupname);
		// a tap opens the group's chat
		((PullToRefreshListView) list.findViewById(R.id.group_list)).getRefreshableView().performItemClick(null, 1, 0);
		ChatActivity chat = follow(list, ChatActivity.class);
		// The group chat receives the groupid as the FriendInfo's guid.
		assertEquals(group.str("groupid"), ((FriendInfo) chat.getIntent().getSerializableExtra("UserInfo")).guid);
	}

	/** The detail of a group, opened as a user finds it: the contacts' search, its groups page, its row. */
	static GroupDetailActivity found(String name) {
		// Searches the groups page with name as the keywords, so part of a name works. It taps the
		// first result, at position 1, after the header. It then waits until the detail has loaded
		// at least one member.
		Fragment page = FriendsTest.searchPage(contacts(), 1);
		FriendsTest.search(page, name);
		((PullToRefreshListView) page.getView().findViewById(R.id.users_list)).getRefreshableView()
				.performItemClick(null, 1, 0);
		GroupDetailActivity detail = follow(page.getActivity(), GroupDetailActivity.class);
		until(() -> !memberNames(detail).isEmpty());
		return detail;
	}

	@Test
	public void itsOwnerEditsItsNameAndTheDetailShowsTheNewOne() {
		UserInfo me = logIn("0");
		// The seeded group's introduction is its name followed by "的简介", which the later check on
		// group_info expects.
		Store.Row group = group("股友会", me.user_id);
		GroupDetailActivity detail = found("股友会");
		detail.findViewById(R.id.group_detail_edit).performClick();
		GroupAddActivity add = follow(detail, GroupAddActivity.class);
		// Editing reuses the create screen, prefilled with the group's name and showing the edit
		// label on its button. Opening it finishes the detail.
		assertTrue(detail.isFinishing());
		until(() -> text(add, R.id.group_add_name).equals("股友会"));
		assertEquals("修改", text(add, R.id.btn_group_create));
		edit(add, R.id.layout_group_name, "股友会二群");
		add.findViewById(R.id.btn_group_create).performClick();
		settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The row returned by group() is read again after saving, so the save must have updated
		// that row in the store. The introduction stays as seeded.
		assertEquals("股友会二群", group.str("groupname"));
		assertEquals("股友会的简介", group.str("group_info"));
		GroupDetailActivity again = follow(add, GroupDetailActivity.class);
		assertEquals("股友会二群", text(again, R.id.group_name_text));
	}

	@Test
	public void aGroupFoundBySearchIsJoinedAndItsMemberLeavesIt() {
		UserInfo me = logIn("0");
		Store.Row owner = user("王老师", "2");
		Store.Row group = group("基金定投群", owner.str("user_id"));
		Fragment page = FriendsTest.searchPage(contacts(), 1);
		ListAdapter found = FriendsTest.search(page, "定投");
		Button join = row(found, 1).findViewById(R.id.btn_add_friend);
		// A group the user is not in offers the join label.
		assertEquals("加群", join.getText().toString());
		join.performClick();
		until(() -> join.getText().toString().equals("发消息"));
		// Owner plus the joining user.
		assertEquals(2, members(group));

		GroupDetailActivity detail = found("定投");
		// The joining user was never given a name in this test, so their row shows an empty name.
		assertEquals(List.of("王老师", ""), memberNames(detail));
		assertEquals("退出", text(detail, R.id.exit_or_edit));
		assertEquals(View.GONE, detail.findViewById(R.id.invite_friend).getVisibility());
		detail.findViewById(R.id.exit_or_edit).performClick();
		confirm();
		assertEquals("已退出该群", ShadowToast.getTextOfLatestToast());
		assertEquals(1, members(group));
		// Leaving opens the group list and finishes the detail.
		follow(detail, GroupListActivity.class);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void itsOwnerDisbandsItAndItLeavesMyGroups() {
		UserInfo me = logIn("0");
		Store.Row other = user("韩梅梅", "0");
		// One other member besides the owner.
		group("读书会", me.user_id, other.str("user_id"));
		GroupDetailActivity detail = found("读书会");
		assertEquals("解散", text(detail, R.id.exit_or_edit));
		detail.findViewById(R.id.exit_or_edit).performClick();
		confirm();
		assertEquals("群已解散", ShadowToast.getTextOfLatestToast());
		assertNull(Backend.store.find("groups", "groupname", "读书会"));
		// Disbanding removes the group row and all of its member rows. This was the only group, so
		// the member table is left empty.
		assertTrue(Backend.store.table("groupmembers").isEmpty());
		GroupListActivity list = follow(detail, GroupListActivity.class);
		// Wait until the list screen's layout_group view is visible, then check that the list has
		// no group rows.
		until(() -> list.findViewById(R.id.layout_group).getVisibility() == View.VISIBLE);
		assertTrue(rows(list, R.id.group_list).isEmpty());
	}

	@Test
	public void aGroupNeedsATypeAndANameAndAnInvitationAFriendTicked() {
		UserInfo me = logIn("0");
		TabContractActivity contacts = contacts();
		plusMenu(contacts, R.id.popmenu_group);
		GroupAddActivity add = follow(contacts, GroupAddActivity.class);
		// The type is checked before the name, so the type warning comes first.
		add.findViewById(R.id.btn_group_create).performClick();
		assertEquals("请选择群类型", ShadowToast.getTextOfLatestToast());
		pickType(add, "基金理财");
		add.findViewById(R.id.btn_group_create).performClick();
		assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
		// settle gives any request time to reach the server before the test checks that no group
		// was stored.
		settle();
		assertTrue(Backend.store.table("groups").isEmpty());

		group("读书会", me.user_id);
		GroupDetailActivity detail = found("读书会");
		detail.findViewById(R.id.invite_friend).performClick();
		InviteFriendActivity invite = forResult(detail, InviteFriendActivity.class);
		// Pressing invite with no friend ticked only warns, and the invite screen stays open.
		invite.findViewById(R.id.download_agreement).performClick();
		assertEquals("请选择邀请的好友", ShadowToast.getTextOfLatestToast());
		assertTrue(!invite.isFinishing());
	}
}
