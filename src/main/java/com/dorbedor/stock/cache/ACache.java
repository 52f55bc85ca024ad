package com.dorbedor.stock.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * A small disk cache of strings, one file per key in the app's cache folder. An entry put with a
 * lifetime (seconds) is dropped once it has expired.
 */
public class ACache {

	private static ACache instance;
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		if (instance == null) {
			instance = new ACache(new File(context.getCacheDir(), "ACache"));
		}
		return instance;
	}

	/** Stores value with no expiry. */
	public void put(String key, String value) {
		write(key, "0\n" + value);
	}

	/** Stores value for saveTime seconds. */
	public void put(String key, String value, int saveTime) {
		write(key, (System.currentTimeMillis() + saveTime * 1000L) + "\n" + value);
	}

	/** The value stored under key, or null when there is none or it has expired. */
	public synchronized String getAsString(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			try {
				while (n < data.length) {
					int r = in.read(data, n, data.length - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
			} finally {
				in.close();
			}
			String text = new String(data, 0, n, "UTF-8");
			int nl = text.indexOf('\n');
			long deadline = Long.parseLong(text.substring(0, nl));
			if (deadline != 0 && System.currentTimeMillis() > deadline) {
				file.delete();
				return null;
			}
			return text.substring(nl + 1);
		} catch (Exception e) {
			return null;
		}
	}

	public synchronized boolean remove(String key) {
		return file(key).delete();
	}

	public synchronized void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private synchronized void write(String key, String text) {
		try {
			dir.mkdirs();
			OutputStream out = new FileOutputStream(file(key));
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Keys hold any characters and may be long, so the file is named after the key's MD5. */
	private File file(String key) {
		StringBuilder name = new StringBuilder();
		try {
			for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
				name.append(String.format("%02x", b));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return new File(dir, name.toString());
	}
}
