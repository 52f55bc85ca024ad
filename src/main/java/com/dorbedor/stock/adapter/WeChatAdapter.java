package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.HistoryChatBean;
import com.dorbedor.stock.view.FaceConversionUtil;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;

import java.util.List;

public class WeChatAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private BaseApplication mApplication;
	private List<HistoryChatBean> inviteUsers;

	public WeChatAdapter(Context context, List<HistoryChatBean> objects,
			BaseApplication application) {
		mInflater = LayoutInflater.from(context);
		inviteUsers = objects;
		mContext = context;
		mApplication = application;
	}

	public void setNoticeList(List<HistoryChatBean> userLists) {
		inviteUsers = userLists;
	}

	@Override
	public int getCount() {
		return inviteUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return inviteUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CellHolder cell;
		HistoryChatBean notice = inviteUsers.get(position);
		if (convertView == null) {
			cell = new CellHolder();
			convertView = mInflater.inflate(R.layout.friend_card_cell, null);
			cell.alpha = (TextView) convertView.findViewById(R.id.alpha);
			cell.avatarImageView = (ImageView) convertView
					.findViewById(R.id.avatarImageView);
			cell.timeView = (TextView) convertView.findViewById(R.id.time);
			cell.titleView = (TextView) convertView.findViewById(R.id.title);
			cell.desView = (TextView) convertView.findViewById(R.id.des);
			cell.paopao = (TextView) convertView.findViewById(R.id.paopao);
			convertView.setTag(cell);
		} else {
			cell = (CellHolder) convertView.getTag();
		}
		String jid = notice.getFrom();
		cell.desView.setTag(notice);
		getUserInfo(jid, cell, notice);
		return convertView;
	}

	// 聊天内容，赠送礼物时的消息
	public String messageContentReturn(String messageConteen) {
		String[] message;
		int index = messageConteen.indexOf("*");
		message = messageConteen.replace(CommonValue.HEAD_IM_GIF, "").split("\\|");
		if (message.length > 2) {
			messageConteen = message[0] + "礼物" + message[2];
		} else if (index > 0) {
			messageConteen = messageConteen.substring(0, index);
		} else {
			index = messageConteen.indexOf("&");
			if (index > 0) {
				messageConteen = messageConteen.substring(0, index);
			}
		}
		return messageConteen;
	}

	/**
	 * 填充会话条目的时间、未读数、消息摘要、头像和标题
	 */
	@SuppressLint("NewApi")
	private void getUserInfo(String userId, CellHolder holder,
			HistoryChatBean notice) {
		String time = notice.getNoticeTime().substring(0, 10);
		String name;
		SpannableString spannableString;
		String message;

		String friendlyTime = StringUtils.friendly_time(time);
		holder.timeView.setText(friendlyTime);

		Integer ppCount = notice.getNoticeSum();
		holder.paopao.setVisibility(View.VISIBLE);
		if (ppCount != null && ppCount > 0) {
			if (ppCount >= 99) {
				holder.paopao.setText("99+");
			} else {
				holder.paopao.setText("" + ppCount);
			}
			holder.paopao.setVisibility(View.VISIBLE);
		} else {
			holder.paopao.setVisibility(View.GONE);
		}
		message = messageContentReturn(notice.getContent());

		spannableString = FaceConversionUtil.getInstace()
				.getExpressionString(mContext, message, mApplication);
		try {

			holder.desView.setText(spannableString);
		} catch (Exception e) {
			holder.desView.setText(spannableString);
		}
		name = holder.desView.getText().toString();
		if ((name.indexOf(CommonValue.HEAD_IM_IMG) != -1)
				|| (name.indexOf(CommonValue.FILE_CHAT_IMG) != -1)
				|| (name.indexOf(CommonValue.FILE_SAVEPATH) != -1)
				&& (name.indexOf(".bmp") > 0 || name.indexOf(".png") > 0
						|| name.indexOf(".jpg") > 0
						|| name.indexOf(".JPEG") > 0)) {
			holder.desView.setText("[图片]");
		}

		name = holder.desView.getText().toString();
		if ((name.indexOf(CommonValue.HEAD_IM_VOICE) != -1)
				|| (name.indexOf(CommonValue.FILE_SAVEPATH) != -1)
				|| (name.indexOf(CommonValue.FILE_CHAT_CONTENT) != -1)
				&& name.indexOf(".amr") > 0) {
			holder.desView.setText("[语音]");
		}
		if (null != notice) {
			if (StringUtils.isNumeric(notice.getTo())) {
				if (StringUtils.isEmpty(notice.getGroupAvatar())) {
					holder.avatarImageView
							.setImageResource(R.drawable.img_group1);
				} else {
					UIHelper.showLoadImage(holder.avatarImageView,
							CommonValue.UPLOAD_URL_FILE
									+ notice.getGroupAvatar(), "");
				}
				holder.titleView.setText(notice.getGroupName());
			} else {
				UIHelper.showLoadImage(holder.avatarImageView,
						CommonValue.UPLOAD_URL_FILE + notice.getAvatar(), "");
				holder.titleView.setText(notice.getUsername());
			}
		}
	}

	static class CellHolder {
		TextView alpha;
		ImageView avatarImageView;
		TextView titleView;
		TextView newDate;
		TextView desView;
		TextView timeView;
		TextView paopao;
	}
}
