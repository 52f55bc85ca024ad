/*
 * Shows the user's orders from BaseApiClient.getdokblogslist one page at a time. Pull-down reloads
 * from page one, and pull-up appends the next page. onCreate binds the views, wires the refresh
 * listeners, then init picks a mode value from the launching intent and fetches the first page.
 * Every fetch outcome posts message 10 to mHandler, which refreshes the adapter, ends the refresh
 * and switches between the list and an empty-state image. Row buttons open the order detail,
 * reopen payment, or cancel the order and then reload.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApiClient.ClientCallback;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.MeWaitPayOrderAdapter;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.OrderListEntity;
import com.dorbedor.stock.entity.OrderListInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MeWaitPayOrderActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private PullToRefreshListView mOrderList;
	/**
	 * A first-page fetch replaces this list, and later pages are appended to it; the handler reads
	 * its size to choose the empty state.
	 */
	private List<OrderListInfo> waitPayListInfos = new ArrayList<OrderListInfo>();
	private MeWaitPayOrderAdapter mAdpater;
	private ImageView order_img;
	/**
	 * One-based page number sent as a string; loadDate raises it before requesting and lowers it
	 * again when the page is empty or the request fails.
	 */
	private int mPage = 1;
	/**
	 * Set to "1" when the intent extra equals "orderModetype", otherwise "2"; both fetches pass it
	 * in the same argument position.
	 */
	String modetype="";
	String studyIntent="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_order);
		this.initViews();
		this.initEvents();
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
	
	public void init()
	{
		// A missing key or any other value leaves studyIntent null or unequal, which selects mode
		// "2".
		studyIntent = this.getIntent().getExtras().getString("orderModetype");
		if(studyIntent!=null && studyIntent.equals("orderModetype"))
		{
			modetype = "1";
		}
		else
		{
			modetype = "2";
		}
		getlive();
	}
	
	private void getlive() {
		
		// Requests page mPage; on status 1 the list is replaced and a new adapter is built, while
		// any other status keeps the old data but still posts message 10 so the refresh ends.
		BaseApiClient.getdokblogslist(mApplication, mApplication.getLoginApiKey(),"",String.valueOf(mPage),mApplication.getLoginUid(),"","0","","","",modetype,"",
				new ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						OrderListEntity entity = (OrderListEntity) data;
						switch (entity.status) {
						case 1:
							// From here the field refers to the response's list object, so
							// loadDate's addAll appends into that same object.
							waitPayListInfos=entity.data;
							mAdpater=new MeWaitPayOrderAdapter(mApplication, mApplication, waitPayListInfos);
							mAdpater.setOnClickListenerDelete(deleteClickListener);
							mAdpater.setOnClickListenerUpdate(updateClickListener);
							mAdpater.setOnClickListenerDetail(detailClickListener);
							mOrderList.setAdapter(mAdpater);
							mOrderList.setAdapter(mAdpater);
							break;

						default:
							break;
						}
						// The list rides along as obj, but the handler reads the field rather than
						// msg.obj.
						Message msg = mHandler.obtainMessage(10,
								waitPayListInfos);
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						showCustomToast(message);
						// Posting 10 on failure still lets onRefreshComplete run and the
						// empty-state check update.
						mHandler.sendEmptyMessage(10);
					}

					@Override
					public void onError(Exception e) {
						dismissLoadingDialog();
						mHandler.sendEmptyMessage(10);
					}
				});

	}

	public OnClickListener detailClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View view) {
			// 看详情
			OrderListInfo orderInfo = (OrderListInfo) view.getTag();
			Intent intent=new Intent(MeWaitPayOrderActivity.this,MeOrderDetailActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("orderInfo", orderInfo);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	public OnClickListener updateClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// 修改订单
			OrderListInfo orderInfo = (OrderListInfo) view.getTag();
			// Copies order fields into a CourseInfo so the payment screen gets a course alongside
			// the order number, fee, product id and order id.
			CourseInfo course=new CourseInfo();

			course.user_id=orderInfo.user_id;
			course.coursename=orderInfo.coursename;
			course.unitprice=orderInfo.unitprice;
			course.coursetype=orderInfo.coursetype;
			
			Bundle bundle = new Bundle();
			bundle.putString("order_number", orderInfo.ordernumber);
			bundle.putString("order_price", orderInfo.ordfee);
			bundle.putString("mCourseProductid", orderInfo.product_id);
			bundle.putString("newid", orderInfo.id);
			bundle.putSerializable("courseInfo", course);
			Intent intent = new Intent(MeWaitPayOrderActivity.this,
					CourseOrderPayActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	public OnClickListener deleteClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			OrderListInfo orderInfo = (OrderListInfo) view.getTag();
			// Cancels by order id; on status 1 it reloads from page one, and the failure and error
			// callbacks do nothing, so those cases show no toast.
			BaseApiClient.doorderscancel(mApplication, String.valueOf(orderInfo.id),
					mApplication.getLoginApiKey(),mApplication.getLoginUid(), new ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							CommonEntity entity = (CommonEntity) data;
							switch (entity.status) {
							case 1:
								showCustomToast(entity.msg);
								// 刷新数据
								onFilterData();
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

	@Override
	public void onClick(View view) {
	}

	/**
	 * Created with the no-argument constructor during activity construction, so it handles
	 * messages on the main thread; only code 10 has an effect.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				if(mAdpater!=null){
					mAdpater.notifyDataSetChanged();
				}
				// 完成刷新
				mOrderList.onRefreshComplete();

				// For example, a reload that returns zero orders leaves size 0, so the image shows
				// and the list hides.
				if (waitPayListInfos.size() > 0) {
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
		};
	};
	
	/**
	 * Clears the data and detaches the adapter so stale rows vanish while reloading, then restarts
	 * at page 1.
	 */
	private void onFilterData(){
		if(waitPayListInfos.size()>0){
			waitPayListInfos.clear();
		}
		mOrderList.setAdapter(null);
		mPage=1;
		getlive();
	}
	
	@Override
	protected void initViews() {
		mOrderList = (PullToRefreshListView) findViewById(R.id.me_order_list);
		order_img = (ImageView) findViewById(R.id.order_img);
	}

	@Override
	protected void initEvents() {
		mOrderList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
		mOrderList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Formats the current time as an abbreviated date and time for the last-updated
				// label before reloading.
				String label = DateUtils.formatDateTime(mApplication,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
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

	public void loadDate() {
		// Worked case: showing page 2, a pull-up requests page 3; if page 3 comes back empty,
		// mPage returns to 2, so the next pull-up asks for page 3 again.
		mPage++;
		BaseApiClient.getdokblogslist(mApplication, mApplication.getLoginApiKey(),"",String.valueOf(mPage),mApplication.getLoginUid(),"","0","","","",modetype,"",
				new ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						OrderListEntity entity = (OrderListEntity) data;
						switch (entity.status) {
						case 1:
							// A status other than 1 leaves mPage advanced, so the next pull-up
							// skips ahead one page.
							if (entity.data.size() > 0) {
								waitPayListInfos.addAll(entity.data);
							} else {
								mPage--;
							}
							break;
						
						default:
							break;
						}
						Message msg = mHandler.obtainMessage(10,
								waitPayListInfos);
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String message) {
						mPage--;
						dismissLoadingDialog();
						showCustomToast(message);
						mHandler.sendEmptyMessage(10);
					}

					@Override
					public void onError(Exception e) {
						mPage--;
						dismissLoadingDialog();
						mHandler.sendEmptyMessage(10);
					}
				});
	}
}
