/*
 * Holds state for the whole process. The login is restored from the "login" preferences and
 * rewritten whenever it changes. A binding to DorbedorService starts the service's engine on
 * connect and logs in again after a new login, and public lists are filled and read by screens.
 * onCreate restores the login and the message setting, starts the service, and stores the instance
 * in a static field that the static size helpers read. The rest are helpers: tab unread counts,
 * opening an ad's target, sharing text, copying stock quotes into the watch list, coloured text,
 * bitmaps and screen sizes.
 */
package com.dorbedor.stock;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.dorbedor.stock.activity.GoodsDetailActivity;
import com.dorbedor.stock.activity.UserActivity;
import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.GoodsAttrInfo;
import com.dorbedor.stock.entity.GoodsListDeatilEntity;
import com.dorbedor.stock.entity.LiveCatInfo;
import com.dorbedor.stock.entity.LiveInfo;
import com.dorbedor.stock.entity.RemindListinfo;
import com.dorbedor.stock.entity.StockInfo;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.entity.VideoInfo;
import com.dorbedor.stock.maintabs.TabAcademeActivity;
import com.dorbedor.stock.maintabs.TabEduActivity;
import com.dorbedor.stock.maintabs.TabHomePageActivity;
import com.dorbedor.stock.service.DorbedorService;
import com.dorbedor.util.AsyncImageLoader;
import com.dorbedor.util.ListViewUtils;
import com.dorbedor.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

/**
 * The application: keeps the login, binds DorbedorService, and holds the lists and helpers that
 * screens share.
 */
public class BaseApplication extends Application {

	/**
	 * Set in onCreate. The static dip2px, getSystemWidth and getSystemHeight read it, so they fail
	 * with a NullPointerException if called before then.
	 */
	private static BaseApplication instance;
	public static UserActivity instanceUserActivity;

	public AsyncImageLoader imageLoader;
	public List<Activity> activities = new ArrayList<Activity>();

	// ------------------------- 共享数据 -------------------------
	public List<StockInfo> mStockList = new ArrayList<StockInfo>();
	/**
	 * Raw quote strings whose fields are split by "~"; refreshData reads them.
	 */
	public String[] mStockInfoArray;
	public String[] mStockInfoArrayTmp;
	public List<LiveCatInfo> mCateList = new ArrayList<LiveCatInfo>();
	public List<LiveCatInfo> dataTop = new ArrayList<LiveCatInfo>();
	public List<LiveCatInfo> dataChild = new ArrayList<LiveCatInfo>();
	/** Reminders: 1 home/news, 2 weibo, 3 courses (types 3, 4, 5). */
	public List<RemindListinfo> remindListinfos1 = new ArrayList<RemindListinfo>();
	public List<RemindListinfo> remindListinfos2 = new ArrayList<RemindListinfo>();
	public List<RemindListinfo> remindListinfos3 = new ArrayList<RemindListinfo>();
	public List<CourseInfo> mPublicCourseList = new ArrayList<CourseInfo>();
	public List<CourseInfo> mPublicCourse1v1 = new ArrayList<CourseInfo>();
	public List<CourseInfo> mPublicCourseVideo = new ArrayList<CourseInfo>();
	public List<CourseInfo> mUserCourseList = new ArrayList<CourseInfo>();
	public List<CourseInfo> mUserCourseFocusList = new ArrayList<CourseInfo>();
	public List<VideoInfo> mPublicVodList = new ArrayList<VideoInfo>();
	public List<LiveInfo> mLiveList = new ArrayList<LiveInfo>();
	public List<UserInfo> mNearsList = new ArrayList<UserInfo>();
	public List<UserInfo> mUserList = new ArrayList<UserInfo>();
	public List<FriendInfo> mSpaceMyStudentList = new ArrayList<FriendInfo>();
	public List<FriendInfo> mSpaceMyTeacherList = new ArrayList<FriendInfo>();
	public List<GoodsAttrInfo> attrInfos = new ArrayList<GoodsAttrInfo>();
	public Map<String, UserInfo> mCacheUserInfo = new HashMap<String, UserInfo>();
	/** Current position, longitude and latitude. */
	public String lx = "";
	public String ly = "";

