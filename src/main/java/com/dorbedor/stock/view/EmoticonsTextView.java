/*
 * Each non-empty text set on the view passes through the face conversion, so face codes show as
 * images; empty or null text is set unchanged.
 */
package com.dorbedor.stock.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows the face codes of its text as images.
 */
public class EmoticonsTextView extends TextView {

	public EmoticonsTextView(Context context) {
		super(context);
	}

	public EmoticonsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmoticonsTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!TextUtils.isEmpty(text)) {
			// Faces are 1.2 times the text size, e.g. 40 px text gives 48 px faces.
			text = FaceConversionUtil.getInstace().addFaces(getContext(), text, (int) (getTextSize() * 1.2f));
		}
		super.setText(text, type);
	}
}
