package com.dorbedor.stock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbedor.stock.R;

/**
 * The chat's "+" panel: a grid of actions, each an item_name label with its icon above. The chat
 * screen acts on the label of the item tapped.
 */
public class ChatPlusInputView extends LinearLayout {

	private static final String[] NAMES = { "拍照", "图片", "视频", "语音" };
	private static final int[] ICONS = { R.drawable.btn_tab_paizhao, R.drawable.btn_tab_tupian,
			R.drawable.btn_teacherlist_videoplay, R.drawable.btn_teacherlist_audioplay };

	public GridView mPlusGridView;

	@SuppressLint("InflateParams")
	public ChatPlusInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// activity_plus is a GridView; gridview_tag_item a TextView with id item_name.
		mPlusGridView = (GridView) LayoutInflater.from(context).inflate(R.layout.activity_plus, null);
		addView(mPlusGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mPlusGridView.setAdapter(new ArrayAdapter<String>(context, R.layout.gridview_tag_item, R.id.item_name, NAMES) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = super.getView(position, convertView, parent);
				((TextView) item.findViewById(R.id.item_name)).setCompoundDrawablesWithIntrinsicBounds(0,
						ICONS[position], 0, 0);
				return item;
			}
		});
	}
}
