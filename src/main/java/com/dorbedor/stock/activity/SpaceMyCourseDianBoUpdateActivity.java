/*
 * Edits an existing course and its list of product entries. init reads a serialized CourseInfo
 * from the launching intent, shows its name, category, intro and cover, and loads the product rows
 * from the server through getCourseList. Each field is edited on a child screen started for a
 * result, and onActivityResult copies the returned values into the shared info draft, falling back
 * to the original courseInfo values when the returned text is empty. Submitting fills any fields
 * still blank in info from courseInfo and sends them to the server with the cropped cover path.
 * Every add, update or delete of a product row reloads the list on success.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.CourseUpdateListAdapter;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.CourseProductEntity;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.maintabs.TabMyCourseActivity;
import com.dorbedor.util.ImageUtils;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;
import com.dorbedor.util.timewheel.TimeWheelPicker;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles every click itself through one switch on view id in onClick; the adapter rows get their
 * own two listeners below.
 */
public class SpaceMyCourseDianBoUpdateActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView course_dianbo_img;
	private TextView course_dianbo_title;
	private TextView course_dianbo_submit;
	private TextView edu_course_zhibo_name;
	private TextView edu_course_zhibo_catname;
	private ImageView edu_course_zhibo_img;
	private ListView mycourse_add_list;
	private TextView edu_course_info;
	private EditText course_start_time;
	private EditText course_end_time;
	private EditText course_addcard_productname;
	private EditText course_addcard_price;
	private Button course_addcard_cancel;
	private Button course_addcard_add;
	private TextView space_add_course;
	private TextView space_course_product;
	private LinearLayout course_addcard_layout;
	private RelativeLayout layout_course_img;
	private RelativeLayout layout_course_name;
	private RelativeLayout layout_course_type;
	private RelativeLayout layout_course_info;
	private TextView tv_course_name;
	private TextView tv_course_info;
	/**
	 * Only null or non-null matters here; it picks which title init shows.
	 */
	private String coursetype;
	/**
	 * The course as it was passed in; it is never written here and is the fallback source for
	 * every field of info.
	 */
	private CourseInfo courseInfo;
	/**
	 * Replaced by the server list on each successful load and cleared on any other status; its
	 * size gates the update-product branch.
	 */
	List<CourseProductInfo> courseProductInfos = new ArrayList<CourseProductInfo>();
	/**
	 * The row last tapped for update; its id is the product id sent when the inline card saves
	 * changes.
	 */
	private CourseProductInfo baseInfo;
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/dorbedor/Portrait/";
	private String mCatid;
	/**
	 * Empty until the video screen returns result 10088; it is sent as-is when adding a product.
	 */
	private String mVideoid = "";
	/**
	 * Draft of the edited course, with fields left empty until edited; submit fills the gaps from
	 * courseInfo before sending.
	 */
	CourseInfo info = new CourseInfo();
	/**
	 * Path of the saved cropped cover, set only when the crop result was written and the file
	 * exists; if no new cover was picked it stays null and is sent that way.
	 */
	private String file;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_mycourse_updatedianbo);
		// Views must be bound before listeners are attached and before init writes course data
		// into them, so these three calls keep this order.
		initViews();
		initEvents();
		init();
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		// ORing keeps the window's existing flags and adds a translucent status bar.
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
	}

	@Override
	public void onPause() {
		// The analytics pause and resume calls pair with the activity lifecycle so session time is
		// tracked.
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
		course_dianbo_img = (ImageView) this
				.findViewById(R.id.course_dianbo_img);
		course_dianbo_title = (TextView) this
				.findViewById(R.id.course_dianbo_title);
		course_dianbo_submit = (TextView) this
				.findViewById(R.id.course_dianbo_submit);
		edu_course_zhibo_name = (TextView) this
				.findViewById(R.id.edu_course_zhibo_name);
		edu_course_zhibo_catname = (TextView) this
				.findViewById(R.id.edu_course_zhibo_catname);
		edu_course_zhibo_img = (ImageView) this
				.findViewById(R.id.edu_course_zhibo_img);
		mycourse_add_list = (ListView) this.findViewById(R.id.mycourse_add_list);
		edu_course_info = (TextView) this.findViewById(R.id.edu_course_zhibo_info);
		course_addcard_layout = (LinearLayout) this
				.findViewById(R.id.course_addcard_layout);
		course_addcard_productname = (EditText) this
				.findViewById(R.id.course_addcard_productname);
		course_addcard_price = (EditText) this
				.findViewById(R.id.course_addcard_price);
		course_start_time = (EditText) this.findViewById(R.id.course_start_time);
		course_end_time = (EditText) this.findViewById(R.id.course_end_time);
		course_addcard_cancel = (Button) this
				.findViewById(R.id.course_update_cancel);
		course_addcard_add = (Button) this.findViewById(R.id.course_addcard_add);
		space_add_course = (TextView) this.findViewById(R.id.space_add_course);
		space_course_product = (EditText) this
				.findViewById(R.id.space_course_product);
		layout_course_img = (RelativeLayout) this
				.findViewById(R.id.layout_course_img);
		layout_course_name = (RelativeLayout) this
				.findViewById(R.id.layout_course_name);
		layout_course_type = (RelativeLayout) this
				.findViewById(R.id.layout_course_type);
		layout_course_info = (RelativeLayout) this
				.findViewById(R.id.layout_course_info);
		tv_course_name = (TextView) this.findViewById(R.id.tv_course_name);
		tv_course_info = (TextView) this.findViewById(R.id.tv_course_info);
	}

	@SuppressWarnings("static-access")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (10001 == resultCode) {
			mCatid = data.getExtras().getString("catid");
			info.cid = mCatid;
			edu_course_zhibo_catname
					.setText(data.getExtras().getString("catname"));
			info.pid = data.getExtras().getString("pid");
		} else if (StringUtils.isEmpty(info.cid)) {
			info.cid = courseInfo.cid;
		}
		// Result 20001 comes back from the product add/update screen, so the list is fetched
		// again.
		if (20001 == resultCode) {
			getCourseList();
		}
		// The name editor is launched with request code 10011, but this branch keys on the result
		// code, so that screen must return 10011 as its result code.
		if (10011 == resultCode) {
			String name = data.getExtras().getString("name");
			if (!StringUtils.isEmpty(name)) {
				edu_course_zhibo_name.setText(name);
				info.coursename = name;
			} else {
				edu_course_zhibo_name.setText(courseInfo.coursename);
				info.coursename = courseInfo.coursename;
			}

		}
		if (10002 == resultCode) {
			String name = data.getExtras().getString("name");
			if (!StringUtils.isEmpty(name)) {
				edu_course_info.setText(name);
				info.course_info = name;
			} else {
				edu_course_info.setText(courseInfo.course_info);
				info.course_info = courseInfo.course_info;
			}

		}
		// Keeps the recorded video's id for a later add and shows its path in the product field.
		if (10088 == resultCode) {
			mVideoid = data.getExtras().getString("videoId");
			space_course_product.setText(data.getExtras().getString("videoPath"));

		}
		// 0: gallery, 1: camera, 2: crop result
		switch (requestCode) {
			case 0:
				if (data != null && data.getData() != null) {
					Uri uri = data.getData();
					ImageUtils.crop(uri, this);
				}
				break;
			case 1:
				// The camera writes to a fixed file under external storage rather than returning
				// data, so that file is cropped only when the capture succeeded.
				if (resultCode == RESULT_OK) {
					File picture = new File(Environment.getExternalStorageDirectory()
							+ "/ketwangwai_temp.jpg");
					ImageUtils.crop(Uri.fromFile(picture), this);
				}
				break;
			case 2:
				if (data != null) {
					Bitmap bitmap = data.getExtras().getParcelable("data");
					if (bitmap != null) {
						edu_course_zhibo_img.setImageBitmap(bitmap);
						// The cover is shown at once, then saved, and the path is recorded only if
						// the expected img.JPEG file now exists under ImageUtils.FILE_SAVEPATH.
						ImageUtils.saveBitmap2file(bitmap);
						File file = new File(
								ImageUtils.FILE_SAVEPATH + "/img.JPEG");
						if (file.exists())
							this.file = file.getPath();
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes a file to exactly w by h in two passes: a bounds-only pass reads the size, then a
	 * real decode with a sample size, then a stretch that ignores aspect ratio. Example: a
	 * 1000x800 image with w=200, h=200 gives scales 5.0 and 4.0, so inSampleSize is 5. An image
	 * that already fits leaves both scales at 0, so inSampleSize is 0, which the decoder treats as
	 * 1.
	 */
	public Bitmap convertToBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// 设置为true,表示解析Bitmap对象，该对象不占内存
		BitmapFactory.decodeFile(path, opts);
		// 得到bitmap的宽、高
		int width = opts.outWidth;
		int height = opts.outHeight;
		float scaleWidth = 0.f, scaleHeight = 0.f;
		if (width > w || height > h) {
			// 缩放
			scaleWidth = ((float) width) / w;
			scaleHeight = ((float) height) / h;
		}
		opts.inJustDecodeBounds = false;
		// The larger ratio is used so that both sides end up no bigger than about the target
		// before the final scale.
		float scale = Math.max(scaleWidth, scaleHeight);
		opts.inSampleSize = (int) scale;
		WeakReference<Bitmap> weak = new WeakReference<Bitmap>(
				BitmapFactory.decodeFile(path, opts));
		return Bitmap.createScaledBitmap(weak.get(), w, h, true);
	}

	/**
	 * 弹出上传图片
	 */
	public void imageChooseItem(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(this)
				.setTitle("上传头像").setIcon(android.R.drawable.btn_star)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (Environment.getExternalStorageState()
								.equals(Environment.MEDIA_MOUNTED)) {
							File savedir = new File(FILE_SAVEPATH);
							if (!savedir.exists()) {
								savedir.mkdirs();
							}
						} else {
							showCustomToast("无法保存上传的头像，请检查SD卡是否挂载");
							return;
						}
						if (item == 0) {
							ImageUtils.gallery(
									SpaceMyCourseDianBoUpdateActivity.this);
						} else if (item == 1) {
							ImageUtils
									.camera(SpaceMyCourseDianBoUpdateActivity.this);
						}
					}
				}).create();
		imageDialog.show();
	}

	@Override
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

	/**
	 * Requires a "courseInfo" extra in the launching intent; the cover is loaded from
	 * CommonValue.UPLOAD_URL_FILE joined with the course's coverpic.
	 */
	protected void init() {
		Bundle mBundle = getIntent().getExtras();
		courseInfo = (CourseInfo) mBundle.getSerializable("courseInfo");
		edu_course_zhibo_name.setText(courseInfo.coursename);
		coursetype = mBundle.getString("coursetype");
		edu_course_zhibo_catname.setText(courseInfo.catname);
		edu_course_info.setText(courseInfo.course_info);
		course_dianbo_submit.setText("完成");
		UIHelper.showUserFace(edu_course_zhibo_img,
				CommonValue.UPLOAD_URL_FILE + courseInfo.coverpic);
		// A non-null coursetype selects the video title, and null selects the live title.
		if (coursetype != null) {
			course_dianbo_title.setText("修改视频", null);
		} else {
			course_dianbo_title.setText("修改直播", null);
		}
		getCourseList();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	/**
	 * Reads the tapped row's CourseProductInfo from the view tag and keeps it in baseInfo, then
	 * opens the product editor in "update" mode with the course id as newid. The 20001 request
	 * leads to a reload when that screen returns the same result code.
	 */
	public View.OnClickListener updateOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			baseInfo = (CourseProductInfo) v.getTag();
			Intent intent = new Intent(
					SpaceMyCourseDianBoUpdateActivity.this.mApplication,
					CourseUpdateVodActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("baseInfo", baseInfo);
			bundle.putString("coursetype", "update");
			bundle.putString("newid", courseInfo.id);
			intent.putExtras(bundle);
			startActivityForResult(intent, 20001);
		}
	};

	public View.OnClickListener deleteOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A local copy shadows the field, so deleting a row does not change which row the
			// inline update branch targets.
			final CourseProductInfo baseInfo = (CourseProductInfo) v.getTag();
			BaseApiClient.dodelcourseproduct(
					SpaceMyCourseDianBoUpdateActivity.this.mApplication,
					SpaceMyCourseDianBoUpdateActivity.this.mApplication
							.getLoginApiKey(),
					SpaceMyCourseDianBoUpdateActivity.this.mApplication
							.getLoginUid(),
					baseInfo.id, new BaseApiClient.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							CommonEntity entity = (CommonEntity) data;
							// Status 1 means the delete worked and the list is reloaded; any other
							// status only shows the server message.
							switch (entity.status) {
								case 1:
									showCustomToast(entity.msg);
									getCourseList();
									break;
								default:
									showCustomToast(entity.msg);
									break;
							}
						}

						@Override
						public void onError(Exception e) {
						}

						@Override
						public void onFailure(String message) {
							dismissLoadingDialog();
						}
					});
		}
	};
	CourseUpdateListAdapter adapter = null;

	/**
	 * Fetches the product rows for this course and owner. On status 1 a new adapter is built and
	 * the update and delete listeners are attached to it on every load. On any other status the
	 * list is cleared and the adapter removed, so stale rows are not shown.
	 */
	public void getCourseList() {
		BaseApiClient.docourseproductlist(
				SpaceMyCourseDianBoUpdateActivity.this.mApplication,
				SpaceMyCourseDianBoUpdateActivity.this.mApplication
						.getLoginApiKey(),
				courseInfo.user_id, courseInfo.id, "", "", "", "1", "1",
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						CourseProductEntity entity = (CourseProductEntity) data;
						switch (entity.status) {
							case 1:
								courseProductInfos = entity.data;
								adapter = new CourseUpdateListAdapter(
										mApplication, mApplication,
										courseProductInfos);
								mycourse_add_list.setAdapter(adapter);
								adapter.setOnClickListenerUpdate(
										updateOnClickListener);
								adapter.setOnClickListenerDelete(
										deleteOnClickListener);
								break;
							default:
								courseProductInfos.clear();
								mycourse_add_list.setAdapter(null);
								break;
						}
					}

					@Override
					public void onError(Exception e) {
					}

					@Override
					public void onFailure(String message) {
					}
				});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Opens the image chooser, the text editors, the category filter, the video recorder or
		// the time pickers, or sends the save, add and update requests, depending on the clicked
		// view.
		switch (v.getId()) {
			case R.id.layout_course_img:
				CharSequence[] items = { getString(R.string.img_from_album),
						getString(R.string.img_from_camera) };
				imageChooseItem(items);
				break;
			// Passes a title, the current label text, and the original course name as the editable
			// content.
			case R.id.layout_course_name:
				Intent intent = new Intent(mApplication,
						UserEditActivity.class);
				intent.putExtra("name", "修改讲座名称");
				intent.putExtra("name1", tv_course_name.getText().toString());
				intent.putExtra("content", courseInfo.coursename);
				startActivityForResult(intent, 10011);
				break;
			case R.id.layout_course_type:
				Intent intent2 = new Intent(mApplication,
						FiltersActivity.class);
				startActivityForResult(intent2, 10001);
				break;
			case R.id.layout_course_info:
				Intent intent3 = new Intent(mApplication,
						UserEditActivity.class);
				intent3.putExtra("name", "修改讲座简介");
				intent3.putExtra("name1", tv_course_info.getText().toString());
				intent3.putExtra("content", courseInfo.course_info);
				startActivityForResult(intent3, 10002);
				break;
			case R.id.course_dianbo_img:
				finish();
				break;
			// Empty draft fields are filled from courseInfo first, so unedited fields are sent
			// with their original values.
			case R.id.course_dianbo_submit:
				if (StringUtils.isEmpty(info.coursename)) {
					info.coursename = courseInfo.coursename;
				}
				if (StringUtils.isEmpty(info.course_info)) {
					info.course_info = courseInfo.course_info;
				}
				if (StringUtils.isEmpty(info.cid)) {
					info.cid = courseInfo.cid;
				}
				// file is null when no new cover was cropped in this session.
				BaseApiClient.dosavecourse(mApplication,
						mApplication.getLoginUid(), info.coursename,
						info.course_info, file, info.cid, "",
						mApplication.getLoginApiKey(), courseInfo.id, info.pid,
						new BaseApiClient.ClientCallback() {
							@Override
							public void onSuccess(Object data) {
								CommonEntity entity = (CommonEntity) data;
								switch (entity.status) {
									case 1:
										showCustomToast(entity.msg);
										// This activity is added to the shared list before the
										// loop, so it is finished along with the others before the
										// tab screen opens.
										mApplication.activities
												.add(SpaceMyCourseDianBoUpdateActivity.this);
										for (int i = 0; i < mApplication.activities
												.size(); i++) {
											mApplication.activities.get(i)
													.finish();
										}
										Intent intent = new Intent(SpaceMyCourseDianBoUpdateActivity.this,
												TabMyCourseActivity.class);
										startActivity(intent);
										break;
									default:
										showCustomToast(entity.msg);
										break;
								}
							}

							@Override
							public void onError(Exception e) {
								// Only onError shows the network message; onFailure just hides the
								// loading dialog.
								dismissLoadingDialog();
								showCustomToast("保存失败，请检查网络");
							}

							@Override
							public void onFailure(String message) {
								dismissLoadingDialog();
							}
						});
				break;
			case R.id.space_add_course:
				Intent intent1 = new Intent(mApplication,
						CourseUpdateVodActivity.class);
				Bundle bundle = new Bundle();
				// "add" mode with no baseInfo tells the product editor to create a new entry for
				// this course.
				bundle.putString("coursetype", "add");
				bundle.putString("newid", courseInfo.id);
				intent1.putExtras(bundle);
				startActivityForResult(intent1, 20001);
				break;
			case R.id.course_update_cancel:
				course_addcard_layout.setVisibility(View.GONE);
				break;
			case R.id.course_start_time:
				TimeWheelPicker.OpenPicker(SpaceMyCourseDianBoUpdateActivity.this,
						course_start_time);
				break;
			case R.id.course_end_time:
				TimeWheelPicker.OpenPicker(SpaceMyCourseDianBoUpdateActivity.this,
						course_end_time);
				break;
			case R.id.space_course_product:
				Intent intent4 = new Intent(mApplication,
						VideoRecordActivity.class);
				intent4.putExtra("videotype", "1");
				startActivityForResult(intent4, 10088);

				break;
			// The mode is picked by the button's text. If it equals the fixed edit label, an
			// existing product is saved, which needs a non-empty list and uses baseInfo.id, so a
			// row's update control must have been tapped first. Any other label adds a new product
			// with the typed name and price, the recorded mVideoid and the fixed value "2".
			case R.id.course_addcard_add:
				Button updateclass = (Button) v
						.findViewById(R.id.course_addcard_add);
				if (updateclass.getText().toString().equals("修改讲座")) {
					if (courseProductInfos.size() <= 0) {
						showCustomToast("请添加商品");
					} else {
						BaseApiClient.dosavecourseproduct(mApplication,
								mApplication.getLoginApiKey(),
								mApplication.getLoginUid(), courseInfo.id, "",
								"", "", "",
								course_addcard_productname.getText().toString(),
								course_addcard_price.getText().toString(),
								baseInfo.id, new BaseApiClient.ClientCallback() {
									@Override
									public void onSuccess(Object data) {
										CommonEntity entity = (CommonEntity) data;
										switch (entity.status) {
											case 1:
												showCustomToast(entity.msg);
												getCourseList();
												course_addcard_layout
														.setVisibility(View.GONE);
												break;
											default:
												showCustomToast(entity.msg);
												break;
										}
									}

									@Override
									public void onFailure(String message) {
									}

									@Override
									public void onError(Exception e) {
									}
								});
					}

				} else {
					BaseApiClient.doaddcourseproduct(mApplication,
							mApplication.getLoginApiKey(),
							mApplication.getLoginUid(), "", courseInfo.id, "",
							course_addcard_price.getText().toString(), "", "",
							"", course_addcard_productname.getText().toString(),
							"", "", mVideoid, "2", new BaseApiClient.ClientCallback() {
								@Override
								public void onSuccess(Object data) {
									dismissLoadingDialog();
									CommonEntity entity = (CommonEntity) data;
									switch (entity.status) {
										// After a successful add, the card is hidden and its
										// inputs are cleared so the next add starts empty, then
										// the list is reloaded.
										case 1:
											course_addcard_layout
													.setVisibility(View.GONE);
											course_addcard_productname
													.setText("");
											course_addcard_price.setText("");
											space_course_product.setText("");
											getCourseList();
											break;
										default:
											showCustomToast(entity.msg);
											break;
									}
								}

								@Override
								public void onError(Exception e) {
								}

								@Override
								public void onFailure(String message) {
									dismissLoadingDialog();
								}
							});
				}

				break;
		}
	}
}
