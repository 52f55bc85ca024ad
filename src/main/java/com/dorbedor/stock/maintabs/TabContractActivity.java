/*
 * Shows the user's contacts as a pull-to-refresh grid filled from BaseApiClient.getFriends, one
 * page at a time. A pull down resets the page and filters, empties the list and fetches page one
 * again. Every network reply posts message 10 to mHandler, which refreshes the adapter and stops
 * the refresh spinner. Tapping an entry whose datatype is not "1" opens ChatActivity, and a header
 * popup offers actions that mostly require login. While the activity lives it is the binder's
 * Cmdc2sCallback when the user is logged in, and the binder's service context is put back on
 * destroy.
 */
package com.dorbedor.stock.maintabs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.CourseAddActivity;
import com.dorbedor.stock.activity.GroupAddActivity;
import com.dorbedor.stock.activity.GroupListActivity;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.activity.SelectAddPopupWindow;
import com.dorbedor.stock.adapter.FriendListAdapter;
import com.dorbedor.stock.entity.FriendEntity;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.GroupInfo;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.stock.weibo.pubish.PublishedActivity;
import com.dorbedor.trans.cmdc2s.UserInfo;
import com.dorbedor.util.Cmdc2sCallback;
import com.dorbedor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity behind the contacts tab; it listens to header clicks, grid item taps and the binder's
 * Cmdc2sCallback events.
 */
public class TabContractActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Cmdc2sCallback {

	private ImageView firends_back_img;

	private ImageView firends_pop_img;

	private RelativeLayout layout_group;

	private TextView firends_title;

	private PullToRefreshGridView mMmrlvList;

	/**
	 * One-based page number, sent as a string; onFilterData resets it to 1, and loadData moves it
	 * forward and backs it off again on empty or failed pages.
	 */
	private int mPage = 1;

	/**
	 * Taken from the launching intent, defaulting to 1 when the extra is absent; here it is only
	 * printed.
	 */
	private long user_id = 0;

	private FriendListAdapter mAdapter;

	/**
	 * First-page success replaces this reference with the reply's list, so the adapter and later
	 * clear or addAll calls share one list; onItemClick indexes it by grid position.
	 */
	private List<FriendInfo> mFriendList = new ArrayList<FriendInfo>();

	/**
	 * The city and field filters go only with the first-page request; loadData sends empty strings
	 * in their place.
	 */
	private String mCity = "全部";

