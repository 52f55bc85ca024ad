/*
 * Dialog-style screen that shows a web page built from CommonValue.UPLOAD_URL_FILE and joins the
 * application's shared activities list. Pressing back finishes every activity in that list, this
 * one included. The button opens LoginActivity when nobody is logged in, and otherwise sets the
 * LiCai status to "1" and closes.
 */
package com.dorbedor.stock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;

public class FloatActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touches outside the window do not close it, so back and the button are the only exits
		// the code provides.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.float_activity);
		initViews();
		initEvents();
		mApplication.activities.add(this);

		webView.loadUrl(CommonValue.UPLOAD_URL_FILE + "?s=Appload/insurance_remind");
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

	}

	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.float_webview);
		button = (Button) findViewById(R.id.btn_float);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every activity registered in mApplication.activities is finished, so back closes the
		// whole group and not just this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			for (int i = 0; i < mApplication.activities.size(); i++) {
				mApplication.activities.get(i).finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initEvents() {
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_float:
			// When nobody is logged in, the login screen opens on top while this one stays open,
			// so the status is set only by a press made after login.
			if (!mApplication.isLogin()) {
				// 未登录
				Intent intent = new Intent(mApplication, LoginActivity.class);
				startActivity(intent);
				break;
			} else {
				mApplication.setLiCaiStatus("1");
				finish();
			}
			break;
		default:
			break;
		}
	}

}
