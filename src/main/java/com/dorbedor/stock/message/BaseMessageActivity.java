/*
 * Base chat screen that subclasses finish through three abstract hooks. onCreate sets up the
 * system bar and the activity_chat layout, runs initViews and initEvents, and adds a translucent
 * status flag. Incoming messages arrive as "chat.newmessage" broadcasts, but only between
 * onResume, which registers the receiver, and onPause, which unregisters it. Each message is added
 * to message_pool, handed alone to receiveNewMessage, and then the whole pool goes to
 * refreshMessage. initPopupWindow must run before the right header button is tapped, because that
 * click uses the popup and header height it sets. onDestroy drops the chat and message list
 * references.
 */
package com.dorbedor.stock.message;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseDialog;
import com.dorbedor.stock.R;
import com.dorbedor.stock.Recorder.AudioRecordButton;
import com.dorbedor.stock.adapter.ChatAdapter;
import com.dorbedor.stock.dialog.SimpleListDialog;
import com.dorbedor.stock.entity.IMMessage;
import com.dorbedor.stock.entity.NearByPeopleProfile;
import com.dorbedor.stock.entity.Notice;
import com.dorbedor.stock.popupwindow.ChatPopupWindow;
import com.dorbedor.stock.view.ChatGivingView;
import com.dorbedor.stock.view.ChatPlusInputView;
import com.dorbedor.stock.view.EmoteInputView;
import com.dorbedor.stock.view.EmoticonsEditText;
import com.dorbedor.stock.view.GivingPopupWindow;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.stock.view.ScrollLayout;
import com.dorbedor.util.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;

