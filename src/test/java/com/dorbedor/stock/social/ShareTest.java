/*
 * Tests sharing a course as chat messages. course() walks the Academe tab to the named course's
 * detail, and share() opens the share screen from that detail. The pick screen lists friends, then
 * groups, for ticking. Sends are checked as whole lines in MessageSwitch.log, where each line
 * names the native call followed by its arguments.
 */
package com.dorbedor.stock.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.EduFragmentPublicDetail;
import com.dorbedor.stock.activity.ShareActivity;
import com.dorbedor.stock.activity.ShareFriendAndGroupActivity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabAcademeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import engine.MessageSwitch;

public class ShareTest extends SocialBase {

	/**
	 * The text every shared message is expected to carry, compared within whole log lines.
	 */
	static final String SHARED = "\"K线入门十讲\"已经开通啦！大家快来听课哦！点击查看详情&开通了|601";

	/** The course's detail, as a user opens it: the Academe tab, the course's row. */
	static EduFragmentPublicDetail course(String name) {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Tab 2 is the Academe tab.
		MainTabActivity.mTabHost.setCurrentTab(2);
		TabAcademeActivity academe = (TabAcademeActivity) main.getLocalActivityManager().getCurrentActivity();
		ViewPager pager = academe.findViewById(R.id.viewpager);
		// A one-element array, so the lambda can store the list it finds.
		ListView[] list = new ListView[1];
		until(() -> {
			Fragment page = pager.getAdapter() == null ? null
					: ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
			list[0] = page == null || page.getView() == null ? null
					: ((PullToRefreshListView) page.getView().findViewById(R.id.public_course_list)).getRefreshableView();
			// More than two items means at least one course between the header and the footer.
			return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 2;
		});
		// Clicks every row with the matching name. follow then takes the activity that was
		// started.
		for (int i = 1; i < list[0].getAdapter().getCount() - 1; i++) {
			if (((CourseInfo) list[0].getItemAtPosition(i)).coursename.equals(name)) {
				list[0].performItemClick(null, i, 0);
			}
		}
		return follow(academe, EduFragmentPublicDetail.class);
	}

	/** The share screen of the course 《K线入门十讲》, with the chat engine's service bound as at the app's start. */
	static ShareActivity share() {
		EduFragmentPublicDetail detail = course("K线入门十讲");
		// Wait until the chat engine's binder is bound, since sharing sends through it.
		until(() -> app().getKanBinder() != null);
		detail.findViewById(R.id.btn_weibo).performClick();
		return follow(detail, ShareActivity.class);
	}

	static boolean sent(String line) {
		return MessageSwitch.log.contains(line);
	}

	@Test
	public void aCourseIsSharedInAChatMessageToTheFriendsAndGroupsTicked() {
		UserInfo me = logIn("0");
		Store.Row li = user("李雷", "0");
		Store.Row han = user("韩梅梅", "0");
		befriend(me.user_id, li.str("user_id"));
		befriend(me.user_id, han.str("user_id"));
		Store.Row group = group("股友会", me.user_id);
		ShareActivity share = share();
		share.findViewById(R.id.layout_niu_friend).performClick();
		ShareFriendAndGroupActivity pick = follow(share, ShareFriendAndGroupActivity.class);
		ListView list = pick.findViewById(R.id.friend_list);
		until(() -> list.getAdapter() != null);
		// Two friends and then one group, with the group last at index 2.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("股友会", ((FriendInfo) list.getAdapter().getItem(2)).realname);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // 李雷
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0); // 股友会
		pick.findViewById(R.id.btn_friend_share).performClick();
		assertEquals("分享成功~", ShadowToast.getTextOfLatestToast());
		// Besides the message, the log records an accept call for the ticked friend.
		assertTrue(sent("nativeAcceptFriend " + li.str("user_id")));
		assertTrue(sent("nativeSendMessage " + li.str("user_id") + " 0 " + SHARED));
		// A friend's line carries the friend's id and 0. The group's line carries the sender's
		// user_id and the groupid.
		assertTrue(sent("nativeSendMessage " + me.user_id + " " + group.str("groupid") + " " + SHARED));
		// The unticked friend is sent nothing.
		assertFalse(sent("nativeSendMessage " + han.str("user_id") + " 0 " + SHARED));
		assertTrue(pick.isFinishing());
		assertTrue(share.isFinishing());
	}

	@Test
	public void sharingToAllSendsToEveryContactAndToNobodyTickedSendsNothing() {
		UserInfo me = logIn("0");
		Store.Row li = user("李雷", "0");
		befriend(me.user_id, li.str("user_id"));
		Store.Row group = group("股友会", me.user_id);
		ShareActivity share = share();
		share.findViewById(R.id.layout_share_group).performClick();
		ShareFriendAndGroupActivity pick = follow(share, ShareFriendAndGroupActivity.class);
		ListView list = pick.findViewById(R.id.friend_list);
		until(() -> list.getAdapter() != null);
		// With nothing ticked, the pick screen warns and stays open.
		pick.findViewById(R.id.btn_friend_share).performClick();
		assertEquals("亲，请先选择群或者好友", ShadowToast.getTextOfLatestToast());
		assertFalse(pick.isFinishing());

		// The share-to-all button sends to every friend and group, then finishes the share screen.
		share.findViewById(R.id.btn_having).performClick();
		until(share::isFinishing);
		assertEquals("分享成功~", ShadowToast.getTextOfLatestToast());
		assertTrue(sent("nativeSendMessage " + li.str("user_id") + " 0 " + SHARED));
		// On this path, the group line starts with 0 instead of the sender's user_id.
		assertTrue(sent("nativeSendMessage 0 " + group.str("groupid") + " " + SHARED));
	}
}
