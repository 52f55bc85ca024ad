/*
 * Signs the user in with phone and password. login checks both fields, calls getLogincheck and, on
 * status 1, stores the login info and saves it to config before leaving. The header's back button,
 * system back and a successful login all leave through back(), so login_type picks the destination
 * the same way on every path.
 */
package com.dorbedor.stock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.register.RegisterActivity;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;

/**
 * 登录. The extra login_type tells where the caller was: "1" keeps the main tabs open behind this
 * screen; "0", "111" and "11111" come from a tab that finished itself (or from logout), so this
 * screen goes back to MainTabActivity afterwards. Without the extra it simply returns.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private HeaderLayout mHeaderLayout;
	private EditText mEtAccount;
	private EditText mEtPwd;
	private Button mBtnLogin;
	private Button mBtnRegister;
	private TextView mHtvForgotPassword;
	/**
	 * Read once in onCreate and consulted only by back().
	 */
	private String login_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_login);
		login_type = getIntent().getStringExtra("login_type");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.login_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("登录", null);
		mEtAccount = (EditText) findViewById(R.id.login_et_account);
		mEtPwd = (EditText) findViewById(R.id.login_et_pwd);
		mBtnLogin = (Button) findViewById(R.id.login_btn_login);
		mBtnRegister = (Button) findViewById(R.id.login_btn_register);
		mHtvForgotPassword = (TextView) findViewById(R.id.login_htv_forgotpassword);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		mHtvForgotPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			back();
			break;
		case R.id.login_btn_login:
			login();
			break;
		case R.id.login_btn_register:
			// Register and forgot-password replace this screen rather than stacking on it, so
			// returning from them does not land back here.
			startActivity(new Intent(mApplication, RegisterActivity.class));
			finish();
			break;
		case R.id.login_htv_forgotpassword:
			startActivity(new Intent(mApplication, FindPwdPhoneActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// System back follows the same routing as the header's back button.
		back();
	}

	private void login() {
		final String account = mEtAccount.getText().toString().trim();
		// The password is trimmed, and the trimmed value is what gets sent and stored.
		final String pwd = mEtPwd.getText().toString().trim();
		if (StringUtils.isEmpty(account)) {
			showCustomToast("请输入手机号");
			mEtAccount.requestFocus();
			return;
		}
		if (StringUtils.isEmpty(pwd)) {
			showCustomToast("请输入密码");
			mEtPwd.requestFocus();
			return;
		}
		// The loading dialog is dismissed first on every callback path.
		showLoadingDialog("正在登录,请稍后...");
		BaseApiClient.getLogincheck(mApplication, account, pwd, "1", new BaseApiClient.ClientCallback() {

			@Override
			public void onSuccess(Object data) {
				dismissLoadingDialog();
				UserEntity entity = (UserEntity) data;
				switch (entity.status) {
				case 1:
					// saveLoginInfo runs first, so getLoginInfo returns the account just signed in
					// when the config is saved.
					mApplication.saveLoginInfo(entity, pwd);
					saveLoginConfig(mApplication.getLoginInfo());
					back();
					break;
				// Any other status keeps the screen open and shows the server's message.
				default:
					showCustomToast(entity.msg);
					break;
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
				showCustomToast("网络错误");
			}
		});
	}

	/** Returns to the main tabs when the caller's tab host is gone, else to the caller. */
	private void back() {
		// For example, login_type "111" starts MainTabActivity and then finishes; "1" or no extra
		// only finishes.
		if (!StringUtils.isEmpty(login_type) && !login_type.equals("1")) {
			startActivity(new Intent(mApplication, MainTabActivity.class));
		}
		finish();
	}
}
