/*
 * Receives a message by id and type, and exposes a string through GetGuid.
 */
package com.dorbedor.util;

public interface ChatMessageCallback {
	public void OnMessage(int id, int msgType, String content);
	public String GetGuid();
}
