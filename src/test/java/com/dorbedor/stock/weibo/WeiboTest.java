/*
 * Drives the microblog screens end to end under Robolectric, against the backend's store. Posts
 * are put straight into the store's "weibo" table before the list opens, so its first load sees
 * them. The list is reached through the Me tab, and clicks, pull gestures and activity results are
 * replayed to check paging, publishing, likes, reposts, comments, deletion, the picture viewers
 * and face images. Helpers shift post indexes by one because the list adapter holds a pull header
 * at position 0 and a footer after the posts.
 */
package com.dorbedor.stock.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.ImageFullScrActivity;
import com.dorbedor.stock.activity.TabWeiBoActivityDetail;
import com.dorbedor.stock.activity.UserTabFirstStudentActivity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.entity.WeiboInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.TabMeActivity;
import com.dorbedor.stock.maintabs.TabWeiBoActivity;
import com.dorbedor.stock.weibo.pubish.ImagePagerActivity;
import com.dorbedor.stock.weibo.pubish.PublishedActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.AccountRoutes;
import backend.Backend;
import backend.Store;

public class WeiboTest extends AppTest {

	/** A post of that user, kept by the backend as publishing it would. */
	static Store.Row post(String userId, String body) {
		// Builds the row by hand with publish_type "0", retid "0" (no repost), empty picture and
		// label, and posttime in seconds; the store assigns content_id on insert.
		Store.Row post = new Store.Row();
		post.put("user_id", userId);
		post.put("publish_type", "0");
		post.put("content_body", body);
		post.put("content_img", "");
		post.put("label_name", "");
		post.put("retid", "0");
		post.put("posttime", String.valueOf(System.currentTimeMillis() / 1000));
		return Backend.store.insert("weibo", "content_id", post);
	}

	static Store.Row adviser(String realname) {
		// The login name is made unique from the user count: with 3 users already stored it is
		// "13800001003". Usertype "2" is an adviser.
		Store.Row user = AccountRoutes.newUser("1380000" + (1000 + Backend.store.table("users").size()), PASSWORD, "2");
		user.put("realname", realname);
		return user;
	}

