/*
 * Runs one chat screen, either with a single friend or, when the conversation guid is numeric,
 * with a group whose id is that number. onCreate reads a FriendInfo from the "UserInfo" extra, and
 * init sets the header and group id. It then goes through afterUserHandler, which loads the newest
 * page of stored messages into message_pool and binds a ChatAdapter to it. Outgoing text goes
 * straight to the binder's nativeSendMessage. Images and voice clips go first through uploadFile's
 * socket upload, and the progress handler sends the server path once the last chunk is written.
 * Incoming messages arrive through OnMessage and are built on the main thread by msgHandler. Sent
 * and received messages alike are appended to message_pool, saved through MessageManager and
 * redrawn with refreshMessage.
 */
package com.dorbedor.stock.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApiClient.ClientCallback;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.InCallMessage;
import com.dorbedor.stock.MessageManager;
import com.dorbedor.stock.NoticeManager;
import com.dorbedor.stock.QYRestClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.Recorder.AudioRecordButton;
import com.dorbedor.stock.Recorder.AudioRecordButton.AudioRecordFinishListener;
import com.dorbedor.stock.Recorder.MediaManager;
import com.dorbedor.stock.UploadLogService;
import com.dorbedor.stock.activity.GroupDetailActivity;
import com.dorbedor.stock.activity.UserActivity;
import com.dorbedor.stock.adapter.ChatAdapter;
import com.dorbedor.stock.adapter.CheckListDialogAdapter;
import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.dialog.SimpleListDialog;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.GivingEntity;
import com.dorbedor.stock.entity.GivingInfo;
import com.dorbedor.stock.entity.GroupEntityOne;
import com.dorbedor.stock.entity.GroupInfo;
import com.dorbedor.stock.entity.IMMessage;
import com.dorbedor.stock.entity.IMMessage.CONTENT_TYPE;
import com.dorbedor.stock.entity.NearByPeopleProfile;
import com.dorbedor.stock.entity.Notice;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.pay.alipay.PayActivity;
import com.dorbedor.stock.popupwindow.CommercePopupWindow;
import com.dorbedor.stock.view.ChatGivingView;
import com.dorbedor.stock.view.ChatPlusInputView;
import com.dorbedor.stock.view.EmoteInputView;
import com.dorbedor.stock.view.EmoticonsEditText;
import com.dorbedor.stock.view.GivingPopupWindow;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.stock.view.HeaderLayout.HeaderStyle;
import com.dorbedor.stock.weibo.pubish.Bimp;
import com.dorbedor.stock.weibo.pubish.FileUtils;
import com.dorbedor.util.ChatMessageCallback;
import com.dorbedor.util.PhotoUtils;
import com.dorbedor.util.StreamTool;
import com.dorbedor.util.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Besides its own clicks, the activity is the callback for binder chat messages, gift grid item
 * clicks, in-call method calls and touches on the list and the editor; all of them share mUser,
 * mGroupId and message_pool.
 */
@SuppressLint("HandlerLeak")
public class ChatActivity extends BaseMessageActivity implements ChatMessageCallback,OnItemClickListener,InCallMessage.OnMethodCallback,OnTouchListener
{

	/**
	 * Number of stored messages fetched per page from MessageManager; page 1 is the newest, and
	 * pulling down loads higher page numbers.
	 */
	private static int pageSize = 10;
	/**
	 * Conversation partner read from the "UserInfo" extra; for a numeric guid, onCreate overwrites
	 * its fields with group data, and onDestroy sets it to null.
	 */
	private FriendInfo mUser;
	private InCallMessage callMessage;
	/**
	 * Copy of mUser.friendid taken in init, used to look the user up when the guid is empty.
	 */
	private String to = "";
	/**
	 * Gift grid adapter, created only once the gift list request succeeds with status 1.
	 */
	private MeetGridViewAdapter gadapter;
	/**
	 * Keeps the server-issued source id per file so that uploadFile can ask the server to resume a
	 * partial upload.
	 */
	private UploadLogService logService;
	private ImageView img_giving;
	/**
	 * Group of the most recent incoming group message, set in OnMessage; when set, msgHandler
	 * stores received messages under the group's id, name and avatar.
	 */
	private GroupInfo mGroupInfo;
	/**
	 * Gift currently selected in the grid; null until an item is clicked, and the gift branch of
	 * the send button refuses to run while it is null.
	 */
	private GivingInfo d = null;
	/**
	 * Gift list from the server plus one blank entry appended at the end; both the adapter and
	 * onItemClick treat the last index as the recharge entry.
	 */
	private List<GivingInfo> givingInfos = new ArrayList<GivingInfo>();
	
	@SuppressLint("SdCardPath")
	private static final String PATH = "/sdcard/kanjianniu/Record/";
	/**
	 * Group id passed as the second argument of every nativeSendMessage here; it stays 0 for a
	 * one-to-one chat and is parsed from a numeric guid otherwise.
	 */
	private int mGroupId = 0;
	
	/**
	 * True while the hold-to-record button replaces the text editor; the audio icon in onClick
	 * toggles it.
	 */
	private boolean btnRecordStatus = false;
	/**
	 * Sends a file to the upload server on a background thread, resuming from the offset the
	 * server reports. On any exception no chat message is sent, and the user is told so.
	 */
	private void uploadFile(final String filePath,final CONTENT_TYPE msgType)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					File uploadFile = new File(filePath);
					// The progress handler compares each running total with this value to spot the
					// final chunk. Each upload passes its own length and path in its messages.
					final int lengthMax = (int) uploadFile.length();
					String souceid = logService.getBindId(uploadFile);
					// The request header is one line of key=value pairs joined by semicolons, e.g.
					// "Content-Length=3000;filename=a.amr;sourceid=;savedir=..." followed by CRLF;
					// an empty sourceid marks a file with no earlier upload recorded.
					String head = "Content-Length=" + uploadFile.length() + ";filename=" + uploadFile.getName()+ ";sourceid=" + (souceid == null ? "" : souceid)+ ";savedir="+CommonValue.UPLOAD_FILE_CHAT+"\r\n";
					Socket socket = new Socket(CommonValue.UPLOAD_URL,CommonValue.UPLOAD_PORT);
					OutputStream outStream = socket.getOutputStream();
					outStream.write(head.getBytes());

					PushbackInputStream inStream = new PushbackInputStream(socket.getInputStream());
					// The reply is one line split on semicolons; the text after the first "=" of
					// the first, second and third fields gives the source id, the resume offset
					// and the server-side file name.
					String response = StreamTool.readLine(inStream);
					String[] items = response.split(";");
					String responseid = items[0].substring(items[0].indexOf("=") + 1);
					String position = items[1].substring(items[1].indexOf("=") + 1);

					// The path on the server that the final progress message announces.
					final String filePathUpload = "/Public/attachments/" + items[2].substring(items[2].indexOf("=") + 1);
					// A first-time upload stores the id the server just issued, so a later retry
					// of the same file sends it as sourceid and can resume.
					if (souceid == null) 
					{
						logService.save(responseid, uploadFile);
					}
					// Seeking to the server's offset skips the bytes it already holds; with an
					// offset of 2048, reading starts at byte 2048.
					RandomAccessFile fileInStream = new RandomAccessFile(uploadFile, "r");
					fileInStream.seek(Integer.valueOf(position));

