/*
 * Shows the same paged order list as the confirm screen, with a comment panel added. A row's
 * comment button stores that row in d and shows layout_pingjia. Submit then sends the stored
 * rating and the typed text through doorderstatus. The rating is kept as text in ratingBar by
 * onRatingChanged and starts at "5.0". Unlike the confirm screen, getlive shows a progress dialog,
 * init goes through onFilterData, and the list request puts "0" one position later. Failed list
 * requests here only stop the refresh animation and post no message 10.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.MeAppraiseOrderAdapter;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.OrderListEntity;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MeAppraiseOrderActivty extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener,RatingBar.OnRatingBarChangeListener{

	// 评论
	private RatingBar ratbar_comment;// 评论星级标注
	private TextView btn_off_comment;// 取消
	private EditText edt_comment_text;// 评论输入
	private Button btn_submit_comment;// 评论确定
	private LinearLayout layout_pingjia;//评论布局

	private PullToRefreshListView mOrderList;
	private ImageView order_img;// 无数据提示图片
	private List<OrderListInfo> appraiseListInfos = new ArrayList<OrderListInfo>();
	private MeAppraiseOrderAdapter mAdpater;
	
	/**
	 * Row picked by the last comment-button tap and read by submit; null until a comment button
	 * has been tapped.
	 */
	OrderListInfo d= null; 
	private int mPage = 1;
	String modetype = "";
	String studyIntent = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_order);
		initViews();
		initEvents();
		// initViews and initEvents must run first, because init reaches onFilterData, which calls
		// mOrderList.setAdapter at once.
		init();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(MeAppraiseOrderActivty.this);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(MeAppraiseOrderActivty.this);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit_comment:// 评论提交按钮
			// ratingBar is the stored rating string, such as "3.5", not the widget. The request
			// goes out whenever either the text or that string is non-empty.
			if ("".equalsIgnoreCase(edt_comment_text.getText().toString())
					&& StringUtils.isEmpty(String.valueOf(ratingBar))) {
				showCustomToast("请输入要评论的内容或评价的星级");
			} else {
				// Sends the row's courseid and id with "1" in the eighth argument, followed by the
				// rating string and the comment text.
				BaseApiClient.doorderstatus(mApplication, d.courseid+"", "",
						d.id+"", mApplication.getLoginApiKey(), "", "", "1",
						String.valueOf(ratingBar), edt_comment_text.getText()
								.toString(), new BaseApiClient.ClientCallback() {
							@Override
							public void onSuccess(Object data) {
								CommonEntity entity = (CommonEntity) data;
								switch (entity.status) {
								case 1: {
									showCustomToast(entity.msg);
									layout_pingjia.setVisibility(View.GONE);
									edt_comment_text.setText("");
									// The keyboard is hidden as the panel closes, so it is not
									// left open over the list.
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											edt_comment_text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
									break;
								}
								default:
									showCustomToast(entity.msg);
									// The server message is compared as exact text. On a match,
									// the panel closes and the text is cleared as on success; any
									// other rejection keeps the panel and the typed text for a
									// retry.
									if(entity.msg.equals("亲,最多评论五次")){
										layout_pingjia.setVisibility(View.GONE);
										edt_comment_text.setText("");
										InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(
												edt_comment_text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
									}
									break;
								}
							}

							@Override
							public void onFailure(String message) {
								// The panel stays open and the typed text is kept.
								showCustomToast(message);
							}

							@Override
							public void onError(Exception e) {
								showCustomToast("评论失败,请稍后重试");
							}
						});
			}
			break;
		case R.id.btn_off_comment:// 评论取消按钮
			layout_pingjia.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/**
	 * 初始化
	 */
	public void init() {
		studyIntent = getIntent().getExtras().getString("orderModetype");
		if (studyIntent != null && studyIntent.equals("orderModetype")) {
			modetype = "1";
		} else {
			modetype = "2";
		}
		// Going through onFilterData clears the list and sets mPage to 1 before the first fetch.
		onFilterData();
	}

	/**
	 * 刷新
	 */
	private void getlive() {
		// The dialog opened here is closed through close() in the success, failure and error
		// callbacks.
		initProgressDialog("正在加载,请稍等...",true);
		BaseApiClient.getdokblogslist(mApplication,
				mApplication.getLoginApiKey(), "",mPage+"",
				mApplication.getLoginUid(),"", "", "","","0",modetype,"",
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						close();
						OrderListEntity entity = (OrderListEntity)data;
						switch (entity.status) {
						case 1:
							// Replaces the list object, so loadDate appends into the response's
							// list, and a new adapter is bound to it.
							appraiseListInfos = entity.data;
							mAdpater = new MeAppraiseOrderAdapter(mApplication,
									mApplication, appraiseListInfos);
							mAdpater.setOnClickListsener(clickListener);
							mAdpater.setOnClickListenerDetail(detailClickListener);
							mOrderList.setAdapter(mAdpater);
							break;
						default:
							close();
							break;
						}
						// msg.obj carries the list, but the handler reads appraiseListInfos
						// directly.
						Message _Msg = mHandler.obtainMessage(10, appraiseListInfos);
						mHandler.sendMessage(_Msg);
					}
					@Override
					public void onFailure(String message) {
						// No message 10 is posted, so the adapter is not notified and the
						// empty-state image keeps its previous visibility; only the animation
						// stops.
						close();
						mOrderList.onRefreshComplete();
					}

					@Override
					public void onError(Exception e) {
						close();
						mOrderList.onRefreshComplete();
					}
				});
	}

	/**
	 * 查看详情点击事件
	 */
	public View.OnClickListener detailClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This local d shadows the field, so opening details does not change the row chosen
			// for commenting.
			final OrderListInfo d= (OrderListInfo)v.getTag();
			Intent intent = new Intent(MeAppraiseOrderActivty.this,
					MeOrderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderInfo", d);
			intent.putExtras(bundle);
			startActivity(intent);
			
		}

	};

	/**
	 * 评论点击事件
	 */
	List<OrderListInfo> morderEvaluate = null;
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag must be the row's OrderListInfo; tapping another row before submitting
			// replaces the stored target.
			d = (OrderListInfo) v.getTag();
			layout_pingjia.setVisibility(View.VISIBLE);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				if (mAdpater != null) {
					mAdpater.notifyDataSetChanged();
				}
				mOrderList.onRefreshComplete();// 停止刷新
				// The empty-state image shows only when the held list has no rows, for example
				// after a status-1 reply with an empty page 1.
				if (appraiseListInfos.size() > 0) {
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
		}
	};
	/**
	 * 过滤数据
	 */
	private void onFilterData() {
		if (appraiseListInfos.size() > 0) {
			appraiseListInfos.clear();
		}
		// Detaching the adapter blanks the list until the new response binds a fresh adapter.
		mOrderList.setAdapter(null);
		mPage = 1;
		getlive();
	}

	/**
	 * 初始化页面
	 */
	@Override
	protected void initViews() {
		mOrderList = (PullToRefreshListView) findViewById(R.id.me_order_list);
		btn_off_comment = (TextView) findViewById(R.id.btn_off_comment);
		btn_submit_comment = (Button) findViewById(R.id.btn_submit_comment);
		edt_comment_text = (EditText) findViewById(R.id.edt_text_comment);
		// The widget lives in the same layout as the comment panel; its changes reach the
		// ratingBar string through onRatingChanged.
		ratbar_comment = (RatingBar) findViewById(R.id.ratingBar);
		layout_pingjia = (LinearLayout)findViewById(R.id.layout_pingjia);
		order_img = (ImageView) findViewById(R.id.order_img);
	}

	/**
	 * Initialize events
	 */
	@Override
	protected void initEvents() {

		ratbar_comment.setOnRatingBarChangeListener(this);
		btn_off_comment.setOnClickListener(this);
		btn_submit_comment.setOnClickListener(this);
		mOrderList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// 刷新上次加载事件
						String label = DateUtils.formatDateTime(
								mApplication, System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						
						// 过滤数据
						onFilterData();

					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					// Pull-up only appends the next page and keeps the rows already shown.
					loadDate();
						
					}
				});
		}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	/**
	 * 加载数据
	 */
	public void loadDate() {
		// mPage is raised before the request. An empty status-1 page, a failure or an error lowers
		// it again, so from page 2 a failed page 3 request leaves mPage at 2 for the next pull-up.
		mPage++;
		BaseApiClient.getdokblogslist(mApplication,
				mApplication.getLoginApiKey(), "", mPage + "",
				mApplication.getLoginUid(), "", "", "", "", "0",modetype,"",
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						OrderListEntity entity = (OrderListEntity) data;
						switch (entity.status) {
						case 1:
							if (entity.data.size() > 0) {
								appraiseListInfos.addAll(entity.data);
							} else {
								mPage--;
							}
							break;
						}
						Message _Msg = mHandler.obtainMessage(10,
								appraiseListInfos);
						mHandler.sendMessage(_Msg);

					}

					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						mPage--;
						// As in getlive, a failure posts no message 10; rows already shown stay as
						// they were.
						mOrderList.onRefreshComplete();
					}

					@Override
					public void onError(Exception e) {
						mPage--;
						mOrderList.onRefreshComplete();
					}
				});
	}
	/**
	 * The rating is kept as text; if the bar is never touched, "5.0" is sent.
	 */
	String ratingBar = "5.0";
	@Override
	public void onRatingChanged(RatingBar ratingbar, float rating, boolean ischeck) {
		// A float of 4.0 becomes "4.0", and half steps give values such as "3.5".
		ratingBar = String.valueOf(rating);
	}
}
