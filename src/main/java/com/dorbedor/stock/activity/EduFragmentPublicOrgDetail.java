/*
 * Shows one user's profile and that user's posts in a pull-to-refresh list, reading a serializable
 * UserInfo from the fragment arguments. initViews inflates two header views (a bio/video row and a
 * contact row) into the list and wires them, while init fills the matching views in the fragment's
 * own layout and starts the first page load; both read mUserInfo, so initViews must run before
 * init. getMyWeibo replaces the list with page 1, and loadData appends the next page, stepping
 * mPage back when nothing arrives. Every request, in every callback, posts LOAD_DATA_FINISH to
 * mHandler, which refreshes the adapter, stops the refresh animation and switches between the list
 * and the empty-state views.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApiClient.ClientCallback;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.CommentsListAdapter;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.entity.WeiboEntity;
import com.dorbedor.stock.entity.WeiboInfo;
import com.dorbedor.stock.maintabs.TabWeiBoActivity;
import com.dorbedor.stock.mediaplayer.VideoPlayerActivity;
import com.dorbedor.stock.view.ExpandableTextView;
import com.dorbedor.stock.view.HandyTextView;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 用户信息Tab
 */
public class EduFragmentPublicOrgDetail extends BaseFragment implements
		OnClickListener, OnItemClickListener {

	/**
	 * Created anew on each successful first-page load in getMyWeibo and set on the list; null
	 * until then, which is why the handler and pull-down code check it.
	 */
	private CommentsListAdapter mAdapter;

	private PullToRefreshListView org_detail_list;
	/**
	 * One-based page index of the last requested page; loadData raises it before a request and
	 * lowers it again when that page yields nothing or fails.
	 */
	private int mPage = 1;
	/**
	 * Backing list for the post rows: reassigned to the response data on a first-page success,
	 * appended to by loadData, and read by the handler to decide between the list and the empty
	 * state.
	 */
	List<WeiboInfo> UserWeiboList = new ArrayList<WeiboInfo>();
	private FrameLayout frg_org_detail;

	/**
	 * These view fields point into the fragment's own layout; initViews also builds header copies
	 * with the same ids, held only in locals.
	 */
	private ImageView org_img, btn_phone, btn_address, tv_gengduo1;

	private RelativeLayout llt_gupiao_info,layout;
	private ExpandableTextView zhuanjia_info;
	private TextView phone, address,text_play;
	private ImageView gd,img_play;
	private UserInfo mUserInfo;

	private LinearLayout click_linear;
	private View org_top;

	/**
	 * Used when Android re-creates the fragment from saved state; in that case the application,
	 * activity and context are not passed in here.
	 */
	public EduFragmentPublicOrgDetail() {

	}

	/**
	 * Android re-creates fragments through the no-argument constructor, hence the lint suppression
	 * for this one.
	 */
	@SuppressLint("ValidFragment")
	public EduFragmentPublicOrgDetail(BaseApplication app,
			FragmentActivity activity, Context context) {
		super(app, activity, context);
		this.mActivity = activity;
		this.mContext = context;
	}

	/**
	 * The only message code mHandler reacts to; any other what value is ignored.
	 */
	private static final int LOAD_DATA_FINISH = 10;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				org_detail_list.onRefreshComplete();
				// An empty list after a load, including a failed first load or a pull-down with no
				// results, hides the list and frg_org_detail and shows org_img and org_top
				// instead.
				if (UserWeiboList.size() > 0) {

					org_img.setVisibility(View.GONE);
					org_detail_list.setVisibility(View.VISIBLE);
				} else {
					org_img.setVisibility(View.VISIBLE);
					org_detail_list.setVisibility(View.GONE);
					frg_org_detail.setVisibility(View.GONE);
					org_top.setVisibility(View.VISIBLE);

				}
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated into mView before delegating, and the base implementation's
		// return value is used as this fragment's view.
		mView = inflater.inflate(R.layout.activity_org_detail, container,
				false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onPause() {
		// Pairs analytics pause and resume reporting with the fragment lifecycle.
		MobclickAgent.onPause(mContext);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(mContext);
		super.onResume();
	}

	@Override
	protected void lazyLoad() {
	}

	@Override
	protected void initViews() {
		// Requires the fragment to be created with arguments holding a UserInfo under the key
		// "UserInfo"; without arguments getArguments() returns null and this line throws.
		mUserInfo = (UserInfo) getArguments().getSerializable("UserInfo");
		frg_org_detail = (FrameLayout) findViewById(R.id.frg_org_detail);
		org_img = (ImageView) findViewById(R.id.org_img);
		btn_phone = (ImageView) findViewById(R.id.btn_phone);
		btn_address = (ImageView) findViewById(R.id.btn_address);
		tv_gengduo1 = (ImageView) findViewById(R.id.tv_gengduo1);

		// The layout_play view shown or hidden by the scroll listener below.
		llt_gupiao_info = (RelativeLayout) findViewById(R.id.layout_play);
		zhuanjia_info = (ExpandableTextView) findViewById(R.id.zhuanjia_info);

		phone = (TextView) findViewById(R.id.tx_wangdian_phone);
		address = (TextView) findViewById(R.id.tx_wangdian_address);
		gd = (ImageView) findViewById(R.id.tv_gengduo);
		zhuanjia_info = (ExpandableTextView) findViewById(R.id.zhuanjia_info);
		layout=(RelativeLayout) findViewById(R.id.layout_shiping);
		text_play=(TextView) findViewById(R.id.text_play);
		img_play=(ImageView) findViewById(R.id.img_play);
		org_top=findViewById(R.id.org_top);


		click_linear = (LinearLayout) findViewById(R.id.click_address);

		org_detail_list = (PullToRefreshListView) findViewById(R.id.org_detail_list);
		// The header views are inflated with the application context rather than the activity.
		View view = View.inflate(mApplication,
				R.layout.include_user_tab_org, null);
		ListView listView = org_detail_list.getRefreshableView();

		RelativeLayout layout=(RelativeLayout) view.findViewById(R.id.layout_shiping);
		// Video row in the first header: opens the player with the upload base URL prefixed to
		// videourl, or shows a no-video toast when videourl is empty.
		layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!StringUtils.isEmpty(mUserInfo.videourl)){
		    		Intent intent = new Intent(mApplication, VideoPlayerActivity.class);
		    		intent.putExtra("url", CommonValue.UPLOAD_URL_FILE + mUserInfo.videourl);
		    		startActivity(intent);
		    	}else{
		    		showCustomToast(getResources().getString(R.string.no_video));
		    	}
				
			}
		});
		// From here on, locals shadow the same-named fields; they configure the header copies,
		// whereas init configures the fragment-layout copies.
		ExpandableTextView zhuanjia_info = (ExpandableTextView) view.findViewById(R.id.zhuanjia_info);
		if (!StringUtils.isEmpty(mUserInfo.user_info)) {
			zhuanjia_info.setText(mUserInfo.user_info);
		} else {
			// When the bio is empty, a fixed placeholder text is shown in its place.
			zhuanjia_info.setVisibility(View.VISIBLE);
			zhuanjia_info.setText("该用户暂无简介");
		}
		TextView text_play=(TextView) view.findViewById(R.id.text_play);
		ImageView img_play=(ImageView) view.findViewById(R.id.img_play);
		// Without a video the play label is greyed; with one the play icon is swapped to the
		// pressed drawable.
		if(StringUtils.isEmpty(mUserInfo.videourl)){
			text_play.setTextColor(getResources().getColor(R.color.group_no));
		}else{
			img_play.setImageResource(R.drawable.tab_pindao_pressl);
		}
		// The bio header is added before the contact header, so the list's leading rows are
		// headers and data rows follow them.
		listView.addHeaderView(view);
		View views = View.inflate(mApplication,R.layout.include_user_tab_org_information, null);
		listView.addHeaderView(views);
		TextView phone = (TextView) views
				.findViewById(R.id.tx_wangdian_phone);
		TextView address = (TextView) views
				.findViewById(R.id.tx_wangdian_address);
		ImageView gd = (ImageView) views.findViewById(R.id.tv_gengduo);
		ImageView btn_phone = (ImageView) views.findViewById(R.id.btn_phone);
		ImageView btn_address = (ImageView) views.findViewById(R.id.btn_address);
		// This geocoding listener is set first; when the user has an address, the assignment
		// further down replaces it, and otherwise the button is hidden.
		btn_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Coordinates are shifted in polar form before use. With missing coordinates (x =
				// y = 0.0): z = 0, theta = 0.000003, so the page gets lat 0.006 and lon 0.0065
				// rather than the origin.
				double x = StringUtils.toDouble(mUserInfo.locationx, 0.0);
				double y = StringUtils.toDouble(mUserInfo.locationy, 0.0);
				double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y
						* Math.PI);
				double theta = Math.atan2(y, x) + 0.000003
						* Math.cos(x * Math.PI);
				double bd_lon = z * Math.cos(theta) + 0.0065;
				double bd_lat = z * Math.sin(theta) + 0.006;
				Geocoder geocoder = new Geocoder(mContext,
						Locale.getDefault());
				try {
					// Reverse geocodes the shifted point to at most one address; when no address
					// is found, nothing is opened.
					List<Address> addressess = geocoder.getFromLocation(
							bd_lat, bd_lon, 1);
					// The first address line, URL-encoded as UTF-8, is used as both marker title
					// and content.
					if (addressess.size() > 0) {
						Address addresses = addressess.get(0);
						Intent intent = new Intent(mApplication,
								WebActivity.class);
						intent.putExtra("title", mUserInfo.realname);
						intent.putExtra("url",
								"http://api.map.baidu.com/marker?location="
										+ bd_lat
										+ ","
										+ bd_lon
										+ "&title="
										+ URLEncoder.encode(addresses.getAddressLine(0), "UTF-8")
										+ "&content="
										+ URLEncoder.encode(addresses.getAddressLine(0), "UTF-8")
										+ "&output=html");
						// The NEW_TASK flag is added because the activity is started through
						// mContext instead of the fragment.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		// Before the telephone check this button opens the user's own post tab; the dial listener
		// below replaces it when a number exists.
		btn_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mApplication, TabWeiBoActivity.class);
				intent.putExtra("WETYPE", "mine");
				intent.putExtra("mUserInfo", mUserInfo);
				startActivity(intent);
			}
		});
			// With no lastcontent, the header's more-posts arrow is hidden.
			if (StringUtils.isEmpty(mUserInfo.lastcontent)) {
				gd.setVisibility(View.GONE);
			}
			gd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mApplication,TabWeiBoActivity.class);
					intent.putExtra("WETYPE", "mine");
					intent.putExtra("mUserInfo", mUserInfo);
					startActivity(intent);
				}
			});
		LinearLayout click_linear = (LinearLayout) views
				.findViewById(R.id.click_address);
		if (!StringUtils.isEmpty(mUserInfo.telephone)) {
			phone.setText(mUserInfo.telephone);
			// A later setOnClickListener replaces the earlier one, so with a number present the
			// button opens the dialer with the number prefilled instead of placing the call.
			btn_phone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("android.intent.action.DIAL",
							Uri.parse("tel:" + mUserInfo.telephone));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
		} else {
			// Without a number the dial button is hidden and placeholder text is shown.
			btn_phone.setVisibility(View.GONE);
			phone.setText("暂无号码");
		}
		if (!StringUtils.isEmpty(mUserInfo.address)) {
			address.setText(mUserInfo.address);
			// Same coordinate shift and reverse-geocode flow as above; it is installed only when
			// an address string exists.
			btn_address.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					double x = StringUtils.toDouble(mUserInfo.locationx, 0.0);
					double y = StringUtils.toDouble(mUserInfo.locationy, 0.0);
					double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y
							* Math.PI);
					double theta = Math.atan2(y, x) + 0.000003
							* Math.cos(x * Math.PI);
					double bd_lon = z * Math.cos(theta) + 0.0065;
					double bd_lat = z * Math.sin(theta) + 0.006;
					Geocoder geocoder = new Geocoder(mContext,
							Locale.getDefault());
					try {
						List<Address> addressess = geocoder.getFromLocation(
								bd_lat, bd_lon, 1);
						if (addressess.size() > 0) {
							Address addresses = addressess.get(0);
							Intent intent = new Intent(mApplication,
									WebActivity.class);
							intent.putExtra("title", mUserInfo.realname);
							intent.putExtra("url",
									"http://api.map.baidu.com/marker?location="
											+ bd_lat
											+ ","
											+ bd_lon
											+ "&title="
											+ URLEncoder.encode(addresses.getAddressLine(0), "UTF-8")
											+ "&content="
											+ URLEncoder.encode(addresses.getAddressLine(0), "UTF-8")
											+ "&output=html");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});

		} else {
			btn_address.setVisibility(View.GONE);
			address.setText("暂无地址");
		}
		// The address row opens the map marker page with a fixed label instead of a geocoded one,
		// so it does not depend on the Geocoder.
		click_linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				double x = StringUtils.toDouble(mUserInfo.locationx, 0.0);
				double y = StringUtils.toDouble(mUserInfo.locationy, 0.0);
				double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y
						* Math.PI);
				double theta = Math.atan2(y, x) + 0.000003
						* Math.cos(x * Math.PI);
				double bd_lon = z * Math.cos(theta) + 0.0065;
				double bd_lat = z * Math.sin(theta) + 0.006;
				Intent intent = new Intent(mApplication, WebActivity.class);
				intent.putExtra("title", mUserInfo.realname);
				intent.putExtra("url",
						"http://api.map.baidu.com/marker?location=" + bd_lat
								+ "," + bd_lon + "&title=TA的位置&content=TA的位置&output=html");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		// 滑动的监听
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Row index 3 is the first one past the leading rows, so layout_play appears only
				// once the list is scrolled that far and hides again when scrolled back.
				if (firstVisibleItem >= 3) {
					llt_gupiao_info.setVisibility(View.VISIBLE);
				} else {
					llt_gupiao_info.setVisibility(View.GONE);
				}
			}

		});

	}

	@Override
	protected void initEvents() {
		// Only tv_gengduo1 is routed to this fragment's onClick; the header buttons got their own
		// listeners in initViews.
		org_detail_list.setOnItemClickListener(this);
		tv_gengduo1.setOnClickListener(this);
		org_detail_list
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Stamps the pull-down header with the current date and time in
						// abbreviated form.
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A pull-down restarts at page 1 and empties the rows first, so the list
						// is blank until getMyWeibo's response arrives.
						mPage = 1;
						UserWeiboList.clear();
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						getMyWeibo();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling up fetches the following page and appends it.
						loadData();
					}

				});
	}

	/**
	 * Loads page 1 with a progress dialog; on status 1 it swaps in the response list and a fresh
	 * adapter, while any other status keeps the current rows.
	 */
	private void getMyWeibo() {
		initProgressDialog(getResources().getString(R.string.loading),true);
		// Requests the "mine" feed for the displayed user, passing the logged-in uid separately.
		BaseApiClient.getWeibo(mApplication, "mine",
				String.valueOf(mPage), mUserInfo.user_id, "", mApplication.getLoginUid(),
				new ClientCallback() {
					public void onSuccess(Object t) {
						close();
						WeiboEntity weiboEntity = (WeiboEntity) t;
						switch (weiboEntity.status) {
						case 1:
							UserWeiboList = weiboEntity.data;
							mAdapter = new CommentsListAdapter(mApplication,
									mContext, UserWeiboList);
							// Row clicks for retweet, like and details go through clickListener.
							mAdapter.setOnClickListener(clickListener);
							org_detail_list.setAdapter(mAdapter);
							break;
						default:
							close();
							break;
						}
						// Posting after both branches means the refresh animation stops and the
						// empty-state check runs even when status is not 1.
						Message message = mHandler.obtainMessage(
								LOAD_DATA_FINISH, UserWeiboList);
						mHandler.sendMessage(message);
					}

					public void onFailure(String message) {
						close();
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}

					public void onError(Exception e) {
						close();
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; among the views listed here, initEvents registers only
		// tv_gengduo1 with this listener.
		switch (v.getId()) {

		case R.id.btn_phone:
			Intent intent = new Intent(mApplication, TabWeiBoActivity.class);
			intent.putExtra("WETYPE", "mine");
			intent.putExtra("mUserInfo", mUserInfo);
			startActivity(intent);
			break;
		case R.id.btn_address:
			// Same polar shift as the address listeners; the resulting point is opened with a
			// fixed marker label.
			double x = StringUtils.toDouble(mUserInfo.locationx, 0.0);
			double y = StringUtils.toDouble(mUserInfo.locationy, 0.0);
			double z = Math.sqrt(x * x + y * y) + 0.00002
					* Math.sin(y * Math.PI);
			double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI);
			double bd_lon = z * Math.cos(theta) + 0.0065;
			double bd_lat = z * Math.sin(theta) + 0.006;
			Intent intents = new Intent(mApplication, WebActivity.class);
			intents.putExtra("title", mUserInfo.realname);
			intents.putExtra("url",
					"http://api.map.baidu.com/marker?location=" + bd_lat + ","
							+ bd_lon + "&title=TA的位置&content=TA的位置&output=html");
			intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intents);
			break;
		case R.id.tv_gengduo1:
			Intent intents1 = new Intent(mApplication, TabWeiBoActivity.class);
			intents1.putExtra("WETYPE", "mine");
			intents1.putExtra("mUserInfo", mUserInfo);
			startActivity(intents1);
			break;
		}

	}

	@Override
	protected void init() {
		getMyWeibo();

		// Mirrors the header set-up in initViews for the fragment-layout bio view.
		if (!StringUtils.isEmpty(mUserInfo.user_info)) {
			zhuanjia_info.setText(mUserInfo.user_info);
		} else {
			zhuanjia_info.setVisibility(View.VISIBLE);
			zhuanjia_info.setText("该用户暂无简介");
		}
		layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!StringUtils.isEmpty(mUserInfo.videourl)){
		    		Intent intent = new Intent(mApplication, VideoPlayerActivity.class);
		    		intent.putExtra("url", CommonValue.UPLOAD_URL_FILE + mUserInfo.videourl);
		    		startActivity(intent);
		    	}else{
		    		showCustomToast(getResources().getString(R.string.no_video));
		    	}
				
			}
		});
		// Same video styling rule as in the header: grey label without a URL, pressed icon with
		// one.
		if(StringUtils.isEmpty(mUserInfo.videourl)){
			text_play.setTextColor(getResources().getColor(R.color.group_no));
		}else{
			img_play.setImageResource(R.drawable.tab_pindao_pressl);
		}
		if (!StringUtils.isEmpty(mUserInfo.telephone)) {
			phone.setText(mUserInfo.telephone);
			btn_phone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("android.intent.action.DIAL",
							Uri.parse("tel:" + mUserInfo.telephone));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
		} else {
			// Without a number the dial button is hidden and placeholder text is shown.
			phone.setText("暂无电话");
			btn_phone.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(mUserInfo.address)) {
			address.setText(mUserInfo.address);
			btn_address.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					double x = StringUtils.toDouble(mUserInfo.locationx, 0.0);
					double y = StringUtils.toDouble(mUserInfo.locationy, 0.0);
					double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y
							* Math.PI);
					double theta = Math.atan2(y, x) + 0.000003
							* Math.cos(x * Math.PI);
					double bd_lon = z * Math.cos(theta) + 0.0065;
					double bd_lat = z * Math.sin(theta) + 0.006;
					Intent intent = new Intent(mApplication, WebActivity.class);
					intent.putExtra("title", mUserInfo.realname);
					intent.putExtra("url",
							"http://api.map.baidu.com/marker?location=" + bd_lat
									+ "," + bd_lon + "&title=TA的位置&content=TA的位置&output=html");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});

		} else {
			address.setText("暂无地址");
			btn_address.setVisibility(View.GONE);
		}
			// It is tv_gengduo1 that is hidden here, while the listener below goes on gd.
			if (StringUtils.isEmpty(mUserInfo.lastcontent)) {
				tv_gengduo1.setVisibility(View.GONE);
			}
			gd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mApplication,TabWeiBoActivity.class);
					intent.putExtra("WETYPE", "mine");
					intent.putExtra("mUserInfo", mUserInfo);
					startActivity(intent);
				}
			});
		// Opens the map page for the shifted coordinates without geocoding, like the header's
		// address row.
		click_linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				double x = StringUtils.toDouble(mUserInfo.locationx, 0.0);
				double y = StringUtils.toDouble(mUserInfo.locationy, 0.0);
				double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y
						* Math.PI);
				double theta = Math.atan2(y, x) + 0.000003
						* Math.cos(x * Math.PI);
				double bd_lon = z * Math.cos(theta) + 0.0065;
				double bd_lat = z * Math.sin(theta) + 0.006;
				Intent intent = new Intent(mApplication, WebActivity.class);
				intent.putExtra("title", mUserInfo.realname);
				intent.putExtra("url",
						"http://api.map.baidu.com/marker?location=" + bd_lat
								+ "," + bd_lon + "&title=TA的位置&content=TA的位置&output=html");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	/**
	 * Handles the buttons inside each post row; the adapter passes the clicked view, whose tag
	 * holds that row's WeiboInfo.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Logged-out users are sent to login, and no action is taken for the row.
			if (!mApplication.isLogin()) {
				Intent intent = new Intent(mApplication, LoginActivity.class);
				startActivity(intent);
			} else {
				final WeiboInfo weiboInfo = (WeiboInfo) v.getTag();
				// The count text, its container and the like icon are looked up inside the clicked
				// view so a like can update that row in place.
				final HandyTextView handyTextView = (HandyTextView) v.findViewById(R.id.feed_item_htv_commentcount);
				final LinearLayout feed_item_layout_commentcount = (LinearLayout) v.findViewById(R.id.feed_item_layout_commentcount);
				final ImageView imageView = (ImageView) v.findViewById(R.id.weibo_zan_img);
				switch (v.getId()) {
				case R.id.feed_item_layout_zhuanfa:
					BaseApiClient.doWeiboRetwit(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(), weiboInfo.content_id, weiboInfo.content_body,
							weiboInfo.content_img, weiboInfo.user_id,
							new ClientCallback() {
								public void onSuccess(Object t) {
									CommonEntity commonEntity = (CommonEntity) t;
									switch (commonEntity.status) {
									case 1:
										showCustomToast(commonEntity.msg);
										// A successful retweet reloads from page 1 so the new post
										// appears; failures and errors are silent.
										mPage = 1;
										getMyWeibo();
										break;
									default:
										showCustomToast(commonEntity.msg);
										break;
									}
								}

								public void onFailure(String message) {

								}

								public void onError(Exception e) {

								}
							});
					break;
				// Like: on status 1 the visible count goes up by one locally, e.g. "4" becomes
				// "5", without reloading the list.
				case R.id.feed_item_layout_commentcount://赞
					BaseApiClient.doWeiboZan(
							mApplication,
							mApplication.getLoginApiKey(),
							mApplication.getLoginUid(),
							weiboInfo.content_id,
							new ClientCallback() {
								public void onSuccess(Object t) {
									CommonEntity commonEntity = (CommonEntity) t;
									switch (commonEntity.status) {
									case 1:
										showCustomToast(commonEntity.msg);
										int num = StringUtils.toInt(handyTextView.getText().toString());
										num = num + 1;
										handyTextView.setText(num + "");
										// Disabling the row's count container blocks a second like
										// from this row view.
										feed_item_layout_commentcount.setClickable(false);
										imageView.setBackgroundResource(R.drawable.ic_zan_press);
										break;
									default:
										showCustomToast(commonEntity.msg);
										break;
									}
								}

								public void onFailure(String message) {

								}

								public void onError(Exception e) {

								}
							});
					break;
				case R.id.feed_item_layout_ib_more:
					if(!mApplication.isLogin()){
						Intent intent1 = new Intent(mApplication, LoginActivity.class);
						startActivity(intent1);
					}else{
					//weibo_info是微博详情
					Intent intent2 = new Intent(mApplication, TabWeiBoActivityDetail.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("weiboInfo", weiboInfo);
					bundle.putSerializable("mUserInfo", mUserInfo);
					// The detail screen also receives a fixed weibo_type string, unlike the
					// onItemClick path, which omits it.
					bundle.putString("weibo_type", "123");
					intent2.putExtras(bundle);
					startActivity(intent2);
					}
					break;

				}
			}
		}
	};

	@Override
	public void doSearch() {

	}

	/**
	 * 上拉加载更多
	 */
	public void loadData() {
		// Advances the page before the request; every outcome without new rows steps it back, so
		// the same page is asked for again next time.
		mPage = mPage + 1;
		BaseApiClient.getWeibo(mApplication, "mine",
				String.valueOf(mPage), mUserInfo.user_id, "", mApplication.getLoginUid(),
				new ClientCallback() {
					public void onSuccess(Object t) {
						dismissLoadingDialog();
						WeiboEntity weiboListEntity = (WeiboEntity) t;
						switch (weiboListEntity.status) {
						case 1:
							// A successful but empty page, e.g. mPage 3 returning no rows, resets
							// mPage to 2, so the next pull-up requests page 3 again.
							if (weiboListEntity.data.size() > 0) {
								UserWeiboList.addAll(weiboListEntity.data);
							} else {
								mPage = mPage - 1;
							}

							break;
						default:
							// A non-success status also rolls the page back.
							mPage = mPage - 1;
							break;
						}

						Message message = mHandler.obtainMessage(
								LOAD_DATA_FINISH, UserWeiboList);
						mHandler.sendMessage(message);
					}

					public void onFailure(String message) {
						dismissLoadingDialog();
						mPage = mPage - 1;
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}

					public void onError(Exception e) {
						// Unlike the other callbacks, the error path does not dismiss the loading
						// dialog.
						mPage = mPage - 1;
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 to 2 are treated as leading rows and skipped; position 3 maps to list index
		// 0, and position 5 to index 2.
		if (position > 2) {
			WeiboInfo weiboInfo = UserWeiboList.get(position - 3);
			Intent intent = new Intent(mApplication, TabWeiBoActivityDetail.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("weiboInfo", weiboInfo);
			bundle.putSerializable("mUserInfo", mUserInfo);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
