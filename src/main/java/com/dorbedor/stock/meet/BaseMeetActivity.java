/*
 * Base screen for a meeting view that keeps the display awake, shows the activity_meet layout, and
 * then calls initViews and initEvents in that order. Its fields hold the peer's profile and user
 * info, the message lists, the smack Chat, and references to the web view, seek bar, time labels
 * and pay button used by that layout. Helper methods hide the soft keyboard, build the two round
 * indicator bitmaps and build the chat-sync prompt dialog. The inner listeners are meant for the
 * header buttons and the voice-mode list, and only the voice-mode one stores anything, in
 * mCheckId.
 */
package com.dorbedor.stock.meet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseDialog;
import com.dorbedor.stock.R;
import com.dorbedor.stock.dialog.SimpleListDialog;
import com.dorbedor.stock.entity.IMMessage;
import com.dorbedor.stock.entity.NearByPeopleProfile;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;

public abstract class BaseMeetActivity extends BaseActivity {

	protected NearByPeopleProfile mProfile;
	protected UserInfo mPeople;
	protected List<IMMessage> mMessages = new ArrayList<IMMessage>();
	protected Bitmap mRoundsSelected, mRoundsNormal;
	protected SimpleListDialog mDialog;
	protected BaseDialog mSynchronousDialog;
	protected String mCameraImagePath;
	/**
	 * Holds the voice-mode list position last picked through OnVoiceModeDialogItemClickListener,
	 * and starts at 0, the first item. It is package-private, unlike the fields around it.
	 */
	int mCheckId = 0;
	protected WebView meet_webView;
	protected LinearLayout layout_meet;
	protected SeekBar seekbar;
	protected TextView total_time,before_time;
	protected ImageView btn_pay;

	/**
	 * Starts null, so code using the chat must assign it or check for null first.
	 */
	protected Chat chat = null;

	/**
	 * A second message list kept apart from mMessages, so the two can hold different contents.
	 */
	protected List<IMMessage> message_pool = new ArrayList<IMMessage>();
	protected RelativeLayout remote_preview_main = null;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_KEEP_SCREEN_ON is passed as both the flag and the mask, so only that bit changes
		// and the display stays on while this window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The layout must be set before initViews so that view lookups made there can find their
		// views.
		setContentView(R.layout.activity_meet);
		
		
		
		initViews();
		initEvents();
	
		

	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		// This filter matches the same "chat.newmessage" action that the message screen's receiver
		// listens for.
		IntentFilter filter = new IntentFilter();
		filter.addAction("chat.newmessage");
	

		super.onResume();
	}

	

	/**
	 * 隐藏键盘
	 */
	protected void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to hand to the input manager, so the
		// method returns without doing anything.
		if (getCurrentFocus() == null) {
			return;
		}
		// HIDE_NOT_ALWAYS leaves the keyboard up if the user explicitly forced it open.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/**
	 * 显示加号界面
	 */
	protected void showPlusBar() {

	}

	

	/**
	 * 隐藏加号界面
	 */
	protected void hidePlusBar() {
		// Loads the exit animation and gives it the platform anticipate interpolator, which pulls
		// back slightly before moving out.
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
		// Builds one round bitmap for each state from the selected and normal short-line colours,
		// for later use as indicators.
		mRoundsSelected = PhotoUtils.getRoundBitmap(
				this,
				getResources().getColor(R.color.msg_short_line_selected));
		mRoundsNormal = PhotoUtils.getRoundBitmap(this, getResources()
				.getColor(R.color.msg_short_line_normal));

	
	}

	/**
	 * 初始化修改语音模式监听
	 */
	protected class OnVoiceModeDialogItemClickListener implements
			SimpleListDialog.onSimpleListItemClickListener {

		public void onItemClick(int position) {
			// position is the zero-based index of the tapped list item.
			mCheckId = position;

		}

	}

	protected class OnRightImageButtonClickListener implements
			HeaderLayout.onRightImageButtonClickListener {

		public void onClick() {
			

		}

	}

	/**
	 * 初始化同步好友聊天记录的提示对话框
	 */
	protected void initSynchronousDialog() {
		// Two-button prompt. The first button dismisses the dialog, while the second cancels it,
		// which also fires any cancel listener set on it.
		mSynchronousDialog = BaseDialog.getDialog(
				this, "提示",
				"成为陌陌会员即可同步好友聊天记录",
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
		// Restyles only the first, confirming button.
		mSynchronousDialog.setButton1Background(R.drawable.btn_default_popsubmit);
	}

	protected class OnMiddleImageButtonClickListener implements
			HeaderLayout.onMiddleImageButtonClickListener {

		public void onClick() {
			

		}

	}

}
