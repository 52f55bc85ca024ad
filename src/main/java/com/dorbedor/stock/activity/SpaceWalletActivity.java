/*
 * Shows the user's coin balance and a paged, pull-to-refresh list of coin log entries, and opens a
 * detail screen or a web view when some entries are tapped. Page 1 is fetched by getmykblogs and
 * later pages by loadData, which appends to mKbLogsList. Each request outcome posts message 10 to
 * mHandler, which refreshes the adapter, ends the refresh animation and shows or hides the empty
 * image. mPage and mKbLogsList are shared by these paths, so a pull-down resets both before it
 * reloads.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.KblogsListAdapter;
import com.dorbedor.stock.entity.KblogsEntity;
import com.dorbedor.stock.entity.KblogsInfo;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.pay.alipay.PayActivity;
import com.dorbedor.stock.view.HeaderLayout;

import java.util.ArrayList;
import java.util.List;

public class SpaceWalletActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	/** 头部部分 **/
	private HeaderLayout mHeaderLayout;
	
	private TextView space_KB;
	private Button space_wallet_btn_getmoney,space_wallet_btn_addcard;
	
	private PullToRefreshListView mMmrlvList;
	private KblogsListAdapter mAdapter;
	// 翻页号
	private int mPage = 1;
	/**
	 * Backing list for mAdapter: getmykblogs replaces it with the response list on success,
	 * loadData appends to it, and onItemClick indexes into it.
	 */
	public List<KblogsInfo> mKbLogsList = new ArrayList<KblogsInfo>();
	/*用户类型*/
	private Button space_wallet_btn_getmoney1;
	private LinearLayout sapce_wallet_getmoney_layout;
	private ImageView space_img;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_space_wallet);
		initViews();
		initEvents();
		init();
		// 透明状态栏
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		// ORs the translucent status flag into the existing window flags, so any flags already set
		// on this window stay on.
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.space_wallet_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("我的钱包", null);
		space_wallet_btn_addcard = (Button) findViewById(R.id.space_wallet_btn_addcard);
		space_wallet_btn_getmoney1 = (Button) findViewById(R.id.space_wallet_btn_getmoney1);
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.kblogs_list);
		space_wallet_btn_getmoney = (Button)findViewById(R.id.space_wallet_btn_getmoney);
		sapce_wallet_getmoney_layout = (LinearLayout)findViewById(R.id.sapce_wallet_getmoney_layout);
		space_KB = (TextView)findViewById(R.id.space_KB);
		space_img = (ImageView)findViewById(R.id.space_img);
	}

	@Override
	protected void initEvents() {
		// The balance comes from the login data held by the application; onActivityResult
		// refreshes it after a recharge result.
		space_KB.setText(mApplication.getLoginKB()+"牛币");// 更新账户信息
		mMmrlvList.setOnItemClickListener(this);
		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mMmrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 显示最后更新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Resetting to page 1 and emptying the list makes getmykblogs send a request
				// instead of only rebuilding the adapter.
				mPage = 1;
				mKbLogsList.clear();
				getmykblogs();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
	}

	/**
	 * 初始化
	 */
	protected void init(){
		/*判断用户类型*/
		if(mApplication.getUserType().equals("0")){
			// For user type "0" the add-card button and the first withdraw button are hidden, and
			// the alternative withdraw button is shown.
			space_wallet_btn_addcard.setVisibility(View.GONE);
			space_wallet_btn_getmoney.setVisibility(View.GONE);
			space_wallet_btn_getmoney1.setVisibility(View.VISIBLE);
		}
		getmykblogs();
	}
	private void getmykblogs(){
		// A request for mPage is sent only when the list is empty; a non-empty list is just
		// rebound to a new adapter.
		if(mKbLogsList.size() == 0){
			initProgressDialog("正在加载,请稍等...",true);
			String apiKey = mApplication.getLoginApiKey();
			BaseApiClient.domyspentlist(mApplication, apiKey,
					String.valueOf(mPage), mApplication.getLoginUid(), "",
					"", new BaseApiClient.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							close();
							KblogsEntity entity = (KblogsEntity) data;
							switch (entity.status) {
							case 1:
								// The response list itself becomes the backing list, so rows that
								// loadData appends later reach the adapter built on it.
								mKbLogsList = entity.data;
								mAdapter = new KblogsListAdapter(mApplication,
										mApplication, mKbLogsList);
								mMmrlvList.setAdapter(mAdapter);
								break;
							}
							
							// Posted whatever the status, so the loading state is ended even when
							// status is not 1.
							Message _Msg = mHandler.obtainMessage(10,
									mKbLogsList);
							mHandler.sendMessage(_Msg);
						}
						@Override
						public void onFailure(String message) {
							close();
							mHandler.sendMessage(mHandler.obtainMessage(10, mKbLogsList));
						}
						@Override
						public void onError(Exception e) {
							close();
							mHandler.sendMessage(mHandler.obtainMessage(10, mKbLogsList));
							
						}
				});
		}else{
			mAdapter = new KblogsListAdapter(mApplication,
					mApplication, mKbLogsList);
			mMmrlvList.setAdapter(mAdapter);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				// mAdapter stays null until the first successful load or rebind, so the null check
				// covers an early failure.
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
				mMmrlvList.onRefreshComplete();
				// The empty-state image is shown only while the list has no entries.
				if(mKbLogsList.size() > 0){
					space_img.setVisibility(View.GONE);
				}else{
					space_img.setVisibility(View.VISIBLE);
				}
				break;
			}
		}

	};

	public class OnMiddleImageButtonClickListener implements
			HeaderLayout.onMiddleImageButtonClickListener {
		@Override
		public void onClick() {
			mHeaderLayout.showSearch();
		}
	}

	@Override
	public void onBackPressed() {
		// While the header search is open, Back cancels pending async work and resets the search
		// to its input state instead of closing the screen.
		if (mHeaderLayout.searchIsShowing()) {
			clearAsyncTask();
			mHeaderLayout.dismissSearch();
			mHeaderLayout.clearSearch();
			mHeaderLayout.changeSearchState(HeaderLayout.SearchState.INPUT);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_headerleft:
			 Intent intent = new Intent(mApplication,
					FiltersActivity.class);
			 startActivityForResult(intent, 10001);
			 break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 12008 reloads the user settings to refresh the balance label, and
		// clears the list so page 1 is fetched again.
		if(12008 == resultCode){
			mPage = 1;
			mKbLogsList.clear();
			BaseApiClient.getUserSetting(mApplication, mApplication.getLoginUid(), "",
					"", new BaseApiClient.ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							UserEntity entity = (UserEntity) data;
							switch (entity.status) {
							case 1:
									mApplication.updateLoginInfo(entity);
									space_KB.setText(entity.data.KB+getResources().getString(R.string.niu_money));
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
			
			// The list was cleared above, so this sends a fresh page-1 request alongside the
			// settings request.
			getmykblogs();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void loadData() {
		// The page number is raised before the request so that it names the page being fetched;
		// each failure path lowers it again.
		mPage++;
		String apiKey = mApplication.getLoginApiKey();
		BaseApiClient.domyspentlist(mApplication, apiKey,
				String.valueOf(mPage), mApplication.getLoginUid(), "",
				"", new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						KblogsEntity entity = (KblogsEntity) data;
						switch (entity.status) {
						case 1:
							if(entity.data.size() > 0){
								mKbLogsList.addAll(entity.data);
							}else{
								 // Undoes the increment: if page 3 comes back with no rows, mPage
								 // returns to 2, so the next pull-up asks for page 3 again.
								 mPage--;
							}	
							break;
						}
						Message _Msg = mHandler.obtainMessage(10,
								mKbLogsList);
						mHandler.sendMessage(_Msg);
					}
					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						mPage--;
						mHandler.sendMessage(mHandler.obtainMessage(10, mKbLogsList));
					}
					@Override
					public void onError(Exception e) {
						mPage--;
						mHandler.sendMessage(mHandler.obtainMessage(10, mKbLogsList));
						
					}
			});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one from the row position to get the list index, so row 1 reads entry 0.
		KblogsInfo d = mKbLogsList.get(position-1);
		// Types "7" and "8" open the detail screen with the whole entry, and type "10" opens the
		// web view with the entry's adver_url; any other type does nothing.
		if(d.type.equals("7") || d.type.equals("8")){
			Intent intent = new Intent(mApplication,
					SpaceWalletDetailActivity.class);
			intent.putExtra("kblogsinfo", d);
			startActivity(intent);
		}else if(d.type.equals("10")){
			Intent intent = new Intent(mApplication,
					HtmlWebViewProtogenesisApp.class);
				intent.putExtra("ad_string", d.adver_url);
				intent.putExtra("adver_type", "3321");
				startActivity(intent);
		}
	}	
	public void btnChongzhi(View v){
		Intent intent = new Intent(this, PayActivity.class); 
		intent.putExtra("userid", mApplication.getLoginUid());
		// onActivityResult reloads the balance and the log only when this screen returns result
		// code 12008.
		startActivityForResult(intent, 12008);
	}
	public void onGetMoney(View v){
		Intent  mIntent = new Intent(this,CashActivity.class);
		startActivity(mIntent);
	}
	public void onAddCard(View v){
		// Hides the whole withdraw layout and does not open another screen.
		sapce_wallet_getmoney_layout.setVisibility(View.GONE);
	}
}
