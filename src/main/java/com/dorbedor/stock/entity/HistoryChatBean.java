package com.dorbedor.stock.entity;

/**
 * One row of the conversation list: the last message of a conversation. from is the peer's user
 * id, to the conversation (peer guid, or a numeric group id), noticeTime the time in milliseconds
 * as text and noticeSum the unread count. Sorting puts the most recent first.
 */
public class HistoryChatBean extends Entity implements Comparable<HistoryChatBean> {

	private static final long serialVersionUID = 7795061348101924733L;
	private String from;
	private String to;
	private String content;
	private String noticeTime;
	private Integer noticeSum;
	private int status;
	private int noticeType;
	private String avatar;
	private String username;
	private String groupName;
	private String groupAvatar;

	@Override
	public int compareTo(HistoryChatBean another) {
		return Long.compare(timeOf(another), timeOf(this));
	}

	private static long timeOf(HistoryChatBean bean) {
		try {
			return Long.parseLong(bean.noticeTime);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}

	public Integer getNoticeSum() {
		return noticeSum;
	}

	public void setNoticeSum(Integer noticeSum) {
		this.noticeSum = noticeSum;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupAvatar() {
		return groupAvatar;
	}

	public void setGroupAvatar(String groupAvatar) {
		this.groupAvatar = groupAvatar;
	}
}
