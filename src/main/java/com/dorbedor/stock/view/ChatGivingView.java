package com.dorbedor.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dorbedor.stock.R;

/**
 * The gift panel of the chat and the live room; the screen fills mGivingGridView with the gifts.
 */
public class ChatGivingView extends LinearLayout {

	public GridView mGivingGridView;

	public ChatGivingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.meet_gridview, this, true);
		mGivingGridView = (GridView) findViewById(R.id.meet_gridView);
	}
}
