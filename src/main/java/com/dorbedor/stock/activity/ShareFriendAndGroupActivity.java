/*
 * Lets the user pick friends or groups from a server-supplied list and send each picked entry a
 * chat message about the item named in the launching intent. init reads name, id and code from the
 * extras and requests the list, building the adapter when the reply has status 1. Row taps and the
 * check-all control keep the adapter's position-keyed selection map and friendInfos in step. The
 * share button builds one recipient per selected entry, sends the message text chosen by code,
 * then finishes every activity registered in mApplication.activities, this one included.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.FriendAndGroupAdapter;
import com.dorbedor.stock.entity.FriendEntity;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.service.DorbedorService;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareFriendAndGroupActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private HeaderLayout mHeaderLayout;
	private ListView mListView;
	private CheckedTextView btn_check_all;
	private Button btn_friend_share;
	private DorbedorService.KanBinder mKanService;
	/**
	 * Current selection in the order picked, while mFriendList is the full server list whose
	 * indices match list positions and the selection-map keys.
	 */
	private List<FriendInfo> friendInfos = new ArrayList<FriendInfo>();
	private FriendAndGroupAdapter adapter;
	private List<FriendInfo> mFriendList = new ArrayList<FriendInfo>();
	/**
	 * Overwritten from the intent extras in init; code picks one of three message formats, and any
	 * other value sends nothing although the success toast and the finishing loop still run.
	 */
	private String name = "", id = "", code = "";

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_friendandgroup);
		initViews();
		initEvents();
		init();
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
		// Registered so the loop after a successful share can finish this screen together with the
		// others in the list.
		mApplication.activities.add(this);
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		name = bundle.getString("name");
		id = bundle.getString("id");
		code = bundle.getString("code");
		// The binder may not exist yet; the share handler asks the application again before each
		// send.
		if (mApplication.getKanBinder() != null) {
			mKanService = mApplication.getKanBinder();
		}
		BaseApiClient.dolecture_sharing(mApplication,
				mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						FriendEntity entity = (FriendEntity) data;
						// Only status 1 fills the list; other statuses, failures and errors leave
						// it empty with no message shown.
						switch (entity.status) {
						case 1:
							mFriendList = entity.data;
							adapter = new FriendAndGroupAdapter(mFriendList,
									getApplicationContext());
							mListView.setAdapter(adapter);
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
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.friend_header);
		mListView = (ListView) findViewById(R.id.friend_list);
		mHeaderLayout.setDefaultTitle("选择好友分享", null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		btn_friend_share = (Button) findViewById(R.id.btn_friend_share);
		btn_check_all = (CheckedTextView) findViewById(R.id.btn_check_all);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
		btn_friend_share.setOnClickListener(this);
		btn_check_all.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tag is the row's holder from the adapter; the checkbox is toggled there and
				// its new state stored under position arg2 in the adapter's shared selection map.
				FriendAndGroupAdapter.ViewHolder holder = (FriendAndGroupAdapter.ViewHolder) arg1.getTag();
				holder.friend_cb.toggle();
				holder.friend_cb.isChecked();
				FriendAndGroupAdapter.getIsSelected().put(arg2,
						holder.friend_cb.isChecked());
				// A checked row is appended and an unchecked one removed, so tapping the same row
				// twice leaves friendInfos as it was.
				if (holder.friend_cb.isChecked()) {
					FriendInfo friendInfo = mFriendList.get(arg2);
					friendInfos.add(friendInfo);
				} else {
					FriendInfo friendInfo = mFriendList.get(arg2);
					friendInfos.remove(friendInfo);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_check_all:
			btn_check_all.toggle();
			btn_check_all.isChecked();
			if (btn_check_all.isChecked()) {
				// Cleared first so rows already tapped are not added a second time when every row
				// is added below.
				friendInfos.clear();
				for (int i = 0; i < mFriendList.size(); i++) {
					FriendAndGroupAdapter.getIsSelected().put(i, true);
					friendInfos.add(mFriendList.get(i));
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				// Removing each list entry empties the selection, matching the all-false map.
				for (int i = 0; i < mFriendList.size(); i++) {
					FriendAndGroupAdapter.getIsSelected().put(i, false);
					friendInfos.remove(mFriendList.get(i));
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_friend_share:
			if (friendInfos.size() > 0) {
				for (int i = 0; i < friendInfos.size(); i++) {
					FriendInfo f = new FriendInfo();
					// Looked up again per entry in case the binder became available after init.
					if (mKanService == null) {
						mKanService = mApplication.getKanBinder();
					}
					if (mKanService != null) {
						// The entry's friendid is parsed to an int and passed to the binder before
						// the message is sent.
						mKanService.nativeAcceptFriend(StringUtils
								.toInt(friendInfos.get(i).friendid));
					}
					// With an empty guid the recipient is built from the entry as a group: guid
					// takes the entry's friendid, friendid becomes the login uid, and names and
					// groupname come from realname; otherwise the entry's own fields are copied.
					if (StringUtils.isEmpty(friendInfos.get(i).guid)) {
						f.friendid = mApplication.getLoginUid();
						f.user_name = friendInfos.get(i).realname;
						f.realname = friendInfos.get(i).realname;
						f.user_head = "";
						f.guid = friendInfos.get(i).friendid;
						f.groupname = friendInfos.get(i).realname;

						f.img = mApplication.getLoginUserHead();
					} else {
						f.user_name = friendInfos.get(i).user_name;
						f.realname = friendInfos.get(i).realname;
						f.friendid = friendInfos.get(i).friendid;
						f.user_head = friendInfos.get(i).user_head;
						f.guid = friendInfos.get(i).guid;
					}
					f.user_id = mApplication.getLoginUid();
					// The text is the name with fixed wording, then a label after "&" and the id
					// after "|"; for code "user", name "A" and id "7" it becomes "A点击查看详情！&投顾|7".
					if (code.equals("course")) {
						ChatActivity activity = new ChatActivity();
						activity.applicationRefundMessage(name
								+ "已经开通啦！大家快来听课哦！点击查看详情&开通了|" + id, f,
								mApplication);
					} else if (code.equals("user")) {
						ChatActivity activity = new ChatActivity();
						activity.applicationRefundMessage(name
								+ "点击查看详情！&投顾|" + id, f, mApplication);
					} else if (code.equals("goods")) {
						ChatActivity activity = new ChatActivity();
						activity.applicationRefundMessage("理财产品" + name
								+ "点击查看详情!&理财|" + id, f, mApplication);
					}
				}
				showCustomToast("分享成功~");
				// Closes every registered activity, which includes this one since onCreate added
				// it.
				for (int i = 0; i < mApplication.activities.size(); i++) {
					mApplication.activities.get(i).finish();
				}
			} else {
				showCustomToast("亲，请先选择群或者好友");
			}
			break;
		default:
			break;
		}
	}
}
