/*
 * Shows the detail screen for one stock passed in through the intent. It fills a quote header and
 * a five-level bid/ask ladder from a string array fetched by code. It draws either an intraday
 * time chart or a daily, weekly or monthly K-line chart, and switches a lower panel between a news
 * list and HTML pages for company data. A 30-second Timer posts to a main-thread Handler, which
 * re-runs init() to refresh the quote inside the window DateUtils.checkTimePeriod allows. The
 * watchlist button adds or removes the stock on the server and in mApplication.mStockList,
 * flipping its icon first and reverting it on failure.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.StockNewsAdapter;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.ConsultlistInfo;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.LiveInfo;
import com.dorbedor.stock.entity.StockEntity;
import com.dorbedor.stock.entity.StockInfo;
import com.dorbedor.stock.entity.StockNewsEntity;
import com.dorbedor.stock.entity.StockNewsInfo;
import com.dorbedor.stock.kline.KChartsView;
import com.dorbedor.stock.kline.OHLCEntity;
import com.dorbedor.stock.kline.TimesEntity;
import com.dorbedor.stock.kline.TimesView;
import com.dorbedor.stock.meet.MeetActivity;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.stock.view.ListViewNoScroll;
import com.dorbedor.stock.view.PagerScrollView;
import com.dorbedor.util.DateUtils;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 股票详情
 */
