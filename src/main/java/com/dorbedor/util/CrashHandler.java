package com.dorbedor.util;

import android.content.Context;
import android.os.Build;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.entity.CommonEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常的处理：把设备信息和异常堆栈存到文件，交回系统默认的处理；
 * 下次 init 时把存下的日志用 doaddcrashlog 发给服务器，发送成功就删掉。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String CRASH_DIR = "crash";

	private static CrashHandler INSTANCE;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CrashHandler();
		}
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		sendCrashLogs();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveCrashLog(ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private File crashDir() {
		return new File(mContext.getFilesDir(), CRASH_DIR);
	}

	private void saveCrashLog(Throwable ex) throws Exception {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		String version = "";
		try {
			version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		pw.println("time=" + System.currentTimeMillis());
		pw.println("versionName=" + version);
		pw.println("model=" + Build.MODEL + ", sdk=" + Build.VERSION.SDK_INT);
		ex.printStackTrace(pw);
		pw.close();
		File dir = crashDir();
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "crash-"
				+ System.currentTimeMillis() + ".log"));
		out.write(sw.toString().getBytes("UTF-8"));
		out.close();
	}

	private void sendCrashLogs() {
		File[] files = crashDir().listFiles();
		if (files == null) {
			return;
		}
		for (final File file : files) {
			String log;
			try {
				byte[] data = new byte[(int) file.length()];
				FileInputStream in = new FileInputStream(file);
				int off = 0, n;
				while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
					off += n;
				}
				in.close();
				log = new String(data, 0, off, "UTF-8");
			} catch (Exception e) {
				continue;
			}
			BaseApiClient.doaddcrashlog(log, new BaseApiClient.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					if (((CommonEntity) data).status == 1) {
						file.delete();
					}
				}

				@Override
				public void onFailure(String error) {
				}

				@Override
				public void onError(Exception e) {
				}
			});
		}
	}
}
