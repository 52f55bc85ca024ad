package com.dorbedor.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 用户相册
 */
public class UserPhotosView extends LinearLayout {

	public UserPhotosView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface onPagerPhotoItemClickListener {
		public void onItemClick(View view, int position);
	}
}
