/*
 * Shows a grid of home-page entries for a search and turns a tap on an entry into navigation
 * elsewhere in the app. init copies the search text and an entry list from the launching intent,
 * then getSearchList either shows that list as it is or, when it is empty, fills it from the
 * server. A tapped entry's sign string picks the target. Most branches write search context into
 * static CommonValue fields, then switch MainTabActivity's tab host or start another activity, and
 * close this screen. These static fields are state shared across screens, and both onDestroy and
 * the back button reset SEARCH_KEYWORDS to empty.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.HomePageAdapter;
import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.HomePageEntity;
import com.dorbedor.stock.entity.HomePageInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.maintabs.MessageFragmentNews;
import com.dorbedor.stock.maintabs.TabFinancingActivity;
import com.dorbedor.stock.maintabs.TabWeiBoActivity;
import com.dorbedor.stock.weibo.pubish.PublishedActivity;

import java.util.List;

public class SearchHomePageActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText home_searche;
	private ImageView btn_home_back;
	private PullToRefreshGridView gridView_home_page_search;
	private List<HomePageInfo> homePageInfos;
	/**
	 * initViews must run before initEvents attaches listeners and before init writes into
	 * home_searche. The translucent status flag is OR-ed into the current window flags, so flags
	 * already set are kept.
	 */
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_home);
		mApplication.initSystemBar(this);
		initViews();
		initEvents();
		init();
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
				| localLayoutParams.flags;
	}

	private void init() {
		Intent intent = getIntent();
		home_searche.setText(intent.getStringExtra("searche_value"));
		// The unchecked cast makes this list the grid's backing data. Taps index into it by
		// position, and the fetch path appends to it in place.
		homePageInfos = (List<HomePageInfo>) intent.getSerializableExtra("homePage");
		getSearchList();
	}

	@Override
	protected void initViews() {
		btn_home_back = (ImageView) findViewById(R.id.btn_home_back);
		home_searche = (EditText) findViewById(R.id.home_searche);
		gridView_home_page_search = (PullToRefreshGridView) findViewById(R.id.gridView_home_page_search);
	}

	@Override
	protected void initEvents() {
		btn_home_back.setOnClickListener(this);
		gridView_home_page_search
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes homePageInfos directly, which is correct only because
						// getSearchList always builds the adapter on this same list.
						HomePageInfo pageInfo = homePageInfos.get(position);
						// split takes a regex, so the pipe is escaped. For example, "show|3" gives
						// ["show", "3"]: sign[0] picks the branch and sign[1] is stored as an
						// intent type. A sign with no pipe gives one element and goes to the
						// whole-string checks below.
						String[] sign = pageInfo.sign.split("\\|");
						if (sign.length >= 2) {
							if (sign[0].equals("show")) {
								CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
								CommonValue.SEARCH_KEYWORDS = "";
								CommonValue.TAB_ACADEME_INTENT_TYPE = sign[1];
								MainTabActivity.mTabHost.setCurrentTab(2);
								finish();
							} else if (sign[0].equals("course")) {
								CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
								CommonValue.TAB_ACADEME_INTENT_TYPE = sign[1];
								CommonValue.SEARCH_KEYWORDS = home_searche
										.getText().toString();
								MainTabActivity.mTabHost.setCurrentTab(2);
								finish();
							} else if (sign[0].equals("shares")) {
								finish();
								MainTabActivity.mTabHost.setCurrentTab(3);
							} else if (sign[0].equals("goods")) {
								CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
								CommonValue.TAB_GOODS_INTENT_TYPE = sign[1];
								CommonValue.SEARCK_SORT_GOODS_NAME = home_searche
										.getText().toString();
								Intent intent = new Intent(mApplication,
										TabFinancingActivity.class);
								startActivity(intent);
								finish();
							} else if (sign[0].equals("user")) {
								CommonValue.SEARCH_KEYWORDS = home_searche
										.getText().toString();
								CommonValue.TAB_EDU_INTENT_TYPE = sign[1];
								CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
								MainTabActivity.mTabHost.setCurrentTab(1);
								finish();
							} else if (sign[0].equals("investor")) {
								CommonValue.SEARCH_KEYWORDS = home_searche
										.getText().toString();
								CommonValue.SEARCH_SORT_GOODS_CAT_ID = sign[1];
								CommonValue.TAB_EDU_INTENT_TYPE = "2";
								finish();
								MainTabActivity.mTabHost.setCurrentTab(1);
							} else if (sign[0].equals("news")) {
								CommonValue.TAb_MESSAGE_NEWS = sign[1];
								Intent intent = new Intent(mApplication,
										MessageFragmentNews.class);
								startActivity(intent);
								// Besides opening the news screen, this also asks the server to
								// delete reminders before this screen closes.
								dodel_remind();
								finish();
							}
						} else {
							// Only "send" and "frend" are handled, and any other single-part sign
							// does nothing. Without a login, LoginActivity opens and this screen
							// stays open.
							if (pageInfo.sign.equals("send")) {
								if (!mApplication.isLogin()) {
									Intent intent = new Intent(mApplication,
											LoginActivity.class);
									startActivity(intent);
								} else {
									CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
									Intent intent = new Intent(mApplication,
											PublishedActivity.class);
									startActivity(intent);
									finish();
								}
							} else if (pageInfo.sign.equals("frend")) {
								if (!mApplication.isLogin()) {
									Intent intent = new Intent(mApplication,
											LoginActivity.class);
									startActivity(intent);
								} else {
									CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
									Intent intent = new Intent(mApplication,
											TabWeiBoActivity.class);
									startActivity(intent);
									finish();
								}
							}
						}
					}
				});
	}

	private void getSearchList() {
		// The server is queried only when the caller passed an empty list.
		if (homePageInfos.size() <= 0) {
			BaseApiClient.dopageHomeList(mApplication, "",
					new BaseApiClient.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							HomePageEntity entity = (HomePageEntity) data;
							// Only status 1 builds an adapter. Entries are kept when is_show is
							// "1" and type is "0"; for example, an entry with is_show "1" and type
							// "1" is dropped.
							switch (entity.status) {
							case 1:
								for (int i = 0; i < entity.data.size(); i++) {
									if (entity.data.get(i).is_show.equals("1")
											&& entity.data.get(i).type
													.equals("0")) {
										homePageInfos.add(entity.data.get(i));
									}
								}
								HomePageAdapter mPageAdapter = new HomePageAdapter(
										homePageInfos, SearchHomePageActivity.this,mApplication);
								gridView_home_page_search
										.setAdapter(mPageAdapter);
								break;
							}
						}

						@Override
						public void onFailure(String message) {
							Toast.makeText(mApplication, message,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onError(Exception e) {
							Toast.makeText(mApplication, e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			HomePageAdapter mPageAdapter = new HomePageAdapter(homePageInfos,
					SearchHomePageActivity.this,mApplication);
			gridView_home_page_search.setAdapter(mPageAdapter);
		}
	}

	/**
	 * Sends the login uid, "1", the api key and "" to dodel_remind. On status 1 it clears the
	 * ACache and remindListinfos1, then calls getSearchList, which rebuilds the adapter on the
	 * current list. Failures and errors are ignored without notice.
	 */
	public void dodel_remind() {
		BaseApiClient.dodel_remind(mApplication, mApplication
				.getLoginUid(), "1", mApplication.getLoginApiKey(), "", new BaseApiClient.ClientCallback() {

			@Override
			public void onSuccess(Object data) {
				CommonEntity entity = (CommonEntity) data;
				switch (entity.status) {
				case 1:
					ACache mACache = ACache.get(mApplication);
					mACache.clear();
					mApplication.remindListinfos1.clear();
					ACache aCache = ACache.get(mApplication);
					aCache.clear();
					getSearchList();
					break;

				default:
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
	protected void onDestroy() {
		super.onDestroy();
		CommonValue.SEARCH_KEYWORDS = "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home_back:
			finish();
			CommonValue.SEARCH_KEYWORDS = "";
			break;

		default:
			break;
		}
	}

}
