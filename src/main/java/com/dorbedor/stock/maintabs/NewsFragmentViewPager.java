/*
 * Shows a pull-to-refresh list of news items fetched page by page through
 * BaseApiClient.getconsultlist under CommonValue.SEARCK_SNEWS_PARENT_ID. init, doSearch and
 * pull-down reset mPage to 1 and call getlive, which replaces the list and its adapter, while
 * pull-up calls loadData, which requests the next page and appends it. Every network callback
 * posts message 10 to mHandler, which refreshes the adapter and ends the refresh animation.
 * Tapping a row opens ConsultlistDeatilActivity with that item serialized into the intent extras.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.ConsultlistDeatilActivity;
import com.dorbedor.stock.adapter.InformationAdapter;
import com.dorbedor.stock.entity.ConsultlistEntity;
import com.dorbedor.stock.entity.ConsultlistInfo;

import java.util.ArrayList;
import java.util.List;

public class NewsFragmentViewPager extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private InformationAdapter mAdapter;
	private PullToRefreshListView mMmrlvList;
	/**
	 * One-based page number sent to the server; loadData rolls it back when a page fails or comes
	 * back empty, so from page 3 a pull-up asks for 4 and an empty reply returns it to 3.
	 */
	private int mPage = 1;

	/**
	 * getlive replaces this reference with the server's list and hands that same object to a new
	 * adapter; loadData then appends into it before the adapter is notified.
	 */
	private List<ConsultlistInfo> mContractInfos = new ArrayList<ConsultlistInfo>();

	public NewsFragmentViewPager() {
	}

	@SuppressLint("ValidFragment")
	public NewsFragmentViewPager(BaseApplication application,
			FragmentActivity activity, Context context) {
		super(application, activity, context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is kept in mView before the base class's onCreateView runs, and initViews
		// looks up the list inside it.
		mView = inflater.inflate(R.layout.activity_news_fragment_view_pager,
				null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	protected void initViews() {
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.news_list);
	}

	@Override
	protected void initEvents() {

		mMmrlvList.setOnItemClickListener(this);

		// OnRefreshListener2 gives separate callbacks, so pulling down reloads from page one and
		// pulling up fetches the next page.
		mMmrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				// The current time, with abbreviated date and time, becomes the header's
				// last-updated text before the reload starts.
				String label = DateUtils.formatDateTime(mApplication,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);

				onFilterData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				loadData();
			}
		});

	}

	@Override
	protected void init() {
		if (mMmrlvList != null) {
			mMmrlvList.setAdapter(null);
		}

		if (mContractInfos != null) {
			mContractInfos.clear();
		}

		mPage = 1;
		getlive();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Message 10 is sent by every success, failure and error callback, so the refresh
			// indicator is stopped whatever the request outcome.
			switch (msg.what) {

			// refresh the list
			case 10:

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

	private void getlive() {

		if (mMmrlvList != null) {
			mMmrlvList.setAdapter(null);
		}
		// Each of the three callbacks below calls close() for this dialog.
		initProgressDialog("正在加载,请稍等...", true);
		BaseApiClient.getconsultlist(mApplication, String.valueOf(mPage),
				String.valueOf(0), CommonValue.SEARCK_SNEWS_PARENT_ID,
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object obj) {
						close();
						ConsultlistEntity result = (ConsultlistEntity) obj;
						// Only status 1 installs a new adapter; for any other status the list
						// stays without one after the setAdapter(null) above.
						switch (result.status) {
						case 1:
							mContractInfos = result.data;
							mAdapter = new InformationAdapter(mApplication,
									mActivity, mContractInfos);
							mMmrlvList.setAdapter(mAdapter);
							break;
						default:
							break;
						}

						Message msg = mHandler.obtainMessage(
								10, mContractInfos);
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String msg) {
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

	// 上拉加载
	public void loadData() {
		++mPage;
		BaseApiClient.getconsultlist(mApplication, String.valueOf(mPage),
				String.valueOf(0), CommonValue.SEARCK_SNEWS_PARENT_ID,
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object obj) {
						dismissLoadingDialog();
						ConsultlistEntity result = (ConsultlistEntity) obj;
						switch (result.status) {
						case 1:
							// An empty page is treated as the end of the data, so the page counter
							// is not advanced.
							if (result.data.size() > 0) {
								mContractInfos.addAll(result.data);
							} else {
								--mPage;
							}
							break;
						default:
							--mPage;
							break;
						}

						Message msg = mHandler.obtainMessage(
								10, mContractInfos);
						mHandler.sendMessage(msg);

					}

					@Override
					public void onFailure(String msg) {
						dismissLoadingDialog();
						--mPage;
						mHandler.sendEmptyMessage(10);
					}

					@Override
					public void onError(Exception e) {
						--mPage;
						mHandler.sendEmptyMessage(10);
					}
				});

	}

	/**
	 * 实现父类方法，搜索
	 */
	@Override
	public void doSearch() {

		// The null check means a search before initViews has run does nothing, and mPage is left
		// unchanged.
		if (mMmrlvList != null) {
			mPage = 1;
			getlive();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		// The position is shifted down by one, so the row at position 1 maps to adapter item 0,
		// the first news entry.
		ConsultlistInfo consultlistInfo = (ConsultlistInfo) mAdapter
				.getItem(arg2 - 1);
		Intent intent = new Intent(mApplication, ConsultlistDeatilActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("consultlistInfo", consultlistInfo);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 下拉刷新时，过滤数据
	 */

	private void onFilterData() {
		// Clearing the old items first means the list holds no stale entries while getlive waits
		// for page one.
		if (mContractInfos.size() > 0) {
			mContractInfos.clear();
		}

		mMmrlvList.setAdapter(null);
		mPage = 1;
		getlive();
	}
}
