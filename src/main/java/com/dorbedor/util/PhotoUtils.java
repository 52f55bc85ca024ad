/*
 * Starts the gallery picker (request code 0) or the camera (request code 1) for a result, decodes
 * saved images, and draws small solid dots. Camera photos go into one directory under external
 * storage, and deleteImageFile empties it. takePicture returns the file path because the camera
 * writes to that path through EXTRA_OUTPUT instead of returning the image. The caller has to keep
 * the path for its result handler.
 */
package com.dorbedor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 聊天里的选图、拍照，和翻页指示的小圆点。请求码：相册 0，拍照 1。
 */
public class PhotoUtils {

	/** 拍照存放的目录，deleteImageFile 清空它 */
	private static final String IMAGE_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/dorbedor/camera";

	public static void selectPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * 打开相机，返回照片将存放的路径
	 */
	public static String takePicture(Activity activity) {
		File dir = new File(IMAGE_PATH);
		dir.mkdirs();
		// The file name is the current time to the millisecond (see StringUtils.createFileName).
		File file = new File(dir, StringUtils.createFileName() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 1);
		return file.getPath();
	}

	/**
	 * 删除拍照留下的图片
	 */
	public static void deleteImageFile() {
		// listFiles returns null when the directory does not exist yet, for example before the
		// first photo. Only entries directly inside it are deleted.
		File[] files = new File(IMAGE_PATH).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	public static Bitmap getBitmapFromFile(String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	/**
	 * 指定颜色的小圆点，直径 6dp
	 */
	public static Bitmap getRoundBitmap(Context context, int color) {
		// Example: density 2.0 gives 6 * 2 + 0.5 = 12.5, truncated to 12 px. The +0.5 rounds, and
		// max(1, …) keeps the bitmap at least 1 px.
		int size = Math.max(1, (int) (6 * context.getResources().getDisplayMetrics().density + 0.5f));
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// The centre and the radius are both size / 2, so the circle touches all four edges.
		new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return bitmap;
	}
}
