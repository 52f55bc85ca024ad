/*
 * Lets the user edit an existing course that arrives as the serializable intent extra
 * "courseInfo". init fills the name, type, info and cover views and shows one price field for each
 * recognised package in courseInfo.taocan. Edits made on child screens, the category picker and
 * the image crop flow come back through onActivityResult and are collected in info and file. The
 * submit button checks the prices, joins the packages into one string and calls
 * BaseApiClient.dosavecourse. Fields still empty in info fall back to the values in courseInfo.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.maintabs.TabMyCourseActivity;
import com.dorbedor.util.ImageUtils;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;

public class SpaceMyCourse1V1UpdateActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView course_1v1_title, course_1v1_submit;
	private ImageView course_1v1_img, edu_course_img;
	private EditText edu_course_baoyue, edu_course_baonian, edu_course_baoshi,
			edu_course_baojidu;
	private TextView edu_course_name, edu_course_type, edu_course_info,
			tv_course_info, tv_course_name;
	private RelativeLayout layout_course_img, layout_course_name,
			layout_baoyue, layout_baoshi, layout_baonian, layout_baojidu,
			layout_course_type, layout_course_info;
	/**
	 * Each holds "id,taocanid" for one package the course already has; null means the course lacks
	 * that package, and a non-null value both shows its price row and makes that price required on
	 * submit.
	 */
	private String course_baoyue, course_baoshi, course_baonian, course_baojidu;
	/**
	 * Rebuilt from the empty string on every submit, so a submit aborted halfway leaves no stale
	 * entries for the next attempt.
	 */
	private String taocanid = "";
	/**
	 * Path of the cropped cover image; it stays null unless a crop produced the saved file, and it
	 * is passed to dosavecourse either way.
	 */
	private String file;
	private CourseInfo courseInfo;
	private String pid;
	private String mCatid;
	private View view1, view2;

	/**
	 * Views are looked up before listeners are attached and before init writes course data into
	 * them, so this order must be kept.
	 */
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_mycourse_update1v1);
		initViews();
		initEvents();
		init();
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	}

	public void onPause() {
		MobclickAgent.onPause(SpaceMyCourse1V1UpdateActivity.this);
		super.onPause();
	}

	public void onResume() {
		MobclickAgent.onResume(SpaceMyCourse1V1UpdateActivity.this);
		super.onResume();
	}

	@Override
	protected void initViews() {
		course_1v1_title = (TextView) findViewById(R.id.course_1v1_title);
		course_1v1_submit = (TextView) findViewById(R.id.course_1v1_submit);
		course_1v1_img = (ImageView) findViewById(R.id.course_1v1_img);
		course_1v1_title.setText("修改讲座", null);
		course_1v1_submit.setText(getResources().getString(R.string.complete));

		edu_course_name = (TextView) findViewById(R.id.edu_course_name);
		edu_course_type = (TextView) findViewById(R.id.edu_course_type);
		edu_course_baoshi = (EditText) findViewById(R.id.edu_course_baoshi);
		edu_course_baonian = (EditText) findViewById(R.id.edu_course_baonian);
		edu_course_baojidu = (EditText) findViewById(R.id.edu_course_baojidu);
		edu_course_baoyue = (EditText) findViewById(R.id.edu_course_baoyue);
		edu_course_img = (ImageView) findViewById(R.id.edu_course_img);
		edu_course_info = (TextView) findViewById(R.id.edu_course_info);
		layout_baoyue = (RelativeLayout) findViewById(R.id.layout_baoyue);
		layout_baonian = (RelativeLayout) findViewById(R.id.layout_baonian);
		layout_baoshi = (RelativeLayout) findViewById(R.id.layout_baoshi);
		layout_baojidu = (RelativeLayout) findViewById(R.id.layout_baojidu);
		layout_course_img = (RelativeLayout) findViewById(R.id.layout_course_img);
		layout_course_name = (RelativeLayout) findViewById(R.id.layout_course_name);
		layout_course_type = (RelativeLayout) findViewById(R.id.layout_course_type);
		layout_course_info = (RelativeLayout) findViewById(R.id.layout_course_info);
		tv_course_info = (TextView) findViewById(R.id.tv_course_info);
		tv_course_name = (TextView) findViewById(R.id.tv_course_name);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
	}

	@Override
	protected void initEvents() {
		course_1v1_img.setOnClickListener(this);
		edu_course_img.setOnClickListener(this);
		edu_course_type.setOnClickListener(this);
		layout_course_img.setOnClickListener(this);
		layout_course_name.setOnClickListener(this);
		layout_course_type.setOnClickListener(this);
		layout_course_info.setOnClickListener(this);
		course_1v1_submit.setOnClickListener(this);
	}

	/**
	 * Requires the "courseInfo" extra. Each package entry is matched by productname against two
	 * accepted names per branch, and entries with a null productname are skipped. The bao-shi
	 * branch takes unitprice while the others take price. For example, an entry with id "5" and
	 * taocanid "12" matching the first branch sets course_baoyue to "5,12". If two entries match
	 * the same branch, the later one overwrites the earlier. Only the baonian branch also shows
	 * view2.
	 */
	@SuppressWarnings("deprecation")
	protected void init() {
		courseInfo = (CourseInfo) getIntent().getExtras().getSerializable(
				"courseInfo");
		edu_course_name.setText(courseInfo.coursename);
		edu_course_type.setText(courseInfo.catname);
		edu_course_info.setText(courseInfo.course_info);
		if (!StringUtils.isEmpty(courseInfo.coverpic)) {
			UIHelper.showUserFace(edu_course_img,
					CommonValue.UPLOAD_URL_FILE + courseInfo.coverpic);
		}
		if (courseInfo.taocan != null) {
			for (int i = 0; i < courseInfo.taocan.size(); i++) {
				if (courseInfo.taocan.get(i).productname == null) {
					continue;
				}
				if (courseInfo.taocan.get(i).productname.equals("包月")
						|| courseInfo.taocan.get(i).productname.equals("包月套餐")) {
					edu_course_baoyue.setText(courseInfo.taocan.get(i).price);
					course_baoyue = (courseInfo.taocan.get(i).id + ","
							+ courseInfo.taocan.get(i).taocanid);
					layout_baoyue.setVisibility(View.VISIBLE);
					view1.setVisibility(View.VISIBLE);
				} else if ((courseInfo.taocan.get(i).productname.equals("包季度")
						|| courseInfo.taocan.get(i).productname.equals("包季度套餐") && (courseInfo.taocan.get(i).productname != null))) {
					edu_course_baojidu.setText(courseInfo.taocan.get(i).price);
					course_baojidu = (courseInfo.taocan.get(i).id + ","
							+ courseInfo.taocan.get(i).taocanid);
					layout_baojidu.setVisibility(View.VISIBLE);
					view1.setVisibility(View.VISIBLE);
				} else if ((courseInfo.taocan.get(i).productname.equals("包时")
						|| courseInfo.taocan.get(i).productname.equals("包时套餐") && (courseInfo.taocan.get(i).productname != null))) {
					edu_course_baoshi.setText(courseInfo.taocan.get(i).unitprice);
					course_baoshi = (courseInfo.taocan.get(i).id + ","
							+ courseInfo.taocan.get(i).taocanid);
					layout_baoshi.setVisibility(View.VISIBLE);
					view1.setVisibility(View.VISIBLE);
				} else if (courseInfo.taocan.get(i).productname.equals("包年")
						|| courseInfo.taocan.get(i).productname.equals("包年套餐") && (courseInfo.taocan.get(i).productname != null)) {
					edu_course_baonian.setText(courseInfo.taocan.get(i).price);
					course_baonian = (courseInfo.taocan.get(i).id + ","
							+ courseInfo.taocan.get(i).taocanid);
					layout_baonian.setVisibility(View.VISIBLE);
					view2.setVisibility(View.VISIBLE);
					view1.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Holds only the values the user changed on this screen; submit fills its empty fields from
	 * courseInfo before sending.
	 */
	CourseInfo info = new CourseInfo();
	
	/**
	 * Child screens are told apart by result code (10001, 10011, 10002), while the image steps are
	 * told apart by request code. Both checks run on every callback, independently of each other.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (10001 == resultCode) {
			mCatid = data.getExtras().getString("catid");
			info.catid=mCatid;
			edu_course_type.setText(data.getExtras().getString("catname"));
			pid = data.getExtras().getString("pid");
			info.pid=pid;
		}else if (StringUtils.isEmpty(info.catid)) {
			info.catid=courseInfo.cid;
		}
		// An empty returned name restores the original course name rather than clearing it.
		if (10011== resultCode) {
			String name = data.getExtras().getString("name");
			if (!StringUtils.isEmpty(name)) {
				edu_course_name.setText(name);	
				info.coursename=name;
			} else {
				edu_course_name.setText(courseInfo.coursename);
				info.coursename=courseInfo.coursename;
			}
		}
		// Same rule as the name: an empty returned text keeps the original course_info.
		if (10002== resultCode) {
			String name = data.getExtras().getString("name");
			if (!StringUtils.isEmpty(name)) {
				edu_course_info.setText(name);	
				info.course_info=name;
			} else {
				edu_course_info.setText(courseInfo.course_info);
				info.course_info=courseInfo.course_info;
			}
		}
		
		// 0: picked from gallery, 1: taken by camera, 2: cropped result
		switch (requestCode) {
		// The camera writes to a fixed temp file in external storage; cropping starts only when
		// the capture returned RESULT_OK.
		case 1:
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/ketwangwai_temp.jpg");
			if (resultCode == RESULT_OK) {
				ImageUtils.crop(Uri.fromFile(picture), this);
			}
			break;
		// The gallery returns a content Uri, which goes straight to the crop step.
		case 0:
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				ImageUtils.crop(uri, this);
			}
			break;
		// The crop result arrives as a bitmap in the "data" extra. It is shown at once and saved
		// through ImageUtils, and file is set only if the expected img.JPEG exists afterwards.
		case 2:
			if (data != null) {
				Bitmap photo = data.getExtras().getParcelable("data");
				if (photo != null) {
					edu_course_img.setImageBitmap(photo);
					ImageUtils.saveBitmap2file(photo);
					File file1 = new File(
							ImageUtils.FILE_SAVEPATH + "/img.JPEG");
					if (file1.exists()) {
						file = file1.getPath();
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes in two passes: the first reads only the bounds, then the sample size is the larger
	 * of the two ratios, truncated. Example: 1000x800 into 200x200 gives ratios 5 and 4, so sample
	 * 5, a 200x160 decode, then a stretch to exactly 200x200 without keeping the aspect ratio. An
	 * image that already fits gives a scale of 0, which BitmapFactory treats as 1.
	 */
	public Bitmap convertToBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		float scaleWidth = 0.f, scaleHeight = 0.f;
		if (width > w || height > h) {
			scaleWidth = ((float) width) / w;
			scaleHeight = ((float) height) / h;
		}
		opts.inJustDecodeBounds = false;
		float scale = Math.max(scaleWidth, scaleHeight);
		opts.inSampleSize = (int) scale;
		@SuppressWarnings("deprecation")
		WeakReference<Bitmap> weak = new WeakReference<Bitmap>(
				BitmapFactory.decodeFile(path, opts));
		return Bitmap.createScaledBitmap(weak.get(), w, h, true);
	}

	/**
	 * Required by AdapterView.OnItemClickListener; it does nothing.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	/**
	 * Created, if absent, before the gallery or camera is launched from the image dialog.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/dorbedor/Portrait/";

	/**
	 * Item index 0 opens the gallery and index 1 the camera, matching the order of the array built
	 * in onClick. If external storage is not mounted, a toast is shown and neither is launched.
	 */
	public void imageChooseItem(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(this)
				.setTitle("上传课程封面 ")
				.setIcon(android.R.drawable.btn_star)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {

							File savedir = new File(FILE_SAVEPATH);
							if (!savedir.exists()) {
								savedir.mkdirs();
							}
						} else {
							showCustomToast("无法保存上传的头像，请检查SD卡是否挂载");
							return;
						}
						if (item == 0) {
							ImageUtils
									.gallery(SpaceMyCourse1V1UpdateActivity.this);
						} else if (item == 1) {
							ImageUtils
									.camera(SpaceMyCourse1V1UpdateActivity.this);
						}
					}
				}).create();
		imageDialog.show();
	
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_course_img:
			CharSequence[] items = { getString(R.string.img_from_album),
					getString(R.string.img_from_camera) };
			imageChooseItem(items);
			break;
		// The picker is expected to answer with result code 10001 carrying catid, catname and pid.
		case R.id.layout_course_type:
			Intent intent = new Intent(mApplication, FiltersActivity.class);
			startActivityForResult(intent, 10001);

			break;
		// Price fields are checked and appended in a fixed order: baoshi, baoyue, baojidu,
		// baonian. Each present package adds "id,taocanid,price|", except baonian, which adds no
		// trailing "|". Example: baoshi "3,7" at 50 and baonian "4,8" at 900 give
		// "3,7,50|4,8,900". A present package with an empty field shows a toast and leaves the
		// switch without sending.
		case R.id.course_1v1_submit:
			// packages are sent as "id,taocanid,price" entries separated by "|"
			taocanid = "";
			if ((course_baoshi != null)
					&& StringUtils.isEmpty(edu_course_baoshi.getText()
							.toString())) {
				showCustomToast("请输入价格");
				break;
			}
			if (course_baoshi != null) {
				taocanid = taocanid
						+ (course_baoshi + "," + edu_course_baoshi
								.getText().toString() + "|");
			}
			if ((course_baoyue != null)
					&& StringUtils.isEmpty(edu_course_baoyue.getText()
							.toString())) {
				showCustomToast("请输入价格");
				break;
			}
			if (course_baoyue != null) {
				taocanid = taocanid
						+ (course_baoyue + ","
								+ edu_course_baoyue.getText()
										.toString() + "|");
			}
			if ((course_baojidu != null)
					&& StringUtils.isEmpty(edu_course_baojidu
							.getText().toString())) {
				showCustomToast("请输入价格");
				break;
			}
			if (course_baojidu != null) {
				taocanid = taocanid
						+ (course_baojidu + ","
								+ edu_course_baojidu.getText()
										.toString() + "|");
			}
			if ((course_baonian != null)
					&& StringUtils.isEmpty(edu_course_baonian.getText()
							.toString())) {
				showCustomToast("请输入价格");
				break;
			}
			if (course_baonian != null) {
				taocanid = taocanid
						+ (course_baonian + ","
								+ edu_course_baonian.getText()
										.toString());
			}
			// Unchanged name, info and category fall back to the course's original values so the
			// request always carries them.
			if (StringUtils.isEmpty(info.coursename)) {
				info.coursename=courseInfo.coursename;
			}
			if (StringUtils.isEmpty(info.course_info)) {
				info.course_info=courseInfo.course_info;
			}
			
			if (StringUtils.isEmpty(info.catid)) {
				info.catid=courseInfo.cid;
			}
			// A price of zero or less in the field of any package the course has blocks the request
			// and clears the package string.
			if ((course_baoshi != null && StringUtils.toDouble(edu_course_baoshi.getText().toString(), 0) <= 0)
					|| (course_baonian != null && StringUtils.toDouble(edu_course_baonian.getText().toString(), 0) <= 0)
					|| (course_baojidu != null && StringUtils.toDouble(edu_course_baojidu.getText().toString(), 0) <= 0)
					|| (course_baoyue != null && StringUtils.toDouble(edu_course_baoyue.getText().toString(), 0) <= 0)) {
				// Text that is not a number parses to the default 0 here, so it is rejected like
				// an explicit zero.
				showCustomToast("请输入价格");
				taocanid="";
			} else {
				// courseInfo.id identifies the course being updated. info.pid is null unless a
				// category was picked on this screen. The login uid and API key come from the
				// application object.
				BaseApiClient.dosavecourse(mApplication,
						mApplication.getLoginUid(),
						info.coursename,
						info.course_info, file,
						info.catid,
						taocanid,
						mApplication.getLoginApiKey(), courseInfo.id,info.pid,
						new BaseApiClient.ClientCallback() {

							@Override
							public void onSuccess(Object data) {
								CommonEntity entity = (CommonEntity) data;
								switch (entity.status) {
								// On status 1 this screen finishes, is added to
								// mApplication.activities, and every activity in that list is
								// finished before TabMyCourseActivity starts. Any other status
								// only shows the server message and the user stays on the form.
								case 1:
									showCustomToast(entity.msg);
									finish();
									mApplication.activities
											.add(SpaceMyCourse1V1UpdateActivity.this);
									for (int i = 0; i < mApplication.activities
											.size(); i++) {
										mApplication.activities
												.get(i)
												.finish();
									}
									Intent intent = new Intent(
											SpaceMyCourse1V1UpdateActivity.this,
											TabMyCourseActivity.class);
									startActivity(intent);

									break;
								default:
									showCustomToast(entity.msg);
									break;
								}
							}

							// onError hides the loading dialog and asks the user to retry, while
							// onFailure only hides the dialog.
							@Override
							public void onError(Exception e) {
								dismissLoadingDialog();
								showCustomToast("保存失败，请重试");
							}

							@Override
							public void onFailure(String message) {
								dismissLoadingDialog();
							}
						});
			}
			break;
		// Leaves without saving; edits held in info and file are dropped.
		case R.id.course_1v1_img:
			finish();
			break;
		// The editor gets its title as "name", the row label as "name1" and the current name as
		// "content". Its result is read only if it returns result code 10011.
		case R.id.layout_course_name:
			intent = new Intent(mApplication, UserEditActivity.class);
			intent.putExtra("name", "修改讲座名称");
			intent.putExtra("name1", tv_course_name.getText().toString());
			intent.putExtra("content", courseInfo.coursename);
			startActivityForResult(intent, 10011);
			break;
		// Mirrors the name editor, but for the course introduction, and the result is read under
		// result code 10002.
		case R.id.layout_course_info:
			intent = new Intent(mApplication, UserEditActivity.class);
			intent.putExtra("name", "修改讲座简介");
			intent.putExtra("name1", tv_course_info.getText().toString());
			intent.putExtra("content", courseInfo.course_info);
			startActivityForResult(intent, 10002);
			break;
		}
	}
}
