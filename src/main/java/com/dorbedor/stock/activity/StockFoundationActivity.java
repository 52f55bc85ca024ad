/*
 * Shows the user's paged list of goods for one fav_type, read from the launching intent, and
 * offers a route to SearchGoodsActivity. init reads fav_type and triggers onFilterData. That
 * method clears the list and calls getGoodsLoad for page 1, which installs a fresh StockAdapter on
 * the server's list. A pull-up calls loadData, which appends the next page. Every callback, on
 * success, failure or error, posts LOAD_DATA_FINISH. That message redraws the list, stops the
 * refresh indicator and switches between the list and the stock_not_null image, depending on
 * whether goodsListInfos is empty.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.StockAdapter;
import com.dorbedor.stock.entity.GoodsListEntity;
import com.dorbedor.stock.entity.GoodsListInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class StockFoundationActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, android.view.View.OnClickListener {
	private PullToRefreshListView mMmrlvList;
	private LinearLayout layout_add;
	private ImageView stock_not_null;

	private StockAdapter mAdapter;

	private static final int LOAD_DATA_FINISH = 10;
	private int mPage = 1;
	private String fav_type;
	/**
	 * Backs the adapter; getGoodsLoad replaces the object and loadData appends to it.
	 */
	List<GoodsListInfo> goodsListInfos=new ArrayList<GoodsListInfo>();

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mMmrlvList.onRefreshComplete();
				// An empty list hides the list view and shows the clickable image that leads to
				// the search screen.
				if(goodsListInfos.size()>0){
					stock_not_null.setVisibility(View.GONE);
					mMmrlvList.setVisibility(View.VISIBLE);
				}else{
					stock_not_null.setVisibility(View.VISIBLE);
					mMmrlvList.setVisibility(View.GONE);
				}
				break;
			}
		}
	};


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foundation);
		initViews();
		initEvents();
		init();
	}

	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * 过滤数据
	 */
	private void onFilterData() {
		goodsListInfos.clear();
		// Detaching the adapter together with the clear means a failed reload shows the empty
		// image instead of the old rows.
		mMmrlvList.setAdapter(null);
		mPage = 1;
		getGoodsLoad();
		
	}

	/**
	 * 获取商品列表
	 */
	private void getGoodsLoad() {
		BaseApiClient.dozygoodslist(mApplication,
				mApplication.getLoginUid(),fav_type, String.valueOf(mPage),
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						GoodsListEntity entity = (GoodsListEntity) data;
						switch (entity.status) {
						case 1:
							// Only status 1 installs data; any other status leaves the list that
							// onFilterData cleared, so the empty image appears.
							goodsListInfos=entity.data;
							mAdapter = new StockAdapter(
									mApplication, mApplication,
									goodsListInfos);
							mMmrlvList.setAdapter(mAdapter);
							break;
						}

						Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
								goodsListInfos);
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

	/**
	 * 初始化view
	 */
	protected void initViews() {
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.goods_optional);
		layout_add = (LinearLayout) findViewById(R.id.layout_add);
		stock_not_null = (ImageView) findViewById(R.id.stock_not_null);
		
	}

	/**
	 * 初始化事件
	 */
	protected void initEvents() {
		mMmrlvList.setOnItemClickListener(this);
		layout_add.setOnClickListener(this);
		stock_not_null.setOnClickListener(this);
		mMmrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				onFilterData();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData();

			}

		});
	}

	protected void loadData() {
		// Increments before the request; an empty page, onFailure or onError decrement it, so the
		// next pull-up asks for the same page again.
		mPage++;
		BaseApiClient.dozygoodslist(mApplication,
				mApplication.getLoginUid(),fav_type, String.valueOf(mPage),
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						GoodsListEntity entity = (GoodsListEntity) data;
						switch (entity.status) {
						case 1:
							if (entity.data.size() > 0) {
								goodsListInfos.addAll(entity.data);
							} else {
								mPage--;
							}
							
							break;
						}

						Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
								goodsListInfos);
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
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}


	protected void init() {

		// The activity must be started with extras that hold "fav_type", because getExtras() is
		// dereferenced directly.
		fav_type=getIntent().getExtras().getString("fav_type");
		onFilterData();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The add row and the empty-state image both open SearchGoodsActivity, passing fav_type as
		// "attr_id".
		case R.id.layout_add:
			Intent intent=new Intent(mApplication, SearchGoodsActivity.class);
			intent.putExtra("attr_id", fav_type);
			startActivity(intent);
			break;
		case R.id.stock_not_null:
			Intent intent2=new Intent(mApplication, SearchGoodsActivity.class);
			intent2.putExtra("attr_id", fav_type);
			startActivity(intent2);
			break;
		default:
			break;
		}
		
	}

}
