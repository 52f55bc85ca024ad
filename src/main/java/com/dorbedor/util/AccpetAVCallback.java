package com.dorbedor.util;

/**
 * These method names match the accept callbacks in Cmdc2sInvoker.
 */
public interface AccpetAVCallback {
	/**
	 * 
	 * 本身接听音频回调
	 * @param userId
	 */
	public void OnLocalAcceptAudioCall(int userId);

	/**
	 * 本身接听视频回调
	 * @param userId
	 */
	public void OnLocalAcceptAVCall(int userId);

	/**
	 * 接听其他成员视频回调
	 * @param userId
	 */
	public void OnAcceptAVCall(int userId);
}
