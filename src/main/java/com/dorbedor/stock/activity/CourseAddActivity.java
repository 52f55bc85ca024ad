/*
 * Collects a new course and submits it with doaddcourse. The type radio group sets mType from the
 * checked button's tag. The category and package pickers report back through onActivityResult by
 * result code, filling mCatid, mPid and mTaocanid. The cover goes through gallery or camera, then
 * crop, and its saved path lands in file. validate stops at the first missing field; addCourse
 * then sends everything and, on success, opens the next step with the new course id.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.ImageUtils;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 创建讲座: a teacher's new course (1对1, 直播 or 视频) with its name, category, intro and cover; a
 * 1对1 course with a first package and its price. Once added (doaddcourse) the course's packages
 * (CourseAddTaocanActivity) or lectures (CourseLiveAddActivity) follow.
 */
public class CourseAddActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private HeaderLayout mHeaderLayout;
	private RadioGroup course_add_type;
	private EditText course_add_name, course_add_info, course_add_price;
	private TextView course_add_cate, course_add_taocan, course_add_submit;
	private ImageView course_add_img;
	private View course_add_taocan_layout;

	/** "0" 1对1, "1" 直播, "2" 视频: the checked button's tag */
	private String mType = "";
	/**
	 * Empty until the category picker returns, and validate treats empty as not chosen; mPid comes
	 * back together with it and is sent unchanged.
	 */
	private String mCatid = "";
	private String mPid = "";
	/**
	 * Empty until a package is picked; only required for type "0".
	 */
	private String mTaocanid = "";
	/**
	 * Path of the saved cover; it stays null when no cover has been cropped and is passed to
	 * doaddcourse either way.
	 */
	private String file;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_course_add);
		// When isTeacher reports false, onCreate stops here: no views are looked up and no
		// listeners are set, so the layout shows but nothing reacts.
		if (!mApplication.isTeacher(this)) {
			return;
		}
		initViews();
		initEvents();
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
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
		mHeaderLayout = (HeaderLayout) findViewById(R.id.course_add_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("创建讲座", null);
		course_add_type = (RadioGroup) findViewById(R.id.course_add_type);
		course_add_name = (EditText) findViewById(R.id.course_add_name);
		course_add_cate = (TextView) findViewById(R.id.course_add_cate);
		course_add_info = (EditText) findViewById(R.id.course_add_info);
		course_add_img = (ImageView) findViewById(R.id.course_add_img);
		course_add_taocan_layout = findViewById(R.id.course_add_taocan_layout);
		course_add_taocan = (TextView) findViewById(R.id.course_add_taocan);
		course_add_price = (EditText) findViewById(R.id.course_add_price);
		course_add_submit = (TextView) findViewById(R.id.course_add_submit);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
		course_add_type.setOnCheckedChangeListener(this);
		course_add_cate.setOnClickListener(this);
		course_add_img.setOnClickListener(this);
		course_add_taocan.setOnClickListener(this);
		course_add_submit.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any tag other than "0" is handled as a lecture type: the package row hides, and
		// addCourse routes to CourseLiveAddActivity.
		mType = ((RadioButton) findViewById(checkedId)).getTag().toString();
		course_add_taocan_layout.setVisibility(mType.equals("0") ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.course_add_cate:
			// 分类: catid, catname and pid come back under result code 10001
			startActivityForResult(new Intent(mApplication, FiltersActivity.class), 10001);
			break;
		case R.id.course_add_taocan:
			// 套餐: selectTaocan and selectTaocanId come back under result code 10002
			Intent intent = new Intent(mApplication, SelectTaocanActivity.class);
			intent.putExtra("TYPE", "0");
			startActivityForResult(intent, 10002);
			break;
		case R.id.course_add_img:
			new AlertDialog.Builder(this).setTitle("上传课程封面 ")
					.setItems(new CharSequence[] { getString(R.string.img_from_album),
							getString(R.string.img_from_camera) }, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// Item 0 is the album entry and any other item is the camera, matching
							// the order of the items array.
							if (item == 0) {
								ImageUtils.gallery(CourseAddActivity.this);
							} else {
								ImageUtils.camera(CourseAddActivity.this);
							}
						}
					}).show();
			break;
		case R.id.course_add_submit:
			if (validate()) {
				addCourse();
			}
			break;
		default:
			break;
		}
	}

	private boolean validate() {
		if (StringUtils.isEmpty(mType)) {
			showCustomToast("请选择讲座类型");
			return false;
		}
		if (StringUtils.isEmpty(course_add_name.getText().toString().trim())) {
			showCustomToast("请输入讲座名称");
			course_add_name.requestFocus();
			return false;
		}
		if (StringUtils.isEmpty(mCatid)) {
			showCustomToast("请选择分类");
			return false;
		}
		// Package and price are required only for type "0"; for the other types they are neither
		// checked nor sent.
		if (mType.equals("0") && StringUtils.isEmpty(mTaocanid)) {
			showCustomToast("请选择套餐");
			return false;
		}
		// A blank or unparsable price reads as the default 0 and is rejected along with zero and
		// negatives; "0.5", for example, passes.
		if (mType.equals("0") && StringUtils.toDouble(course_add_price.getText().toString(), 0) <= 0) {
			showCustomToast("请输入价格");
			course_add_price.requestFocus();
			return false;
		}
		return true;
	}

	private void addCourse() {
		// Price and package go as empty strings for types other than "0", so values left in the
		// hidden row are dropped.
		BaseApiClient.doaddcourse(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(),
				course_add_name.getText().toString().trim(), mType,
				mType.equals("0") ? course_add_price.getText().toString() : "", mCatid, file,
				mType.equals("0") ? mTaocanid : "", course_add_info.getText().toString(), mPid,
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						CommonEntity entity = (CommonEntity) data;
						switch (entity.status) {
						case 1:
							// then the packages of a 1对1 course, or the lectures of the others
							Intent intent;
							if (mType.equals("0")) {
								intent = new Intent(CourseAddActivity.this, CourseAddTaocanActivity.class);
								intent.putExtra("TYPE", mType);
							} else {
								intent = new Intent(CourseAddActivity.this, CourseLiveAddActivity.class);
								intent.putExtra("COURSE_TYPE", mType);
							}
							// Passes the id of the course just created so the next screen attaches
							// its packages or lectures to it; finishing keeps back from returning
							// to the submitted form.
							intent.putExtra("newid", entity.newid);
							startActivity(intent);
							finish();
							break;
						// Any status other than 1 shows the server's message and keeps the form
						// open.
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
						showCustomToast("创建失败，请检查网络后重试");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker screens are told apart by the result code they return, not by the request
		// code; the request-code switch below still runs for these results and matches no case.
		if (10001 == resultCode) {
			mCatid = data.getStringExtra("catid");
			mPid = data.getStringExtra("pid");
			course_add_cate.setText(data.getStringExtra("catname"));
		} else if (10002 == resultCode) {
			mTaocanid = data.getStringExtra("selectTaocanId");
			course_add_taocan.setText(data.getStringExtra("selectTaocan"));
		}
		// 0: picked from gallery, 1: taken by camera, 2: cropped
		switch (requestCode) {
		// A gallery pick is cropped only when the result carries a uri.
		case 0:
			if (data != null && data.getData() != null) {
				ImageUtils.crop(data.getData(), this);
			}
			break;
		case 1:
			// The camera photo is read from the fixed temp file in external storage rather than
			// from data.
			if (resultCode == Activity.RESULT_OK) {
				ImageUtils.crop(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/ketwangwai_temp.jpg")), this);
			}
			break;
		case 2:
			Bitmap photo = data == null || data.getExtras() == null ? null
					: (Bitmap) data.getExtras().getParcelable("data");
			// The cropped bitmap arrives in the "data" extra; the preview and file change only
			// when saving it to disk succeeds.
			if (photo != null && ImageUtils.saveBitmap2file(photo)) {
				course_add_img.setImageBitmap(photo);
				file = ImageUtils.FILE_SAVEPATH + "/img.JPEG";
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
