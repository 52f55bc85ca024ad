/*
 * Holds one chat message as plain fields read and set through accessors, with two enums for the
 * kind of content and its direction. Nothing here checks that content matches the chosen content
 * type.
 */
package com.dorbedor.stock.entity;

/**
 * One chat message, sent or received. guid is the conversation it belongs to (the peer's guid, or
 * the group id), fromSubJid the peer's user id.
 */
public class IMMessage extends Entity {

	private static final long serialVersionUID = 5214632095120374587L;

	/**
	 * The kind of payload held in content.
	 */
	public enum CONTENT_TYPE {
		TEXT, IMAGE, VOICE, GIVING
	}

	/**
	 * Direction of the message, received or sent.
	 */
	public enum MESSAGE_TYPE {
		RECEIVER, SEND
	}

	private String content;
	/**
	 * Stays null until setContentType is called, as messageType does; no default is chosen here.
	 */
	private CONTENT_TYPE contentType;
	private MESSAGE_TYPE messageType;
	private String fromSubJid;
	private String userName;
	private String avatar;
	/**
	 * A primitive, so it reads 0 until set.
	 */
	private long time;
	/**
	 * The key messages are grouped by: one value per conversation, shared by every message in it,
	 * while fromSubJid names the peer.
	 */
	private String guid;
	private String groupName;
	private String groupAvatar;
	/** Whether the notification for it also stores it in the chat history. */
	public boolean isSave;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public CONTENT_TYPE getContentType() {
		return contentType;
	}

	public void setContentType(CONTENT_TYPE contentType) {
		this.contentType = contentType;
	}

	public MESSAGE_TYPE getMessageType() {
		return messageType;
	}

	public void setMessageType(MESSAGE_TYPE messageType) {
		this.messageType = messageType;
	}

	public String getFromSubJid() {
		return fromSubJid;
	}

	public void setFromSubJid(String fromSubJid) {
		this.fromSubJid = fromSubJid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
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
