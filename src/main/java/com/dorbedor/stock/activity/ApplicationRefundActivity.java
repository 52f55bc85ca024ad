/*
 * Shows the signed-in user's orders in a pull-to-refresh list, fetched page by page through
 * BaseApiClient.getdokblogslist. The mode sent with each request comes from the launching Intent.
 * Pulling down reloads page 1 into a new adapter, and pulling up appends the next page to the same
 * list. Every request, whether it succeeds or fails, ends by posting message 10 to mHandler, which
 * refreshes the rows, stops the pull animation and switches between the list and an empty-state
 * image. onDestroy nulls the list so that responses arriving afterwards are ignored.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.RefundOrderAdapter;
import com.dorbedor.stock.entity.OrderListEntity;
import com.dorbedor.stock.entity.OrderListInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请退款
 * 
 */
public class ApplicationRefundActivity extends BaseActivity{
	/**
	 * Page last sent to the server. getlive sends it as is, and loadDate increments it first.
	 * loadDate steps it back when that page brings no rows or fails: at page 2, a pull-up sends 3,
	 * and an empty reply returns mPage to 2, so the next pull-up asks for 3 again.
	 */
	private Integer				mPage			= 1;
	private PullToRefreshListView mRefunList;
	private RefundOrderAdapter	mAdpater;
	/**
	 * Rows bound to mAdpater. getlive replaces the reference with the response list, and loadDate
	 * appends to it. Its being null is the signal that the activity is destroyed.
	 */
	private List<OrderListInfo>	appraiseListInfos	= new ArrayList<OrderListInfo>();

	private ImageView order_img;
	@Override
	protected void onDestroy() {
		// The handler and the loadDate callbacks test appraiseListInfos for null and do nothing,
		// so late network replies do not touch the torn-down screen.
		mPage = null;
		appraiseListInfos = null;
		studyIntent = null;
		modetype = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_order);
		if(appraiseListInfos.size()>0){
			appraiseListInfos.clear();
		}
		// getExtras() is dereferenced directly, so the launcher must pass extras. An
		// "orderModetype" value equal to the literal "orderModetype" selects mode "1"; any other
		// value or a missing string selects "2".
		studyIntent = getIntent().getExtras().getString("orderModetype");
		if(studyIntent!=null && studyIntent.equals("orderModetype")){
			modetype = "1";
		}else{
			modetype = "2";
		}
		// Views must be looked up before listeners are attached and before init starts a request
		// that uses mRefunList.
		initViews();
		initEvents();
		init();
	}
	private void onFilterData(){
		if(appraiseListInfos.size()>0){
			appraiseListInfos.clear();
		}
		// Detaching the adapter and clearing the rows hides stale data while page 1 reloads;
		// getlive attaches a fresh adapter.
		mRefunList.setAdapter(null);
		mPage =1;
		getlive();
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
	public View.OnClickListener detailClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				// The clicked view's tag is cast directly, so the adapter must tag each row with
				// its OrderListInfo.
				OrderListInfo d = (OrderListInfo) v.getTag();
				Intent intent = new Intent(ApplicationRefundActivity.this, MeOrderDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("orderInfo", d);
				intent.putExtras(bundle);
				startActivity(intent);
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 10:
					if(appraiseListInfos==null){
						break;
					}
					if(mAdpater!=null){
						mAdpater.notifyDataSetChanged();
					}
					// Called on every result, including failures, so the pull indicator always
					// stops.
					mRefunList.onRefreshComplete();
					if(appraiseListInfos.size()>0){
						order_img.setVisibility(View.GONE);
						mRefunList.setVisibility(View.VISIBLE);
					}else{
						order_img.setVisibility(View.VISIBLE);
						mRefunList.setVisibility(View.GONE);
					}
					
					break;
				default:
					break;
			}
		}
	};
	private void getlive(){
		initProgressDialog("正在加载,请稍等...", true);
		BaseApiClient.getdokblogslist(mApplication,
				 mApplication.getLoginApiKey(),"",String.valueOf(mPage),mApplication.getLoginUid(),"","","","","",modetype,"3", new BaseApiClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				close();
				OrderListEntity studyEntity = (OrderListEntity) data;
				switch (studyEntity.status) {
					case 1:
						 // Status 1 swaps in the new list and builds a new adapter over that same
						 // object, so later loadDate appends show up on notifyDataSetChanged.
						 appraiseListInfos = studyEntity.data;
						 mAdpater = new RefundOrderAdapter(mApplication,mApplication,appraiseListInfos);
						 mAdpater.setOnClickListenerDetail(detailClickListener);
						 mRefunList.setAdapter(mAdpater);
						break;

					default:
						close();
						break;
				}
				
				// The list is attached as obj, but case 10 reads the field instead.
				Message msg = mHandler.obtainMessage(10,appraiseListInfos);
				mHandler.sendMessage(msg);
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
	/**
	 * Loads mPage+1 without a progress dialog and appends the rows to the current list.
	 */
	public void loadDate() {
		mPage = mPage+1;
		BaseApiClient.getdokblogslist(mApplication,
				 mApplication.getLoginApiKey(),"",String.valueOf(mPage),mApplication.getLoginUid(),"","","","","",modetype,"3", new BaseApiClient.ClientCallback() {
					
					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						if (appraiseListInfos == null) {
							return;
						}
						OrderListEntity studyEntity = (OrderListEntity) data;
						switch (studyEntity.status) {
							case 1:
								// An empty page means there are no more rows, so the counter is
								// rolled back.
								if (studyEntity.data.size() > 0) {
									appraiseListInfos.addAll(studyEntity.data);
								} else {
									mPage--;
								}
								break;

							default:
								mPage--;
								break;
						}
						Message msg = mHandler.obtainMessage(10,appraiseListInfos);
						mHandler.sendMessage(msg);
						
						
					}
					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						if (appraiseListInfos == null) {
							return;
						}
						mPage--;
						mHandler.sendEmptyMessage(10);
					}
					
					@Override
					public void onError(Exception e) {
						dismissLoadingDialog();
						if (appraiseListInfos == null) {
							return;
						}
						mPage--;
						mHandler.sendEmptyMessage(10);
					}
				});

	}
	@Override
	protected void initViews() {
		mRefunList = (PullToRefreshListView) findViewById(R.id.me_order_list);
		order_img = (ImageView) findViewById(R.id.order_img);
	}
	@Override
	protected void initEvents() {
		// OnRefreshListener2 gives separate callbacks for pull-down (reload) and pull-up (append).
		mRefunList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				String label = DateUtils.formatDateTime(mApplication, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 设置上次刷新的标签
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 开始执行异步任务去刷新数据
				onFilterData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载跟多
				loadDate();
			}
		});
	}
	public void init(){
		getlive();
	}
	/**
	 * Both are overwritten in onCreate; modetype is sent with every list request.
	 */
	String studyIntent ="";
	String modetype ="";
}
