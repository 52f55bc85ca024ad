/*
 * Share screen for an item described by intent extras: name, info, id, code, usertype,
 * shareStatus, coursetype and image. The platform entries and btn_shares pass these to
 * mApplication.showShare. The friend and group entries open ShareFriendAndGroupActivity with name,
 * id and code. btn_having fetches recipients with BaseApiClient.dolecture_sharing and sends each a
 * chat message built from code. These last three require login and otherwise open LoginActivity.
 * onCreate runs initViews before init, because init sets the title on mHeaderLayout.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.FriendEntity;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.service.DorbedorService;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
	
	private Button btn_share,btn_having,btn_portion;
	private HeaderLayout mHeaderLayout;
	/**
	 * Set in init only when the application holds a binder; while it is null, recipients are not
	 * passed to nativeAcceptFriend.
	 */
	private DorbedorService.KanBinder mKanService;
	
	private LinearLayout layout_share_group,layout_niu_friend,layout_share_xinlang,layout_share_weixin,layout_share_qq;
	
	private String name;
	private String info;
	private String id;
	private String code;
	private String usertype;
	private String shareStatus;
	private String coursetype;
	private String image;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_share);
		initViews();
		initEvents();
		init();
		// 透明状态栏
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		// OR-ing keeps the window's existing flags while adding the translucent status bar flag.
		localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
	}
	private List<FriendInfo> mFriendList = new ArrayList<FriendInfo>();
	
	private void init() {
		if (mApplication.getKanBinder()!=null) {
			mKanService = mApplication.getKanBinder();
		}
		// The launching intent must carry extras; with none, getExtras() returns null and the
		// getString call below throws.
		Bundle bundle = getIntent().getExtras();
		name = bundle.getString("name");
		info = bundle.getString("info");
		id = bundle.getString("id");
		code = bundle.getString("code");
		usertype = bundle.getString("usertype");
		shareStatus = bundle.getString("shareStatus");
		// String concatenation turns a missing shareStatus into the text "null" in the title.
		mHeaderLayout.setDefaultTitle("分享" + shareStatus, null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		coursetype = bundle.getString("coursetype");
		image = bundle.getString("image");
	}
	@Override
	protected void initViews() {
		btn_share = (Button)findViewById(R.id.btn_shares);
		btn_having = (Button)findViewById(R.id.btn_having);
		btn_portion = (Button)findViewById(R.id.btn_portion);
		mHeaderLayout = (HeaderLayout)findViewById(R.id.share_header);
		layout_share_group = (LinearLayout)findViewById(R.id.layout_share_group);
		layout_niu_friend = (LinearLayout)findViewById(R.id.layout_niu_friend);
		layout_share_xinlang = (LinearLayout)findViewById(R.id.layout_share_xinlang);
		layout_share_weixin = (LinearLayout)findViewById(R.id.layout_share_weixin);
		layout_share_qq = (LinearLayout)findViewById(R.id.layout_share_qq);
	}
	
	@Override
	protected void initEvents() {
		btn_having.setOnClickListener(this);
		btn_portion.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		mHeaderLayout.btn_back.setOnClickListener(this);
		layout_share_group.setOnClickListener(this);
		layout_niu_friend.setOnClickListener(this);
		layout_share_xinlang.setOnClickListener(this);
		layout_share_weixin.setOnClickListener(this);
		layout_share_qq.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_having:
			if (mApplication.isLogin()) {
				BaseApiClient.dolecture_sharing(mApplication, mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {
					
					@Override
					public void onSuccess(Object data) {
						FriendEntity entity = (FriendEntity) data;
						switch (entity.status) {
						case 1:
							mFriendList = entity.data;
							// Each returned entry becomes a FriendInfo recipient f, and one
							// message is built for each.
							for (int i = 0; i < mFriendList.size(); i++) {
								FriendInfo f = new FriendInfo();
								if (mKanService != null) {
									mKanService.nativeAcceptFriend(StringUtils
											.toInt(mFriendList.get(i).friendid));
								}
								// An entry without a guid is stored with friendid "0" and its
								// friendid moved into guid, with realname also used as groupname
								// and user_head moved to img. An entry with a guid has its fields
								// copied unchanged.
								if (StringUtils.isEmpty(mFriendList.get(i).guid)) {
									f.friendid = "0";
									f.user_name = mFriendList.get(i).realname;
									f.realname = mFriendList.get(i).realname;
									f.user_head = "";
									f.guid = mFriendList.get(i).friendid;
									f.groupname = mFriendList.get(i).realname;
									f.img = mFriendList.get(i).user_head;
								} else {
									f.user_name = mFriendList.get(i).user_name;
									f.realname = mFriendList.get(i).realname;
									f.friendid = mFriendList.get(i).friendid;
									f.user_head = mFriendList.get(i).user_head;
									f.guid = mFriendList.get(i).guid;
								}
								// The logged-in user is set as user_id on every recipient.
								f.user_id = mApplication.getLoginUid();
								// 课程
								if (code.equals("course")) {
									// Messages take the form text&label|id. For example, name "A"
									// and id "7" give "A已经开通啦！大家快来听课哦！点击查看详情&开通了|7". A code other
									// than course, user or goods builds no message, though the
									// success toast below still shows.
									ChatActivity activity = new ChatActivity();
									activity.applicationRefundMessage(
											name + "已经开通啦！大家快来听课哦！点击查看详情&开通了|" + id,
											f, mApplication);
								} else if (code.equals("user")) {
									ChatActivity activity = new ChatActivity();
									activity.applicationRefundMessage(
											name + "点击查看详情！&投顾|" + id, f, mApplication);
									// 理财产品
								} else if (code.equals("goods")) {
									ChatActivity activity = new ChatActivity();
									activity.applicationRefundMessage(
											"理财产品" + name + "点击查看详情!&理财|" + id, f,
											mApplication);
								}
							}
							// The toast and finish happen only for status 1, after the loop; other
							// statuses leave the screen open with no message.
							showCustomToast("分享成功~");
							finish();
							break;
						default:
							break;
						}
					}
					
					@Override
					public void onFailure(String message) {
						showCustomToast("分享失败~");
					}
					
					@Override
					public void onError(Exception e) {
						showCustomToast("分享失败~");
					}
				});
			} else {
				startActivity(new Intent(mApplication, LoginActivity.class));
			}
			break;
		case R.id.layout_share_qq:
			// The three platform entries and btn_shares make the same showShare call, so which
			// entry was tapped is not passed on.
			mApplication.showShare(name, info, id, code, coursetype,  usertype, image);
			break;
		case R.id.layout_share_weixin:
			mApplication.showShare(name, info, id, code, coursetype,  usertype, image);
			break;
		case R.id.layout_share_xinlang:
			mApplication.showShare(name, info, id, code, coursetype,  usertype, image);
			break;
		case R.id.layout_niu_friend:
			if (mApplication.isLogin()) {
				// Registers this activity in the application's activities list before the picker
				// opens.
				mApplication.activities.add(this);
				Intent intent = new Intent(mApplication,
						ShareFriendAndGroupActivity.class);
				Bundle bundle = new Bundle();
				// Only name, id and code are forwarded; info, image, coursetype and usertype are
				// not.
				bundle.putString("name", name);
				bundle.putString("id", id);
				bundle.putString("code", code);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				startActivity(new Intent(mApplication,
						LoginActivity.class));
			}
			break;
		case R.id.layout_share_group:
			if (mApplication.isLogin()) {
				mApplication.activities.add(this);
				Intent intent = new Intent(mApplication,
						ShareFriendAndGroupActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("id", id);
				bundle.putString("code", code);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				startActivity(new Intent(mApplication,
						LoginActivity.class));
			}
			break;
		case R.id.btn_shares:
			mApplication.showShare(name, info, id, code, coursetype,  usertype, image);
			break;
		// btn_back is the header's back button, registered in initEvents.
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
		
	}

}
