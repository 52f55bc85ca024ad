package com.dorbedor.stock.entity;

/**
 * A notice of a message not yet seen in its chat. from is the conversation (peer guid or group
 * id), noticeTime the arrival time in milliseconds, as text.
 */
public class Notice extends Entity {

	private static final long serialVersionUID = -3715402641862150093L;
	private String from;
	private String to;
	private String content;
	private String noticeTime;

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
}
