package com.dorbedor.util;

import android.os.Environment;

/**
 * SD 卡状态
 */
public class FileUtils {

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
