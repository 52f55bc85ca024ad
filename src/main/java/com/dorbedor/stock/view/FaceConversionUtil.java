package com.dorbedor.stock.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoticons in text. Each face is one of the zem drawables, written in text as its drawable name in
 * brackets, e.g. "[zem9]"; shown text gets the face image in place of the code.
 */
public class FaceConversionUtil {

	private static final int[] FACES = {
			R.drawable.zem9, R.drawable.zem10, R.drawable.zem11, R.drawable.zem12, R.drawable.zem13, R.drawable.zem14,
			R.drawable.zem15, R.drawable.zem16, R.drawable.zem17, R.drawable.zem18, R.drawable.zem19, R.drawable.zem20,
			R.drawable.zem21, R.drawable.zem22, R.drawable.zem23, R.drawable.zem24, R.drawable.zem25, R.drawable.zem26,
			R.drawable.zem27, R.drawable.zem28, R.drawable.zem29, R.drawable.zem30, R.drawable.zem31, R.drawable.zem32,
			R.drawable.zem33, R.drawable.zem34, R.drawable.zem35, R.drawable.zem36, R.drawable.zem37, R.drawable.zem38,
			R.drawable.zem39, R.drawable.zem40, R.drawable.zem41, R.drawable.zem42, R.drawable.zem43, R.drawable.zem44 };
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[zem\\d+\\]");

	/** The face codes, in panel order; empty until getFileText has run. */
	public static volatile List<String> emojiLists = new ArrayList<String>();
	private static final Map<String, Integer> emojiMap = new HashMap<String, Integer>();
	private static FaceConversionUtil mFaceConversionUtil;

	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * Builds the table of faces from the names of the zem drawables.
	 */
	public synchronized void getFileText(Context context) {
		if (!emojiLists.isEmpty()) {
			return;
		}
		List<String> codes = new ArrayList<String>();
		for (int res : FACES) {
			String code = "[" + context.getResources().getResourceEntryName(res) + "]";
			emojiMap.put(code, res);
			codes.add(code);
		}
		emojiLists = codes;
	}

	/** The drawable of a face code, 0 if the code is no face. */
	synchronized int getFaceRes(String code) {
		Integer res = emojiMap.get(code);
		return res == null ? 0 : res;
	}

	/**
	 * The text with its face codes shown as images of 20dp.
	 */
	public SpannableString getExpressionString(Context context, String str, BaseApplication application) {
		Resources res = application.getResources();
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, res.getDisplayMetrics());
		return addFaces(context, str, size);
	}

	/**
	 * The text, spans kept, with each face code covered by its image of size px.
	 */
	SpannableString addFaces(Context context, CharSequence text, int size) {
		getFileText(context);
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = FACE_PATTERN.matcher(text);
		while (matcher.find()) {
			int res = getFaceRes(matcher.group());
			if (res != 0) {
				Drawable drawable = context.getResources().getDrawable(res, null);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
