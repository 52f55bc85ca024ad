/*
 * Draws the image clipped to the largest circle that fits inside the padding, centred in the
 * content area. onDraw rebuilds one reused path on each draw and clips the canvas to it while
 * ImageView draws.
 */
package com.dorbedor.circleimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：把图片裁成视图内最大的圆
 */
public class CircleImageView extends ImageView {

	/**
	 * Reused across draws; reset() clears the previous circle before the new one is added.
	 */
	private final Path mClip = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		mClip.reset();
		// Centre and radius come from the content box. A 200 by 100 content area with left padding
		// 10 gives centre x 110 and radius 50.
		mClip.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f,
				Math.min(w, h) / 2f, Path.Direction.CW);
		// The clip is saved and restored around the ImageView drawing, so it does not stay on the
		// canvas for drawing that follows.
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
