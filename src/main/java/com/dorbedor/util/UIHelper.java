/*
 * Routes image display through one private method. A blank URL shows the optional toast and leaves
 * the view unchanged; otherwise the application's imageLoader is asked for the bitmap, with or
 * without its cache. Only a non-null bitmap returned by that call is set here, and the loader is
 * also handed the view itself.
 */
package com.dorbedor.util;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorbedor.stock.BaseApplication;

/**
 * 界面帮助：通过应用的 imageLoader 把网络图片显示到 ImageView
 */
public class UIHelper {

	/**
	 * 加载图片；地址为空时若 errMsg 不为空就提示 errMsg
	 */
	public static void showLoadImage(ImageView imgView, String imgURL, String errMsg) {
		show(imgView, imgURL, errMsg, true);
	}

	/**
	 * 加载图片，不用缓存（图片会变，如直播截图）
	 */
	public static void showLoadImageNoCache(ImageView imgView, String imgURL, String errMsg) {
		show(imgView, imgURL, errMsg, false);
	}

	/**
	 * 加载头像
	 */
	public static void showUserFace(ImageView faceView, String faceURL) {
		show(faceView, faceURL, null, true);
	}

	private static void show(ImageView imgView, String imgURL, String errMsg, boolean useCache) {
		// isEmpty treats whitespace-only URLs as blank too.
		if (StringUtils.isEmpty(imgURL)) {
			if (!StringUtils.isEmpty(errMsg)) {
				Toast.makeText(imgView.getContext(), errMsg, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// The cast requires the manifest's Application to be BaseApplication; any other class
		// throws ClassCastException.
		BaseApplication app = (BaseApplication) imgView.getContext().getApplicationContext();
		Bitmap bitmap = app.imageLoader.loadBitmap(imgView, imgURL, useCache);
		if (bitmap != null) {
			imgView.setImageBitmap(bitmap);
		}
	}
}