					byte[] buffer = new byte[1024];
					int len = -1;
					// The running total starts at the offset, so progress counts bytes already on
					// the server and still reaches the file length at the end.
					int length = Integer.valueOf(position);
					// Each chunk of up to 1024 bytes posts one progress message. For a 3000-byte
					// file sent from offset 0, the totals are 1024, 2048 and 3000, and only the
					// last equals max, which makes the handler send the chat message.
					while ((len = fileInStream.read(buffer)) != -1) 
					{
						outStream.write(buffer, 0, len);
						length += len;
						Message msg = new Message();
						msg.getData().putInt("size", length);
						msg.getData().putInt("max", lengthMax);
						msg.getData().putString("path", filePathUpload);
						// arg1 carries the content type to the handler: 1 for an image, 2 for
						// voice; any other type leaves 0, and the handler then sends nothing.
						if(msgType==CONTENT_TYPE.IMAGE)
						{
							msg.arg1=1;
						}
						else if(msgType==CONTENT_TYPE.VOICE)
						{
							msg.arg1=2;
						}
						handler.sendMessage(msg);
					}
					fileInStream.close();
					outStream.close();
					inStream.close();
					socket.close();
					// A completed upload removes the log entry, so sending the same file again
					// starts a new upload instead of resuming.
					if (length == uploadFile.length()) 
					{
						logService.delete(uploadFile);
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
					handler.post(new Runnable() {
						public void run() {
							showCustomToast("发送失败，请检查网络后重试");
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Receives uploadFile's progress messages on the main thread. When the running total equals
	 * the file size, it sends the uploaded file's server path, prefixed with HEAD_IM_IMG for
	 * images or HEAD_IM_VOICE for voice, to mUser.friendid within mGroupId. Earlier chunks only
	 * pass through the size arithmetic.
	 */
	private Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			int length = msg.getData().getInt("size");
			int lengthMax = msg.getData().getInt("max");
			String filePathUpload = msg.getData().getString("path");
			float num = (float) length / lengthMax;
			int result = (int) (num * 100);
			// A screen already destroyed (its user cleared) sends nothing.
			if(length==lengthMax && mUser!=null)
			{
				if(msg.arg1==1)
				{
					mApplication.getKanBinder().nativeSendMessage(Integer.parseInt(mUser.friendid),mGroupId, CommonValue.HEAD_IM_IMG+filePathUpload);
				}
				else if(msg.arg1==2)
				{
					mApplication.getKanBinder().nativeSendMessage(Integer.parseInt(mUser.friendid),mGroupId, CommonValue.HEAD_IM_VOICE+filePathUpload);
				}
			}
		}
	};

	/**
	 * Builds a received message on the main thread from the raw text in the "MSG" data key. Sender
	 * fields come from mUser, or for a group message from the sender's details that OnMessage
	 * puts in the "FROM", "HEAD" and "NAME" data keys.
	 */
	@SuppressLint("HandlerLeak")
	private Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			String mMsg = msg.getData().getString("MSG");
			System.out.println("=============ChatActivity====msgHandler===================:"+ mMsg);
			final IMMessage mIMMessage = new IMMessage();
			mIMMessage.setContent(mMsg);
			// A one-to-one message carries only "MSG", so these getString defaults fall back to
			// mUser's id, avatar and name.
			mIMMessage.setFromSubJid(msg.getData().getString("FROM", mUser.friendid));
			mIMMessage.setAvatar(msg.getData().getString("HEAD", mUser.user_head));
			String realname = msg.getData().getString("NAME", mUser.realname);
			if (!StringUtils.isEmpty(realname)) {
				mIMMessage.setUserName(realname);
			} else {
				mIMMessage.setUserName(mUser.user_name);
			}
			mIMMessage.setMessageType(IMMessage.MESSAGE_TYPE.RECEIVER);
			mIMMessage.setTime(System.currentTimeMillis());
			// Received messages are filed under the conversation guid, or under the group's id
			// once OnMessage has fetched mGroupInfo.
			mIMMessage.setGuid(mUser.guid);
			if(mGroupInfo!=null)
			{
				mIMMessage.setGuid(mGroupInfo.groupid);
				mIMMessage.setGroupAvatar(mGroupInfo.img);
				mIMMessage.setGroupName(mGroupInfo.groupname);
			}
			// The content type is picked by searching the whole text for a prefix, in this order:
			// image, voice, gift; anything else is plain text.
			if (mMsg.indexOf(CommonValue.HEAD_IM_IMG) != -1) // image url
			{
				mIMMessage.setContentType(IMMessage.CONTENT_TYPE.IMAGE);
				// Swapping the prefix for UPLOAD_URL_FILE gives the download URL, and the last
				// path segment names the local copy: HEAD_IM_IMG+"/Public/attachments/x.jpg"
				// downloads to FILE_SAVEPATH+"x.jpg".
				final String fileUrl = mMsg.replace(CommonValue.HEAD_IM_IMG,CommonValue.UPLOAD_URL_FILE);
				final String targetPath = CommonValue.FILE_SAVEPATH+ fileUrl.substring(fileUrl.lastIndexOf("/")+1);
				QYRestClient.downloadFile(fileUrl, targetPath,new RequestCallBack() {
					public void onSuccess(ResponseInfo responseInfo) {
						mIMMessage.setContent(targetPath);
						// The message is shown and saved only after the download succeeds. A
						// failed download is told to the user.
						message_pool.add(mIMMessage);
						if (!StringUtils.isEmpty(targetPath)) {
							MessageManager.getInstance(mApplication).saveIMMessage(mIMMessage);
						}
						refreshMessage(message_pool);
						mApplication.getKanBinder().sendChatMessageRefreshCallback();
					}
					public void onFailure(HttpException error, String msg) {
						showCustomToast("图片接收失败");
					}
				});
			}
			else if (mMsg.indexOf(CommonValue.HEAD_IM_VOICE) != -1) // voice url
			{
				mIMMessage.setContentType(IMMessage.CONTENT_TYPE.VOICE);
				final String fileUrl = mMsg.replace(CommonValue.HEAD_IM_VOICE,CommonValue.UPLOAD_URL_FILE);
				// Voice downloads are stored under FILE_CHAT_CONTENT; as with images, the message
				// is listed and saved only once the download succeeds.
				final String targetPath = CommonValue.FILE_CHAT_CONTENT+ fileUrl.substring(fileUrl.lastIndexOf("/")+1);
				QYRestClient.downloadFile(fileUrl, targetPath,new RequestCallBack() {
					public void onSuccess(ResponseInfo responseInfo) {
						mIMMessage.setContent(targetPath);
						message_pool.add(mIMMessage);
						if (!StringUtils.isEmpty(targetPath)) {
							MessageManager.getInstance(mApplication).saveIMMessage(mIMMessage);
						}
						refreshMessage(message_pool);
						mApplication.getKanBinder().sendChatMessageRefreshCallback();
					}
					public void onFailure(HttpException error, String msg) {
						showCustomToast("语音接收失败");
					}
				});
			}
			else if (mMsg.indexOf(CommonValue.HEAD_IM_GIF) != -1) // giving
			{
				mIMMessage.setContentType(IMMessage.CONTENT_TYPE.GIVING);
				// A gift message keeps the text after the gift prefix, in the form built by the
				// send button: a label, "|", the gift image path, "|x" and the count.
				String url = mMsg.replace(CommonValue.HEAD_IM_GIF, "");
				mIMMessage.setContent(url);
				message_pool.add(mIMMessage);
				if (!StringUtils.isEmpty(url)) {
					MessageManager.getInstance(mApplication).saveIMMessage(mIMMessage);
				}
				refreshMessage(message_pool);
				mApplication.getKanBinder().sendChatMessageRefreshCallback();
			} 
			else // common text message
			{
				mIMMessage.setContentType(IMMessage.CONTENT_TYPE.TEXT);
				message_pool.add(mIMMessage);
				// An empty text message is still listed and redrawn, but it is not saved to
				// MessageManager.
				if (!StringUtils.isEmpty(mMsg)) {
					MessageManager.getInstance(mApplication).saveIMMessage(mIMMessage);
				}
				refreshMessage(message_pool);
				mApplication.getKanBinder().sendChatMessageRefreshCallback();
			}
		}
	};
	
