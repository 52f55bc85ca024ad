/*
 * Form for adding or editing one course product with a name, a price and start and end dates.
 * initEvents reads the launching intent's extras. When a serialized "d" product is present, it
 * prefills the form and sets the complete button's text to "修改", and onClick later uses that text
 * to choose between dosavecourseproduct (edit) and doaddcourseproduct (add). After a successful
 * save, or a press on the back icon, the screen starts CourseLiveAddActivity with the same newid
 * and COURSE_TYPE and then finishes itself.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.timewheel.TimeWheelPicker;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加产品
 **/
public class CourseAddProductActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The two date fields are filled by TimeWheelPicker when tapped, not typed, and their text is
	 * later turned into timestamps for the order check.
	 */
	private EditText course_taocan_name, course_taocan_unitprice,
			course_taocan_date_start, course_taocan_date_end;
	private String newid = "";
	/**
	 * Null in add mode. The edit branch of onClick reads productInfo.id, and it is reached only
	 * when the button reads "修改", which initEvents sets only when this is non-null.
	 */
	private CourseProductInfo productInfo;
	private TextView complete, add_product_name;
	private ImageView course_back;
	private String COURSE_TYPE;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_course_add_product);

		// initViews must run first because initEvents writes into and attaches listeners to the
		// views it looks up.
		initViews();
		initEvents();
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	}

	@Override
	protected void onDestroy() {
		newid = null;
		COURSE_TYPE = null;
		productInfo = null;
		System.gc();
		super.onDestroy();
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
		course_taocan_name = (EditText) findViewById(R.id.course_taocan_name);
		course_taocan_unitprice = (EditText) findViewById(R.id.course_taocan_unitprice);
		course_taocan_date_start = (EditText) findViewById(R.id.course_taocan_date_start);
		course_taocan_date_end = (EditText) findViewById(R.id.course_taocan_date_end);
		complete = (TextView) findViewById(R.id.complete);
		course_back = (ImageView) findViewById(R.id.course_back);
		add_product_name = (TextView) findViewById(R.id.add_product_name);
	}

	@Override
	protected void initEvents() {
		Bundle bd = getIntent().getExtras();
		// The extras bundle is read without a null check, so the launching intent must carry
		// extras. newid and COURSE_TYPE are passed back unchanged to CourseLiveAddActivity on
		// every exit path.
		newid = bd.getString("newid");
		COURSE_TYPE = bd.getString("COURSE_TYPE"); // 从哪添加的产品

		// Whether "d" is present decides the mode. Its dates are stored as timestamps and shown as
		// formatted dates through timestampToDate.
		productInfo = (CourseProductInfo) bd.getSerializable("d");
		if (productInfo != null) {
			course_taocan_name.setText(productInfo.productname);
			course_taocan_unitprice.setText(productInfo.price);
			course_taocan_date_start.setText(StringUtils
					.timestampToDate(productInfo.date_start));
			course_taocan_date_end.setText(StringUtils
					.timestampToDate(productInfo.date_end));
			// The button text doubles as the mode flag that onClick compares against, so changing
			// this label would also change which API call is made.
			complete.setText("修改");
			add_product_name.setText("修改讲座");
		}
		course_taocan_date_start.setOnClickListener(this);
		course_taocan_date_end.setOnClickListener(this);
		complete.setOnClickListener(this);
		// Back does not just finish. It relaunches CourseLiveAddActivity with succ set to "succ",
		// while a successful save sends "ok", so that screen receives different values for the two
		// exits.
		course_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CourseAddProductActivity.this,
						CourseLiveAddActivity.class);
				Bundle bd = new Bundle();
				bd.putString("newid", newid);
				bd.putString("succ", "succ");
				bd.putString("COURSE_TYPE", COURSE_TYPE);
				intent.putExtras(bd);
				startActivity(intent);
				finish();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete:
			// The checks run in field order and stop at the first empty field, so only one toast
			// shows per tap.
			if (StringUtils.isEmpty(course_taocan_name.getText().toString())) {
				showCustomToast("请输入直播名称");
				return;
			}
			if (StringUtils.isEmpty(course_taocan_unitprice.getText()
					.toString())) {
				showCustomToast("请输入价格");
				return;
			}
			if (StringUtils.isEmpty(course_taocan_date_start.getText()
					.toString())) {
				showCustomToast("请输入开始时间");
				return;
			}
			if (StringUtils.isEmpty(course_taocan_date_end.getText().toString())) {
				showCustomToast("请输入结束时间");
				return;
			}

			// Each date string goes through dateToTimestamp and is parsed as an int, so the
			// start/end comparison below is numeric rather than textual.
			int start_time = Integer.valueOf(StringUtils
					.dateToTimestamp(course_taocan_date_start.getText()
							.toString()));
			int end_time = Integer.valueOf(StringUtils
					.dateToTimestamp(course_taocan_date_end.getText()
							.toString()));

			// Equal times are rejected as well. For example, picking the same moment for start and
			// end gives start_time == end_time, which fails here.
			if (start_time >= end_time) {
				showCustomToast("结束时间不能小于开始时间");
				return;
			}

			// validateAccount trims the text, so a name or price made only of spaces passes the
			// isEmpty checks above but is stopped here.
			if (validateAccount()) {
				if (complete.getText().toString().equals("修改")) {
					// The edit call passes the end date before the start date and adds the
					// existing product's id. The dates are sent as the formatted text, not as
					// timestamps.
					BaseApiClient.dosavecourseproduct(mApplication,
							mApplication.getLoginApiKey(),
							mApplication.getLoginUid(), newid,
							course_taocan_name.getText().toString(),
							course_taocan_unitprice.getText().toString(),
							course_taocan_date_end.getText().toString(),
							course_taocan_date_start.getText().toString(), "",
							"", productInfo.id, new BaseApiClient.ClientCallback() {
								@Override
								public void onSuccess(Object data) {
									CommonEntity entity = (CommonEntity) data;
									switch (entity.status) {
									case 1:
										Intent intent = new Intent(
												CourseAddProductActivity.this,
												CourseLiveAddActivity.class);
										Bundle bd = new Bundle();
										bd.putString("newid", newid);
										bd.putString("succ", "ok");
										bd.putString("COURSE_TYPE",
												COURSE_TYPE);
										intent.putExtras(bd);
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
									showCustomToast(message);
								}

								@Override
								public void onError(Exception e) {
									showCustomToast("网络异常");
								}
							});
				} else {
					// The add call passes the start date before the end date, blanks for unused
					// parameters, and "1" as its last argument.
					BaseApiClient.doaddcourseproduct(mApplication,
							mApplication.getLoginApiKey(),
							mApplication.getLoginUid(), "", newid, "",
							course_taocan_unitprice.getText().toString(), "",
							"", course_taocan_name.getText().toString(), "",
							course_taocan_date_start.getText().toString(),
							course_taocan_date_end.getText().toString(), "",
							"1", new BaseApiClient.ClientCallback() {
								@Override
								public void onSuccess(Object data) {
									dismissLoadingDialog();
									CommonEntity entity = (CommonEntity) data;
									switch (entity.status) {
									case 1:
										Intent intent = new Intent(
												CourseAddProductActivity.this,
												CourseLiveAddActivity.class);
										Bundle bd = new Bundle();
										bd.putString("newid", newid);
										bd.putString("succ", "ok");
										bd.putString("COURSE_TYPE",
												COURSE_TYPE);
										intent.putExtras(bd);
										startActivity(intent);
										finish();
										break;
									default:
										showCustomToast(entity.msg);
										break;
									}
								}

								// On failure the add branch only dismisses the dialog and shows no
								// message, unlike the edit branch.
								@Override
								public void onFailure(String message) {
									dismissLoadingDialog();
								}

								@Override
								public void onError(Exception e) {
									dismissLoadingDialog();
									showCustomToast("网络异常");
								}
							});
				}
			}
			break;
		case R.id.course_taocan_date_start:
			// The picker writes the chosen date straight into the tapped field.
			TimeWheelPicker.OpenPicker(this, course_taocan_date_start);
			break;
		case R.id.course_taocan_date_end:
			TimeWheelPicker.OpenPicker(this, course_taocan_date_end);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Treats text that is empty after trimming, such as "  ", as missing.
	 */
	private boolean isNull(EditText editText) {
		String str = editText.getText().toString().trim();
		if (str == null || str.length() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks the name, then the price. The first empty one gets a toast and input focus, and the
	 * method returns false.
	 */
	private boolean validateAccount() {
		if (isNull(course_taocan_name)) {
			showCustomToast("请输入名称");
			course_taocan_name.requestFocus();
			return false;
		} else if (isNull(course_taocan_unitprice)) {
			showCustomToast("请输入牛币");
			course_taocan_unitprice.requestFocus();
			return false;
		}
		return true;
	}

}
