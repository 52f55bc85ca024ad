package com.dorbedor.stock;

import android.os.Environment;

/**
 * App-wide settings and shared state: server addresses, local folders, chat text markers, network
 * and login flags, the search/sort filters the lists send, and the page each tab shows now.
 */
public class CommonValue {

	// ------------------------- 服务器地址 (settings; they point at this machine) -------------------------
	/** Server of the app (API, web pages, files). */
	public static String SERVER = System.getProperty("dorbedor.server", "http://127.0.0.1:8090");
	/** Web base: API routes and pages are appended to it. */
	public static String BASE_URL = SERVER + "/";
	/** File base: relative paths such as "/Public/attachments/x.jpg" are appended to it. */
	public static String UPLOAD_URL_FILE = SERVER;
	/** Stands in for the quote host the stock screens name (qt.gtimg.cn). */
	public static String QUOTE_URL = SERVER + "/";
	/** Socket upload of chat files: on SERVER's host, at SERVER's port + 1000. */
	public static String UPLOAD_URL = "127.0.0.1";
	public static int UPLOAD_PORT = java.net.URI.create(SERVER).getPort() + 1000;
	/** Folder on the server that chat uploads go to. */
	public static String UPLOAD_FILE_CHAT = "chat";
	/** Message server of the chat and call engine. */
	public static String LOGIN_IP = "127.0.0.1";

	/** SMS verification service keys (none here). */
	public static String MOB_APPKEY = "";
	public static String MOB_APPSECRET = "";

	// ------------------------- 本地目录 -------------------------
	private static final String FILE_ROOT = Environment.getExternalStorageDirectory().getPath() + "/dorbedor/";
	public static final String FILE_SAVEPATH = FILE_ROOT + "Portrait/";
	public static final String FILE_CHAT_CONTENT = FILE_ROOT + "Voice/";
	public static final String FILE_CHAT_IMG = FILE_ROOT + "Image/";

	// ------------------------- 聊天内容前缀 -------------------------
	public static final String HEAD_IM_IMG = "[img]";
	public static final String HEAD_IM_VOICE = "[voice]";
	public static final String HEAD_IM_GIF = "[gift]";

	// ------------------------- 网络与登录状态 -------------------------
	/** 1 wifi, 2 mobile, 3 none. */
	public static int network = 0;
	public static int IS_HAVE_NETWORK = 0;
	/** The chat engine is logged in. */
	public static boolean LOGIN_STATUS = false;
	/** Logged out by a login elsewhere. */
	public static boolean LOGIN_ANOTHER = false;
	public static int STEP_HEART_BEAT = 0;
	/** "12341234" one-to-one chat, "" group chat. */
	public static String CHAT_MESSAGE = "";
	public static String MEET_NAME_STATUS = "";
	/** 1 message sound on, 2 off. */
	public static int messageSiundStarts = 1;
	/** "0" post, "2" question. */
	public static String PUBLISH_TYPE = "";
	public static int WEIBO_STATUS = 0;
	public static int state = 0;
	public static String location = "";
	public static String REMIND_STRING = "";
	public static String REMIND_HOME = "";

	// ------------------------- 第三方登录与分享 -------------------------
	public static String THIRD_UID = "";
	public static String THIRD_USERHEAD = "";
	public static String THIRD_USERNAME = "";
	public static String THIRD_SEX = "";
	public static String SHARE_COURSE_NAME = "";
	public static String SHARE_COURSE_INFO = "";
	public static String SHARE_COURSE_IMG = "";

	// ------------------------- 当前页面 -------------------------
	public static BaseFragment baseFragment;
	public static BaseFragment baseFragment2;
	public static BaseFragment baseFragment3;
	public static String TAB_ACADEME_INTENT_TYPE = "";
	public static String TAB_EDU_INTENT_TYPE = "";
	public static String TAB_GOODS_INTENT_TYPE = "";
	public static String TAb_MESSAGE_NEWS = "";

	// ------------------------- 搜索与排序 -------------------------
	public static String SEARCH_KEYWORDS = "";
	public static String SEARCH_CATID = "";
	public static String SEARCK_SORT_PARENT_ID = "";
	public static String SEARCK_SORT_CAT_ID = "";
	public static String SEARCK_SNEWS_PARENT_ID = "";
	public static String SEARCK_STOCK_PARENT_ID = "";
	public static String SEARCH_SORT_GOODS_CAT_ID = "";
	public static String SEARCK_SORT_GOODS_NAME = "";
	public static String SEARCH_SORT_UNITPRICE = "";
	public static String SEARCH_SORT_STARS = "";
	public static String SEARCK_SORT_USER_PRICE = "";
	public static String SEARCH_SORT_SHARES = "";
	public static String SEARCK_SORT_WEALTH_MANAGEMENT = "";
	public static String SEARCH_SORT_FUNDS = "";
	public static String SEARCH_SORT_HIRE = "";
	public static String SEARCH_SORT_JOB = "";
	public static String SEARCH_SORT_COURSE_TYPE = "";
	public static String SEARCK_SORT_USER_GENDER = "";
	public static String SEARCH_SORT_ONLINENUM = "";
	public static String SEARCK_SORT_RECRUIT = "";
	public static String SEARCH_SORT_LIVETIME = "";
	public static String SEARCH_SORT_RIGHTL = "";
	public static String SEARCH_SORT_FREE = "";
	/** "1", "3" or "5" km. */
	public static String SEARCH_DISTANCE = "";
	public static String SEARCH_CITYID = "";
	public static String SEARCH_SORT_USER_ID = "";
	public static String STOCK_SEARCHE_CODE = "";
}
