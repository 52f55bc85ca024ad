/*
 * Shows one post passed in through the Intent extras (author, text, time, tag, like count, images
 * and comments) and lets the user like, forward, delete, comment on or reply to it. onCreate binds
 * views in initViews, attaches listeners in initEvents, then fills them in init from the
 * "weiboInfo" extra, so every handler relies on weiboInfo being set by then. All clicks go through
 * onClick by view id; most send a BaseApiClient request and update the screen in its callback. The
 * fields replystatus and info, set by tapping a comment or the more button, decide whether the
 * send button posts a reply to a commenter or a plain comment. mLayout is the reply bar, opened on
 * demand and closed when the post area is touched.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.circleimageview.ImageUtil;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.CommentsWeiboListAdapter;
import com.dorbedor.stock.adapter.WeiboImgListAdapter;
import com.dorbedor.stock.dialog.KyDialogBuilder;
import com.dorbedor.stock.entity.CommentsInfo;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.entity.WeiboInfo;
import com.dorbedor.stock.listview.MyGridView;
import com.dorbedor.stock.listview.MyListView;
import com.dorbedor.stock.view.EmoticonsEditText;
import com.dorbedor.stock.view.EmoticonsTextView;
import com.dorbedor.stock.view.HandyTextView;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.stock.weibo.pubish.ImagePagerActivity;
import com.dorbedor.util.ListViewUtils;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;

import java.util.ArrayList;

public class TabWeiBoActivityDetail extends BaseActivity implements View.OnClickListener{
	private ImageUtil mImg;
	private EmoticonsTextView mContent;
	private HandyTextView mName;
	private HandyTextView mTime;
	private LinearLayout mLayout_more;
	private CommentsWeiboListAdapter mCommentsWeiboListAdapter;
	private RelativeLayout mLayout;
	private WeiboInfo weiboInfo;
	private ImageView mDelete;
	private EmoticonsEditText mEditText;
	private Button mButton;
	/**
	 * True after tapping another user's comment, so the send button replies to that comment's
	 * author (held in info) with flag "1". The more button sets it false, and the send button then
	 * comments on the post's author.
	 */
	private boolean replystatus = false;
	/**
	 * Comment being replied to; the send button reads it only while replystatus is true.
	 */
	private CommentsInfo info;
	/**
	 * Any non-empty value opens the reply bar and the keyboard as soon as the screen appears.
	 */
	private String weibo_type;
	private LinearLayout mCommentCount;
	private LinearLayout mZf;
	private ImageView mZanImageView;
	private HandyTextView mZanHandyTextView;
	private MyListView myListView;
	private HeaderLayout mHeaderLayout;
	private MyGridView weibo_item_iv_imgs;
    private RelativeLayout layout_weibo;
    private TextView label_name;
    private TextView zhuanfa_content;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_weibo_detail);
		initViews();
		initEvents();
		init();
		// The flag is OR-ed into the existing window flags so that flags already set are kept.
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
	}
	private void init(){
		// The extras must hold a serializable "weiboInfo"; the rest of init and every click
		// handler use it without a null check.
		Bundle bundle = getIntent().getExtras();
		weiboInfo = (WeiboInfo) bundle.getSerializable("weiboInfo");
		weibo_type =bundle.getString("weibo_type");
		mHeaderLayout.setDefaultTitle(getResources().getString(R.string.dynamic_detail), null);
		if (!StringUtils.isEmpty(weibo_type)) {
			mLayout.setVisibility(View.VISIBLE);
			// Focus is requested before showSoftInput because the input method only opens for a
			// focused view.
			mEditText.requestFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(mEditText, 0);
		}
		mName.setText(weiboInfo.realname);
		mContent.setText(weiboInfo.content_body);
		mTime.setText(StringUtils.friendly_time(weiboInfo.posttime));
		// The adapter is given weiboInfo.mcomments itself; both send callbacks append to that same
		// list and call notifyDataSetChanged, so a new comment appears without a reload.
		mCommentsWeiboListAdapter = new CommentsWeiboListAdapter(mApplication, mApplication, weiboInfo.mcomments);
		myListView.setAdapter(mCommentsWeiboListAdapter);
		// List height is computed from the rows present here, once; later additions only notify
		// the adapter.
		ListViewUtils.setListViewHeightBasedOnChildren(myListView);
		if (!StringUtils.isEmpty(weiboInfo.user_head)) {
			UIHelper.showUserFace(mImg, CommonValue.UPLOAD_URL_FILE+ weiboInfo.user_head);
		}
		// The count is shown as received. Any value other than exactly "0" shows the pressed icon
		// and highlight colour, e.g. "3" → pressed and "0" → normal.
		mZanHandyTextView.setText(weiboInfo.praisetimes);
		if (!weiboInfo.praisetimes.equals("0")) {
			mZanImageView.setBackgroundResource(R.drawable.ic_zan_press);
			mZanHandyTextView.setClickable(false);
			mZanHandyTextView.setTextColor(getResources().getColor(R.color.tab_zhuye));
		}else {
			mZanImageView.setBackgroundResource(R.drawable.ic_zan_normal);
			mZanHandyTextView.setTextColor(getResources().getColor(R.color.shallow_gray));
		}
		// Only a non-empty retid changes zhuanfa_content: a value above 0 shows it and anything
		// else hides it. An empty retid leaves the visibility the layout gave it.
		if(!StringUtils.isEmpty(weiboInfo.retid))
		{
			if(StringUtils.toInt(weiboInfo.retid)>0)
			{
				zhuanfa_content.setVisibility(View.VISIBLE);
			}else
			{
				zhuanfa_content.setVisibility(View.GONE);
			}
		}
		if(!StringUtils.isEmpty(weiboInfo.label_name))
		{
			// The tag is wrapped in '#', so "stocks" is shown as "#stocks#"; an empty tag hides
			// the label.
			label_name.setText("#"+weiboInfo.label_name+"#");
		}else
		{
			label_name.setVisibility(View.GONE);
		}
		if (mApplication.isLogin()) {
			// The delete icon is shown only when the logged-in uid equals the post's author; when
			// logged out its visibility is left as the layout set it.
			if (mApplication.getLoginUid().equals(weiboInfo.user_id)) {
				mDelete.setVisibility(View.VISIBLE);
			} else {
				mDelete.setVisibility(View.GONE);
			}
		}
		if (weiboInfo.content_img != null) {
			weibo_item_iv_imgs.setVisibility(View.VISIBLE);
			final ArrayList<String> alImgs = new ArrayList<String>();
			// entries are separated by '|', each entry is "<prefix>#<url>"
			String[] imgs = weiboInfo.content_img.split("\\|");
			for (int i = 0; i < imgs.length; i++) {
				if (imgs[i] == "") {
					continue;
				}
				// An entry is kept only if it splits into exactly two parts, and the second part
				// is taken as the URL. For "a#u1|b#u2|u3" the list is [u1, u2]; "u3" has no '#'
				// and is dropped, as is any entry with two '#'.
				String[] img = imgs[i].split("\\#");
				if (img.length == 2) {
					alImgs.add(img[1]);
				}
			}
			WeiboImgListAdapter mAdapter = new WeiboImgListAdapter(mApplication,
					TabWeiBoActivityDetail.this, alImgs);
			weibo_item_iv_imgs.setAdapter(mAdapter);
			weibo_item_iv_imgs
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View convertView, int position, long id) {
							// The grid adapter is built from the same alImgs, so the tapped
							// position is also the index into this array of URLs.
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
	 * Opens ImagePagerActivity with the full URL array under "image_urls" and the start index
	 * under "image_index".
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mApplication, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	
	@Override
	protected void initViews() {
		mImg = (ImageUtil) findViewById(R.id.img_weibo);
		mContent = (EmoticonsTextView) findViewById(R.id.weibo_item_etv_content);
		mName = (HandyTextView) findViewById(R.id.weibo_item_htv_name);
		mDelete = (ImageView) findViewById(R.id.img_weibo_delete);
		myListView = (MyListView) findViewById(R.id.detail_item_comments);
		mLayout_more = (LinearLayout) findViewById(R.id.weibo_item_layout_ib_more);
		mCommentCount = (LinearLayout) findViewById(R.id.weibo_item_layout_commentcount);
		mZf = (LinearLayout) findViewById(R.id.weibo_item_layout_zhuanfa);
		mTime = (HandyTextView) findViewById(R.id.weibo_item_htv_time);
		mEditText = (EmoticonsEditText) findViewById(R.id.detail_pingkun);
		mButton = (Button) findViewById(R.id.detail_btn_pingkun);
		mLayout = (RelativeLayout) findViewById(R.id.detail_replay_layout);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.weibo_detail_header);
		label_name = (TextView) findViewById(R.id.label_name);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mZanImageView = (ImageView) findViewById(R.id.detail_weibo_zan_img);
		mZanHandyTextView = (HandyTextView) findViewById(R.id.detail_item_htv_commentcount);
		weibo_item_iv_imgs = (MyGridView) findViewById(R.id.weibo_item_iv_imgs);
		layout_weibo = (RelativeLayout) findViewById(R.id.layout_weibo);
		zhuanfa_content = (TextView) findViewById(R.id.zhuanfa_content);
	}

	@Override
	protected void initEvents() {
		mLayout_more.setOnClickListener(this);
		mCommentCount.setOnClickListener(this);
		mZf.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mImg.setOnClickListener(this);
		mHeaderLayout.btn_back.setOnClickListener(this);
		mButton.setOnClickListener(this);
		// Down, up, move and cancel each hide the reply bar and the keyboard. Returning true
		// consumes every event, so layout_weibo's own touch handling never runs.
		layout_weibo.setOnTouchListener(new View.OnTouchListener() {
		    @SuppressLint("ClickableViewAccessibility")
			@Override
		    public boolean onTouch(View v, MotionEvent event) {
		        switch(event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	mLayout.setVisibility(View.GONE);
		        	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		        	imm.hideSoftInputFromWindow(mEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		            break;
		        case MotionEvent.ACTION_UP:
		        	mLayout.setVisibility(View.GONE);
		        	InputMethodManager imm1 = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		        	imm1.hideSoftInputFromWindow(mEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		            break;
		        case MotionEvent.ACTION_MOVE:
		        	mLayout.setVisibility(View.GONE);
		        	InputMethodManager imm2 = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		        	imm2.hideSoftInputFromWindow(mEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		            break;
		        case MotionEvent.ACTION_CANCEL:
		        	mLayout.setVisibility(View.GONE);
		        	InputMethodManager imm3 = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		        	imm3.hideSoftInputFromWindow(mEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		            break;
		        }
		        return true;
		    }
		});
		// Tapping someone else's comment opens the reply bar with the commenter's name in the hint
		// and records that comment as the reply target. Tapping one's own comment closes the bar
		// and the keyboard instead.
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CommentsInfo commentsInfo = (CommentsInfo) mCommentsWeiboListAdapter.getItem(position);
				if (!commentsInfo.comment_uid.equals(mApplication.getLoginUid())) {
					mLayout.setVisibility(View.VISIBLE);
					mEditText.setHint("回复:"+commentsInfo.comment_uid_name);
					replystatus = true;
					info = commentsInfo;
					mEditText.requestFocus();
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(mEditText, 0);
				}else {
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					mLayout.setVisibility(View.GONE);
				}
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The send button's background follows whether the box is empty: normal when
				// StringUtils.isEmpty says so, pressed otherwise.
				if (StringUtils.isEmpty(s.toString())) {
					mButton.setBackgroundResource(R.drawable.tab_ic_fasong_normal);
				}else {
					mButton.setBackgroundResource(R.drawable.tab_btn_fasong_press);
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every case except the avatar and back button needs a login; without one it opens
		// LoginActivity instead.
		switch (v.getId()) {
		case R.id.img_weibo:
			// Fetches the author's profile; only status 1 opens UserActivity with entity.data
			// under "UserInfo". Failures and errors are ignored.
			BaseApiClient.getUserSetting(mApplication, weiboInfo.user_id,
					"", "", new BaseApiClient.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							final UserEntity entity = (UserEntity) data;
							switch (entity.status) {
							case 1:
								Intent intent = new Intent(mApplication,
										UserActivity.class);
								Bundle mBundle = new Bundle();
								mBundle.putSerializable("UserInfo",
										entity.data);
								intent.putExtras(mBundle);
								startActivity(intent);
								break;
							default:
								break;
							}
						}

						@Override
						public void onFailure(String message) {

						}

						@Override
						public void onError(Exception e) {

						}
					});
			break;
		case R.id.img_weibo_delete:
		{
			// Asks for confirmation before deleting. The positive button sends dodelmsg with the
			// post's content_id; status 1 shows the message and closes this screen, other statuses
			// only show the message. Failure and error just dismiss the dialog.
			if (mApplication.isLogin()) {
			final KyDialogBuilder builder = new KyDialogBuilder(this);
			builder.setTitle("删除确认");
			builder.setMessage("确认删除这条动态吗？");
			builder.setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});
			builder.setPositiveButton("确认", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BaseApiClient.dodelmsg(mApplication,
							mApplication.getLoginApiKey(), mApplication
									.getLoginUid(), weiboInfo.content_id,
							new BaseApiClient.ClientCallback() {

								@Override
								public void onSuccess(Object data) {
									final CommonEntity entity = (CommonEntity) data;
									switch (entity.status) {
									case 1:
										showCustomToast(entity.msg);
										builder.dismiss();
										finish();
										break;
									default:
										showCustomToast(entity.msg);
										builder.dismiss();
										break;
									}
								}

								@Override
								public void onFailure(String message) {
									builder.dismiss();
								}

								@Override
								public void onError(Exception e) {
									builder.dismiss();
								}
							});
				}
			});
			// The same colour is used for the normal and pressed states of the confirm text.
			builder.setPositiveNormalTextColor(0xff48ce3a);
			builder.setPositivePressedTextColor(0xff48ce3a);
			builder.setBackgroundAlpha(160);
			builder.show();
			}else {
				Intent intent = new Intent(mApplication,LoginActivity.class);
				startActivity(intent);
			}
		}
			break;
		case R.id.weibo_item_layout_ib_more:
		{
			if (mApplication.isLogin()) {
				mLayout.setVisibility(View.VISIBLE);
				replystatus = false;
				mEditText.setHint("");
				mEditText.requestFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEditText, 0);
			}else {
				Intent intent = new Intent(mApplication,LoginActivity.class);
				startActivity(intent);
			}
		}
			break;
		case R.id.weibo_item_layout_commentcount:
		{
			if (mApplication.isLogin()) {
				// A like is sent for this post. On status 1 the count is read back from the
				// displayed text and incremented, e.g. "4" → "5", and weiboInfo.praisetimes is
				// left unchanged. The like area is then made unclickable to block a second like.
				BaseApiClient.doWeiboZan(mApplication,
						mApplication.getLoginApiKey(),
						mApplication.getLoginUid(), weiboInfo.content_id,
						new BaseApiClient.ClientCallback() {

							@Override
							public void onSuccess(Object data) {
								final CommonEntity entity = (CommonEntity) data;
								switch (entity.status) {
								case 1:
									showCustomToast(entity.msg);
									int zanCount = StringUtils.toInt(mZanHandyTextView.getText().toString());
									mZanHandyTextView.setText((zanCount+1)+"");
									mCommentCount.setClickable(false);
									mZanImageView.setBackgroundResource(R.drawable.ic_zan_press);
									break;
								default:
									showCustomToast(entity.msg);
									break;
								}
							}

							@Override
							public void onFailure(String message) {

							}

							@Override
							public void onError(Exception e) {

							}
						});
			}else {
				Intent intent = new Intent(mApplication,LoginActivity.class);
				startActivity(intent);
			}
		}
			break;
		case R.id.weibo_item_layout_zhuanfa:
		{
			if (mApplication.isLogin()) {
				// Forwards the post by sending its id, body, images and author id; the result is
				// only shown as a toast, and failure or error is ignored.
				BaseApiClient.doWeiboRetwit(mApplication,
						mApplication.getLoginApiKey(),
						mApplication.getLoginUid(), weiboInfo.content_id,
						weiboInfo.content_body, weiboInfo.content_img,
						weiboInfo.user_id, new BaseApiClient.ClientCallback() {
							@Override
							public void onSuccess(Object data) {
								final CommonEntity entity = (CommonEntity) data;
								switch (entity.status) {
								case 1:
									showCustomToast(entity.msg);
									break;
								default:
									showCustomToast(entity.msg);
									break;
								}
							}

							@Override
							public void onFailure(String message) {

							}

							@Override
							public void onError(Exception e) {

							}
						});
			}else {
				Intent intent = new Intent(mApplication,LoginActivity.class);
				startActivity(intent);
			}
		}
					
			break;
		case R.id.detail_btn_pingkun:
			// Nothing is sent without a login (LoginActivity opens instead) or while the box is
			// empty.
			if (!mApplication.isLogin()) {
				Intent intent = new Intent(mApplication, LoginActivity.class);
				startActivity(intent);
				break;
			}
			if (StringUtils.isEmpty(mEditText.getText().toString())) {
				break;
			}
			// A reply targets info.comment_uid with flag "1"; otherwise the post's author is
			// targeted with an empty flag. The local CommentsInfo mirrors this with type "1" or
			// "0".
			if (replystatus) {
				BaseApiClient.doWeiboReply(mApplication,
						mApplication.getLoginApiKey(), info.comment_uid,
						weiboInfo.content_id, mEditText.getText().toString(),
						mApplication.getLoginUid(), "1",
						new BaseApiClient.ClientCallback() {

							@Override
							public void onSuccess(Object data) {
								final CommonEntity entity = (CommonEntity) data;
								switch (entity.status) {
								case 1:
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(mEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
									CommentsInfo commentsInfo = new CommentsInfo();
									commentsInfo.type = "1";
									commentsInfo.comment_uid_name = mApplication.getLoginUserRealname();
									// The text is read before setText("") clears the box further
									// down; reversing that order would add an empty comment.
									commentsInfo.comment_body = mEditText.getText().toString();
									commentsInfo.comment_uid = mApplication.getLoginUid();
									// Only a reply records the name of the user being answered.
									commentsInfo.user_id_name = info.comment_uid_name;
							    	weiboInfo.mcomments.add(commentsInfo);
							    	mCommentsWeiboListAdapter.notifyDataSetChanged();
							    	mLayout.setVisibility(View.GONE);
							    	mEditText.setText("");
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
								// Network errors show a fixed message, while failures show the
								// message the callback passes.
								showCustomToast("评论失败");
							}
						});
			}else {
				BaseApiClient.doWeiboReply(mApplication,
						mApplication.getLoginApiKey(), weiboInfo.user_id,
						weiboInfo.content_id, mEditText.getText().toString(),
						mApplication.getLoginUid(), "",
						new BaseApiClient.ClientCallback() {

							@Override
							public void onSuccess(Object data) {
								final CommonEntity entity = (CommonEntity) data;
								switch (entity.status) {
								case 1:
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(mEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
									CommentsInfo commentsInfo = new CommentsInfo();
									commentsInfo.type = "0";
									commentsInfo.comment_uid_name = mApplication.getLoginUserRealname();
									commentsInfo.comment_body = mEditText.getText().toString();
									commentsInfo.comment_uid = mApplication.getLoginUid();
							    	weiboInfo.mcomments.add(commentsInfo);
							    	mCommentsWeiboListAdapter.notifyDataSetChanged();
							    	mLayout.setVisibility(View.GONE);
							    	mEditText.setText("");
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
								showCustomToast("评论失败");
							}
						});
			}
			break;
		case R.id.btn_back:
			// The header's back button closes the screen without other cleanup.
			finish();
			break;
		default:
			break;
		}
	}
}
