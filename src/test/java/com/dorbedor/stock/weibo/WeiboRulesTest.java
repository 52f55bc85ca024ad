/*
 * Tests of the feed's rules for posting, topics, likes, deleting, comments, replies, reminders and
 * paging, driven through the app's tabs against the Backend store. Helpers imported from WeiboTest
 * open the feed tab and read its rows, seed posts and advisers, and pull the list. publishFromMe()
 * reaches the publish screen from the Me tab. Where a second user must act, a test calls
 * BaseApiClient directly with that user's key and then checks what the logged-in user sees.
 * Answers from the server arrive asynchronously, so each check after a request waits with waitFor.
 */
package com.dorbedor.stock.weibo;

import static com.dorbedor.stock.weibo.WeiboTest.adviser;
import static com.dorbedor.stock.weibo.WeiboTest.listView;
import static com.dorbedor.stock.weibo.WeiboTest.pull;
import static com.dorbedor.stock.weibo.WeiboTest.open;
import static com.dorbedor.stock.weibo.WeiboTest.openPost;
import static com.dorbedor.stock.weibo.WeiboTest.post;
import static com.dorbedor.stock.weibo.WeiboTest.row;
import static com.dorbedor.stock.weibo.WeiboTest.rowView;
import static com.dorbedor.stock.weibo.WeiboTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.TabWeiBoActivityDetail;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabAcademeActivity;
import com.dorbedor.stock.maintabs.TabMeActivity;
import com.dorbedor.stock.maintabs.TabWeiBoActivity;
import com.dorbedor.stock.weibo.pubish.PublishedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

public class WeiboRulesTest extends AppTest {

