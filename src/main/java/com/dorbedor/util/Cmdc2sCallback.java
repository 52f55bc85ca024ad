/*
 * Two callbacks: OnGetNameCardS hands over a UserInfo, and doLogin signals that login is needed.
 */
package com.dorbedor.util;

import com.dorbedor.trans.cmdc2s.UserInfo;

public interface Cmdc2sCallback {
	/**
	 * 其他成员信息回调
	 * @param userInfo
	 */
	public void OnGetNameCardS(UserInfo userInfo);

	/**
	 * 被T下线，需要登录
	 */
	public void doLogin();
}