	private String mField = "全部";

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_friends);
		user_id = getIntent().getLongExtra("user_id", 1);
		System.out.println("======================TabFriendsActivity==================:" + user_id);

		initViews();
		initEvents();
		init();

		// ORs the translucent-status flag into the existing window flags so the other flags are
		// kept.
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);

		// Registers for binder callbacks only when logged in and a binder exists; otherwise this
		// activity receives none.
		if (mApplication.isLogin() && mApplication.getKanBinder() != null) {
			mApplication.getKanBinder().setCmdc2sCallback(this);
		}
	}

	@Override
	protected void initViews () {
		mMmrlvList = (PullToRefreshGridView) findViewById(R.id.friends_list);
		firends_back_img = (ImageView) findViewById(R.id.firends_back_img);
		firends_pop_img = (ImageView) findViewById(R.id.firends_pop_img);
		firends_title = (TextView) findViewById(R.id.firends_title);
		firends_title.setText("通讯录", null);
		layout_group = (RelativeLayout) findViewById(R.id.layout_group);
	}

	@Override
	protected void initEvents () {

		layout_group.setOnClickListener(this);
		firends_pop_img.setOnClickListener(this);
		firends_back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick (View v) {
				TabContractActivity.this.finish();
			}
		});

		mMmrlvList.setOnItemClickListener(this);
		mMmrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh (PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				onFilterData();
			}

			@Override
			public void onPullUpToRefresh (PullToRefreshBase<GridView> refreshView) {
				Message _Msg = mHandler.obtainMessage(10, mFriendList);
				mHandler.sendMessage(_Msg);
			}
		});
	}

	public void init () {
		getInvestors();
	}

	private void getInvestors () {

		// Fetches only when the list is empty; a non-empty list is just rebound, so a reload needs
		// onFilterData to clear it first.
		if (mFriendList.size() == 0) {
			initProgressDialog("正在加载,请稍等...", true);

			BaseApiClient.getFriends(mApplication, mApplication.getLoginApiKey(), "", CommonValue.SEARCH_KEYWORDS,
					mCity, mField, String.valueOf(mPage), new BaseApiClient.ClientCallback() {

						@Override
						public void onSuccess (Object data) {
							TabContractActivity.this.close();
							FriendEntity entity = (FriendEntity) data;
							switch (entity.status) {
								case 1:
									// Status 1 installs the reply's list and a fresh adapter; any
									// other status leaves the grid as it was.
									mFriendList = entity.data;
									mAdapter = new FriendListAdapter(mApplication, TabContractActivity.this,
											mFriendList);
									mMmrlvList.setAdapter(mAdapter);
									break;
								default:
									TabContractActivity.this.close();
									break;
							}

							// Posted whatever the status, so the pull-to-refresh spinner always
							// stops after a reply. Failure and error post the same message.
							Message _Msg = mHandler.obtainMessage(10, mMmrlvList);
							mHandler.sendMessage(_Msg);
						}

						@Override
						public void onFailure (String message) {
							TabContractActivity.this.close();
							mHandler.sendMessage(mHandler.obtainMessage(10, mMmrlvList));
						}

						@Override
						public void onError (Exception e) {
							TabContractActivity.this.close();
							mHandler.sendMessage(mHandler.obtainMessage(10, mMmrlvList));
						}

					});
		} else {
			mAdapter = new FriendListAdapter(mApplication, mApplication, mFriendList);
			mMmrlvList.setAdapter(mAdapter);
		}
	}

	private void onFilterData () {

		// Emptying the list forces getInvestors down its network branch, e.g. 20 shown entries
		// become 0 and page one is requested again.
		if (mFriendList.size() > 0) {
			mFriendList.clear();
		}

		// Detaches the adapter so the emptied list isn't drawn while the request runs.
		mMmrlvList.setAdapter(null);
		mPage = 1;
		mCity = "全部";
		mField = "全部";
		getInvestors();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage (Message msg) {
			// Only what == 10 is handled and msg.obj is ignored, so posts carrying the list or the
			// grid act the same.
			switch (msg.what) {
				case 10:
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					mMmrlvList.onRefreshComplete();
					break;
			}
		}
	};

	public void loadData () {
		// Raised before the request; on an empty page, a status other than 1 or a failure it drops
		// back, e.g. 3 becomes 4 and returns to 3, so the next call asks for page 4 again.
		mPage++;
		BaseApiClient.getFriends(mApplication, mApplication.getLoginApiKey(), "", CommonValue.SEARCH_KEYWORDS, "", "",
				String.valueOf(mPage), new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess (Object data) {
						FriendEntity entity = (FriendEntity) data;
						switch (entity.status) {
							case 1:
								// New entries go into the shared list the adapter already holds,
								// so the notify from message 10 is enough to show them.
								if (entity.data.size() > 0) {
									mFriendList.addAll(entity.data);
								} else {
									mPage--;
								}
								break;
							default:
								mPage--;
								break;
						}

						Message _Msg = mHandler.obtainMessage(10, mFriendList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure (String message) {
						dismissLoadingDialog();
						mPage--;
						mHandler.sendMessage(mHandler.obtainMessage(10, mFriendList));
					}

					@Override
					public void onError (Exception e) {
					}
				});

	}

	@Override
	public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
		// Grid position maps straight to the list index, so the adapter and mFriendList must hold
		// the same items.
		FriendInfo d = mFriendList.get(position);
		// Entries with datatype "1" do nothing; a null or any other datatype opens the chat.
		if (d.datatype == null || !d.datatype.equals("1")) {
			// A non-numeric guid sets the shared CHAT_MESSAGE to a fixed value, and a numeric one
			// clears it, before the chat starts.
			if (!StringUtils.isNumeric(d.guid)) {
				CommonValue.CHAT_MESSAGE = "12341234";
			} else {
				CommonValue.CHAT_MESSAGE = "";
			}

			System.out.println("==================friend_item_avatar========================");
			Intent mIntent = new Intent(mApplication, ChatActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle mBundle = new Bundle();
			// The FriendInfo itself is passed as a Serializable under the key "UserInfo".
			mBundle.putSerializable("UserInfo", d);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
		}
	}

	@Override
	public void onClick (View v) {
		switch (v.getId()) {
			// Creates a new popup on each tap and keeps it in menuWindow2 so the item listener can
			// dismiss it; it drops down below layout_firends with no offset.
			case R.id.firends_pop_img:
				// 选择弹出窗
				menuWindow2 = new SelectAddPopupWindow(TabContractActivity.this, itemsOnClickMenu, "type");
				// 查找控件
				View view = findViewById(R.id.layout_firends);
				// 显示窗口(作为下拉顿起显示)
				menuWindow2.showAsDropDown(view, 0, 0);
				break;
			case R.id.layout_group:
				startActivity(new Intent(mApplication, GroupListActivity.class));
				break;
		}
	}

	/**
	 * Popup being shown; set in onClick before any item listener can run.
	 */
	SelectAddPopupWindow menuWindow2;

	/**
	 * 为弹出窗口实现监听类
	 */

	private View.OnClickListener itemsOnClickMenu = new View.OnClickListener() {
		public void onClick (View v) {
			switch (v.getId()) {
				// Every item except creating a course sends a logged-out user to LoginActivity
				// instead of the target screen.
				case R.id.popmenu_ask:
					// 提问求助
					if (!mApplication.isLogin()) {
						Intent intent1 = new Intent(getApplication(), LoginActivity.class);
						startActivity(intent1);
					} else {
						Intent intent = new Intent(getApplication(), PublishedActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						// The publish type is set on the shared CommonValue before
						// PublishedActivity starts.
						CommonValue.PUBLISH_TYPE = "2";
						startActivity(intent);
					}
					break;
				case R.id.popmenu_createcourse:
					// 创建课程
					Intent intent2 = new Intent(getApplication(), CourseAddActivity.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// The only item started for a result, with request code 12004.
					startActivityForResult(intent2, 12004);
					break;
				case R.id.popmenu_searchfriend:
					// 查找朋友
					if (!mApplication.isLogin()) {
						Intent intent1 = new Intent(getApplication(), LoginActivity.class);
						startActivity(intent1);
					} else {
						Intent intent = new Intent(getApplication(), SearchTabActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}
					break;
				case R.id.popmenu_group:
					// 新建群组
					if (!mApplication.isLogin()) {
						Intent intent1 = new Intent(getApplication(), LoginActivity.class);
						startActivity(intent1);
					} else {
						Intent mIntent = new Intent(getApplication(), GroupAddActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("groupInfo", new GroupInfo());
						mIntent.putExtras(mBundle);
						startActivity(mIntent);
					}
					break;
				case R.id.popmenu_addcontacts:
					// 添加通讯录好友
					if (!mApplication.isLogin()) {
						Intent intent1 = new Intent(getApplication(), LoginActivity.class);
						startActivity(intent1);
					} else {
						Intent intent = new Intent(getApplication(), ContactsInviteActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}
					break;
				default:
					break;
			}
			// Dismisses the popup after any click, including ids matched by no case.
			menuWindow2.dismiss();
		}

	};

	/**
	 * Search handler for HeaderLayout; it reads the static HeaderLayout.mKeywords.
	 */
	public class OnSearchClickListener implements HeaderLayout.onSearchListener {

		@Override
		public void onSearch () {
			String s = HeaderLayout.mKeywords.trim();
			// A blank or all-space keyword shows a toast; any other keyword triggers the full
			// reload, which itself sends CommonValue.SEARCH_KEYWORDS rather than this text.
			if (TextUtils.isEmpty(s)) {
				showCustomToast("请输入搜索关键字");
			} else {
				onFilterData();
			}
		}
	}

	/**
	 * Required by Cmdc2sCallback; login events cause no action here.
	 */
	@Override
	public void doLogin () {

	}

	/**
	 * Name-card replies are ignored by this screen.
	 */
	@Override
	public void OnGetNameCardS (UserInfo uInfo) {

	}

	@Override
	protected void onDestroy () {
		// Hands the binder's callback back to its own service context, cast to Cmdc2sCallback, so
		// the binder stops holding this activity; done before super.onDestroy.
		if (mApplication.getKanBinder() != null) {
			mApplication.getKanBinder().setCmdc2sCallback((Cmdc2sCallback) mApplication.getKanBinder().getServiceContext());
		}
		super.onDestroy();
	}

}
