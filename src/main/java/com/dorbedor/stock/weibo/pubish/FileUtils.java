package com.dorbedor.stock.weibo.pubish;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves compressed images for upload.
 */
public class FileUtils {
	public static final String SDPATH = Environment.getExternalStorageDirectory() + "/pubish/";

	/** Writes the bitmap as SDPATH/name.jpg and returns that path. */
	public static String saveBitmap(Bitmap bm, String name) throws IOException {
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File f = new File(dir, name + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return f.getPath();
	}
}