	/** The publish screen, from the Me tab's 发布动态 row. */
	static PublishedActivity publishFromMe() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		MainTabActivity.mTabHost.setCurrentTab(4);
		// Runs the main looper so that the Me tab's activity is created before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		TabMeActivity me = (TabMeActivity) main.getLocalActivityManager().getCurrentActivity();
		me.findViewById(R.id.rl_find_dongtai).performClick();
		return follow(me, PublishedActivity.class);
	}

	@Test
	public void anEmptyPostIsRefusedAndNothingIsSent() {
		logIn("0");
		PublishedActivity publish = publishFromMe();
		((EditText) publish.findViewById(R.id.weibo_content)).setText("   ");
		publish.findViewById(R.id.activity_selectimg_send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());
		assertTrue(Backend.store.table("weibo").isEmpty());
	}

	@Test
	public void aPickedTopicBecomesThePostsLabelAndHeadsItsText() {
		// An adviser login, because the topic list depends on the user's role.
		logIn("2");
		PublishedActivity publish = publishFromMe();
		((EditText) publish.findViewById(R.id.weibo_content)).setText("看多");
		publish.findViewById(R.id.tx_tag).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog labels = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = labels.getListView();
		// an adviser's topics: those for all, then the advisers' own
		assertEquals(4, items.getCount());
		assertEquals("每日观点", items.getItemAtPosition(3));
		// Picking the first topic appends its tag to the text, so "看多" becomes "看多#大盘#".
		shadowOf(labels).clickOnItem(0);
		assertEquals("看多#大盘#", ((EditText) publish.findViewById(R.id.weibo_content)).getText().toString());
		publish.findViewById(R.id.activity_selectimg_send).performClick();
		waitFor(publish::isFinishing);

		TabWeiBoActivity weibo = open();
		// The stored post keeps the label apart from the body, and the feed puts the label back in
		// front with a tab: "#大盘#\t看多".
		assertEquals("大盘", row(weibo, 0).label_name);
		assertEquals("看多", row(weibo, 0).content_body);
		TextView content = (TextView) rowView(weibo, 0).findViewById(R.id.feed_item_etv_content);
		assertEquals("#大盘#\t看多", content.getText().toString());
	}

	@Test
	public void aQuestionIsAskedFromThePlusMenu() {
		logIn("0");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Tab 2 is the academy tab, whose head button opens the plus menu.
		MainTabActivity.mTabHost.setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		TabAcademeActivity academe = (TabAcademeActivity) main.getLocalActivityManager().getCurrentActivity();
		academe.findViewById(R.id.btn_head_more).performClick();
		// The menu is a popup window, so it is found through the application's latest popup rather
		// than in the activity.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.popmenu_ask).performClick();
		PublishedActivity ask = follow(academe, PublishedActivity.class);
		// The same PublishedActivity serves questions, titled 提问.
		assertEquals("提问", ((TextView) ask.findViewById(R.id.main_top_title)).getText().toString());
		((EditText) ask.findViewById(R.id.weibo_content)).setText("怎么选股?");
		ask.findViewById(R.id.activity_selectimg_send).performClick();
		waitFor(ask::isFinishing);
		// A question is stored with publish_type 2.
		assertEquals("2", Backend.store.table("weibo").get(0).str("publish_type"));
	}

	@Test
	public void aPostIsLikedOnceAndOnlyItsAuthorDeletesIt() {
		UserInfo me = logIn("0");
		Store.Row his = post(adviser("王老师").str("user_id"), "他的");
		TabWeiBoActivity weibo = open();
		View likes = rowView(weibo, 0).findViewById(R.id.feed_item_layout_commentcount);
		likes.performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// The first like succeeds and the count in the row becomes 1.
		assertEquals("1", ((TextView) likes.findViewById(R.id.feed_item_htv_commentcount)).getText().toString());

		TabWeiBoActivityDetail detail = openPost(weibo, 0);
		// Liking again from the detail screen is refused with 已经赞过了.
		detail.findViewById(R.id.weibo_item_layout_commentcount).performClick();
		waitFor(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));

		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		CommonEntity[] answer = { null };
		// Tries to delete the adviser's post with the logged-in user's key. The answer's status is
		// 0 and the post remains, so the weibo table still has one row.
		BaseApiClient.dodelmsg(app, me.apikey, me.user_id, his.str("content_id"), new BaseApiClient.ClientCallback() {
			public void onSuccess(Object data) {
				answer[0] = (CommonEntity) data;
			}

			public void onFailure(String message) {
			}

			public void onError(Exception e) {
			}
		});
		waitFor(() -> answer[0] != null);
		assertEquals(0, answer[0].status);
		assertEquals(1, Backend.store.table("weibo").size());
	}

	@Test
	public void aReplyToACommentNamesBothAndOnesOwnCommentTakesNone() {
		UserInfo me = logIn("0");
		Store.Row adviser = adviser("王老师");
		Store.Row his = post(adviser.str("user_id"), "他的");
		// A comment by the adviser on his own post: comment_uid and user_id are both his, and type
		// 0.
		Store.Row comment = new Store.Row();
		comment.put("content_id", his.str("content_id"));
		comment.put("comment_uid", adviser.str("user_id"));
		comment.put("user_id", adviser.str("user_id"));
		comment.put("type", "0");
		comment.put("comment_body", "欢迎提问");
		Backend.store.insert("weibo_comments", "comment_id", comment);
		TabWeiBoActivity weibo = open();
		TabWeiBoActivityDetail detail = openPost(weibo, 0);
		ListView comments = (ListView) detail.findViewById(R.id.detail_item_comments);
		// Tapping someone else's comment sets the box's hint to reply to its author.
		comments.performItemClick(comments.getAdapter().getView(0, null, comments), 0, 0);
		EditText box = (EditText) detail.findViewById(R.id.detail_pingkun);
		assertEquals("回复:王老师", box.getHint().toString());
		box.setText("请问仓位");
		detail.findViewById(R.id.detail_btn_pingkun).performClick();
		// Sending adds a second comment to the detail list.
		waitFor(() -> comments.getAdapter().getCount() == 2);
		Store.Row reply = Backend.store.table("weibo_comments").get(1);
		// The reply is stored with type 1, the replier in comment_uid and the one replied to in
		// user_id.
		assertEquals("1", reply.str("type"));
		assertEquals(me.user_id, reply.str("comment_uid"));
		assertEquals(adviser.str("user_id"), reply.str("user_id"));

		// Refreshing the feed reloads the post's comments, so the reply appears under the row.
		pull(weibo, true);
		waitFor(() -> row(weibo, 0).mcomments.size() == 2);
		ListView shown = (ListView) rowView(weibo, 0).findViewById(R.id.weibo_item_comments);
		TextView line = (TextView) shown.getAdapter().getView(1, null, shown).findViewById(R.id.comment_body);
		assertTrue(line.getText().toString(), line.getText().toString().endsWith("回复\t王老师：请问仓位"));

		// Tapping one's own comment, the reply just sent, opens no reply box.
		comments.performItemClick(comments.getAdapter().getView(1, null, comments), 1, 1);
		assertEquals(View.GONE, detail.findViewById(R.id.detail_replay_layout).getVisibility());
	}

	@Test
	public void anEmptyFeedShowsItsPictureInPlaceOfTheList() {
		logIn("0");
		TabWeiBoActivity weibo = open();
		// With no posts, the picture is shown and the list is hidden.
		assertEquals(View.VISIBLE, weibo.findViewById(R.id.weibo_img).getVisibility());
		assertEquals(View.GONE, listView(weibo).getVisibility());
	}

	@Test
	public void aPullUpPastTheEndAsksForTheSamePageNextTime() {
		logIn("0");
		Store.Row author = adviser("王老师");
		// Ten posts fill exactly the first page.
		for (int i = 1; i <= 10; i++) {
			post(author.str("user_id"), "第" + i + "条");
		}
		TabWeiBoActivity weibo = open();
		pull(weibo, false);
		waitFor(() -> !listView(weibo).isRefreshing());
		// The pull-up finds nothing beyond the ten; the count adds the pull header and footer.
		assertEquals(10 + 2, rows(weibo).getCount());
		post(author.str("user_id"), "第11条");
		pull(weibo, false);
		// page 2 again (not 3), which now holds the oldest post
		waitFor(() -> rows(weibo).getCount() == 11 + 2);
		// With eleven posts and ten per page, page 2 holds only the oldest, 第1条, which lands at
		// index 10.
		assertEquals("第1条", row(weibo, 10).content_body);
	}

	@Test
	public void aCommentWrittenUnderAPostInTheListShowsThere() {
		UserInfo me = logIn("0");
		post(adviser("王老师").str("user_id"), "他的");
		TabWeiBoActivity weibo = open();
		// The reply box under the feed is hidden until a row's more button is tapped.
		assertEquals(View.GONE, weibo.findViewById(R.id.weibo_replay_layout).getVisibility());
		rowView(weibo, 0).findViewById(R.id.feed_item_layout_ib_more).performClick();
		assertEquals(View.VISIBLE, weibo.findViewById(R.id.weibo_replay_layout).getVisibility());
		((EditText) weibo.findViewById(R.id.weibo_pingkun)).setText("学习了");
		weibo.findViewById(R.id.weibo_btn_pingkun).performClick();
		waitFor(() -> row(weibo, 0).mcomments.size() == 1);
		assertEquals(me.user_id, row(weibo, 0).mcomments.get(0).comment_uid);
		// After a comment is sent, it appears under the row and the box hides again.
		assertEquals(View.GONE, weibo.findViewById(R.id.weibo_replay_layout).getVisibility());
	}

	@Test
	public void aCommentOnOnesPostIsRemindedUntilThePostIsOpened() {
		UserInfo me = logIn("0");
		Store.Row mine = post(me.user_id, "我的");
		Store.Row adviser = adviser("王老师");
		boolean[] sent = { false };
		// The adviser comments on the user's post with the adviser's own key.
		BaseApiClient.doWeiboReply((BaseApplication) RuntimeEnvironment.getApplication(), adviser.str("apikey"),
				me.user_id, mine.str("content_id"), "不错", adviser.str("user_id"), "0", new BaseApiClient.ClientCallback() {
					public void onSuccess(Object data) {
						sent[0] = true;
					}

					public void onFailure(String message) {
					}

					public void onError(Exception e) {
					}
				});
		waitFor(() -> sent[0]);
		TabWeiBoActivity weibo = open();
		// One unread comment gives remind_count 1 and shows the row's status mark.
		assertEquals("1", row(weibo, 0).remind_count);
		assertEquals(View.VISIBLE, rowView(weibo, 0).findViewById(R.id.weibo_item_status).getVisibility());
		openPost(weibo, 0);
		// Opening the post clears the count, and the feed row reflects this only once the change
		// comes back from the server.
		waitFor(() -> "0".equals(row(weibo, 0).remind_count));
		assertEquals(View.GONE, rowView(weibo, 0).findViewById(R.id.weibo_item_status).getVisibility());
	}
}
