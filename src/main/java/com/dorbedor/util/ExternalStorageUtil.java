package com.dorbedor.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * SD 卡文件浏览：列出目录里的子目录和图片
 */
public class ExternalStorageUtil {

	private static final String[] PIC_SUFFIXES = { ".jpg", ".jpeg", ".png", ".gif", ".bmp" };

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static boolean isPic(String path) {
		String lower = path.toLowerCase(Locale.US);
		for (String suffix : PIC_SUFFIXES) {
			if (lower.endsWith(suffix)) {
				return new File(path).isFile();
			}
		}
		return false;
	}

	/**
	 * 每项是一个 HashMap："img"（图标资源 id）、"name"、"path"。目录在前，再按名称排序，不含隐藏文件。
	 */
	public static List<Map<String, Object>> getListData(String path) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		File[] files = new File(path).listFiles();
		if (files == null) {
			return list;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if (a.isDirectory() != b.isDirectory()) {
					return a.isDirectory() ? -1 : 1;
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		for (File f : files) {
			if (f.isHidden() || !(f.isDirectory() || isPic(f.getPath()))) {
				continue;
			}
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("img", f.isDirectory() ? android.R.drawable.ic_menu_more
					: android.R.drawable.ic_menu_gallery);
			item.put("name", f.getName());
			item.put("path", f.getPath());
			list.add(item);
		}
		return list;
	}
}