	/**
	 * Removes the binder's chat callback before clearing fields, so no further incoming message is
	 * routed here. It also deletes the temporary photo, releases the audio player and closes the
	 * gift popup. Setting mUser to null afterwards makes the upload handler skip the send for an
	 * upload that finishes late.
	 */
	@Override
	protected void onDestroy() 
	{
		if (mApplication.getKanBinder() != null) 
		{
			mApplication.getKanBinder().removeChatMessageCallback();
		}
		PhotoUtils.deleteImageFile();
		MediaManager.release();
		if (mPopupWindow != null)
		{
			mPopupWindow.dismiss();
		}
		
		message1 = null;
		mGroupInfo = null;
		givingInfos = null;
		callMessage = null;
		d = null;
		logService = null;
		to = null;
		mUser = null;
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * The "message" extra; when it is not empty, onCreate posts a fixed welcome line into the
	 * conversation before init runs.
	 */
	private String message1;
	
	/**
	 * Order matters: mUser must be read from the extras before init and the numeric-guid check use
	 * it, and init must bind views and post to afterUserHandler before any incoming message calls
	 * refreshMessage. For a numeric guid, the group request then rewrites mUser in group form;
	 * finally the gift list is requested and the record button is hooked up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		mUser = (FriendInfo) bundle.getSerializable("UserInfo");
		message1 = bundle.getString("message");
		if(!StringUtils.isEmpty(message1))
		{
			applicationRefundMessage("新人入群，大家多多关照~",mUser,mApplication);
		}
		
		CommonValue.MEET_NAME_STATUS="";
		
		callMessage = callMessage.getInstance();
		callMessage.setOnMethodCallback(this);
		init();
		if(mUser!=null)
		{
			// Marks notices from this guid as read, then recounts the unread type-3 notices for
			// the application's message count.
			NoticeManager.getInstance(mApplication).updateStatusByFrom(mUser.guid, 0);
			List<Notice> list = NoticeManager.getInstance(this).getUnReadNoticeListByType(3);
			mApplication.setMessageCount(list.size(),"");
		}
		if (mApplication.getKanBinder() != null) {
			mApplication.getKanBinder().setChatMessageCallback(this);
		}
		if(!StringUtils.isEmpty(mUser.guid))
		{
			if(StringUtils.isNumeric(mUser.guid))
			{
				CommonValue.MEET_NAME_STATUS="474747";
				BaseApiClient.getgroupinfo(mApplication,mUser.groupid, new ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						GroupEntityOne d = (GroupEntityOne)data;
						switch(d.status)
						{
						case 1:
							// Setting friendid to "0" makes later sends pass user id 0 together
							// with mGroupId, addressing the group as a whole.
							mUser.friendid = "0";
							mUser.user_head ="";
							mUser.user_id = mApplication.getLoginUid();
							mUser.user_name = d.data.groupname;
							mUser.realname = d.data.groupname;
							mUser.guid = d.data.groupid;
							mUser.groupid = d.data.groupid;
							mUser.groupname =d.data.groupname;
							mUser.groupcreator = d.data.groupcreator;
							mUser.grouptype = d.data.grouptype;
							mUser.groupbulletin = d.data.groupbulletin;
							mUser.grouptheme = d.data.grouptheme;
							mUser.grouptime = d.data.grouptime;
							mUser.groupmode = d.data.groupmode;
							mUser.domainid = d.data.domainid;
							mUser.membercount = d.data.membercount;
							mUser.img = d.data.img;
							mUser.group_info = d.data.group_info;
							mUser.groupmemberid=d.data.groupmemberid;
							break;
						default:
							break;
						}
					}
	
					@Override
					public void onFailure(String error) {
					}

					@Override
					public void onError(Exception e) {
						
					}
					
				});
			}
		}
		
		getGiving();
		btnRecord.setAudioRecordFinishListener(new MyAudioRecordFinishListener());
	}

	/**
	 * Called when the record button finishes a clip. Clips of 1 second or less are dropped with a
	 * toast. Longer ones start uploadFile and immediately add a sent voice message that shows the
	 * local file path, without waiting for the upload.
	 */
	class MyAudioRecordFinishListener implements AudioRecordFinishListener 
	{
		@Override
		public void onFinish(float second, String filePath) 
		{
			if(second<=1) //时间太短，不发送
			{
				Toast.makeText(mApplication, "录音时间太短", Toast.LENGTH_LONG).show();
			}
			else
			{
				uploadFile(filePath, CONTENT_TYPE.VOICE);

				// 直接发送
				final IMMessage newMessage = new IMMessage();
				newMessage.setContentType(IMMessage.CONTENT_TYPE.VOICE);

				newMessage.setFromSubJid(mUser.friendid);
				newMessage.setAvatar(mUser.user_head);
				if (!StringUtils.isEmpty(mUser.realname)) {
					newMessage.setUserName(mUser.realname);
				} else {
					newMessage.setUserName(mUser.user_name);
				}
				newMessage.setContent(filePath);
				newMessage.setTime(System.currentTimeMillis());
				newMessage.setMessageType(IMMessage.MESSAGE_TYPE.SEND);
				newMessage.setGuid(mUser.guid);
				// A numeric guid marks a group conversation, so the group name and image go with
				// the message.
				if(StringUtils.isNumeric(mUser.guid))
				{
					newMessage.setGroupName(mUser.groupname);
					newMessage.setGroupAvatar(mUser.img);
				}
				message_pool.add(newMessage);
				if (!StringUtils.isEmpty(filePath)) {
					MessageManager.getInstance(mApplication).saveIMMessage(newMessage);
				}
				refreshMessage(message_pool);
			}
		}
	}
	
	/**
	 * The back key finishes the activity here; onBackPressed is empty, so the default back
	 * handling adds nothing more.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
	}

	/**
	 * Page of stored messages last requested by the pull listeners; afterUserHandler starts the
	 * list with page 1.
	 */
	private int mPageNum = 1;

	/**
	 * Runs after each pull: redraws the adapter, if it exists, and ends the pull-to-refresh
	 * animation.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (mAdapter != null)
			{
				mAdapter.notifyDataSetChanged();
			}
			mClvList.onRefreshComplete();
		}
	};

	/**
	 * On status 1, replaces givingInfos with the server list and appends an empty GivingInfo. That
	 * extra last cell is drawn by MeetGridViewAdapter as the recharge button, and onItemClick
	 * opens payment for it. Failures and other statuses leave the grid without an adapter.
	 */
	private void getGiving()
	{
		BaseApiClient.dogiftlist(mApplication,new ClientCallback() {

			@Override
			public void onSuccess(Object data) {
				GivingEntity d = (GivingEntity)data;
				switch(d.status)
				{
				case 1:
					givingInfos = d.data;
					GivingInfo gi=new GivingInfo();
					gi.catid = ""; 
					gi.img = "";
					gi.KB = "";
					gi.name = "";
					gi.product_id = "";
					gi.type = "";
					givingInfos.add(gi);
					gadapter = new MeetGridViewAdapter(mApplication,ChatActivity.this, givingInfos);
					mChatGivingView.mGivingGridView.setAdapter(gadapter);
					mChatGivingView.mGivingGridView.setSelector(new ColorDrawable(getResources().getColor(R.color.white)));
					break;
				default:
					break;
				}
			}

			@Override
			public void onFailure(String error) {
			}

			@Override
			public void onError(Exception e) {
				
			}
			
		});
	}
	
	/**
	 * Besides binding views, hooks the plus grid, which chooses its action by the clicked item's
	 * label text: camera, gallery, video call or voice call.
	 */
	@Override
	protected void initViews() 
	{
		mHeaderLayout = (HeaderLayout) findViewById(R.id.chat_header);
		layout_textitor = (LinearLayout) findViewById(R.id.layout_textitor);
		btnRecord = (AudioRecordButton) findViewById(R.id.btnRecord);
		mClvList = (PullToRefreshListView) findViewById(R.id.chat_clv_list);
		mLayoutRounds = (LinearLayout) findViewById(R.id.chat_layout_rounds);
		mInputView = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);
		giving_popu_img=(ImageView)findViewById(R.id.giving_popu_img);
		mIbTextDitorPlus = (ImageButton) findViewById(R.id.chat_textditor_ib_plus);
		mIbTextDitorEmote = (ImageButton) findViewById(R.id.chat_textditor_ib_emote);
		mIvTextDitorAudio = (ImageView) findViewById(R.id.chat_textditor_iv_audio);
		mBtnTextDitorSend = (Button) findViewById(R.id.chat_textditor_btn_send);
		mEetTextDitorEditer = (EmoticonsEditText) findViewById(R.id.chat_textditor_eet_editer);
		mPlusInputView = (ChatPlusInputView) findViewById(R.id.chat_plus_inputview);
		mChatGivingView = (ChatGivingView)findViewById(R.id.chat_giving_inputview);
		img_giving = (ImageView) findViewById(R.id.img_giving);
		layout_giving_editer = (RelativeLayout) findViewById(R.id.layout_giving_editer);
		mEditTextGiving = (Button) findViewById(R.id.chat_textditor_giving_editer);
		
		mPlusInputView.mPlusGridView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) 
			{
				TextView textView = (TextView) view.findViewById(R.id.item_name);
				if(textView.getText().toString().equals("拍照"))
				{
					mCameraImagePath = PhotoUtils.takePicture(ChatActivity.this);
				}
				else if(textView.getText().toString().equals("图片"))
				{
					PhotoUtils.selectPhoto(ChatActivity.this);
				}
				else if(textView.getText().toString().equals("视频"))
				{
					// Both call entries require CommonValue.LOGIN_STATUS; makeCall gets true as
					// its third argument for video and false for voice.
					if(!CommonValue.LOGIN_STATUS)
					{
						showCustomToast("网络断线或者不畅，请检查后重试");
						return;
					}
					
					mApplication.getKanBinder().makeCall(Integer.parseInt(mUser.friendid), false,true);
				}
				else if(textView.getText().toString().equals("语音"))
				{
					if(!CommonValue.LOGIN_STATUS)
					{
						showCustomToast("网络断线或者不畅，请检查后重试");
						return;
					}
					
					mApplication.getKanBinder().makeCall(Integer.parseInt(mUser.friendid), false,false);
				}
			}
		});
	}

	/**
	 * Most controls send clicks to onClick. The list and the editor also send touches to onTouch,
	 * and the editor sends text changes to onTextChanged.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void initEvents() 
	{
		mHeaderLayout.btn_weibo.setOnClickListener(this);
		img_giving.setOnClickListener(this);
		giving_popu_img.setOnClickListener(this);
		mEditTextGiving.setOnClickListener(this);
		mChatGivingView.mGivingGridView.setOnItemClickListener(ChatActivity.this);
		mHeaderLayout.btn_back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mClvList.setOnRefreshListener(new OnRefreshListener2<ListView>() 
		{
		
			// Loads the next older page: with mPageNum going from 1 to 2 and pageSize 10, it
			// fetches page 2, reverses it to oldest-first and inserts it at the front of
			// message_pool.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				mPageNum=mPageNum+1;
				List<IMMessage> mMsg = MessageManager.getInstance(mApplication).getMessageListByFrom(mUser.guid,mPageNum,pageSize);
				if(mMsg!=null&&mMsg.size()>0)
				{
					Collections.reverse(mMsg);
				}
				if (message_pool != null) {
					message_pool.addAll(0, mMsg);
				}
				Message _Msg = mHandler.obtainMessage(0,message_pool);
				mHandler.sendMessage(_Msg);
			}
		
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				// Decrements mPageNum and inserts that page at the front in the same way; no lower
				// bound is checked, so 0 or less is passed on to MessageManager.
				mPageNum=mPageNum-1;
				List<IMMessage> mMsg = MessageManager.getInstance(mApplication).getMessageListByFrom(mUser.guid,mPageNum,pageSize);
				if(mMsg!=null&&mMsg.size()>0)
				{
					Collections.reverse(mMsg);
				}
				message_pool.addAll(0, mMsg);
				Message _Msg = mHandler.obtainMessage(0,message_pool);
				mHandler.sendMessage(_Msg);	
			}
		});
		mIbTextDitorPlus.setOnClickListener(this);
		mIbTextDitorEmote.setOnClickListener(this);
		mBtnTextDitorSend.setOnClickListener(this);
		mIvTextDitorAudio.setOnClickListener(this);
		mEetTextDitorEditer.addTextChangedListener(this);
		mEetTextDitorEditer.setOnTouchListener(this);
		mHeaderLayout.download_agreement.setOnClickListener(this);
		mClvList.setOnTouchListener(this);
	}
	
	/**
	 * Removes the cached entry keyed "id+" plus the login uid, then fetches the user's settings.
	 * On status 1 it updates the stored KB balance, user type and login info; the gift send paths
	 * call it again after a purchase.
	 */
	public void getUserInfo()
	{
		ACache aCache = ACache.get(mApplication);
		aCache.remove("id+"+mApplication.getLoginUid());
		BaseApiClient.getUserSetting(mApplication,mApplication.getLoginUid(),"", "",new ClientCallback()
		{
			@Override
			public void onSuccess(Object data) 
			{
				UserEntity d = (UserEntity)data;
				switch(d.status)
				{
				case 1:
					mApplication.updateUserKB(d.data.KB);
					mApplication.updateUsertype(d.data.usertype);
					mApplication.updateLoginInfo(d);
					break;
				default:
					break;
				}
			}
			@Override
			public void onFailure(String error) {
			}
			@Override
			public void onError(Exception e) {
				
			}
		});
	}
	
	/**
	 * For a one-to-one chat, the title is "与" plus the name plus "对话", and names over 10
	 * characters are cut to 10 plus "...": "ABCDEFGHIJKL" becomes "与ABCDEFGHIJ...对话". Groups show
	 * the group name cut the same way and a group button instead of the menu.
	 */
	private void init() 
	{
		getUserInfo();
		if(StringUtils.isNumeric(mUser.guid))
		{
			mGroupId = StringUtils.toInt(mUser.guid);
			mHeaderLayout.download_agreement.setVisibility(View.GONE);
		}
		// 接收到这条消息后，把未读设置成已读
		NoticeManager.getInstance(this).updateStatusByFrom(mUser.user_id,0);
		logService = new UploadLogService(mApplication);
		mInputView.setEditText(mEetTextDitorEditer);
		initPopupWindow();
		initSynchronousDialog();
		to = mUser.friendid;
		mProfile = (NearByPeopleProfile) getIntent().getSerializableExtra("entity_profile");
		// 限制字数
		if (mUser != null && !StringUtils.isNumeric(mUser.guid)) 
		{
			if (!StringUtils.isEmpty(mUser.realname)) 
			{
				if (mUser.realname.length() > 10) 
				{
					mHeaderLayout.setDefaultTitle("与"+ mUser.realname.substring(0, 10) + "...对话", "");
				} else 
				{
					mHeaderLayout.setDefaultTitle("与"+ mUser.realname + "对话", "");
				}
			}
			mHeaderLayout.init(HeaderStyle.TITLE_USER_FIRST);
			mHeaderLayout.download_agreement.setBackgroundResource(R.drawable.chat_menu_selector);
			mHeaderLayout.download_agreement.setText("");
			
			if(!StringUtils.isEmpty(mUser.guid))
			{
				// These three fixed guids hide the header menu; the menu's own pop_commerce entry
				// opens a chat with guid "aaa".
				if(mUser.guid.equals("aaa")||mUser.guid.equals("188B93CB-0B8F-6584-3765-3D2FD3DBE8AD")||mUser.guid.equals("5F8F3299-ED28-DD09-C21B-6A9A63FA871E"))
				{
					mHeaderLayout.download_agreement.setVisibility(View.GONE);
				}
			}
		} 
		else 
		{
			mHeaderLayout.download_agreement.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(mUser.groupname)) {
				if (mUser.groupname.length() > 10) {
					mHeaderLayout.setDefaultTitle(mUser.groupname.subSequence(0, 10) + "...", "");
				} else {
					mHeaderLayout.setDefaultTitle(""+mUser.groupname, "");
				}
			}
			mHeaderLayout.init(HeaderStyle.TITLE_WEIBO);
			mHeaderLayout.btn_weibo.setBackgroundResource(R.drawable.nav_ic_group_qun);
		}
		// The message list is keyed by guid, so an empty guid is first looked up from the user id;
		// afterUserHandler runs only after the lookup stores it, or right away when a guid is
		// already known.
		if (StringUtils.isEmpty(mUser.guid)) 
		{
			try 
			{
				BaseApiClient.getUser(mApplication,String.valueOf(to),"", "",new ClientCallback() 
				{
					@Override
					public void onSuccess(Object data) 
					{
						UserEntity d = (UserEntity)data;
						if (d != null) 
						{
							mUser.guid = d.data.guid;
							final Message msg = afterUserHandler.obtainMessage(0);
							msg.sendToTarget();
						}
					}

					@Override
					public void onFailure(String error) {
						
					}

					@Override
					public void onError(Exception e) {
						
					}
					
				});
				
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		} 
		else 
		{
			final Message msg = afterUserHandler.obtainMessage(0);
			msg.sendToTarget();
		}
		mIvTextDitorAudio.setVisibility(View.VISIBLE);
		mBtnTextDitorSend.setVisibility(View.GONE);
	}

	/**
	 * Screen 1 hides the soft keyboard; other screens do nothing.
	 */
	@Override
	public void doAction(int whichScreen) {
		switch (whichScreen) {
		case 1:
			hideKeyBoard();
			break;
		default:
			break;
		}
	}

	/**
	 * Loads page 1, the newest pageSize messages, and reverses them so the oldest comes first. It
	 * then binds a new ChatAdapter and selects the row at index size, which scrolls to the last
	 * message. Until this runs, mAdapter is null.
	 */
	@SuppressLint("HandlerLeak")
	private Handler afterUserHandler = new Handler() {
		public void handleMessage(Message msg) {
			message_pool = MessageManager.getInstance(mApplication).getMessageListByFrom(mUser.guid,1,pageSize);
			if(message_pool!=null&&message_pool.size()>0)
			{
				Collections.reverse(message_pool);
			}
			mMessages = getMessages();
			mAdapter = new ChatAdapter(mApplication, ChatActivity.this,getMessages());
			mClvList.setAdapter(mAdapter);
			if(mMessages!=null)
			{
				mClvList.getRefreshableView().setSelection(mMessages.size());
			}
			
		}
	};

	/**
	 * Sends a gift line through the binder and records it as a sent GIVING message. The group name
	 * is first set to realname, then replaced by groupname when mUser.gid is numeric.
	 */
	private void setMessage(String messageText) 
	{
		mApplication.getKanBinder().nativeSendMessage(Integer.parseInt(mUser.friendid),mGroupId, messageText);
		// 直接发送
		final IMMessage newMessage = new IMMessage();
		newMessage.setContentType(IMMessage.CONTENT_TYPE.GIVING);

		newMessage.setFromSubJid(mUser.friendid);
		newMessage.setAvatar(mUser.user_head);
		if (!StringUtils.isEmpty(mUser.realname)) {
			newMessage.setUserName(mUser.realname);
		} else {
			newMessage.setUserName(mUser.user_name);
		}
		newMessage.setGroupName(mUser.realname);
		newMessage.setContent(messageText);
		newMessage.setTime(System.currentTimeMillis());
		newMessage.setMessageType(IMMessage.MESSAGE_TYPE.SEND);
		newMessage.setGuid(mUser.guid);
		if(StringUtils.isNumeric(mUser.gid))
		{
			newMessage.setGroupName(mUser.groupname);
			newMessage.setGroupAvatar(mUser.img);
		}
		message_pool.add(newMessage);
		if (!StringUtils.isEmpty(messageText)) {
			MessageManager.getInstance(mApplication).saveIMMessage(newMessage);
		}
		refreshMessage(message_pool);
		mApplication.getKanBinder().sendChatMessageRefreshCallback();
	}

	/**
	 * Which bottom panel is open: plus grid, emoticons or gift grid. Each branch of onClick that
	 * opens one clears the other two, and a touch on the list clears all three.
	 */
	private boolean plusStatus = false;
	private boolean emoteStatus = false;
	private boolean givingStatus = false;
	
	/**
	 * Gift line built when a purchase succeeds, then passed to setMessage.
	 */
	String messageText = "";

	// 根据弹出框是否显示切换箭头图案
	Handler menuhandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (mPopupWindow.isShowing())
			{
				giving_popu_img.setImageResource(R.drawable.chat_list_ic_n);
			}
			else
			{
				giving_popu_img.setImageResource(R.drawable.chat_list_ic_p);
			}
		}
	};

	/**
	 * While the popup shows, posts to menuhandler every 10 ms, then once more after it closes so
	 * the arrow follows it.
	 */
	Runnable runnable = new Runnable()
	{
		public void run()
		{
			// The popup is captured once, so the loop watches the popup that was showing when the
			// thread started, even if a click replaces mPopupWindow.
			GivingPopupWindow window = mPopupWindow;
			while (window.isShowing())
			{
				try
				{
					Thread.sleep(10);
					if (menuhandler != null)
					{
						menuhandler.sendMessage(menuhandler.obtainMessage());
					}
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			menuhandler.sendMessage(menuhandler.obtainMessage());
		}
	};
	
	/**
	 * The send button's label decides its branch: "发送" sends the typed text, and any other label,
	 * such as "赠送" set by the gift controls, buys and sends a gift.
	 */
	@Override
	public void onClick(View v) {
		mApplication.activities.add(this);
		switch (v.getId()) 
		{
		// Toggles the gift panel. Opening it closes the plus and emoticon panels, hides the
		// keyboard, swaps the editor for the count field and relabels the send button "赠送".
		case R.id.img_giving:
			btnRecord.setVisibility(View.GONE);
			mEditTextGiving.setText("");
			mIvTextDitorAudio.setVisibility(View.VISIBLE);
			mBtnTextDitorSend.setVisibility(View.GONE);
			if(givingStatus)
			{
				givingStatus = false;
				mChatGivingView.setVisibility(View.GONE);
				layout_giving_editer.setVisibility(View.GONE);
				mEetTextDitorEditer.setVisibility(View.VISIBLE);
				mIvTextDitorAudio.setVisibility(View.VISIBLE);
				mBtnTextDitorSend.setVisibility(View.GONE);
			}
			else
			{
				givingStatus = true;
				mChatGivingView.setVisibility(View.VISIBLE);
				mIbTextDitorPlus.setImageResource(R.drawable.tab_ic_add_nrmal);
				mIbTextDitorEmote.setImageResource(R.drawable.tab_ic_face_normal);
				mInputView.setVisibility(View.GONE);
				mPlusInputView.setVisibility(View.GONE);
				plusStatus = false;
				emoteStatus = false;
				layout_giving_editer.setVisibility(View.VISIBLE);
				mEetTextDitorEditer.setVisibility(View.GONE);
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				mChatGivingView.requestFocus();
				mIvTextDitorAudio.setVisibility(View.GONE);
				mBtnTextDitorSend.setVisibility(View.VISIBLE);
				mBtnTextDitorSend.setText("赠送");
			}
			break;
		case R.id.btn_weibo:
			Intent intent = new Intent(this,GroupDetailActivity.class);
			OrderListInfo orderInfo =new OrderListInfo();
			orderInfo.groupname = mUser.groupname;
			orderInfo.groupcreator = mUser.groupcreator;
			orderInfo.grouptype = mUser.grouptype;
			orderInfo.groupbulletin = mUser.groupbulletin;
			orderInfo.grouptheme = mUser.grouptheme;
			orderInfo.grouptime = mUser.grouptime;
			orderInfo.groupmode = mUser.groupmode;
			orderInfo.domainid = mUser.domainid;
			orderInfo.img = mUser.img;
			orderInfo.group_info = mUser.group_info;
			orderInfo.membercount = mUser.membercount;
			orderInfo.groupid = mUser.groupid;
			orderInfo.typename = mUser.typename;
			mApplication.activities.add(this);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderInfo", orderInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		// Opens the header menu; its two entries are handled by mCommerce.
		case R.id.download_agreement:
			menuPopupWindow = new CommercePopupWindow(this, mCommerce,"6666");
			menuPopupWindow.showAsDropDown(mHeaderLayout.download_agreement, 0, 0);
			break;
		// Toggles the plus panel; in both cases it swaps the count field back for the text editor
		// and the send button back for the audio icon.
		case R.id.chat_textditor_ib_plus:// 底部加号按钮
			if (plusStatus) 
			{
				hideKeyBoard();
				mIbTextDitorPlus.setImageResource(R.drawable.tab_ic_add_nrmal);
				mPlusInputView.setVisibility(View.GONE);
				plusStatus = false;
			} 
			else 
			{
				mIbTextDitorPlus.setImageResource(R.drawable.tab_ic_add_press);
				mInputView.setVisibility(View.GONE);
				mPlusInputView.setVisibility(View.VISIBLE);
				plusStatus = true;
				emoteStatus = false;
				givingStatus = false;
				mChatGivingView.setVisibility(View.GONE);
			}
			layout_giving_editer.setVisibility(View.GONE);
			mEetTextDitorEditer.setVisibility(View.VISIBLE);
			mIvTextDitorAudio.setVisibility(View.VISIBLE);
			mBtnTextDitorSend.setVisibility(View.GONE);
			
			if (!emoteStatus) 
			{
				mIbTextDitorEmote.setImageResource(R.drawable.tab_ic_face_normal);
			}
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(ChatActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

			mEetTextDitorEditer.requestFocus();
			break;
		// Toggles the emoticon panel; opening it hides the keyboard and closes the plus and gift
		// panels.
		case R.id.chat_textditor_ib_emote:// 底部表情按钮
			mEetTextDitorEditer.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(ChatActivity.this
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			mIvTextDitorAudio.setVisibility(View.GONE);
			mBtnTextDitorSend.setVisibility(View.VISIBLE);
			mIvTextDitorAudio.setVisibility(View.VISIBLE);
			mBtnTextDitorSend.setVisibility(View.GONE);
			layout_giving_editer.setVisibility(View.GONE);
			mEetTextDitorEditer.setVisibility(View.VISIBLE);
			if (emoteStatus) 
			{
				mIbTextDitorEmote.setImageResource(R.drawable.tab_ic_face_normal);
				emoteStatus = false;
				mPlusInputView.setVisibility(View.GONE);
				mInputView.setVisibility(View.GONE);
			} 
			else 
			{
				hideKeyBoard();
				mIbTextDitorEmote.setImageResource(R.drawable.tab_ic_face_press);
				mInputView.setVisibility(View.VISIBLE);
				mPlusInputView.setVisibility(View.GONE);
				plusStatus = false;
				emoteStatus = true;
				givingStatus = false;
				mChatGivingView.setVisibility(View.GONE);
			}
			if(!plusStatus)
			{
				mIbTextDitorPlus.setImageResource(R.drawable.tab_ic_add_nrmal);
			}
			break;
		// Both arrow and count field open the quantity popup under the editor and start the
		// polling thread that flips the arrow icon when the popup closes.
		case R.id.chat_textditor_giving_editer://赠送
			mPopupWindow = new GivingPopupWindow(this, clickListener, v.getMeasuredWidth());
			mPopupWindow.showAsDropDown(mEetTextDitorEditer, 0, 0);
			giving_popu_img.setImageResource(R.drawable.chat_list_ic_n);
			new Thread(runnable).start();
			break;
		case R.id.giving_popu_img://礼物输入框后面的箭头图案
			mPopupWindow = new GivingPopupWindow(this, clickListener, mEetTextDitorEditer.getWidth());
			mPopupWindow.showAsDropDown(mEetTextDitorEditer, 0, 0);
			giving_popu_img.setImageResource(R.drawable.chat_list_ic_n);
			new Thread(runnable).start();
			break;
		case R.id.chat_textditor_btn_send:// 底部发送按钮
			if (mBtnTextDitorSend.getText().equals("发送")) 
			{
				if(!CommonValue.LOGIN_STATUS)
				{
					showCustomToast("网络断线或者不畅，请检查后重试");
					return;
				}
				String messageContent = mEetTextDitorEditer.getText().toString().trim();
				// The limit is checked on the untrimmed editor length: 4001 characters are refused
				// even if trimming would shorten them.
				if(mEetTextDitorEditer.length()>4000) {showCustomToast("消息内容过长，请分条发送”");return;}
				// Whitespace-only input trims to empty and is neither sent nor cleared.
				if (!TextUtils.isEmpty(messageContent))
				{
					mEetTextDitorEditer.setText(null);
					System.out.println("================chat_textditor_btn_send=====================:"+ messageContent);
					mApplication.getKanBinder().nativeSendMessage(Integer.parseInt(mUser.friendid), mGroupId, messageContent);
					// 直接发送
					final IMMessage newMessage = new IMMessage();
					newMessage.setContentType(IMMessage.CONTENT_TYPE.TEXT);
					
					newMessage.setFromSubJid(mUser.friendid);
					newMessage.setAvatar(mUser.user_head);
					if (!StringUtils.isEmpty(mUser.realname)) {
						newMessage.setUserName(mUser.realname);
					} else {
						newMessage.setUserName(mUser.user_name);
					}
					if(StringUtils.isNumeric(mUser.gid))
					{
						newMessage.setGroupName(mUser.groupname);
						newMessage.setGroupAvatar(mUser.img);
					}
					// These lines set realname and the image unconditionally, so the numeric-gid
					// block above is overridden here and only the one below decides the final
					// group fields.
					newMessage.setGroupName(mUser.realname);
					newMessage.setGroupAvatar(mUser.img);
					newMessage.setContent(messageContent);
					newMessage.setTime(System.currentTimeMillis());
					newMessage.setMessageType(IMMessage.MESSAGE_TYPE.SEND);
					newMessage.setGuid(mUser.guid);
					if(StringUtils.isNumeric(mUser.gid))
					{
						newMessage.setGroupName(mUser.groupname);
						newMessage.setGroupAvatar(mUser.img);
					}
					message_pool.add(newMessage);
					if (!StringUtils.isEmpty(messageContent)) {
						MessageManager.getInstance(mApplication).saveIMMessage(newMessage);
					}
					refreshMessage(message_pool);
					mApplication.getKanBinder().sendChatMessageRefreshCallback();
				}
			}
			else
			{
				//礼物
				if(d==null) {showCustomToast("请选择你要赠送的礼物");return;}
				// Gift checks run in order: a gift is chosen, the count is not empty, the count
				// parses above 0, and the user is logged in. A count of "0" stops at the third
				// check.
				if(StringUtils.isEmpty(mEditTextGiving.getText().toString())) {showCustomToast("请选择要赠送的数量");return;}
				if(StringUtils.toInt(mEditTextGiving.getText().toString())<=0) {showCustomToast("赠送礼物不能小于0");return;}
				if(!CommonValue.LOGIN_STATUS)
				{
					showCustomToast("网络断线或者不畅，请检查后重试");
					return;
				}
				// In gift mode, the editor text is cleared and printed, but only the gift line is
				// sent.
				String messageContent = mEetTextDitorEditer.getText().toString().trim();
				mEetTextDitorEditer.setText(null);
				System.out.println("================chat_textditor_btn_send=====================:"+ messageContent);
				if(StringUtils.isNumeric(mUser.guid))
				{
					//当前为群赠送
					BaseApiClient.getgroupinfo(mApplication,mUser.guid, new ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							final GroupEntityOne d = (GroupEntityOne)data;
							switch(d.status)
							{
							case 1:
								// Inside these callbacks a local d shadows the selected-gift
								// field, so the field is reached as ChatActivity.this.d.
								BaseApiClient.dobuygift(mApplication,ChatActivity.this.d.product_id,mApplication.getLoginUid(),d.data.user_id,mEditTextGiving.getText().toString(),mApplication.getLoginApiKey(),"1", new ClientCallback() {
									
									@Override
									public void onSuccess(Object data) {
										CommonEntity commonEntity = (CommonEntity)data;
										switch(commonEntity.status)
										{
										case 1:
											// With 10 chosen, the line ends "|x10"; msgHandler on
											// the receiving side strips HEAD_IM_GIF from such a
											// line.
											messageText = CommonValue.HEAD_IM_GIF+"送给"+d.data.realname+"|"+ChatActivity.this.d.img+"|x"+mEditTextGiving.getText().toString();
											setMessage(messageText);
											mEditTextGiving.setText("");
											getUserInfo();
											break;
										default:
											mEditTextGiving.setText("");
											showCustomToast(commonEntity.msg);
											break;
										}
									}
									@Override
									public void onFailure(String error) {
									}
									@Override
									public void onError(Exception e) {
										
									}
									
								});
								break;
							default:
								showCustomToast(d.msg);
								break;
							}
						}

						@Override
						public void onFailure(String error) {
							
						}

						@Override
						public void onError(Exception e) {
							
						}
						
					});
				}
				else
				{
					BaseApiClient.dobuygift(mApplication,d.product_id,mApplication.getLoginUid(),mUser.friendid,mEditTextGiving.getText().toString(),mApplication.getLoginApiKey(),"", new ClientCallback() {
						
						@Override
						public void onSuccess(Object data) {
							CommonEntity d = (CommonEntity)data;
							switch(d.status)
							{
							case 1:
								messageText = CommonValue.HEAD_IM_GIF+"送给"+mUser.realname+"|"+ChatActivity.this.d.img+"|x"+mEditTextGiving.getText().toString();
								setMessage(messageText);
								mEditTextGiving.setText("");
								getUserInfo();
								break;
							default:
								mEditTextGiving.setText("");
								showCustomToast(d.msg);
								break;
							}
						}
						@Override
						public void onFailure(String error) {
						}

						@Override
						public void onError(Exception e) {
							
						}
						
					});
				}
			}
			break;
		// Switches between the text editor and the hold-to-record button; in both directions it
		// closes the emoticon and plus panels and hides the keyboard.
		case R.id.chat_textditor_iv_audio:// 底部语音按钮
			if(btnRecordStatus)//如果已按下,则显示输入框，不显示语音键盘
			{
				btnRecordStatus = false;
				btnRecord.setVisibility(View.GONE);//整个语音显示布局消失
				
				layout_textitor.setVisibility(View.VISIBLE);
				mEetTextDitorEditer.setVisibility(View.VISIBLE);
				mInputView.setVisibility(View.GONE);
				mPlusInputView.setVisibility(View.GONE);
				mIbTextDitorEmote.setImageResource(R.drawable.tab_ic_face_normal);
				mIbTextDitorPlus.setImageResource(R.drawable.tab_ic_add_nrmal);
				mIvTextDitorAudio.setImageResource(R.drawable.tab_ic_book);
				mEetTextDitorEditer.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(ChatActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
			else //如果未按下
			{
				btnRecordStatus = true;
				btnRecord.setVisibility(View.VISIBLE);//整个语音显示布局显示
				layout_textitor.setVisibility(View.GONE);
				mEetTextDitorEditer.setVisibility(View.GONE);
				mInputView.setVisibility(View.GONE);
				mPlusInputView.setVisibility(View.GONE);
				mIvTextDitorAudio.setImageResource(R.drawable.chat_send);
				InputMethodManager inputMethodManager1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager1.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.message_plus_layout_picture:// 图片
			PhotoUtils.selectPhoto(this);
			hidePlusBar();
			break;
		case R.id.message_plus_layout_camera:// 照相
			mCameraImagePath = PhotoUtils.takePicture(this);
			hidePlusBar();
			break;
		case R.id.message_plus_layout_location:// 地理位置
			hidePlusBar();
			break;
		case R.id.message_plus_layout_gift:// 礼物
			hidePlusBar();
			break;
		}
	}

	/**
	 * Every branch returns false, so the list still scrolls and the editor still takes focus after
	 * this runs.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Touching the message list closes every panel, restores the text editor and the audio
		// icon, and resets the send label to "发送", leaving gift mode.
		if(v.getId()==R.id.chat_clv_list)//如果在编辑框输入消息时，手机屏幕移动了表示隐藏键盘
		{
			plusStatus = false;
			emoteStatus = false;
			givingStatus = false;
			mInputView.setVisibility(View.GONE);
			mPlusInputView.setVisibility(View.GONE);
			mChatGivingView.setVisibility(View.GONE);
			layout_giving_editer.setVisibility(View.GONE);
			mEetTextDitorEditer.setVisibility(View.VISIBLE);
			mIbTextDitorEmote.setImageResource(R.drawable.tab_ic_face_normal);
			mIbTextDitorPlus.setImageResource(R.drawable.tab_ic_add_nrmal);
			mEetTextDitorEditer.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(ChatActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			mIvTextDitorAudio.setVisibility(View.VISIBLE);
			mBtnTextDitorSend.setText("发送");
			mBtnTextDitorSend.setVisibility(View.GONE);
			btnRecord.setVisibility(View.GONE);
			layout_textitor.setVisibility(View.VISIBLE);
			mIvTextDitorAudio.setImageResource(R.drawable.tab_ic_book);
		}
		// Touching the editor shows the keyboard and closes the plus and gift panels.
		if (v.getId() == R.id.chat_textditor_eet_editer) //点击编辑框
		{ 
			mIbTextDitorEmote.setVisibility(View.VISIBLE);
			showKeyBoard();
			mPlusInputView.setVisibility(View.GONE);
			
			mIbTextDitorPlus.setImageResource(R.drawable.tab_ic_add_nrmal);
			mIbTextDitorEmote.setImageResource(R.drawable.tab_ic_face_normal);
			plusStatus = false;
			emoteStatus = false;
			givingStatus = false;
			mChatGivingView.setVisibility(View.GONE);
		}
		if (v.getId() == R.id.fullscreen_mask) 
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				hidePlusBar();
				return false;
			}
		}
		return false;
	}

	@Override
	public void afterTextChanged(Editable editable) 
	{
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		
	}

	/**
	 * Empty text shows the audio icon; any text shows the send button labelled "发送", which also
	 * moves the button out of gift mode.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		if (TextUtils.isEmpty(s)) 
		{
			mIvTextDitorAudio.setVisibility(View.VISIBLE);
			mBtnTextDitorSend.setVisibility(View.GONE);
		} 
		else 
		{
			mBtnTextDitorSend.setText("发送");
			mIvTextDitorAudio.setVisibility(View.GONE);
			mBtnTextDitorSend.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the list of listening modes from R.array.chat_audio_type, with mCheckId marking the
	 * current choice.
	 */
	@Override
	public void onVoiceModeClick() {
		String[] modes = getResources().getStringArray(R.array.chat_audio_type);
		mDialog = new SimpleListDialog(this);
		mDialog.setTitle("语音收听方式");
		mDialog.setTitleLineVisibility(View.GONE);
		mDialog.setAdapter(new CheckListDialogAdapter(mCheckId, this, modes));
		mDialog.setOnSimpleListItemClickListener(new OnVoiceModeDialogItemClickListener());
		mDialog.show();
	}

	@Override
	public void onCreateClick() 
	{
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void onSynchronousClick() 
	{
		mSynchronousDialog.show();
	}

	CommercePopupWindow menuPopupWindow;
	/**
	 * Handles the header menu. pop_address fetches the friend's settings and opens UserActivity,
	 * adding a "course_1v1" extra when the user type is "2" or "-2". pop_commerce opens a new chat
	 * with a fixed FriendInfo whose guid is "aaa".
	 */
	private View.OnClickListener mCommerce = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.pop_address:
				BaseApiClient.getUserSetting(mApplication,mUser.friendid,"", "",new ClientCallback() {
					
					@Override
					public void onSuccess(Object data) {
						UserEntity entity = (UserEntity)data;
						switch(entity.status)
						{
						case 1:
							Intent intent = new Intent(mApplication,UserActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("UserInfo", entity.data);
							//个人中心跳转逻辑
							if(entity.data.usertype.equals("2")||entity.data.usertype.equals("-2"))
							{
								bundle.putString("course_1v1", "");
							}
							intent.putExtras(bundle);
							startActivity(intent);
							break;
						default:
							break;
						}
					}

					@Override
					public void onFailure(String error) {
					}

					@Override
					public void onError(Exception e) {
						
					}
				});
				menuPopupWindow.dismiss();
				break;
			case R.id.pop_commerce://牛忙
				FriendInfo d = new FriendInfo();
				d.friendid = "1";
				d.user_head = "";
				d.user_id = mApplication.getLoginUid();
				d.user_name = getResources().getString(R.string.niu_message_content);
				d.realname = getResources().getString(R.string.niu_message_content);
				d.guid = "aaa";
				Intent mIntent = new Intent(mApplication,ChatActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("UserInfo", d);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
				menuPopupWindow.dismiss();
				break;
			}
		}
	};
	
	UserInfo userInfo = null;
	
	/**
	 * Quantity presets 1, 10, 88, 188 and 888: each fills the count field, closes the popup and
	 * puts the send button into gift mode.
	 */
	private OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.popmenu_1:
				mEditTextGiving.setText("1");
				mPopupWindow.dismiss();
				mIvTextDitorAudio.setVisibility(View.GONE);
				mBtnTextDitorSend.setVisibility(View.VISIBLE);
				mBtnTextDitorSend.setText("赠送");
				break;
			case R.id.popmenu_10:
				mEditTextGiving.setText("10");
				mPopupWindow.dismiss();
				mIvTextDitorAudio.setVisibility(View.GONE);
				mBtnTextDitorSend.setVisibility(View.VISIBLE);
				mBtnTextDitorSend.setText("赠送");
				break;
			case R.id.popmenu_88:
				mEditTextGiving.setText("88");
				mPopupWindow.dismiss();
				mIvTextDitorAudio.setVisibility(View.GONE);
				mBtnTextDitorSend.setVisibility(View.VISIBLE);
				mBtnTextDitorSend.setText("赠送");
				break;
			case R.id.popmenu_188:
				mEditTextGiving.setText("188");
				mPopupWindow.dismiss();
				mIvTextDitorAudio.setVisibility(View.GONE);
				mBtnTextDitorSend.setVisibility(View.VISIBLE);
				mBtnTextDitorSend.setText("赠送");
				break;
			case R.id.popmenu_888:
				mEditTextGiving.setText("888");
				mPopupWindow.dismiss();
				mIvTextDitorAudio.setVisibility(View.GONE);
				mBtnTextDitorSend.setVisibility(View.VISIBLE);
				mBtnTextDitorSend.setText("赠送");
				break;
			default:
				break;
			}
		}
	};
	
		/**
		 * Downsizes the picture and saves it under a new file name; if that throws an IOException,
		 * the original path is uploaded instead. The sent message is listed at once with the local
		 * path as its content.
		 */
		private void onImageSend(String filePath) 
		{
			try 
			{
				Bitmap bm = Bimp.revitionImageSize(filePath);
				filePath = FileUtils.saveBitmap(bm, StringUtils.createFileName());
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
			uploadFile(filePath, CONTENT_TYPE.IMAGE);
			final IMMessage newMessage = new IMMessage();
			newMessage.setContentType(IMMessage.CONTENT_TYPE.IMAGE);
			
			newMessage.setFromSubJid(mUser.friendid);
			newMessage.setAvatar(mUser.user_head);
			if (!StringUtils.isEmpty(mUser.realname)) {
				newMessage.setUserName(mUser.realname);
			} else {
				newMessage.setUserName(mUser.user_name);
			}
			newMessage.setContent(filePath);
			newMessage.setTime(System.currentTimeMillis());
			newMessage.setMessageType(IMMessage.MESSAGE_TYPE.SEND);
			newMessage.setGuid(mUser.guid);
			newMessage.setGroupName(mUser.realname);
			newMessage.setGroupAvatar(mUser.img);
			if(StringUtils.isNumeric(mUser.gid))
			{
				newMessage.setGroupName(mUser.groupname);
				newMessage.setGroupAvatar(mUser.img);
			}
			message_pool.add(newMessage);
			if (!StringUtils.isEmpty(filePath)) {
				MessageManager.getInstance(mApplication).saveIMMessage(newMessage);
			}
			refreshMessage(message_pool);
		}

		/**
		 * Code 0 is the gallery: it needs RESULT_OK, a data URI and an SD card, then sends the
		 * path in the first row's DATA column. Code 1 is the camera: it sends mCameraImagePath and
		 * then clears it in every case.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode,Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) 
			{
			case 0: // 相册
				if(data!=null)
				{
					if ((resultCode == RESULT_OK) && (data.getData() != null)) 
					{
						if (!com.dorbedor.util.FileUtils.isSdcardExist()) 
						{
							showCustomToast("SD卡不可用,请检查");
							return;
						}
						String[] proj = { MediaStore.Images.Media.DATA };
						Uri uri = data.getData();
						Cursor cursor = managedQuery(uri, proj, null, null,
								null);
						if (cursor != null) {
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							if (cursor.getCount() > 0 && cursor.moveToFirst()) {
								String path = cursor.getString(column_index);
								PhotoUtils.getBitmapFromFile(path);
								if (path != null) {
									onImageSend(path);
								}
							}
						}
					}
				}
				break;
			case 1:
				if ((resultCode == RESULT_OK) && (mCameraImagePath != null)) {
					onImageSend(mCameraImagePath);
				}
				mCameraImagePath = null;
				break;
			case 2:
				if (resultCode == RESULT_OK) {
					@SuppressWarnings("unused")
					String path = data.getStringExtra("path");
				}
				break;
			case 3:
				if (resultCode == RESULT_OK) {
					String path = data.getStringExtra("path");
				}
				break;
			}
		}

		public void refreshAdapter()
		{
			mAdapter.notifyDataSetChanged();
		}

		@Override
		protected void receiveNotice(Notice notice) 
		{
			
		}

		@Override
		protected void receiveNewMessage(IMMessage message) 
		{
			
		}

		/**
		 * Needs mAdapter, so it works only after afterUserHandler has run; selecting the row at
		 * index size scrolls to the newest message.
		 */
		@Override
		protected void refreshMessage(List<IMMessage> messages) 
		{
			mMessages = messages;
			mAdapter.notifyDataSetChanged();
			mClvList.getRefreshableView().setSelection(mMessages.size());
		}

		private void sendNoti(String to) 
		{
			Intent intent = new Intent("chat.sendmessage");
			intent.putExtra("to", to);
			sendBroadcast(intent);
		}

		/**
		 * Group messages need two lookups, the group and then the sender. If the sender's
		 * device_from parses above 0, its device_user_id is used as the sender id. One-to-one
		 * messages go straight to msgHandler, which was created on the main thread and so builds
		 * the message there.
		 */
		@Override
		public void OnMessage(final int ulUserID, int ulGroupID,final String message) 
		{
			System.out.println("=================OnMessage===================:"+ message);
			if(ulGroupID>0)//群消息
			{
				BaseApiClient.getgroupinfo(mApplication,String.valueOf(ulGroupID), new ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						GroupEntityOne d = (GroupEntityOne)data;
						mGroupInfo = d.data;
						BaseApiClient.getUser(mApplication,String.valueOf(ulUserID),"", "",new ClientCallback() {
							
							@Override
							public void onSuccess(Object data) {
								UserEntity d = (UserEntity)data;
								if (d != null) 
								{
									String mFromUserId = String.valueOf(ulUserID);
									if(StringUtils.toInt(d.data.device_from)>0)
									{
										mFromUserId = d.data.device_user_id;
									}
									// The sender's id, name and avatar go with the message, so
									// msgHandler labels it with them and mUser stays the group.
									final Message msg = msgHandler.obtainMessage(0);
									msg.getData().putString("MSG", message);
									msg.getData().putString("FROM", mFromUserId);
									msg.getData().putString("NAME", d.data.realname);
									msg.getData().putString("HEAD", d.data.user_head);
									msg.sendToTarget();
								}
							}
							@Override
							public void onFailure(String error) {
							}
							@Override
							public void onError(Exception e) {
								
							}
							
						});
					}
					@Override
					public void onFailure(String error) {
					}
					@Override
					public void onError(Exception e) {
						
					}
					
				});
			}
			else//单个朋友消息
			{
				final Message msg = msgHandler.obtainMessage(0);
				msg.getData().putString("MSG", message);
				msg.sendToTarget();
			}
		}
	    
		public void onBrocastAV(View v)
		{
			if(!CommonValue.LOGIN_STATUS)
			{
				showCustomToast("网络断线或者不畅，请检查后重试");
				return;
			}
		}
	    
		/**
		 * Reports the current conversation's guid to the chat callback's caller.
		 */
		@Override
		public String GetGuid() 
		{
			return mUser.guid;
		}
		
		/**
		 * Sends the text and stores a sent message for the given friend or group, but does not
		 * call refreshMessage, so onCreate can use it before the adapter exists.
		 */
		public void applicationRefundMessage(String messageText,FriendInfo friendInfo,BaseApplication application)
		{
			int mGroupId =0;
			if(StringUtils.isNumeric(friendInfo.guid))
			{
				mGroupId = StringUtils.toInt(friendInfo.guid);
			}
			application.getKanBinder().nativeSendMessage(Integer.parseInt(friendInfo.friendid),mGroupId,messageText);
			// 直接发送
			final IMMessage newMessage = new IMMessage();
			newMessage.setContentType(IMMessage.CONTENT_TYPE.TEXT);
			
			newMessage.setFromSubJid(friendInfo.friendid);
			newMessage.setAvatar(friendInfo.user_head);
			if (!StringUtils.isEmpty(friendInfo.realname)) {
				newMessage.setUserName(friendInfo.realname);
			} else {
				newMessage.setUserName(friendInfo.user_name);
			}
			newMessage.setGroupName(friendInfo.realname);
			newMessage.setContent(messageText);
			newMessage.setTime(System.currentTimeMillis());
			newMessage.setMessageType(IMMessage.MESSAGE_TYPE.SEND);
			newMessage.setGuid(friendInfo.guid);
			if(!StringUtils.isEmpty(friendInfo.groupid))
			{
				newMessage.setGuid(friendInfo.groupid);
				newMessage.setGroupAvatar(friendInfo.img);
				newMessage.setGroupName(friendInfo.groupname);
			}
			message_pool.add(newMessage);
			if (!StringUtils.isEmpty(messageText)) {
				MessageManager.getInstance(application).saveIMMessage(newMessage);
			}
			application.getKanBinder().sendChatMessageRefreshCallback();
		}
		
		/**
		 * Records a sent text message locally and redraws, without sending anything through the
		 * binder.
		 */
		public void messageCall(String messageContent,FriendInfo friendInfo,BaseApplication application)
		{
			int mGroupId=0;
			if(StringUtils.isNumeric(friendInfo.guid))
			{
				mGroupId = StringUtils.toInt(friendInfo.guid);
			}
			// 直接发送
			final IMMessage newMessage = new IMMessage();
			newMessage.setContentType(IMMessage.CONTENT_TYPE.TEXT);
			
			newMessage.setFromSubJid(friendInfo.friendid);
			newMessage.setAvatar(friendInfo.user_head);
			if (!StringUtils.isEmpty(friendInfo.realname)) {
				newMessage.setUserName(friendInfo.realname);
			} else {
				newMessage.setUserName(friendInfo.user_name);
			}
			newMessage.setGroupName(friendInfo.realname);
			newMessage.setContent(messageContent);
			newMessage.setTime(System.currentTimeMillis());
			newMessage.setMessageType(IMMessage.MESSAGE_TYPE.SEND);
			newMessage.setGuid(friendInfo.guid);
			if(!StringUtils.isEmpty(friendInfo.groupid))
			{
				newMessage.setGuid(friendInfo.groupid);
				newMessage.setGroupAvatar(friendInfo.img);
				newMessage.setGroupName(friendInfo.groupname);
			}
			message_pool.add(newMessage);
			if (!StringUtils.isEmpty(messageContent)) {
				MessageManager.getInstance(application).saveIMMessage(newMessage);
			}
			refreshMessage(message_pool);
			application.getKanBinder().sendChatMessageRefreshCallback();
		}

		/**
		 * Selects the tapped gift and shows the count field. The last index, the recharge cell,
		 * opens PayActivity with request code 12008. Otherwise it marks the tapped cell and
		 * unmarks every other visible cell, mapping child i to position
		 * getFirstVisiblePosition()+i.
		 */
		@Override
		public void onItemClick(final AdapterView<?> arg0, final View view, int arg2, long arg3) 
		{
			layout_giving_editer.setVisibility(View.VISIBLE);
			mEetTextDitorEditer.setVisibility(View.GONE);
			d = (GivingInfo)gadapter.getItem(arg2);
			if(arg2==givingInfos.size()-1)
			{
				Intent intent = new Intent(ChatActivity.this,PayActivity.class);
				intent.putExtra("userid", mApplication.getLoginUid());
				startActivityForResult(intent, 12008);
			}
			else
			{
				for(int i=0;i<arg0.getChildCount();i++)
				{
					View v = arg0.getChildAt(i);
					if(arg2==arg0.getFirstVisiblePosition()+i)
					{
						view.findViewById(R.id.giving_status).setBackgroundResource(R.drawable.chat_gift_p);
					}
					else
					{
						v.findViewById(R.id.giving_status).setBackgroundResource(R.drawable.chat_gift_n);
					}
				}
			}
		}
		
		/**
		 * @Description 礼物列表适配器，最后一项为充值入口
		 */
		private class MeetGridViewAdapter extends BaseObjectListAdapter 
		{
			public MeetGridViewAdapter(BaseApplication application,Context context, List<? extends Entity> data) {
				super(application,context, data);
			}

			/**
			 * Reuses each cell's ViewHolder through its tag. The last position shows only the
			 * recharge button; every other position shows the gift image, name and KB price.
			 */
			@SuppressLint("InflateParams")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				ViewHolder holder;
				if (convertView == null) 
				{
					convertView = mInflater.inflate(R.layout.chat_giving_item, null);
					holder = new ViewHolder();
					holder.imageView = (ImageView) convertView.findViewById(R.id.item_giving_img);
					holder.textView = (TextView) convertView.findViewById(R.id.item_giving_name);
					holder.item_giving_money = (TextView) convertView.findViewById(R.id.item_giving_money);
					holder.giving_status = (ImageView)convertView.findViewById(R.id.giving_status);
					holder.btn_chongzhi = (TextView)convertView.findViewById(R.id.btn_chongzhi);
					holder.layout_giving = (RelativeLayout)convertView.findViewById(R.id.layout_giving);
					convertView.setTag(holder);
				} 
				else 
				{
					holder = (ViewHolder) convertView.getTag();
				}
				GivingInfo d = (GivingInfo) getItem(position);
				if(position==givingInfos.size()-1)
				{
					holder.layout_giving.setVisibility(View.GONE);
					holder.btn_chongzhi.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.layout_giving.setVisibility(View.VISIBLE);
					holder.btn_chongzhi.setVisibility(View.GONE);
					holder.imageView.setImageBitmap(mApplication.imageLoader.loadBitmap(holder.imageView,CommonValue.UPLOAD_URL_FILE+d.img));
					holder.textView.setText(d.name);
					holder.item_giving_money.setText(d.KB);
				}
				return convertView;
			}

			class ViewHolder 
			{
				ImageView imageView,giving_status;
				TextView textView,item_giving_money,btn_chongzhi;
				RelativeLayout layout_giving;
			}
		}

		/**
		 * Looks up the user with callId and, on status 1, records the fixed call-ended text as a
		 * sent message under that user's guid. If the guid is numeric, mGroupId is updated too.
		 */
		@Override
		public void doMethod(String callId) 
		{
			BaseApiClient.getUserSetting(mApplication,callId,"","", new ClientCallback() {
				
				@Override
				public void onSuccess(Object data) {
					UserEntity d = (UserEntity)data;
					switch(d.status)
					{
					case 1:
						FriendInfo f = new FriendInfo();
						f.friendid = d.data.user_id;
						f.user_id = mApplication.getLoginUid();
						f.user_name = d.data.realname;
						f.realname = d.data.realname;
						f.user_head = d.data.user_head;
						f.guid = d.data.guid;
						if(StringUtils.isNumeric(f.guid))
						{
							mGroupId = StringUtils.toInt(f.guid);
						}
						// 直接发送
						final IMMessage newMessage = new IMMessage();
						newMessage.setContentType(IMMessage.CONTENT_TYPE.TEXT);
						
						newMessage.setFromSubJid(f.friendid);
						newMessage.setAvatar(f.user_head);
						if (!StringUtils.isEmpty(f.realname)) {
							newMessage.setUserName(f.realname);
						} else {
							newMessage.setUserName(f.user_name);
						}
						newMessage.setGroupName(f.realname);
						newMessage.setContent("结束对方视频语音通话");
						newMessage.setTime(System.currentTimeMillis());
						newMessage.setMessageType(IMMessage.MESSAGE_TYPE.SEND);
						newMessage.setGuid(f.guid);
						message_pool.add(newMessage);
						MessageManager.getInstance(mApplication).saveIMMessage(newMessage);
						refreshMessage(message_pool);
						mApplication.getKanBinder().sendChatMessageRefreshCallback();
						break;
					default:
						break;
					}
				}
				
				@Override
				public void onFailure(String err) {
				}

				@Override
				public void onError(Exception err) {
					
				}
			});
			
		}

		/**
		 * Pauses voice playback while the screen is in the background; onResume resumes it.
		 */
		@Override
		protected void onPause() 
		{
			super.onPause();
			MediaManager.pause();
		}

		@Override
		protected void onResume() 
		{
			super.onResume();
			MediaManager.resume();
		}
		
		//yuyin
		class Recorder
		{
			float audioLength;
			String filePath;
			
			public Recorder(float audioLength, String filePath)
			{
				super();
				this.audioLength = audioLength;
				this.filePath = filePath;
			}
			public float getAudioLength() {
				return audioLength;
			}
			public void setAudioLength(float audioLength) {
				this.audioLength = audioLength;
			}
			public String getFilePath() {
				return filePath;
			}
			public void setFilePath(String filePath) {
				this.filePath = filePath;
			}
		}
}
