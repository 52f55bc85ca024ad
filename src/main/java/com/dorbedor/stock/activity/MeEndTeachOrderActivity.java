/*
 * Shows a paged, pull-to-refresh list of the logged-in user's orders and opens a detail screen
 * when an order is tapped. On creation it reads an intent extra and picks a mode value, "1" or
 * "2", which goes into every list request. Pulling down clears the list and reloads page 1 through
 * onFilterData and getlive; pulling up asks for the next page through loadDate, which appends to
 * the list. Each request outcome ends by sending message 10 to mHandler, which refreshes the
 * adapter, stops the refresh animation and switches between the list and an empty-state image.
 * mPage, morderListInfos and mAdpater are shared by these paths.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.MeAppraiseOrderAdapter;
import com.dorbedor.stock.entity.OrderListEntity;
import com.dorbedor.stock.entity.OrderListInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MeEndTeachOrderActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {

	private PullToRefreshListView mOrderList;
	private MeAppraiseOrderAdapter mAdpater;
	/**
	 * Page number sent with each request, starting at 1; loadDate raises it before asking and
	 * lowers it again on an empty page or a failure.
	 */
	private int mPage = 1;
	private List<OrderListInfo> morderListInfos;
	String              modetype           = "";
	String              studyIntent        = "";
	private ImageView   order_img;
	
	public MeEndTeachOrderActivity() {
		morderListInfos = new ArrayList<OrderListInfo>();;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_order);
		
		initViews();
		initEvents();
		init();
	}

	public void onClick(View v) {
	}
	
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}	

	//获取传参，决定获取列表内容，重置状态
	public void init(){
		if(morderListInfos.size()>0){
			morderListInfos.clear();
		}
		// getExtras() returns null when the launching intent carries no extras, so the caller must
		// supply at least one; a missing orderModetype key gives null and selects mode "2".
		studyIntent = getIntent().getExtras().getString("orderModetype");
		if(studyIntent!=null&&studyIntent.equals("orderModetype")){
			modetype = "1";
		}else{
			modetype = "2";
		}
		getlive();
	}

	/**
	 * On status 1 the response list replaces morderListInfos and a new adapter is built around it;
	 * any other status keeps the previous list.
	 */
	private void getlive() {
		initProgressDialog("正在加载,请稍等...", true);
		BaseApiClient.getdokblogslist(mApplication,
				mApplication.getLoginApiKey(), "", String.valueOf(mPage),
				mApplication.getLoginUid(), "", "", "1", "", "", modetype,"",
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						MeEndTeachOrderActivity.this.close();
						OrderListEntity entity = (OrderListEntity) data;
						switch (entity.status) {
						case 1:
							morderListInfos = entity.data;
							mAdpater = new MeAppraiseOrderAdapter(mApplication,
									mApplication, morderListInfos);
							mAdpater.setOnClickListenerDetail(detailClickListener);
							mOrderList.setAdapter(mAdpater);
							break;
						default:
							close();
						}
						// Sent whatever the status so that the pull-to-refresh animation always
						// ends.
						Message _Msg = mHandler.obtainMessage(10, morderListInfos);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						close();
						mHandler.sendEmptyMessage(10);
					}

					@Override
					public void onError(Exception e) {
						close();
						mHandler.sendEmptyMessage(10);
					}

				});
	}

	private void onFilterData() {
		if(morderListInfos.size()>0){
			morderListInfos.clear();
		}
		// getlive attaches a new adapter on success, so none is kept while page 1 reloads.
		mOrderList.setAdapter(null);
		mPage = 1;
		getlive();
	}

	@Override
	protected void initViews() {
		mOrderList = (PullToRefreshListView) findViewById(R.id.me_order_list);
		order_img = (ImageView)findViewById(R.id.order_img);
	}

	@Override
	protected void initEvents() {

		mOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position counts header rows, so the header count is subtracted; with
				// one header, position 1 maps to index 0.
				OrderListInfo d = morderListInfos.get(arg2 - ((ListView) arg0).getHeaderViewsCount());
				Intent intent = new Intent(MeEndTeachOrderActivity.this,
						MeOrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("orderInfo", d);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		mOrderList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Shown on the refresh header as the time of the last pull-down.
						String label = DateUtils.formatDateTime(mApplication,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						onFilterData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadDate();
					}

				});

	}

	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	public void loadDate(){
		// Raised before the request, so after page 1 has loaded, a pull-up asks for page 2.
		mPage++;
		BaseApiClient.getdokblogslist(mApplication,
				mApplication.getLoginApiKey(), "", String.valueOf(mPage),
				mApplication.getLoginUid(), "", "", "1", "", "", modetype,"",
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						OrderListEntity entity = (OrderListEntity) data;
						switch (entity.status) {
						case 1:
							if(entity.data.size()>0){
								morderListInfos.addAll(entity.data);
							}else{
								// An empty page means there are no more results, so the number
								// drops back and the next pull-up asks for the same page again.
								mPage--;
							}
							break;
						default:
						}
						// No new adapter is built here, so new rows appear only through
						// notifyDataSetChanged in mHandler.
						Message _Msg = mHandler.obtainMessage(10, morderListInfos);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						mPage--;
						mHandler.sendEmptyMessage(10);
					}

					@Override
					public void onError(Exception e) {
						dismissLoadingDialog();
						mPage--;
						mHandler.sendEmptyMessage(10);
					}

				});

	}

	/**
	 * Handed to each adapter that getlive builds; it expects the clicked view's tag to hold its
	 * OrderListInfo.
	 */
	public View.OnClickListener detailClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			OrderListInfo d=(OrderListInfo) arg0.getTag();
			Intent intent = new Intent(MeEndTeachOrderActivity.this,
					MeOrderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderInfo", d);
			intent.putExtras(bundle);
			startActivity(intent);
			
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				if (mAdpater != null) {
					mAdpater.notifyDataSetChanged();
				}
				mOrderList.onRefreshComplete();
				// An empty list hides the list view and shows order_img in its place.
				if(morderListInfos.size() > 0){
					order_img.setVisibility(View.GONE);
					mOrderList.setVisibility(View.VISIBLE);
				}else{
					order_img.setVisibility(View.VISIBLE);
					mOrderList.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

}
