/*
 * Shows the logged-in user's orders in a pull-to-refresh list, fetched page by page from
 * BaseApiClient.getdokblogslist and filtered by a modetype chosen from the launching intent. init
 * calls getlive, which loads page 1 and replaces both the list and its adapter. Pull-down clears
 * the list through onFilterData, and pull-up appends the next page through loadDate. Every list
 * callback posts message 10, which refreshes the adapter, stops the refresh animation and switches
 * between the list and the empty-state image. Row buttons either open MeOrderDetailActivity with
 * the row or send a status change and then reload.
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
import com.dorbedor.stock.adapter.MeAffirmOrderAdapter;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.OrderListEntity;
import com.dorbedor.stock.entity.OrderListInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MeAffirmOrderActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 订单列表
	 */
	private PullToRefreshListView mOrderList;
	private ImageView order_img;// 无数据提示图片
	/**
	 * 当前页码
	 */
	private int mPage = 1;
	/**
	 * 订单数据
	 */
	private List<OrderListInfo> affirmListInfos = new ArrayList<OrderListInfo>();
	/**
	 * Null until the first successful getlive, which is why the handler checks it; each later
	 * status-1 reload builds a new adapter.
	 */
	private MeAffirmOrderAdapter mAdpater;
	/**
	 * "1" when the extra equals "orderModetype", otherwise "2"; it is passed unchanged to every
	 * list request.
	 */
	String modetype = "";
	String studyIntent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_order);
		initViews();
		initEvents();
		// init must come after initEvents, because the views are bound there (initViews is empty
		// here) and the list callbacks use mOrderList.
		init();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(MeAffirmOrderActivity.this);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(MeAffirmOrderActivity.this);
		super.onResume();
	}

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * Message 10 is sent after every list response, whatever its status, and after failures. This ends the
	 * pull-to-refresh animation and shows the empty-state image only when the list has no rows.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				if (mAdpater != null) {
					mAdpater.notifyDataSetChanged();
				}
				mOrderList.onRefreshComplete();// 停止刷新
				if (affirmListInfos.size() > 0) {
					order_img.setVisibility(View.GONE);
					mOrderList.setVisibility(View.VISIBLE);
				} else {
					order_img.setVisibility(View.VISIBLE);
					mOrderList.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 刷新
	 */
	public void getlive() {
		// Always reloads from page 1, because the response replaces the whole list.
		mPage = 1;
		// The page number is sent as a string, and "0" and modetype are the only non-empty filters
		// besides the key and uid.
		BaseApiClient.getdokblogslist(mApplication,
				mApplication.getLoginApiKey(), "", mPage + "",
				mApplication.getLoginUid(), "", "", "", "0", "", modetype, "",
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						OrderListEntity entity = (OrderListEntity) data;
						// Only status 1 changes the data; any other status keeps the current list
						// and adapter, but message 10 is still posted.
						switch (entity.status) {
						case 1:
							// The field now points at the response's own list, so later loadDate
							// calls append into that object.
							affirmListInfos = entity.data;
							mAdpater = new MeAffirmOrderAdapter(mApplication,
									mApplication, affirmListInfos);
							mAdpater.setOnClickListener(updateClickListener);
							mAdpater.setOnClickListenerDetail(detailClickListener);
							mOrderList.setAdapter(mAdpater);
							break;
						}
						// The list rides along as msg.obj, but the handler reads the field
						// directly.
						Message _Msg = mHandler.obtainMessage(10,
								affirmListInfos);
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

	/**
	 * 查看详情点击事件
	 */
	public View.OnClickListener detailClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked view's tag must hold the row's OrderListInfo; it is passed whole as the
			// Serializable extra "orderInfo".
			final OrderListInfo d = (OrderListInfo) v.getTag();
			Intent intent = new Intent(MeAffirmOrderActivity.this,
					MeOrderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderInfo", d);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	/**
	 * 更新订单状态事件
	 */
	public View.OnClickListener updateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final OrderListInfo d = (OrderListInfo) v.getTag();
			// Sends the row's courseid and id with a fixed "1" argument. On status 1 it shows the
			// server message and reloads page 1; any other status only shows the message, and
			// failures and errors do nothing.
			BaseApiClient.doorderstatus(mApplication, d.courseid + "", "",
					d.id + "", mApplication.getLoginApiKey(), "", "1", "", "",
					"", new BaseApiClient.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							CommonEntity entity = (CommonEntity) data;
							switch (entity.status) {
							case 1:
								showCustomToast(entity.msg);
								getlive();
								break;
							default:
								showCustomToast(entity.msg);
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
	};

	/**
	 * 初始化
	 */
	public void init() {
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws.
		studyIntent = getIntent().getExtras().getString("orderModetype");
		if (studyIntent != null && studyIntent.equals("orderModetype")) {
			modetype = "1";
		} else {
			modetype = "2";
		}
		getlive();
	}

	@Override
	protected void initViews() {

	}

	/**
	 * 过滤数据
	 */
	private void onFilterData() {
		// Emptying the list and detaching the adapter blanks the screen until getlive's response
		// posts message 10.
		if (affirmListInfos.size() > 0) {
			affirmListInfos.clear();
		}
		mOrderList.setAdapter(null);
		mPage = 1;
		getlive();
	}

	@Override
	protected void initEvents() {
		mOrderList = (PullToRefreshListView) findViewById(R.id.me_order_list);
		order_img = (ImageView) findViewById(R.id.order_img);

		mOrderList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 刷新上次加载事件
						String label = DateUtils.formatDateTime(
								mApplication, System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Stamps the pull header with the current date and time before the reload
						// starts.
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 过滤数据
						onFilterData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up pages forward through loadDate and does not reset the list.
						loadDate();
					}
				});
	}

	/**
	 * 加载数据
	 */
	public void loadDate() {
		// mPage is raised before the request. An empty page lowers it again, so the next pull-up
		// asks for the same page: page 3 empty leaves mPage at 2. On any other status it stays
		// raised; a failure lowers it again.
		mPage++;
		BaseApiClient.getdokblogslist(mApplication,
				mApplication.getLoginApiKey(), "", mPage + "",
				mApplication.getLoginUid(), "", "", "", "0", "", modetype, "",
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						OrderListEntity entity = (OrderListEntity) data;
						switch (entity.status) {
						case 1:
							if (entity.data.size() > 0) {
								affirmListInfos.addAll(entity.data);
							} else {
								mPage--;
							}
							break;
						}
						Message _Msg = mHandler.obtainMessage(10,
								affirmListInfos);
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
						mPage--;
						mHandler.sendEmptyMessage(10);
					}
				});
	}

}
