/*
 * Shows the signed-in user's own goods in a pull-to-refresh list, page by page, and lets the user
 * open, edit or delete an entry. getGoodsLoad fetches a page into a fresh adapter, and loadData
 * appends the next page. Every list callback ends by sending message 10 to mHandler, which
 * refreshes the adapter, stops the refresh spinner and swaps between the list and the empty-state
 * layout. mPage is the shared page counter: a pull-down resets it to 1, and a pull-up raises it
 * and rolls it back when nothing new arrives. Row buttons reach the two click listeners through
 * the adapter, which tags each button with its item or its position.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.MyGoodsAdapter;
import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.dialog.KyDialogBuilder;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.GoodsListDeatilEntity;
import com.dorbedor.stock.entity.GoodsListEntity;
import com.dorbedor.stock.entity.GoodsListInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyGoodsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private HeaderLayout mHeaderLayout;
	private PullToRefreshListView mMmrlvList;
	private MyGoodsAdapter mAdapter;

	/**
	 * Data behind the adapter. getGoodsLoad replaces this reference with the server's list, while
	 * loadData appends to it and relies on notifyDataSetChanged in mHandler to show the new rows.
	 */
	private List<GoodsListInfo> myGoodsLists = new ArrayList<GoodsListInfo>();
	/**
	 * Page number sent with each list request; it starts at 1, and only loadData moves it past 1.
	 */
	private int mPage = 1;
	private RelativeLayout layout_goods_img;

	@SuppressLint("InlinedApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_my_goods);
		initViews();
		initEvents();
		// The first fetch runs after initViews and initEvents because its callbacks and mHandler
		// use mMmrlvList and layout_goods_img.
		init();
		 WindowManager.LayoutParams localLayoutParams = getWindow()
                 .getAttributes();
		 // ORs the translucent-status flag into the window's existing flags so that the flags
		 // already set are kept.
		 localLayoutParams.flags = (
                 WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
	}

	private void init() {
		getGoodsLoad();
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

	// 清空数据，重新加载
	private void onFilterData() {
		// Pull-down path: it empties the list, detaches the adapter and restarts from page 1.
		// getGoodsLoad then installs a new adapter when the reply has status 1.
		if (myGoodsLists.size() > 0) {
			myGoodsLists.clear();
		}
		mMmrlvList.setAdapter(null);
		mPage = 1;
		getGoodsLoad();
	}

	// ListView Item的监控
	private View.OnClickListener editClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The edit button's tag holds the whole item, unlike the delete button, whose tag is
			// its position.
			final GoodsListInfo goodsInfo = (GoodsListInfo) v.getTag();
			BaseApiClient.dogoods_details(mApplication,
					goodsInfo.goods_id, "",
					new BaseApiClient.ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							GoodsListDeatilEntity entity = (GoodsListDeatilEntity) data;
							// Only status 1 acts: it opens GoodsAddAttrActivity with the fetched
							// detail and the item's parent_id as cat_type, then closes this
							// screen. Other statuses, failures and errors do nothing.
							switch (entity.status) {
							case 1:

								Intent intent = new Intent(mApplication,
										GoodsAddAttrActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("goodsListInfo", entity.newid);
								bundle.putString("cat_type", goodsInfo.parent_id);
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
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

	// ListView Item删除的监控
	private View.OnClickListener delClickListener = new View.OnClickListener() {

		@SuppressLint("HandlerLeak")
		@Override
		public void onClick(View v) {
			// The tag is a row index into myGoodsLists, so it must match the list the adapter
			// currently shows.
			int position = (Integer) v.getTag();
			final GoodsListInfo goodsInfo = myGoodsLists.get(position);
			final KyDialogBuilder builder = new KyDialogBuilder(
					MyGoodsActivity.this);
			builder.setTitle("删除确认");
			builder.setMessage("确认放弃该产品吗？");
			builder.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});

			builder.setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseApiClient.dodelete_goods(mApplication,
							mApplication.getLoginApiKey(), mApplication.getLoginUid(), goodsInfo.goods_id,
							new BaseApiClient.ClientCallback() {

								@Override
								public void onSuccess(Object data) {
									CommonEntity entity = (CommonEntity) data;
									switch (entity.status) {
									case 1:
										showCustomToast(entity.msg);
										// After a successful delete, the whole ACache is cleared
										// and page 1 is fetched again, which replaces the list.
										// The dialog is dismissed on every outcome.
										ACache mACache = ACache.get(mApplication);
										mACache.clear(); 
										mPage = 1;
										getGoodsLoad();
										builder.dismiss();
										break;

									default:
										builder.dismiss();
										break;
									}
								}

								@Override
								public void onFailure(String message) {
									builder.dismiss();
								}

								@Override
								public void onError(Exception e) {
									builder.dismiss();
								}
							});
				}
			});
			builder.setPositiveNormalTextColor(0xff48ce3a);
			builder.setPositivePressedTextColor(0xff48ce3a);
			builder.setBackgroundAlpha(0xa0);
			builder.show();

		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message 10 is the single completion signal from all list requests, whether they
			// succeed, fail or throw.
			case 10:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				// Ends the pull animation so the list accepts the next pull.
				mMmrlvList.onRefreshComplete();
				
				// An empty list shows layout_goods_img in place of the list.
				if (myGoodsLists.size() > 0) {
					mMmrlvList.setVisibility(View.VISIBLE);
					layout_goods_img.setVisibility(View.GONE);
				} else {
					mMmrlvList.setVisibility(View.GONE);
					layout_goods_img.setVisibility(View.VISIBLE);
				}
				
				break;

			default:
				break;
			}
		};
	};

	// 获取我的理财产品
	private void getGoodsLoad() {

		// Requests page mPage, passing the logged-in uid in two argument slots. On status 1 it
		// replaces myGoodsLists and builds a new adapter wired to both row listeners; on any other
		// status it keeps the old list. Every path then posts message 10.
		BaseApiClient.dogoodslist(mApplication, "",
				mApplication.getLoginUid(), String.valueOf(mPage), "", "", "",
				"", "1", mApplication.getLoginUid(),
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						GoodsListEntity entity = (GoodsListEntity) data;
						switch (entity.status) {
						case 1:
							myGoodsLists = entity.data;
							mAdapter = new MyGoodsAdapter(mApplication,
									mApplication, myGoodsLists);
							mAdapter.setOnClickListeren(delClickListener);
							mAdapter.setOnclickListneredit(editClickListener);
							mMmrlvList.setAdapter(mAdapter);
							break;
						}
						Message msg = mHandler.obtainMessage(10, myGoodsLists);
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String message) {
						showCustomToast(message);
						mHandler.sendEmptyMessage(10);
					}

					@Override
					public void onError(Exception e) {
						mHandler.sendEmptyMessage(10);
					}
				});

	}

	@Override
	protected void initViews() {
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.my_goods_list);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.my_goods_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("理财产品", null);
		layout_goods_img = (RelativeLayout) findViewById(R.id.layout_goods_img);
	}

	@Override
	protected void initEvents() {
		mMmrlvList.setOnItemClickListener(this);
		mHeaderLayout.btn_back.setOnClickListener(this);
		mMmrlvList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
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
						loadData();
					}
				});

	}

	// 加载更多数据
	public void loadData() {
		// Pull-up raises mPage before the request and lowers it again when status 1 returns an
		// empty page, when the status is -1, or when the call fails or throws. For example, if
		// page 3 comes back empty, mPage drops back to 2, and the next pull asks for 3 again.
		mPage = mPage + 1;
		BaseApiClient.dogoodslist(mApplication, "",
				mApplication.getLoginUid(), String.valueOf(mPage), "", "", "",
				"", "1", mApplication.getLoginUid(),
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						GoodsListEntity entity = (GoodsListEntity) data;
						switch (entity.status) {
						case 1:
							if (entity.data.size() > 0) {
								// New rows are appended to the existing list rather than replacing
								// it, so earlier pages stay visible.
								myGoodsLists.addAll(entity.data);
							} else {
								mPage = mPage - 1;
							}
							break;
						case -1:
							mPage = mPage - 1;
							break;
						}
						Message msg = mHandler.obtainMessage(10, myGoodsLists);
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						mPage = mPage - 1;
						mHandler.sendEmptyMessage(10);
					}

					@Override
					public void onError(Exception e) {
						mPage = mPage - 1;
						mHandler.sendEmptyMessage(10);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is shifted down by one before indexing, so position 1 reads element 0
		// of myGoodsLists.
		final GoodsListInfo goodsInfo = myGoodsLists.get(position - 1);
		BaseApiClient.dogoods_details(mApplication,
				goodsInfo.goods_id, mApplication.getLoginUid(), 
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						GoodsListDeatilEntity entity = (GoodsListDeatilEntity) data;
						switch (entity.status) {
						case 1:
							GoodsListInfo goodsListInfo = entity.newid;
							Intent intent = new Intent(mApplication,
									GoodsDetailActivity.class);
							Bundle bundle = new Bundle();
							// Copies the poster's name, avatar, guid and real name from the list
							// item into the detail reply before passing it to GoodsDetailActivity.
							// Failures and errors do nothing.
							goodsListInfo.user_name = goodsInfo.user_name;
							goodsListInfo.user_head = goodsInfo.user_head;
							goodsListInfo.guid = goodsInfo.guid;
							goodsListInfo.realname = goodsInfo.realname;
							bundle.putSerializable("goodsListInfo", goodsListInfo);
							intent.putExtras(bundle);
							startActivity(intent);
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
}
