/*
 * Builds a small drop-down menu whose two item labels depend on a type code. The menu is sized
 * from the screen width and animated with popmenustyle. Both items report taps to the single
 * listener the caller passes in. The caller shows the window, since the constructor only
 * configures it.
 */
package com.dorbedor.stock.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorbedor.stock.R;

public class CommercePopupWindow  extends PopupWindow{
	
	 private View mMenuView;
	@SuppressLint("InflateParams")
	public  CommercePopupWindow(Activity context,View.OnClickListener itemsOnClick,String type) {
	        //R.layout.activity_commercemenu  弹出菜单的布局
	       
	        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        mMenuView = inflater.inflate(R.layout.activity_commercemenu, null);
	        TextView pop_address =  (TextView)mMenuView.findViewById(R.id.pop_address);
	        TextView pop_commerce =  (TextView)mMenuView.findViewById(R.id.pop_commerce);
	        // type must not be null because equals is called on it. Codes other than the three
	        // listed keep the labels from the layout.
	        if(type.equals("3838"))
	        {
	        	pop_address.setText("讲座分类");
	        	pop_commerce.setText("筛选条件");
	        }
	        else if(type.equals("7878"))
	        {
	        	pop_address.setText("理财分类");
	        	// For this code the menu has a single item.
	        	pop_commerce.setVisibility(View.GONE);
	        
	        }
	        else if(type.equals("6666"))
	        {
	        	pop_address.setText("TA的主页");
	        	pop_commerce.setText("举报TA");
	        }
	        
	      
	        //设置弹出窗体的View
	        this.setContentView(mMenuView);
	        int h = context.getWindowManager().getDefaultDisplay().getHeight();
	        int w = context.getWindowManager().getDefaultDisplay().getWidth();
	        //设置弹出窗体的宽
	        this.setWidth(w/5+50);
	        //设置弹出窗体的高
	        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	        //设置弹出窗体可点击
	        this.setFocusable(true);
	        //设置弹出窗体动画效果
	        this.setAnimationStyle(R.style.popmenustyle);
	        //实例化一个透明的ColorDrawable
	        ColorDrawable dw = new ColorDrawable(0);
	        //设置弹出窗体的背景
	        this.setBackgroundDrawable(dw);
	        //设置按钮监听
	        mMenuView.findViewById(R.id.pop_address).setOnClickListener(itemsOnClick);
	        mMenuView.findViewById(R.id.pop_commerce).setOnClickListener(itemsOnClick);
	    }
	 

}
