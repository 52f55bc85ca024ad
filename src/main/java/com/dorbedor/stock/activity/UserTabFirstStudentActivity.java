/*
 * Shows the profile of the user passed in the "UserInfo" intent extra, lists that user's posts
 * fetched with BaseApiClient.getWeibo, and lets the viewer answer a post or play the user's video.
 * Tapping a post's answer button in the adapter stores that post in dataReplay and shows the reply
 * panel. onAsksSend then sends the editor text as a reply to that post, and either onAsksClose or
 * a successful send hides the panel. The play button fetches the user's videos with dogetvideo and
 * opens VideoPlayerActivity on the first one's URL.
 */
package com.dorbedor.stock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.WeiboAsksListAdapter;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.entity.VideoEntity;
import com.dorbedor.stock.entity.VideoInfo;
import com.dorbedor.stock.entity.WeiboEntity;
import com.dorbedor.stock.entity.WeiboInfo;
import com.dorbedor.stock.maintabs.MainTabItemActivity;
import com.dorbedor.stock.view.EmoticonsEditText;
import com.dorbedor.util.ListViewUtils;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生端第一个tab
 */
public class UserTabFirstStudentActivity extends MainTabItemActivity implements View.OnClickListener {
 
	/**
	 * Only page 1 is requested here; nothing in this class advances it.
	 */
	private int mPage = 1;
	private int mPageSize = 10;
	private UserInfo mUserInfo;
	private WeiboAsksListAdapter mAdapter;
	private ImageView space_user_head;
	private TextView space_unitprice,space_user_name,space_want_teach,tv_user_info,tv_student_num,tv_totalhour_num,tv_follow_num;
	private ImageView space_user_play,space_user_bg;
	private ListView mMmrlvList;
	private static final int LOAD_DATA_FINISH = 10;
	private LinearLayout weibo_asks_replay_layout;
	private EmoticonsEditText weibo_textditor_eet_editer;
	/**
	 * The post being answered: OnClickWeibos sets it and onAsksSend reads it, and it is kept after
	 * a send or a close.
	 */
	private WeiboInfo dataReplay;
	private List<WeiboInfo> mAsksList=new ArrayList<WeiboInfo>();
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:

				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_user_tab_first_student);
		initViews();
		initEvents();
		init();
	}
	public void onPause() {
		// The Umeng analytics agent is told about each pause and resume so it can time this page's
		// visits.
		MobclickAgent.onPause(UserTabFirstStudentActivity.this);
		super.onPause();
	}
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void initViews() {
		space_user_head = (ImageView) findViewById(R.id.space_user_head);
		space_unitprice = (TextView) findViewById(R.id.space_unitprice);
		space_user_name = (TextView) findViewById(R.id.space_user_name);
		space_want_teach = (TextView) findViewById(R.id.space_want_teach);
		space_user_play = (ImageView) findViewById(R.id.space_user_play);
		space_user_bg= (ImageView) findViewById(R.id.space_user_bg);
		
		tv_user_info= (TextView) findViewById(R.id.tv_user_info);
		tv_student_num= (TextView) findViewById(R.id.tv_student_num);
		tv_totalhour_num= (TextView) findViewById(R.id.tv_totalhour_num);
		tv_follow_num= (TextView) findViewById(R.id.tv_follow_num);
		weibo_asks_replay_layout= (LinearLayout) findViewById(R.id.weibo_asks_replay_layout);
		weibo_textditor_eet_editer= (EmoticonsEditText) findViewById(R.id.weibo_textditor_eet_editer);
		mMmrlvList=(ListView) findViewById(R.id.weibo_asks_list);
	}
	@Override
	protected void initEvents() {
		space_user_head.setOnClickListener(this);
		space_user_play.setOnClickListener(this);
	}
	@Override
	protected void init() {
		// The screen must be started with a "UserInfo" extra, because every view below is filled
		// from its fields.
		mUserInfo=(UserInfo) getIntent().getSerializableExtra("UserInfo");
		// When a head path is present, the full image URL is CommonValue.UPLOAD_URL_FILE plus that
		// path, shown both as the avatar and as the background; when it is empty, both views are
		// left unchanged.
		if(!StringUtils.isEmpty(mUserInfo.user_head)){
			UIHelper.showUserFace(space_user_head,CommonValue.UPLOAD_URL_FILE+mUserInfo.user_head);
			UIHelper.showUserFace(space_user_bg,CommonValue.UPLOAD_URL_FILE+mUserInfo.user_head);
		}
		// The price text is set even when the usertype check below later hides the view.
		space_unitprice.setText(mUserInfo.unitprice+"元/小时");
		space_user_name.setText(mUserInfo.realname);
		space_want_teach.setText(mUserInfo.want_teach);
		tv_user_info.setText(mUserInfo.user_info);
		tv_student_num.setText(mUserInfo.student_num);
		tv_totalhour_num.setText(mUserInfo.totalhour_num);
		tv_follow_num.setText(mUserInfo.followme_num);
		
		getUserAsks();
		// 用户类型为 0 或 1 时隐藏单价
		if(mUserInfo.usertype !=null)
			if(mUserInfo.usertype.equals("0")||mUserInfo.usertype.equals("1")){
				space_unitprice.setVisibility(View.GONE);
			}
	}
	private void getUserAsks() {
		mApplication.getLoginApiKey();
		// Requests page mPage of posts for the viewed user's id, together with the logged-in uid.
		// On status 1 the result replaces mAsksList and gets a new adapter; other statuses change
		// nothing and show no message.
		BaseApiClient.getWeibo(mApplication,"mine",String.valueOf(mPage),mUserInfo.user_id,"2", mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				dismissLoadingDialog();
				WeiboEntity entity = (WeiboEntity) data;
				switch (entity.status) {
				case 1:
					mAsksList=entity.data;
					mAdapter = new WeiboAsksListAdapter(mApplication,mApplication, mAsksList);
					// The adapter passes its row button clicks to OnClickWeibos, which is how a
					// post gets chosen for a reply.
					mAdapter.setOnClickListener(OnClickWeibos);
					mMmrlvList.setAdapter(mAdapter);
					// Called after setAdapter so the height is worked out from the new rows.
					ListViewUtils.setListViewHeightBasedOnChildren(mMmrlvList);
					break;
				default:
					break;
				}
			}
	
			@Override
			public void onFailure(String message) {
				dismissLoadingDialog();
				showCustomToast(message);
			}
	
			@Override
			public void onError(Exception e) {
				dismissLoadingDialog();
				showCustomToast(e.getMessage());
			}
	
		});
	}
	/**
	 * The adapter must tag each clicked control with its row's WeiboInfo. Only the answer button
	 * is handled: it remembers the post and opens the reply panel.
	 */
	private View.OnClickListener OnClickWeibos = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			WeiboInfo d = (WeiboInfo) v.getTag();
			switch (v.getId()) {
			case R.id.btn_ask_answer:// 回复
				dataReplay=d;
				weibo_asks_replay_layout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}
	};
	@Override
	public void onClick(View v) {
	switch (v.getId()) {
		case R.id.space_user_play://视频播放
			// The video list is requested for the viewed user's id with "0" as the last argument.
			// Status 1 shows the server message first, then either starts playback or says what
			// was missing.
			BaseApiClient.dogetvideo(mApplication, mApplication.getLoginApiKey(), mUserInfo.user_id, "0", new BaseApiClient.ClientCallback() {
				
				@Override
				public void onSuccess(Object data) {
					VideoEntity entity = (VideoEntity) data;
					switch (entity.status) {
					case 1:
						showCustomToast(entity.msg);
						if(entity.data!=null&&entity.data.size()>0){
							// Only the first returned video is played; its relative URL is
							// prefixed with CommonValue.UPLOAD_URL_FILE and passed as the "url"
							// extra.
							VideoInfo d=entity.data.get(0);
							if(!StringUtils.isEmpty(d.videourl)){
								Intent intent = new Intent(getApplication(), VideoPlayerActivity.class);  
			                    intent.putExtra("url",  CommonValue.UPLOAD_URL_FILE+d.videourl);  
			                    startActivity(intent);
							}else{
								showCustomToast("没有视频地址");
							}
						}else{
							showCustomToast("没有视频数据");
						}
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
					
					showCustomToast(e.getMessage());
				}
			});
			break;
		default:
			break;
		}

	}
	public void onAsksSend(View v){
		// If no post has been chosen through OnClickWeibos, a send does nothing.
		if(dataReplay!=null){
			String strReply=weibo_textditor_eet_editer.getText().toString();
		// The editor text is sent unchanged as a reply to the chosen post's content_id, with empty
		// strings for the last two fields.
		BaseApiClient.doWeiboReply(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(), dataReplay.content_id, strReply, "", "", new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				CommonEntity entity = (CommonEntity) data;
				switch (entity.status) {
				case 1:
					showCustomToast(entity.msg);
					// Only the panel is hidden; the editor text and dataReplay stay as they were.
					weibo_asks_replay_layout.setVisibility(View.GONE);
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
				showCustomToast(e.getMessage());
			}
		});
		
	}
	}
	/**
	 * Closing only hides the panel; dataReplay keeps the last chosen post.
	 */
	public void onAsksClose(View v){
		weibo_asks_replay_layout.setVisibility(View.GONE);
	}
}
