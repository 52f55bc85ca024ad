/*
 * Fragment that searches users by keyword and shows paged results in a pull-to-refresh list.
 * Pressing Enter in the search field, the header search, or a pull-down all go through
 * onFilterData, which resets the list and mPage to 1 before getNears fetches the first page. A
 * pull-up runs loadData, which fetches the next page and appends it. Every server callback posts
 * message 10 to mHandler, which refreshes the adapter and ends the refresh animation. Tapping a
 * row opens UserActivity for that user.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @classname SearchFriendActivity.java
 * @功能描述:  搜索好友
 */
public class SearchFriendActivity extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	/** 搜索词条 */
	private EditText search_feiend;
	/** 通知信息*/
	private TextView hint_content;
	/** 好友列表 */
	private PullToRefreshListView mMmrlvList;
	/**
	 * 自定义适配器
	 * */
	private NearsListAdapter mAdapter;
	/**
	 * 好友列表无数据时显示容器
	 */
	private RelativeLayout layout_group_no;
	/**
	 * 好友列表有数据时显示容器
	 */
	private LinearLayout layout_group_yes;
	/**
	 * 当前加载页数
	 * */
	private int mPage = 1;
	/**
	 * Shared by both loaders: getNears replaces it with the first page from the server, loadData
	 * appends later pages to it, and onItemClick indexes into it.
	 */
	private List<UserInfo> mSearchFriendsList = new ArrayList<UserInfo>();
	
	/**
	 * Fragments need a public no-argument constructor so Android can recreate them after a
	 * configuration change or process restart.
	 */
	public SearchFriendActivity() {
	}
	
	/**
	 * This constructor passes arguments the framework cannot supply on recreation, hence the
	 * ValidFragment lint suppression.
	 */
	@SuppressLint("ValidFragment")
	public SearchFriendActivity(BaseApplication application, FragmentActivity context, Context mContext) {
		super(application, context, mContext);
	}
	
	@Override
	public void onPause() {
		MobclickAgent.onPause(mContext);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(mContext);
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_searchfriend, container, false);
		return super.onCreateView(inflater,container, savedInstanceState);
	}
	
	/**
	 * @功能描述 初始化
	 */
	@Override
	protected void init() {
		// Each time the fragment initializes, the search field starts empty.
		search_feiend.setText("");
	}
	
	/**
	 * @方法名称: initViews
	 * @功能描述: 实例化控件
	 */
	@Override
	protected void initViews() {
		hint_content =(TextView) findViewById(R.id.hint_content);
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.users_list); // 好友列表
		layout_group_no = (RelativeLayout) findViewById(R.id.layout_group_no);
		layout_group_yes = (LinearLayout) findViewById(R.id.layout_group_yes);
		search_feiend = (EditText) findViewById(R.id.search_feiend);
	}

	@Override
	protected void initEvents() {
		mMmrlvList.setOnItemClickListener(this);
		
		search_feiend.setOnClickListener(this);
		search_feiend.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 只在按下时触发一次搜索
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
					if(StringUtils.isEmpty(search_feiend.getText().toString())){
						showCustomToast("请输入关键字");
						/** 显示界面*/
						layout_group_no.setVisibility(View.VISIBLE);
						layout_group_yes.setVisibility(View.GONE);
					}else{
						/** 搜索请求*/
						onFilterData();
					}
				}
				// Returning false leaves the key event unconsumed, so the EditText still gets its
				// default handling.
				return false;
			}
		});
		
		// Set a listener to be invoked when the list should be refreshed.
		mMmrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The last-updated label is the current time, formatted with date and time in
				// abbreviated form.
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				/** 刷新好友列表*/
				onFilterData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-up loads the next page and appends it to the current results.
				loadData();
			}
		});
	}
	
	/**
	 * @方法名称: getNears
	 * @功能描述: 取得数据
	 */
	private void getNears() {
		// When called from onFilterData the list has just been cleared, so that path always
		// fetches from the server. A non-empty list is only rebound to a new adapter.
		if (mSearchFriendsList.size() == 0) {
			initProgressDialog(getResources().getString(R.string.loading), true);
			String apiKey = mApplication.getLoginApiKey();
			// The request sends the login API key, the page number as a string, the current text
			// of the search field, and the logged-in user id.
			BaseApiClient.getSearchFriend(mApplication, apiKey,String.valueOf(mPage),search_feiend.getText().toString(),mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					close();
					NearsEntity entity =  (NearsEntity) data;
					// Status 1 replaces the list and builds a new adapter with the results layout
					// visible. Any other status shows the no-match hint and the empty-state
					// layout.
					switch (entity.status) {
					case 1:
						mSearchFriendsList = entity.data;// 返回的实体类
						mAdapter = new NearsListAdapter(mApplication, mContext,mSearchFriendsList);// 为ListView设置数据
						mAdapter.setFriend("1");
						mMmrlvList.setAdapter(mAdapter);
						/** 显示界面*/
						layout_group_no.setVisibility(View.GONE);
						layout_group_yes.setVisibility(View.VISIBLE);
						break;
					default:
						close();
						hint_content.setText("亲，未匹配到任何用户");
						/** 显示界面*/
						layout_group_no.setVisibility(View.VISIBLE);
						layout_group_yes.setVisibility(View.GONE);
						break;
					}
					// Every outcome, including failures and errors, posts message 10 so the
					// pull-to-refresh spinner always stops.
					Message msg = mHandler.obtainMessage(10, mMmrlvList);
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(String message) {
					close();
					Message msg = mHandler.obtainMessage(10, mMmrlvList);
					mHandler.sendMessage(msg);
				}

				@Override
				public void onError(Exception e) {
					close();
					Message msg = mHandler.obtainMessage(10, mMmrlvList);
					mHandler.sendMessage(msg);
				}
			});
		} else {
			mAdapter = new NearsListAdapter(mApplication, mApplication, mSearchFriendsList);
			mMmrlvList.setAdapter(mAdapter);
		}
	}
	
	/**
	 * @方法名称: onFilterData
	 * @功能描述: 查询数据
	 */
	private void onFilterData() {
		/** 每次刷新要清楚原始数据*/
		mSearchFriendsList.clear();
		/** 设置对就数据*/
		mMmrlvList.setAdapter(null);
		/** 当前页设置为1*/
		mPage = 1;
		/** 取得服务器数据*/
		getNears();
	}
	
	/**
	 * 加载数据方法
	 * */
	public void loadData() {
		/** 当前加载页+1*/
		mPage++;
		// mPage is incremented before the request, and an empty page, a failure or an error
		// decrements it again, so the next pull-up retries the same page. For example, with page 1
		// shown, a pull-up asks for page 2; if page 2 comes back empty, mPage returns to 1.
		String apiKey = mApplication.getLoginApiKey();
		BaseApiClient.getSearchFriend(mApplication, apiKey,String.valueOf(mPage),search_feiend.getText().toString(),mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				NearsEntity mNearsEntity =  (NearsEntity) data;
				switch (mNearsEntity.status) {
				case 1:
					// Only a non-empty page is appended and hides the empty-state layout.
					if(mNearsEntity.data.size() >0){
						mSearchFriendsList.addAll(mNearsEntity.data);
						layout_group_no.setVisibility(View.GONE); /** 显示界面*/
					}else{
						/** 页数还原*/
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
				/** 页数还原*/
				mPage--;
				Message msg = mHandler.obtainMessage(10, mMmrlvList);
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onError(Exception e) {
				/** 页数还原*/
				mPage--;
				Message msg = mHandler.obtainMessage(10, mMmrlvList);
				mHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 列表Hanlder
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// Message 10 is the only message handled; it runs on the main thread, so touching the
			// adapter and list views here is allowed.
			switch (msg.what) {
			case 10:// 获取好友列表
				// mAdapter stays null until a first page has loaded successfully, so only the
				// refresh animation is ended in that case.
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
				mMmrlvList.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * @功能描述: 处理点击列表事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh list counts its own header row in the position, so position 1 is the
		// first user and position - 1 indexes mSearchFriendsList.
		UserInfo userInfo = mSearchFriendsList.get(position - 1);
		Intent intent = new Intent(mApplication, UserActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("UserInfo", userInfo);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:break;
		}
	}
	
	public class OnSearchClickListener implements HeaderLayout.onSearchListener {

		@Override
		public void onSearch() {
			// The emptiness check reads the static HeaderLayout.mKeywords, but the search itself
			// in onFilterData uses the text of search_feiend.
			String s = HeaderLayout.mKeywords.trim();
			if (TextUtils.isEmpty(s)) {
				// An empty keyword shows a prompt, clears the field and switches to the
				// empty-state layout instead of querying the server.
				showCustomToast("请输入用户名");
				search_feiend.setText("");
				/** 显示界面*/
				layout_group_no.setVisibility(View.VISIBLE);
				layout_group_yes.setVisibility(View.GONE);
			} else {
				/** 搜索请求*/
				onFilterData();
			}
		}
	}
	
	/**
	 * @功能描述:搜索时实现
	 */
	@Override
	public void doSearch() {
	}

	/**
	 * @加载数据方法  
	 */
	@Override
	protected void lazyLoad() {
		
	}
}
