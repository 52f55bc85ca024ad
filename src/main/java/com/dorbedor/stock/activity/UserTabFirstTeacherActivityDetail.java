/*
 * Shows one post passed in through the launching Intent: its text, relative post time, a grid of
 * attached images and its comment list, plus a reply bar for writing new comments. onCreate finds
 * the views, wires the listeners, then fills everything from the Intent extras in init. The reply
 * bar has two modes, chosen through replystatus and mInfo: tapping another user's comment targets
 * that comment, while the reply button targets the post's author. When the server answers with
 * status 1, the new comment is appended locally to weiboInfo.mcomments and the adapter is
 * refreshed, without reloading the post.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.CommentsWeiboListAdapter;
import com.dorbedor.stock.adapter.WeiboImgListAdapter;
import com.dorbedor.stock.entity.CommentsInfo;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.WeiboInfo;
import com.dorbedor.stock.listview.MyListView;
import com.dorbedor.stock.view.HandyTextView;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.stock.weibo.pubish.ImagePagerActivity;
import com.dorbedor.util.ListViewUtils;
import com.dorbedor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment adapter and both send callbacks work on the same weiboInfo.mcomments list, so local
 * appends show up in the list without a server reload.
 */
public class UserTabFirstTeacherActivityDetail extends BaseActivity
		implements View.OnClickListener {

	private HeaderLayout mHeaderLayout;
	private GridView weibo_item_iv_imgs;
	private TextView zixun_content;
	private HandyTextView zixun_time;
	private TextView zixun_reply;
	private MyListView myListView;
	private WeiboInfo weiboInfo;
	private CommentsWeiboListAdapter mCommentsWeiboListAdapter = null;
	private RelativeLayout rel_shares;
	private EditText edit_shares_test;
	private Button btn_shares_confirm;
	/**
	 * Set true by tapping another user's comment, which selects the comment-reply branch in
	 * onClick; the reply button and a successful comment reply set it back to false.
	 */
	private boolean replystatus = false;
	/**
	 * Comment being replied to; it is only read while replystatus is true.
	 */
	private CommentsInfo mInfo;
	/**
	 * Read from the extras; any non-empty value opens the reply bar and keyboard as soon as the
	 * screen loads.
	 */
	private String weibo_type;
	List<CommentsInfo> mcomments = new ArrayList<CommentsInfo>();

	@SuppressLint("InlinedApi") @SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_user_first);
		// Order matters: initEvents uses the views found by initViews, and init then fills them
		// and creates the comment adapter that the row click listener reads.
		initViews();
		initEvents();
		init();
		// ORs the translucent status flag into the window's existing flags, so the flags already
		// set are kept.
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
	}

	@Override
	protected void initViews() {
		zixun_content = (TextView) findViewById(R.id.first_detail_content);
		zixun_time = (HandyTextView) findViewById(R.id.detail_item_time);
		zixun_reply = (TextView) findViewById(R.id.tx_reply);
		myListView = (MyListView) findViewById(R.id.detail_item_comments);
		rel_shares = (RelativeLayout) findViewById(R.id.rel_shares);
		edit_shares_test = (EditText) findViewById(R.id.edit_shares_test);
		btn_shares_confirm = (Button) findViewById(R.id.btn_shares_confirm);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.user_first_detail_header);
		mHeaderLayout.setDefaultTitle("动态详情", null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		weibo_item_iv_imgs = (GridView) findViewById(R.id.weibo_item_iv_imgs);
	}

	@Override
	protected void initEvents() {

		mHeaderLayout.btn_back.setOnClickListener(this);
		btn_shares_confirm.setOnClickListener(this);
		zixun_reply.setOnClickListener(this);
		edit_shares_test.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The send button's drawable tracks whether there is text: empty text shows the
				// normal icon, and any character shows the pressed icon.
				if (StringUtils.isEmpty(s.toString())) {
					btn_shares_confirm
							.setBackgroundResource(R.drawable.tab_ic_fasong_normal);
				} else {
					btn_shares_confirm
							.setBackgroundResource(R.drawable.tab_btn_fasong_press);
				}
			}
		});
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter was built over weiboInfo.mcomments in init, so the position indexes
				// that list.
				CommentsInfo commentsInfo = (CommentsInfo) mCommentsWeiboListAdapter
						.getItem(position);
				// Only comments by other users can be replied to
				if (!commentsInfo.comment_uid.equals(mApplication
						.getLoginUid())) {
					rel_shares.setVisibility(View.VISIBLE);
					// The hint only shows who will be addressed; nothing is sent until the send
					// button is pressed.
					edit_shares_test.setHint("回复:"
							+ commentsInfo.comment_uid_name);
					replystatus = true;
					mInfo = commentsInfo;
				}
			}
		});

	}

	protected void init() {
		Bundle bundle = getIntent().getExtras();
		// Precondition: the launching Intent carries extras with a serialized WeiboInfo under the
		// key weiboInfo.
		weiboInfo = (WeiboInfo) bundle.getSerializable("weiboInfo");
		weibo_type = bundle.getString("weibo_type");
		// A post with no text, such as an image-only post, shows a fixed placeholder instead.
		if(StringUtils.isEmpty(weiboInfo.content_body)){
			zixun_content.setText("分享图片");
		}else{
			zixun_content.setText(weiboInfo.content_body);
		}
		
		if(!StringUtils.isEmpty(weibo_type)){
			rel_shares.setVisibility(View.VISIBLE);
			edit_shares_test.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(edit_shares_test, 0);
		}
		zixun_time.setText(StringUtils.friendly_time(weiboInfo.posttime));
		// The adapter is given the post's own comment list, so comments the send callbacks append
		// appear after notifyDataSetChanged.
		mCommentsWeiboListAdapter = new CommentsWeiboListAdapter(mApplication,
				mApplication, weiboInfo.mcomments);
		myListView.setAdapter(mCommentsWeiboListAdapter);
		// The list sits inside the page, so its height is set here from the rows it holds at this
		// point.
		ListViewUtils.setListViewHeightBasedOnChildren(myListView);
		// usertype picks the reply button label: 0 and 2 each get their own text, and any other
		// value keeps the layout's default.
		if (weiboInfo.usertype.equals("0")) {
			zixun_reply.setText("我要回答");
		} else if (weiboInfo.usertype.equals("2")) {
			zixun_reply.setText("我要提问");
		}

		if (weiboInfo.content_img != null) {
			weibo_item_iv_imgs.setVisibility(View.VISIBLE);
			final ArrayList<String> alImgs = new ArrayList<String>();
			// Entries are separated by '|', each entry is "<prefix>#<url>"
			String[] imgs = weiboInfo.content_img.split("\\|");
			// Example: for content_img "a#u1|b#u2|c" the loop collects u1 and u2; "c" has no '#',
			// so its split gives one part and it is skipped, as is any entry with two or more '#'.
			for (int i = 0; i < imgs.length; i++) {
				if (imgs[i] != "") {
					String[] img = imgs[i].split("\\#");
					if (img.length == 2) {
						alImgs.add(img[1]);
					}
				}
			}
			WeiboImgListAdapter mAdapter = new WeiboImgListAdapter(mApplication,
					mApplication, alImgs);
			weibo_item_iv_imgs.setAdapter(mAdapter);
			weibo_item_iv_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// The whole list is passed with the tapped index, so the pager opens on the
					// tapped image and can page to the others.
					String[] mImgUrl = alImgs
							.toArray(new String[alImgs.size()]);
					imageBrower(position, mImgUrl);
				}
			});
		} else {
			weibo_item_iv_imgs.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the image pager with the URL array under image_urls and the starting index under
	 * image_index.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mApplication, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached only by touches that no child view consumed; each of the four handled actions
		// hides the reply bar and the keyboard in the same way.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			rel_shares.setVisibility(View.GONE);
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(edit_shares_test.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case MotionEvent.ACTION_MOVE:
			rel_shares.setVisibility(View.GONE);
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(edit_shares_test.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case MotionEvent.ACTION_UP:
			rel_shares.setVisibility(View.GONE);
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(edit_shares_test.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case MotionEvent.ACTION_CANCEL:
			rel_shares.setVisibility(View.GONE);
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(edit_shares_test.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tx_reply:
			// Both reply entry points require a login; without one, only LoginActivity is opened
			// and the bar state is left as it was.
			if (mApplication.isLogin()) {
				rel_shares.setVisibility(View.VISIBLE);
				// The hint is cleared and replystatus is reset, so the text goes to the post.
				edit_shares_test.setHint("");
				replystatus = false;
				btn_shares_confirm
						.setBackgroundResource(R.drawable.tab_ic_fasong_normal);

				edit_shares_test.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(edit_shares_test, 0);

			} else {
				Intent intent = new Intent(mApplication, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_shares_confirm:
			if (mApplication.isLogin()) {
				// Empty text sends nothing and shows no message.
				if (!StringUtils.isEmpty(edit_shares_test.getText().toString())) {
					if (replystatus) {
						// Reply to a comment: addressed to that comment's author with the flag
						// "1"; the local copy is typed "1" and stores the replied-to name in
						// user_id_name.
						BaseApiClient.doWeiboReply(mApplication,
								mApplication.getLoginApiKey(),
								mInfo.comment_uid, weiboInfo.content_id,
								edit_shares_test.getText().toString(),
								mApplication.getLoginUid(), "1",
								new BaseApiClient.ClientCallback() {

									@Override
									public void onSuccess(Object data) {
										CommonEntity entity = (CommonEntity) data;
										switch (entity.status) {
										case 1:
											((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
													.hideSoftInputFromWindow(
															edit_shares_test
																	.getWindowToken(),
															InputMethodManager.HIDE_NOT_ALWAYS);
											// The comment is built before setText clears the
											// field, so comment_body still receives the text that
											// was sent.
											CommentsInfo commentsInfo = new CommentsInfo();
											commentsInfo.type = "1";
											commentsInfo.comment_uid_name = mApplication
													.getLoginUserRealname();
											commentsInfo.comment_body = edit_shares_test
													.getText().toString();
											commentsInfo.comment_uid = mApplication
													.getLoginUid();
											commentsInfo.user_id_name = mInfo.comment_uid_name;
											// After a successful reply the next send goes to the
											// post again, unless another comment is tapped first.
											replystatus = false;
											weiboInfo.mcomments
													.add(commentsInfo);
											mCommentsWeiboListAdapter
													.notifyDataSetChanged();

											rel_shares
													.setVisibility(View.GONE);
											edit_shares_test.setText("");
											break;
										// Any status other than 1 keeps the bar and the typed
										// text, and shows the server's message.
										default:
											showCustomToast(entity.msg);
											break;
										}
									}

									@Override
									public void onFailure(String message) {
										showCustomToast(message);
									}

									// Exceptions show a fixed network error text, while onFailure
									// shows the message it was given.
									@Override
									public void onError(Exception e) {
										showCustomToast("网络异常");
									}

								});

					} else {
						// Comment on the post: addressed to the post author with an empty flag;
						// the local copy is typed "0" and has no user_id_name.
						BaseApiClient.doWeiboReply(mApplication,
								mApplication.getLoginApiKey(),
								weiboInfo.user_id, weiboInfo.content_id,
								edit_shares_test.getText().toString(),
								mApplication.getLoginUid(), "",
								new BaseApiClient.ClientCallback() {

									@Override
									public void onSuccess(Object data) {
										CommonEntity entity = (CommonEntity) data;
										switch (entity.status) {
										case 1:
											((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
													.hideSoftInputFromWindow(
															edit_shares_test
																	.getWindowToken(),
															InputMethodManager.HIDE_NOT_ALWAYS);

											CommentsInfo commentsInfo = new CommentsInfo();
											commentsInfo.type = "0";
											commentsInfo.comment_uid_name = mApplication
													.getLoginUserRealname();
											commentsInfo.comment_body = edit_shares_test
													.getText().toString();
											commentsInfo.comment_uid = mApplication
													.getLoginUid();
											weiboInfo.mcomments
													.add(commentsInfo);
											mCommentsWeiboListAdapter
													.notifyDataSetChanged();

											rel_shares
													.setVisibility(View.GONE);
											// Clearing the field also fires afterTextChanged,
											// which switches the send button back to its normal
											// icon.
											edit_shares_test.setText("");
											break;
										default:
											showCustomToast(entity.msg);
											break;
										}
									}

									@Override
									public void onFailure(String message) {
										showCustomToast(message);
									}

									@Override
									public void onError(Exception e) {
										showCustomToast("网络异常");
									}

								});
					}

				}
			} else {
				Intent intent = new Intent(mApplication, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// The header's back button carries this id and was given this listener in initEvents, so
		// it closes the screen.
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}

	}
}
