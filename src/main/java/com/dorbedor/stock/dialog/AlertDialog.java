/*
 * Builds a small dialog with a title and up to two buttons through chained setters on one
 * instance. builder() must run first, because it inflates the views and creates the Dialog that
 * every setter and show() use.
 */
package com.dorbedor.stock.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbedor.stock.R;

/**
 * 标题加两个按钮的选择对话框，点任一按钮先回调再关闭。用法：new AlertDialog(ctx).builder().setTitle(..)...show()
 */
public class AlertDialog {

	private Context mContext;
	private Dialog mDialog;
	private TextView mTxtTitle;
	private Button mBtnNeg;
	private Button mBtnPos;

	public AlertDialog(Context context) {
		mContext = context;
	}

	@SuppressLint("InflateParams")
	public AlertDialog builder() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_alertdialog, null);
		mTxtTitle = (TextView) view.findViewById(R.id.txt_title);
		mBtnNeg = (Button) view.findViewById(R.id.btn_neg);
		mBtnPos = (Button) view.findViewById(R.id.btn_pos);
		// Both buttons start hidden, so a dialog with only one setter called shows a single
		// button.
		mBtnNeg.setVisibility(View.GONE);
		mBtnPos.setVisibility(View.GONE);
		mDialog = new Dialog(mContext, R.style.AlertDialogStyle);
		mDialog.setContentView(view);
		return this;
	}

	public AlertDialog setTitle(String title) {
		mTxtTitle.setText(title);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		setButton(mBtnPos, text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		setButton(mBtnNeg, text, listener);
		return this;
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// The wrapper runs the caller's listener, which may be null, and then always dismisses, so
		// callers never close the dialog themselves.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismissing after the callback lets the listener still read the dialog's views.
				mDialog.dismiss();
			}
		});
	}

	public void show() {
		mDialog.show();
	}
}
