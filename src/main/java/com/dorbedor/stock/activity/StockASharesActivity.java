/*
 * Shows the user's watch list of A-share stocks under a header of three market indices, and keeps
 * both up to date. init loads the indices through getSHSZ and the list through getmyStocks, then a
 * daemon Timer posts a tick every 20 seconds to handler, which repeats both loads when
 * DateUtils.checkTimePeriod() allows. Each getmyStocks load ends by posting LOAD_DATA_FINISH to
 * mHandler, which redraws the list, toggles the empty-state image and requests quotes for all
 * stocks, whose success posts LOAD_DATA_FINISH_REFRESH. The list lives in mApplication.mStockList
 * and is shared with the adapter; clearing it before getmyStocks is what forces a fetch from the
 * server, and sorting, deleting and pull-to-refresh all act on that shared list.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.StockListAdapter;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.StockEntity;
import com.dorbedor.stock.entity.StockInfo;
import com.dorbedor.util.DateUtils;
import com.dorbedor.util.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

public class StockASharesActivity extends BaseActivity implements
		View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {

	/**
	 * Pull-to-refresh list of watched stocks; it is hidden and img_stock shown whenever the shared
	 * list is empty after LOAD_DATA_FINISH.
	 */
	private PullToRefreshListView mMmrlvList;

	// 用于存放A股列表的数据
	private StockListAdapter mAdapter;
	/**
	 * Header views filled by getSHSZ: each *_index shows field 3 of a quote and each *_range shows
	 * field 32 followed by " %".
	 */
	private TextView sh_index;
	private TextView sh_range;
	private TextView sz_index, szcyb_index;
	private TextView sz_range, szcyb_range;
	/**
	 * Placeholder shown instead of the list when the shared list is empty.
	 */
	private ImageButton img_stock;
	/**
	 * Header blocks whose background getSHSZ sets to red or green from each quote.
	 */
	private LinearLayout ll_sh;
	private LinearLayout ll_sz;
	private LinearLayout ll_szcyb;
	// 加载股票数据
	private static final int LOAD_DATA_FINISH = 10;
	/**
	 * Posted once the bulk quote request started by LOAD_DATA_FINISH succeeds; it redraws without
	 * touching visibility.
	 */
	private static final int LOAD_DATA_FINISH_REFRESH = 11;

	/**
	 * Created in init and cancelled in onDestroy; it stays null until init runs.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_a);
		this.initViews();
		this.initEvents();
		init();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Drops any timer tick already queued, so a tick posted just before cancel starts no new
		// requests after destruction.
		handler.removeMessages(1);
		super.onDestroy();
	}

	public void init() {
		this.getSHSZ();
		this.getmyStocks();
		// 定时执行的方法
		timer = new Timer(true);
		// First tick after 1 s, then every 20 s, e.g. at 1 s, 21 s, 41 s.
		timer.schedule(timerTask, 1000, 20000);
	}

	/**
	 * Runs on the Timer's own thread, so it only posts what=1 to handler and leaves all view work
	 * to the main thread. A TimerTask can be scheduled only once, so init must not run twice on
	 * one instance.
	 */
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	/**
	 * Bound to the main looper because it is built while the activity is constructed; ticks
	 * outside the period accepted by DateUtils.checkTimePeriod() are dropped.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 定时获取数据
				if (DateUtils.checkTimePeriod()) {
					getSHSZ();
					getmyStocks();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Receives the end of each list load and each deletion; msg.obj carries the shared list, but
	 * the cases read mApplication.mStockList directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				// 获取所有股票ID的数据
				BaseApiClient.doGetStockDataAlls(mApplication,
						new BaseApiClient.ClientCallback() {
							@Override
							public void onSuccess(Object data) {
								// Posting rather than touching views in the callback keeps
								// refreshData and the redraw on mHandler's thread.
								Message _Msg = mHandler.obtainMessage(
										LOAD_DATA_FINISH_REFRESH,
										mApplication.mStockList);
								mHandler.sendMessage(_Msg);
							}

							@Override
							public void onFailure(String message) {
							}

							@Override
							public void onError(Exception e) {
							}
						});
				// Redraws at once with the data already held, before the bulk quotes arrive;
				// mAdapter is null when no list has been built yet.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mMmrlvList.onRefreshComplete();
				// An empty list, e.g. after a failed fetch or after deleting the last stock, swaps
				// the list for the img_stock placeholder.
				if (mApplication.mStockList.size() == 0) {
					img_stock.setVisibility(View.VISIBLE);
					mMmrlvList.setVisibility(View.GONE);
				} else {
					img_stock.setVisibility(View.GONE);
					mMmrlvList.setVisibility(View.VISIBLE);
				}
				break;
			case LOAD_DATA_FINISH_REFRESH:
				// Runs before the redraw so the adapter shows what refreshData leaves in the
				// application.
				mApplication.refreshData();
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

	@Override
	protected void initViews() {
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.stock_list);
		sh_index = (TextView) findViewById(R.id.sh_index);
		sh_range = (TextView) findViewById(R.id.sh_range);
		sz_index = (TextView) findViewById(R.id.sz_index);
		sz_range = (TextView) findViewById(R.id.sz_range);
		szcyb_index = (TextView) findViewById(R.id.szcyb_index);
		szcyb_range = (TextView) findViewById(R.id.szcyb_range);
		img_stock = (ImageButton) findViewById(R.id.img_stock);
		ll_sh = (LinearLayout) findViewById(R.id.ll_sh);
		ll_sz = (LinearLayout) findViewById(R.id.ll_sz);
		ll_szcyb = (LinearLayout) findViewById(R.id.ll_szcyb);
	}

	@Override
	protected void initEvents() {
		mMmrlvList.setOnItemClickListener(this);
		mMmrlvList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Label for the last update: the current date and time in abbreviated
						// form.
						String label = android.text.format.DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								android.text.format.DateUtils.FORMAT_SHOW_TIME
										| android.text.format.DateUtils.FORMAT_SHOW_DATE
										| android.text.format.DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						getSHSZ();
						// Clearing first makes getmyStocks take its server branch instead of
						// reusing the cached list.
						mApplication.mStockList.clear();
						getmyStocks();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling up does the same reload as pulling down but leaves the
						// last-updated label unchanged.
						getSHSZ();
						if (mApplication != null) {
							mApplication.mStockList.clear();
						}
						getmyStocks();
					}
				});
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Requests the three index quotes independently. Each success colours its header red unless
	 * field 31 contains a minus sign, then green, and writes fields 3 and 32; failures and errors
	 * are ignored, so the header keeps its last values.
	 */
	private void getSHSZ() {
		// 沪指: 999999, as on the Stock tab (000001 is quoted as a Shenzhen stock)
		BaseApiClient.doGetStockData("999999", new BaseApiClient.ClientCallback() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onSuccess(Object data) {
				String[] mList = (String[]) data;
				// For example, a field 31 of "-12.3" picks green and "12.3" picks red.
				if (mList[31].indexOf("-") == -1) {
					ll_sh.setBackgroundColor(getResources().getColor(R.color.red));
				} else {
					ll_sh.setBackgroundColor(getResources().getColor(R.color.green));
				}
				sh_range.setText(mList[32] + " %");
				sh_index.setText(mList[3]);
			}

			@Override
			public void onFailure(String message) {
			}

			@Override
			public void onError(Exception e) {
			}
		});
		// 深指
		BaseApiClient.doGetStockData("399001", new BaseApiClient.ClientCallback() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onSuccess(Object data) {
				String[] mList = (String[]) data;
				if (mList[31].indexOf("-") == -1) {
					ll_sz.setBackgroundColor(getResources().getColor(R.color.red));
				} else {
					ll_sz.setBackgroundColor(getResources().getColor(R.color.green));
				}
				sz_index.setText(mList[3]);
				sz_range.setText(mList[32] + " %");
			}

			@Override
			public void onFailure(String message) {
			}

			@Override
			public void onError(Exception e) {
			}
		});
		// 创业板
		BaseApiClient.doGetStockData("399006", new BaseApiClient.ClientCallback() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onSuccess(Object data) {
				String[] mList = (String[]) data;
				if (mList[31].indexOf("-") == -1) {
					ll_szcyb.setBackgroundColor(getResources().getColor(R.color.red));
				} else {
					ll_szcyb.setBackgroundColor(getResources().getColor(R.color.green));
				}
				szcyb_index.setText(mList[3]);
				szcyb_range.setText(mList[32] + " %");
			}

			@Override
			public void onFailure(String message) {
			}

			@Override
			public void onError(Exception e) {
			}
		});
	}

	/**
	 * Does nothing without mApplication. With an empty list it fetches the list for getLoginUid();
	 * otherwise it rebuilds the adapter on the cached list. Success, failure, error and the cached
	 * branch all post LOAD_DATA_FINISH, so onRefreshComplete and the visibility toggle follow each
	 * load.
	 */
	private void getmyStocks() {
		if (mApplication != null) {
			if (mApplication.mStockList.size() == 0) {
				BaseApiClient.dostockzyglist(mApplication,
						mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {
							@SuppressWarnings("unchecked")
							@Override
							public void onSuccess(Object data) {
								StockEntity entity = (StockEntity) data;

								switch (entity.status) {
								case 1:
									// Replaces the list reference instead of filling it, so the
									// adapter has to be built after this line to see entity.data;
									// any other status leaves the list empty and the placeholder
									// shown.
									mApplication.mStockList = entity.data;

									mAdapter = new StockListAdapter(
											mApplication, mApplication,
											mApplication.mStockList);
									mMmrlvList.setAdapter(mAdapter);
									// Row click opens details; row long click opens the delete
									// menu.
									mAdapter.setOnClickListener(contacterOnClickJ);
									mAdapter.setOnLongClickListener(contacterOnLongClickJ);
									break;
								default:
									break;
								}
								Message _Msg = mHandler.obtainMessage(
										LOAD_DATA_FINISH,
										mApplication.mStockList);
								mHandler.sendMessage(_Msg);
							}

							@Override
							public void onFailure(String message) {
								// A failed fetch still ends the load, so the pull spinner stops.
								mHandler.sendMessage(mHandler.obtainMessage(
										LOAD_DATA_FINISH, mApplication.mStockList));
							}

							@Override
							public void onError(Exception e) {
								mHandler.sendMessage(mHandler.obtainMessage(
										LOAD_DATA_FINISH, mApplication.mStockList));
							}
						});
			} else {
				// A new adapter is built on each call, even for the cached list, so both row
				// listeners have to be set again on it.
				mAdapter = new StockListAdapter(mApplication, mApplication,
						mApplication.mStockList);
				mMmrlvList.setAdapter(mAdapter);
				mAdapter.setOnClickListener(contacterOnClickJ);
				mAdapter.setOnLongClickListener(contacterOnLongClickJ);
				Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
						mApplication.mStockList);
				mHandler.sendMessage(_Msg);
			}
		}
	}
	/**
	 * Appends the server list to whatever is held rather than replacing it; an empty response or a
	 * status other than 1 leaves the list as is, and failure only closes the loading dialog
	 * without posting LOAD_DATA_FINISH.
	 */
	public void loadData() {
		BaseApiClient.dostockzyglist(mApplication,
				mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object data) {
						StockEntity entity = (StockEntity) data;

						switch (entity.status) {
						case 1:
							if (entity.data.size() > 0) {
								mApplication.mStockList.addAll(entity.data);
							}
							break;
						default:
							break;
						}
						Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
								mApplication.mStockList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
					}

					@Override
					public void onError(Exception e) {

					}
				});
	}

	// 添加
	public void onClickAddStock(View v) {
		// onActivityResult reloads only when the add screen returns result code 10101.
		Intent intent = new Intent(mApplication, StockAddActivity.class);
		startActivityForResult(intent, 10101);
	}

	/**
	 * Reads the row's StockInfo from the tag on its stock_item_name view and passes it whole under
	 * "mStockInfo"; the detail screen is started for a result, so a 10101 result reloads the list.
	 */
	private View.OnClickListener contacterOnClickJ = new View.OnClickListener() {
		public void onClick(View v) {

			View mSubTxt = v.findViewById(R.id.stock_item_name);
			StockInfo d = (StockInfo) mSubTxt.getTag();

			Intent intent = new Intent(mApplication, StockDetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("mStockInfo", d);
			intent.putExtras(mBundle);
			startActivityForResult(intent, 10101);
		}
	};
	private View.OnLongClickListener contacterOnLongClickJ = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			View mSubTxt = v.findViewById(R.id.stock_item_name);
			StockInfo mStockInfo = (StockInfo) mSubTxt.getTag();
			// Copied to a final local so the dialog and delete callbacks can capture the id.
			final String mStockId = mStockInfo.id;
			// 弹出操作菜单
			new AlertDialog.Builder(StockASharesActivity.this)
					.setTitle("操作")
					.setItems(R.array.arrcontent,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The choice is matched by its text, so the delete branch runs
									// only if the array entry is exactly "删除".
									String[] PK = getResources()
											.getStringArray(R.array.arrcontent);
									// 输出选中的选项
									Toast.makeText(mApplication, PK[which],
											Toast.LENGTH_LONG).show();

									if (PK[which].equals("删除")) {
										// 删除自选股
										BaseApiClient.dodelstockzyg(
												mApplication,
												mApplication.getLoginUid(),
												mStockId,
												new BaseApiClient.ClientCallback() {
													@Override
													public void onSuccess(
															Object data) {
														CommonEntity entity = (CommonEntity) data;
														// The server message is always shown; the stock is
														// removed locally only when the status is 1.
														switch (entity.status) {
														case 1:
															showCustomToast(entity.msg);
															// Removes only the first stock with the deleted id;
															// the break also stops the loop once the removal
															// shifts later indices.
															for (int i = 0; i < mApplication.mStockList
																	.size(); i++) {
																StockInfo mStockInfo = mApplication.mStockList
																		.get(i);
																if (mStockInfo.id
																		.equals(mStockId)) {
																	mApplication.mStockList
																			.remove(mStockInfo);
																	break;
																}
															}

															// LOAD_DATA_FINISH redraws, rechecks emptiness and
															// also refetches all quotes.
															Message _Msg = mHandler
																	.obtainMessage(
																			LOAD_DATA_FINISH,
																			mApplication.mStockList);
															mHandler.sendMessage(_Msg);

															break;
														default:
															showCustomToast(entity.msg);
															break;
														}
													}

													@Override
													public void onFailure(
															String message) {
														// A failed delete only closes the loading dialog;
														// the list stays unchanged.
														dismissLoadingDialog();
													}

													@Override
													public void onError(
															Exception e) {

													}
												});
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();

			return true;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Keyed on resultCode, so any child screen returning 10101 triggers a full reload of the
		// indices and the list.
		if (10101 == resultCode) {
			this.getSHSZ();
			mApplication.mStockList.clear();
			this.getmyStocks();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens details for an index through a StockInfo with only code set; it is started without a
	 * result, so returning does not reload.
	 */
	public void onClickSH(View v) {
		// 上证指数

		StockInfo d = new StockInfo();
		d.code = "999999";
		Intent intent = new Intent(mApplication, StockDetailActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("mStockInfo", d);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	public void onClickSZ(View v) {
		// 399001
		StockInfo d = new StockInfo();
		d.code = "399001";
		Intent intent = new Intent(mApplication, StockDetailActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("mStockInfo", d);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	public void onClickSZCYB(View v) {
		// 399006
		StockInfo d = new StockInfo();
		d.code = "399006";
		Intent intent = new Intent(mApplication, StockDetailActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("mStockInfo", d);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	// 标记正序排列
	private boolean mSortPriceNow = false;

	/**
	 * Sorts the shared list in place by price_now, parsed with a 0.0 fallback. The flag starts
	 * false, so the first click sorts descending and flips it: prices 8, 12, 10.5 become 12, 10.5,
	 * 8, then 8, 10.5, 12 on the next click.
	 */
	public void onClickOrderPrice(View v) {
		Collections.sort(mApplication.mStockList, new Comparator<StockInfo>() {
			@Override
			public int compare(StockInfo first, StockInfo second) {
				Double a0 = StringUtils.toDouble(first.price_now.toString(), 0.0);
				Double a1 = StringUtils
						.toDouble(second.price_now.toString(), 0.0);
				// The flag is read during the sort and flipped only afterwards, so one sort uses
				// one direction throughout.
				return mSortPriceNow ? a0.compareTo(a1) : a1.compareTo(a0);
			}
		});

		if (mSortPriceNow) {
			mSortPriceNow = false;
		} else {
			mSortPriceNow = true;
		}
		// The adapter holds the same list object, so notifying it is enough to show the new order.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	// 标记正序排列
	private boolean mSortPriceRange = false;

	/**
	 * Same toggle scheme on price_range with its own flag, so each column's direction is tracked
	 * separately.
	 */
	public void onClickOrderChange(View v) {
		Collections.sort(mApplication.mStockList, new Comparator<StockInfo>() {
			@Override
			public int compare(StockInfo first, StockInfo second) {
				Double a0 = StringUtils.toDouble(first.price_range.toString(),
						0.0);
				Double a1 = StringUtils.toDouble(second.price_range.toString(),
						0.0);
				return mSortPriceRange ? a0.compareTo(a1) : a1.compareTo(a0);
			}
		});

		if (mSortPriceRange) {
			mSortPriceRange = false;
		} else {
			mSortPriceRange = true;
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	// 标记正序排列
	private boolean mSortPerPrice = false;

	/**
	 * Same scheme on per_range, toggled by mSortPerPrice.
	 */
	public void onClickOrderRange(View v) {
		Collections.sort(mApplication.mStockList, new Comparator<StockInfo>() {
			@Override
			public int compare(StockInfo first, StockInfo second) {

				Double a0 = StringUtils.toDouble(first.per_range.toString(), 0.0);
				Double a1 = StringUtils.toDouble(second.per_range.toString(), 0.0);
				return mSortPerPrice ? a0.compareTo(a1) : a1.compareTo(a0);
			}
		});

		if (mSortPerPrice) {
			mSortPerPrice = false;
		} else {
			mSortPerPrice = true;
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	// 竖屏切换到横屏
	public void onClickQieHuan(View v) {
		// Only forces landscape; nothing here switches back to portrait.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			// 强制为横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
}
