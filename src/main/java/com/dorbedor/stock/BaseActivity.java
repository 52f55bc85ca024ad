/*
 * Gives each screen the application, the screen size read once at creation, toasts, two lazily
 * made progress dialogs and a list of started AsyncTasks, and tears these down in onDestroy. A
 * screen that calls setHandler gets a repeating refresh. mRefresh is posted on that handler; when
 * logged in it fetches reminders and sorts them into the application's three reminder lists. It
 * then sends the handler an empty message and reposts itself every five seconds. onResume restarts
 * that loop and onPause stops it, so it runs only while the screen is in front.
 */
package com.dorbedor.stock;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dorbedor.stock.entity.RemindListEntity;
import com.dorbedor.stock.entity.RemindListinfo;
import com.dorbedor.stock.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the application, screen size, toasts and dialogs, tracked tasks, and
 * the handler that is told every few seconds to re-read reminders and network state.
 */
public abstract class BaseActivity extends FragmentActivity {

	/** How often the handler given to setHandler is told to refresh, in milliseconds. */
	private static final int REFRESH_INTERVAL = 5000;

	protected BaseApplication mApplication;
	protected int mScreenWidth;
	protected int mScreenHeight;

	private ProgressDialog mLoadingDialog;
	private ProgressDialog mProgressDialog;
	private final List<AsyncTask<Void, Void, Boolean>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, Boolean>>();
	private Handler mRefreshHandler;

	/** Loads the reminders (when logged in), then pings the handler; again after the interval. */
	private final Runnable mRefresh = new Runnable() {
		@Override
		public void run() {
			if (mApplication.isLogin()) {
				BaseApiClient.doremindlist(mApplication, mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						RemindListEntity entity = (RemindListEntity) data;
						// The three lists are cleared and refilled only for a reply with status 1
						// and data; any other reply leaves the previous reminders in place.
						if (entity != null && entity.status == 1 && entity.data != null) {
							mApplication.remindListinfos1.clear();
							mApplication.remindListinfos2.clear();
							mApplication.remindListinfos3.clear();
							// Type "1" goes to the first list and "2" to the second; any other
							// type, null included, goes to the third.
							for (RemindListinfo info : entity.data) {
								if ("1".equals(info.type)) {
									mApplication.remindListinfos1.add(info);
								} else if ("2".equals(info.type)) {
									mApplication.remindListinfos2.add(info);
								} else {
									mApplication.remindListinfos3.add(info);
								}
							}
						}
						// The handler gets message 0 on success, failure and error alike, so the
						// screen redraws from whatever lists it has.
						if (mRefreshHandler != null) {
							mRefreshHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(String message) {
						if (mRefreshHandler != null) {
							mRefreshHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onError(Exception e) {
						if (mRefreshHandler != null) {
							mRefreshHandler.sendEmptyMessage(0);
						}
					}
				});
			} else {
				// When logged out, no request is made and the handler is told at once.
				mRefreshHandler.sendEmptyMessage(0);
			}
			// The next run is queued right after doremindlist returns, without waiting for any of
			// its callbacks.
			mRefreshHandler.postDelayed(this, REFRESH_INTERVAL);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplication();
		DisplayMetrics metric = getResources().getDisplayMetrics();
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mRefreshHandler != null) {
			// Removing first keeps a single chain running when the screen resumes with mRefresh
			// already queued.
			mRefreshHandler.removeCallbacks(mRefresh);
			mRefreshHandler.post(mRefresh);
		}
	}

	@Override
	protected void onPause() {
		if (mRefreshHandler != null) {
			// Stops the loop while the screen is hidden.
			mRefreshHandler.removeCallbacks(mRefresh);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Running tasks are cancelled and both dialogs dismissed before the activity itself is
		// destroyed.
		clearAsyncTask();
		dismissLoadingDialog();
		close();
		super.onDestroy();
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	/** The handler is told (an empty message) to refresh now and every few seconds while shown. */
	public void setHandler(Handler handler) {
		// mRefresh is taken off the old handler so that only the new one runs the loop. The new
		// handler starts it at once, even before onResume.
		if (mRefreshHandler != null) {
			mRefreshHandler.removeCallbacks(mRefresh);
		}
		mRefreshHandler = handler;
		handler.post(mRefresh);
	}

	/** Saves the login so that it is restored at the next start. */
	public void saveLoginConfig(UserInfo info) {
		mApplication.saveLoginConfig(info);
	}

	protected void putAsyncTask(AsyncTask<Void, Void, Boolean> asyncTask) {
		// execute() starts the task now and returns that same task, which is kept so that
		// clearAsyncTask can cancel it. An AsyncTask can be executed only once, so the same task
		// cannot be put twice.
		mAsyncTasks.add(asyncTask.execute());
	}

	public void clearAsyncTask() {
		for (AsyncTask<Void, Void, Boolean> task : mAsyncTasks) {
			if (task != null && !task.isCancelled()) {
				// cancel(true) also interrupts the thread running the task. Tasks already
				// cancelled are skipped, and the list is emptied either way.
				task.cancel(true);
			}
		}
		mAsyncTasks.clear();
	}

	protected void showCustomToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void showLoadingDialog(String text) {
		// The dialog is made on first use and then reused; a later call only changes its message.
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(this);
		}
		mLoadingDialog.setMessage(text);
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/** Shows a progress dialog until close(). */
	public void initProgressDialog(String text, boolean cancelable) {
		// Reused like the loading dialog; the cancelable flag is set anew on each call.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setMessage(text);
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.show();
	}

	public void close() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
