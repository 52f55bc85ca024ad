/*
 * Runs a paged stock search and shows live quotes for the results. Pressing Enter in the code
 * field resets to page 1 and calls loadStock, which replaces mStockList with the first page.
 * Pulling up calls loadData, which appends the next page. Either path then posts LOAD_DATA_FINISH.
 * That handler requests quotes for every listed code, and the quote callback posts
 * LOAD_DATA_FINISH_REFRESH, where refreshData copies the quotes into the rows and the
 * pull-to-refresh indicator is stopped. mPage and mStockList are shared by all these steps.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.StockListAdapter;
import com.dorbedor.stock.entity.StockEntity;
import com.dorbedor.stock.entity.StockInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.stock.view.ListViewNoScroll;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StockAddActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private HeaderLayout mHeaderLayout;
	private StockListAdapter mAdapter;
	private ListViewNoScroll mMmrlvList;
	private EditText stock_code;
	private PullToRefreshListView stock_add_list;

	/**
	 * Handler message codes: the first starts the quote request, and the second merges the quotes
	 * and ends the refresh.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int LOAD_DATA_FINISH_REFRESH = 11;
	/**
	 * Last page requested; loadData bumps it before the call and rolls it back when a page comes
	 * back empty, fails or has a non-1 status.
	 */
	private int mPage = 1;
	private List<StockInfo> mStockList = new ArrayList<StockInfo>();

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_stock_add);
		initViews();
		initEvents();

		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		// ORs the translucent-status bit into the existing window flags, so flags already set are
		// kept.
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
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
	 * 初始化view
	 */
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.stock_add_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("搜索", null);
		stock_code = (EditText) findViewById(R.id.stock_code);
		stock_add_list = (PullToRefreshListView) findViewById(R.id.stock_add_list);
		stock_code.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Fires once per physical press: only on the down event of Enter, and not on
				// auto-repeats while the key is held.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {
					if (StringUtils.isEmpty(stock_code.getText().toString())) {
						showCustomToast("请输入关键字");
					} else {
						// Stores the trimmed keyword in the app-wide CommonValue field; both back
						// paths reset it to an empty string on exit.
						CommonValue.STOCK_SEARCHE_CODE = stock_code.getText()
								.toString().trim();
						mPage = 1;
						loadStock();
					}
				}
				// Returning false leaves the key event unconsumed, so the EditText still gets its
				// own handling of Enter.
				return false;
			}
		});

		mMmrlvList = (ListViewNoScroll) findViewById(R.id.stock_list);

	}

	/**
	 * 过滤数据
	 */
	private void onFilterData() {
		// Empties the current rows and restarts at page 1; on a pull-down the whole list is
		// fetched again by loadStock.
		mStockList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		mMmrlvList.setAdapter(null);
		mPage = 1;
		loadStock();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonValue.STOCK_SEARCHE_CODE = "";
			// Hands result code 10101 back to the caller, as the header back button does, and the
			// key still goes on to the superclass.
			setResult(10101, null);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化事件
	 */
	protected void initEvents() {
		mMmrlvList.setOnItemClickListener(this);

		stock_add_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
				// A pull-down rebuilds the list from page 1, while a pull-up appends the next
				// page.
				onFilterData();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData();

			}

		});

		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				CommonValue.STOCK_SEARCHE_CODE = "";
				setResult(10101, null);
				finish();
			}
		});

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				String codeAll = "";
				for (int i = 0; i < mStockList.size(); i++) {
					StockInfo mStockInfo = mStockList.get(i);
					String code = mStockInfo.code;
					// Turns each bare code into a market-prefixed quote code, for example 600519
					// becomes sh600519, 300750 becomes sz300750 and 999999 becomes sh000001. Codes
					// matching none of these cases are sent without a prefix. Codes shorter than
					// two characters make substring throw.
					if (code.equals("000001")) {
						code = "sz" + code;
					} else if (code.equals("399001")) {
						code = "sz" + code;// 深证成指
					} else if (code.equals("399006")) {
						code = "sz" + code;// 创业板指
					} else if (code.equals("999999")) {
						code = "sh000001";
					} else if (code.substring(0, 2).equals("00")
							|| code.substring(0, 2).equals("30")) {
						code = "sz" + code;
					} else if (code.substring(0, 2).equals("60")) {
						code = "sh" + code;
					}
					// Each code is prefixed with a comma, so two rows give ",sh600519,sz000001"
					// with a leading comma.
					codeAll += "," + code;
				}
				BaseApiClient.doGetStockDataAllsTmp(
						mApplication,
						codeAll,
						new BaseApiClient.ClientCallback() {
							@Override
							public void onSuccess(Object data) {
								// Success, failure and error all post LOAD_DATA_FINISH_REFRESH, so
								// the refresh indicator is stopped whatever the quote request
								// returns.
								Message _Msg = mHandler.obtainMessage(
										LOAD_DATA_FINISH_REFRESH,
										mApplication.mStockList);
								mHandler.sendMessage(_Msg);
							}

							@Override
							public void onFailure(String message) {
								mHandler.sendEmptyMessage(LOAD_DATA_FINISH_REFRESH);
							}

							@Override
							public void onError(Exception e) {
								mHandler.sendEmptyMessage(LOAD_DATA_FINISH_REFRESH);
							}
						});
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case LOAD_DATA_FINISH_REFRESH:
				// Merges the latest quote records into mStockList before the adapter redraws.
				refreshData();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				stock_add_list.onRefreshComplete();
				break;
			}
		}
	};

	// 选择该股票
	private View.OnClickListener contacterOnClickJ = new View.OnClickListener() {
		public void onClick(View view) {
			// The row's StockInfo is read from the tag on its stock_item_name view, and its id is
			// cleared before it is passed to the detail screen as "mStockInfo".
			StockInfo stockInfo = (StockInfo) view.findViewById(
					R.id.stock_item_name).getTag();
			stockInfo.id = "";
			Intent intent = new Intent(mApplication, StockDetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("mStockInfo", stockInfo);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	};

	private void loadData() {
		// Increments before the request, so an empty result, a non-1 status or onFailure brings
		// the page counter back to the last page that loaded.
		mPage++;
		BaseApiClient.dostcoksearch(mApplication, stock_code.getText()
				.toString(), String.valueOf(mPage), new BaseApiClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				close();
				StockEntity entity = (StockEntity) data;
				switch (entity.status) {
				case 1:// 成功
					if (entity.data.size() > 0) {
						// Appends to the same list object the adapter holds, so the
						// LOAD_DATA_FINISH path re-quotes and redraws the old rows and the new
						// ones.
						mStockList.addAll(entity.data);
					} else {
						mPage--;
					}

					break;
				default:
					mPage--;
					close();
					showCustomToast("由于数据同步时差，请输入股票代码查询!");
					break;
				}
				// Posted after both branches, so quotes are requested even when nothing new was
				// added.
				Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
						mStockList);
				mHandler.sendMessage(_Msg);
			}

			@Override
			public void onFailure(String message) {
				close();
				mPage--;
				stock_add_list.onRefreshComplete();
			}

			@Override
			public void onError(Exception e) {
				close();
				stock_add_list.onRefreshComplete();
			}
		});

	}

	public void onClick(View v) {
		v.getId();
	}

	/**
	 * 搜索股票
	 */
	private void loadStock() {
		// Shows the "搜索中" progress dialog, which each callback closes.
		initProgressDialog("搜索中,请稍等...", true);
		BaseApiClient.dostcoksearch(mApplication, stock_code.getText()
				.toString(), String.valueOf(mPage), new BaseApiClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				close();
				StockEntity entity = (StockEntity) data;
				switch (entity.status) {
				case 1:// 成功
					// Takes the server's list object as mStockList and builds a new adapter on it,
					// so the handler, refreshData and the adapter all work on this one list from
					// then on.
					mStockList = entity.data;
					if (mStockList.size() == 0) {
						showCustomToast("由于数据同步时差，请输入股票代码查询！");
					}
					mAdapter = new StockListAdapter(mApplication,
							mApplication, mStockList);
					mAdapter.setOnClickListener(contacterOnClickJ);
					// Passes the adapter the fixed string "787878".
					mAdapter.setString("787878");
					stock_add_list.setAdapter(mAdapter);
					break;
				default:
					close();
					showCustomToast("由于数据同步时差，请输入股票代码查询!");
					break;
				}
				// A non-1 status keeps the previous rows, and they are still sent on to be
				// re-quoted.
				Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
						mStockList);
				mHandler.sendMessage(_Msg);
			}

			@Override
			public void onFailure(String message) {
				close();
				stock_add_list.onRefreshComplete();
			}

			@Override
			public void onError(Exception e) {
				close();
			}
		});

	}

	public class OnSearchClickListener implements HeaderLayout.onSearchListener {
		public OnSearchClickListener() {
		}

		public void onSearch() {
			// Reads the static keyword text from HeaderLayout, but loadStock searches with the
			// text in stock_code.
			String content = HeaderLayout.mKeywords.trim();
			if (TextUtils.isEmpty(content)) {
				showCustomToast("请输入股票代码");
				stock_code.setText("");
				return;
			} else {
				loadStock();
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		// Each temp entry is a "~"-separated quote record. Field 2 is matched against the row
		// code, and fields 1, 3, 31 and 32 are copied. Rows coded 999999 are requested as
		// sh000001, so they match the record coded 000001. is_red is only ever cleared here, when field 31 holds
		// a minus sign.
		if (mApplication.mStockInfoArrayTmp == null)
			return;
		// Compares each record with each row, so one record updates every row whose code matches.
		for (int i = 0; i < mApplication.mStockInfoArrayTmp.length; i++) {
			String quote = mApplication.mStockInfoArrayTmp[i];
			String retData[] = quote.split("~");
			for (int j = 0; j < mStockList.size(); j++) {
				// fields up to index 32 are read below
				if (retData.length >= 33) {
					StockInfo mStockInfo = mStockList.get(j);
					if (mStockInfo.code.equals(retData[2])
							|| (mStockInfo.code.equals("999999") && retData[2]
									.equals("000001"))) {
						mStockList.get(j).name = retData[1];
						mStockList.get(j).price_now = retData[3];
						mStockList.get(j).price_range = retData[31];
						mStockList.get(j).per_range = retData[32];
						if (retData[31].indexOf("-") != -1) {
							mStockList.get(j).is_red = false;
						}
					}
				}
			}
		}
	}
}
