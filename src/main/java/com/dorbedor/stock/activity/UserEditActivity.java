/*
 * Shows a single text field and sends its trimmed text back to the screen that opened it. The
 * caller's request code can't be seen from here, so the title extra is looked up in CODES and the
 * result is set under the code found. Saving with a title that is not in the table, or going back,
 * finishes without setting a result, so the caller gets the default cancelled result.
 */
package com.dorbedor.stock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.R;
import com.dorbedor.stock.view.HeaderLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits one text field. Extras: "name" the title, "name1" the field's label, "content" the current
 * text. The text comes back under "name". Callers dispatch on the result code, each expecting the
 * request code it used, which a started screen cannot see; so the code is found from the title.
 */
public class UserEditActivity extends BaseActivity implements View.OnClickListener {
	/** Title → the request code its caller uses. */
	private static final Map<String, Integer> CODES = new HashMap<String, Integer>();
	static {
		// ExpertTeachActivity
		CODES.put("修改用户券商", 60001);
		CODES.put("修改认证用户名称", 60002);
		CODES.put("修改用户证书", 60003);
		CODES.put("修改用户身份证", 60004);
		// BankCardActivity
		CODES.put("真实姓名", 60001);
		CODES.put("手机号", 60002);
		CODES.put("银行卡号", 60003);
		CODES.put("开户地址", 60004);
		CODES.put("开户银行", 60005);
		// CompereAddActivity
		CODES.put("股票代码", 10001);
		CODES.put("联系电话", 10002);
		CODES.put("证券公司", 10003);
		CODES.put("详情地址", 10005);
		CODES.put("从业经历", 10006);
		// SpaceMyCourse1V1/ZhiBo/DianBoUpdateActivity
		CODES.put("修改讲座名称", 10011);
		// 10002 is also the code for 联系电话 above. Codes may repeat between callers because each
		// caller only gets results from screens it started, but every title must be unique, since
		// a later put with the same title would replace the earlier code.
		CODES.put("修改讲座简介", 10002);
		// SpaceIdentifyActivity
		CODES.put("修改名称", 30001);
		CODES.put("修改简介", 30002);
		CODES.put("修改地址", 30003);
		CODES.put("修改联系人", 30004);
		CODES.put("修改用户名称", 30006);
		CODES.put("修改用户地址", 30007);
		CODES.put("修改投顾名称", 30008);
		CODES.put("修改投顾简介", 30009);
		CODES.put("客户详情地址", 30011);
		CODES.put("客户个人地址", 30012);
		CODES.put("所属机构", 30045);
		CODES.put("修改机构电话", 12003);
		// GroupAddActivity
		CODES.put("群名称", 40001);
		CODES.put("群简介", 40002);
		CODES.put("修改群简介", 40003);
		CODES.put("修改群名称", 40004);
	}

	private HeaderLayout mHeaderLayout;
	private TextView edit_label;
	private EditText edit_content;
	private Button edit_btn_save;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_edit);
		// The title is read before initViews because the header text and the fallback label both
		// use it; a missing title stays null, and HashMap.get(null) then finds no code.
		name = getIntent().getStringExtra("name");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.edit_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle(name, null);
		edit_label = (TextView) findViewById(R.id.edit_label);
		edit_content = (EditText) findViewById(R.id.edit_content);
		edit_btn_save = (Button) findViewById(R.id.edit_btn_save);
		String label = getIntent().getStringExtra("name1");
		// Without a "name1" label, the title doubles as the field's label.
		edit_label.setText(label != null ? label : name);
		String content = getIntent().getStringExtra("content");
		if (content != null) {
			edit_content.setText(content);
			// Places the cursor after the existing text, so typing appends to it.
			edit_content.setSelection(content.length());
		}
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
		edit_btn_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.edit_btn_save:
			Integer code = CODES.get(name);
			if (code != null) {
				Intent intent = new Intent();
				// The text is trimmed, so "  abc " comes back as "abc", and input of spaces only
				// comes back as an empty string.
				intent.putExtra("name", edit_content.getText().toString().trim());
				setResult(code, intent);
			}
			// The screen closes on save whether or not a code was found.
			finish();
			break;
		default:
			break;
		}
	}
}
