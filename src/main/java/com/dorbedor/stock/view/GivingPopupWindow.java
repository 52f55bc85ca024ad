/*
 * Builds a focusable popup from the giving_pop_window layout, with a width given by the caller, a
 * height that wraps its content, and a fully transparent background. The five menu items share the
 * one click listener supplied by the caller, so that listener must tell them apart by view id.
 */
package com.dorbedor.stock.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dorbedor.stock.R;

/**
 * 赠送弹框
 * 
 */
public class GivingPopupWindow extends PopupWindow {

	private View mMenuView;

	@SuppressLint("InflateParams")
	public GivingPopupWindow(Activity context, View.OnClickListener itemsOnClick, int width) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's XML layout params are ignored; the window's size
		// comes from setWidth and setHeight instead.
		mMenuView = inflater.inflate(R.layout.giving_pop_window, null);
		
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(width);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popmenustyle);
		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// Alpha is 0, so the background is invisible and only the inflated layout shows.
		this.setBackgroundDrawable(dw);

		// 设置点击监听
		mMenuView.findViewById(R.id.popmenu_1).setOnClickListener(itemsOnClick);
		// This listener is the same instance as popmenu_1's, so it must check which of the five
		// ids was clicked.
		mMenuView.findViewById(R.id.popmenu_10).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.popmenu_88).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.popmenu_188).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.popmenu_888).setOnClickListener(itemsOnClick);
	}
}
