/*
 * Lists the signed-in user's contacts of friend type "2" and caches them in the application-wide
 * mSpaceMyTeacherList. getlive() asks the server only when that cached list is empty; otherwise it
 * rebinds the cached rows. Earlier data therefore survives reopening the screen until a pull-down
 * empties the cache and fetches again. Each network callback ends by posting LOAD_DATA_FINISH,
 * whose handler notifies the adapter and ends the pull-to-refresh animation. Tapping a row starts
 * a chat with that contact unless the contact's datatype is "1".
 */
package com.dorbedor.stock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.FriendListAdapter;
import com.dorbedor.stock.entity.FriendEntity;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class SpaceMyTeacherActivity extends  BaseActivity  implements AdapterView.OnItemClickListener, View.OnClickListener{

	private PullToRefreshListView mMmrlvList;
	private HeaderLayout mHeaderLayout;
	private int mPage = 1;
	private int mPageSize = 10;

	private String mIsSucess = "0";
	private String mCity ="全部";
	private String mField = "全部";
	private String mCatid = "";
	
	private static final int LOAD_DATA_FINISH = 10;
	
	private FriendListAdapter mAdapter;
	
	/**
	 * Built on the main thread, so handleMessage runs on the UI thread even when a network
	 * callback sends the message.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				
				// Ends the pull-down animation. Skipping it would leave the list stuck in its
				// refreshing state.
				mMmrlvList.onRefreshComplete();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_space_myteacher);

		initViews();
		initEvents();
		// initEvents attaches listeners to views that initViews looks up, so the two must run in
		// this order.
		init();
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

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.space_my_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("我的经纪人", null);

		mMmrlvList = (PullToRefreshListView) findViewById(R.id.teacher_list);

	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SpaceMyTeacherActivity.this.finish();
			}
		});

		mMmrlvList.setOnItemClickListener(this);

		mMmrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				
				// Produces an abbreviated date-and-time string for the current moment, used as the
				// pull header's last-updated text.
				String label = DateUtils.formatDateTime(
						mApplication,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								|  DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                onFilterData();
			}

			// Nothing happens on pull-up, and mPage is only ever assigned 1 here, so only the
			// first page is shown.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

		});
	}

	protected void init() {
		getlive();
	}
	private void getlive(){
		// The cached list lives on the application object beyond this activity. A request is made
		// only when the list is empty.
		if (mApplication.mSpaceMyTeacherList.size()==0) {
			showLoadingDialog("正在加载,请稍后...");
			mApplication.getLoginApiKey();
			// "2" selects this screen's contact type; the student screen passes "0" to the same
			// call.
			BaseApiClient.getFriends(mApplication, mApplication.getLoginApiKey(), "2","", "", "",String.valueOf(mPage), new BaseApiClient.ClientCallback() {
				
				@Override
				public void onSuccess(Object data) {
					dismissLoadingDialog();
					FriendEntity  entity=(FriendEntity)data;
					switch (entity.status) {
					case 1:
						// The cached list is swapped for the server's list object, not copied, so
						// the cache and the new adapter share one instance.
						mApplication.mSpaceMyTeacherList=entity.data;
						mAdapter = new FriendListAdapter(mApplication, mApplication, mApplication.mSpaceMyTeacherList);
						mMmrlvList.setAdapter(mAdapter);
						 break;
					default:
						// Any status other than 1 keeps the previous cache and shows the server's
						// msg text.
						showCustomToast(entity.msg);
						break;
					}
					Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, mApplication.mSpaceMyTeacherList);
					mHandler.sendMessage(_Msg);
				}
				
				@Override
				public void onFailure(String message) {
					dismissLoadingDialog();
					// Only a bare message is sent, which is enough because the handler never reads
					// msg.obj.
					mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
				}
				
				@Override
				public void onError(Exception e) {
					dismissLoadingDialog();
					mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					
				}
			});
		}else {
			mAdapter = new FriendListAdapter(mApplication, mApplication, mApplication.mSpaceMyTeacherList);
			mMmrlvList.setAdapter(mAdapter);
		}
	}

	private void onFilterData() {
		mApplication.mSpaceMyTeacherList.clear();
		// Unbinding before the request keeps the emptied list from being drawn while loading.
		mMmrlvList.setAdapter(null);
		
		mPage = 1;
		mCity = "全部";
		mField = "全部";
		getlive();
		
	}
	
	private void onFilterDataCity(String city) {
		mApplication.mSpaceMyTeacherList.clear();
		mMmrlvList.setAdapter(null);

		mPage = 1;
		mCity = city;
		getlive();
	}
	
	private void onFilterDataField(String field) {
		
		mApplication.mSpaceMyTeacherList.clear();
		mMmrlvList.setAdapter(null);

		mPage = 1;
		mField = field;
		getlive();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_headerleft:
			Intent intent=new Intent(mApplication, FiltersActivity.class);
			// The filter screen is started for a result, tagged with request code 10001.
			startActivityForResult(intent, 10001);
			break;
		default:
			break;
		}
		
		 
	}

	public class OnSearchClickListener implements HeaderLayout.onSearchListener {

		@Override
		public void onSearch() {
			String txt = "";
			if (TextUtils.isEmpty(txt)) {
				showCustomToast("请输入搜索关键字");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// the list header takes position 0
		FriendInfo d=mApplication.mSpaceMyTeacherList.get(position-1);
		// A contact whose datatype is "1" is not opened; a null datatype is treated as openable.
		if (d.datatype==null||!d.datatype.equals("1")) {
			// CommonValue.CHAT_MESSAGE is set before the chat starts: a fixed value when guid is
			// not numeric, and empty when it is.
			if (!StringUtils.isNumeric(d.guid)) {
				CommonValue.CHAT_MESSAGE="12341234";
			}else{
				CommonValue.CHAT_MESSAGE="";
			}
			System.out.println("==================friend_item_avatar========================");
			Intent mIntent = new Intent(mApplication, ChatActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle mBundle = new Bundle();
			// The tapped FriendInfo is handed to the chat screen as a Serializable extra named
			// "UserInfo".
			mBundle.putSerializable("UserInfo", d);			
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
		}
	}
}
