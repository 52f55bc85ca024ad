/*
 * The constructor stores the activity, its context and application and this step's root view, then
 * calls initViews and initEvents. A subclass therefore runs those two methods before its own
 * constructor body and before its field initializers, and an initializer would overwrite any field
 * they set. Subclasses supply validate, isChange and doNext, while the profile getters default to
 * empty strings and sex 0 for steps that collect none.
 */
package com.dorbedor.stock.register;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;

/**
 * One step of the registration wizard, working on a part of RegisterActivity's view.
 */
public abstract class RegisterStep {
	protected RegisterActivity mActivity;
	protected Context mContext;
	protected BaseApplication mApplication;
	protected View mContentRootView;
	protected onNextActionListener mOnNextActionListener;

	public RegisterStep(RegisterActivity activity, View contentRootView) {
		mActivity = activity;
		mContext = activity;
		mApplication = activity.getBaseApplication();
		mContentRootView = contentRootView;
		initViews();
		initEvents();
	}

	public abstract void initViews();

	public abstract void initEvents();

	public abstract void doNext();

	public abstract boolean validate();

	public abstract boolean isChange();

	protected void onDestroy() {
	}

	public String getRealName() {
		return "";
	}

	public String getWork() {
		return "";
	}

	public int getSex() {
		return 0;
	}

	public String getProvince() {
		return "";
	}

	public String getCity() {
		return "";
	}

	public String getAvatarUrl() {
		return "";
	}

	/** The phone number entered on RegisterActivity. */
	protected String getPhoneNumber() {
		// Searches the whole activity, not this step's root view, so the phone field can be read
		// from any step; surrounding whitespace is trimmed.
		return ((EditText) mActivity.findViewById(R.id.reg_phone_et_phone)).getText().toString().trim();
	}

	/** The password entered on RegisterActivity. */
	protected String getPwd() {
		return ((EditText) mActivity.findViewById(R.id.reg_setpwd_et_pwd)).getText().toString().trim();
	}

	protected View findViewById(int id) {
		return mContentRootView.findViewById(id);
	}

	protected boolean isNull(EditText editText) {
		// True for empty or whitespace-only text, e.g. "  " gives true.
		return editText.getText().toString().trim().length() == 0;
	}

	protected void showCustomToast(String text) {
		mActivity.showCustomToast(text);
	}

	protected void showLoadingDialog(String text) {
		mActivity.showLoadingDialog(text);
	}

	protected void dismissLoadingDialog() {
		mActivity.dismissLoadingDialog();
	}

	public interface onNextActionListener {
		void next();
	}
}