public class StockDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private HeaderLayout mHeaderLayout;
	private LinearLayout stock_detail_sh_ll;
	private LinearLayout stock_news;

	private TextView stock_detail_rate_content;
	// 第一行数据
	private TextView stock_detail_price, stock_detail_range, stock_detail_today_price, stock_detail_yestoday_price,
			stock_detail_mount_deal, stock_detail_rate_change;
	// 第二行数据
	private TextView stock_detail_max, stock_detail_min, stock_detail_num_deal, stock_detail_inside,
			stock_detail_outside;
	// 第三行数据
	private TextView stock_detail_value, stock_detail_rate_market, stock_detail_range_wave,
			stock_detail_value_exchange;

	private Button btn_stock_self_select;

	private LinearLayout stock_detail_chart_right;// k线右侧
	private TextView sale_price5, sale_mount5, sale_price4, sale_mount4, sale_price3, sale_mount3, sale_price2,
			sale_mount2, sale_price1, sale_mount1;
	private TextView tv_stock_chartime, tv_stock_charday, tv_stock_charweek, tv_stock_charmobth;

	private TextView buy_price1, buy_mount1, buy_price2, buy_mount2, buy_price3, buy_mount3, buy_price4, buy_mount4,
			buy_price5, buy_mount5;

	private ListViewNoScroll mMmrlvList;
	private WebView com_content;

	private PagerScrollView sv_main;
	// 新闻 公告 概况 股本 财报 股东
	private LinearLayout ll_stock_news, ll_stock_news_notice, ll_stock_gaikuang, ll_stock_guben, ll_stock_caibao,
			ll_stock_gudong;
	private TimesView stock_k_time;
	private KChartsView stock_k_all;
	private TextView tv_stock_news, tv_stock_news_notice, tv_stock_gaikuang, tv_stock_guben, tv_stock_caibao,
			tv_stock_gudong;

	/**
	 * Last scroll offsets of sv_main, kept by the scroll listener. The news and company-data
	 * loaders scroll back to them after swapping content, so the page keeps its place when the
	 * lower panel changes height.
	 */
	private int sx = 0, sy = 0;

	private StockNewsAdapter mAdapter;

	/**
	 * Created in initEvents and cancelled in onDestroy; it runs timerTask on a background thread
	 * every 30 seconds.
	 */
	private Timer timer;
	/**
	 * Stock name taken from field 1 of the quote array; it stays empty until the first quote
	 * arrives. onClickStockRoom builds the room title from it.
	 */
	private String mStockName = "";

	/**
	 * Copied from mStockInfo.code in init(), then given an exchange prefix such as "sz" or "sh".
	 * The chart and news requests send mStockInfo.code, not this field.
	 */
	private String mCode;

	/**
	 * Comes from the "mStockInfo" intent extra. init() swaps it for the matching instance in
	 * mApplication.mStockList, and onActivityResult can replace it.
	 */
	private StockInfo mStockInfo;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be bound in initViews before initEvents, because initEvents attaches
		// listeners to them and init() writes to them.
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_stock_detail);

		initViews();
		initEvents();
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();

		// ORs translucent-status into the existing flags so any flags already set are kept.
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
	}

	@Override
	public void onPause() {
		// Pairs with the onResume call so the analytics library can time the session on this
		// screen.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops new ticks. Removing queued what=1 messages stops a tick that
		// is already posted from calling init() after destroy.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		// Binds every view field and puts the header into the plain-title style. Both chart views
		// get mIsClickAble = false, which turns off their tap handling on this screen (the
		// full-screen chart opens from onClickKline).
		mHeaderLayout = (HeaderLayout) findViewById(R.id.stock_detail_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);

		stock_detail_sh_ll = (LinearLayout) findViewById(R.id.stock_detail_sh_ll);

		stock_news=(LinearLayout) findViewById(R.id.stock_news);
		
		stock_detail_rate_content = (TextView) findViewById(R.id.stock_detail_rate_content);

		stock_detail_price = (TextView) findViewById(R.id.stock_detail_price);
		stock_detail_range = (TextView) findViewById(R.id.stock_detail_range);
		stock_detail_today_price = (TextView) findViewById(R.id.stock_detail_today_price);
		stock_detail_yestoday_price = (TextView) findViewById(R.id.stock_detail_yestoday_price);
		stock_detail_mount_deal = (TextView) findViewById(R.id.stock_detail_mount_deal);
		stock_detail_rate_change = (TextView) findViewById(R.id.stock_detail_rate_change);
		stock_detail_max = (TextView) findViewById(R.id.stock_detail_max);
		stock_detail_min = (TextView) findViewById(R.id.stock_detail_min);
		stock_detail_num_deal = (TextView) findViewById(R.id.stock_detail_num_deal);
		stock_detail_inside = (TextView) findViewById(R.id.stock_detail_inside);
		stock_detail_outside = (TextView) findViewById(R.id.stock_detail_outside);
		stock_detail_value = (TextView) findViewById(R.id.stock_detail_value);
		stock_detail_rate_market = (TextView) findViewById(R.id.stock_detail_rate_market);
		stock_detail_range_wave = (TextView) findViewById(R.id.stock_detail_range_wave);
		stock_detail_value_exchange = (TextView) findViewById(R.id.stock_detail_value_exchange);
		
		btn_stock_self_select = (Button) findViewById(R.id.btn_stock_self_select);
		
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

		tv_stock_chartime = (TextView) findViewById(R.id.tv_stock_chartime);
		tv_stock_charday = (TextView) findViewById(R.id.tv_stock_charday);
		tv_stock_charweek = (TextView) findViewById(R.id.tv_stock_charweek);
		tv_stock_charmobth = (TextView) findViewById(R.id.tv_stock_charmobth);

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

		mMmrlvList = (ListViewNoScroll) findViewById(R.id.news_list);
		com_content = (WebView) findViewById(R.id.com_content);

		sv_main = (PagerScrollView) findViewById(R.id.sv_main);

		ll_stock_news = (LinearLayout) findViewById(R.id.ll_stock_news);
		ll_stock_news_notice = (LinearLayout) findViewById(R.id.ll_stock_news_notice);
		ll_stock_gaikuang = (LinearLayout) findViewById(R.id.ll_stock_gaikuang);
		ll_stock_guben = (LinearLayout) findViewById(R.id.ll_stock_guben);
		ll_stock_caibao = (LinearLayout) findViewById(R.id.ll_stock_caibao);
		ll_stock_gudong = (LinearLayout) findViewById(R.id.ll_stock_gudong);

		stock_k_time = (TimesView) findViewById(R.id.stock_k_time);
		stock_k_all = (KChartsView) findViewById(R.id.stock_k_all);
		stock_k_time.mIsClickAble = false;
		stock_k_all.mIsClickAble = false;

		tv_stock_news = (TextView) findViewById(R.id.tv_stock_news);
		tv_stock_news_notice = (TextView) findViewById(R.id.tv_stock_news_notice);
		tv_stock_gaikuang = (TextView) findViewById(R.id.tv_stock_gaikuang);
		tv_stock_guben = (TextView) findViewById(R.id.tv_stock_guben);
		tv_stock_caibao = (TextView) findViewById(R.id.tv_stock_caibao);
		tv_stock_gudong = (TextView) findViewById(R.id.tv_stock_gudong);
	}

	/**
	 * Sends the user to the login screen when not logged in, and otherwise to CompereAddActivity.
	 */
	public void onClickStock(View v) {
		if (!mApplication.isLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, CompereAddActivity.class);
			startActivity(intent);

		}
	}

	/**
	 * Whether the stock is in the user's watchlist. init() sets it from mApplication.mStockList,
	 * and onClickStockAddDel flips it before the server replies.
	 */
	private boolean mIsAdded;

	/**
	 * 触发异步任务，从服务器获取数据
	 * 
	 * 
	 */
	@Override
	protected void initEvents() {

		// The six info tabs and four chart tabs all go to onClick(View), which tells them apart by
		// view id. News items go to onItemClick.
		ll_stock_news.setOnClickListener(this);
		ll_stock_news_notice.setOnClickListener(this);
		ll_stock_gaikuang.setOnClickListener(this);
		ll_stock_guben.setOnClickListener(this);
		ll_stock_caibao.setOnClickListener(this);
		ll_stock_gudong.setOnClickListener(this);
		tv_stock_chartime.setOnClickListener(this);
		tv_stock_charday.setOnClickListener(this);
		tv_stock_charweek.setOnClickListener(this);
		tv_stock_charmobth.setOnClickListener(this);

		mMmrlvList.setOnItemClickListener(this);

		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 10101 is the same value onActivityResult checks, so the hardware
				// back key and the header back button return the same result to the caller.
				setResult(10101, null);
				finish();
			}
		});

		sv_main.setScrollViewListener(new PagerScrollView.ScrollViewListener() {

			@Override
			public void onScrollChanged(PagerScrollView scrollView, int x, int y, int oldx, int oldy) {

				sx = x;
				sy = y;

			}
		});
		// A missing "mStockInfo" extra leaves mStockInfo null, and the .code reads below would
		// throw.
		mStockInfo = (StockInfo) getIntent().getSerializableExtra("mStockInfo");
		

		// For the codes 399001, 399006 and 999999 the screen hides the bid/ask panel beside the
		// chart and the whole news block. onClickChartTime and the news loaders check the same
		// three codes again so the panel stays hidden after later requests.
		if (mStockInfo.code.equals("399001")) {
			stock_detail_chart_right.setVisibility(View.GONE);// k线右侧
			stock_news.setVisibility(View.GONE);
		} else if (mStockInfo.code.equals("399006")) {
			stock_detail_chart_right.setVisibility(View.GONE);// k线右侧
			stock_news.setVisibility(View.GONE);
		} else if (mStockInfo.code.equals("999999")) {
			stock_detail_chart_right.setVisibility(View.GONE);// k线右侧
			stock_news.setVisibility(View.GONE);
		}

		init();
		// A daemon Timer, so it never keeps the process alive. The first tick comes 30 seconds
		// after start, because init() has just loaded the data once.
		timer = new Timer(true);
		timer.schedule(timerTask, 1000 * 30, 1000 * 30);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is handled. Auto-repeated events (repeat count
		// above 0) fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(10101, null);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads or reloads the quote, sets the watchlist icon, and reloads the time chart and news
	 * list. It runs once at start and then on every timer tick inside the allowed period.
	 */
	private void init() {
		mIsAdded = false;
		// Matches by code and takes the list's own instance, so fields such as id set when the
		// stock was added are kept. Without a match, mIsAdded stays false and the intent's object
		// is kept.
		for (int i = 0; i < mApplication.mStockList.size(); i++) {
			StockInfo dd = mApplication.mStockList.get(i);
			if (dd.code.equals(mStockInfo.code)) {
				mStockInfo = dd;
				mIsAdded = true;
				break;
			}
		}

		if (mIsAdded) {
			btn_stock_self_select.setBackgroundResource(R.drawable.stock_detail_del);
		} else {
			btn_stock_self_select.setBackgroundResource(R.drawable.tab_ic_optional_press);
		}

		mCode = mStockInfo.code;

		// The callback expects data to be a String[]. Failures and errors are ignored, so a failed
		// refresh leaves the previous values on screen.
		BaseApiClient.doGetStockData(mCode, new BaseApiClient.ClientCallback() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onSuccess(Object data) {

				String[] mList = (String[]) data;

				// Fields up to index 45 are read, so any reply with fewer than 46 fields is
				// skipped entirely and the screen stays as it was.
				if (mList.length >= 46) {
					mHeaderLayout.setDefaultTitle(mList[1], null);
					mStockName = mList[1];
					// The header background colour is chosen by whether field 31 contains a minus
					// sign. For example, "-0.52" selects stock_clor and "0.52" selects
					// stock_detail. Text stays white in both cases.
					if (mList[31].indexOf("-") == -1) {
						stock_detail_price.setTextColor(getResources().getColor(R.color.white));
						stock_detail_range.setTextColor(getResources().getColor(R.color.white));
						stock_detail_sh_ll.setBackgroundColor(getResources().getColor(R.color.stock_detail));
					} else {
						stock_detail_price.setTextColor(getResources().getColor(R.color.white));
						stock_detail_range.setTextColor(getResources().getColor(R.color.white));
						stock_detail_sh_ll.setBackgroundColor(getResources().getColor(R.color.stock_clor));
					}

					// Field 3 goes to the price and field 32 plus " %" to the range. Fields 5 and
					// 4 fill the today and yesterday views. Fields 33, 34, 37, 8, 7, 45, 39, 43
					// and 44 fill the labelled second and third rows.
					stock_detail_price.setText(mList[3]);
					stock_detail_range.setText(mList[32] + " %");
					stock_detail_today_price.setText(mList[5]);
					stock_detail_yestoday_price.setText(mList[4]);
					stock_detail_mount_deal.setText(mList[6]);
					stock_detail_rate_change.setText(mList[38] + "%");
					stock_detail_max.setText("最高:\n" + mList[33]);
					stock_detail_min.setText("最低:\n" + mList[34]);
					stock_detail_num_deal.setText("成交额:\n" + mList[37] + "万");
					stock_detail_inside.setText("内盘:\n" + mList[8]);
					stock_detail_outside.setText("外盘:\n" + mList[7]);
					stock_detail_value.setText("总市值:\n" + mList[45] + "亿");
					stock_detail_rate_market.setText("市盈率:\n" + mList[39]);
					stock_detail_range_wave.setText("振幅:\n" + mList[43] + "%");
					stock_detail_value_exchange.setText("流通市值:\n" + mList[44] + "亿");
					// The sell ladder reads pairs from the top down: level 5 from fields 27/28,
					// down to level 1 from fields 19/20.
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

					// The buy ladder reads pairs from the top down: level 1 from fields 9/10, up
					// to level 5 from fields 17/18.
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
			}

			@Override
			public void onFailure(String message) {

			}

			@Override
			public void onError(Exception e) {

			}
		});

		// Builds the exchange-prefixed code. For example, "000001" becomes "sz000001", "600519"
		// becomes "sh600519", and "999999" becomes "sh000001". The three special codes also hide
		// the rate-change views.
		if (mCode.equals("000001")) {
			mCode = "sz" + mCode;
		} else if (mCode.equals("399001")) {
			mCode = "sz" + mCode;
			stock_detail_rate_change.setVisibility(View.GONE);
			stock_detail_rate_content.setVisibility(View.GONE);
		} else if (mCode.equals("399006")) {
			mCode = "sz" + mCode;
			stock_detail_rate_change.setVisibility(View.GONE);
			stock_detail_rate_content.setVisibility(View.GONE);
		} else if (mCode.equals("999999")) {
			mCode = "sh000001";
			stock_detail_rate_change.setVisibility(View.GONE);
			stock_detail_rate_content.setVisibility(View.GONE);
		} else {
			// A code not starting with 00, 30 or 60 keeps no prefix. A code shorter than two
			// characters would make substring throw.
			if (mCode.substring(0, 2).equals("00") || mCode.substring(0, 2).equals("30")) {
				mCode = "sz" + mCode;
			} else if (mCode.substring(0, 2).equals("60")) {
				mCode = "sh" + mCode;
			}
		}

		// Each refresh resets the chart to the time view and the panel to the news list, whichever
		// tabs were selected before.
		onClickChartTime(null);

		onClickNews();

	}

	/**
	 * Shared click handler for all ten tabs. It first clears every tab's highlight, then
	 * highlights and loads the tapped one, so exactly one chart tab or one info tab looks selected
	 * after a tap.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {

		// The six info-tab labels are reset on every tap, chart taps included. The chart-tab
		// labels are recoloured only inside the chart cases.
		tv_stock_news.setTextColor(getResources().getColor(R.color.course_info));
		tv_stock_news_notice.setTextColor(getResources().getColor(R.color.course_info));
		tv_stock_gaikuang.setTextColor(getResources().getColor(R.color.course_info));
		tv_stock_guben.setTextColor(getResources().getColor(R.color.course_info));
		tv_stock_caibao.setTextColor(getResources().getColor(R.color.course_info));
		tv_stock_gudong.setTextColor(getResources().getColor(R.color.course_info));

		ll_stock_news.setBackgroundColor(Color.TRANSPARENT);
		ll_stock_news_notice.setBackgroundColor(Color.TRANSPARENT);
		ll_stock_gaikuang.setBackgroundColor(Color.TRANSPARENT);
		ll_stock_guben.setBackgroundColor(Color.TRANSPARENT);
		ll_stock_caibao.setBackgroundColor(Color.TRANSPARENT);
		ll_stock_gudong.setBackgroundColor(Color.TRANSPARENT);
		tv_stock_chartime.setBackgroundColor(Color.TRANSPARENT);
		tv_stock_charday.setBackgroundColor(Color.TRANSPARENT);
		tv_stock_charweek.setBackgroundColor(Color.TRANSPARENT);
		tv_stock_charmobth.setBackgroundColor(Color.TRANSPARENT);

		switch (v.getId()) {
		case R.id.tv_stock_chartime:
			tv_stock_chartime.setTextColor(getResources().getColor(R.color.order_detail_name));
			tv_stock_charday.setTextColor(getResources().getColor(R.color.course_info));
			tv_stock_charweek.setTextColor(getResources().getColor(R.color.course_info));
			tv_stock_charmobth.setTextColor(getResources().getColor(R.color.course_info));

			onClickChartTime(v);
			break;
		case R.id.tv_stock_charday:

			onClickChartDay(v);
			tv_stock_charday.setTextColor(getResources().getColor(R.color.order_detail_name));
			tv_stock_chartime.setTextColor(getResources().getColor(R.color.course_info));
			tv_stock_charweek.setTextColor(getResources().getColor(R.color.course_info));
			tv_stock_charmobth.setTextColor(getResources().getColor(R.color.course_info));

			break;
		case R.id.tv_stock_charweek:
			onClickChartWeek(v);
			tv_stock_charday.setTextColor(getResources().getColor(R.color.course_info));
			tv_stock_chartime.setTextColor(getResources().getColor(R.color.course_info));
			tv_stock_charweek.setTextColor(getResources().getColor(R.color.order_detail_name));
			tv_stock_charmobth.setTextColor(getResources().getColor(R.color.course_info));

			break;
		case R.id.tv_stock_charmobth:
			tv_stock_charmobth.setTextColor(getResources().getColor(R.color.order_detail_name));
			tv_stock_charday.setTextColor(getResources().getColor(R.color.course_info));
			tv_stock_charweek.setTextColor(getResources().getColor(R.color.course_info));
			tv_stock_chartime.setTextColor(getResources().getColor(R.color.course_info));

			onClickChartMonth(v);

			break;

		case R.id.ll_stock_news:
			tv_stock_news.setTextColor(getResources().getColor(R.color.order_detail_name));
			// The marker is stored before reloading; onClickNews itself does not take it as a
			// parameter.
			newstype = "111";
			onClickNews();

			break;
		case R.id.ll_stock_news_notice:
			tv_stock_news_notice.setTextColor(getResources().getColor(R.color.order_detail_name));
			news_notice = "111";
			onClickNewsNotice();
			break;

		case R.id.ll_stock_gaikuang:
			tv_stock_gaikuang.setTextColor(getResources().getColor(R.color.order_detail_name));
			onClickGaiKuang();

			break;
		case R.id.ll_stock_guben:
			tv_stock_guben.setTextColor(getResources().getColor(R.color.order_detail_name));
			onClickGuBen();

			break;
		case R.id.ll_stock_caibao:
			tv_stock_caibao.setTextColor(getResources().getColor(R.color.order_detail_name));
			onClickCaiBao();

			break;
		case R.id.ll_stock_gudong:
			tv_stock_gudong.setTextColor(getResources().getColor(R.color.order_detail_name));
			onClickGuDong();

			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10101 replaces the stock, taken from the returned "mStockInfo" extra.
		// That path needs data to be non-null.
		if (10101 == resultCode) {
			mStockInfo = (StockInfo) data.getSerializableExtra("mStockInfo");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClickSearchStock(View v) {

	}

	// 设置
	public void onClickSet(View v) {
		// An empty id means the stock has not been added to the watchlist, so settings are refused
		// with a toast. Request code 10101 brings the edited stock back through onActivityResult.
		if (!StringUtils.isEmpty(mStockInfo.id)) {
			Intent intent = new Intent(mApplication, StockSetActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("mStockInfo", mStockInfo);
			intent.putExtras(mBundle);
			startActivityForResult(intent, 10101);
		} else {
			showCustomToast("请加入自选");
		}

	}

	// 查看全部新闻
	public void onClickStockNews(View v) {

		// A local copy of the code. For the three codes listed, it becomes a display name used as
		// both the page title and the search term.
		String mCode = mStockInfo.code;

		if (mCode.equals("000001")) {
			mCode = "上证指数";
		} else if (mCode.equals("399001")) {
			mCode = "深证成指";
		} else if (mCode.equals("399006")) {
			mCode = "创业板指数";
		}

		Intent intent = new Intent(mApplication, WebActivity.class);
		intent.putExtra("title", mCode);
		intent.putExtra("url", "http://m.baidu.com/news?from=844c&vit=fns#search/" + mCode);
		startActivity(intent);
	}

	// 加入删除自选
	public void onClickStockAddDel(View v) {

		// Optimistic toggle: the icon and mIsAdded change before the request, and onFailure or
		// onError restore them.
		if (mIsAdded) {

			btn_stock_self_select.setBackgroundResource(R.drawable.tab_ic_optional_press);
			mIsAdded = false;
			// Removal is by the watchlist entry id, not by stock code.
			BaseApiClient.dodelstockzyg(mApplication, mApplication.getLoginUid(), mStockInfo.id, new BaseApiClient.ClientCallback() {

				@Override
				public void onSuccess(Object data) {

					CommonEntity entity = (CommonEntity) data;

					switch (entity.status) {
					default:
						showCustomToast(entity.msg);
						// Every reply status takes the default branch: it shows the server message
						// and removes the stock from the shared list when an entry with the same
						// id is found.
						for (int i = 0; i < mApplication.mStockList.size(); i++) {
							StockInfo mmStockInfo = mApplication.mStockList.get(i);

							if (mmStockInfo.id.equals(mStockInfo.id)) {
								mApplication.mStockList.remove(mStockInfo);
								break;
							}
						}

						break;
					}

				}

				@Override
				public void onFailure(String message) {
					dismissLoadingDialog();
					mIsAdded = true;
					btn_stock_self_select.setBackgroundResource(R.drawable.stock_detail_del);
				}

				@Override
				public void onError(Exception e) {
					mIsAdded = true;
					btn_stock_self_select.setBackgroundResource(R.drawable.stock_detail_del);
				}
			});

		} else {
			// Sends the code and the four alert bounds held on mStockInfo, with five empty strings
			// for the remaining parameters.
			mIsAdded = true;
			btn_stock_self_select.setBackgroundResource(R.drawable.stock_detail_del);

			BaseApiClient.doaddstockzyg(mApplication, mApplication.getLoginUid(), mStockInfo.code,
					mStockInfo.price_max, mStockInfo.price_min, mStockInfo.range_max, mStockInfo.range_min, "", "", "",
					"", "", new BaseApiClient.ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							dismissLoadingDialog();
							CommonEntity entity = (CommonEntity) data;
							showCustomToast(entity.msg);
							// An empty newid is treated as a failed add, even if onSuccess was
							// reached. Otherwise the new id is stored and the stock joins the
							// shared list, so a later delete can find it by id.
							if (StringUtils.isEmpty(entity.newid)) {
								mIsAdded = false;
								btn_stock_self_select.setBackgroundResource(R.drawable.tab_ic_optional_press);
								return;
							}
							mStockInfo.id = entity.newid;
							mApplication.mStockList.add(mStockInfo);
						}

						@Override
						public void onFailure(String message) {
							dismissLoadingDialog();
							mIsAdded = false;
							btn_stock_self_select.setBackgroundResource(R.drawable.tab_ic_optional_press);
						}

						@Override
						public void onError(Exception e) {
							mIsAdded = false;
							btn_stock_self_select.setBackgroundResource(R.drawable.tab_ic_optional_press);
						}
					});

		}

	}

	// 股票聊天室
	public void onClickStockRoom(View v) {

		// Needs a login. It fetches this user's watchlist entry for the code, and a status of 1
		// with a non-empty groupid opens the room in MeetActivity. Any other status shows the
		// add-to-watchlist toast. A status of 1 with no entry or no groupid does nothing.
		if (mApplication.isLogin()) {

			BaseApiClient.dostockzyglistDetail(mApplication, mApplication.getLoginUid(), mStockInfo.code,
					new BaseApiClient.ClientCallback() {

						@Override
						public void onSuccess(Object data) {

							StockEntity entity = (StockEntity) data;

							switch (entity.status) {
							case 1:

								if (entity.data.size() > 0 && !StringUtils.isEmpty(entity.data.get(0).groupid)) {

									LiveInfo mLiveInfo = new LiveInfo();
									mLiveInfo.groupid = entity.data.get(0).groupid;
									// Group and course titles are built as name(code). For
									// example, a name "ABC" and code "600519" give "ABC(600519)".
									mLiveInfo.groupname = mStockName + "(" + entity.data.get(0).code + ")";
									mLiveInfo.memberid = "1";
									mLiveInfo.avmode = "1";

									CourseInfo courseInfo = new CourseInfo();
									courseInfo.coursename = mStockName + "(" + entity.data.get(0).code + ")";
									courseInfo.course_info = "";
									courseInfo.user_id = entity.data.get(0).usercreate;
									courseInfo.realname = entity.data.get(0).realname;
									courseInfo.id = "1";
									courseInfo.coursetype = "11";
									courseInfo.code = entity.data.get(0).code;
									courseInfo.seller_id = entity.data.get(0).usercreate;

									Intent intent = new Intent(mApplication, MeetActivity.class);
									Bundle mBundle = new Bundle();
									mBundle.putSerializable("LiveInfo", mLiveInfo);
									mBundle.putSerializable("courseInfo", courseInfo);
									mBundle.putInt("AudioVideo", 0);
									// REORDER_TO_FRONT reuses a MeetActivity already in the task
									// instead of stacking a second copy.
									intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									intent.putExtras(mBundle);
									startActivity(intent);
								}
								break;
							default:
								showCustomToast("请加入自选");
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

		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 分时
	 * 
	 * @param v
	 */
	public void onClickChartTime(View v) {

		// Requests type "k_time". The reply is a JSON object whose "data" array holds
		// comma-separated rows and whose "info" object holds "yc".
		BaseApiClient.dostockcoms(mApplication, mStockInfo.code, "k_time", new BaseApiClient.ClientCallback() {

			@Override
			public void onSuccess(Object data) {
				dismissLoadingDialog();
				JSONArray mData;
				try {

					mData = new JSONObject(data.toString()).getJSONArray("data");

					List<TimesEntity> timesList = new ArrayList<TimesEntity>();
					for (int i = 0; i < mData.length(); i++) {
						// Each row is split as time, weighted index, non-weighted index and
						// volume. A field that does not parse as a number throws
						// NumberFormatException, which the JSONException catch does not handle.
						String[] mmData = mData.get(i).toString().split(",");

						// Rows are kept only when DateUtils.checkTime930 accepts their time field;
						// the others are dropped before drawing.
						if (DateUtils.checkTime930(mmData[0])) {

							TimesEntity mTimesEntity = new TimesEntity();
							mTimesEntity.setTime("" + mmData[0]);
							mTimesEntity.setWeightedIndex(Double.valueOf(mmData[1]));
							mTimesEntity.setNonWeightedIndex(Double.valueOf(mmData[2]));
							// The one volume field also fills buy and sell, so all three hold the
							// same number.
							mTimesEntity.setVolume((Integer.valueOf(mmData[3])));
							mTimesEntity.setBuy(Integer.valueOf(mmData[3]));
							mTimesEntity.setSell(Integer.valueOf(mmData[3]));
							timesList.add(mTimesEntity);
						}

					}

					// The "yc" value sets the starting weighted index, the base the time chart
					// draws against.
					String v = new JSONObject(data.toString()).getJSONObject("info").getString("yc");

					stock_k_time.setInitialWeightedIndex(Double.valueOf(v));
					stock_k_time.setTimesList(timesList);

					stock_k_time.setVisibility(View.VISIBLE);
					stock_k_all.setVisibility(View.GONE);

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

		// The bid/ask panel is shown again next to the time chart, except for the three codes that
		// never show it.
		if (mStockInfo.code.equals("399001")) {
			stock_detail_chart_right.setVisibility(View.GONE);// k线右侧
		} else if (mStockInfo.code.equals("399006")) {
			stock_detail_chart_right.setVisibility(View.GONE);// k线右侧
		} else if (mStockInfo.code.equals("999999")) {
			stock_detail_chart_right.setVisibility(View.GONE);// k线右侧
		} else {
			stock_detail_chart_right.setVisibility(View.VISIBLE);// k线右侧
		}
	}

	/**
	 * 日线
	 * 
	 * @param v
	 */
	public void onClickChartDay(View v) {

		// Daily bars. The week and month handlers differ only in the type string passed to
		// drawKLine.
		drawKLine("k_daily");
	}

	/**
	 * 周线
	 * 
	 * @param v
	 */
	public void onClickChartWeek(View v) {
		drawKLine("k_week");

	}

	/**
	 * 月线
	 * 
	 * @param v
	 */
	public void onClickChartMonth(View v) {
		drawKLine("k_month");

	}

	// ===============
	// k日、周、月线
	// ===============

	private void drawKLine(String type) {
		// Fetches bars of the given type and hands them to the K-line view. The reply is parsed as
		// a bare JSON array of comma-separated rows.
		BaseApiClient.dostockcoms(mApplication, mStockInfo.code, type, new BaseApiClient.ClientCallback() {

			@Override
			public void onSuccess(Object data) {
				dismissLoadingDialog();
				JSONArray mData;
				try {
					List<OHLCEntity> ohlc = new ArrayList<OHLCEntity>();

					mData = new JSONArray(data.toString());

					// Walks from the last element down to element 1, so the list comes out in
					// reverse array order and element 0 is not read. For a five-element array,
					// elements 4, 3, 2, 1 are added.
					for (int i = mData.length() - 1; i > 0; i--) {
						String[] bar = mData.get(i).toString().split(",");

						// Fields 1, 3, 4 and 2 are passed in that order as doubles, with field 0
						// as the label string.
						ohlc.add(new OHLCEntity(Double.valueOf(bar[1]), Double.valueOf(bar[3]), Double.valueOf(bar[4]),
								Double.valueOf(bar[2]), bar[0]));
					}

					stock_k_all.setOHLCData(ohlc);
					stock_k_all.setLowerChartTabTitles(new String[] { "MACD", "KDJ", "RSI" });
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

		// Runs straight after the request is queued, so the bid/ask panel hides as soon as a
		// K-line tab is tapped.
		stock_detail_chart_right.setVisibility(View.GONE);// k线右侧
	}

	/**
	 * Set to "111" when the news tab is tapped; the news loader does not read it.
	 */
	String newstype = "";

	public void onClickNews() {

		// A reply with count 0 changes nothing, so the previous list stays. Otherwise the adapter
		// is rebuilt on a fresh list, which onItemClick then indexes.
		BaseApiClient.dostocknews(mApplication, mStockInfo.code, "news", new BaseApiClient.ClientCallback() {

			@Override
			public void onSuccess(Object data) {

				StockNewsEntity entity = (StockNewsEntity) data;

				if (entity.count > 0) {
					mStockNewsInfo = entity.re;
					mAdapter = new StockNewsAdapter(mApplication, mApplication, mStockNewsInfo);
					mMmrlvList.setAdapter(mAdapter);

					// The list stays hidden for the three codes whose news block was hidden in
					// initEvents.
					if (mStockInfo.code.equals("399001")) {
						mMmrlvList.setVisibility(View.GONE);
					} else if (mStockInfo.code.equals("399006")) {
						mMmrlvList.setVisibility(View.GONE);
					} else if (mStockInfo.code.equals("999999")) {
						mMmrlvList.setVisibility(View.GONE);
					} else {
						mMmrlvList.setVisibility(View.VISIBLE);
					}

					com_content.setVisibility(View.GONE);
					// Restores the saved scroll position so swapping the panel content does not
					// move the page.
					sv_main.smoothScrollTo(sx, sy);
				}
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

	/**
	 * Set to "111" when the notice tab is tapped; the notice loader does not read it.
	 */
	String news_notice = "";

	/**
	 * 公告
	 */
	public void onClickNewsNotice() {

		// Same flow as onClickNews with type "news_notice"; the result ends with the web view
		// hidden and the list in its place.
		BaseApiClient.dostocknews(mApplication, mStockInfo.code, "news_notice", new BaseApiClient.ClientCallback() {

			@Override
			public void onSuccess(Object data) {
				dismissLoadingDialog();
				StockNewsEntity entity = (StockNewsEntity) data;

				if (entity.count > 0) {
					mStockNewsInfo = entity.re;
					mAdapter = new StockNewsAdapter(mApplication, mApplication, mStockNewsInfo);
					mMmrlvList.setAdapter(mAdapter);

					if (mStockInfo.code.equals("399001")) {
						mMmrlvList.setVisibility(View.GONE);
					} else if (mStockInfo.code.equals("399006")) {
						mMmrlvList.setVisibility(View.GONE);
					} else if (mStockInfo.code.equals("999999")) {
						mMmrlvList.setVisibility(View.GONE);
					} else {
						mMmrlvList.setVisibility(View.VISIBLE);
					}

					com_content.setVisibility(View.VISIBLE);
					com_content.setVisibility(View.GONE);
					sv_main.smoothScrollTo(sx, sy);
				}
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

	/**
	 * 概况
	 */
	public void onClickGaiKuang() {

		getComs("com_gaikuang");

	}

	/**
	 * 股本
	 */
	public void onClickGuBen() {
		getComs("com_guben");
	}

	/**
	 * 财报
	 */
	public void onClickCaiBao() {
		getComs("com_caibao");
	}

	/**
	 * 股东
	 */
	public void onClickGuDong() {
		getComs("com_gudong");
	}

	// =================
	// ==概况 股本 财报 股东
	// =================
	private void getComs(String type) {

		// The reply is HTML, shown in com_content in place of the news list. Failures leave the
		// panel unchanged.
		BaseApiClient.dostockcoms(mApplication, mStockInfo.code, type, new BaseApiClient.ClientCallback() {

			@Override
			public void onSuccess(Object data) {
				// Empty base and history URLs; the markup is read as UTF-8 text/html.
				com_content.loadDataWithBaseURL("", data.toString(), "text/html", "UTF-8", "");

				mMmrlvList.setVisibility(View.GONE);
				com_content.setVisibility(View.VISIBLE);
				sv_main.smoothScrollTo(sx, sy);
				dismissLoadingDialog();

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
	 * Backing list for the news adapter, replaced by each successful news or notice load.
	 * onItemClick uses item positions as indexes into it.
	 */
	private List<StockNewsInfo> mStockNewsInfo = new ArrayList<StockNewsInfo>();

	int a = 0;

	/**
	 * Created on the main thread, so init(), which touches views, runs on the UI thread even
	 * though timerTask fires on the Timer thread.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				// Refreshes only while DateUtils.checkTimePeriod returns true. Ticks outside that
				// window do nothing, but the timer keeps running.
				if (DateUtils.checkTimePeriod()) {
					init();
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on the Timer's own thread and does no UI work itself; it only posts message 1 to the
	 * handler.
	 */
	TimerTask timerTask = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position indexes mStockNewsInfo, so it must match the adapter built from
		// that same list.
		final StockNewsInfo d = mStockNewsInfo.get(position);
		BaseApiClient.dostocknewsContent(mApplication, d.main_post_id, new BaseApiClient.ClientCallback() {

			@Override
			public void onSuccess(Object data) {
				String mContent = data.toString();
				ConsultlistInfo consultlistInfo = new ConsultlistInfo();
				consultlistInfo.title = d.title;
				// The content reply is split on "|": the part before the first bar is the body and
				// the next part is the post time. A reply with no bar would make index 1 throw.
				consultlistInfo.content_body = mContent.split("\\|")[0];
				consultlistInfo.posttime = mContent.split("\\|")[1];
				consultlistInfo.source = d.user_nickname;
				consultlistInfo.publish_type = "STOCK";
				Intent intent = new Intent(mApplication, ConsultlistDeatilActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("consultlistInfo", consultlistInfo);
				intent.putExtras(bundle);
				startActivity(intent);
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
	 * 全屏显示K线图
	 * @param v
	 */
	public void onClickKline(View v) {
		 // Opens the full-screen chart for the current stock, passing mStockInfo as the
		 // "mStockInfo" extra.
		 Intent intent = new Intent(mApplication, StockKLineActivity.class);
		 Bundle bundle = new Bundle();
		 bundle.putSerializable("mStockInfo", mStockInfo);
		 intent.putExtras(bundle);
		 startActivity(intent);
	}
}
