/*
 * Same OnMessage signature as ChatMessageCallback, but without GetGuid.
 */
package com.dorbedor.util;

public interface ChatMessageRefreshCallback {
	public void OnMessage(int id, int msgType, String content);
}
