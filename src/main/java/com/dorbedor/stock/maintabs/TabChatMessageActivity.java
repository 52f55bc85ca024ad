/*
 * Shows the list of recent conversations: each row is a HistoryChatBean taken from
 * MessageManager's recent contacts with their last message, drawn by WeChatAdapter inside a
 * pull-to-refresh list. Updates arrive in three ways. ChatterReceiver handles the
 * "chat.newmessage" and "chat.sendmessage" broadcasts, and the binder calls OnMessage, which looks
 * up the sender (and the group, if any) through BaseApiClient before handing both to msgHandler,
 * which saves an IMMessage and reloads the list. Worker threads from single-thread executors query
 * MessageManager, and main-thread Handlers apply the results to the shared inviteNotices list and
 * the adapter. Tapping a row opens ChatActivity, or LoginActivity when logged out, and a long
 * press offers to delete that conversation's history.
 */
package com.dorbedor.stock.maintabs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.MessageManager;
import com.dorbedor.stock.QYRestClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.GroupAddActivity;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.activity.SelectAddPopupWindow;
import com.dorbedor.stock.adapter.WeChatAdapter;
import com.dorbedor.stock.entity.ConsultlistInfo;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.GroupEntityOne;
import com.dorbedor.stock.entity.GroupInfo;
import com.dorbedor.stock.entity.HistoryChatBean;
import com.dorbedor.stock.entity.IMMessage;
import com.dorbedor.stock.entity.Notice;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.view.FaceConversionUtil;
import com.dorbedor.util.ChatMessageRefreshCallback;
import com.dorbedor.util.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 会话列表
 */
@SuppressLint("ValidFragment") 
public class TabChatMessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ChatMessageRefreshCallback, AdapterView.OnItemLongClickListener {
	/**
	 * The pull-to-refresh wrapper; item clicks are set on it, while long clicks go on the inner
	 * ListView it wraps.
	 */
	private PullToRefreshListView xlistView;
	/**
	 * Rebuilt by each getMessages call; the other handlers notify whichever instance is current at
	 * that moment.
	 */
	private WeChatAdapter noticeAdapter;
	private ImageView imgview_user_back, message_img, user_share, chat_status_img;
	private TextView user_title;
	private UserInfo mUser;
	/**
	 * Set inside the sortChat handler to record whether the sender already had a row.
	 */
	private boolean isExit = false;
	/**
	 * Sender id from the latest OnMessage call; the direct-message lookup reads it.
	 */
	private int mFromId;
	/**
	 * Row list shared by every update path: getMessages, getHistoryChat and the msgReceive handler
	 * replace it, and the sortChat handler edits it in place.
	 */
	private List<HistoryChatBean> inviteNotices;
	/**
	 * Registered on the application context; init unregisters the previous instance before it
	 * registers a new one.
	 */
	private ChatterReceiver receiver = null;
	private RelativeLayout layout_new;
	/**
	 * Sent as a Serializable extra when the new-conversation row is tapped, and set to null in
	 * onDestroy.
	 */
	private List<ConsultlistInfo> mContractInfos = new ArrayList<ConsultlistInfo>();

	@Override
	protected void onDestroy() {
		// Removes the binder's refresh callback so OnMessage is no longer delivered to a destroyed
		// activity.
		if (mApplication.getKanBinder() != null) {
			mApplication.getKanBinder().removeChatMessageRefreshCallback();
		}

		mContractInfos = null;
		mUser = null;
		inviteNotices = null;
		// The receiver was registered on the application context, which outlives this activity, so
		// it has to be unregistered here.
		if (receiver != null) {
			mApplication.unregisterReceiver(receiver);
		}
		receiver = null;
		super.onDestroy();
	}

