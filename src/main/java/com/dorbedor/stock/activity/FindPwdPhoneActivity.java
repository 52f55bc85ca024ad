/*
 * Resets a password in two steps confirmed by an SMS code. onVertifyCode checks the phone number
 * and asks the server for an apikey with dofindpass. On success it starts the resend countdown,
 * requests the SMS code and reveals the password fields. The next button checks the passwords and
 * submits the typed code to SMSSDK, whose callbacks reach SMSShandler. A completed submit makes
 * handlercode send the new password with the saved apikey through dosavepass, and status 1 returns
 * to LoginActivity.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.dialog.SimpleListDialog;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.UserEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("HandlerLeak")
public class FindPwdPhoneActivity extends BaseActivity implements View.OnClickListener, SimpleListDialog.onSimpleListItemClickListener {
	private EditText mEtPhone, mEtPwd, mEtRePwd;
	private LinearLayout ll_pwd;
	private Button mBtnNext;
	/**
	 * Trimmed first password, stored by validate for comparison with the confirmation field.
	 */
	private String pwd = "";
	private ImageView findpwdphone_back;
	private EditText findpwdphone_et_vertifyCode;

	/**
	 * Set from the dofindpass reply; handlercode sends it with the new password, so it stays empty
	 * until a code request has succeeded.
	 */
	private String mApiKey = "";
	/**
	 * Seconds left before the code can be requested again; handler counts it down and resets it to
	 * 60.
	 */
	private int mReSendTime = 60;

	private Button findpwdphone_btn_getVertifyCode;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_findpwdphone);
		// initSDK runs before the views exist and before any other SMSSDK call, so its event
		// handler is registered before a code can be requested.
		initSDK();
		initViews();
		initEvents();
		Window window = getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this); // 友盟统计时长
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this); // 友盟统计时长
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops SMSSDK from posting into this activity's handlers, and clearing
		// handler stops the countdown from reposting itself after the activity is gone.
		SMSSDK.unregisterAllEventHandler();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		mEtPhone = (EditText) findViewById(R.id.findpwdphone_et_phone);
		mBtnNext = (Button) findViewById(R.id.findpwdphone_btn_next);
		ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);

		findpwdphone_back = (ImageView) findViewById(R.id.findpwdphone_back);

		findpwdphone_et_vertifyCode = (EditText) findViewById(R.id.findpwdphone_et_vertifyCode);

		mEtPwd = (EditText) findViewById(R.id.findpwdphone_et_pwd);
		mEtRePwd = (EditText) findViewById(R.id.findpwdphone_et_pwd_confirm);

		findpwdphone_btn_getVertifyCode = (Button) findViewById(R.id.findpwdphone_btn_getVertifyCode);

	}

	@Override
	protected void initEvents() {
		mBtnNext.setOnClickListener(this);
		findpwdphone_back.setOnClickListener(this);
	}

	/**
	 * 校验手机号码
	 * 
	 * @param strPhone
	 * @return
	 */
	private boolean matchPhone(String strPhone) {
		// Accepts either exactly 11 digits or a plus sign followed by at least three digits; e.g.
		// "12345678901" matches and "12345" does not.
		return Pattern.compile("(\\d{11})|(\\+\\d{3,})").matcher(strPhone).matches();
	}

	private boolean isNull(EditText editText) {
		// Whitespace-only input counts as empty because the text is trimmed before its length is
		// checked.
		String input = editText.getText().toString().trim();
		if (input == null || input.length() <= 0) {
			return true;
		}
		return false;
	}

	private boolean validatePhone() {
		if (isNull(mEtPhone)) {
			showCustomToast("请输入电话号码");
			mEtPhone.requestFocus();
			return false;
		}

		String strPhone = mEtPhone.getText().toString().trim();
		// The number must pass matchPhone and then the second pattern; every failing path ends at
		// the same format toast and refocuses the field.
		if (matchPhone(strPhone)) {
			if (strPhone.length() < 3) {
				showCustomToast("电话格式不正确");
				mEtPhone.requestFocus();
				return false;
			}
			Pattern p = Pattern.compile("(\\d{3,})|(\\+\\d{3,})");
			Matcher m = p.matcher(strPhone);

			if (m.matches()) {
				return true;
			}
		}
		showCustomToast("电话格式不正确");
		mEtPhone.requestFocus();
		return false;
	}

	/**
	 * 验证用户输入的内容利用正则表达式
	 * 
	 * @return
	 */
	public boolean validate() {

		if (isNull(mEtPwd)) {
			showCustomToast("请输入密码");
			mEtPwd.requestFocus();
			return false;
		} else {
			pwd = mEtPwd.getText().toString().trim();
		}

		if (isNull(mEtRePwd)) {
			showCustomToast("请重复输入一次密码");
			mEtRePwd.requestFocus();
			return false;
		} else {
			// This local pwd shadows the field, so the confirmation must equal the trimmed first
			// entry exactly.
			String pwd = mEtRePwd.getText().toString().trim();
			if (!this.pwd.equals(pwd)) {
				showCustomToast("两次输入的密码不一致");
				mEtRePwd.requestFocus();
				return false;
			}
		}

		return true;
	}

	private void next() {
		if (validate()) {
			// Only the code is checked here; the new password is sent later by handlercode, once
			// SMSSDK reports the submit as complete.
			SMSSDK.submitVerificationCode("86", mEtPhone.getText().toString(), findpwdphone_et_vertifyCode.getText().toString().trim());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findpwdphone_btn_next:
			// Length is measured on the raw, untrimmed text, so six spaces pass this check and are
			// then rejected as empty by validate.
			if (mEtPwd.length() < 6) {
				showCustomToast("密码不能小于6位");
				mEtPwd.requestFocus();
			} else if (mEtPwd.length() > 20) {
				showCustomToast("密码不能大于20位");
			} else {
				next();
			}
			break;
		case R.id.findpwdphone_back:
			// Back opens the login screen and closes this one.
			Intent intent = new Intent(mApplication, LoginActivity.class);
			startActivity(intent);
			finish();

		}
	}

	// 单选项选择后的回调
	@Override
	public void onItemClick(int position) {
	}

	public void onVertifyCode(View v) {
		// Nothing is requested until the server accepts the number; only status 1 stores the
		// apikey, starts the countdown, asks SMSSDK for the code and shows the password fields.
		if (validatePhone()) {
			BaseApiClient.dofindpass(mApplication, mEtPhone.getText().toString(), new BaseApiClient.ClientCallback() {

				@Override
				public void onSuccess(Object data) {
					dismissLoadingDialog();
					UserEntity user = (UserEntity) data;
					if (user.status == 1) {

						mApiKey = user.data.apikey;
						// An empty message with what 0 starts the countdown at once; handler then
						// reposts itself every second.
						handler.sendEmptyMessage(0); // 开始重发倒计时
						sendPhoneCode();

						ll_pwd.setVisibility(View.VISIBLE);

					} else {
						showCustomToast(user.msg);
					}
				}

				@Override
				public void onFailure(String message) {
					dismissLoadingDialog();
					showCustomToast(message);
				}

				@Override
				public void onError(Exception e) {
					dismissLoadingDialog();
				}
			});
		}
	}

	// short sms
	private void initSDK() {
		// Times the SDK initialisation and prints the duration in seconds.
		long t1 = System.currentTimeMillis();
		SMSSDK.initSDK(mApplication, CommonValue.MOB_APPKEY, CommonValue.MOB_APPSECRET);
		long t2 = System.currentTimeMillis();
		System.out.println("\r<br>执行耗时 : " + (t2 - t1) / 1000f + " 秒 ");
		// Each SDK result is packed into a Message (event in arg1, result in arg2, payload in obj)
		// and handed to SMSShandler, where the toasts and follow-up calls are made.
		EventHandler eventHandler = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				SMSShandler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eventHandler); // 注册短信回调
	}

	// 发送短信吗
	public void sendPhoneCode() {
		SMSSDK.getVerificationCode("86", mEtPhone.getText().toString());
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Countdown trace: the first message turns 60 into 59 and shows 59. Each later
			// message, one second apart, takes off one more until the value is 1. The next message
			// resets it to 60 and re-enables the button, about 59 seconds after the start.
			if (mReSendTime > 1) {
				mReSendTime--;
				findpwdphone_btn_getVertifyCode.setEnabled(false);
				findpwdphone_btn_getVertifyCode.setText("重发(" + mReSendTime + ")");
				handler.sendEmptyMessageDelayed(0, 1000); 
			} else {
				mReSendTime = 60;
				findpwdphone_btn_getVertifyCode.setEnabled(true);
				findpwdphone_btn_getVertifyCode.setText("重    发");
			}
		};
	};
	// 回调完成验证则提交验证
	Handler SMSShandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;

			Log.e("event", "event=" + event);
			Log.e("result", "result=" + result);
			// Any result other than complete counts as a failure for either event, and its payload
			// is treated as a Throwable.
			if (result == SMSSDK.RESULT_COMPLETE) {

				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交短信验证码成功
					Log.e("submit", "this is submit");

					// arg1 0 is the success value handlercode checks; any other value would show
					// the verification-failed toast.
					Message msg1 = new Message();
					msg1.arg1 = 0;
					handlercode.sendMessage(msg1);

					Log.i("map", ((HashMap<String, Object>) data).toString());
					Toast.makeText(getApplicationContext(), "验证成功", Toast.LENGTH_SHORT).show();

				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 获取验证码成功
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
				}
			} else {
				((Throwable) data).printStackTrace();
				Toast.makeText(FindPwdPhoneActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Sends the new password with the apikey from dofindpass. On status 1 it unregisters the SMS
	 * handlers, opens LoginActivity and closes this screen; otherwise it shows the server's
	 * message.
	 */
	Handler handlercode = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 0) {
				BaseApiClient.dosavepass(mApplication, mApiKey, mEtPwd.getText().toString(), new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						CommonEntity entity = (CommonEntity) data;
						showCustomToast(entity.msg);
						switch (entity.status) {
						case 1:
							SMSSDK.unregisterAllEventHandler();
							Intent intent = new Intent(mApplication, LoginActivity.class);
							startActivity(intent);
							finish();
							break;
						default:
							showCustomToast(entity.msg);
							break;
						}
					}

					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
					}

					@Override
					public void onError(Exception e) {
						dismissLoadingDialog();
					}
				});

			} else {
				showCustomToast("短信验证码校验失败，请检查");
			}
		}
	};
}
