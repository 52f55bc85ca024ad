/*
 * Shows a fixed confirm layout as a themed Dialog whose title, message and two buttons are set
 * straight on the layout's views. Listeners are attached as given, so nothing closes the dialog
 * unless a listener does. The positive button's text colour is kept as a normal and a pressed
 * value, combined into one colour list whenever either changes.
 */
package com.dorbedor.stock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorbedor.stock.R;

/**
 * 确认对话框：标题、内容、取消和确认按钮。按钮的监听要自己调用dismiss
 */
public class KyDialogBuilder extends Dialog {

	private TextView mHtvTitle;
	private TextView mHtvMessage;
	private Button mBtnNegative;
	private Button mBtnPositive;
	private int mPositiveNormalTextColor;
	private int mPositivePressedTextColor;

	public KyDialogBuilder(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.dialog);
		mHtvTitle = (TextView) findViewById(R.id.dialog_htv_title);
		mHtvMessage = (TextView) findViewById(R.id.dialog_htv_message);
		mBtnNegative = (Button) findViewById(R.id.dialog_btn_negative);
		mBtnPositive = (Button) findViewById(R.id.dialog_btn_positive);
		// Both colours start from the layout's colour, so setting only one leaves the other state
		// as the layout drew it.
		mPositiveNormalTextColor = mBtnPositive.getCurrentTextColor();
		mPositivePressedTextColor = mPositiveNormalTextColor;
	}

	@Override
	public void setTitle(CharSequence title) {
		mHtvTitle.setText(title);
	}

	public void setMessage(CharSequence message) {
		mHtvMessage.setText(message);
	}

	public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
		mBtnNegative.setText(text);
		mBtnNegative.setOnClickListener(listener);
	}

	public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
		mBtnPositive.setText(text);
		mBtnPositive.setOnClickListener(listener);
	}

	public void setPositiveNormalTextColor(int color) {
		mPositiveNormalTextColor = color;
		setPositiveTextColors();
	}

	public void setPositivePressedTextColor(int color) {
		mPositivePressedTextColor = color;
		setPositiveTextColors();
	}

	private void setPositiveTextColors() {
		// The pressed entry comes first because a colour list takes the first matching state and
		// the empty set matches everything; with normal black and pressed grey, grey shows only
		// while held.
		mBtnPositive.setTextColor(new ColorStateList(
				new int[][] { { android.R.attr.state_pressed }, {} },
				new int[] { mPositivePressedTextColor, mPositiveNormalTextColor }));
	}

	/**
	 * How dark the screen behind the dialog is, from 0 (not dimmed) to 255 (black).
	 */
	public void setBackgroundAlpha(int alpha) {
		// Dimming needs this flag; the alpha is scaled to the 0 to 1 dim amount, so 128 gives
		// about 0.50.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setDimAmount(alpha / 255f);
	}
}