	@SuppressLint("InlinedApi") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews runs first because getMessages needs xlistView. initEvents then wires the
		// listeners, and init registers the receiver and starts a history reload. onResume calls
		// init again, so on first launch it runs twice.
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_sessionlist);
		initViews();
		initEvents();
		init();
		// When the emoji table is empty, it is loaded on a plain background thread so that reading
		// the file does not block the UI.
		if (FaceConversionUtil.emojiLists.size() <= 0) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					FaceConversionUtil.getInstace().getFileText(getApplicationContext());
				}
			}).start();

		}

		// The translucent status flag is ORed into the existing flags, so flags that are already
		// set are kept.
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;

	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this); // 统计时长
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Logged-in users open the chat with this row's data; everyone else is sent to
		// LoginActivity.
		if (mApplication.isLogin()) {
			// Precondition: the adapter stored the row's HistoryChatBean as the tag of the
			// R.id.des view.
			HistoryChatBean notice = (HistoryChatBean) (v.findViewById(R.id.des)).getTag();
			FriendInfo d = new FriendInfo();
			d.friendid = notice.getFrom();
			d.user_head = notice.getAvatar();
			d.user_name = notice.getUsername();
			d.groupname = notice.getGroupName();
			d.img = notice.getGroupAvatar();
			d.groupid = notice.getTo();
			// A numeric target counts as a group, so the group name becomes the display name; for
			// example, to "1024" shows the group name, while a non-numeric target shows the
			// username.
			if (StringUtils.isNumeric(notice.getTo())) {
				d.realname = notice.getGroupName();
			} else {
				d.realname = notice.getUsername();
			}
			d.guid = notice.getTo();
			// A non-numeric target sets the shared CommonValue.CHAT_MESSAGE to a fixed marker and
			// a numeric one clears it, and this happens before ChatActivity starts.
			if (!StringUtils.isNumeric(d.guid)) {
				CommonValue.CHAT_MESSAGE = "12341234";
			} else {
				CommonValue.CHAT_MESSAGE = "";
			}
			System.out.println("==================friend_item_avatar========================");
			Intent mIntent = new Intent(mApplication, ChatActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("UserInfo", d);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			noticeAdapter.notifyDataSetChanged();
			if (mApplication.getKanBinder() != null) {
				mApplication.getKanBinder().setChatMessageCleanback(this);
			}
		} else {
			Intent intent2 = new Intent(mApplication, LoginActivity.class);
			startActivity(intent2);
		}
	}

	@SuppressLint("InflateParams") 
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.imgview_user_back:
				finish();
				break;
			case R.id.user_share:
				// The popup uses itemsOnClickMenu, which dismisses menuWindow2 after any item is
				// clicked.
				menuWindow2 = new SelectAddPopupWindow(this, itemsOnClickMenu, "0000");
				View view1 = findViewById(R.id.user_share);// 获取popWindow 显示的位置
				View mview;
				LayoutInflater inflater = LayoutInflater.from(this);
				mview = inflater.inflate(R.layout.activity_moremenu, null);
				LinearLayout mAddNewCourse = (LinearLayout) mview.findViewById(R.id.popmenu_createcourse);
				if (mApplication.getUserType() != null) {
					if (mApplication.getUserType().equals("0") && mApplication.getUserType().equals("-2")) {
						mAddNewCourse.setVisibility(View.GONE);
					}
				}
				// Drops down directly under the share button with no offset.
				menuWindow2.showAsDropDown(view1, 0, 0);
				break;
			default:
				break;
		}

	}

	@Override
	protected void initViews() {
		layout_new = (RelativeLayout) findViewById(R.id.layout_new);
		xlistView = (PullToRefreshListView) findViewById(R.id.xlistview);
		message_img = (ImageView) findViewById(R.id.message_img);
		imgview_user_back = (ImageView) findViewById(R.id.imgview_user_back);
		user_share = (ImageView) findViewById(R.id.user_share);
		user_title = (TextView) findViewById(R.id.user_title);
		user_title.setText("消息", null);
		chat_status_img = (ImageView) findViewById(R.id.chat_status_img);
		// The list is loaded here so that the adapter exists before init calls getHistoryChat,
		// whose handler uses noticeAdapter.
		getMessages();
	}

	@SuppressLint("HandlerLeak") 
	private void getHistoryChat() {
		// The Handler is created on the main thread, so the adapter is updated there; the worker
		// thread only queries the data and assigns inviteNotices.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				noticeAdapter.setNoticeList(inviteNotices);
				noticeAdapter.notifyDataSetChanged();
			}
		};
		// Each call creates its own new single-thread executor.
		ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
		singleThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				inviteNotices = MessageManager.getInstance(mApplication).getRecentContactsWithLastMsg();
				handler.sendEmptyMessage(1);
			}
		});
	}

	@Override
	protected void initEvents() {
		imgview_user_back.setOnClickListener(this);
		user_share.setOnClickListener(this);

		// 点击进入新的会话
		layout_new.setOnClickListener(clickListener);

		// ListView的item点击事件
		xlistView.setOnItemClickListener(this);
		// Long clicks are set on the inner ListView returned by getRefreshableView, not on the
		// wrapper.
		xlistView.getRefreshableView().setOnItemLongClickListener(this);
	}

	@Override
	protected void onResume() {
		// Every resume re-registers the receiver, refreshes the unread dot, reloads the history
		// and sets the binder callback again.
		init();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void init() {
		if (mApplication != null) {
			// Unregisters the old receiver first so that repeated init calls from onCreate and
			// onResume do not leave duplicate registrations.
			if (receiver != null) {
				mApplication.unregisterReceiver(receiver);
			}
			receiver = new ChatterReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("chat.newmessage");
			filter.addAction("chat.sendmessage");
			mApplication.registerReceiver(receiver, filter);
			// The dot is shown if any remind entry has type "1" and hidden when the list is empty;
			// a non-empty list with no type "1" leaves its visibility unchanged.
			if (mApplication.remindListinfos1.size() > 0) {
				for (int i = 0; i < mApplication.remindListinfos1.size(); i++) {
					if (mApplication.remindListinfos1.get(i).type.equals("1")) {
						chat_status_img.setVisibility(View.VISIBLE);
					}
				}
			} else {
				chat_status_img.setVisibility(View.GONE);
			}

			// Pulling down stamps the current date and time as the last-updated label and calls
			// getMessages, whose message 10 ends the spinner; pulling up does nothing.
			xlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(mApplication, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					getMessages();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				}
			});

			getHistoryChat();


			// Makes the binder deliver OnMessage to this activity; onDestroy removes the callback.
			if (mApplication.getKanBinder() != null) {
				mApplication.getKanBinder().setChatMessageRefreshCallback(this);
			}

		}
	}

	/**
	 * 从数据服务加载历史聊天数据
	 */
	private void getMessages() {
		if (mApplication != null) {
			// Queries MessageManager synchronously on the calling thread, then builds a fresh
			// adapter over the result and attaches it.
			inviteNotices = new ArrayList<HistoryChatBean>();
			inviteNotices = MessageManager.getInstance(mApplication).getRecentContactsWithLastMsg();
			noticeAdapter = new WeChatAdapter(mApplication, inviteNotices, mApplication);
			xlistView.setAdapter(noticeAdapter);
			// The UI finishing work is posted as what=10, so it runs after the current callback
			// returns.
			Message _Msg = mHandler.obtainMessage(10, inviteNotices);
			mHandler.sendMessage(_Msg);
		}
	}

	@SuppressLint("HandlerLeak") 
	private android.os.Handler mHandler = new android.os.Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 10:
					// Shows the list or the empty image depending on the row count; for example, 0
					// rows hides xlistView and shows message_img.
					if (noticeAdapter != null) {
						noticeAdapter.notifyDataSetChanged();
					}
					// Ends the pull-down refresh animation, if one is running.
					xlistView.onRefreshComplete();
					if (inviteNotices.size() > 0) {
						xlistView.setVisibility(View.VISIBLE);
						message_img.setVisibility(View.GONE);
					} else {
						xlistView.setVisibility(View.GONE);
						message_img.setVisibility(View.VISIBLE);
					}

					break;
			}
		}
	};

	/**
	 * 我发送消息接口
	 * 
	 * @param to
	 *            to是你要发给的那个人的用户id
	 */
	protected void msgSend(String to) {
		// A sent message reorders the list through sortChat.
		sortChat(to);
	}

	@SuppressLint("HandlerLeak") 
	private void sortChat(final String to) {

		// Runs on the main thread with the newest message for the target in msg.obj; only element
		// 0 is read.
		final Handler handler = new Handler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				List<IMMessage> chats = (List<IMMessage>) msg.obj;
				isExit = false;
				// Every row whose sender equals the message's sender gets the new content and an
				// unread count of 0, not just the first such row.
				for (HistoryChatBean ch : inviteNotices) {
					if (ch.getFrom().equals(chats.get(0).getFromSubJid())) {
						ch.setContent(chats.get(0).getContent());
						ch.setNoticeSum(0);
						isExit = true;
					}
				}
				// When no row matched, a new row is appended with the given target, status 0 and
				// notice type 3.
				if (!isExit) {
					HistoryChatBean ch = new HistoryChatBean();
					ch.setFrom(chats.get(0).getFromSubJid());
					ch.setContent(chats.get(0).getContent());
					ch.setNoticeSum(0);
					ch.setTo(to);
					ch.setStatus(0);
					ch.setNoticeType(3);
					inviteNotices.add(ch);
				}

				// Collections.sort needs HistoryChatBean to be Comparable. The sort runs
				// before the adapter is told to redraw.
				Collections.sort(inviteNotices);
				noticeAdapter.notifyDataSetChanged();
			}
		};
		ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
		singleThreadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// Runs on a worker thread and queries the target's messages with the arguments 1,
				// 1.
				List<IMMessage> chats = MessageManager.getInstance(mApplication).getMessageListByFrom(to, 1, 1);
				// An empty result posts nothing, so the handler's chats.get(0) never sees an empty
				// list and the rows stay as they were.
				if (chats.size() >= 1) {
					handler.obtainMessage(0, chats).sendToTarget();
				}
			}
		});

	}

	/**
	 * 收到消息接口
	 * 
	 * @param notice
	 */
	@SuppressLint("HandlerLeak") 
	protected void msgReceive(final Notice notice) {

		final Handler handler = new Handler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// Replaces the whole row list with the freshly loaded one and gives it to the
				// adapter.
				inviteNotices = (List<HistoryChatBean>) msg.obj;
				noticeAdapter.setNoticeList(inviteNotices);
				noticeAdapter.notifyDataSetChanged();
			}
		};
		ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
		singleThreadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// Reloads the recent contacts off the main thread, then copies the notice's
				// content and time onto each row whose sender matches.
				List<HistoryChatBean> list = MessageManager.getInstance(mApplication).getRecentContactsWithLastMsg();
				for (HistoryChatBean ch : list) {
					if (ch.getFrom().equals(notice.getFrom())) {
						ch.setContent(notice.getContent());
						ch.setNoticeTime(notice.getNoticeTime());
						// A null unread count becomes 0 and any other value is kept; for example,
						// null gives 0 and 3 stays 3.
						Integer x = ch.getNoticeSum() == null ? 0 : ch.getNoticeSum();
						ch.setNoticeSum(x);

					}
				}
				// The adapter gets the new list and redraws in the handler on the
				// main thread.
				handler.obtainMessage(0, list).sendToTarget();
			}
		});
	}

	/**
	 * 点击添加按钮弹出的pop
	 */
	SelectAddPopupWindow menuWindow2;
	/**
	 * Both menu items check the login first; after any click, menuWindow2, which onClick created
	 * before showing it, is dismissed.
	 */
	private View.OnClickListener itemsOnClickMenu = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.popmenu_searchfriend:
					if (!mApplication.isLogin()) {
						Intent intent = new Intent(getApplication(), LoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getApplication(), SearchTabActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}
					break;
				case R.id.popmenu_group:
					if (!mApplication.isLogin()) {
						Intent intent = new Intent(getApplication(), LoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getApplication(), GroupAddActivity.class);
						Bundle bundle = new Bundle();
						// GroupAddActivity receives an empty GroupInfo under "groupInfo".
						bundle.putSerializable("groupInfo", new GroupInfo());
						intent.putExtras(bundle);
						startActivity(intent);
					}
					break;
			}
			menuWindow2.dismiss();
		}
	};

	/**
	 * Handles taps on layout_new, the new-conversation row.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mApplication, MessageFragmentNews.class);
			// The cast works because mContractInfos is created as an ArrayList, which is
			// Serializable.
			intent.putExtra("mContractInfos", (Serializable) mContractInfos);
			startActivity(intent);
		}
	};

	@SuppressLint("HandlerLeak") 
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This runs on the main thread with the sender carried in msg.obj. The message type comes
			// from marker prefixes in the text. Image and voice are saved only after their file
			// downloads, gif is saved with the marker stripped, and anything else is saved as
			// plain text.
			String mMsg = msg.getData().getString("MSG");
			System.out.println("======111===========msgHandler===================:" + mMsg);
			// msg.obj holds two entries: [0] is the sender's UserInfo and [1] is a GroupInfo, or
			// null for a direct message; the mUser field is overwritten for each message.
			Object[] msgData = (Object[]) msg.obj;
			mUser = (UserInfo) msgData[0];
			GroupInfo mGroupInfo = (GroupInfo) msgData[1];
			final IMMessage mIMMessage = new IMMessage();
			mIMMessage.setContent(mMsg);
			mIMMessage.setFromSubJid(mUser.user_id);
			mIMMessage.setAvatar(mUser.user_head);
			// A non-empty realname is preferred over user_name as the shown name.
			if (!StringUtils.isEmpty(mUser.realname)) {
				mIMMessage.setUserName(mUser.realname);
			} else {
				mIMMessage.setUserName(mUser.user_name);
			}
			mIMMessage.setContentType(IMMessage.CONTENT_TYPE.TEXT);
			mIMMessage.setMessageType(IMMessage.MESSAGE_TYPE.RECEIVER);
			mIMMessage.setTime(System.currentTimeMillis());
			// guid starts as the sender's guid; for group messages it is then replaced by the
			// group id, and the group's avatar and name are added.
			mIMMessage.setGuid(mUser.guid);

			if (mGroupInfo != null) {
				mIMMessage.setGroupAvatar(mGroupInfo.img);
				mIMMessage.setGuid(mGroupInfo.groupid);
				mIMMessage.setGroupName(mGroupInfo.groupname);
			}

			// Markers are found with indexOf anywhere in the text, checked in the order image,
			// voice, gif, so a text holding several markers takes the first matching kind.
			if (mMsg.indexOf(CommonValue.HEAD_IM_IMG) != -1) {
				mIMMessage.setContentType(IMMessage.CONTENT_TYPE.IMAGE);
				// The marker is replaced with the upload base URL, and the local name is the text
				// after the last "/"; for example, a URL ending in "/a/b.jpg" gives FILE_SAVEPATH
				// + "b.jpg".
				final String fileUrl = mMsg.replace(CommonValue.HEAD_IM_IMG, CommonValue.UPLOAD_URL_FILE);
				final String targetPath = CommonValue.FILE_SAVEPATH + fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
				QYRestClient.downloadFile(fileUrl, targetPath, new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						// The content is switched to the local file path before saving, and
						// getMessages then reloads the list from storage.
						mIMMessage.setContent(targetPath);
						MessageManager.getInstance(mApplication).saveIMMessage(mIMMessage);
						getMessages();
					}

					// On failure the message is neither saved nor shown; the user is told so.
					@Override
					public void onFailure(HttpException error, String msg) {
						showCustomToast("图片接收失败");
					}
				});

			} else if (mMsg.indexOf(CommonValue.HEAD_IM_VOICE) != -1) {
				mIMMessage.setContentType(IMMessage.CONTENT_TYPE.VOICE);
				// Same as for images, but the file is saved under FILE_CHAT_CONTENT.
				final String fileUrl = mMsg.replace(CommonValue.HEAD_IM_VOICE, CommonValue.UPLOAD_URL_FILE);
				final String targetPath = CommonValue.FILE_CHAT_CONTENT + fileUrl.substring(fileUrl.lastIndexOf("/") + 1);

				QYRestClient.downloadFile(fileUrl, targetPath, new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						mIMMessage.setContent(targetPath);
						MessageManager.getInstance(mApplication).saveIMMessage(mIMMessage);
						getMessages();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showCustomToast("语音接收失败");
					}
				});

			} else if (mMsg.indexOf(CommonValue.HEAD_IM_GIF) != -1) {
				mIMMessage.setContentType(IMMessage.CONTENT_TYPE.GIVING);
				// The gif marker is removed and the remaining text is saved as the content without
				// any download.
				String url = mMsg.replace(CommonValue.HEAD_IM_GIF, "");
				mIMMessage.setContent(url);
				MessageManager.getInstance(mApplication).saveIMMessage(mIMMessage);
				getMessages();
			} else {
				// Any other message is saved with its text unchanged.
				mIMMessage.setContentType(IMMessage.CONTENT_TYPE.TEXT);
				MessageManager.getInstance(mApplication).saveIMMessage(mIMMessage);
				getMessages();
			}
		}
	};

	/**
	 * A user id of 0 only reloads the list; a group id of 0 means a direct message; anything else
	 * is a group message.
	 */
	@Override
	public void OnMessage(final int ulUserID, int ulGroupID, final String message) {
		mFromId = ulUserID;
		if (ulUserID == 0) {
			getMessages();
		} else if (ulGroupID == 0) {
			// If the lookup fails or errors, its callbacks do nothing, so the message is not saved
			// from this path.
			BaseApiClient.getUser(mApplication, String.valueOf(mFromId), "", "", new BaseApiClient.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					UserEntity user = (UserEntity) data;
					if (user != null) {
						// The sender goes in msg.obj, because msgHandler reads it from there.
						Message msg = msgHandler.obtainMessage(0);
						msg.obj = new Object[] { user.data, null };
						msg.getData().putString("MSG", message);
						msg.sendToTarget();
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
			// For group messages the group is fetched first and then the sender. The sender and group
			// go to msgHandler in msg.obj, and a null group marks a direct message.
			BaseApiClient.getgroupinfo(mApplication, String.valueOf(ulGroupID), new BaseApiClient.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					// The group is kept in a final local variable so that the nested user callback
					// can pass it on.
					GroupEntityOne d = (GroupEntityOne) data;
					final GroupInfo mGroupInfo = d.data;
					// Uses the final ulUserID parameter rather than mFromId, which a later
					// OnMessage call can overwrite before this callback runs.
					BaseApiClient.getUser(mApplication, String.valueOf(ulUserID), "", "", new BaseApiClient.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							UserEntity user = (UserEntity) data;
							if (user != null) {
								Message msg = msgHandler.obtainMessage(0);
								msg.obj = new Object[] { user.data, mGroupInfo };
								msg.getData().putString("MSG", message);
								msg.sendToTarget();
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
				public void onFailure(String message) {
				}

				@Override
				public void onError(Exception e) {
				}
			});
		}
	}

	private class ChatterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "chat.newmessage" carries a Notice extra for msgReceive, and "chat.sendmessage"
			// carries the target id under "to" for msgSend.
			String action = intent.getAction();
			if ("chat.newmessage".equals(action)) {
				Notice notice = (Notice) intent.getSerializableExtra("notice");
				msgReceive(notice);
			} else if (!"action_reconnect_state".equals(action) && "chat.sendmessage".equals(action)) {
				String to = intent.getStringExtra("to");
				msgSend(to);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
		// Uses the same tag precondition as onItemClick; notice is final so the dialog callback
		// can use it.
		final HistoryChatBean notice = (HistoryChatBean) (view.findViewById(R.id.des)).getTag();
		new AlertDialog.Builder(this).setTitle("操作").setItems(R.array.arrcontent, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The clicked label is read from the same array by its index and shown in a toast;
				// deletion happens only when the label equals "删除".
				String[] PK = getResources().getStringArray(R.array.arrcontent);
				Toast.makeText(mApplication, PK[which], Toast.LENGTH_LONG).show();
				if (PK[which].equals("删除")) {
					// 删除与该联系人或群组的会话记录
					if (notice.getTo() != null) {
						// The history is deleted by target when the row has one, otherwise by
						// sender, and getMessages then rebuilds the list.
						MessageManager.getInstance(mApplication).delChatHisWithSb(notice.getTo());
					} else {
						MessageManager.getInstance(mApplication).delChatHisByFrom(notice.getFrom());
					}
					getMessages();
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {// 添加取消
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
		// Returning true consumes the long press.
		return true;
	}
}
