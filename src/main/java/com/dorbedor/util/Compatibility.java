package com.dorbedor.util;

import android.os.Build;

/**
 * 系统版本判断
 */
public class Compatibility {

	/** 当前系统的 API 级别不低于 apiLevel */
	public static boolean isCompatible(int apiLevel) {
		return Build.VERSION.SDK_INT >= apiLevel;
	}
}
