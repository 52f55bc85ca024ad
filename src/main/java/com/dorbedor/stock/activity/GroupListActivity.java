/*
 * Lists the logged-in user's groups in a paged pull-to-refresh list. getLive fetches page mPage
 * and replaces the list, onFilterData resets to page one before calling it, and loadDate appends
 * the next page. Each request ends by sending LOAD_DATA_FINISH to mHandler. The handler refreshes
 * the adapter, ends the refresh animation, and shows either the list or the layout_group view
 * depending on whether any group is loaded. Tapping a group copies it into a FriendInfo and opens
 * ChatActivity with it.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApiClient.ClientCallback;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.GroupListAdapter;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.GroupListEntity;
import com.dorbedor.stock.entity.GroupListInfo;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.stock.view.HeaderLayout.HeaderStyle;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组
 */
public class GroupListActivity extends BaseActivity implements
		OnItemClickListener,OnClickListener {
	private HeaderLayout mHeaderLayout;
	private PullToRefreshListView listView;
	private GroupListAdapter mAdapter;
	private static final int LOAD_DATA_FINISH = 10;
	/**
	 * One-based page number; loadDate advances it before each request and undoes the advance
	 * whenever no new groups arrive.
	 */
	private int mPage = 1;
	private List<GroupListInfo> mGroupListInfos = new ArrayList<GroupListInfo>();
	/**
	 * Shown in place of the list while mGroupListInfos is empty.
	 */
	private RelativeLayout layout_group;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_group_list);
		initViews();
		initEvents();
		init();
		//透明状态栏 
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | lp.flags;
	}
	
	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	private void init() {
		getLive();
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.group_list_header);
		mHeaderLayout.setDefaultTitle("群组", "");
		mHeaderLayout.init(HeaderStyle.TITLE_MAIN_TEXT);
		listView = (PullToRefreshListView) findViewById(R.id.group_list);
		layout_group=(RelativeLayout)findViewById(R.id.layout_group);
	}

	@Override
	protected void initEvents() {
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(mApplication,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				onFilterData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadDate();
			}
		});
		
		mHeaderLayout.btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				listView.onRefreshComplete();
				// With zero groups, for example after a failed first load, layout_group replaces
				// the list; otherwise the list is shown.
				if (mGroupListInfos.size() > 0) {
					layout_group.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}else{
					layout_group.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				break;
			}

		}
	};

	/**
	 * Every outcome except a non-empty status-1 page decrements mPage. For example, a request for
	 * page 3 that fails leaves mPage at 2, so the next pull-up asks for page 3 again.
	 */
	protected void loadDate() {
		mPage++;
		BaseApiClient.dogrouplist(mApplication, mApplication.getLoginUid(), "",
				"", mApplication.getLoginApiKey(), String.valueOf(mPage),
				new ClientCallback() {

					@Override
					public void onSuccess(Object object) {
						dismissLoadingDialog();
						GroupListEntity entity = (GroupListEntity) object;
						switch (entity.status) {
						case 1:
							if (entity.data.size() > 0) {
								mGroupListInfos.addAll(entity.data);
							}else{
								mPage--;
							}
							break;

						default:
							mPage--;
							break;
						}
						Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
								mGroupListInfos);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						mPage--;
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}

					@Override
					public void onError(Exception e) {
						dismissLoadingDialog();
						mPage--;
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}
				});
	}

	@SuppressLint("HandlerLeak")
	protected void onFilterData() {
		// clear() is skipped when the list is already empty; detaching the adapter keeps the list
		// from showing stale rows until getLive attaches a new one.
		if (mGroupListInfos.size() > 0) {
			mGroupListInfos.clear();
		}
		listView.setAdapter(null);
		mPage = 1;
		getLive();
	}

	private void getLive() {
		// close() hides this dialog in every callback.
		initProgressDialog("正在加载,请稍后...", true);
		BaseApiClient.dogrouplist(mApplication, mApplication.getLoginUid(), "",
				"", mApplication.getLoginApiKey(), String.valueOf(mPage),
				new ClientCallback() {

					@Override
					public void onSuccess(Object object) {
						close();
						GroupListEntity entity = (GroupListEntity) object;
						switch (entity.status) {
						case 1:
							// Replaces the list object, so the handler's size check and
							// onItemClick read the newly fetched page.
							mGroupListInfos = entity.data;
							mAdapter = new GroupListAdapter(mApplication, GroupListActivity.this, mGroupListInfos);
							listView.setAdapter(mAdapter);
							break;

						default:
							close();
							break;
						}
						Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
								mGroupListInfos);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						close();
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}

					@Override
					public void onError(Exception e) {
						close();
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are one higher than list indexes, so position 1 maps to
		// mGroupListInfos.get(0).
		GroupListInfo d = mGroupListInfos.get(position - 1);
		FriendInfo f = new FriendInfo();
		// The group is presented as a chat partner: the user-name fields take the group name, guid
		// and groupid both take the group id, and the other group fields are copied across.
		f.friendid = "0";
		f.user_head = "";
		f.user_id = mApplication.getLoginUid();
		f.user_name = d.groupname;
		f.realname = d.groupname;
		f.guid = d.groupid;
		f.groupid = d.groupid;
		f.groupname = d.groupname;
		f.groupcreator = d.groupcreator;
		f.grouptype = d.grouptype;
		f.groupbulletin = d.groupbulletin;
		f.grouptheme = d.grouptheme;
		f.grouptime = d.grouptime;
		f.groupmode = d.groupmode;
		f.domainid = d.domainid;
		f.membercount = d.membercount;

		f.img = d.img;
		
		f.group_info=d.group_info;
		f.groupmemberid=d.groupmemberid;
		f.typename=d.typename;

		// CHAT_MESSAGE is a static field shared across the app, set here before ChatActivity
		// starts: to a fixed string when StringUtils.isNumeric rejects guid, and to "" otherwise.
		if (!StringUtils.isNumeric(f.guid)) {
			CommonValue.CHAT_MESSAGE = "12341234";
		} else {
			CommonValue.CHAT_MESSAGE = "";
		}
		Intent mIntent = new Intent(mApplication, ChatActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("UserInfo", f);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
		// Registers this screen so that GroupDetailActivity's finish loop closes it after a
		// disband or exit succeeds.
		mApplication.activities.add(this);
	}

	@Override
	public void onClick(View v) {
		// No ids are handled, and initEvents makes this activity no view's click listener; the
		// back button has its own listener.
		switch (v.getId()) {
		}
	}
}
