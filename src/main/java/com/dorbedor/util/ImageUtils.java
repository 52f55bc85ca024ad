package com.dorbedor.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 选图、拍照、裁剪。请求码：相册 0，拍照 1，裁剪 2；裁剪结果在返回 Intent 的 "data" 里，
 * 用 saveBitmap2file 存为 FILE_SAVEPATH/img.JPEG。
 */
public class ImageUtils {

	public static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/dorbedor/Portrait";

	/** 拍照存放的临时文件，调用者在请求码 1 时从这里裁剪 */
	private static final String CAMERA_TEMP = "ketwangwai_temp.jpg";

	public static void gallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 0);
	}

	public static void camera(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				Environment.getExternalStorageDirectory(), CAMERA_TEMP)));
		activity.startActivityForResult(intent, 1);
	}

	public static void crop(Uri uri, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 2);
	}

	/**
	 * 存为 FILE_SAVEPATH/img.JPEG，成功返回 true
	 */
	public static boolean saveBitmap2file(Bitmap bmp) {
		File dir = new File(FILE_SAVEPATH);
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, "img.JPEG"));
			return bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