	// ------------------------- 登录信息 -------------------------
	private SharedPreferences mPreferences;
	private UserInfo mLoginInfo;
	/**
	 * Kept apart from UserInfo and written next to it by saveLoginConfig; it is empty when logged
	 * out or when no password was given.
	 */
	private String mPassword = "";
	/** Cache lifetime in seconds, from get_service_time. */
	private int mServiceTime = 60;

	private DorbedorService.KanBinder mKanBinder;
	/**
	 * True once a bindService call has succeeded and until the connection drops. Together with
	 * mKanBinder, it keeps startKanService from binding twice.
	 */
	private boolean mBinding;
	private final ServiceConnection mKanConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mKanBinder = (DorbedorService.KanBinder) service;
			// the engine starts once the service is bound
			if (mKanBinder != null) {
				mKanBinder.DorbedorJniInit(BaseApplication.this);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Both fields are reset so that the next startKanService binds again.
			mKanBinder = null;
			mBinding = false;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		// The login is restored only when "info" was saved. The password is read along with it, so
		// a logged-out start keeps the empty password.
		String info = mPreferences.getString("info", null);
		if (info != null) {
			mLoginInfo = new Gson().fromJson(info, UserInfo.class);
			mPassword = mPreferences.getString("password", "");
		}
		// NewsSettingActivity saves the message switch under "user"/"name".
		CommonValue.messageSiundStarts = StringUtils.toInt(
				getSharedPreferences("user", Context.MODE_PRIVATE).getString("name", "1"), 1);
		imageLoader = new AsyncImageLoader(this);
		BaseApiClient.get_service_time(this, new BaseApiClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
			}

			@Override
			public void onFailure(String message) {
			}

			@Override
			public void onError(Exception e) {
			}
		});
		// the location fix (Baidu location): the position that the lists' distance filter sends
		BDLocation location = new BDLocation();
		// The position is copied only when a coordinate is non-zero. Otherwise lx and ly stay
		// empty and CommonValue.location is left as it was.
		if (location.getLatitude() != 0 || location.getLongitude() != 0) {
			lx = String.valueOf(location.getLongitude());
			ly = String.valueOf(location.getLatitude());
			CommonValue.location = location.getAddrStr();
		}
		startKanService();
	}

	/** (Re)starts DorbedorService and binds to it. */
	public void startKanService() {
		Intent intent = new Intent(this, DorbedorService.class);
		startService(intent);
		// startService runs on every call, but binding happens only when there is neither a binder
		// nor a pending bind. A failed bindService leaves mBinding false, so a later call retries.
		if (mKanBinder == null && !mBinding) {
			mBinding = bindService(intent, mKanConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public DorbedorService.KanBinder getKanBinder() {
		return mKanBinder;
	}

	// ------------------------- 登录 -------------------------
	public boolean isLogin() {
		return mLoginInfo != null;
	}

	public UserInfo getLoginInfo() {
		return mLoginInfo;
	}

	/** Stores the user of a login (register, login, identity) with the password typed. */
	public void saveLoginInfo(UserEntity entity, String password) {
		// entity.data replaces the whole login, and a null password is stored as empty. The
		// password is set before saveLoginConfig because that method writes mPassword.
		mLoginInfo = entity.data;
		mPassword = password == null ? "" : password;
		saveLoginConfig(mLoginInfo);
		// The service is told to log in again only when it is already bound.
		if (mKanBinder != null) {
			mKanBinder.DoAutoLogin();
		}
	}

	/** Writes the login to the preferences, so that it is restored at the next start. */
	void saveLoginConfig(UserInfo info) {
		// A null login writes nothing and so cannot clear the saved one; setUserLogout does that.
		// commit() writes synchronously.
		if (info != null) {
			mPreferences.edit().putString("info", new Gson().toJson(info))
					.putString("password", mPassword).commit();
		}
	}

	public void setUserLogout() {
		mLoginInfo = null;
		mPassword = "";
		// Both keys are removed, so the next start restores no login.
		mPreferences.edit().remove("info").remove("password").commit();
	}

	public void updateLoginInfo(UserEntity entity) {
		modifyLoginInfo(entity.data);
	}

	/** Merges the fields the server sent into the stored login; empty fields keep their value. */
	public void modifyLoginInfo(UserInfo user) {
		if (mLoginInfo == null || user == null) {
			return;
		}
		Gson gson = new Gson();
		JsonObject stored = gson.toJsonTree(mLoginInfo).getAsJsonObject();
		for (Entry<String, JsonElement> e : gson.toJsonTree(user).getAsJsonObject().entrySet()) {
			// Gson leaves null fields out of the tree, so only fields the server sent are visited.
			// A string or number replaces the stored value unless its text is empty, and objects
			// or arrays always replace it. Example: stored KB "10" and sent KB "" keeps "10"; sent
			// "12" gives "12"; a number 0 has text "0" and replaces.
			if (!e.getValue().isJsonPrimitive() || e.getValue().getAsString().length() > 0) {
				stored.add(e.getKey(), e.getValue());
			}
		}
		// The merged tree is read back into a fresh UserInfo, which is then saved along with the
		// current password.
		mLoginInfo = gson.fromJson(stored, UserInfo.class);
		saveLoginConfig(mLoginInfo);
	}

	public void updateUsertype(String usertype) {
		if (mLoginInfo != null) {
			// Changed only while logged in, and saved at once so that the next start sees it.
			mLoginInfo.usertype = usertype;
			saveLoginConfig(mLoginInfo);
		}
	}

	public void updateUserKB(String kb) {
		if (mLoginInfo != null) {
			mLoginInfo.KB = kb;
			saveLoginConfig(mLoginInfo);
		}
	}

	/** Fetches the balance from the server, stores it and shows it in view (may be null). */
	public void updateKB(final TextView view) {
		// The cached entry under "id+" followed by the uid is dropped before the request.
		ACache.get(this).remove("id+" + getLoginUid());
		BaseApiClient.getUserSetting(this, getLoginUid(), "", "", new BaseApiClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				UserEntity entity = (UserEntity) data;
				// Only a status-1 reply changes the balance; failures and errors leave both the
				// balance and the view as they were. The view shows the stored balance followed by
				// the niu_money string.
				if (entity != null && entity.status == 1) {
					updateUserKB(entity.data.KB);
					if (view != null) {
						view.setText(getLoginKB() + getResources().getString(R.string.niu_money));
					}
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
	 * Read by the getters in place of the login when logged out, so they never dereference null.
	 * Together with text(), this means they never return null.
	 */
	private static final UserInfo LOGGED_OUT = new UserInfo();

	private UserInfo user() {
		return mLoginInfo == null ? LOGGED_OUT : mLoginInfo;
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	public String getLoginUid() {
		return text(user().user_id);
	}

	public String getLoginApiKey() {
		return text(user().apikey);
	}

	public String getUserType() {
		return text(user().usertype);
	}

	public String getLoginUserName() {
		return text(user().user_name);
	}

	public String getLoginUserRealname() {
		return text(user().realname);
	}

	public String getLoginUserHead() {
		return text(user().user_head);
	}

	public String getLoginKB() {
		return text(user().KB);
	}

	public String getLoginSchoolName() {
		return text(user().schoolname);
	}

	public String getLoginEducation() {
		return text(user().education);
	}

	public String getLoginLX() {
		return text(user().locationx);
	}

	public String getLoginLY() {
		return text(user().locationy);
	}

	public String getLoginPassword() {
		return mPassword;
	}

	/** Only teachers and organisations may create courses; others are told so and sent back. */
	public boolean isTeacher(Activity activity) {
		// Only logged-in users whose type is neither "0" nor "-2" pass. Anyone else gets a toast
		// and has the given activity finished, so callers should return when the answer is false.
		if (isLogin() && !getUserType().equals("0") && !getUserType().equals("-2")) {
			return true;
		}
		Toast.makeText(activity, "请先认证为投顾或机构", Toast.LENGTH_SHORT).show();
		activity.finish();
		return false;
	}

	public String getLiCaiStatus() {
		// Defaults to "0" when it was never set.
		return mPreferences.getString("licai", "0");
	}

	public void setLiCaiStatus(String status) {
		mPreferences.edit().putString("licai", status).commit();
	}

	// ------------------------- 应用信息 -------------------------
	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			// An empty PackageInfo is returned on failure, so getVersionName sees a null name and
			// answers "".
			return new PackageInfo();
		}
	}

	public String getVersionName() {
		String name = getPackageInfo().versionName;
		return name == null ? "" : name;
	}

	public String getProperty(String key) {
		return mPreferences.getString("property." + key, null);
	}

	/** A random id made once per installation. */
	public String getAppId() {
		// Made on the first call and kept in the login preferences. setUserLogout removes only
		// info and password, so the id outlives a logout.
		String id = mPreferences.getString("appid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			mPreferences.edit().putString("appid", id).commit();
		}
		return id;
	}

	public int getServiceTime() {
		return mServiceTime;
	}

	public void setServiceTime(String seconds) {
		mServiceTime = StringUtils.toInt(seconds, mServiceTime);
	}

	public boolean isNetworkConnected(Context context) {
		return StringUtils.isNetworkConnected(context);
	}

	// ------------------------- 消息 -------------------------
	/** Shows the unread count on the tab that key names: "1" home, "2" edu, "3" academe, "" all. */
	public void setMessageCount(int count, String key) {
		// A key of "" updates all three tabs, while a key other than "1", "2", "3" or "" updates
		// none. key must not be null.
		if (key.equals("1") || key.equals("")) {
			TabHomePageActivity.setMessageTextView(count);
		}
		if (key.equals("2") || key.equals("")) {
			TabEduActivity.setMessageTextView(count);
		}
		if (key.equals("3") || key.equals("")) {
			TabAcademeActivity.setMessageTextView(count);
		}
	}

	/** Opens what an ad of another type than page (1) or link (5) points at; flag "3" only lists it. */
	public void IntentImage(String type, String jumpId, String flag) {
		// Nothing is opened when flag is non-empty or jumpId is empty. Type "2" opens a user page
		// and "3" a goods page; any other type does nothing. type must not be null.
		if (!StringUtils.isEmpty(flag) || StringUtils.isEmpty(jumpId)) {
			return;
		}
		if (type.equals("2")) {
			BaseApiClient.getUserSetting(this, jumpId, "", "", new BaseApiClient.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					UserEntity entity = (UserEntity) data;
					if (entity != null && entity.status == 1) {
						Intent intent = new Intent(BaseApplication.this, UserActivity.class);
						intent.putExtra("UserInfo", entity.data);
						// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
						// the application context, not from an activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}

				@Override
				public void onFailure(String message) {
				}

				@Override
				public void onError(Exception e) {
				}
			});
		} else if (type.equals("3")) {
			BaseApiClient.dogoods_details(this, jumpId, getLoginUid(), new BaseApiClient.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					GoodsListDeatilEntity entity = (GoodsListDeatilEntity) data;
					if (entity != null && entity.status == 1) {
						Intent intent = new Intent(BaseApplication.this, GoodsDetailActivity.class);
						Bundle bundle = new Bundle();
						// The screen receives entity.newid under the key goodsListInfo.
						bundle.putSerializable("goodsListInfo", entity.newid);
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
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
	}

	/** Shares a course as text through the apps installed. */
	public void showShare(String name, String info, String id, String code, String coursetype,
			String usertype, String image) {
		// Only name and info reach the shared text: name is the subject, and the body is name, a
		// new line, then info.
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, name);
		send.putExtra(Intent.EXTRA_TEXT, name + "\n" + info);
		Intent chooser = Intent.createChooser(send, name);
		// The chooser needs a new task for the same reason as in IntentImage.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(chooser);
	}

	/** Copies the quotes last fetched (mStockInfoArray) into the watch list. */
	public void refreshData() {
		if (mStockInfoArray == null) {
			return;
		}
		for (String quote : mStockInfoArray) {
			// Field 1 goes to name, field 2 is matched against code, field 3 goes to price_now, 31
			// to price_range and 32 to per_range.
			String[] retData = quote.split("~");
			// fields up to index 32 are read below
			if (retData.length < 33) {
				continue;
			}
			for (StockInfo mStockInfo : mStockList) {
				// Every stock with that code is updated, duplicates included; a quote that matches
				// no stock is ignored.
				if (retData[2].equals(mStockInfo.code)) {
					mStockInfo.name = retData[1];
					mStockInfo.price_now = retData[3];
					mStockInfo.price_range = retData[31];
					// is_red is true unless field 31 contains "-", so a change of "-0.12" gives
					// false.
					mStockInfo.per_range = retData[32];
					// a fall (a "-" in the change) is drawn green, as in the search list
					mStockInfo.is_red = retData[31].indexOf("-") == -1;
				}
			}
		}
	}

	// ------------------------- 界面工具 -------------------------
	/** Makes the status bar translucent. */
	public void initSystemBar(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	public int dip2px(Context context, float dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 10 dip gives
		// 15.5, so 15; 3 dip gives 4.5 + 0.5 = 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float dip2px(float dip) {
		// Returns the float with 0.5 already added, so a caller that casts it to int gets the same
		// rounding as the other overload.
		return dip * instance.getResources().getDisplayMetrics().density + 0.5f;
	}

	public static int getSystemWidth() {
		return instance.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getSystemHeight() {
		return instance.getResources().getDisplayMetrics().heightPixels;
	}

	public int getViewHeight(View view) {
		// The bare UNSPECIFIED constant is a spec of size 0 with no limit, so the view reports the
		// height it wants, with no parent constraint.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredHeight();
	}

	/** Height of the status bar above the activity's window. */
	public int getTop(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListViewUtils.setListViewHeightBasedOnChildren(listView);
	}

	/** Colours each occurrence of key in text. */
	public CharSequence setTextViewColor(String text, String key, int color) {
		// A null text gives an empty result.
		SpannableString span = new SpannableString(text == null ? "" : text);
		colour(span, key, color);
		return span;
	}

	public CharSequence setWeiBoTextViewColor(String text, String key1, String key2, int color) {
		SpannableString span = new SpannableString(text == null ? "" : text);
		colour(span, key1, color);
		colour(span, key2, color);
		return span;
	}

	private static void colour(SpannableString span, String key, int color) {
		// An empty key is skipped: indexOf("") matches at every position and i + 0 would never
		// advance, so the loop would not end.
		if (StringUtils.isEmpty(key)) {
			return;
		}
		String text = span.toString();
		// Searching on from the end of each match keeps matches from overlapping. For example,
		// "aaa" with key "aa" colours only positions 0 to 2.
		for (int i = text.indexOf(key); i != -1; i = text.indexOf(key, i + key.length())) {
			span.setSpan(new ForegroundColorSpan(color), i, i + key.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/** Loads a picture from a local path or a URL; null if it cannot be read. */
	public Bitmap GetLocalOrNetBitmap(String url) {
		try {
			// A path starting with "http" (https included) is opened as a URL and anything else as
			// a file. A null url throws inside the try, so it also yields null.
			InputStream in = url.startsWith("http") ? new URL(url).openStream()
					: new java.io.FileInputStream(url);
			try {
				// decodeStream returns null for data it cannot decode; the stream is closed either
				// way.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Turns the screen on for an incoming call. */
	@SuppressWarnings("deprecation")
	public void wakeUpAndUnlock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "dorbedor:wakeup");
		// The timeout releases the lock after 10 seconds, so no release call is made.
		wl.acquire(10000);
	}
}
