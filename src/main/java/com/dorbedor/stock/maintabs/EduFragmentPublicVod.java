/*
 * Shows a pull-to-refresh grid of on-demand videos fetched through BaseApiClient.getvod and opens
 * MeetActivity for a tapped video. The list lives in mApplication.mPublicVodList, so it outlasts
 * this fragment: getvod calls the API only when that list is empty, and otherwise rebinds a new
 * VodListAdapter over the cached entries. onFilterData, reached from pull-down, doSearch and the
 * search listener, clears the list so that getvod fetches page 1 again. loadData appends later
 * pages to the same list. Every callback ends with LOAD_DATA_FINISH to mHandler, which notifies
 * the adapter and ends the refreshing state.
 */
package com.dorbedor.stock.maintabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.FiltersActivity;
import com.dorbedor.stock.adapter.VodListAdapter;
import com.dorbedor.stock.entity.VideoEntity;
import com.dorbedor.stock.entity.VideoInfo;
import com.dorbedor.stock.meet.MeetActivity;
import com.dorbedor.stock.view.HeaderLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 点播视频列表
 * @ClassName: EduFragmentPublicVod 
 */
public class EduFragmentPublicVod extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private PullToRefreshGridView mMmrlvList;
	private VodListAdapter mAdapter;
	
	private int mPage = 1;
	private int mPageSize = 10;
	
	public EduFragmentPublicVod() {
		super();
	}

	public EduFragmentPublicVod(BaseApplication application, Activity activity,
			Context context) {
		super(application, activity, context);
	}

	public void onPause() {
		MobclickAgent.onPause(mContext);
		super.onPause();
	}
	
	public void onResume() {
		MobclickAgent.onResume(mContext);
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mView = inflater.inflate(R.layout.fragment_edu_public_vod, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		mMmrlvList = (PullToRefreshGridView) findViewById(R.id.live_list);
	}

	@Override
	protected void initEvents() {
		mMmrlvList.setOnItemClickListener(this);
		mMmrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				// Puts the current abbreviated date and time on the pull header, then reloads from
				// page 1.
				String label = DateUtils.formatDateTime(mContext, System
						.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				onFilterData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				loadData();
			}
		});
	}

	@Override
	protected void init() {
		getvod();
	}

	private void getvod() {
		// An empty shared list is the only trigger for a network fetch; with cached entries only
		// the adapter is rebuilt, so calling init again while entries are present sends no
		// request.
		if (mApplication.mPublicVodList.size() == 0) {
			showLoadingDialog("正在加载,请稍后...");
			BaseApiClient.getvod(mApplication, String.valueOf(mPage), String.valueOf(mPageSize), "", CommonValue.SEARCH_KEYWORDS, CommonValue.SEARCH_CATID, "", new BaseApiClient.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					dismissLoadingDialog();
					
					VideoEntity entity = (VideoEntity) data;
					switch (entity.status) {
					case 1:
						// Status 1 swaps in the response list object and the adapter wraps it, so
						// the addAll in loadData shows up on the next notifyDataSetChanged. Other
						// statuses keep the current list and show the server message.
						mApplication.mPublicVodList = entity.data;
						mAdapter = new VodListAdapter(mApplication, mApplication, mApplication.mPublicVodList);
						mMmrlvList.setAdapter(mAdapter);
						break;
					default:
						showCustomToast(entity.msg);
						break;
					}
					
					Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH, mApplication.mPublicVodList);
					mHandler.sendMessage(msg);
				}
				
				@Override
				public void onFailure(String message) {
					dismissLoadingDialog();
					// Failure and error still post LOAD_DATA_FINISH, so the refreshing state is
					// released even though nothing was loaded.
					mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FINISH, mApplication.mPublicVodList));
				}
				
				@Override
				public void onError(Exception e) {
					dismissLoadingDialog();
					mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FINISH, mApplication.mPublicVodList));
				}
			});
		} else {
			mAdapter = new VodListAdapter(mApplication, mApplication, mApplication.mPublicVodList);
			mMmrlvList.setAdapter(mAdapter);
		}
	}

	private void onFilterData() {
		// Clearing in place makes the size check in getvod true, which forces a fresh request; the
		// adapter is detached first so the emptied list is not drawn.
		mApplication.mPublicVodList.clear();
		
		mMmrlvList.setAdapter(null);
		mPage = 1;
		getvod();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left header button opens the filter screen with request code 10001.
		case R.id.btn_headerleft://筛选
			Intent intent = new Intent(mApplication, FiltersActivity.class);
			startActivityForResult(intent, 10001);
			break;
		default:
			break;
		}
	}

	private static final int LOAD_DATA_FINISH = 10;
	/**
	 * Handled on the thread that created the fragment, so adapter notification and
	 * onRefreshComplete do not run directly from the API callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mMmrlvList.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};
	
	
	public void loadData() {
		// Failed requests and an empty page with status 1 roll the page back. Any other status
		// leaves mPage raised, so the next pull skips to the page after it.
		mPage++;
		BaseApiClient.getvod(mApplication, String.valueOf(mPage), String.valueOf(mPageSize), "", CommonValue.SEARCH_KEYWORDS, CommonValue.SEARCH_CATID, "", new BaseApiClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				VideoEntity entity = (VideoEntity) data;
				switch (entity.status) {
				case 1:
					// At mPage 1 a pull raises it to 2; an empty reply here sets it back to 1, so
					// the next pull asks for page 2 again.
					if (entity.data.size() > 0) {
						mApplication.mPublicVodList.addAll(entity.data);
					}else {
						mPage--;
					}
					break;

				default:
					break;
				}
				
				Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH, mApplication.mPublicVodList);
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(String message) {
				dismissLoadingDialog();
				mPage--;
				mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FINISH, mApplication.mPublicVodList));
			}
			
			@Override
			public void onError(Exception e) {
				mPage--;
				mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FINISH, mApplication.mPublicVodList));
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid positions map straight to shared list indexes. The chosen VideoInfo and the fixed
		// AudioVideo value 273 go to MeetActivity in the extras bundle.
		VideoInfo video = mApplication.mPublicVodList.get(position);
		Intent intent = new Intent(mApplication, MeetActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("VideoInfo", video);
		mBundle.putInt("AudioVideo", 273);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	@Override
	public void doSearch() {
		onFilterData();
	}
	
	public class OnMiddleImageButtonClickListener implements HeaderLayout.onMiddleImageButtonClickListener{

		@Override
		public void onClick() {
			
		}
		
	}
	
	public class OnSearchClickListener implements HeaderLayout.onSearchListener {
		@Override
		public void onSearch() {
			String keyword = "";
			if (TextUtils.isEmpty(keyword)) {
				showCustomToast("请输入搜索关键字");
			} else {
				onFilterData();
			}
		}
	}

}