public abstract class BaseMessageActivity extends BaseActivity implements
		ScrollLayout.OnScrollToScreenListener, View.OnClickListener, TextWatcher,
		ChatPopupWindow.onChatPopupItemClickListener {

	protected EmoticonsEditText mEetTextDitorEditer;
	protected Button mBtnTextDitorSend;
	protected ImageButton mIbTextDitorEmote, mIbTextDitorPlus;
	protected ImageView mIvTextDitorAudio;
	protected HeaderLayout mHeaderLayout;
	protected NearByPeopleProfile mProfile;
	protected List<IMMessage> mMessages = new ArrayList<IMMessage>();
	protected ChatAdapter mAdapter;
	protected Bitmap mRoundsSelected, mRoundsNormal;
	protected SimpleListDialog mDialog;
	/**
	 * Created by initPopupWindow and null until that call.
	 */
	private ChatPopupWindow mChatPopupWindow;
	protected GivingPopupWindow mPopupWindow;
	protected ChatGivingView mChatGivingView;
	protected LinearLayout mLayoutRounds, layout_textitor;
	protected RelativeLayout layout_giving_editer;
	/**
	 * Popup width in pixels, computed from 130dp in initPopupWindow.
	 */
	private int mWidth;
	/**
	 * Header height in pixels, computed from 48dp, and used to place the popup below the header.
	 */
	private int mHeaderHeight;
	protected ChatPlusInputView mPlusInputView;
	protected EmoteInputView mInputView;
	protected BaseDialog mSynchronousDialog;
	protected PullToRefreshListView mClvList;
	protected AudioRecordButton btnRecord;
	protected String mCameraImagePath;
	protected int mCheckId = 0;
	protected Button mEditTextGiving;
	protected ImageView giving_popu_img;

	protected Chat chat = null;

	/**
	 * Collects every message broadcast while the receiver is registered. getMessages returns this
	 * same list, not a copy.
	 */
	protected List<IMMessage> message_pool = new ArrayList<IMMessage>();

	@Override
	protected void onDestroy() {

		// onPause always runs before onDestroy, so the receiver is already unregistered and no
		// broadcast can reach the nulled message_pool.
		chat = null;
		message_pool = null;
		mMessages = null;
		// System.gc() only asks for a collection, and the runtime may ignore it.
		System.gc();
		super.onDestroy();
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_chat);
		initViews();
		initEvents();

		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		// ORing into the existing flags adds FLAG_TRANSLUCENT_STATUS and keeps every flag already
		// set.
		localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
				| localLayoutParams.flags;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only this action is handled, and any other action reaching the receiver is ignored.
			if ("chat.newmessage".equals(action)) {
				// The sender must put a Serializable IMMessage under "immessage.key", otherwise
				// the cast fails or message is null.
				IMMessage message = (IMMessage) intent
						.getSerializableExtra("immessage.key");

				// The message is added first so the refreshMessage call below already sees it in
				// the pool, while receiveNewMessage gets only the new message.
				message_pool.add(message);
				receiveNewMessage(message);
				refreshMessage(message_pool);

			}
		
		}
	};

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume, so each resume registers the receiver exactly
		// once and each pause removes it.
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("chat.newmessage");
		registerReceiver(receiver, filter);

		super.onResume();
	}

	/**
	 * 显示键盘
	 */
	protected void showKeyBoard() {
		// The emote panel is hidden first so it and the soft keyboard are not shown together.
		if (mInputView.isShown())
			mInputView.setVisibility(View.GONE);
		// The editor must hold focus before showSoftInput, because the keyboard attaches to the
		// focused view.
		mEetTextDitorEditer.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEetTextDitorEditer, 0);
	}

	/**
	 * 隐藏键盘
	 */
	protected void hideKeyBoard() {
	}

	/**
	 * 隐藏加号界面
	 */
	protected void hidePlusBar() {
		Animation localAnimation = AnimationUtils.loadAnimation(this,
				R.anim.controller_exit);
		Interpolator localInterpolator = AnimationUtils.loadInterpolator(this,
				android.R.anim.anticipate_interpolator);
		localAnimation.setInterpolator(localInterpolator);

	}

	/**
	 * 初始化圆角
	 */
	@SuppressLint("InflateParams")
	protected void initRounds() {
		mRoundsSelected = PhotoUtils.getRoundBitmap(
				this,
				getResources().getColor(R.color.msg_short_line_selected));
		mRoundsNormal = PhotoUtils.getRoundBitmap(this, getResources()
				.getColor(R.color.msg_short_line_normal));

		((ImageView) mLayoutRounds.getChildAt(0))
				.setImageBitmap(mRoundsSelected);
	}

	/**
	 * 初始化修改语音模式监听
	 */
	protected class OnVoiceModeDialogItemClickListener implements
			SimpleListDialog.onSimpleListItemClickListener {

		public void onItemClick(int position) {
			mCheckId = position;

		}

	}

	protected class OnRightImageButtonClickListener implements
			HeaderLayout.onRightImageButtonClickListener {

		public void onClick() {
			// Anchors the popup to the top-right of the header, 10px in from the right and
			// mHeaderHeight + 10px down. For example, at density 2.0 the header height is 96px, so
			// y is 106px, just below a 48dp header.
			mChatPopupWindow
					.showAtLocation(
							mHeaderLayout,
							Gravity.TOP | Gravity.RIGHT,
							-10,
							mHeaderHeight + 10);

		}

	}

	protected class OnMiddleImageButtonClickListener implements
			HeaderLayout.onMiddleImageButtonClickListener {

		public void onClick() {

		}

	}

	/**
	 * 初始化同步好友聊天记录的提示对话框
	 */
	protected void initSynchronousDialog() {
		mSynchronousDialog = BaseDialog.getDialog(
				this, "提示",
				"成为示例会员即可同步好友聊天记录",
				"查看详情", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						arg0.dismiss();
					}
				}, "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.cancel();

					}
				});
		mSynchronousDialog.setButton1Background(R.drawable.btn_default_popsubmit);
	}

	/**
	 * 初始化聊天窗口的右上角弹出框
	 */
	protected void initPopupWindow() {
		// applyDimension converts dp to pixels, and the int cast drops any fraction. For example,
		// 130dp at density 3.0 gives 390px and at 1.5 gives 195px.
		mWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 130, getResources()
						.getDisplayMetrics());
		mHeaderHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 48, getResources()
						.getDisplayMetrics());

		// The width is fixed and the height wraps its content. Item clicks come back to this
		// activity, which implements onChatPopupItemClickListener.
		mChatPopupWindow = new ChatPopupWindow(BaseMessageActivity.this,
				mWidth, LayoutParams.WRAP_CONTENT);
		mChatPopupWindow.setOnChatPopupItemClickListener(this);

	}

	/**
	 * Returns the live pool, so changes the caller makes are seen by this activity and by later
	 * refreshMessage calls.
	 */
	protected List<IMMessage> getMessages() {
		return message_pool;
	}

	protected abstract void receiveNotice(Notice notice);

	/**
	 * Called once for each broadcast, after the message is in the pool and before refreshMessage.
	 */
	protected abstract void receiveNewMessage(IMMessage msg);

	/**
	 * Receives the full accumulated pool, including the message just added.
	 */
	protected abstract void refreshMessage(List<IMMessage> imMessage_pool);


}
