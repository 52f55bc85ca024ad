/*
 * Submits a support amount and an optional note for one project. The project arrives as the
 * serialized LiveInfo extra "ProjectInfo": its groupname titles the header and its groupid goes
 * with the request. Pressing next checks that an amount was typed, then calls setsupport with the
 * login key and uid. Every outcome ends with the loading dialog dismissed and a toast.
 */
package com.dorbedor.stock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.LiveInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.stock.view.UserPhotosView;
import com.dorbedor.util.StringUtils;

/**
 * 项目申请页
 */
public class ProjectApplyActivity extends BaseActivity implements
		View.OnClickListener, UserPhotosView.onPagerPhotoItemClickListener {
	private Button btn_back, btn_next;
	private EditText projectapply_price;
	private EditText projectapply_description;
	private HeaderLayout mHeaderLayout;
	private LiveInfo mProject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_projectapply);

		initViews();
		initEvents();
		// init runs after initViews because it writes the title into mHeaderLayout.
		init();

	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.projectapply_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.DEFAULT_TITLE);
		mHeaderLayout.setRightText("提交");

		projectapply_price = (EditText) findViewById(R.id.projectapply_price);

		projectapply_description = (EditText) findViewById(R.id.projectapply_description);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_next = (Button) findViewById(R.id.btn_next);

	}

	@Override
	protected void initEvents() {

		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);

	}

	private void init() {
		// Requires the "ProjectInfo" extra, because the next line reads groupname from it
		// directly.
		mProject = (LiveInfo) getIntent().getSerializableExtra("ProjectInfo");
		mHeaderLayout.setDefaultTitle(mProject.groupname, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_next:
			// Only the amount is checked; an empty description is sent as an empty string.
			if (StringUtils.isEmpty(projectapply_price.getText().toString())) {
				showCustomToast("请输入投资金额");
				return;
			}
			 
			BaseApiClient.setsupport(mApplication, mApplication.getLoginApiKey(),
					mProject.groupid, mApplication.getLoginUid(),
					projectapply_price.getText().toString(),
					projectapply_description.getText().toString(),

					new BaseApiClient.ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							dismissLoadingDialog();
							CommonEntity entity = (CommonEntity) data;
							// Both branches show the server's msg, and the screen stays open
							// either way.
							switch (entity.status) {
							case 1:
								showCustomToast(entity.msg);
								break;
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
							showCustomToast("提交失败，请检查网络后重试");
						}
					});

			break;
		default:
			break;
		}
	}

	/**
	 * Photo item clicks do nothing on this screen.
	 */
	@Override
	public void onItemClick(View view, int position) {

	}

}
