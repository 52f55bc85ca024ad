package com.dorbedor.stock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.entity.IMMessage;
import com.dorbedor.stock.message.MessageItem;

import java.util.List;

/**
 * The messages of a chat, oldest first, each drawn as the bubble its content type calls for.
 */
public class ChatAdapter extends BaseObjectListAdapter {

	public ChatAdapter(BaseApplication application, Context context, List<IMMessage> datas) {
		super(application, context, datas);
	}

	/**
	 * Bubbles differ by content and direction, so each row is built afresh.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IMMessage msg = (IMMessage) getItem(position);
		return MessageItem.getInstance(msg, mContext).getRootView();
	}
}
