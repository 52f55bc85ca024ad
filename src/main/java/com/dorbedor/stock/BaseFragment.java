package com.dorbedor.stock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of the app's list pages. A subclass inflates mView before calling super.onCreateView, which
 * then runs initViews, initEvents and init. lazyLoad runs whenever the page becomes visible.
 */
public abstract class BaseFragment extends Fragment {

	protected static BaseApplication mApplication;
	protected Activity mActivity;
	protected static Context mContext;
	protected View mView;
	/** The page is the one the user sees (set from setUserVisibleHint). */
	protected boolean isVisible;

	private ProgressDialog mLoadingDialog;
	private ProgressDialog mProgressDialog;

	public BaseFragment() {
	}

	@SuppressLint("ValidFragment")
	public BaseFragment(BaseApplication application, Activity activity, Context context) {
		mApplication = application;
		mActivity = activity;
		mContext = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A page that Android re-creates comes through the empty constructor, with no activity of
		// its own; the shared application and context may still be those an earlier page set.
		if (mActivity == null) {
			mApplication = (BaseApplication) activity.getApplication();
			mActivity = activity;
			mContext = activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initViews();
		initEvents();
		init();
		return mView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void init();

	/** Loads the page again for the search and filters now set in CommonValue. */
	public abstract void doSearch();

	/** Loads the data once the page is both built and visible; pages that load at once leave it empty. */
	protected void lazyLoad() {
	}

	public View findViewById(int id) {
		return mView.findViewById(id);
	}

	protected void showCustomToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	protected void showLoadingDialog(String text) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(mActivity);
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
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity);
		}
		mProgressDialog.setMessage(text);
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.show();
	}

	public void initProgressDialog(String text) {
		initProgressDialog(text, true);
	}

	public void close() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
