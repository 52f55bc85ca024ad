/*
 * Builds a dialog from the common_dialog_generic layout: a title with a line under it, a content
 * area holding a message, and two buttons. The title, line and buttons start hidden and appear
 * only when setTitle, setButton1 or setButton2 is called, so a dialog shows just the parts it is
 * given. Both buttons go to onClick, which hands the click to the listener set for that button or,
 * if there is none, dismisses the dialog.
 */
package com.dorbedor.stock;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用对话框：标题、内容和至多两个按钮；子类可用setDialogContentView换掉内容
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

	private TextView mHtvTitle;
	private View mViewTitleLine;
	private LinearLayout mLayoutContent;
	private TextView mHtvMessage;
	private Button mBtnButton1;
	private Button mBtnButton2;

	private DialogInterface.OnClickListener mOnClickListener1;
	private DialogInterface.OnClickListener mOnClickListener2;

	public BaseDialog(Context context) {
		// The layout is set and its views looked up at once, so the setters may be called right
		// after construction.
		super(context, R.style.BaseDialog);
		setContentView(R.layout.common_dialog_generic);
		mHtvTitle = (TextView) findViewById(R.id.dialog_generic_htv_title);
		mViewTitleLine = findViewById(R.id.dialog_generic_view_titleline);
		mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
		mHtvMessage = (TextView) findViewById(R.id.dialog_generic_htv_message);
		mBtnButton1 = (Button) findViewById(R.id.dialog_generic_btn_button1);
		mBtnButton2 = (Button) findViewById(R.id.dialog_generic_btn_button2);
		mBtnButton1.setOnClickListener(this);
		mBtnButton2.setOnClickListener(this);
		// Title and buttons show only once they are given.
		mHtvTitle.setVisibility(View.GONE);
		mViewTitleLine.setVisibility(View.GONE);
		mBtnButton1.setVisibility(View.GONE);
		mBtnButton2.setVisibility(View.GONE);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Builds a dialog with a title, a message and two buttons. A button whose listener is null
	 * just closes the dialog; a listener must close it itself.
	 */
	public static BaseDialog getDialog(Context context, CharSequence title, CharSequence message,
			CharSequence button1, DialogInterface.OnClickListener listener1, CharSequence button2,
			DialogInterface.OnClickListener listener2) {
		BaseDialog dialog = new BaseDialog(context);
		// setTitle, setButton1 and setButton2 show their views even for null text, so a dialog
		// from getDialog always has a title and two buttons.
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButton1(button1, listener1);
		dialog.setButton2(button2, listener2);
		return dialog;
	}

	@Override
	public void setTitle(CharSequence title) {
		mHtvTitle.setText(title);
		// A null title still makes the title and its line visible.
		mHtvTitle.setVisibility(View.VISIBLE);
		mViewTitleLine.setVisibility(View.VISIBLE);
	}

	public void setTitleLineVisibility(int visibility) {
		// setTitle shows the line again, so to hide it, call this after setTitle.
		mViewTitleLine.setVisibility(visibility);
	}

	public void setMessage(CharSequence message) {
		mHtvMessage.setText(message);
	}

	/**
	 * Replaces the message with the given view.
	 */
	public void setDialogContentView(View view) {
		// Every child of the content area is removed first, so the given view shows alone.
		mLayoutContent.removeAllViews();
		mLayoutContent.addView(view);
	}

	public void setButton1(CharSequence text, DialogInterface.OnClickListener listener) {
		mBtnButton1.setText(text);
		mBtnButton1.setVisibility(View.VISIBLE);
		// A later call replaces the earlier listener; null makes the button only dismiss the
		// dialog.
		mOnClickListener1 = listener;
	}

	public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
		mBtnButton2.setText(text);
		mBtnButton2.setVisibility(View.VISIBLE);
		mOnClickListener2 = listener;
	}

	public void setButton1Background(int resid) {
		mBtnButton1.setBackgroundResource(resid);
	}

	@Override
	public void onClick(View v) {
		// Any view other than button 1 is treated as button 2.
		DialogInterface.OnClickListener listener = v == mBtnButton1 ? mOnClickListener1 : mOnClickListener2;
		if (listener == null) {
			dismiss();
		} else {
			// The listener gets BUTTON_POSITIVE for button 1 and BUTTON_NEGATIVE for button 2 as
			// its which argument.
			listener.onClick(this, v == mBtnButton1 ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
		}
	}
}
