/*
 * Callback contract with two notifications, each carrying a user id.
 */
package com.dorbedor.util;

public interface MemberCallback {
	
	void OnBrocastMemberAudioVideo(int userId);
	void OnStopBrocast(int userId);
}
