package com.dorbedor.stock.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.IMMessage;
import com.dorbedor.stock.view.EmoticonsTextView;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One chat bubble: time, avatar (own on the right for sent messages, the sender's on the left for
 * received ones, with the sender's name in a group) and the content in the message container. This
 * class shows text and images; voice and gift messages have their own subclasses.
 */
public class MessageItem {

	protected IMMessage mMsg;
	protected Context mContext;
	protected BaseApplication mApplication;
	protected LayoutInflater mInflater;
	protected LinearLayout mLayoutMessageContainer;
	private View mRootView;

	public MessageItem(IMMessage msg, Context context) {
		mMsg = msg;
		mContext = context;
		mApplication = (BaseApplication) context.getApplicationContext();
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The bubble for a message, built and filled.
	 */
	public static MessageItem getInstance(IMMessage msg, Context context) {
		MessageItem item;
		switch (msg.getContentType()) {
		case VOICE:
			item = new VoiceMessageItem(msg, context);
			break;
		case GIVING:
			item = new TextMessageGivingItem(msg, context);
			break;
		default:
			item = new MessageItem(msg, context);
			break;
		}
		item.init();
		return item;
	}

	@SuppressLint("InflateParams")
	private void init() {
		boolean send = mMsg.getMessageType() == IMMessage.MESSAGE_TYPE.SEND;
		mRootView = mInflater.inflate(send ? R.layout.message_group_send_template
				: R.layout.message_group_receive_template, null);
		mLayoutMessageContainer = (LinearLayout) mRootView.findViewById(R.id.message_layout_messagecontainer);
		((TextView) mRootView.findViewById(R.id.message_timestamp_htv_time)).setText(new SimpleDateFormat(
				"yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(mMsg.getTime())));
		ImageView photo = (ImageView) mRootView.findViewById(R.id.message_iv_userphoto);
		UIHelper.showUserFace(photo, CommonValue.UPLOAD_URL_FILE
				+ (send ? mApplication.getLoginUserHead() : mMsg.getAvatar()));
		TextView name = (TextView) mRootView.findViewById(R.id.message_iv_username);
		if (!send && StringUtils.isNumeric(mMsg.getGuid())) {
			name.setText(mMsg.getUserName());
			name.setVisibility(View.VISIBLE);
		} else {
			name.setVisibility(View.GONE);
		}
		onInitViews();
		onFillMessage();
	}

	public View getRootView() {
		return mRootView;
	}

	/**
	 * Adds the content views to mLayoutMessageContainer. Text carrying a notice action ("*" or "&"
	 * after the shown part) shows that part and runs the action when tapped.
	 */
	@SuppressLint("InflateParams")
	protected void onInitViews() {
		if (mMsg.getContentType() == IMMessage.CONTENT_TYPE.IMAGE) {
			View view = mInflater.inflate(R.layout.message_image, null);
			mLayoutMessageContainer.addView(view);
			ImageView image = (ImageView) view.findViewById(R.id.message_iv_msgimage);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			image.setImageBitmap(BitmapFactory.decodeFile(mMsg.getContent(), options));
		} else {
			View view = mInflater.inflate(R.layout.message_text, null);
			mLayoutMessageContainer.addView(view);
			EmoticonsTextView text = (EmoticonsTextView) view.findViewById(R.id.message_etv_msgtext);
			String content = mMsg.getContent();
			if (content.indexOf("*") > 0 || content.indexOf("&") > 0) {
				MessageContentDispose dispose = new MessageContentDispose(mContext, content, mApplication);
				text.setText(dispose.messageContentReturn());
				text.setOnClickListener(dispose.clickListener);
			} else {
				text.setText(content);
			}
		}
	}

	protected void onFillMessage() {
	}
}
