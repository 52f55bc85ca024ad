/*
 * Callback contract whose one method receives a boolean flag as its only argument.
 */
package com.dorbedor.util;

public interface OnJoinMeetCallback {
	public void OnJoinMeetingRoom(boolean isJoin);

}
