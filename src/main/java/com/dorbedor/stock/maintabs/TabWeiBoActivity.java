/*
 * Shows a pull-to-refresh feed of posts, fetched page by page through BaseApiClient.getWeibo. The
 * feed is the logged-in user's, or, when the intent carries a non-empty "WETYPE", the user passed
 * as "mUserInfo". Each fetch, whether a full reload in getWeibo or an append in loadData, ends by
 * posting LOAD_DATA_FINISH to mHandler. The handler then refreshes the adapter, stops the pull
 * indicator and switches between the list and an empty-state image. Row buttons go through
 * OnClickWeibos, and successful writes reload via getWeibo, which scrolls to the row index held in
 * the static CommonValue.WEIBO_STATUS.
 */
package com.dorbedor.stock.maintabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.activity.TabWeiBoActivityDetail;
import com.dorbedor.stock.activity.UserActivity;
import com.dorbedor.stock.adapter.WeiboListAdapter;
import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.dialog.KyDialogBuilder;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.entity.WeiboEntity;
import com.dorbedor.stock.entity.WeiboInfo;
import com.dorbedor.stock.popupwindow.ActionItem;
import com.dorbedor.stock.popupwindow.TitlePopup;
import com.dorbedor.stock.popupwindow.Util;
import com.dorbedor.stock.view.HandyTextView;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.stock.weibo.pubish.PublishedActivity;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博动态列表Activity
 */
@SuppressLint("InlinedApi")
public class TabWeiBoActivity extends BaseActivity implements View.OnClickListener, TitlePopup.OnItemOnClickListener {

	/**
	 * Message code handled by mHandler; every success, failure and error callback of getWeibo and
	 * loadData sends it with the current list.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int WEIBOTYPE = 11;
	
	/**
	 * Read by getHuifu as the target user id and the comment id of a reply.
	 */
	private TextView tx_comment_uid, comment_id;

	/**
	 * Page number sent to the server. getWeibo resets it to 1, and loadData increments it before
	 * each request and steps it back whenever no rows are added, so the next pull-up asks for the
	 * same page again.
	 */
	private int mPage = 1;

	private HeaderLayout mHeaderLayout;
	private PullToRefreshListView mMmrlvList;
	/**
	 * List shown by the adapter. getWeibo replaces this reference with the server's list, while
	 * loadData appends to whichever list is current; mHandler reads its size to choose between the
	 * list and the empty image.
	 */
	private List<WeiboInfo> mUserWeiboList = new ArrayList<WeiboInfo>();

	/**
	 * Feed type from the "WETYPE" extra, normalised to "" when absent. It is sent with every
	 * getWeibo request, and "mine" selects the plain title header in init.
	 */
	private String mWeiboType = "";
	
	private WeiboListAdapter mAdapter;
	private RelativeLayout weibo_replay_layout;
	private Button weibo_btn_pingkun;
	private EditText weibo_pingkun;
	/**
	 * Set when a row's reply button opens the reply bar; its user_id, content_id and position are
	 * used when the comment is sent.
	 */
	private WeiboInfo dataReplay;// 正在评论的微博
	/**
	 * Reply-bar mode: "pinglun" sends a type "0" comment on dataReplay, and any other value routes
	 * to getHuifu. It stays null until a row's reply button is pressed.
	 */
	private String pinglunStats;

	/** 头部弹出窗 */
	private TitlePopup titlePopup;

	/**
	 * Post that the popup's favourite action acts on.
	 */
	private WeiboInfo weiboInfo;

	private ImageView weibo_img;
	private UserInfo mUserInfo;

