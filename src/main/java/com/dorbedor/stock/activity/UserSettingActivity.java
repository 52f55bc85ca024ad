/*
 * Runs the account settings screen. It shows the app version and hides the logout button when no
 * user is logged in. Click handlers open the about, message-settings, customer-service chat and
 * website screens, and start an update check only when a network is up. Logout releases the native
 * connection, destroys the message, notice and friend managers, clears shared search state and the
 * cache, finishes every tracked activity, and reopens login.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.FriendManager;
import com.dorbedor.stock.MessageManager;
import com.dorbedor.stock.NoticeManager;
import com.dorbedor.stock.R;
import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UpdateManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人中心设置activity
 */
public class UserSettingActivity extends BaseActivity implements View.OnClickListener {
	private Button space_exit;
	private TextView check_version_name;// 版本
	private ACache mACache;
	private HeaderLayout mHeaderLayout;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initViews must bind the header and buttons before initEvents attaches
		// listeners and init writes the version text; mACache is only read later by the logout
		// click.
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_space_setting);
		initViews();
		initEvents();
		init();
		mACache = ACache.get(mApplication);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 透明状态栏
		lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.space_setting_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("设置", "");
		space_exit = (Button) findViewById(R.id.space_exit);
		check_version_name = (TextView) findViewById(R.id.check_version_name);
	}

	/**
	 * These calls are paired with MobclickAgent.onResume so the analytics library can bound each
	 * visit to this screen.
	 */
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void initEvents() {
		space_exit.setOnClickListener(this);
		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		check_version_name.setText(mApplication.getVersionName());
		// Because the button is hidden here, the logout branch of onClick can only be reached by a
		// user who was logged in when the screen was created.
		if (!mApplication.isLogin()) {
			space_exit.setVisibility(View.GONE);
		}
	}

	/**
	 * 关于
	 * 
	 * @param v
	 */
	public void btnAbout(View v) {
		Intent intent = new Intent(mApplication, AboutTabsActivity.class);
		startActivity(intent);
	}

	/**
	 * 检测网络连接
	 * 
	 * @return
	 */
	public boolean isNetworkDown() {
		// Reports the network as down unless the mobile or the Wi-Fi NetworkInfo exists and is
		// CONNECTED. For example, mobile null and Wi-Fi CONNECTED gives false; both DISCONNECTED
		// gives true.
		boolean bRet = true;
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile_info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi_info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobile_info == null || mobile_info.getState() != NetworkInfo.State.CONNECTED) && (wifi_info == null || wifi_info.getState() != NetworkInfo.State.CONNECTED)) {
			bRet = true;
		} else {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * 消息设置
	 * 
	 * @param v
	 */
	public void btnNewSetting(View v) {
		Intent mIntent = new Intent(this, NewsSettingActivity.class);
		startActivity(mIntent);
	}

	/**
	 * 检查更新
	 * 
	 * @param v
	 */
	public void btnUpdate(View v) {
		// With no mobile or Wi-Fi connection, nothing happens and the user gets no message.
		boolean bIsNetworkDown = isNetworkDown();
		if (!bIsNetworkDown) {
			final UpdateManager manager = UpdateManager.getUpdateManager();
			manager.checkAppUpdate(this, true);
		}
	}

	/**
	 * 客服
	 * 
	 * @param v
	 */
	public void btnLiveService(View v) {
		// Customer-service chat needs a logged-in user, whose uid goes into user_id; otherwise the
		// login screen opens instead.
		if (mApplication.isLogin()) {
			FriendInfo friendInfo = new FriendInfo();
			friendInfo.friendid = "1";
			friendInfo.user_head = "";
			friendInfo.user_id = mApplication.getLoginUid();
			friendInfo.user_name = getResources().getString(R.string.niu_message_content);
			friendInfo.realname = getResources().getString(R.string.niu_message_content);
			friendInfo.guid = "aaa";
			// The shared CommonValue.CHAT_MESSAGE is set from whether guid is numeric before
			// ChatActivity starts.
			if (!StringUtils.isNumeric(friendInfo.guid)) {
				CommonValue.CHAT_MESSAGE = "12341234";
			} else
				CommonValue.CHAT_MESSAGE = "";
			Intent mIntent = new Intent(mApplication, ChatActivity.class);
			Bundle mBundle = new Bundle();
			// ChatActivity receives the chat partner as a Serializable FriendInfo under the key
			// "UserInfo".
			mBundle.putSerializable("UserInfo", friendInfo);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 官网
	 */
	public void btnWWW(View v) {
		Intent intent = new Intent(getApplication(), WebActivity.class);
		intent.putExtra("title", "示例公司");
		intent.putExtra("url", "http://www.sample-company.example");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.space_exit:
			// Logout tears down the connection and the managers first, then marks the user logged
			// out and blanks the shared CommonValue search fields so the next session starts with
			// no leftover filters.
			mApplication.getKanBinder().nativeReleaseConnect();
			MessageManager.destroy();
			NoticeManager.destroy();
			FriendManager.destroy();
			mApplication.setUserLogout();
			CommonValue.SEARCH_KEYWORDS = "";
			CommonValue.TAB_ACADEME_INTENT_TYPE = "";
			CommonValue.SEARCK_SORT_GOODS_NAME = "";
			CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
			// Finishes every activity the application has recorded in its activities list, so no
			// screen from the old session stays on the back stack.
			for (int j = 0; j < mApplication.activities.size(); j++) {
				mApplication.activities.get(j).finish();
			}
			// The login screen starts before the image loader, status flag and ACache are cleared
			// and this activity finishes.
			Intent i = new Intent(mApplication, LoginActivity.class);
			i.putExtra("login_type", "111");
			startActivity(i);
			mApplication.imageLoader.clear();
			mApplication.setLiCaiStatus("0");
			mACache.clear();
			finish();
			break;
		default:
			break;
		}

	}
}
