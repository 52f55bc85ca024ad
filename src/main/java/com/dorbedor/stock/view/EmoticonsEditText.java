package com.dorbedor.stock.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that shows the face codes of its text as images; the text itself keeps the codes.
 */
public class EmoticonsEditText extends EditText {

	public EmoticonsEditText(Context context) {
		super(context);
	}

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmoticonsEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!TextUtils.isEmpty(text)) {
			text = FaceConversionUtil.getInstace().addFaces(getContext(), text, (int) (getTextSize() * 1.2f));
		}
		super.setText(text, type);
	}

	/**
	 * Puts a face at the cursor, in place of any selected text.
	 */
	void insertFace(String code) {
		int start = Math.max(getSelectionStart(), 0);
		int end = Math.max(getSelectionEnd(), 0);
		getText().replace(Math.min(start, end), Math.max(start, end),
				FaceConversionUtil.getInstace().addFaces(getContext(), code, (int) (getTextSize() * 1.2f)));
	}
}
