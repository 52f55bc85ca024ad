/*
 * The constructor builds the face table, then fills a grid from the static emojiLists. It does
 * this through an adapter that recycles image views and looks up each face's drawable by its code.
 * A tap inserts the code found at the same list position into the editor, so the tapped image and
 * the inserted code match.
 */
package com.dorbedor.stock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorbedor.stock.R;

/**
 * Panel of all faces; a tap on one puts its code at the cursor of the editor set with
 * setEditText.
 */
public class EmoteInputView extends LinearLayout implements AdapterView.OnItemClickListener {

	private EmoticonsEditText mEditText;

	@SuppressLint("InflateParams")
	public EmoteInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must run before the adapter is set, otherwise emojiLists is still empty and the grid
		// shows no faces.
		FaceConversionUtil.getInstace().getFileText(context);
		// common_emotionbar is a GridView; listitem_emote an ImageView.
		GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.common_emotionbar, null);
		addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return FaceConversionUtil.emojiLists.size();
			}

			@Override
			public Object getItem(int position) {
				return FaceConversionUtil.emojiLists.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView face = (ImageView) convertView;
				if (face == null) {
					face = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.listitem_emote, parent, false);
				}
				// An unknown code gives resource 0, which leaves the item without an image.
				face.setImageResource(FaceConversionUtil.getInstace().getFaceRes((String) getItem(position)));
				return face;
			}
		});
		gridView.setOnItemClickListener(this);
	}

	public void setEditText(EmoticonsEditText editText) {
		mEditText = editText;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps made before setEditText are ignored.
		if (mEditText != null) {
			mEditText.insertFace(FaceConversionUtil.emojiLists.get(position));
		}
	}
}
