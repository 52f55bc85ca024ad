/*
 * Single callback that delivers one meeting message as id, type, name, strSer and oTime.
 */
package com.dorbedor.util;

public interface ChatMeetMsCallback {
	public void OnMeetMessage(int zid, int msgtype, String name,
							  String strSer, String oTime);
}
