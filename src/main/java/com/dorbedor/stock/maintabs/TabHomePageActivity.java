/*
 * Runs the home tab. On creation it loads a grid of home entries and a banner of ads from the
 * server, and sends taps on either to other screens or tabs. Grid data lives in two lists:
 * homePageInfos is shown and homePageSearchInfos is handed to search. Each reload clears and
 * refills both lists, then posts message 10 to dataHanlder, which sets the empty-state views and
 * ends the pull-to-refresh. A second handler, registered through setHandler, turns the
 * application's remind lists into flags in CommonValue and redraws the grid, and static setters
 * update the unread badge and the network banner while this activity's views exist.
 */
package com.dorbedor.stock.maintabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApiClient.ClientCallback;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.NoticeManager;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.AdvertisementDetail;
import com.dorbedor.stock.activity.HtmlWebViewProtogenesisApp;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.activity.SearchHomePageActivity;
import com.dorbedor.stock.activity.SelectAddPopupWindow;
import com.dorbedor.stock.activity.UserActivity;
import com.dorbedor.stock.adapter.HomePageAdapter;
import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.entity.AdvertisementlistEntity;
import com.dorbedor.stock.entity.AdvertisementlistInfo;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.HomePageEntity;
import com.dorbedor.stock.entity.HomePageInfo;
import com.dorbedor.stock.entity.Notice;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.imagecycleview.ImageCycleView;
import com.dorbedor.stock.imagecycleview.ImageCycleView.ImageCycleViewListener;
import com.dorbedor.stock.weibo.pubish.PublishedActivity;
import com.dorbedor.util.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Home tab screen that also serves as the click listener for its header buttons and the no-network
 * banner; onClick dispatches them by view id.
 */
