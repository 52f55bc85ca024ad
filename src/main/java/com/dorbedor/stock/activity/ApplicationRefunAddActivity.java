/*
 * Builds and submits a refund request for one order. onCreate reads the order from the intent,
 * fills the form, then asks the server for the refund reasons. Pictures arrive through
 * onActivityResult as file paths and accumulate in vouchers. submit checks that the reasons loaded
 * and that an amount is entered, then sends the uid, the order id, the chosen reason's id, the
 * note, the voucher paths, the api key and the amount.
 */
package com.dorbedor.stock.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.GroupTypeEntity;
import com.dorbedor.stock.entity.GroupTypeInfo;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请退款: the refund form for an order (extra "orderDetailInfo"): a reason from the server's list, the
 * amount (at most the order's), a note and voucher pictures from the album, sent with doapplication_refund.
 */
public class ApplicationRefunAddActivity extends BaseActivity implements View.OnClickListener {
	private HeaderLayout mHeaderLayout;
	private OrderListInfo orderDetailInfo;
	private Spinner refund_reason;
	private EditText refund_amount, refund_explain;
	private TextView txt_refund_proof;
	/**
	 * Stays empty until the reason list loads; submit refuses while it is empty, which also keeps
	 * reasons.get from running on an empty list.
	 */
	private List<GroupTypeInfo> reasons = new ArrayList<GroupTypeInfo>();
	/**
	 * Local file paths of the vouchers, appended per pick; the same picture picked twice is listed
	 * twice.
	 */
	private ArrayList<String> vouchers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_refund_add);
		// Must be present, because initViews reads its coursename and returnamount.
		orderDetailInfo = (OrderListInfo) getIntent().getSerializableExtra("orderDetailInfo");
		initViews();
		initEvents();
		BaseApiClient.doreturnreasonlist(mApplication, new BaseApiClient.ClientCallback() {

			@Override
			public void onSuccess(Object data) {
				GroupTypeEntity entity = (GroupTypeEntity) data;
				if (entity.status == 1) {
					reasons = entity.data;
					// names follows reasons index by index, so the spinner's selected position
					// picks the matching reason id in submit.
					List<String> names = new ArrayList<String>();
					for (GroupTypeInfo reason : reasons) {
						names.add(reason.reason_name);
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(mApplication,
							R.layout.listitem_simple_spinner_item, names);
					adapter.setDropDownViewResource(R.layout.listitem_simple_spinner_dropdown_item);
					refund_reason.setAdapter(adapter);
				}
			}

			// A failed or erroring load leaves the spinner empty and reasons unloaded, so submit
			// keeps asking for a reason.
			@Override
			public void onFailure(String message) {
			}

			@Override
			public void onError(Exception e) {
			}
		});
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.refund_add_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("申请退款", null);
		((TextView) findViewById(R.id.refund_order_name)).setText(orderDetailInfo.coursename);
		refund_reason = (Spinner) findViewById(R.id.refund_reason);
		refund_amount = (EditText) findViewById(R.id.refund_amount);
		// Prefilled with the order's returnamount; the user may change it.
		refund_amount.setText(orderDetailInfo.returnamount);
		refund_explain = (EditText) findViewById(R.id.refund_explain);
		txt_refund_proof = (TextView) findViewById(R.id.txt_refund_proof);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
		txt_refund_proof.setOnClickListener(this);
		findViewById(R.id.refund_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == txt_refund_proof) {
			PhotoUtils.selectPhoto(this);
		} else if (v.getId() == R.id.refund_submit) {
			submit();
		} else {
			finish();
		}
	}

	/** A picture picked from the album (request 0) joins the vouchers. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 0 || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		String path = uri.getPath();
		// A content URI is resolved to a file path through the MediaStore DATA column, while a
		// file URI already carries its path. When the query finds no row, path becomes null and no
		// voucher is added.
		if (!"file".equals(uri.getScheme())) {
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			path = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
			if (cursor != null) {
				cursor.close();
			}
		}
		if (path != null) {
			vouchers.add(path);
			// Shows the running count; after the third picture, for example, it reads
			// 退款凭证：3张（点击添加）.
			txt_refund_proof.setText("退款凭证：" + vouchers.size() + "张（点击添加）");
		}
	}

	private void submit() {
		if (reasons.isEmpty()) {
			showCustomToast("请选择退款原因");
			return;
		}
		// Only emptiness is checked here; the trimmed text goes to the server as typed.
		String amount = refund_amount.getText().toString().trim();
		if (amount.isEmpty()) {
			showCustomToast("请输入退款金额");
			return;
		}
		showLoadingDialog("正在提交,请稍等...");
		BaseApiClient.doapplication_refund(mApplication, mApplication.getLoginUid(), orderDetailInfo.id,
				reasons.get(refund_reason.getSelectedItemPosition()).id, refund_explain.getText().toString(), vouchers,
				mApplication.getLoginApiKey(), amount, new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						CommonEntity entity = (CommonEntity) data;
						showCustomToast(entity.msg);
						// Any other status shows the server's message and leaves the form open for
						// another try.
						if (entity.status == 1) {
							finish();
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
