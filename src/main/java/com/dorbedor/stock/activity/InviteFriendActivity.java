/*
 * Lets the user tick friends in a paged grid fetched from the server and add them in one request
 * to the group of the order passed in the intent. getInvestors loads page mPage and puts a new
 * adapter over the returned rows; pulling down resets to page 1 and loads again. Each server
 * callback posts LOAD_DATA_FINISH to mHandler, which redraws the adapter and ends the pull
 * indicator. Tapping a row flips its checkbox, records the state by position in the adapter's
 * shared selection map, and adds the friend to or removes it from friendInfos. Confirm joins the
 * ticked ids with commas, sends them, and on success returns result code 20001 and finishes.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.FriendAndGroupAdapter;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.FriendEntity;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendActivity extends BaseActivity implements View.OnClickListener{
	private HeaderLayout mHeaderLayout;//头部
	private PullToRefreshGridView listView;
	private FriendAndGroupAdapter mAdapter;//综合数据适配器
	/**
	 * Message code the callbacks post so the adapter redraw and onRefreshComplete happen inside
	 * mHandler.
	 */
	private static final int LOAD_DATA_FINISH = 1;
	/**
	 * Rows currently shown; index i here is grid position i and key i in the adapter's selection
	 * map.
	 */
	private List<FriendInfo> mFriendList = new ArrayList<FriendInfo>();
	/**
	 * Friends the user has ticked, in tick order; onClick builds the id string from this list.
	 */
	private List<FriendInfo> friendInfos = new ArrayList<FriendInfo>();
	/**
	 * Read from the "orderInfo" extra; its groupid names the group the chosen friends are added
	 * to.
	 */
	private OrderListInfo orderInfo;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case LOAD_DATA_FINISH:
					// mAdapter stays null until a fetch returns status 1, so a failure before then
					// only stops the pull indicator.
					if (mAdapter != null)
					{
						mAdapter.notifyDataSetChanged();
					}
					// Called on failure messages too, so a failed load still ends the pull
					// indicator.
					listView.onRefreshComplete();
						break;
				default:
					break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		initViews();
		initEvents();
		init();
	}
	
	private void init() {
		// Must run after initViews, since getInvestors below sets the adapter on listView.
		orderInfo = (OrderListInfo) getIntent().getSerializableExtra("orderInfo");
		if(friendInfos.size()>0){
			friendInfos.clear();
		}
		getInvestors();
	}
	/**
	 * Page of the friend list asked for next; getInvestors sends it as a string.
	 */
	private int mPage =1;
	/**
	 * Fetches the page after mPage with CommonValue.SEARCH_KEYWORDS and appends it. mPage goes up
	 * first and back down on an empty page, a status other than 1, or failure; for example, if
	 * page 2 comes back empty, mPage returns to 1.
	 */
	public void loadData() {
		mPage = mPage +1;
		BaseApiClient.getFriends(mApplication,
				mApplication.getLoginApiKey(), "",CommonValue.SEARCH_KEYWORDS, "", "", String.valueOf(mPage),new BaseApiClient.ClientCallback() {
					
					@Override
					public void onSuccess(Object data) {
						FriendEntity mEntity = (FriendEntity)data;
						switch (mEntity.status) {
						case 1:
							if(mEntity.data.size()>0){
							mFriendList.addAll(mEntity.data);
							// Marks every row from 0 to size-1 as unticked in the shared map, rows
							// from earlier pages included.
							for (int i = 0; i < mFriendList.size(); i++) {
								
								FriendAndGroupAdapter.getIsSelected().put(i, false);
							}
							}else{
								mPage = mPage-1;
							}
							break;

						default:
							mPage = mPage-1;
							break;
						}
						Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,mFriendList);
						mHandler.sendMessage(_Msg);
					}
					
					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						mPage = mPage-1;
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}
					
					@Override
					public void onError(Exception e) {
						
					}
				});
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.invite_header);
		mHeaderLayout.setDefaultTitle(getResources().getString(R.string.invite_friend_group),null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_DOWNLOAD_AGREEMENT);
		mHeaderLayout.download_agreement.setText(getResources().getString(R.string.confirm));
		listView = (PullToRefreshGridView) findViewById(R.id.friends_list);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
		mHeaderLayout.download_agreement.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
				// The row view's tag is the adapter's ViewHolder; toggling its checkbox flips the
				// tick on screen.
				FriendAndGroupAdapter.ViewHolder holder = (FriendAndGroupAdapter.ViewHolder) arg1.getTag();
				holder.friend_cb.toggle();
				
				holder.friend_cb.isChecked();
				// Keyed by grid position, the same index used to read mFriendList below.
				FriendAndGroupAdapter.getIsSelected().put(arg2, holder.friend_cb.isChecked());
				
				if(holder.friend_cb.isChecked()){
					FriendInfo friendInfo = mFriendList.get(arg2);
					friendInfos.add(friendInfo);
				}else{
					FriendInfo friendInfo = mFriendList.get(arg2);
					// List.remove(Object) drops the first entry equal to this friend; nothing
					// happens if it is absent.
					friendInfos.remove(friendInfo);
				}

			}

		});
		// 刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>()

		{

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView)

			{
				// Current date and time, abbreviated, shown as the last update time on the pull
				// header.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				// 更新
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						label);
				onFilterData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView)

			{
			}

		});

	}

	/**
	 * Restarts at page 1: clears the rows and detaches the adapter so the grid is empty while
	 * loading; getInvestors then builds a new adapter.
	 */
	private void onFilterData() {
		if (mFriendList.size() > 0) {
			mFriendList.clear();

		}
		listView.setAdapter(null);
		this.mPage = 1;
		getInvestors();


	}
	/**
	 * 获取好友列表
	 */
	private void getInvestors() {
		initProgressDialog("正在加载,请稍等...", true);
		BaseApiClient.getFriends(mApplication,
				mApplication.getLoginApiKey(), "","", "", "", String.valueOf(mPage),new BaseApiClient.ClientCallback() {
					
					@Override
					public void onSuccess(Object data) {
						close();
						FriendEntity mEntity = (FriendEntity)data;
						switch (mEntity.status) {
						case 1:
							
							// mFriendList now refers to the returned list, and a new adapter is
							// built over it on each success.
							mFriendList = mEntity.data;
							mAdapter = new FriendAndGroupAdapter(mFriendList,mApplication);
							listView.setAdapter(mAdapter);
							break;

						default:
							close();
							break;
						}
						Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,mFriendList);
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
	
	/**
	 * Comma-joined ids of the ticked friends, rebuilt from empty on each confirm tap.
	 */
	String friendId ="";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.download_agreement:
			friendId = "";
			if(friendInfos.size()>0){
				for (int i = 0; i < friendInfos.size(); i++) {
					// With ids 7 and 9 this gives "7,9,"; the substring below cuts the final comma
					// and sends "7,9".
					friendId = friendId+friendInfos.get(i).friendid+",";
				}
			}
			
			// Empty only when no friend is currently chosen.
			if(StringUtils.isEmpty(friendId)){
				showCustomToast("请选择邀请的好友");
			}else{
				BaseApiClient.doaddgroupmember(mApplication, orderInfo.groupid,"1",friendId.substring(0, friendId.length()-1) ,mApplication.getLoginApiKey(), mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {
					
					@Override
					public void onSuccess(Object data) {
						CommonEntity mEntity = (CommonEntity) data;
						switch (mEntity.status) {
						case 1:
							showCustomToast(mEntity.msg);
							Intent intent2 = new Intent();
							// Result code 20001 lets the calling activity tell that the invitation
							// succeeded.
							setResult(20001, intent2);
							finish();
							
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
			break;
		default:
			break;
		}
	}

}
