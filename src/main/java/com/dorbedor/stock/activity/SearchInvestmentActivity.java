/*
 * Searches users by keyword and lists them page by page, with a button that adds a listed user
 * through doadd_investment_control. Pressing enter with text resets to page 1 and calls
 * searchUserList, which replaces infos with the server's result and builds a new adapter. Pull-up
 * calls loadData, which asks for the next page and appends it, and pull-down clears the list and
 * reloads page 1. Each server callback ends by posting LOAD_DATA_FINISH to mHandler. The handler
 * refreshes the adapter, ends the pull animation and shows either the list or the search_no image,
 * depending on whether infos is empty.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.entity.UserListEntity;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchInvestmentActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText search_teache;
	private HeaderLayout mHeaderLayout;
	private PullToRefreshListView listView;
	/**
	 * Page number, starting at 1, of the last page requested. For example, on page 2 a pull-up
	 * requests "3"; if that page comes back empty, mPage drops back to 2, so the next pull-up asks
	 * for "3" again.
	 */
	private int mPage = 1;
	/**
	 * searchUserList replaces this reference with the server's list, and the adapter built at that
	 * moment holds the same list that loadData later appends to.
	 */
	private List<UserInfo> infos = new ArrayList<UserInfo>();
	private static final int LOAD_DATA_FINISH = 10;
	private TeacheAdapter mAdapter;
	private ImageView search_no;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				// This runs on every finish message, including searches started by the enter key
				// rather than by a pull.
				listView.onRefreshComplete();
				if (infos.size() > 0) {
					search_no.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					search_no.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_investment);
		mApplication.initSystemBar(this);
		initViews();
		initEvents();
		init();
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
				| localLayoutParams.flags;
	}

	private void searchUserList() {
		// The arguments are the page as a string, "2", two empty strings, the login uid and the
		// keyword typed in search_teache.
		BaseApiClient.getUserList(mApplication, String.valueOf(mPage), "2", "",
				"", mApplication.getLoginUid(), search_teache.getText()
						.toString(), new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						UserListEntity entity = (UserListEntity) data;
						switch (entity.status) {
						case 1:
							// On any other status, infos stays as the caller cleared it, so the
							// handler shows the search_no image.
							infos = entity.data;
							mAdapter = new TeacheAdapter(mApplication,
									mApplication, infos);
							listView.setAdapter(mAdapter);
							break;
						}

						Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
								infos);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}

					@Override
					public void onError(Exception e) {
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}
				});
	}

	private void init() {

	}

	private void loadData() {
		mPage++;
		BaseApiClient.getUserList(mApplication, String.valueOf(mPage), "2", "",
				"", mApplication.getLoginUid(), search_teache.getText()
						.toString(), new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						UserListEntity entity = (UserListEntity) data;
						switch (entity.status) {
						case 1:
							if (entity.data.size() > 0) {
								// The results are appended to the list the adapter already holds,
								// so notifyDataSetChanged in the handler shows them. If no search
								// has succeeded yet, mAdapter is null and the handler skips the
								// notify.
								infos.addAll(entity.data);
							} else {
								mPage--;
							}
							break;
						}
						Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
								infos);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						mPage--;
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}

					@Override
					public void onError(Exception e) {
						mPage--;
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}
				});
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.search_invsetment_header);
		search_no = (ImageView) findViewById(R.id.search_no);
		mHeaderLayout.setDefaultTitle("搜索", null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		search_teache = (EditText) findViewById(R.id.search_teache);
		listView = (PullToRefreshListView) findViewById(R.id.search_teache_list);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// With an empty keyword no request is made; the finish message still stops the
				// refresh indicator and shows the empty image.
				infos.clear();
				mPage = 1;
				if (!StringUtils.isEmpty(search_teache.getText().toString())) {
					searchUserList();
				} else {
					Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, infos);
					mHandler.sendMessage(_Msg);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		search_teache.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Search when the "enter" key is pressed
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (StringUtils.isEmpty(search_teache.getText().toString())) {
						showCustomToast("请输入关键字搜索");
					} else {
						// Clearing first keeps an earlier result from lingering if the new search
						// does not return status 1.
						if (infos.size() > 0) {
							infos.clear();
						}
						mPage = 1;
						searchUserList();
					}
				}
				// Returning false lets the key event continue to the EditText's own handling.
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			Intent intent = new Intent();
			// Returns result code 1111 with an empty intent to the activity that launched this
			// screen.
			setResult(1111, intent);
			finish();
			break;
		}
	}

	/**
	 * Each row shows a UserInfo's realname and schoolname and has an add button whose drawable
	 * reflects is_add.
	 */
	private class TeacheAdapter extends BaseObjectListAdapter {
		public TeacheAdapter(BaseApplication application, Context context,
				List<? extends Entity> datas) {
			super(application, context, datas);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The condition is constant, so each call inflates a fresh row and the tag-reuse
			// branch is never taken.
			if (true) {
				convertView = mInflater.inflate(R.layout.teache_list_item, null);
				holder = new ViewHolder();
				holder.teache_name = (TextView) convertView
						.findViewById(R.id.teache_name);
				holder.teache_info = (TextView) convertView
						.findViewById(R.id.teache_info);
				holder.btn_add = (ImageView) convertView
						.findViewById(R.id.btn_addordel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final UserInfo userInfo = (UserInfo) getItem(position);
			holder.teache_info.setText(userInfo.schoolname);
			holder.teache_name.setText(userInfo.realname);
			holder.btn_add.setVisibility(View.VISIBLE);
			// When is_add is "1", no click listener is attached. Because rows are never reused,
			// such a row carries no listener left over from another item.
			if (userInfo.is_add.equals("1")) {
				holder.btn_add.setBackgroundResource(R.drawable.but_tianjia_normal);
			} else {
				holder.btn_add.setBackgroundResource(R.drawable.but_tianjia_press);
				final ImageView imageView = holder.btn_add;
				holder.btn_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// On status 1 the button switches to the added drawable and is_add becomes
						// "1", so later getView calls render this user as added. Any other status
						// only shows the server's message, and failures and errors are silent.
						BaseApiClient.doadd_investment_control(
								mApplication,
								mApplication.getLoginUid(),
								userInfo.user_id,
								mApplication.getLoginApiKey(),
								new BaseApiClient.ClientCallback() {
									@Override
									public void onSuccess(Object data) {
										CommonEntity entity = (CommonEntity) data;
										switch (entity.status) {
										case 1:
											showCustomToast(entity.msg);
											imageView.setBackgroundResource(R.drawable.but_tianjia_normal);
											userInfo.is_add = "1";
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
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			TextView teache_name;
			TextView teache_info;
			ImageView btn_add;
		}
	}
}