public class TabHomePageActivity extends MainTabItemActivity implements
		OnClickListener {
	protected PullToRefreshGridView mHomePageGridView;
	private EditText eSearch;
	ImageCycleView imageCycleView;
	/**
	 * Banner tap handler passed to imageCycleView in getImageList; it receives the tapped ad entry
	 * and its position.
	 */
	private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {
		@Override
		public void onImageClick(AdvertisementlistInfo info, int position,
				View imageView) {
			// Reports the click to the server in the background. Navigation below does not wait
			// for the reply, and the reply changes nothing here.
			BaseApiClient.doget_click_num(mApplication,mApplication.getLoginApiKey(),mApplication.getLoginUid(), info.remind_id,new ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					CommonEntity entity = (CommonEntity) data;
					switch (entity.status) {
					case 1:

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
			// Ad type "1" opens a web view on CommonValue.BASE_URL plus the relative jump_url.
			// Type "5" passes jump_url unchanged along with the ad title. Any other type is handed
			// to mApplication.IntentImage with the jump id.
			if (info.type.equals("1")) {
				Intent intent = new Intent(mApplication, HtmlWebViewProtogenesisApp.class);
				intent.putExtra("ad_string", CommonValue.BASE_URL
						+ info.jump_url);
				startActivity(intent);
			} else if (info.type.equals("5")) {
				Intent intent = new Intent(mApplication, AdvertisementDetail.class);
				intent.putExtra("title", info.title);
				intent.putExtra("ad_string", info.jump_url);
				startActivity(intent);
			} else {
				mApplication.IntentImage(info.type, info.jump_id, "");
			}

		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any type-2 entry shows the icon and sets REMIND_STRING; otherwise both are cleared.
			if (mApplication.remindListinfos2.size() > 0) {
				for (int i = 0; i < mApplication.remindListinfos2.size(); i++) {
					if (mApplication.remindListinfos2.get(i).type.equals("2")) {
						CommonValue.REMIND_STRING = "2";
						popmenu_status.setVisibility(View.VISIBLE);
						break;
	
					} else {
						popmenu_status.setVisibility(View.GONE);
						CommonValue.REMIND_STRING="";
					}
				}
			} else {
				popmenu_status.setVisibility(View.GONE);
				CommonValue.REMIND_STRING="";
			}

			// For REMIND_HOME only the last entry's type counts.
			if (mApplication.remindListinfos1.size() > 0) {
				for (int i = 0; i < mApplication.remindListinfos1.size(); i++) {
					if (mApplication.remindListinfos1.get(i).type.equals("1")) {
						CommonValue.REMIND_HOME = "1";
					} else {
						CommonValue.REMIND_HOME = "";
					}
				}
			} else {
				CommonValue.REMIND_HOME = "";
			}
			// the entries' badges (HomePageAdapter) show these two flags
			if (mPageAdapter != null) {
				mPageAdapter.notifyDataSetChanged();
			}
			
			// The banner frame is made visible only here, once getImageList has stored at least
			// one ad. Nothing in this handler hides it again when the list is empty.
			if(advertisementlistInfosFinancing.size()>0){
				layout_frame.setVisibility(View.VISIBLE);
			}
			
		}
	};

	
	/**
	 * Deletes the plain files in news_img under the external storage path built from the app files
	 * directory. If news_img does not exist, it falls back to niulaile_img, but only when that
	 * folder's .nomedia entry exists and passes the age check below.
	 */
	public static void DelFilePhoto(Context context) {

		File dir = new File(Environment.getExternalStorageDirectory(), context
				.getFilesDir().toString());
		File cacheDir = new File(dir + "/news_img");

		if (!cacheDir.exists()) {
			cacheDir = new File(dir + "/niulaile_img/.nomedia");
			if (!cacheDir.exists()) {
				return;
			}
			Log.e("TabHomePageActivity",
					cacheDir.lastModified() + 2592000 + "|"
							+ System.currentTimeMillis());
			// 24 * 60 * 60 * 30 = 2,592,000. This is added to the millisecond value from
			// lastModified() and compared with currentTimeMillis(); the method returns early when
			// the sum is already past.
			long HZ30D = 24 * 60 * 60 * 30;
			if ((cacheDir.lastModified() + HZ30D) < System.currentTimeMillis()) {
				return;
			}
			cacheDir = new File(dir + "/niulaile_img");
		}
		// Only files are deleted and subdirectories are left. listFiles returns null when the path
		// is not a readable directory, which the check below covers.
		File[] files = cacheDir.listFiles(); // 源文件

		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					File photoFile = new File(files[i].getPath());
					photoFile.delete();
				}
			}
		}
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		// initViews must run before initEvents, which attaches listeners to the views it looks up,
		// and before init, whose requests write into mHomePageGridView and imageCycleView.
		initViews();
		initEvents();
		init();
		// Runs the file cleanup on every creation, on the main thread, after the network requests
		// have been started.
		DelFilePhoto(this);
	}



	@Override
	public void onPause() {
		super.onPause();
		
		// Paired with startImageCycle in onResume, so the banner's cycling is toggled with the
		// activity's visibility.
		imageCycleView.pushImageCycle();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageCycleView.pushImageCycle();
		// home_message and layout_no_network_home are static, so they are cleared only when they
		// still belong to this instance. A newer instance that has already replaced them in its
		// initViews keeps its own views.
		if (home_message != null && home_message.getContext() == this) {
			home_message = null;
		}
		if (layout_no_network_home != null && layout_no_network_home.getContext() == this) {
			layout_no_network_home = null;
		}
	}

	@Override
	protected void onResume() {

		// Counts the unread notices of type 3 and passes that count to the application before the
		// banner state is refreshed.
		List<Notice> noticeList = NoticeManager.getInstance(this)
				.getUnReadNoticeListByType(3);
		mApplication.setMessageCount(noticeList.size(),"1");
		if (layout_no_network_home != null) {

			// Uses the same rule as setNetWorkVisibleView: a network value of 3 shows the banner
			// and any other value hides it.
			if (CommonValue.network == 3) {
				layout_no_network_home.setVisibility(View.VISIBLE);
			} else {
				layout_no_network_home.setVisibility(View.GONE);
			}
		}

		super.onResume();
		imageCycleView.startImageCycle();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only request code 0 with RESULT_OK and a non-empty "codedContent" string.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String info = data.getStringExtra("codedContent");
					if (!StringUtils.isEmpty(info)) {
						// The bar must sit at index 2 or later. For example, "ab|x" passes and
						// looks up user "ab", while "a|x" (bar at index 1) and text without a bar
						// are ignored.
						if (info.indexOf("|") > 1) {
							String[] str = info.split("\\|");
							// Fetches the settings of the user named before the first bar. On
							// status 1 it opens UserActivity with the returned user data; on
							// failure it shows a toast.
							BaseApiClient.getUserSetting(mApplication,
									str[0], "", "",
									new ClientCallback() {

										@Override
										public void onSuccess(Object data) {
											UserEntity entity = (UserEntity) data;
											switch (entity.status) {
											case 1:
												Intent intent = new Intent(mApplication,
														UserActivity.class);
												Bundle mBundle = new Bundle();
												mBundle.putSerializable(
														"UserInfo",
														entity.data);
												intent.putExtras(mBundle);
												startActivity(intent);
												break;

											default:
												break;
											}

										}

										@Override
										public void onFailure(String message) {
											showCustomToast("网络异常，请稍后重试");
										}

										@Override
										public void onError(Exception e) {

										}
									});
						}
					}
				}
			}
		}

	}
	
	private void getImageList(){
		BaseApiClient.doadvertisementlist(mApplication,"3",new ClientCallback() {

			@Override
			public void onSuccess(Object data) {
				AdvertisementlistEntity entity = (AdvertisementlistEntity) data;
				switch (entity.status) {
				case 1:
					// Replaces the stored ad list with the response, calls IntentImage with "3"
					// for each ad, then hands the list and the tap listener to the banner.
					advertisementlistInfosFinancing=entity.data;
					for (int i = 0; i < advertisementlistInfosFinancing.size(); i++) {
						mApplication.IntentImage(advertisementlistInfosFinancing.get(i).type,advertisementlistInfosFinancing.get(i).jump_id,"3");
					}
					imageCycleView.setImageResources(advertisementlistInfosFinancing,
							mAdCycleViewListener,mApplication);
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

	/**
	 * Badge rule: 0 or less hides the badge, 1–98 shows the number, and 99 or more shows "99+"
	 * (for example, 42 shows "42" and 150 shows "99+"). It does nothing when home_message is null,
	 * which happens before initViews or after onDestroy.
	 */
	public static void setMessageTextView(int num) {
		if (home_message != null) {
			if (num > 0) {
				if(num >= 99){
				home_message.setVisibility(View.VISIBLE);
				 
				home_message.setText("99+");
				}else{
					home_message.setVisibility(View.VISIBLE);
					home_message.setText(""+num);
				}
			} else {
				home_message.setVisibility(View.GONE);
			} 
		}
	}
	
	/**
	 * Shows the no-network layout only when num is 3. It does nothing while the static view is
	 * null.
	 */
	public static void setNetWorkVisibleView(int num){
	
		if (layout_no_network_home != null) {

			if (num == 3) {
				layout_no_network_home.setVisibility(View.VISIBLE);
			} else {
				layout_no_network_home.setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * 初始化
	 */
	@Override
	protected void init() {

		// Registers the remind handler before starting the home-list and banner requests.
		setHandler(handler);
		getHomeList();
				
		getImageList();
	}

	@SuppressLint("HandlerLeak")
	private Handler dataHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 10 is posted after every home-list request, whether it succeeds, fails or
			// errors, and also on pull-up. It always ends the refresh animation.
			switch (msg.what) {
			case 10:
				if (mPageAdapter != null) {
					mPageAdapter.notifyDataSetChanged();
				}
				mHomePageGridView.onRefreshComplete();
				// When the network value is 3, no_content stays hidden and layout_ask appears only
				// for a loaded but empty list. For any other value, layout_ask stays hidden and
				// no_content appears for an empty list. In both cases a non-empty list makes the
				// grid visible.
				if (CommonValue.network == 3) {
					no_content.setVisibility(View.GONE);
					if (homePageInfos != null) {
						if (homePageInfos.size() > 0) {
							layout_ask.setVisibility(View.GONE);
							mHomePageGridView.setVisibility(View.VISIBLE);

						} else {
							layout_ask.setVisibility(View.VISIBLE);

						}
					} else {
						layout_ask.setVisibility(View.GONE);

					}
				} else {
					layout_ask.setVisibility(View.GONE);
					if (homePageInfos != null) {
						if (homePageInfos.size() > 0) {
							no_content.setVisibility(View.GONE);
							mHomePageGridView.setVisibility(View.VISIBLE);
						} else {
							no_content.setVisibility(View.VISIBLE);
						}
					} else {
						no_content.setVisibility(View.GONE);
					}
				}
				break;

			default:
				break;
			}

		}
	};

	private void getHomeList() {
		// Empties both lists up front, so a failed request leaves the grid empty rather than
		// showing stale entries.
		if (homePageInfos.size() > 0) {
			homePageInfos.clear();
		}
		if (homePageSearchInfos.size() > 0) {
			homePageSearchInfos.clear();
		}
		BaseApiClient.dopageHomeList(mApplication,mApplication.getLoginUid(),new ClientCallback() {

			@Override
			public void onSuccess(Object data) {
				HomePageEntity entity = (HomePageEntity) data;

				switch (entity.status) {
				case 1:
					// Net rule, in response order: only entries with type "0" are kept. Such an
					// entry goes to homePageInfos when is_show is "1" and to homePageSearchInfos
					// when is_search is "1". For example, is_show "0" with is_search "1" lands
					// only in the search list.
					for (int i = 0; i < entity.data.size(); i++) {
						if (entity.data.get(i).is_show.equals("1")
								&& entity.data.get(i).type.equals("0")) {

							homePageInfos.add(entity.data.get(i));
							if (entity.data.get(i).is_search.equals("1")
									&& entity.data.get(i).type.equals("0")) {

								homePageSearchInfos.add(entity.data.get(i));
							}
						} else if (entity.data.get(i).is_search.equals("1")
								&& entity.data.get(i).type.equals("0")) {
							if (entity.data.get(i).is_show.equals("1")
									&& entity.data.get(i).type.equals("0")) {

								homePageInfos.add(entity.data.get(i));
							}
							homePageSearchInfos.add(entity.data.get(i));
						}
					}
					// Builds a new adapter over the shared homePageInfos list on each successful
					// load. Later clears of that list therefore change what this adapter shows.
					mPageAdapter = new HomePageAdapter(homePageInfos,
							TabHomePageActivity.this, mApplication);
					mHomePageGridView.setAdapter(mPageAdapter);
					break;

				default:
					break;
				}

				// Sent outside the status switch, so a response with a status other than 1 still
				// finishes the refresh with the lists emptied.
				Message m = dataHanlder.obtainMessage(10, homePageInfos);
				dataHanlder.sendMessage(m);
			}

			@Override
			public void onFailure(String message) {
				Message m = dataHanlder.obtainMessage(10, homePageInfos);
				dataHanlder.sendMessage(m);
			}

			@Override
			public void onError(Exception e) {
				Message m = dataHanlder.obtainMessage(10, homePageInfos);
				dataHanlder.sendMessage(m);

			}
		});
	}

	/**
	 * 加载布局
	 */
	@Override
	protected void initViews() {

		mHomePageGridView = (PullToRefreshGridView) findViewById(R.id.gridView_home_page);
		home_message = (TextView) findViewById(R.id.home_message);
		layout_frame=findViewById(R.id.layout_frame);
		layout_no_network_home = findViewById(R.id.layout_no_network);
		message_status_img = (ImageView) findViewById(R.id.message_status_img);

		eSearch = (EditText) findViewById(R.id.etSearch);
		btn_head_more = (Button) findViewById(R.id.btn_head_more);
		popmenu_status = (ImageView) findViewById(R.id.popmenu_status);
		home_address_tongxunlu = (ImageView) findViewById(R.id.home_address_tongxunlu);
		no_content = (TextView) findViewById(R.id.no_content);
		layout_ask = findViewById(R.id.layout_ask);
		ll_fast_course = (RelativeLayout) findViewById(R.id.ll_fast_course);
		imageCycleView = (ImageCycleView) findViewById(R.id.ad_banner);

	}

	/**
	 * 事件处理
	 */
	@Override
	protected void initEvents() {

		btn_head_more.setOnClickListener(this);
		home_address_tongxunlu.setOnClickListener(this);
		ll_fast_course.setOnClickListener(this);
		layout_no_network_home.setOnClickListener(this);
		// Passes the search list as it is at tap time. It is empty before the first successful
		// load and while a reload is in progress.
		eSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mApplication, SearchHomePageActivity.class);
				intent.putExtra("homePage", (Serializable) homePageSearchInfos);
				startActivity(intent);
				
			}
		});

		mHomePageGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						// The grid position indexes straight into homePageInfos, the list the
						// adapter was built on.
						HomePageInfo homePageInfo = homePageInfos.get(arg2);
						// A sign with a bar is read as "kind|value". For example, "course|5" sets
						// TAB_ACADEME_INTENT_TYPE to "5", clears the search fields and switches to
						// tab 2. A sign without a bar goes to the single-token branch below.
						String[] status = homePageInfo.sign.split("\\|");
						if (status.length >= 2) {
							if (status[0].equals("show")) {
								CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
								CommonValue.SEARCH_KEYWORDS="";
								CommonValue.TAB_ACADEME_INTENT_TYPE = status[1];
								// Tab indices used here: "show" and "course" go to tab 2, "shares"
								// to tab 3, and "user" and "investor" to tab 1.
								MainTabActivity.mTabHost.setCurrentTab(2);
							} else if (status[0].equals("course")) {

								CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
								CommonValue.TAB_ACADEME_INTENT_TYPE = status[1];
								CommonValue.SEARCH_KEYWORDS="";
								MainTabActivity.mTabHost.setCurrentTab(2);
							} else if (status[0].equals("shares")) {
							
								MainTabActivity.mTabHost.setCurrentTab(3);
							} else if (status[0].equals("goods")) {
								CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
								CommonValue.TAB_GOODS_INTENT_TYPE = status[1];
								Intent intent = new Intent(mApplication, TabFinancingActivity.class);
								startActivity(intent);
								if (mPageAdapter != null) {
									mPageAdapter.notifyDataSetChanged();
									mHomePageGridView.onRefreshComplete();
								}
								
							} else if (status[0].equals("user")) {
								CommonValue.SEARCH_KEYWORDS="";
								CommonValue.TAB_EDU_INTENT_TYPE=status[1];
								CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
								MainTabActivity.mTabHost.setCurrentTab(1);
							} else if (status[0].equals("investor")) {
								CommonValue.SEARCH_KEYWORDS="";
								CommonValue.SEARCH_SORT_GOODS_CAT_ID = status[1];
								CommonValue.TAB_EDU_INTENT_TYPE="2";
								MainTabActivity.mTabHost.setCurrentTab(1);
							} else if (status[0].equals("news")) {
								// After opening the news screen, dodel_remind clears the remind on
								// the server and, on success, reloads the grid.
								CommonValue.TAb_MESSAGE_NEWS = status[1];
								Intent intent = new Intent(mApplication, MessageFragmentNews.class);
								startActivity(intent);
								dodel_remind();
								
							}

						} else {
							if (homePageInfo.sign.indexOf("http://") != -1) {
								Intent intent = new Intent(mApplication, AdvertisementDetail.class);
								intent.putExtra("title", "股票开户");
								intent.putExtra("ad_string", homePageInfo.sign);
								startActivity(intent);
								
							}

							if (homePageInfo.sign.equals("news")) {
								Intent intent = new Intent(mApplication, MessageFragmentNews.class);
								startActivity(intent);
								dodel_remind();
								
							}

							// "send" and "frend" open LoginActivity when no user is logged in.
							// Unlike the header buttons, they do not finish this activity.
							if (homePageInfo.sign.equals("send")) {
								if (!mApplication.isLogin()) {
									Intent intent = new Intent(mApplication, LoginActivity.class);
									startActivity(intent);
								} else {
									CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
									Intent intent = new Intent(mApplication, PublishedActivity.class);
									startActivity(intent);
								}

							} else if (homePageInfo.sign.equals("frend")) {

								if (!mApplication.isLogin()) {
									Intent intent = new Intent(mApplication, 
											LoginActivity.class);
									startActivity(intent);
								} else {
									if (mPageAdapter != null) {
										mPageAdapter.notifyDataSetChanged();
										mHomePageGridView.onRefreshComplete();
									}
									CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
									Intent intent = new Intent(mApplication,
											TabWeiBoActivity.class);
									startActivity(intent);
								}
							}
						}

					}

				});
		mHomePageGridView
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Stamps the pull-down header with the current date and time before
						// reloading.
						String label = DateUtils.formatDateTime(mApplication,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						if (homePageSearchInfos.size() > 0) {
							homePageSearchInfos.clear();
						}
						if (homePageInfos.size() > 0) {
							homePageInfos.clear();
						}
						// Detaches the adapter and resets mPage before getHomeList refills the
						// lists from scratch.
						mHomePageGridView.setAdapter(null);
						mPage = 1;
						getHomeList();
								
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull-up loads nothing more. It only replays message 10, which refreshes
						// the views and stops the animation.
						Message m = dataHanlder.obtainMessage(10, homePageInfos);
						dataHanlder.sendMessage(m);

					}
				});

	}
	

	/**
	 * Asks the server to drop remind type "1" for the logged-in user. The failure and error
	 * callbacks do nothing, so the grid is then left as it is.
	 */
	public void dodel_remind() {
		BaseApiClient.dodel_remind(mApplication,mApplication.getLoginUid(), "1",mApplication.getLoginApiKey(),"",new ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				CommonEntity entity = (CommonEntity) data;
				switch (entity.status) {
				case 1:
					mApplication.remindListinfos1.clear();
					// On success it empties the local remind list, removes the cache entry stored
					// under "dopageHomeList", then runs the same full reload as pull-down.
					ACache.get(mApplication).remove("dopageHomeList");//清除缓存
					if (homePageSearchInfos.size() > 0) {
						homePageSearchInfos.clear();
					}
					if (homePageInfos.size() > 0) {
						homePageInfos.clear();
					}
					mHomePageGridView.setAdapter(null);
					mPage = 1;
					getHomeList();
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

	@Override
	@SuppressLint("InflateParams")
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {

		case R.id.layout_no_network:// 无网络设置

			// Opens the system settings screen through the "android.settings.SETTINGS" action.
			Intent wifiSettingsIntent = new Intent(
					"android.settings.SETTINGS");
			startActivity(wifiSettingsIntent);
			break;
		case R.id.ll_fast_course:// 快速提问

			// When no user is logged in, this opens LoginActivity with login_type "0" and finishes
			// this tab activity. The same pattern is used for btn_head_more and
			// home_address_tongxunlu.
			if (!mApplication.isLogin()) {
				intent = new Intent(mApplication, LoginActivity.class);		
				intent.putExtra("login_type","0");
				startActivity(intent);
				finish();
			} else {
				intent = new Intent(mApplication, TabChatMessageActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_head_more:// 功能列表

			if (!mApplication.isLogin()) {
				intent = new Intent(mApplication, LoginActivity.class);		
				intent.putExtra("login_type","0");
				startActivity(intent);
				finish();
			} else {
				// Refreshes the stored user type in the background. The popup below is built at
				// once, so it reads the type stored before this reply arrives.
				BaseApiClient.getUserSetting(mApplication,mApplication.getLoginUid(),"","",new ClientCallback() {
				
					@Override
					public void onSuccess(Object data) {
						
						UserEntity entity = (UserEntity) data;
						switch (entity.status) {
						case 1:
							mApplication.updateUsertype(entity.data.usertype);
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
				
				// Drops the menu below btn_search_layout, with itemsOnClickMenu handling its item
				// taps.
				menuWindow2 = new SelectAddPopupWindow(this,itemsOnClickMenu, "");
				View view = findViewById(R.id.btn_search_layout);
				LinearLayout popmenu_createcourse = (LinearLayout) LayoutInflater
						.from(this).inflate(R.layout.activity_moremenu, null)
						.findViewById(R.id.popmenu_createcourse);
				// In the freshly inflated activity_moremenu layout, popmenu_createcourse is hidden
				// for user types "0" and "-2". A null user type leaves it visible.
				if (mApplication.getUserType()!=null&&(mApplication.getUserType().equals("0")||mApplication.getUserType().equals("-2"))) {
					popmenu_createcourse.setVisibility(View.GONE);
				}
				menuWindow2.showAsDropDown(view, 0, 0);
			}
			break;
		case R.id.home_address_tongxunlu://  通讯录

			// Opens TabContractActivity for a logged-in user; otherwise it sends the user to login
			// the same way the other header buttons do.
			if (mApplication.isLogin()) {
				intent = new Intent(mApplication, TabContractActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(mApplication, LoginActivity.class);
				intent.putExtra("login_type","0");
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
