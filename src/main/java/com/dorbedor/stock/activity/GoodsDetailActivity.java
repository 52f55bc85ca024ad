/*
 * Shows one product passed as the serializable "goodsListInfo" extra: its name, an HTML detail
 * page in a WebView, a two-tab ViewPager of GoodsAttrActivity fragments with a sliding underline,
 * and a row of actions. onCreate runs initViews before initEvents and init because both use the
 * views it looks up, then sizes the underline, builds the pager and fetches the ACache that the
 * favorites callbacks clear. Chatting with the product's contact, dialing its telephone and adding
 * or removing it from the favorites list each require login and otherwise open LoginActivity;
 * sharing does not. The goodsCode flag and the tab_buycourse icon flip before each favorites
 * request and are rolled back when it fails.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.GoodsListInfo;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.service.DorbedorService;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GoodsDetailActivity extends FragmentActivity implements
		View.OnClickListener {
	private HeaderLayout mHeaderLayout;
	private RelativeLayout layout_addfocus_course, layout_buycourse,layout_buycourse_course;
	private TextView view1, view2,goodsName,barText;
	private ImageView tab_buycourse;
	private WebView goods_webview;
	private ViewPager viewPager;
	/**
	 * Written by onPageSelected and read by onPageScrolled to place the underline.
	 */
	private int currIndex;// 当前页卡编号
	private ArrayList<Fragment> fragmentList = null;
	private TextView space_buycourse;
	private GoodsListInfo goodsListInfo;
	/**
	 * True while the product is in the user's favorites list; seeded from is_zy in init and
	 * flipped by the add/remove button.
	 */
	private boolean goodsCode;
	private View mLoadingView;
	private BaseApplication mApplication;
	/**
	 * May stay null when the application has no binder yet; onClick tries to fetch it again.
	 */
	private DorbedorService.KanBinder mKanService;
	/**
	 * Used only inside favorites callbacks, which run after onCreate has assigned it.
	 */
	private ACache mACache;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication=(BaseApplication) getApplication();
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_goods_detail);
		// Read before initViews; init dereferences it, so the activity cannot start without this
		// extra.
		goodsListInfo=(GoodsListInfo)getIntent().getExtras().getSerializable("goodsListInfo");
		initViews();
		initEvents();
		init();
		 WindowManager.LayoutParams localLayoutParams = getWindow()
		          .getAttributes();
		        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
		InitTextBar();
		InitViewPager();
		mACache = ACache.get(mApplication);
	}

	@Override
	public void onPause() {
		// Reports the page session to Umeng analytics on each pause and resume.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	public void InitTextBar() {
		barText = (TextView) super.findViewById(R.id.cursor);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Two tabs share the screen width, so the underline gets half of it, e.g. 540 px on a 1080
		// px wide display.
		int tabLineLength = metrics.widthPixels / 2;
		android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) barText
				.getLayoutParams();
		lp.width = tabLineLength;
		barText.setLayoutParams(lp);
	}

	public void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.course_viewpager);
		fragmentList = new ArrayList<Fragment>();
		// Both pages are the same fragment class for the same product; only the attr_code argument
		// differs, a fixed code for the first and empty for the second.
		Fragment btFragmentCourse = new GoodsAttrActivity(mApplication, this, this);//商品详情
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("goodsListInfo", goodsListInfo);
		mBundle.putString("attr_code", "xxxx001");
		btFragmentCourse.setArguments(mBundle);
		fragmentList.add(btFragmentCourse);
		
		Fragment btFragmentComment = new GoodsAttrActivity(mApplication, this, this);
		Bundle mBundle1 = new Bundle();
		mBundle1.putSerializable("goodsListInfo", goodsListInfo);
		mBundle1.putString("attr_code", "");
		btFragmentComment.setArguments(mBundle1);
		fragmentList.add(btFragmentComment);

		// FragmentPagerAdapter hands out the prebuilt fragments by position.
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		// For products whose parent_id is "1", when the application's LiCai status is empty or
		// "0", FloatActivity is opened on top and this activity is registered in
		// mApplication.activities.
		if (goodsListInfo.parent_id.equals("1") && (StringUtils.isEmpty(mApplication.getLiCaiStatus()) || mApplication.getLiCaiStatus().equals("0"))) {
			Intent intent=new Intent(mApplication,FloatActivity.class);
			mApplication.activities.add(this);
			startActivity(intent);
		}
		if (mApplication.getKanBinder() != null) {
			mKanService = mApplication.getKanBinder();
		}
		goodsName.setText(goodsListInfo.goods_name);
		// An is_zy of "1" is treated as not yet in the list, so the button offers adding; any
		// other value offers removal.
		if (goodsListInfo.is_zy.equals("1")) {		//未选
			goodsCode = false;
			space_buycourse.setText("添加自选");
			tab_buycourse.setImageResource(R.drawable.tab_ic_optional_press);
		}else {							//已选
			goodsCode=true;
			space_buycourse.setText("移除自选");
			tab_buycourse.setImageResource(R.drawable.stock_detail_del);
		}
		// The detail URL is relative and is appended to CommonValue.BASE_URL.
		goods_webview.loadUrl(CommonValue.BASE_URL+ goodsListInfo.goods_details_url);
		goods_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mHeaderLayout.setDefaultTitle("产品详情", null);
	}

	protected void initViews() {
		view1 = (TextView) findViewById(R.id.course_view1);
		view2 = (TextView) findViewById(R.id.course_view2);
		tab_buycourse = (ImageView) findViewById(R.id.tab_buycourse);//这个是加自选的图片
		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));
		space_buycourse = (TextView) findViewById(R.id.space_buycourse);		//加自选的文字
		viewPager = (ViewPager) findViewById(R.id.course_viewpager);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.goods_detail_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_WEIBO);
		mHeaderLayout.btn_weibo.setImageResource(R.drawable.bg_share_selector);
		goodsName=(TextView) findViewById(R.id.goods_detail_content);//商品名称
		layout_addfocus_course = (RelativeLayout) findViewById(R.id.user_btn_line);//客户经理
		layout_buycourse = (RelativeLayout) findViewById(R.id.layout_telphone_course);//电话打进去
		layout_buycourse_course = (RelativeLayout) findViewById(R.id.layout_add_goods);//加自选
		goods_webview=(WebView)findViewById(R.id.goods_webview);//商品详情
		mLoadingView = findViewById(R.id.web_loading_indicator);
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
		layout_addfocus_course.setOnClickListener(this);
		layout_buycourse.setOnClickListener(this);
		layout_buycourse_course.setOnClickListener(this);
		mHeaderLayout.btn_share.setOnClickListener(this);
		mHeaderLayout.btn_weibo.setOnClickListener(this);
		// JavaScript, network images and DOM storage are turned on so the detail HTML can run its
		// scripts and use local storage.
		goods_webview.getSettings().setJavaScriptEnabled(true);
		goods_webview.getSettings().setBlockNetworkImage(false);
		goods_webview.getSettings().setBlockNetworkLoads(false);
		/**
		 * html5
		 */
		goods_webview.getSettings().setDomStorageEnabled(true);
		goods_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});

		goods_webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				intent.setData(uri);
				startActivity(intent);
				return true;
			}

			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			// The loading indicator is shown when a page starts and hidden again in
			// onPageFinished.
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgress();
			}

			private void showProgress() {
				mLoadingView.setVisibility(View.VISIBLE);
			}

			private void dismissProgress() {
				mLoadingView.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgress();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_btn_line:
			if (mApplication.isLogin()) {
				// Uses the binder obtained in init, or fetched again here when init had none.
				if (mKanService == null) {
					mKanService = mApplication.getKanBinder();
				}
				if (mKanService != null) {
					// The contact's user_id is parsed with StringUtils.toInt before being passed
					// to the binder.
					mKanService.nativeAcceptFriend(StringUtils.toInt(goodsListInfo.user_id));
				}
				// The shared CommonValue.CHAT_MESSAGE is set to a fixed non-empty value when guid
				// is not numeric and cleared otherwise, before ChatActivity starts.
				if (!StringUtils.isNumeric(goodsListInfo.guid)) {
					CommonValue.CHAT_MESSAGE = "12341234";
				}else {
					CommonValue.CHAT_MESSAGE = "";
				}
				// The friend side is the product's contact (user_id, head, names, guid); user_id
				// here is the logged-in uid.
				FriendInfo d = new FriendInfo();
				d.friendid=goodsListInfo.user_id;
				d.user_head=goodsListInfo.user_head;
				d.user_id=mApplication.getLoginUid();
				d.user_name=goodsListInfo.user_name;
				d.realname=goodsListInfo.realname;
				d.guid=goodsListInfo.guid;
				Intent mIntent=new Intent(mApplication,ChatActivity.class);
				Bundle mBundle=new Bundle();
				mBundle.putSerializable("UserInfo", d);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}else {
				Intent intent=new Intent(mApplication,LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.layout_telphone_course:
			if (mApplication.isLogin()) {
				if (!StringUtils.isEmpty(goodsListInfo.telephone)) {
					// ACTION_DIAL only opens the dialer with the number filled in; an empty
					// telephone shows a toast instead.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + goodsListInfo.telephone));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}else {
					Toast.makeText(mApplication, "该用户暂无号码", Toast.LENGTH_LONG).show();
				}
			}else {
				Intent intent=new Intent(mApplication,LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.layout_add_goods:
			if (mApplication.isLogin()) {
				// Removal path: the icon reverts to the add state at once, but the label changes
				// only when the server answers status 1, which also clears mACache. Any other
				// status, a failure or an error restores goodsCode and the remove icon; only the
				// error path does so without a toast.
				if (goodsCode) {			//取消自选
					goodsCode = false;
					tab_buycourse.setImageResource(R.drawable.tab_ic_optional_press);
					BaseApiClient.dodel_goods_fav(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(), goodsListInfo.goods_id, new BaseApiClient.ClientCallback() {
						
						@Override
						public void onSuccess(Object data) {
							CommonEntity addComment=(CommonEntity)data;
							switch (addComment.status) {
							case 1:
								space_buycourse.setText("添加自选");
								Toast.makeText(mApplication, addComment.msg, Toast.LENGTH_LONG).show();
								mACache.clear();
								break;

							default:
								goodsCode = true;
								tab_buycourse.setImageResource(R.drawable.stock_detail_del);
								Toast.makeText(mApplication, addComment.msg, Toast.LENGTH_LONG).show();
								break;
							}
						}
						
						@Override
						public void onFailure(String message) {
							goodsCode = true;
							tab_buycourse.setImageResource(R.drawable.stock_detail_del);
							Toast.makeText(mApplication, message, Toast.LENGTH_LONG).show();
						}
						
						@Override
						public void onError(Exception e) {
							goodsCode = true;
							tab_buycourse.setImageResource(R.drawable.stock_detail_del);
						}
					});
				}else {							//添加自选
					// Add path mirrors removal: status 1 updates the label and clears the cache.
					// Other statuses roll the add back, except -2, which keeps the added state
					// while still showing the server message.
					tab_buycourse.setImageResource(R.drawable.stock_detail_del);
					goodsCode=true;
					BaseApiClient.doaddzygoods(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(), goodsListInfo.goods_id, goodsListInfo.parent_id, new BaseApiClient.ClientCallback() {
						
						@Override
						public void onSuccess(Object data) {
							CommonEntity addComment=(CommonEntity)data;
							switch (addComment.status) {
							case 1:
								space_buycourse.setText("移除自选");
								Toast.makeText(mApplication, addComment.msg, Toast.LENGTH_LONG).show();
								mACache.clear();
								break;

							default:
								if (addComment.status != -2) {
									goodsCode = false;
									tab_buycourse.setImageResource(R.drawable.tab_ic_optional_press);
								}
								Toast.makeText(mApplication, addComment.msg, Toast.LENGTH_LONG).show();
								break;
							}
						}
						
						@Override
						public void onFailure(String message) {
							goodsCode = false;
							tab_buycourse.setImageResource(R.drawable.tab_ic_optional_press);
							Toast.makeText(mApplication, message, Toast.LENGTH_LONG).show();
						}
						
						@Override
						public void onError(Exception e) {
							goodsCode = false;
							tab_buycourse.setImageResource(R.drawable.tab_ic_optional_press);
						}
					});
				}
			
			}else {
				Intent intent=new Intent(mApplication,LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_weibo:

			Intent intent = new Intent(mApplication,ShareActivity.class);
			Bundle localBundle = new Bundle();
			// The product name is wrapped in double quotes before being passed to ShareActivity
			// along with its description and id.
			localBundle.putString("name", "\"" + goodsListInfo.goods_name+ "\"");
			localBundle.putString("info", goodsListInfo.goods_desc);
			localBundle.putString("id", goodsListInfo.goods_id);
			localBundle.putString("code", "goods");
			localBundle.putString("shareStatus", "理财产品");
			localBundle.putString("coursetype", "");
			intent.putExtras(localBundle);
			startActivity(intent);
			break;
		}

	}
	/**
	 * Serves the fixed fragment list; getItem returns the same instance each time a position is
	 * asked for.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		ArrayList<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}
	}

	/**
	 * Bound to the two tab labels with index 0 and 1, so tapping a label switches the pager to
	 * that page.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Moves the underline with the finger. With width 540: dragging from page 0 halfway
			// (arg0 0, arg1 0.5) gives leftMargin 0 + 270 = 270; going back from page 1 (currIndex
			// 1, arg0 0, arg1 0.7) gives 540 - 0.3 * 540 = 378. Other combinations leave the
			// margin as it was.
			android.widget.LinearLayout.LayoutParams ll = (android.widget.LinearLayout.LayoutParams) barText
					.getLayoutParams();

			if (currIndex == arg0) {
				ll.leftMargin = (int) (currIndex * barText.getWidth() + barText
						.getWidth() * arg1);
			} else if (currIndex > arg0) {
				ll.leftMargin = (int) (currIndex * barText.getWidth() - (1 - arg1)
						* barText.getWidth());
			}
			barText.setLayoutParams(ll);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// 0 ：页卡1
			currIndex = arg0;
			// Page 0 colors view1 money_text and view2 login_name, page 1 the reverse; any other
			// index gives both login_name.
			int i = currIndex + 1;
			if (i == 1) {
				view1.setTextColor(getResources().getColorStateList(
						(R.color.money_text)));
				view2.setTextColor(getResources().getColorStateList(
						(R.color.login_name)));
			} else if (i == 2) {

				view1.setTextColor(getResources().getColorStateList(
						(R.color.login_name)));
				view2.setTextColor(getResources().getColorStateList(
						(R.color.money_text)));
			} else {

				view1.setTextColor(getResources().getColorStateList(
						(R.color.login_name)));
				view2.setTextColor(getResources().getColorStateList(
						(R.color.login_name)));

			}
		}

	}

}
