/*
 * The popup menu at the top right of the chat screen, with voice mode, create and sync entries. It
 * inflates its own content, listens to the three entries, and passes each tap to one optional
 * listener.
 */
package com.dorbedor.stock.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dorbedor.stock.BasePopupWindow;
import com.dorbedor.stock.R;

/**
 * 聊天界面右上角的弹出菜单：语音收听方式、创建、同步聊天记录
 */
public class ChatPopupWindow extends BasePopupWindow implements View.OnClickListener {

	private onChatPopupItemClickListener mOnChatPopupItemClickListener;

	@SuppressLint("InflateParams")
	public ChatPopupWindow(Context context, int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.include_dialog_chat, null), width, height);
		View view = getContentView();
		view.findViewById(R.id.dialog_chat_layout_voicemode).setOnClickListener(this);
		view.findViewById(R.id.dialog_chat_layout_create).setOnClickListener(this);
		view.findViewById(R.id.dialog_chat_layout_synchronous).setOnClickListener(this);
	}

	public void setOnChatPopupItemClickListener(onChatPopupItemClickListener l) {
		mOnChatPopupItemClickListener = l;
	}

	@Override
	public void onClick(View v) {
		// The popup closes on every tap, even when no listener is set.
		dismiss();
		if (mOnChatPopupItemClickListener == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.dialog_chat_layout_voicemode:
			mOnChatPopupItemClickListener.onVoiceModeClick();
			break;
		case R.id.dialog_chat_layout_create:
			mOnChatPopupItemClickListener.onCreateClick();
			break;
		case R.id.dialog_chat_layout_synchronous:
			mOnChatPopupItemClickListener.onSynchronousClick();
			break;
		}
	}

	public interface onChatPopupItemClickListener {
		public void onVoiceModeClick();

		public void onCreateClick();

		public void onSynchronousClick();
	}
}
