/*
 * The constructor fetches the NotificationManager, and onServiceCreate creates the channel every
 * notice is built on, so it must run before the first showNotificationForMessage. Saving to
 * history, storing the unread notice and updating the badge all happen before the switch-off
 * check, so they run even when no system notice appears. A tap on the notice opens
 * TabChatMessageActivity in a new task.
 */
package com.dorbedor.stock.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.MessageManager;
import com.dorbedor.stock.NoticeManager;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.IMMessage;
import com.dorbedor.stock.entity.Notice;
import com.dorbedor.stock.maintabs.TabChatMessageActivity;
import com.dorbedor.util.StringUtils;

/**
 * Status-bar notices for messages no open chat shows. Each such chat message also leaves an unread
 * notice, counted on the tabs' badges, and is stored in the history when isSave says so. The system
 * notification is left out while message notices are switched off (CommonValue.messageSiundStarts == 2).
 */
public class KJNotifications {

	private static final String CHANNEL_ID = "chat_message";
	/**
	 * One id for every message, so each notify replaces the previous notice and only the newest
	 * message shows.
	 */
	private static final int MESSAGE_NOTIF_ID = 1;
	private final Service service;
	public NotificationManager notificationManager;

	public KJNotifications(Service service) {
		this.service = service;
		notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void onServiceCreate(DorbedorService.KanBinder binder) {
		notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息",
				NotificationManager.IMPORTANCE_DEFAULT));
	}

	public void showNotificationForMessage(IMMessage msg, BaseApplication application) {
		if (msg.isSave) {
			MessageManager.getInstance(application).saveIMMessage(msg);
		}
		// Only chat messages belong to a conversation; a stock alert has none.
		if (!StringUtils.isEmpty(msg.getGuid())) {
			Notice notice = new Notice();
			notice.setFrom(msg.getGuid());
			notice.setTo(msg.getFromSubJid());
			notice.setContent(msg.getContent());
			notice.setNoticeTime(String.valueOf(msg.getTime()));
			NoticeManager.getInstance(application).saveNotice(notice);
			// The badge count is recounted from the unread notices of type 3 after this save, not
			// incremented.
			application.setMessageCount(NoticeManager.getInstance(application).getUnReadNoticeListByType(3).size(), "");
		}
		if (CommonValue.messageSiundStarts == 2) {
			return;
		}
		String text;
		// Image, voice and gift messages show a bracketed label instead of their content.
		switch (msg.getContentType()) {
		case IMAGE:
			text = "[图片]";
			break;
		case VOICE:
			text = "[语音]";
			break;
		case GIVING:
			text = "[礼物]";
			break;
		default:
			text = msg.getContent();
			break;
		}
		// A group message is titled with its group name, any other with the sender's user name.
		String title = StringUtils.isEmpty(msg.getGroupName()) ? msg.getUserName() : msg.getGroupName();
		Intent intent = new Intent(service, TabChatMessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for all notices.
		PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(service, CHANNEL_ID)
				.setSmallIcon(R.drawable.app_icon)
				.setContentTitle(title)
				.setContentText(text)
				.setWhen(msg.getTime())
				.setAutoCancel(true)
				.setContentIntent(pendingIntent)
				.build();
		notificationManager.notify(MESSAGE_NOTIF_ID, notification);
	}

	public void cancelAll() {
		// Removes every notification of this app, not only the message notices.
		notificationManager.cancelAll();
	}
}
