/*
 * The public setText keeps the full text and buffer type in originalText and bufferType. The
 * private setText then shows a derived text through super.setText, so a trimmed version never
 * replaces the stored original. trimLength comes from the trimLength attribute, 100 by default.
 */
package com.dorbedor.stock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dorbedor.stock.R;

/**
 * 超过trimLength个字时只显示开头并加"..."，点击展开或收起全文
 */
public class ExpandableTextView extends TextView {

	private static final int DEFAULT_TRIM_LENGTH = 100;
	private static final String ELLIPSIS = "...";

	private CharSequence originalText;
	private BufferType bufferType = BufferType.NORMAL;
	private boolean trim = true;
	private int trimLength;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
		trimLength = typedArray.getInt(R.styleable.ExpandableTextView_trimLength, DEFAULT_TRIM_LENGTH);
		typedArray.recycle();
		// The text from the layout was set by the super constructor before trimLength was
		// known, so it is shown again with the real length.
		setText();

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips between the trimmed and the full text.
				trim = !trim;
				setText();
			}
		});
	}

	private void setText() {
		super.setText(getDisplayableText(), bufferType);
	}

	private CharSequence getDisplayableText() {
		if (trim && originalText != null && originalText.length() > trimLength) {
			// With trimLength 5, "abcdefgh" shows as "abcde..." while a text of exactly 5
			// characters shows whole; spans in the kept part stay.
			return new SpannableStringBuilder(originalText, 0, trimLength).append(ELLIPSIS);
		}
		return originalText;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Each new text starts trimmed.
		originalText = text;
		bufferType = type;
		trim = true;
		setText();
	}
}
