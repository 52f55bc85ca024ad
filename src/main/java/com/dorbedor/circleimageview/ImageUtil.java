/*
 * Adds nothing to CircleImageView: each constructor passes its arguments straight on, so it draws
 * the same circular clip.
 */
package com.dorbedor.circleimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 一般圆形图片（头像、商品图、课程图）
 */
public class ImageUtil extends CircleImageView {

	public ImageUtil(Context context) {
		super(context);
	}

	public ImageUtil(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageUtil(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
