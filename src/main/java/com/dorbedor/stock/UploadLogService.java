package com.dorbedor.stock;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Remembers the server's id of each file whose upload has started, so that an interrupted upload
 * resumes under the same id; the entry goes once the file is wholly sent.
 */
public class UploadLogService {

	private final SharedPreferences log;

	public UploadLogService(Context context) {
		log = context.getSharedPreferences("uploadlog", Context.MODE_PRIVATE);
	}

	/** The id the server gave this file, or null if its upload has not started. */
	public String getBindId(File file) {
		return log.getString(file.getAbsolutePath(), null);
	}

	public void save(String sourceid, File file) {
		log.edit().putString(file.getAbsolutePath(), sourceid).commit();
	}

	public void delete(File file) {
		log.edit().remove(file.getAbsolutePath()).commit();
	}
}
