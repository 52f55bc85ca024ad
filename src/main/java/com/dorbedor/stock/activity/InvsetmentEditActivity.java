/*
 * Shows a paged list of users fetched with getUserList, with a delete button on each row and a
 * header button that opens SearchInvestmentActivity to add more. searchUserList loads page mPage
 * and puts a new TeacheAdapter over the returned rows; pulling down resets to page 1 and reloads,
 * and pulling up calls loadData to append the next page. Each load callback posts message 10 to
 * mHandler, which redraws the adapter and ends the pull indicator. A delete that returns status 1
 * clears the rows and reloads from page 1. Back returns result code 8888.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.entity.UserListEntity;
import com.dorbedor.stock.view.HeaderLayout;

import java.util.ArrayList;
import java.util.List;

public class InvsetmentEditActivity extends BaseActivity implements View.OnClickListener{

	private HeaderLayout mHeaderLayout;//头部
	private PullToRefreshListView mListView;
	/**
	 * Rows backing the adapter: replaced by each page-1 load and appended to by loadData.
	 */
	private List<UserInfo> infos = new ArrayList<UserInfo>();//投顾list
	private TeacheAdapter adapter = null;
	/**
	 * Page sent as a string to getUserList; page-1 loads reset it and loadData moves it.
	 */
	private int mPage = 1;//页
	private List<UserInfo> mTeacheList = new ArrayList<UserInfo>();
	
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_invsetment_edit);
		initViews();
		initEvents();
		init();
		
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes(); 
		// ORs the translucent status flag into the window's existing flags so the flags already
		// set stay on.
		localLayoutParams.flags =  (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
	}
	
	private void init() {
		searchUserList();
	}

	private void searchUserList() {
		BaseApiClient.getUserList(mApplication, String.valueOf(mPage), "2", "", mApplication.getLoginUid(), mApplication.getLoginUid(), "", new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				UserListEntity mEntity = (UserListEntity) data;
				switch (mEntity.status) {
				case 1:
					// infos now refers to the returned list, and a new adapter is built over it,
					// so pages added earlier are dropped.
					infos = mEntity.data;
					adapter = new TeacheAdapter(mApplication, InvsetmentEditActivity.this.mApplication, infos);
					mListView.setAdapter(adapter);
					break;

				default:
					break;
				}
				// Posted on every outcome so the pull indicator stops whether or not the status
				// was 1.
				Message _Msg = mHandler.obtainMessage(10,mTeacheList);
				mHandler.sendMessage(_Msg);
			}
			
			@Override
			public void onFailure(String message) {
				mHandler.sendEmptyMessage(10);
			}
			
			@Override
			public void onError(Exception e) {
				mHandler.sendEmptyMessage(10);
			}
		});
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.edit_header);
		mListView = (PullToRefreshListView) findViewById(R.id.edit_list);
		mHeaderLayout.setDefaultTitle("投顾管理",null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_USER_FIRST);
		mHeaderLayout.download_agreement.setText("添加");
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
		mHeaderLayout.download_agreement.setOnClickListener(this);
		//刷新
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Empties the rows and redraws right away so old rows disappear before the page-1
				// reply arrives.
				infos.clear();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
				mPage=1;
				searchUserList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Result code 8888 tells the calling activity that this screen was closed with back.
			setResult(8888);
			finish();
			break;
		case R.id.download_agreement:
			Intent mIntent = new Intent(mApplication, SearchInvestmentActivity.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}
	 /**
	  * 适配器
	  */
	private class TeacheAdapter extends BaseObjectListAdapter{

		/**
		 * The activity builds it with mApplication both as the application and as the context.
		 */
		public TeacheAdapter(BaseApplication application, Context context,
				List<? extends Entity> datas) {
			super(application, context, datas);
		}
		
		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// 每次都重新创建条目视图
			if (true)
			{
				convertView = mInflater.inflate(R.layout.teache_list_item, null);
				holder = new ViewHolder();
				holder.teache_name = (TextView) convertView.findViewById(R.id.teache_name);
				holder.teache_info = (TextView) convertView.findViewById(R.id.teache_info);
				// One view serves as the delete button, shown and given the delete background for
				// every row below.
				holder.btn_add = (ImageView) convertView.findViewById(R.id.btn_addordel);
			
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Final so the click listener below deletes the user shown on this row.
			final UserInfo d = (UserInfo) getItem(position);
			
			holder.teache_info.setText(d.schoolname);
			holder.teache_name.setText(d.realname);
		
			holder.btn_add.setVisibility(View.VISIBLE);
			holder.btn_add.setBackgroundResource(R.drawable.but_shanchu_press);
			holder.btn_add.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					// Sends the delete for this row's user; status 1 reloads the list from page 1,
					// and any other status shows the server's message.
					BaseApiClient.dodel_investment_control(mApplication, mApplication.getLoginUid(), d.user_id, mApplication.getLoginApiKey(), new BaseApiClient.ClientCallback() {
						
						@Override
						public void onSuccess(Object data) {
							CommonEntity mEntity = (CommonEntity) data;
							switch (mEntity.status) {
							case 1:
								
								// Cleared before the reload so a stale row cannot be tapped while
								// the new list is fetched.
								infos.clear();
								mPage=1;
								searchUserList();
								break;

							default:
								showCustomToast(mEntity.msg);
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
			return convertView;
			
		}
		class ViewHolder
		{
			TextView teache_name;
			TextView teache_info;
			ImageView btn_add;
		}
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		// The page number goes up before the request and goes back down if that page is empty or
		// the request fails, so the next pull up asks for the same page again.
		mPage = mPage+1;
		BaseApiClient.getUserList(mApplication, String.valueOf(mPage), "2", "", mApplication.getLoginUid(), mApplication.getLoginUid(), "", new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				UserListEntity mEntity = (UserListEntity) data;
				switch (mEntity.status) {
				case 1:
					if(mEntity.data.size()>0){
						// Appends to infos, the list the current adapter draws, so the redraw in
						// mHandler shows the new rows.
						infos.addAll(mEntity.data);
					}else{
						mPage = mPage-1;
					}
					
					break;

				default:
					break;
				}
				
				Message _Msg = mHandler.obtainMessage(10,mTeacheList);
				mHandler.sendMessage(_Msg);
			}
			
			@Override
			public void onFailure(String message) {
				mPage = mPage-1;
				mHandler.sendEmptyMessage(10);
			}
			
			@Override
			public void onError(Exception e) {
				mPage = mPage-1;
				mHandler.sendEmptyMessage(10);
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Message code 10 is what both load methods post when a request ends.
			case 10:
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
				// Ends the pull-down or pull-up indicator that started the request.
				mListView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};
	

}
