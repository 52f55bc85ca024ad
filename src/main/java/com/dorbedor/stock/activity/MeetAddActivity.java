/*
 * Form for creating a live broadcast room. It collects a name, password, amount, trial time, a
 * category chosen in FiltersActivity and two radio-group choices, then submits them through
 * BaseApiClient.doaddmeet. The category id comes back through onActivityResult, and the radio
 * choices are recorded from button tags in onCheckedChanged. validateAccount gates the submission,
 * and a successful submission shows a pending-review toast and closes the screen.
 */
package com.dorbedor.stock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.LiveEntity;
import com.dorbedor.stock.view.HeaderLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 开播添加
 * */
public class MeetAddActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private HeaderLayout mHeaderLayout;
	private EditText meet_groupname, meet_password, meet_cate, meet_kb,meet_trytime;
	private RadioGroup grouptype, kbmode;
	/**
	 * Tags of the checked radio button in each group; they stay "" if the user never changes the
	 * selection and are sent as they are.
	 */
	private String grouptypeid="", kbmodeid="";
	private Button meet_btn_create;
	/**
	 * Category id sent to the server, set only by a picker result.
	 */
	private String mCatid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet_add);
		initViews();
        initEvents();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.meet_add_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("开播创建",null);
		meet_groupname = (EditText) findViewById(R.id.meet_groupname);
		meet_password = (EditText) findViewById(R.id.meet_password);
		meet_cate = (EditText) findViewById(R.id.meet_cate);
		grouptype = (RadioGroup) findViewById(R.id.grouptype);
		kbmode = (RadioGroup) findViewById(R.id.kbmode);
		meet_kb = (EditText) findViewById(R.id.meet_kb);
		meet_trytime = (EditText) findViewById(R.id.meet_trytime);
		
		meet_btn_create = (Button) findViewById(R.id.meet_btn_create);
	}

	@Override
	protected void initEvents() {
		meet_cate.setOnClickListener(this);
		meet_btn_create.setOnClickListener(this);
		grouptype.setOnCheckedChangeListener(this);
		kbmode.setOnCheckedChangeListener(this);
		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meet_cate:// 分类选择
			Intent intent = new Intent(mApplication, FiltersActivity.class);
			// Opens the category picker; onActivityResult checks only the result code 10001 and
			// does not look at this request code.
			startActivityForResult(intent, 10011);
			break;
		
		case R.id.meet_btn_create:// 创建开播
			// Submits only after validation; password and trial time may be sent empty.
			if (validateAccount()) {
				BaseApiClient.doaddmeet(mApplication,
						mApplication.getLoginApiKey(), mApplication.getLoginUid(),
						meet_password.getText().toString(), grouptypeid,kbmodeid,
						meet_kb.getText().toString(), meet_trytime.getText()
						.toString(), mCatid,meet_groupname.getText().toString(),
						new BaseApiClient.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							dismissLoadingDialog();
							LiveEntity entity = (LiveEntity) data;
							switch (entity.status) {
							case 1:
								// Status 1 appends a pending-review note to the server message and
								// closes the form; other statuses only show the message.
								showCustomToast(entity.msg+",等待审核！");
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
							showCustomToast("创建失败，请检查网络后重试");
						}

						@Override
						public void onError(Exception e) {
							dismissLoadingDialog();
							showCustomToast("创建失败，请检查网络后重试");
						}

					});
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker returns "catid" and "catname": the name is shown in the field and the id is
		// kept for submission.
		if (10001 == (resultCode)) {
			mCatid = data.getExtras().getString("catid");
			meet_cate.setText(data.getExtras().getString("catname"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 非空字段判断
	private boolean isNull(EditText editText) {
		// Trimmed, so whitespace-only input counts as empty.
		String strArgs = editText.getText().toString().trim();
		if (strArgs == null || strArgs.length() <= 0) {
			return true;
		}
		return false;
	}
	// 判断 数据完整性
	private boolean validateAccount() {
		// Checks name, then amount, then category; the first empty field gets a toast and focus,
		// and validation stops there.
		boolean isValidated = false;
		if (isNull(meet_groupname)) {
			showCustomToast("请输入直播间名称预告");
			meet_groupname.requestFocus();
			return isValidated;
		}
		if (isNull(meet_kb)) {
			showCustomToast("请输入"+getResources().getString(R.string.niu_money));
			meet_kb.requestFocus();
			return isValidated;
		}
		if (isNull(meet_cate)) {
			showCustomToast("请选择分类");
			meet_cate.requestFocus();
			return isValidated;
		}
		isValidated = true;
		return isValidated;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The two checks are independent ifs, but a group matches at most one of them. Each radio
		// button in the layout needs a tag, since its toString() becomes the stored id.
		if (group == grouptype)
		{
			int radioButtonId = group.getCheckedRadioButtonId();
			RadioButton rb = (RadioButton) findViewById(radioButtonId);
			grouptypeid = rb.getTag().toString();
		}if (group == kbmode)
		{
			int radioButtonId = group.getCheckedRadioButtonId();
			RadioButton rb = (RadioButton) findViewById(radioButtonId);
			kbmodeid = rb.getTag().toString();
		}
	}
}
