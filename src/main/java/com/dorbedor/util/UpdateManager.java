/*
 * Checks for a newer app version. A background thread fetches the server's Update through
 * BaseApiClient.checkVersion and posts it to the main thread. There the optional progress dialog
 * is closed, and the code either offers the update or, when isShowMsg is set, says the app is
 * current or the check failed. Confirming the notice opens the download URL with ACTION_VIEW. The
 * lazily created singleton holds no fields of its own.
 */
package com.dorbedor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.entity.Update;

/**
 * 应用版本检查：取服务器的版本信息，有更高的 versionCode 时提示，确认后打开下载地址
 */
public class UpdateManager {

	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * @param isShowMsg 是否显示检测中、已是最新版本和检测失败的提示
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg) {
		final BaseApplication app = (BaseApplication) context.getApplicationContext();
		// The final true makes the dialog cancelable with back. The result is still handled after
		// the user cancels it.
		final ProgressDialog progress = isShowMsg ? ProgressDialog.show(context, null,
				"正在检测，请稍后...", true, true) : null;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Update update = null;
				try {
					// Any exception, a network failure included, leaves update null. That is later
					// reported as the update information being unavailable.
					update = BaseApiClient.checkVersion(app);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Update result = update;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (progress != null && progress.isShowing()) {
							progress.dismiss();
						}
						// The check can finish after the screen was closed. Nothing is shown then,
						// since a dialog on a finishing Activity can fail to attach its window.
						if (context instanceof Activity && ((Activity) context).isFinishing()) {
							return;
						}
						// Only a strictly greater versionCode triggers the notice. An unreadable
						// own version counts as 0, so any positive server code offers the update.
						if (result != null && result.getVersionCode() > getVersionCode(context)) {
							showNoticeDialog(context, result);
						} else if (isShowMsg) {
							new AlertDialog.Builder(context).setTitle("系统提示")
									.setMessage(result == null ? "无法获取版本更新信息" : "您当前已经是最新版本")
									.setPositiveButton("确定", null).show();
						}
					}
				});
			}
		}.start();
	}

	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private void showNoticeDialog(final Context context, final Update update) {
		new AlertDialog.Builder(context).setTitle("软件版本更新 " + update.getVersionName())
				.setMessage(update.getUpdateLog())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(update.getDownloadUrl())));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
