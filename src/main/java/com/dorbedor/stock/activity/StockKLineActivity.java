/*
 * Shows one stock's detail screen in full-screen landscape. The screen has a quote header with
 * price, change and five buy and five sell levels. Below it, a chart area switches between an
 * intraday time chart (TimesView) and daily, weekly or monthly candlestick charts (KChartsView).
 * onCreate builds the views, then initEvents reads the StockInfo passed in the intent, requests
 * the quote through BaseApiClient.doGetStockData and loads the time chart first. Each chart click
 * handler issues a BaseApiClient.dostockcoms request for its chart type and, on success, fills one
 * chart view and hides the other; mStockInfo feeds every request and can be replaced by
 * onActivityResult.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApiClient.ClientCallback;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.StockInfo;
import com.dorbedor.stock.kline.KChartsView;
import com.dorbedor.stock.kline.OHLCEntity;
import com.dorbedor.stock.kline.TimesEntity;
import com.dorbedor.stock.kline.TimesView;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.stock.view.HeaderLayout.HeaderStyle;
import com.dorbedor.util.DateUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockKLineActivity extends BaseActivity {

	/**
	 * Starts as the bare code from mStockInfo; initEvents later prefixes it with "sh" or "sz" for
	 * some codes.
	 */
	private String mCode;
	private StockInfo mStockInfo;
	private HeaderLayout mHeaderLayout;
	/**
	 * Set from field 1 of the quote response and shown beside the code.
	 */
	private String mStockName = "";

	/**
	 * Quote header views; stock_detail_chart_right is hidden for three fixed codes and whenever a
	 * candlestick chart is requested.
	 */
	private TextView stock_detail_price, stock_detail_range, stock_detail_code;
	private LinearLayout stock_detail_chart_right;
	/**
	 * Five sell levels and five buy levels, each a price/amount pair filled from fixed indices of
	 * the quote array.
	 */
	private TextView sale_price5, sale_mount5, sale_price4, sale_mount4,
			sale_price3, sale_mount3, sale_price2, sale_mount2, sale_price1,
			sale_mount1;
	private TextView buy_mount1, buy_price1, buy_mount2, buy_price2,
			buy_mount3, buy_price3, buy_mount4, buy_price4, buy_mount5,
			buy_price5;

	/**
	 * Only one of these two chart views is visible at a time; each success callback shows its own
	 * view and hides the other.
	 */
	private KChartsView stock_k_all;
	private TimesView stock_k_time;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView or Android throws; full screen plus
		// forced landscape give the charts the whole width.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// The layout must be set before initViews looks views up, and initViews must run before
		// initEvents because initEvents uses those views.
		setContentView(R.layout.activity_stock_kline);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.stock_kline_header);
		mHeaderLayout.init(HeaderStyle.TITLE_MAIN_TEXT);

		stock_detail_price = (TextView) findViewById(R.id.stock_detail_price);
		stock_detail_range = (TextView) findViewById(R.id.stock_detail_range);
		stock_detail_code = (TextView) findViewById(R.id.stock_detail_code);
		stock_detail_chart_right = (LinearLayout) findViewById(R.id.stock_detail_chart_right);

		sale_price5 = (TextView) findViewById(R.id.sale_price5);
		sale_mount5 = (TextView) findViewById(R.id.sale_mount5);
		sale_price4 = (TextView) findViewById(R.id.sale_price4);
		sale_mount4 = (TextView) findViewById(R.id.sale_mount4);
		sale_price3 = (TextView) findViewById(R.id.sale_price3);
		sale_mount3 = (TextView) findViewById(R.id.sale_mount3);
		sale_price2 = (TextView) findViewById(R.id.sale_price2);
		sale_mount2 = (TextView) findViewById(R.id.sale_mount2);
		sale_price1 = (TextView) findViewById(R.id.sale_price1);
		sale_mount1 = (TextView) findViewById(R.id.sale_mount1);

		buy_price1 = (TextView) findViewById(R.id.buy_price1);
		buy_mount1 = (TextView) findViewById(R.id.buy_mount1);
		buy_price2 = (TextView) findViewById(R.id.buy_price2);
		buy_mount2 = (TextView) findViewById(R.id.buy_mount2);
		buy_price3 = (TextView) findViewById(R.id.buy_price3);
		buy_mount3 = (TextView) findViewById(R.id.buy_mount3);
		buy_price4 = (TextView) findViewById(R.id.buy_price4);
		buy_mount4 = (TextView) findViewById(R.id.buy_mount4);
		buy_price5 = (TextView) findViewById(R.id.buy_price5);
		buy_mount5 = (TextView) findViewById(R.id.buy_mount5);

		stock_k_time = (TimesView) findViewById(R.id.stock_k_time);
		stock_k_all = (KChartsView) findViewById(R.id.stock_k_all);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The caller must pass a StockInfo under "mStockInfo"; without it mStockInfo is null and
		// the next line throws.
		mStockInfo = (StockInfo) getIntent().getSerializableExtra("mStockInfo");
		mCode = mStockInfo.code;
		// For these three codes the right-hand layout is hidden from the start; onClickChartTime
		// repeats the same check.
		if (mStockInfo.code.equals("399001")) {
			stock_detail_chart_right.setVisibility(View.GONE);
		} else if (mStockInfo.code.equals("399006")) {
			stock_detail_chart_right.setVisibility(View.GONE);
		} else if (mStockInfo.code.equals("000001")) {
			stock_detail_chart_right.setVisibility(View.GONE);
		}
		// The quote request runs asynchronously; failures and errors are ignored, leaving the
		// header views as laid out.
		BaseApiClient.doGetStockData(mCode, new ClientCallback() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onSuccess(Object data) {
				// Array layout as used here: index 1 is the name, 3 the price, 32 the change shown
				// with " %", 9/10 to 17/18 buy levels 1 to 5, 19/20 to 27/28 sell levels 1 to 5,
				// each pair being price then amount.
				String[] mList = (String[]) data;
				mHeaderLayout.setDefaultTitle("", null);
				mStockName = mList[1];
				stock_detail_code.setText(mStockName + "(" + mCode + ")");
				// Colour rule: red unless field 31 contains a minus sign, e.g. "1.25" gives red
				// and "-0.80" gives green.
				if (mList[31].indexOf("-") == -1) {
					stock_detail_price.setTextColor(getResources().getColor(
							R.color.red));
					stock_detail_range.setTextColor(getResources().getColor(
							R.color.red));
				} else {
					stock_detail_price.setTextColor(getResources().getColor(
							R.color.green));
					stock_detail_range.setTextColor(getResources().getColor(
							R.color.green));
				}
				stock_detail_price.setText(mList[3]);
				stock_detail_range.setText(mList[32] + " %");
				// Sell levels are filled from the top, so sale_price5 takes index 27 and
				// sale_price1 takes index 19.
				sale_price5.setText(mList[27]);
				sale_mount5.setText(mList[28]);
				sale_price4.setText(mList[25]);
				sale_mount4.setText(mList[26]);
				sale_price3.setText(mList[23]);
				sale_mount3.setText(mList[24]);
				sale_price2.setText(mList[21]);
				sale_mount2.setText(mList[22]);
				sale_price1.setText(mList[19]);
				sale_mount1.setText(mList[20]);

				buy_price1.setText(mList[9]);
				buy_mount1.setText(mList[10]);
				buy_price2.setText(mList[11]);
				buy_mount2.setText(mList[12]);
				buy_price3.setText(mList[13]);
				buy_mount3.setText(mList[14]);
				buy_price4.setText(mList[15]);
				buy_mount4.setText(mList[16]);
				buy_price5.setText(mList[17]);
				buy_mount5.setText(mList[18]);
			}

			@Override
			public void onFailure(String message) {
			}

			@Override
			public void onError(Exception e) {

			}
		});
		// Prefix rule: the three listed codes get fixed prefixes; otherwise the first two digits
		// decide, e.g. 600519 becomes sh600519 and 300750 becomes sz300750, while a code starting
		// with other digits stays bare. A code shorter than two characters makes substring throw.
		if (mCode.equals("000001")) {
			mCode = "sh" + mCode;
		} else if (mCode.equals("399001")) {
			mCode = "sz" + mCode;
		} else if (mCode.equals("399006")) {
			mCode = "sz" + mCode;
		} else {
			if (mCode.substring(0, 2).equals("00")
					|| mCode.substring(0, 2).equals("30")) {
				mCode = "sz" + mCode;
			} else if (mCode.substring(0, 2).equals("60")) {
				mCode = "sh" + mCode;
			}
		}
		// Loads the time chart as the first view; the View argument is never read, so null is
		// accepted.
		onClickChartTime(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10101 is the result code StockSetActivity sets after saving alert settings; the returned
		// StockInfo replaces mStockInfo so later chart requests use it.
		if (10101 == resultCode) {
			mStockInfo = (StockInfo) data.getSerializableExtra("mStockInfo");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Also the time-chart button handler. It requests "k_time" data for the bare code, then shows
	 * the right-hand layout again unless the code is one of the three listed ones, undoing the
	 * hiding done by drawKLine.
	 */
	public void onClickChartTime(View v) {
		BaseApiClient.dostockcoms(mApplication, mStockInfo.code, "k_time",
				new ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						try {
							// The response is a JSON object whose "data" array holds
							// comma-separated rows: field 0 a time, 1 and 2 the two index values,
							// 3 a volume; rows that DateUtils.checkTime930 rejects for field 0 are
							// skipped.
							JSONArray mData = new JSONObject(data.toString())
									.getJSONArray("data");
							List<TimesEntity> timesList = new ArrayList<TimesEntity>();
							for (int i = 0; i < mData.length(); i++) {
								String[] mmData = mData.get(i).toString()
										.split(",");
								if (DateUtils.checkTime930(mmData[0])) {
									TimesEntity mTimesEntity = new TimesEntity();
									mTimesEntity.setTime(mmData[0]);
									mTimesEntity.setWeightedIndex(Double
											.valueOf(mmData[1]));
									mTimesEntity.setNonWeightedIndex(Double
											.valueOf(mmData[2]));
									// Field 3 is used for volume, buy and sell alike.
									mTimesEntity.setVolume(Integer
											.valueOf(mmData[3]));
									mTimesEntity.setBuy(Integer
											.valueOf(mmData[3]));
									mTimesEntity.setSell(Integer
											.valueOf(mmData[3]));
									timesList.add(mTimesEntity);
								}
							}
							// info.yc becomes the initial weighted index for the time view. A
							// missing key throws JSONException and shows the failure toast, while
							// a non-numeric field throws NumberFormatException, which this catch
							// does not handle.
							String v = new JSONObject(data.toString())
									.getJSONObject("info").getString("yc");
							stock_k_time.setInitialWeightedIndex(Double
									.valueOf(v));
							stock_k_time.setTimesList(timesList);
							stock_k_time.setVisibility(View.VISIBLE);
							stock_k_all.setVisibility(View.GONE);
						} catch (JSONException e) {
							e.printStackTrace();
							showCustomToast("分时数据加载失败");
						}
					}

					@Override
					public void onFailure(String message) {
					}

					@Override
					public void onError(Exception e) {
					}
				});
		if (mStockInfo.code.equals("399001")) {
			stock_detail_chart_right.setVisibility(View.GONE);
		} else if (mStockInfo.code.equals("399006")) {
			stock_detail_chart_right.setVisibility(View.GONE);
		} else if (mStockInfo.code.equals("000001")) {
			stock_detail_chart_right.setVisibility(View.GONE);
		} else {
			stock_detail_chart_right.setVisibility(View.VISIBLE);
		}
	}

	public void onClickChartDay(View v) {
		drawKLine("k_daily");
	}

	public void onClickChartWeek(View v) {
		drawKLine("k_week");
	}

	public void onClickChartMonth(View v) {
		drawKLine("k_month");
	}

	/**
	 * Shared by the day, week and month handlers; type selects the series, and the right-hand
	 * layout is hidden at once, before the response arrives.
	 */
	private void drawKLine(String type) {
		BaseApiClient.dostockcoms(mApplication, mStockInfo.code, type,
				new ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						try {
							List<OHLCEntity> ohlc = new ArrayList<OHLCEntity>();
							// This response is a bare JSON array of comma-separated rows, unlike
							// the object returned for "k_time".
							JSONArray mData = new JSONArray(data.toString());
							// Walks from the last row down to index 1, so the list is in reverse
							// response order and row 0 is never used; with 4 rows, i takes 3, 2, 1
							// and the list holds 3 entries.
							for (int i = mData.length() - 1; i > 0; i--) {
								String[] bar = mData.get(i).toString()
										.split(",");
								// Fields go to the constructor in the order 1, 3, 4, 2, with field
								// 0 last.
								ohlc.add(new OHLCEntity(
										Double.valueOf(bar[1]).doubleValue(),
										Double.valueOf(bar[3]).doubleValue(),
										Double.valueOf(bar[4]).doubleValue(),
										Double.valueOf(bar[2]).doubleValue(),
										bar[0]));
							}
							stock_k_all.setOHLCData(ohlc);
							stock_k_all.setLowerChartTabTitles(new String[] {
									"MACD", "KDJ", "RSI" });
							// postInvalidate asks for a redraw with the new data.
							stock_k_all.postInvalidate();
							stock_k_all.setVisibility(View.VISIBLE);
							stock_k_time.setVisibility(View.GONE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String message) {
					}

					@Override
					public void onError(Exception e) {
					}
				});
		stock_detail_chart_right.setVisibility(View.GONE);
	}
}
