/*
 * A fragment that searches groups by name and shows matches in a pull-to-refresh list, switching
 * between a no-results container and a results container. Enter in the search box or a pull-down
 * clears the list and calls getNears for page 1, which opens a progress dialog and replaces
 * mSearchFriendsList on success. A pull-up calls loadData, which asks for the next page and
 * appends. Each callback posts message 10 to mHandler, which ends the refresh and picks the
 * visible container from the list's size. Tapping a row copies that group's fields into an
 * OrderListInfo and opens GroupDetailActivity.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.NearsListAdapter;
import com.dorbedor.stock.entity.NearsEntity;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SearchGroupActivity extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private NearsListAdapter mAdapter;
	private PullToRefreshListView mMmrlvList;
	/**
	 * Current page: onFilterData resets it to 1, loadData moves it up and moves it back when that
	 * page is empty or the call fails.
	 */
	private int mPage = 1;
	private TextView hint_content;
	private RelativeLayout layout_group_no;//没有数据的容器
	private LinearLayout layout_group_yes;//有数据的容器
	private EditText search_feiend;
	/**
	 * Search results; getNears swaps in the server's list on success and loadData appends to it.
	 */
	private List<UserInfo> mSearchFriendsList = new ArrayList<UserInfo>();

	/**
	 * The platform recreates fragments through a public no-argument constructor, so this one must
	 * stay.
	 */
	public SearchGroupActivity() {
		super();
	}
	/**
	 * Passes the application and both contexts to BaseFragment; ValidFragment is suppressed
	 * because lint flags fragment constructors that take arguments.
	 */
	@SuppressLint("ValidFragment") 
	public SearchGroupActivity(BaseApplication application,
			FragmentActivity context,Context context2) {
		super(application, context,context2);
	}
	
	public void onPause() {
		MobclickAgent.onPause(mContext);
		super.onPause();
	}
	
	public void onResume() {
		MobclickAgent.onResume(mContext);// 统计时长
		super.onResume();
	}
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	            Bundle savedInstanceState) {
	        // The layout is kept in mView before delegating; the view returned is whatever
	        // BaseFragment.onCreateView produces.
	        mView = inflater.inflate(R.layout.activity_searchfriend, container, false);
	        return super.onCreateView(inflater, container, savedInstanceState);
	    }
	@Override
	protected void init() {
		search_feiend.setText("");
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			switch (what) {
			// msg.obj is not read; the list's size alone chooses between layout_group_no and
			// layout_group_yes after each callback.
			case 10:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mMmrlvList.onRefreshComplete();
				if (mSearchFriendsList.size() > 0) {
					layout_group_no.setVisibility(View.GONE);
					layout_group_yes.setVisibility(View.VISIBLE);
					
				} else {
					layout_group_no.setVisibility(View.VISIBLE);
					layout_group_yes.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void initViews() {
		hint_content = (TextView) findViewById(R.id.hint_content);
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.users_list);
		
		layout_group_no = (RelativeLayout) findViewById(R.id.layout_group_no);
		layout_group_yes = (LinearLayout) findViewById(R.id.layout_group_yes);
	
		search_feiend = (EditText) findViewById(R.id.search_feiend);
		search_feiend.setText("");
		search_feiend.setHint("请输入群名称");

	}

	@Override
	protected void initEvents() {
		mMmrlvList.setOnItemClickListener(this);
		search_feiend.setOnClickListener(this);
		//实时监听搜索关键字变化
		search_feiend.addTextChangedListener(new TextWatcher(){ 
	            @Override 
	            public void onTextChanged(CharSequence s, int start, 
	                    int before, int count) {
	            	
	            } 
	 
	            @Override 
	            public void beforeTextChanged(CharSequence s, int start, 
	                    int count, int after) { 
	            } 
	 
	            @Override 
	            public void afterTextChanged(Editable s) { 
	            } 
	 
	        }); 
		search_feiend.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts only to the first ACTION_DOWN of Enter. An empty box forces the
				// no-results container and clears the text, and returning false lets the EditText
				// handle the key as usual.
				if (keyCode == KeyEvent.KEYCODE_ENTER&& event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
					if (StringUtils.isEmpty(search_feiend.getText().toString())) {
						showCustomToast("请输入群名称");
						layout_group_no.setVisibility(View.VISIBLE);
						layout_group_yes.setVisibility(View.GONE);
						search_feiend.setText("");
					} else {
						onFilterData();
					}

				}
				return false;
			}
		});

		mMmrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				onFilterData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}

		});
	}

	

	// 加载数据
	private void getNears() {
		// A request is made only when the list is empty, which onFilterData ensures; with results
		// already present the adapter is rebuilt from them and nothing is fetched.
		if (mSearchFriendsList.size() == 0) {
			initProgressDialog(getResources().getString(R.string.loading), true);
			String apiKey = mApplication.getLoginApiKey();
			BaseApiClient.dosearchgroup(mApplication,apiKey, String.valueOf(mPage),mApplication.getLoginUid(),search_feiend.getText().toString(),new BaseApiClient.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							close();
							NearsEntity entity = (NearsEntity) data;
							switch (entity.status) {
							case 1:
								// Replaces the list reference, so later loadData calls append to
								// this new list.
								mSearchFriendsList = entity.data;

								mAdapter = new NearsListAdapter(mApplication,mContext, mSearchFriendsList);
								mAdapter.setFriend("2");
								mMmrlvList.setAdapter(mAdapter);
								layout_group_no.setVisibility(View.GONE);
								layout_group_yes.setVisibility(View.VISIBLE);
								break;
							default:
								// On any status other than 1 the list stays empty, so the handler
								// then shows layout_group_no with this hint text.
								close();
								hint_content.setText("亲，未找到相关群组");
								break;
							}
							// Sent on every path so the handler finishes the refresh and updates
							// the containers even after a failure.
							Message msg = mHandler.obtainMessage(10, mMmrlvList);
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(String message) {
							close();
							mHandler.sendMessage(mHandler.obtainMessage(10, mMmrlvList));
						}

						@Override
						public void onError(Exception e) {
							close();
							mHandler.sendMessage(mHandler.obtainMessage(10, mMmrlvList));
						}
					});
		} else {
			mAdapter = new NearsListAdapter(mApplication, mApplication,mSearchFriendsList);
			mMmrlvList.setAdapter(mAdapter);
		}
	}

	// 筛选
	private void onFilterData() {
		mSearchFriendsList.clear();
		mMmrlvList.setAdapter(null);
		mPage = 1;
		getNears();
	}

	// 加载更多
	public void loadData() {
		// Incremented before the request. Example: after page 2, a pull-up asks for page 3; if it
		// comes back empty or fails, mPage returns to 2 so the next pull-up retries page 3.
		mPage++;
		String apiKey = mApplication.getLoginApiKey();
		// Unlike getNears, this opens no progress dialog and sends a request whatever the list
		// holds.
		BaseApiClient.dosearchgroup(mApplication,apiKey, String.valueOf(mPage),mApplication.getLoginUid(),search_feiend.getText().toString(),new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						NearsEntity entity = (NearsEntity) data;
						switch (entity.status) {
						case 1:
							if (entity.data.size() > 0) {
								mSearchFriendsList.addAll(entity.data);
								layout_group_no.setVisibility(View.GONE);
							} else {
								mPage--;
							}
							break;
						default:
							break;
						}
						Message msg = mHandler.obtainMessage(10, mMmrlvList);
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						mPage--;
						mHandler.sendMessage(mHandler.obtainMessage(10, mMmrlvList));
					}

					@Override
					public void onError(Exception e) {
						mPage--;
						mHandler.sendMessage(mHandler.obtainMessage(10, mMmrlvList));
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		// the pull-to-refresh header occupies position 0
		UserInfo mUser = mSearchFriendsList.get(arg2 - 1);
		Intent intent = new Intent(mApplication,GroupDetailActivity.class);
		
		// GroupDetailActivity receives the tapped group, read from mSearchFriendsList, as an
		// OrderListInfo, so each group field is copied across one by one under the extra key
		// orderInfo.
		OrderListInfo orderInfo = new OrderListInfo();
		orderInfo.groupname=mUser.groupname;
		orderInfo.groupcreator=mUser.groupcreator;
		orderInfo.grouptype=mUser.grouptype;
		orderInfo.groupbulletin=mUser.groupbulletin;
		orderInfo.grouptheme=mUser.grouptheme;
		orderInfo.grouptime=mUser.grouptime;
		orderInfo.groupmode=mUser.groupmode;
		orderInfo.domainid=mUser.domainid;
		orderInfo.img=mUser.img;
		orderInfo.group_info=mUser.group_info;
		orderInfo.membercount=mUser.membercount;
		orderInfo.groupid=mUser.groupid;
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderInfo", orderInfo);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// No view id is handled, so clicks on the search box registered in initEvents do nothing
		// here.
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * lazyLoad and doSearch are required overrides that do nothing in this fragment.
	 */
	@Override
	protected void lazyLoad() {}
	
	@Override
	public void doSearch() {
		
	}
	
	
	
	public class OnSearchClickListener implements HeaderLayout.onSearchListener {
		@Override
		public void onSearch() {
			// Reads HeaderLayout's static mKeywords; blank input only shows a toast, otherwise
			// onFilterData searches with the search box text rather than these keywords.
			String keywords = HeaderLayout.mKeywords.trim();
			if (TextUtils.isEmpty(keywords)) {
				showCustomToast("请输入群名称");
				}  else {
				onFilterData();
				}
		}
	}

}