	/** Opens the microblog as a user does: the Me tab, then its 财富动态 row. */
	static TabWeiBoActivity open() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Tab 4 is the Me tab, as the cast below shows; idling the main looper lets the switch
		// finish before the current activity is read.
		MainTabActivity.mTabHost.setCurrentTab(4);
		shadowOf(Looper.getMainLooper()).idle();
		TabMeActivity me = (TabMeActivity) main.getLocalActivityManager().getCurrentActivity();
		me.findViewById(R.id.rl_find_saosao).performClick();
		TabWeiBoActivity weibo = follow(me, TabWeiBoActivity.class);
		// Returns only once the list has an adapter, so callers can count rows at once.
		waitFor(() -> rows(weibo) != null);
		return weibo;
	}

	static PullToRefreshListView listView(Activity weibo) {
		return (PullToRefreshListView) weibo.findViewById(R.id.weibo_list);
	}

	/** The list's adapter: the pull header, the posts, the pull footer. */
	static ListAdapter rows(Activity weibo) {
		return listView(weibo).getRefreshableView().getAdapter();
	}

	/** A finger's pull on the list: down from its top, or up at its end. */
	static void pull(Activity weibo, boolean down) {
		// Down selects position 0, the header. Up selects count - 2, the last post, since count -
		// 1 is the footer: with 10 posts and 12 rows, position 10.
		PullToRefreshListView list = listView(weibo);
		// the first or the last post in sight
		list.getRefreshableView().setSelection(down ? 0 : rows(weibo).getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float from = list.getHeight() / 2f;
		// The gesture starts mid-list and moves 40px every 10ms ten times, downward for a pull
		// down and upward otherwise, then lifts at 120ms a full 400px from the start.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, from + (down ? 40 : -40) * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, from + (down ? 400 : -400), 0));
	}

	static WeiboInfo row(Activity weibo, int i) {
		// Post i sits at adapter position i + 1, behind the header.
		return (WeiboInfo) rows(weibo).getItem(i + 1);
	}

	static View rowView(Activity weibo, int i) {
		ListView list = listView(weibo).getRefreshableView();
		return rows(weibo).getView(i + 1, null, list);
	}

	@Test
	public void postsListNewestFirstAPageAtATime() {
		logIn("0");
		Store.Row author = adviser("王老师");
		for (int i = 1; i <= 12; i++) {
			post(author.str("user_id"), "第" + i + "条");
		}
		TabWeiBoActivity weibo = open();
		// The first page holds 10 of the 12 posts, plus header and footer.
		assertEquals(10 + 2, rows(weibo).getCount());
		assertEquals("第12条", row(weibo, 0).content_body);
		TextView name = (TextView) rowView(weibo, 0).findViewById(R.id.feed_item_htv_name);
		assertEquals("王老师", name.getText().toString());

		// Pulling up at the end loads the two older posts: 12 posts make 14 rows, and the oldest
		// is at index 11.
		pull(weibo, false);
		waitFor(() -> rows(weibo).getCount() == 12 + 2);
		assertEquals("第1条", row(weibo, 11).content_body);
		post(author.str("user_id"), "第13条");
		// Pulling down reloads only the first page, so the count falls back to 12 rows, with the
		// new post first.
		pull(weibo, true);
		waitFor(() -> rows(weibo).getCount() == 10 + 2 && "第13条".equals(row(weibo, 0).content_body));
	}

	@Test
	public void aPostWithAPictureAndAFaceHeadsTheList() throws Exception {
		UserInfo me = logIn("0");
		post(adviser("王老师").str("user_id"), "早");
		TabWeiBoActivity weibo = open();
		weibo.findViewById(R.id.btn_weibo).performClick();
		// Peeked rather than taken, so the same request intent can later carry the publisher's
		// result back to the list.
		Intent started = shadowOf(weibo).peekNextStartedActivityForResult().intent;
		PublishedActivity publish = follow(weibo, PublishedActivity.class);

		((EditText) publish.findViewById(R.id.weibo_content)).setText("今天[zem9]涨停");
		GridView grid = (GridView) publish.findViewById(R.id.noScrollgridview);
		// The first grid cell starts the gallery pick; the pick is answered with a real file URI,
		// after which the grid has two cells.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = picture(publish, "photo.png");
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals(2, grid.getAdapter().getCount());

		publish.findViewById(R.id.activity_selectimg_send).performClick();
		waitFor(publish::isFinishing);
		// The publisher finishes with result code 10003; handing that result to the list makes it
		// reload, giving 2 posts plus header and footer.
		assertEquals(10003, shadowOf(publish).getResultCode());
		shadowOf(weibo).receiveResult(started, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		waitFor(() -> rows(weibo).getCount() == 2 + 2);

		WeiboInfo mine = row(weibo, 0);
		assertEquals("今天[zem9]涨停", mine.content_body);
		assertEquals(me.user_id, mine.user_id);
		// The picture path returned by the backend's upload comes back prefixed with "regi1#".
		// Passing the value as the message shows it when the check fails.
		assertTrue(mine.content_img, mine.content_img.startsWith("regi1#/Public/attachments/"));
		assertEquals(1, faces((TextView) rowView(weibo, 0).findViewById(R.id.feed_item_etv_content)));
	}

	/** Opens row i's post, as a tap on it does. */
	static TabWeiBoActivityDetail openPost(TabWeiBoActivity weibo, int i) {
		ListView list = listView(weibo).getRefreshableView();
		// Position and id both carry the header offset.
		list.performItemClick(rowView(weibo, i), i + 1, i + 1);
		return follow(weibo, TabWeiBoActivityDetail.class);
	}

	@Test
	public void aPostIsLikedRepostedAndCommentedAndOnesOwnIsDeleted() {
		UserInfo me = logIn("0");
		Store.Row adviser = adviser("王老师");
		Store.Row mine = post(me.user_id, "我的");
		Store.Row his = post(adviser.str("user_id"), "他的");
		TabWeiBoActivity weibo = open();
		TabWeiBoActivityDetail detail = openPost(weibo, 0);
		// Row 0 is the adviser's newer post, so the delete control stays hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.img_weibo_delete).getVisibility());

		// Clicking this view likes the post: the toast and a count of "1" confirm it.
		detail.findViewById(R.id.weibo_item_layout_commentcount).performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", ((TextView) detail.findViewById(R.id.detail_item_htv_commentcount)).getText().toString());

		detail.findViewById(R.id.weibo_item_layout_zhuanfa).performClick();
		waitFor(() -> "转发成功".equals(ShadowToast.getTextOfLatestToast()));

		// This control opens the reply box; the comment list then gains one row.
		detail.findViewById(R.id.weibo_item_layout_ib_more).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_replay_layout).getVisibility());
		((EditText) detail.findViewById(R.id.detail_pingkun)).setText("说得好");
		detail.findViewById(R.id.detail_btn_pingkun).performClick();
		ListView comments = (ListView) detail.findViewById(R.id.detail_item_comments);
		waitFor(() -> comments.getAdapter().getCount() == 1);

		// The repost adds a third post at the top, with the user as author and retid pointing at
		// the adviser's post. Row 1 carries the like, repost and comment counts, and row 2 is the
		// user's own post.
		pull(weibo, true);
		waitFor(() -> rows(weibo).getCount() == 3 + 2);
		WeiboInfo repost = row(weibo, 0);
		assertEquals(me.user_id, repost.user_id);
		assertEquals(his.str("content_id"), repost.retid);
		WeiboInfo liked = row(weibo, 1);
		assertEquals("1", liked.praisetimes);
		assertEquals("1", liked.zftimes);
		assertEquals("说得好", liked.mcomments.get(0).comment_body);

		TabWeiBoActivityDetail own = openPost(weibo, 2);
		own.findViewById(R.id.img_weibo_delete).performClick();
		// Deleting asks for confirmation; the positive button removes the row from the store.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
		waitFor(own::isFinishing);
		assertEquals(null, Backend.store.find("weibo", "content_id", mine.str("content_id")));
	}

	/** Whether the view shows a picture it got. */
	static boolean shows(ImageView view) {
		// Requires a real bitmap, not just any drawable.
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
	}

	/** A small picture file, as the gallery hands one over. */
	static File picture(Context context, String name) throws Exception {
		File picture = new File(context.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A 40×30 solid blue PNG, small enough to upload and decode fast.
			Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.BLUE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return picture;
	}

	@Test
	public void aPostsPicturesOpenInThePager() throws Exception {
		UserInfo me = logIn("0");
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		List<String> files = new ArrayList<String>();
		files.add(picture(app, "a.png").getPath());
		files.add(picture(app, "b.png").getPath());
		// One-element array so the anonymous callback can set it; failure and error are ignored,
		// leaving it false.
		boolean[] sent = { false };
		// Publishes through the API client directly with publish type "0", skipping the publisher
		// screen.
		BaseApiClient.doWeiboPublish(app, me.apikey, me.user_id, "两张图", files, "0", new BaseApiClient.ClientCallback() {
			public void onSuccess(Object data) { sent[0] = true; }
			public void onFailure(String message) { }
			public void onError(Exception e) { }
		});
		waitFor(() -> sent[0]);
		TabWeiBoActivity weibo = open();
		GridView grid = (GridView) rowView(weibo, 0).findViewById(R.id.feed_item_iv_imgs);
		assertEquals(2, grid.getAdapter().getCount());
		// Opening the second picture shows "2/2", so the pager starts at the tapped index.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		ImagePagerActivity pager = follow(weibo, ImagePagerActivity.class);
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
		ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
		waitFor(() -> pages.getChildCount() == 2 && shows((ImageView) pages.getChildAt(0)) && shows((ImageView) pages.getChildAt(1)));
	}

	/**
	 * A question's picture opens full screen from the asker's questions (UserTabFirstStudentActivity,
	 * which no screen starts; opened here as its callers would, with the asker).
	 */
	@Test
	public void aQuestionsPictureOpensFullScreen() throws Exception {
		UserInfo me = logIn("0");
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		List<String> files = new ArrayList<String>();
		files.add(picture(app, "q.png").getPath());
		boolean[] sent = { false };
		// Type "2" marks a question. The plain post added next must not appear, so a count of 1
		// proves the list filters by type.
		BaseApiClient.doWeiboPublish(app, me.apikey, me.user_id, "这是什么形态?", files, "2", new BaseApiClient.ClientCallback() {
			public void onSuccess(Object data) { sent[0] = true; }
			public void onFailure(String message) { }
			public void onError(Exception e) { }
		});
		waitFor(() -> sent[0]);
		post(me.user_id, "不是问题");
		Intent intent = new Intent(app, UserTabFirstStudentActivity.class).putExtra("UserInfo", me);
		UserTabFirstStudentActivity asks = Robolectric.buildActivity(UserTabFirstStudentActivity.class, intent).setup().get();
		ListView list = (ListView) asks.findViewById(R.id.weibo_asks_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		GridView grid = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.feed_item_iv_imgs);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		ImageFullScrActivity full = follow(asks, ImageFullScrActivity.class);
		ImageView image = (ImageView) full.findViewById(R.id.image_fullscr);
		waitFor(() -> shows(image));
	}

	static int faces(TextView view) {
		// Counts ImageSpans over the whole text; the text must be Spanned.
		return ((Spanned) view.getText()).getSpans(0, view.length(), ImageSpan.class).length;
	}

	@Test
	public void facesInAPostAndItsCommentsShowAsTheirPictures() {
		logIn("0");
		post(adviser("王老师").str("user_id"), "[zem9]今天[zem10]");
		TabWeiBoActivityDetail detail = openPost(open(), 0);
		// Two face codes in the body give two spans.
		assertEquals(2, faces((TextView) detail.findViewById(R.id.weibo_item_etv_content)));
		detail.findViewById(R.id.weibo_item_layout_ib_more).performClick();
		((EditText) detail.findViewById(R.id.detail_pingkun)).setText("同意[zem11]");
		detail.findViewById(R.id.detail_btn_pingkun).performClick();
		ListView comments = (ListView) detail.findViewById(R.id.detail_item_comments);
		waitFor(() -> comments.getAdapter().getCount() == 1);
		assertEquals(1, faces((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.comment_body)));
	}
}
