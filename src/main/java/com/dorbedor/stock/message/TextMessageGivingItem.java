/*
 * Message row showing a giving card. onInitViews inflates message_giving_item into the container
 * from MessageItem, then fills a name, an image and a number from the message content split on
 * '|'. A received message is read directly as name|image|number, with its image shown through
 * UIHelper.showUserFace. A sent message is filled only when it carries the CommonValue.HEAD_IM_GIF
 * marker, which is stripped before splitting, and its image is loaded through
 * mApplication.imageLoader. Text is coloured public_header for received cards and white for sent
 * cards.
 */
package com.dorbedor.stock.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.IMMessage;
import com.dorbedor.util.UIHelper;

public class TextMessageGivingItem extends MessageItem {

	public TextView giving_realname, giving_number;
	public ImageView giving_img;

	public TextMessageGivingItem(IMMessage msg, Context context) {
		super(msg, context);
	}

	protected void onFillMessage() {

	}

	@SuppressLint("InflateParams")
	protected void onInitViews() {
		// Inflated with no parent and then added to the message container by hand.
		View giving_view = mInflater.inflate(R.layout.message_giving_item,
				null);
		mLayoutMessageContainer.addView(giving_view);
		giving_realname = (TextView) giving_view
				.findViewById(R.id.giving_realname);
		giving_img = (ImageView) giving_view.findViewById(R.id.giving_img);
		giving_number = (TextView) giving_view.findViewById(R.id.giving_number);
		switch (mMsg.getMessageType()) {
		case RECEIVER:

			giving_realname.setTextColor(mContext.getResources().getColor(
					R.color.public_header));
			giving_number.setTextColor(mContext.getResources().getColor(
					R.color.public_header));

			// split takes a regex, so the pipe is escaped. For example, "Ann|a.png|3" gives
			// ["Ann", "a.png", "3"]. The content needs at least three fields, otherwise name[1] or
			// name[2] throws.
			String[] name = mMsg.getContent().split("\\|");
			// Every pass writes the same indices 0 to 2, so the result is the same as a single
			// pass.
			for (int i = 0; i < name.length; i++) {
				giving_realname.setText(name[0]);
				UIHelper.showUserFace(giving_img, CommonValue.UPLOAD_URL_FILE
						+ name[1]);
				giving_number.setText(name[2]);
			}

			break;
		case SEND:
			
			giving_realname.setTextColor(mContext.getResources().getColor(
					R.color.white));
			giving_number.setTextColor(mContext.getResources().getColor(
					R.color.white));

			// Sent content without the marker leaves the inflated views as they are.
			if (mMsg.getContent().indexOf(CommonValue.HEAD_IM_GIF) != -1) {
				// replace removes every occurrence of the marker before the fields are split.
				String gifPath = mMsg.getContent().replace(
						CommonValue.HEAD_IM_GIF, "");
				String[] name1 = gifPath.split("\\|");
				for (int i = 0; i < name1.length; i++) {
					giving_realname.setText(name1[0]);
					giving_img.setImageBitmap(mApplication.imageLoader
							.loadBitmap(giving_img,
									CommonValue.UPLOAD_URL_FILE + name1[1]));
					giving_number.setText(name1[2]);
				}
			}

			break;
		default:
			break;
		}

	}
}
