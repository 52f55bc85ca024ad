/*
 * Builds a drop-down menu popup from the activity_moremenu layout. The constructor decides which
 * entries show, based on the type argument, the login state and user type held by BaseApplication,
 * and the reminders in remindListinfos2. The popup is half the screen width plus 50 pixels wide
 * and wraps its content in height. It takes focus and gets a transparent background, since the
 * octal literal 000 is zero. Every menu entry reports to the single click listener the caller
 * passes in, so that listener must tell entries apart by view id.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;
import com.dorbedor.util.StringUtils;

/**
 * 自定义PopupWindow
 */

public class SelectAddPopupWindow extends PopupWindow {
	/**
	 * Root of the inflated menu layout; it becomes the popup's content view and is searched for
	 * every entry below.
	 */
	private View mMenuView;


	private BaseApplication mApplication;

	@SuppressLint("InflateParams")
	public SelectAddPopupWindow(Activity context, View.OnClickListener itemsOnClick, String type) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's own layout params are dropped; the width and
		// height set on the popup below take their place.
		mMenuView = inflater.inflate(R.layout.activity_moremenu, null);
		// The activity's Application must be a BaseApplication, or this cast throws
		// ClassCastException.
		mApplication = (BaseApplication) context.getApplication();

		TextView tvView = (TextView) mMenuView.findViewById(R.id.view);
		TextView tvView1 = (TextView) mMenuView.findViewById(R.id.view1);
		TextView tvView2 = (TextView) mMenuView.findViewById(R.id.view2);
		TextView tvView3 = (TextView) mMenuView.findViewById(R.id.view3);
		ImageView popument_status_img = (ImageView) mMenuView.findViewById(R.id.popument_status_img);
		// Any type-2 entry of remindListinfos2 shows the badge; otherwise it is hidden.
		// An empty list leaves the layout's default.
		for(int i = 0;i < mApplication.remindListinfos2.size();i++){
			if(mApplication.remindListinfos2.get(i).type.equals("2")){
				popument_status_img.setVisibility(View.VISIBLE);
				break;
			}else{
				popument_status_img.setVisibility(View.GONE);
			}
		}
		// A non-empty type strips the menu down: the four text views, the badge and seven entries
		// are hidden, leaving popmenu_searchfriend and popmenu_group as the only listener-bearing
		// entries this code does not hide.
		if (!StringUtils.isEmpty(type)) {
			tvView.setVisibility(View.GONE);
			tvView1.setVisibility(View.GONE);
			tvView3.setVisibility(View.GONE);
			tvView2.setVisibility(View.GONE);
			popument_status_img.setVisibility(View.GONE);
			mMenuView.findViewById(R.id.popmenu_ask).setVisibility(View.GONE);
			mMenuView.findViewById(R.id.popmenu_createcourse).setVisibility(View.GONE);
			mMenuView.findViewById(R.id.popmenu_addcontacts).setVisibility(View.GONE);
			mMenuView.findViewById(R.id.popmenu_qrcode).setVisibility(View.GONE);
			mMenuView.findViewById(R.id.popmenu_me_order).setVisibility(View.GONE);
			mMenuView.findViewById(R.id.popmenu_wealth).setVisibility(View.GONE);
			mMenuView.findViewById(R.id.popmenu_me_honepage).setVisibility(View.GONE);
		}else {
			if (!mApplication.isLogin()) {
				mMenuView.findViewById(R.id.popmenu_createcourse).setVisibility(View.GONE);
				tvView.setVisibility(View.GONE);
			} else {
				// User type "0" is treated like a logged-out user: popmenu_createcourse and tvView
				// are both hidden.
				if (mApplication.getUserType().equals("0")) {
					mMenuView.findViewById(R.id.popmenu_createcourse).setVisibility(View.GONE);
					tvView.setVisibility(View.GONE);
				} else if (mApplication.getUserType().equals("2") || mApplication.getUserType().equals("1") || mApplication.getUserType().equals("-2") ||mApplication.getUserType().equals("-1")) {
					mMenuView.findViewById(R.id.popmenu_createcourse).setVisibility(View.VISIBLE);
				} else {
					tvView.setVisibility(View.GONE);
					mMenuView.findViewById(R.id.popmenu_createcourse).setVisibility(View.GONE);
				}
				// For "1" or "-1" the next block hides popmenu_me_order again, along with
				// popmenu_createcourse, view and view3. For example, "-1" first has
				// popmenu_createcourse made visible above and popmenu_me_order made visible here,
				// then loses both, so only "2" and "-2" end with popmenu_createcourse visible.
				if (mApplication.getUserType().equals("1")||mApplication.getUserType().equals("-1")) {
					mMenuView.findViewById(R.id.popmenu_me_order).setVisibility(View.VISIBLE);
				}
				if (mApplication.getUserType().equals("1") || mApplication.getUserType().equals("-1")) {
					mMenuView.findViewById(R.id.popmenu_createcourse).setVisibility(View.GONE);
					mMenuView.findViewById(R.id.popmenu_me_order).setVisibility(View.GONE);
					mMenuView.findViewById(R.id.view).setVisibility(View.GONE);
					mMenuView.findViewById(R.id.view3).setVisibility(View.GONE);
				}
			}
		}

		if (!StringUtils.isEmpty(type)) {
			mMenuView.findViewById(R.id.popmenu_addcontacts).setVisibility(View.GONE);
		}
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		// Width in pixels of the default display; a 1080-pixel-wide screen gives a popup width of
		// 1080 / 2 + 50 = 590.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();

		// 设置PopupWindow的View
		this.setContentView(mMenuView);
		// 设置PopupWindow弹出窗体的宽
		this.setWidth(w / 2 + 50);
		// 设置PopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置PopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.popmenustyle);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(000);
		// 设置PopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Listeners are attached even to entries hidden above; a GONE view receives no taps, so
		// only visible entries reach itemsOnClick.
		mMenuView.findViewById(R.id.popmenu_addcontacts).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.popmenu_ask).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.popmenu_searchfriend).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.popmenu_qrcode).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.popmenu_createcourse).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.popmenu_group).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.popmenu_me_order).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.popmenu_wealth).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.popmenu_me_honepage).setOnClickListener(itemsOnClick);

	}
}
