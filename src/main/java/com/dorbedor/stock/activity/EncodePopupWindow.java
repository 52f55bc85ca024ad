/*
 * Displays a popup holding a QR code generated from the given string, sized relative to the
 * screen. The constructor throws WriterException if encoding fails.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.zxing.WriterException;
import com.dorbedor.stock.R;
import com.karics.library.zxing.encode.CodeCreator;

@SuppressLint("InflateParams")
public class EncodePopupWindow extends PopupWindow {

	private View mMenuView;

	@SuppressWarnings("deprecation")
	public EncodePopupWindow(Activity context,String code) throws WriterException {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_encode, null);
		ImageView code_img = (ImageView)mMenuView.findViewById(R.id.code_img);
		Bitmap bitmap;
		bitmap = CodeCreator.createQRCode(code);
		code_img.setImageBitmap(bitmap);
		
		// Uses the deprecated Display size getters. For example, a 1080x1920 screen gives a popup
		// 590 wide and 960 tall.
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		this.setContentView(mMenuView);
		this.setWidth(w/2+50);
		this.setHeight(h/2);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.popmenustyle);
		ColorDrawable dw = new ColorDrawable(0000000000);
		this.setBackgroundDrawable(dw);
		

	}

}
