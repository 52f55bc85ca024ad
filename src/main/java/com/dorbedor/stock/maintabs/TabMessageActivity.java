/*
 * Runs the message tab: a header with a drop-down menu button, plus two top-bar buttons whose
 * backgrounds and text colours are set on click. onCreate finds the views in initViews before
 * initEvents attaches this activity as their click listener, so that order must hold. The header's
 * btn_weibo opens a SelectAddPopupWindow whose items go through itemsOnClickMenu. Most items send
 * a logged-out user to LoginActivity instead of the target screen. menuWindow2 is shared between
 * onClick, which creates it, and the item listener, which dismisses it.
 */
package com.dorbedor.stock.maintabs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.dorbedor.stock.AppManager;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.CourseAddActivity;
import com.dorbedor.stock.activity.GroupAddActivity;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.activity.MeOrderActivity;
import com.dorbedor.stock.activity.SelectAddPopupWindow;
import com.dorbedor.stock.activity.UserActivity;
import com.dorbedor.stock.entity.GroupInfo;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.stock.weibo.pubish.PublishedActivity;

/**
 * Also registers as a RadioGroup and popup-dismiss listener, but both of those callbacks are
 * empty.
 */
public class TabMessageActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener,
		RadioGroup.OnCheckedChangeListener {

	private Button btn_news_question;
	private Button btn_news_notice;
	private HeaderLayout message_header;
	public static LinearLayout mHeaderLayout;
	SelectAddPopupWindow menuWindow2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_news);
		initViews();
		initEvents();
		init();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	public void onDismiss() {
	}

	@SuppressLint("Recycle")
	@Override
	public void onClick(View view) {
		Bundle mBundle = new Bundle();
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		switch (view.getId()) {
		// Gives btn_news_question the pressed background and main text colour, and sets
		// btn_news_notice to its normal look; no case here matches btn_news_notice's id.
		case R.id.btn_news_question:
			btn_news_question.setBackgroundResource(R.drawable.topbar_left_press_press);
			btn_news_question.setTextColor(getResources().getColorStateList(R.color.kj_main_text));
			btn_news_notice.setBackgroundResource(R.drawable.topbar_right__normal1);
			btn_news_notice.setTextColor(getResources().getColorStateList(R.color.teache_info));
			break;
		case R.id.btn_weibo:
			// 显示窗口
			menuWindow2 = new SelectAddPopupWindow(TabMessageActivity.this, itemsOnClickMenu, "type");

			// 计算坐标的偏移量
			View view2 = findViewById(R.id.btn_weibo);
			// Places the popup so its right edge ends 24 px past the anchor's right edge. Example:
			// a 300 px popup and a 60 px anchor give 216; shown at x −216, the popup spans −216 to
			// 84 against an anchor spanning 0 to 60.
			int xoffInPixels = menuWindow2.getWidth() - view2.getWidth() - 24;

			menuWindow2.showAsDropDown(view2, -xoffInPixels, 24);
			break;
		default:
			break;
		}

	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClickMenu = new View.OnClickListener() {
		public void onClick(View v) {

			Intent intent = null;
			// Each case builds and starts its own intent. After the switch the popup is dismissed
			// for every id, including unmatched ones.
			switch (v.getId()) {
			case R.id.popmenu_searchfriend:
				if (mApplication.isLogin()) {
					intent = new Intent(getApplication(), SearchTabActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				} else {
					intent = new Intent(getApplication(), LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.popmenu_createcourse:
				intent = new Intent(getApplication(), CourseAddActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// Unlike the other items, this one skips the login check and starts for a result
				// with request code 12004.
				startActivityForResult(intent, 12004);
				break;
			case R.id.popmenu_group:
				if (mApplication.isLogin()) {
					intent = new Intent(getApplication(), GroupAddActivity.class);

					Bundle mBundle = new Bundle();
					// GroupAddActivity receives a fresh, empty GroupInfo under "groupInfo".
					mBundle.putSerializable("groupInfo", new GroupInfo());
					intent.putExtras(mBundle);

					startActivity(intent);
				} else {
					intent = new Intent(getApplication(), LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.popmenu_me_honepage:
				if (mApplication.isLogin()) {
					// This call is asynchronous, so the popup is dismissed before the reply
					// arrives. UserActivity opens only when the reply's status is 1. Any other
					// status does nothing; a failure shows a short message.
					BaseApiClient.getUserSetting(mApplication, mApplication.getLoginUid(), "", "",
							new BaseApiClient.ClientCallback() {
								@Override
								public void onSuccess(Object data) {
									UserEntity Users = (UserEntity) data;
									switch (Users.status) {
									case 1:
										Intent intent = new Intent(mApplication, UserActivity.class);
										intent.putExtra("UserInfo", Users.data);
										startActivity(intent);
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

				} else {
					intent = new Intent(getApplication(), LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.popmenu_me_order:
				if (mApplication.isLogin()) {
					// User type "0" opens MeOrderActivity with orderModetype "modetype"; any other
					// type gets "222".
					if (mApplication.getUserType().equals("0")) {
						intent = new Intent(TabMessageActivity.this.mApplication, MeOrderActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("orderModetype", "modetype");
						intent.putExtras(mBundle);
						startActivity(intent);
					} else {
						intent = new Intent(TabMessageActivity.this.mApplication, MeOrderActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("orderModetype", "222");
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				} else {
					intent = new Intent(getApplication(), LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.popmenu_ask:
				if (mApplication.isLogin()) {
					intent = new Intent(getApplication(), PublishedActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// The static CommonValue.PUBLISH_TYPE is set to "2" before PublishedActivity
					// starts.
					CommonValue.PUBLISH_TYPE = "2";
					startActivity(intent);
				} else {
					intent = new Intent(getApplication(), LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.popmenu_wealth:
				if (mApplication.isLogin()) {
					intent = new Intent(mApplication, TabWeiBoActivity.class);
					// TabWeiBoActivity is passed an empty WETYPE.
					intent.putExtra("WETYPE", "");
					startActivity(intent);
				} else {
					intent = new Intent(getApplication(), LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.popmenu_addcontacts:
				if (mApplication.isLogin()) {
					intent = new Intent(getApplication(), ContactsInviteActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				} else {
					intent = new Intent(getApplication(), LoginActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
			// 实现Dismiss
			menuWindow2.dismiss();
		}
	};

	public void init() {

	}

	@Override
	protected void initViews() {
		btn_news_question = (Button) findViewById(R.id.btn_news_question);
		btn_news_notice = (Button) findViewById(R.id.btn_news_notice);
		message_header = (HeaderLayout) findViewById(R.id.message_header);
		message_header.setDefaultTitle("消息", "");
		message_header.init(HeaderLayout.HeaderStyle.TITLE_WINDOW_SHOW);
		// Registers this activity with the shared AppManager.
		AppManager.getAppManager().addActivity(this);
		// Gives the header's btn_weibo the icon that opens the popup menu.
		message_header.btn_weibo.setBackgroundResource(R.drawable.ico_stock_pop_normal);
	}

	@Override
	protected void initEvents() {
		btn_news_question.setOnClickListener(this);
		btn_news_notice.setOnClickListener(this);
		// Header clicks reach onClick, where only btn_weibo's id has a case.
		message_header.btn_weibo.setOnClickListener(this);
	}
}
