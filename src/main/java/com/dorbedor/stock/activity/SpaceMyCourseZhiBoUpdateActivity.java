/*
 * Lets the user edit an existing course: it shows the course passed in the launching intent, lists
 * that course's products from the server, and saves changes back. Name, intro and category edits
 * come from child activities and are collected in `info`. The cover is picked from the album or
 * camera, cropped, and saved to `file`. Submitting fills any untouched field of `info` from
 * `courseInfo` before calling `dosavecourse`. Products are added, updated or deleted through their
 * own screens or API calls, and each success calls `getCourseList`, which rebuilds
 * `courseProductInfos` and `adapter`. `init` must run after `initViews`, because it writes into
 * the views and needs `courseInfo` before the first list fetch.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApiClient.ClientCallback;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.CourseUpdateListAdapter;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.CourseProductEntity;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.listview.MyListView;
import com.dorbedor.stock.maintabs.TabMyCourseActivity;
import com.dorbedor.util.ImageUtils;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;
import com.dorbedor.util.timewheel.TimeWheelPicker;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SpaceMyCourseZhiBoUpdateActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private MyListView mycourse_add_list;
	private TextView course_dianbo_submit, course_dianbo_title;
	private ImageView edu_course_zhibo_img, course_dianbo_img;
	private TextView edu_course_zhibo_name, edu_course_zhibo_catname, edu_course_info, space_add_course;
	private EditText course_addcard_productname,
			course_addcard_price, space_course_product, course_start_time,
			course_end_time;
	private Button course_addcard_cancel;
	private Button course_addcard_add;
	private LinearLayout course_addcard_layout;
	private String mCatid;
	/**
	 * Replaced by the server's list when a fetch returns status 1, and cleared in place on any
	 * other status. The adapter is built over this list.
	 */
	List<CourseProductInfo> courseProductInfos = new ArrayList<CourseProductInfo>();
	/**
	 * Holds pending edits only. Fields still empty at submit time are copied from `courseInfo`, so
	 * unchanged values are sent as they were.
	 */
	CourseInfo info = new CourseInfo();
	/**
	 * `file` stays null unless a crop result was saved and `img.JPEG` exists. It is passed as the
	 * cover to `dosavecourse`, so a null means no new cover is sent.
	 */
	private String coursetype, file;
	/**
	 * The course as received under the `courseInfo` extra. It is read as the fallback for every
	 * field the user did not edit.
	 */
	private CourseInfo courseInfo;
	private RelativeLayout layout_course_img, layout_course_name,
			layout_course_type, layout_course_info;
	private TextView tv_course_name, tv_course_info;
	/**
	 * This directory is created before the gallery or camera is opened. Note that the crop result
	 * is read from `ImageUtils.FILE_SAVEPATH` instead.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/dorbedor/Portrait/";
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_mycourse_updatedianbo);
		// Both `initEvents` and `init` use the view fields, so `initViews` has to come first.
		initViews();
		initEvents();
		init();
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		// OR-ing into the existing flags adds translucent status without clearing flags already
		// set on the window.
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
	}

	public void onPause() {
		// Paired with `onResume` so the analytics agent can time each visible session.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void initViews() {
		space_course_product = (EditText) findViewById(R.id.space_course_product);
		space_add_course = (TextView) findViewById(R.id.space_add_course);
		edu_course_zhibo_name = (TextView) findViewById(R.id.edu_course_zhibo_name);
		edu_course_zhibo_catname = (TextView) findViewById(R.id.edu_course_zhibo_catname);
		edu_course_zhibo_img = (ImageView) findViewById(R.id.edu_course_zhibo_img);
		course_dianbo_img = (ImageView) findViewById(R.id.course_dianbo_img);
		course_dianbo_title = (TextView) findViewById(R.id.course_dianbo_title);
		course_dianbo_submit = (TextView) findViewById(R.id.course_dianbo_submit);
		mycourse_add_list = (MyListView) findViewById(R.id.mycourse_add_list);
		edu_course_info = (TextView) findViewById(R.id.edu_course_zhibo_info);
		course_addcard_layout = (LinearLayout) findViewById(R.id.course_addcard_layout);
		course_addcard_productname = (EditText) findViewById(R.id.course_addcard_productname);
		course_addcard_price = (EditText) findViewById(R.id.course_addcard_price);
		course_start_time = (EditText) findViewById(R.id.course_start_time);
		course_end_time = (EditText) findViewById(R.id.course_end_time);
		course_addcard_cancel = (Button) findViewById(R.id.course_update_cancel);
		course_addcard_add = (Button) findViewById(R.id.course_addcard_add);
		layout_course_img = (RelativeLayout) findViewById(R.id.layout_course_img);
		layout_course_name = (RelativeLayout) findViewById(R.id.layout_course_name);
		layout_course_type = (RelativeLayout) findViewById(R.id.layout_course_type);
		layout_course_info = (RelativeLayout) findViewById(R.id.layout_course_info);
		tv_course_name = (TextView) findViewById(R.id.tv_course_name);
		tv_course_info = (TextView) findViewById(R.id.tv_course_info);

	}
	/**
	* 处理回调
	*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		// Results are dispatched on resultCode, not requestCode. 10001 is the category picker,
		// 10011 the name editor, 10002 the intro editor, 20001 the product editor and 10088 a
		// video path. Other codes, including the image results, keep a picked category and otherwise
		// set info.cid to the course's stored category.
		if (10001==resultCode) {
			// Storing the picked id in `mCatid` stops later results, which land in the
			// else-branch, from resetting `info.cid` to the stored category.
			mCatid = data.getExtras().getString("catid");
			info.cid = mCatid;
			edu_course_zhibo_catname.setText(data.getExtras()
					.getString("catname"));

			info.pid = data.getExtras().getString("pid");
		} else if (StringUtils.isEmpty(mCatid)) {
			info.cid = courseInfo.cid;
		}
		// The product editor, whether in add or update mode, returns 20001, so the product list is
		// reloaded to show the change.
		if(20001 == resultCode){
			getCourseList();
		}
		if (10011==resultCode) {
			String name = data.getExtras().getString("name");
			// An empty returned name restores the stored course name in both the view and `info`.
			if (!StringUtils.isEmpty(name)) {
				edu_course_zhibo_name.setText(name);
				info.coursename = name;
			}else {
				edu_course_zhibo_name.setText(courseInfo.coursename);
				info.coursename = courseInfo.coursename;
			}
		}
		if (10002==resultCode) {
			String name = data.getExtras().getString("name");
			// Same rule as the name: an empty intro falls back to the stored `course_info`.
			if (!StringUtils.isEmpty(name)) {
				edu_course_info.setText(name);
				info.course_info = name;
			}else {
				edu_course_info.setText(courseInfo.course_info);
				info.course_info = courseInfo.course_info;
			}
		}
		if(10088 == resultCode){
			space_course_product.setText( data.getExtras().getString("videoPath"));
		}

		// Image steps are chosen by `requestCode`. Case 0 crops a content Uri from `data`. Case 1
		// crops the fixed temp file on external storage, and only on `RESULT_OK`. Case 2 takes the
		// cropped bitmap from the `data` extra.
		switch (requestCode) {
		case 0:
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				ImageUtils.crop(uri, this);
			}

			break;

		case 1:

			if (resultCode != RESULT_OK) {
				break;
			}
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/ketwangwai_temp.jpg");
			ImageUtils.crop(Uri.fromFile(temp), this);
			break;
		case 2:
			if (data != null) {
				// The cropped image arrives as a Bitmap parcelable under the key `data`. If it is
				// missing, the cover and `file` are left unchanged.
				Bitmap bitmap = data.getExtras().getParcelable("data");
				if (bitmap != null) {					
					edu_course_zhibo_img.setImageBitmap(bitmap);
					// After saving, the path is recorded only if the expected file is actually on
					// disk. If it is not, a `file` from an earlier crop is kept.
					ImageUtils.saveBitmap2file(bitmap);
					File mFile = new File(ImageUtils.FILE_SAVEPATH
							+ "/img.JPEG");
					if (mFile.exists()) {						
						file = mFile.getPath();
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The chosen index maps to the order of `items` built in `onClick`: 0 opens the album and 1
	 * the camera. If storage is not mounted, only a toast is shown and no picker starts.
	 */
	public void imageChooseItem(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle("上传头像")
				.setIcon(android.R.drawable.btn_star)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// 判断存储卡是否可以用
						// Make sure directory exists, if not create it
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							File tempFile = new File(FILE_SAVEPATH);
							if (!tempFile.exists()) {
								tempFile.mkdirs();
							}
							if (item == 0) {
								ImageUtils
										.gallery(SpaceMyCourseZhiBoUpdateActivity.this);
							} else if (item == 1) {
								ImageUtils
										.camera(SpaceMyCourseZhiBoUpdateActivity.this);
							}
						} else {
							showCustomToast("无法保存上传的头像，请检查SD卡是否挂载");
						}
					}
				}).create();

		imageDialog.show();
	}

	protected void initEvents() {
		edu_course_zhibo_catname.setOnClickListener(this);
		course_addcard_cancel.setOnClickListener(this);
		course_addcard_add.setOnClickListener(this);
		course_end_time.setOnClickListener(this);
		course_start_time.setOnClickListener(this);
		course_dianbo_img.setOnClickListener(this);
		edu_course_zhibo_img.setOnClickListener(this);
		space_course_product.setOnClickListener(this);
		space_add_course.setOnClickListener(this);
		course_dianbo_submit.setOnClickListener(this);
		layout_course_img.setOnClickListener(this);
		layout_course_name.setOnClickListener(this);
		layout_course_type.setOnClickListener(this);
		layout_course_info.setOnClickListener(this);
	}

	protected void init() {
		Bundle mBundle = getIntent().getExtras();
		// Precondition: the launching intent must carry extras with a `CourseInfo` under
		// `courseInfo`, since every later step reads from it.
		courseInfo = (CourseInfo) mBundle.getSerializable("courseInfo");
		edu_course_zhibo_name.setText(courseInfo.coursename);
		coursetype = mBundle.getString("coursetype");
		edu_course_zhibo_catname.setText(courseInfo.catname);
		edu_course_info.setText(courseInfo.course_info);
		course_dianbo_submit.setText("完成");
		// The cover URL is the upload base plus the course's `coverpic` path.
		UIHelper.showUserFace(edu_course_zhibo_img, CommonValue.UPLOAD_URL_FILE+ courseInfo.coverpic);
		// Any non-null `coursetype` extra selects the on-demand title; a missing one selects the
		// live title.
		if (coursetype != null) {
			course_dianbo_title.setText("修改点播", null);
		}else{
			course_dianbo_title.setText("修改直播", null);
		}
		getCourseList();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Reloads the course's products for the course owner and course id. It is called after init,
	 * after the product editor returns, and after each successful product add, update or delete.
	 */
	public void getCourseList() {
		BaseApiClient.docourseproductlist(mApplication,
				mApplication.getLoginApiKey(), courseInfo.user_id,
				courseInfo.id, "", "", "", "1", "1",
				new ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						CourseProductEntity entity = (CourseProductEntity) data;
						// Status 1 installs a fresh adapter each time and rewires the update and
						// delete listeners on it. Any other status empties the list and detaches
						// the adapter, so stale rows disappear.
						switch (entity.status) {
						case 1:
							courseProductInfos = entity.data;
							adapter = new CourseUpdateListAdapter(
									mApplication, mApplication,
									courseProductInfos);
							mycourse_add_list.setAdapter(adapter);
							adapter.setOnClickListenerUpdate(updateOnClickListener);
							adapter.setOnClickListenerDelete(deleteOnClickListener);
							break;
						default:
							courseProductInfos.clear();
							mycourse_add_list.setAdapter(null);
							break;
						}
					}

					@Override
					public void onFailure(String msg) {
						showCustomToast(msg);
					}

					@Override
					public void onError(Exception e) {
						showCustomToast("网络连接失败");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_course_img:// 直播封面
			CharSequence[] items = {
					getString(R.string.img_from_album),
					getString(R.string.img_from_camera) };
			imageChooseItem(items);
			break;
		case R.id.layout_course_name:// 修改名称
			Intent name = new Intent(mApplication, UserEditActivity.class);
			name.putExtra("name", "修改讲座名称");
			// The editor gets a title, the label text, and the current stored value.
			// `onActivityResult` reads its reply from the `name` extra under result 10011.
			name.putExtra("name1", tv_course_name.getText().toString());
			name.putExtra("content", courseInfo.coursename);
			startActivityForResult(name, 10011);
			break;
		case R.id.layout_course_type:
			Intent type = new Intent(mApplication, FiltersActivity.class);
			// Category results come back under 10001 with `catid`, `catname` and `pid` extras.
			startActivityForResult(type, 10001);
			break;
		case R.id.layout_course_info:
			Intent introduce = new Intent(mApplication, UserEditActivity.class);
			introduce.putExtra("name", "修改讲座简介");
			introduce.putExtra("name1", tv_course_info.getText().toString());
			introduce.putExtra("content", courseInfo.course_info);
			startActivityForResult(introduce, 10002);
			break;
		case R.id.course_dianbo_img:// 关闭
			this.finish();
			break;
		case R.id.course_dianbo_submit:// 完成
			// Blank fields are filled from the stored course, so the request always carries a
			// name, intro and category. `info.pid` is set only after a category pick.
			if (StringUtils.isEmpty(info.coursename)) {
				info.coursename = courseInfo.coursename;
			}
			if (StringUtils.isEmpty(info.course_info)) {
				info.course_info = courseInfo.course_info;
			}
			if (StringUtils.isEmpty(info.cid)) {
				info.cid = courseInfo.cid;
			}
			BaseApiClient.dosavecourse(mApplication,
					mApplication.getLoginUid(), info.coursename,
					info.course_info, file, info.cid, "",
					mApplication.getLoginApiKey(), courseInfo.id, info.pid,
					new ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							CommonEntity entity = (CommonEntity) data;
							switch (entity.status) {
							case 1:
								showCustomToast(entity.msg);
								// On success, this activity and every activity in
								// `mApplication.activities` are finished. Because this one is
								// added before the loop, it is finished a second time. The course
								// tab screen is then started fresh.
								SpaceMyCourseZhiBoUpdateActivity.this.finish();
								mApplication.activities
										.add(SpaceMyCourseZhiBoUpdateActivity.this);
								for (int i = 0; i < mApplication.activities
										.size(); i++) {
									mApplication.activities.get(i).finish();
								}
								Intent intent = new Intent(
										SpaceMyCourseZhiBoUpdateActivity.this,
										TabMyCourseActivity.class);
								startActivity(intent);
								break;
							default:
								showCustomToast(entity.msg);
								break;
							}
						}

						@Override
						public void onFailure(String msg) {
							// Only the failure path dismisses a loading dialog. The success path
							// and the error path do not.
							dismissLoadingDialog();
							showCustomToast(msg);
						}

						@Override
						public void onError(Exception e) {
							showCustomToast("网络连接失败");
						}
					});
			break;
		case R.id.space_add_course:// 添加课程
			Intent intent = new Intent(mApplication,
					CourseUpdateProductActivity.class);
			Bundle bundle = new Bundle();
			// Add mode sends only the course id. The editor's result of 20001 triggers the reload
			// in `onActivityResult`.
			bundle.putString("coursetype", "add");
			bundle.putString("newid", courseInfo.id);
			intent.putExtras(bundle);
			startActivityForResult(intent,20001);
			break;
		case R.id.course_update_cancel:
			course_addcard_layout.setVisibility(View.GONE);
			break;

		case R.id.course_start_time:
			TimeWheelPicker.OpenPicker(this, this.course_start_time);
			break;
		case R.id.course_end_time:
			TimeWheelPicker.OpenPicker(this, this.course_end_time);
			break;
		case R.id.course_addcard_add:
			// The button's current label picks the request. With the edit label,
			// `dosavecourseproduct` updates the product last chosen through
			// `updateOnClickListener` (`baseInfo`). Otherwise `doaddcourseproduct` creates a
			// product from the card's name, price and times.
			if (((Button) v.findViewById(R.id.course_addcard_add)).getText()
					.toString().equals("修改课程")) {
				if (courseProductInfos.size() < 0) {
					showCustomToast("请添加商品");
					return;
				}
					BaseApiClient
							.dosavecourseproduct(mApplication,
									mApplication.getLoginApiKey(),
									mApplication.getLoginUid(), courseInfo.id,
									course_addcard_productname.getText()
											.toString(), course_addcard_price
											.getText().toString(),
									course_end_time.getText().toString(),
									course_start_time.getText().toString(), "",
									"", baseInfo.id, new ClientCallback() {

										@Override
										public void onSuccess(Object data) {
											CommonEntity entity = (CommonEntity) data;
											switch (entity.status) {
											case 1:
												showCustomToast(entity.msg);
												// After a successful update, the list is refreshed
												// and the inline card is hidden. Its inputs are left
												// as typed.
												getCourseList();
												course_addcard_layout.setVisibility(View.GONE);
												break;
											default:
												showCustomToast(entity.msg);
												break;
											}
										}

										@Override
										public void onFailure(String msg) {

										}

										@Override
										public void onError(Exception e) {

										}
									});
			} else {
				BaseApiClient
						.doaddcourseproduct(mApplication, mApplication
								.getLoginApiKey(), mApplication.getLoginUid(),
								"", courseInfo.id, "", course_addcard_price
										.getText().toString(), "", "",
								course_addcard_productname.getText().toString(),
								"", course_start_time.getText().toString(),
								course_end_time.getText().toString(), "", "1",
								new ClientCallback() {

									@Override
									public void onSuccess(Object data) {
										dismissLoadingDialog();
										CommonEntity entity = (CommonEntity) data;
										switch (entity.status) {
										case 1:
											// A successful add hides the card and clears all its
											// inputs, so the next add starts empty, then refreshes
											// the list.
											course_addcard_layout
													.setVisibility(View.GONE);
											course_addcard_productname.setText("");
											course_addcard_price.setText("");
											space_course_product.setText("");
											course_end_time.setText("");
											course_start_time.setText("");
											getCourseList();
											break;
										default:
											showCustomToast(entity.msg);
											break;
										}
									}

									@Override
									public void onFailure(String msg) {
										dismissLoadingDialog();
									}

									@Override
									public void onError(Exception e) {

									}
								});
			}
			break;
		}
	}

	/**
	 * The row's tag carries its product. It is kept in the `baseInfo` field for later update calls
	 * and sent to the editor in update mode.
	 */
	public OnClickListener updateOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			baseInfo = (CourseProductInfo) view.getTag();
			Intent intent = new Intent(mApplication, CourseUpdateProductActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("baseInfo", baseInfo);
			bundle.putString("coursetype", "update");
			bundle.putString("newid", courseInfo.id);
			intent.putExtras(bundle);
			startActivityForResult(intent,20001);
		}
	};
	private CourseProductInfo baseInfo;
	public OnClickListener deleteOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// This local variable shadows the `baseInfo` field, so deleting a row does not change
			// which product the card's update path targets.
			CourseProductInfo baseInfo = (CourseProductInfo) view.getTag();
			BaseApiClient.dodelcourseproduct(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(), baseInfo.id, new ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					CommonEntity entity = (CommonEntity) data;
					switch (entity.status){
						case 1:
							// A successful delete reloads the list from the server rather than
							// removing the row locally.
							getCourseList();
							showCustomToast(entity.msg);
							break;
						default:
							showCustomToast(entity.msg);
							break;
					}
				}
				@Override
				public void onFailure(String msg) {
					dismissLoadingDialog();
				}
				@Override
				public void onError(Exception e) {
				}
			});
		}
	};


	/**
	 * Replaced by a new instance on every successful list load and set to the list view there.
	 */
	CourseUpdateListAdapter adapter = null;

}
