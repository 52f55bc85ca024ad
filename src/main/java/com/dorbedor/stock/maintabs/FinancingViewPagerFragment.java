/*
 * Shows a paged goods list loaded through BaseApiClient.dogoodslist and opens the goods detail
 * screen for a tapped row. getcourse fetches a page and rebinds the adapter, loadData appends
 * later pages, and onFilterData clears the data and restarts from page 1. Each response, whatever
 * its outcome, posts message 10 to mHandler, which refreshes the list and sets layout_ask. Loading
 * starts either from onCreateView through lazyLoad or each time the page becomes visible through
 * setUserVisibleHint, with filters read from static CommonValue fields at request time.
 */
package com.dorbedor.stock.maintabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.GoodsDetailActivity;
import com.dorbedor.stock.adapter.GoodsListAdapter;
import com.dorbedor.stock.entity.GoodsListEntity;
import com.dorbedor.stock.entity.GoodsListInfo;

import java.util.ArrayList;
import java.util.List;

public class FinancingViewPagerFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	protected PullToRefreshListView mMmrlvList;
	protected View layout_ask, layout_frame, layout_no_network;
	protected GoodsListAdapter mAdapter;
	protected List<GoodsListInfo> goodsListInfos = new ArrayList<GoodsListInfo>();
	/**
	 * One-based page index; onFilterData and setUserVisibleHint reset it to 1.
	 */
	protected int mPage = 1;
	protected TextView no_content;
	public FinancingViewPagerFragment() {
	}

	@SuppressLint("ValidFragment")
	public FinancingViewPagerFragment(BaseApplication application, FragmentActivity activity, Context context) {
		super(application, activity, context);
		this.mActivity = activity;
		this.mContext = context;
	}
	
	@Override
	protected void init() {
	}
	
	@Override
	public void doSearch() {
		onFilterData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are found before isPrepared is set, so the load started by lazyLoad can bind the
		// adapter.
		mView = inflater.inflate(R.layout.vp_item, container, false);
		initViews();
		isPrepared = true;
		lazyLoad();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void initViews() {
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.public_course_list);
		layout_ask = findViewById(R.id.layout_ask);
		no_content = (TextView) findViewById(R.id.no_content);
	}

	/**
	 * The clear runs unconditionally; with no list view yet the data is emptied and nothing is
	 * fetched.
	 */
	private void onFilterData() {
		goodsListInfos.clear();
		if (mMmrlvList != null) {
			mMmrlvList.setAdapter(null);
			mPage = 1;
			getcourse();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads through the adapter and subtracts one because item positions count one row ahead
		// of the data.
		GoodsListInfo d = (GoodsListInfo) mAdapter.getItem(position-1);
		Intent intent = new Intent(mApplication, GoodsDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("goodsListInfo", d);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 加载更多
	 */
	public void loadData() {
		// Advanced before the request. Any load that does not append items (status -1, an empty
		// successful page, other statuses, failures and errors) rolls it back.
		mPage++;
		BaseApiClient.dogoodslist(mApplication,
				CommonValue.SEARCK_SORT_CAT_ID,
				mApplication.getLoginUid(),
				String.valueOf(mPage),
				CommonValue.SEARCK_SORT_PARENT_ID,
				CommonValue.SEARCK_SORT_GOODS_NAME, "", "", "",
				mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						GoodsListEntity entity = (GoodsListEntity) data;
						switch (entity.status) {
						case -1:
							mPage--;
							break;
						case 1:
							if (entity.data.size() > 0) {
								goodsListInfos.addAll(entity.data);
							} else {
								mPage--;
							}
							break;
						default:
							mPage--;
							break;
						}
						Message msg = mHandler.obtainMessage(10,goodsListInfos);
						mHandler.sendMessage(msg);
					}
					@Override
					public void onFailure(String message) {
						mPage--;
						Message msg = mHandler.obtainMessage(10,goodsListInfos);
						mHandler.sendMessage(msg);
					}

					@Override
					public void onError(Exception e) {
						mPage--;
						Message msg = mHandler.obtainMessage(10,goodsListInfos);
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * Loads page mPage; on status 1 both the list reference and the adapter are replaced, so later
	 * appends in loadData go into the response list.
	 */
	private void getcourse() {
		initProgressDialog(mContext.getResources().getString(R.string.loading),true);
		BaseApiClient.dogoodslist(mApplication,
				CommonValue.SEARCK_SORT_CAT_ID,
				mApplication.getLoginUid(),
				String.valueOf(mPage),
				CommonValue.SEARCK_SORT_PARENT_ID,
				CommonValue.SEARCK_SORT_GOODS_NAME, "", "", "", mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {
							@Override
							public void onSuccess(Object data) {
								close();
								GoodsListEntity entity = (GoodsListEntity) data;
								switch (entity.status) {
								case 1:
									goodsListInfos = entity.data;
									mAdapter = new GoodsListAdapter(
											mApplication,
											mApplication,
											goodsListInfos);
									mMmrlvList.setAdapter(mAdapter);
									break;
								// Any other status empties the held data, so with network equal to
								// 3 the handler then shows layout_ask.
								default:
									close();
									if (goodsListInfos.size() > 0) {
										goodsListInfos.clear();
									}
									break;
								}

								Message msg = mHandler.obtainMessage(10,goodsListInfos);
								mHandler.sendMessage(msg);
							}

							@Override
							public void onFailure(String message) {
								close();
								Message msg = mHandler.obtainMessage(10,goodsListInfos);
								mHandler.sendMessage(msg);
							}

							@Override
							public void onError(Exception e) {
								close();
								Message msg = mHandler.obtainMessage(10,goodsListInfos);
								mHandler.sendMessage(msg);
							}
						});

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what){
				// mMmrlvList and layout_ask are used without null checks, so this relies on
				// initViews having run before any response arrives.
				case 10:
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					mMmrlvList.onRefreshComplete();
					// layout_ask is shown only when CommonValue.network equals 3 and no items are
					// held; any other network value keeps it hidden.
					if (CommonValue.network == 3) {
						if(goodsListInfos.size()>0){
							layout_ask.setVisibility(View.GONE);
						}else{
							// 暂无内容
							layout_ask.setVisibility(View.VISIBLE);
						}
					} else {
						// 暂无内没有提示信息
						layout_ask.setVisibility(View.GONE);
					}
					break;
			}
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The page is reset before the base class handles the visibility change and the reload
		// runs after it; both are skipped until the list view exists, which leaves the first load
		// to lazyLoad.
		if (isVisibleToUser && mMmrlvList != null) {
			mPage = 1;
		}
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mMmrlvList != null) {
			onFilterData();
		}
	}

	@Override
	protected void initEvents() {
		mMmrlvList.setOnItemClickListener(this);
		mMmrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the current date and time, then restarts from page
				// 1.
				String label = DateUtils.formatDateTime(mApplication,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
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

	private boolean isPrepared;
	@Override
	protected void lazyLoad() {
		// Loads only once the views exist and the page is visible; otherwise the call does
		// nothing.
		if (!isPrepared || !isVisible) {
			return;
		}else{
			getcourse();
		}
	}
}
