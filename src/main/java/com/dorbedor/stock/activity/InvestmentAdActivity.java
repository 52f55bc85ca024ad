/*
 * Screen listing users fetched with BaseApiClient.getUserList, passing the logged-in id as both
 * user id arguments. It offers pull-down to reload, pull-up to page, and buttons that open
 * SearchInvestmentActivity to add and InvsetmentEditActivity to edit. getUserList replaces
 * mTeacheList and builds a new TeacheAdapter, while loadData appends the next page, and both post
 * message 0x000A to mHandler. The handler refreshes the list and switches between the list with
 * its add and edit buttons and an empty-state image. When a child screen finishes with result code
 * 1111 or 8888, the list is fetched again.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.entity.UserListEntity;

import java.util.ArrayList;
import java.util.List;

public class InvestmentAdActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView btn_back;
	private TextView edit, add, content;
	private PullToRefreshListView mListView = null;
	private TeacheAdapter adapter = null;
	/**
	 * Page number sent by getUserList and loadData; pull-down resets it to 1.
	 */
	private int mPage = 1;
	private ImageView ic_tougu_tianjia;
	
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_teache_list);
		initViews();
		initEvents();
		init();
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		// ORing the flag adds the translucent status bar while keeping every flag the window
		// already had.
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
	}

	/**
	 * Shared by the adapter, the handler and loadData; getUserList swaps in a new list object
	 * rather than filling this one.
	 */
	private List<UserInfo> mTeacheList = new ArrayList<UserInfo>();

	@SuppressLint("HandlerLeak")
	private void getUserList() {
		BaseApiClient.getUserList(mApplication, String.valueOf(mPage), "2", "",
				mApplication.getLoginUid(), mApplication.getLoginUid(),
				"", new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						UserListEntity entity = (UserListEntity) data;
						switch (entity.status) {
						case 1:
							// A fresh adapter is built because the old one still wraps the
							// previous list object.
							mTeacheList = entity.data;
							adapter = new TeacheAdapter(mApplication,
									mApplication, mTeacheList);
							mListView.setAdapter(adapter);
							break;
						default:
							break;
						}
						Message _Msg = mHandler.obtainMessage(0x000A,
								mTeacheList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						// On a refused call the message is shown and the handler still runs, so
						// the pull animation stops and the empty state is rechecked.
						showCustomToast(message);
						mHandler.sendMessage(mHandler.obtainMessage(0x000A, mTeacheList));
					}

					@Override
					public void onError(Exception e) {

					}
				});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x000A:
				// 刷新数据
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				mListView.onRefreshComplete();
				// The add and edit buttons show only when the list has users; with none, only the
				// teache_list_no image is shown, and it also opens the search screen.
				if (mTeacheList.size() > 0) {
					add.setVisibility(View.VISIBLE);
					edit.setVisibility(View.VISIBLE);
					ic_tougu_tianjia.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else {
					add.setVisibility(View.GONE);
					edit.setVisibility(View.GONE);
					ic_tougu_tianjia.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	private void loadData() {
		// The page rolls back on an empty, refused or failed reply. For example, page 2 is
		// requested, nothing returns, mPage goes back to 1, and the next pull-up asks for page 2
		// again.
		mPage = mPage + 1;
		BaseApiClient.getUserList(mApplication, String.valueOf(mPage), "2", "",
				mApplication.getLoginUid(), mApplication.getLoginUid(),
				"", new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						UserListEntity entity = (UserListEntity) data;
						switch (entity.status) {
						case 1:
							if (entity.data.size() > 0) {
								mTeacheList.addAll(entity.data);
							} else {
								mPage--;
							}
							break;
						default:
							mPage--;
							break;
						}
						Message _Msg = mHandler.obtainMessage(0x000A,
								mTeacheList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						mPage--;
						// The message is still posted so the pull-up animation ends even though
						// nothing was added.
						mHandler.sendMessage(mHandler.obtainMessage(0x000A, mTeacheList));
					}

					@Override
					public void onError(Exception e) {
					}
				});
	}

	private void init() {
		content.setText("投顾管理");
		getUserList();
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// These test the result code, not the request code: a child screen that finishes with 8888
		// or 1111 triggers a full reload, while any other result, such as the cancel result a back
		// press gives, changes nothing.
		if (8888 == arg1) {
			getUserList();
		}
		if (1111 == arg1) {
			getUserList();
		}
		super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teache_back:
			finish();
			break;
		case R.id.invsetment_add:
			Intent intent = new Intent(mApplication,
					SearchInvestmentActivity.class);
			startActivityForResult(intent, 1111);
			break;
		case R.id.invsetment_edit:
			Intent intent1 = new Intent(mApplication,
					InvsetmentEditActivity.class);
			startActivityForResult(intent1, 8888);
			break;
		// The empty-state image opens the same search screen as the add button, under the same
		// request code.
		case R.id.teache_list_no:
			Intent intent22 = new Intent(mApplication,
					SearchInvestmentActivity.class);
			startActivityForResult(intent22, 1111);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		btn_back = (ImageView) findViewById(R.id.teache_back);
		content = (TextView) findViewById(R.id.invsetment_content);
		add = (TextView) findViewById(R.id.invsetment_add);
		edit = (TextView) findViewById(R.id.invsetment_edit);
		mListView = (PullToRefreshListView) findViewById(R.id.teache_list);
		ic_tougu_tianjia = (ImageView) findViewById(R.id.teache_list_no);
	}

	@Override
	protected void initEvents() {
		btn_back.setOnClickListener(this);
		add.setOnClickListener(this);
		edit.setOnClickListener(this);
		ic_tougu_tianjia.setOnClickListener(this);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(mApplication,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 更新显示的label
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// The list is emptied and the adapter detached before the reload, and
						// mPage goes back to 1 for the first page.
						mTeacheList.clear();
						mListView.setAdapter(null);
						mPage = 1;
						getUserList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadData();
					}
				});

	}

	/**
	 * Row adapter over the UserInfo list; each row shows realname in teache_name and schoolname in
	 * teache_info.
	 */
	private class TeacheAdapter extends BaseObjectListAdapter {
		public TeacheAdapter(BaseApplication application, Context context,
				List<? extends Entity> datas) {
			super(application, context, datas);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Always inflates a fresh row; the recycling branch is never taken
			if (true) {
				convertView = mInflater.inflate(R.layout.teache_list_item, null);
				holder = new ViewHolder();
				holder.teache_name = (TextView) convertView
						.findViewById(R.id.teache_name);
				holder.teache_info = (TextView) convertView
						.findViewById(R.id.teache_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// getItem comes from BaseObjectListAdapter and is cast to UserInfo, so the list passed
			// in must hold UserInfo objects.
			final UserInfo d = (UserInfo) getItem(position);
			holder.teache_info.setText(d.schoolname);
			holder.teache_name.setText(d.realname);
			return convertView;
		}

		class ViewHolder {
			TextView teache_name, teache_info;
		}
	}
}