	/**
	 * User whose feed is requested: mUserInfo's id when a feed type was passed in, otherwise the
	 * logged-in user.
	 */
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initViews finds the views that initEvents wires listeners to, and
		// init styles mHeaderLayout and starts the first load.
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_weibo);
		initViews();
		initEvents();
		init();
		// OR-ing into the existing flags adds a translucent status bar while keeping any window
		// flags already set.
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);

	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.weibo_header);
		mHeaderLayout.setDefaultTitle(getResources().getString(R.string.wealth_dynamic), null);

		mHeaderLayout.btn_weibo.setImageResource(R.drawable.kj_top_weibo);

		mMmrlvList = (PullToRefreshListView) findViewById(R.id.weibo_list);

		weibo_replay_layout = (RelativeLayout) findViewById(R.id.weibo_replay_layout);

		weibo_btn_pingkun = (Button) findViewById(R.id.weibo_btn_pingkun);
		weibo_pingkun = (EditText) findViewById(R.id.weibo_pingkun);

		/** 头部弹出窗 */
		titlePopup = new TitlePopup(mApplication, Util.dip2px(this, 165), Util.dip2px(this, 40));
		titlePopup.addAction(new ActionItem("转发"));
		titlePopup.addAction(new ActionItem("收藏"));
		titlePopup.addAction(new ActionItem("评论"));
		titlePopup.addAction(new ActionItem("赞"));

		weibo_img = (ImageView) findViewById(R.id.weibo_img);

	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		// Leaving the screen hides the reply bar and resets the scroll target, so the next reload
		// starts at the top row.
		weibo_replay_layout.setVisibility(View.GONE);
		CommonValue.WEIBO_STATUS = 0;

		super.onPause();
	}

	/**
	 * Clears the unread-remind count of one post on the server, passing "2" as the type argument.
	 * On status 1 it clears the whole ACache and reloads the feed; getWeibo then scrolls to the
	 * WEIBO_STATUS set by the item click. Other statuses, failures and errors change nothing.
	 */
	public void dodel_remind(final String courseid) {
		BaseApiClient.dodel_remind(mApplication, mApplication.getLoginUid(), "2", mApplication.getLoginApiKey(),
				courseid, new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {

						CommonEntity entity = (CommonEntity) data;
						switch (entity.status) {
						case 1:
							ACache mACache = ACache.get(mApplication);
							mACache.clear();
							getWeibo();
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

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_weibo.setOnClickListener(this);
		weibo_btn_pingkun.setOnClickListener(this);
		titlePopup.setItemOnClickListener(this);
		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		weibo_pingkun.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button shows its normal background for empty text and its pressed-style
				// background otherwise; onClick likewise ignores empty text.
				if (StringUtils.isEmpty(s.toString())) {
					weibo_btn_pingkun.setBackgroundResource(R.drawable.tab_ic_fasong_normal);
				} else {
					weibo_btn_pingkun.setBackgroundResource(R.drawable.tab_btn_fasong_press);
				}

			}
		});

		mMmrlvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 列表头部占一行，位置需减一
				final WeiboInfo weiboInfo = (WeiboInfo) mAdapter.getItem(arg2 - 1);
				// 删除提醒
				if (StringUtils.toInt(weiboInfo.remind_count) > 0) {
					// Stores the clicked list position so that the reload after clearing the
					// remind returns to this row.
					CommonValue.WEIBO_STATUS = arg2;
					dodel_remind(weiboInfo.content_id);
				}

				// The detail screen opens at once and does not wait for the remind request to
				// finish.
				Intent intent = new Intent(mApplication, TabWeiBoActivityDetail.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("weiboInfo", weiboInfo);
				bundle.putSerializable("mUserInfo", mUserInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		mMmrlvList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state, including the start of a drag, hides the reply bar.
				weibo_replay_layout.setVisibility(View.GONE);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		mMmrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 更新标签
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// The label records when this pull happened, as an abbreviated date and time
				// formatted for the device locale.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				onFilterData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling up appends the next page instead of replacing the list.
				loadData();
			}
		});

	}

	/**
	 * 刷新微博
	 */
	private void onFilterData() {
		// Empties the list and detaches the adapter before the full reload. If the reload fails,
		// mHandler sees an empty list and shows the placeholder image.
		if (mUserWeiboList.size() > 0) {
			mUserWeiboList.clear();
		}

		mMmrlvList.setAdapter(null);
		mPage = 1;
		getWeibo();
	}

	// 按钮操作事件
	private View.OnClickListener OnClickWeibos = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			final WeiboInfo d = (WeiboInfo) v.getTag();
			final HandyTextView handyTextView = (HandyTextView) v.findViewById(R.id.feed_item_htv_commentcount);
			// 赞
			final LinearLayout feed_item_layout_commentcount = (LinearLayout) v
					.findViewById(R.id.feed_item_layout_commentcount);
			// 赞的图标
			final ImageView imageView = (ImageView) v.findViewById(R.id.weibo_zan_img);

			switch (v.getId()) {

			case R.id.feed_item_layout_commentcount:// 赞
				if (mApplication.isLogin()) {
					BaseApiClient.doWeiboZan(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(),
							d.content_id, new BaseApiClient.ClientCallback() {
								@Override
								public void onSuccess(Object data) {
									CommonEntity entity = (CommonEntity) data;
									switch (entity.status) {
									case 1:
										showCustomToast(entity.msg);
										// Updates the count locally instead of reloading, so "12"
										// becomes "13". The layout is then made unclickable, so
										// the same row can't be liked again until the list is
										// rebuilt.
										int zanCount = StringUtils.toInt(handyTextView.getText().toString()) + 1;
										handyTextView.setText("" + zanCount);
										feed_item_layout_commentcount.setClickable(false);
										imageView.setBackgroundResource(R.drawable.ic_zan_press);
										break;
									default:
										showCustomToast(entity.msg);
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
					Intent intent = new Intent(mApplication, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.feed_item_layout_ib_more:
				if (mApplication.isLogin()) {
					// Remembers the target post and puts the reply bar in comment mode, then shows
					// the bar and opens the soft keyboard on the editor.
					dataReplay = d;
					pinglunStats = "pinglun";

					weibo_replay_layout.setVisibility(View.VISIBLE);
					weibo_pingkun.setHint("");
					weibo_pingkun.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(weibo_pingkun, 0);
				} else {
					Intent intent = new Intent(mApplication, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.feed_item_layout_zhuanfa:// 转发
				if (mApplication.isLogin()) {
					BaseApiClient.doWeiboRetwit(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(),
							d.content_id, d.content_body, d.content_img, d.user_id,
							new BaseApiClient.ClientCallback() {
								@Override
								public void onSuccess(Object data) {
									CommonEntity entity = (CommonEntity) data;
									switch (entity.status) {
									case 1:
										showCustomToast(entity.msg);
										CommonValue.WEIBO_STATUS = 0;// index=0的listview置顶
										getWeibo();
										break;
									default:
										showCustomToast(entity.msg);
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
					Intent intent = new Intent(mApplication, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.feed_item_iv_avatar: // 查看用户资料
				if (mApplication.isLogin()) {
					// Fetches the author's full profile and opens UserActivity with it, but only
					// when the status is 1.
					BaseApiClient.getUserSetting(mApplication, d.user_id, "", "", new BaseApiClient.ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							UserEntity entity = (UserEntity) data;
							switch (entity.status) {
							case 1:
								Intent intent = new Intent(mApplication, UserActivity.class);
								Bundle mBundle = new Bundle();
								mBundle.putSerializable("UserInfo", entity.data);
								intent.putExtras(mBundle);
								startActivity(intent);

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
				} else {
					Intent intent = new Intent(mApplication, LoginActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.weibo_delete:// 删除自己发表的微博
				// Delete asks for confirmation first. The dialog is dismissed on every outcome of
				// the request, and the feed reloads only on status 1.
				final KyDialogBuilder builder = new KyDialogBuilder(TabWeiBoActivity.this);
				builder.setTitle("删除确认");
				builder.setMessage("确认删除这条动态吗？");
				builder.setNegativeButton("取消", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						builder.dismiss();
					}
				});
				builder.setPositiveButton("确认", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						BaseApiClient.dodelmsg(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(),
								d.content_id, new BaseApiClient.ClientCallback() {
									@Override
									public void onSuccess(Object data) {
										CommonEntity entity = (CommonEntity) data;
										switch (entity.status) {
										case 1:
											showCustomToast(entity.msg);
											getWeibo();
											builder.dismiss();
											break;
										default:
											showCustomToast(entity.msg);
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
				// The confirm text uses the same opaque green in its normal and pressed states.
				builder.setPositiveNormalTextColor(0xFF48CE3A);
				builder.setPositivePressedTextColor(0xFF48CE3A);
				// 设置背景透明度
				builder.setBackgroundAlpha(160);
				builder.show();

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the intent extras. With a non-empty WETYPE, mUserInfo must be present because its
	 * user_id is read directly. Then the header style is chosen and the first load starts.
	 */
	public void init() {
		mWeiboType = getIntent().getStringExtra("WETYPE");
		mUserInfo = (UserInfo) getIntent().getSerializableExtra("mUserInfo");
		if (!StringUtils.isEmpty(mWeiboType)) {
			user_id = mUserInfo.user_id;
		} else {
			user_id = mApplication.getLoginUid();
		}
		// getStringExtra gives null when the extra is missing; using "" instead lets equals and
		// later requests run.
		if (mWeiboType == null)
			mWeiboType = "";
		if (mWeiboType.equals("mine")) {
			mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		} else {
			mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_WEIBO);
		}
		mHeaderLayout.setDefaultTitle(getResources().getString(R.string.wealth_dynamic), null);
		getWeibo();

	}

	private void getWeibo() {
		// The progress dialog is closed by close() in every callback.
		this.initProgressDialog("正在加载,请稍等...", true);
		mPage = 1;

		BaseApiClient.getWeibo(mApplication, mWeiboType, String.valueOf(mPage), user_id, "",
				mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						close();
						WeiboEntity entity = (WeiboEntity) data;
						switch (entity.status) {
						case 1:
							// The whole list and adapter are replaced with this page's data, not
							// appended. mPage is reset to 1 before each request here.
							mUserWeiboList = entity.data;
							mAdapter = new WeiboListAdapter(mApplication, TabWeiBoActivity.this, mUserWeiboList);
							mAdapter.setOnClickListener(OnClickWeibos);
							mMmrlvList.setAdapter(mAdapter);
							// Adds one to the stored index, matching the one-row header offset
							// that the item click subtracts; a WEIBO_STATUS of 3 selects list
							// position 4.
							mMmrlvList.getRefreshableView().setSelection(CommonValue.WEIBO_STATUS + 1);
							break;

						default:
							close();
							break;
						}

						// This is sent for every success status, not just 1, so the refresh
						// indicator stops and the empty placeholder updates. The failure and error
						// callbacks send it too.
						Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH, mUserWeiboList);
						mHandler.sendMessage(msg);

					}

					@Override
					public void onFailure(String message) {
						close();
						mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FINISH, mUserWeiboList));
					}

					@Override
					public void onError(Exception e) {
						close();
						mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FINISH, mUserWeiboList));
					}
				});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:

				// mAdapter stays null until the first successful getWeibo.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}

				mMmrlvList.onRefreshComplete();

				// An empty list, such as after a failed first load or a refresh that returned
				// nothing, hides the list and shows the placeholder image.
				if (mUserWeiboList.size() > 0) {
					weibo_img.setVisibility(View.GONE);
					mMmrlvList.setVisibility(View.VISIBLE);
				} else {
					weibo_img.setVisibility(View.VISIBLE);
					mMmrlvList.setVisibility(View.GONE);
				}

				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The feed reloads only when a result intent is returned with code 10003, the code used
		// when launching the publish screen.
		if (data != null) {
			switch (resultCode) {
			case 10003:

				getWeibo();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weibo_btn_pingkun: // 发布
			// Nothing is sent for empty text. pinglunStats decides between a comment on the stored
			// post and a reply through getHuifu.
			if (!StringUtils.isEmpty(weibo_pingkun.getText().toString())) { // 此时不为空
				if (pinglunStats.equals("pinglun")) {
					if (dataReplay != null) {
						String strReply = weibo_pingkun.getText().toString();
						// 微博回复 类型 0 评论 2 回复
						BaseApiClient.doWeiboReply(mApplication, mApplication.getLoginApiKey(), dataReplay.user_id,
								dataReplay.content_id, strReply, mApplication.getLoginUid(), "0",
								new BaseApiClient.ClientCallback() {
									@Override
									public void onSuccess(Object data) {
										CommonEntity entity = (CommonEntity) data;
										switch (entity.status) {
										case 1:
											weibo_replay_layout.setVisibility(View.GONE);
											weibo_pingkun.setText("");
											// After a successful comment, the reload scrolls to
											// the commented post's stored position.
											CommonValue.WEIBO_STATUS = dataReplay.position;
											getWeibo();
											break;
										default:
											showCustomToast(entity.msg);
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
				} else { // 此处为微博回复
					getHuifu();
				}
			}
			break;

		case R.id.btn_weibo:
			Intent intent = new Intent(getApplication(), PublishedActivity.class);
			// The publish screen gets "img_code" "20001" and PUBLISH_TYPE "0". Its result code
			// 10003 triggers a reload in onActivityResult, and the feed is also reloaded right
			// away here.
			intent.putExtra("img_code", "20001");//跳转到发送微博界面
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			CommonValue.PUBLISH_TYPE = "0";
			startActivityForResult(intent, 10003);
			getWeibo();
			break;

		default:
			break;
		}
	}

	/**
	 * 回复
	 */
	private void getHuifu() {
		// Sends a type "2" reply using the target user id and comment id from tx_comment_uid and
		// comment_id plus the editor text. On status 1 it clears the editor, hides the bar and
		// reloads.
		BaseApiClient.doWeiboReply(mApplication, mApplication.getLoginApiKey(), tx_comment_uid.getText().toString(),
				comment_id.getText().toString(), weibo_pingkun.getText().toString(), mApplication.getLoginUid(), "2",
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						CommonEntity entity = (CommonEntity) data;
						switch (entity.status) {
						case 1:
							weibo_pingkun.setText("");
							weibo_replay_layout.setVisibility(View.GONE);
							getWeibo();

							break;

						default:
							showCustomToast(entity.msg);
							break;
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
	 * 加载更多帖子
	 */
	public void loadData() {
		// The page is incremented before the request and decremented on every outcome that adds
		// nothing. From page 2, a pull-up requests page 3, and if page 3 is empty, mPage goes back
		// to 2.
		mPage++;
		BaseApiClient.getWeibo(mApplication, mWeiboType, String.valueOf(mPage), user_id, "",
				mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						WeiboEntity entity = (WeiboEntity) data;
						switch (entity.status) {
						case 1:
							if (entity.data.size() > 0) {
								// Appends to the current list; the handler then calls
								// notifyDataSetChanged so the new rows appear.
								mUserWeiboList.addAll(entity.data);
							} else {
								mPage--;
							}
							break;

						default:
							mPage--;
							break;
						}

						Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH, mUserWeiboList);
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						mPage--;
						mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FINISH, mUserWeiboList));
					}

					@Override
					public void onError(Exception e) {
						mPage--;
						mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FINISH, mUserWeiboList));
					}
				});
	}

	@Override
	public void onItemClick(ActionItem item, int position) {
		// Popup actions are matched by title. Only "收藏" sends a request, which favourites
		// weiboInfo and reloads the feed on status 1.
		if (item.mTitle.equals("转发")) { // 转发

		} else if (item.mTitle.equals("收藏")) {

			BaseApiClient.doWeiboFavor(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(),
					weiboInfo.content_id, new BaseApiClient.ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							CommonEntity entity = (CommonEntity) data;
							switch (entity.status) {
							case 1:
								showCustomToast(entity.msg);
								getWeibo();
								break;
							default:
								showCustomToast(entity.msg);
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
		} else if (item.mTitle.equals("评论")) {

		}

	}

}
