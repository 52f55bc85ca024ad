/*
 * Screen that either creates a new group or edits an existing one, depending on whether the
 * launching intent carries a "grouptype" extra. In edit mode, init fetches the group from the
 * server to fill the views and relabels the submit button. That label later sends the click to
 * addGroup or uppdate. Field values come back from the name/intro editor and the type picker
 * through onActivityResult, which stores them in info. The avatar goes through a gallery or camera
 * pick, then a crop, and its saved path lands in file. Both submit paths send info and file; on
 * success they open GroupDetailActivity with the returned group and close this screen.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.GroupEntityOne;
import com.dorbedor.stock.entity.GroupInfo;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.ImageUtils;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class GroupAddActivity extends BaseActivity implements
		View.OnClickListener {
	private HeaderLayout mhHeaderLayout;
	private RelativeLayout layout_img, layout_group_name, layout_group_info,
			layout_group_type;
	private Button btn_group_create;
	private TextView group_name_t, group_info_t;
	private ImageView group_img;
	/**
	 * Path of the cropped avatar to upload; stays null until a crop result is saved and its file
	 * is found, and both submit calls pass it as is.
	 */
	private String file;
	private TextView group_name, group_info, group_type;
	/**
	 * Directory created on external storage before a gallery or camera pick starts; the cropped
	 * file itself is looked up under ImageUtils.FILE_SAVEPATH.
	 */
	private final static String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/dorbedor/Portrait/";

	/**
	 * Values the user has picked on this screen; in edit mode, any field still empty is filled
	 * from orderInfo just before saving.
	 */
	private GroupInfo info = new GroupInfo();
	/**
	 * Non-null only when the caller passed "grouptype", which puts the screen in edit mode; beyond
	 * that null/empty check its value is not used.
	 */
	String grouptype;
	/**
	 * Existing group in edit mode, read from the "orderInfo" extra; must be non-null whenever
	 * grouptype is, since init, uppdate and the edit branches read its fields.
	 */
	private OrderListInfo orderInfo;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_group_add);
		initViews();
		initEvents();
		init();
		// ORs in the translucent status bar flag so that flags already set on the window
		// attributes are kept.
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		localLayoutParams.flags = (
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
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

	private void init() {
		// Assumes the launching intent carries extras; with none, getExtras returns null and the
		// next line throws.
		Bundle bundle = getIntent().getExtras();
		grouptype = bundle.getString("grouptype");
		orderInfo = (OrderListInfo) bundle.getSerializable("orderInfo");
		if (grouptype != null) {
			// Loads the current group by id to fill the avatar, name, intro and type views;
			// failures and errors are ignored, which leaves the views as they were.
			BaseApiClient.getgroupinfo(mApplication, orderInfo.groupid, new BaseApiClient.ClientCallback() {
				
				@Override
				public void onSuccess(Object data) {
					GroupEntityOne result = (GroupEntityOne)data;
					// Only status 1 fills the views; any other status leaves them untouched.
					switch (result.status) {
					case 1:
						UIHelper.showUserFace(group_img, CommonValue.UPLOAD_URL_FILE
								+ result.data.img);
						// Server values are shown in the teache_info colour, while values the user
						// edits later use course_info; an empty value gets the not-filled
						// placeholder.
						if (!StringUtils.isEmpty(result.data.groupname)) {
							group_name.setText(result.data.groupname);
							group_name
									.setTextColor(getResources().getColor(
											R.color.teache_info));
						} else {
							group_name.setText("未填写");
						}
						if (!StringUtils.isEmpty(result.data.group_info)) {
							group_info.setText(result.data.group_info);
							group_info
									.setTextColor(getResources().getColor(
											R.color.teache_info));
						} else {
							group_info.setText("未填写");
						}
						if (!StringUtils.isEmpty(result.data.typename)) {
							group_type.setText(result.data.typename);
							group_type
									.setTextColor(getResources().getColor(
											R.color.teache_info));
						} else {
							group_type.setText("未填写");
						}
						break;

					default:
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
			// The click handler compares the button label with the create label, so changing it
			// here makes the submit button call uppdate instead of addGroup.
			btn_group_create.setText("修改");
		}
	}

	private void addGroup() {
		// Type is checked before name, so with both missing only the type prompt shows; intro and
		// avatar are optional and are sent even when empty or null.
		if (StringUtils.isEmpty(info.grouptype)) {
			showCustomToast("请选择群类型");
		} else if (StringUtils.isEmpty(info.groupname)) {
			showCustomToast("请输入群名称");
		} else {
			BaseApiClient.doaddgroup(mApplication, mApplication.getLoginUid(),
					info.grouptype, info.groupname,
					info.group_info, file,
					mApplication.getLoginApiKey(), new BaseApiClient.ClientCallback() {
						
						@Override
						public void onSuccess(Object data) {
							CommonEntity result = (CommonEntity)data;

							switch (result.status) {
							case 1:
								// On success the returned group is passed to the detail screen as
								// "orderInfo", the server message is shown, and this screen
								// finishes; other statuses only show the message.
								Intent in5 = new Intent(mApplication,
										GroupDetailActivity.class);
								Bundle bundle5 = new Bundle();
								bundle5.putSerializable("orderInfo",
										result.data);
								in5.putExtras(bundle5);
								startActivity(in5);
								showCustomToast(result.msg);
								finish();
								break;

							default:
								showCustomToast(result.msg);
								break;
							}
						}

						@Override
						public void onFailure(String msg) {
							showCustomToast(msg);
						}

						@Override
						public void onError(Exception e) {
							showCustomToast("网络异常，请稍后重试");
						}
					});
		}
	}

	@Override
	protected void initViews() {
		mhHeaderLayout = (HeaderLayout) findViewById(R.id.group_header);
		mhHeaderLayout.setDefaultTitle("创建群组", null);
		mhHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		group_info_t = (TextView) findViewById(R.id.group_info_t);
		group_name_t = (TextView) findViewById(R.id.group_name_t);
		layout_group_info = (RelativeLayout) findViewById(R.id.layout_group_info);
		layout_group_type = (RelativeLayout) findViewById(R.id.layout_group_type);
		layout_group_name = (RelativeLayout) findViewById(R.id.layout_group_name);
		layout_img = (RelativeLayout) findViewById(R.id.layout_img);
		group_img = (ImageView) findViewById(R.id.group_add_img);
		group_name = (TextView) findViewById(R.id.group_add_name);
		group_info = (TextView) findViewById(R.id.group_add_info);
		group_type = (TextView) findViewById(R.id.group_add_type);
		btn_group_create = (Button) findViewById(R.id.btn_group_create);
	}

	@Override
	protected void initEvents() {
		btn_group_create.setOnClickListener(this);
		mhHeaderLayout.btn_back.setOnClickListener(this);
		layout_img.setOnClickListener(this);
		layout_group_type.setOnClickListener(this);
		layout_group_name.setOnClickListener(this);
		layout_group_info.setOnClickListener(this);
	}

	/**
	 * Saves edits to the existing group. Fields the user did not change are still empty in info,
	 * so their old values are copied from orderInfo and sent again. For example, if only the name
	 * was edited, info.groupname holds the new name while type and intro come from orderInfo. The
	 * avatar goes only as file, which is null unless a new one was cropped.
	 */
	private void uppdate() {
		if (StringUtils.isEmpty(info.grouptype)) {
			info.grouptype = orderInfo.grouptype;
		}
		if (StringUtils.isEmpty(info.groupname)) {
			info.groupname = orderInfo.groupname;
		}
		if (StringUtils.isEmpty(info.group_info)) {
			info.group_info = orderInfo.group_info;
		}
		BaseApiClient.dosavegroup(mApplication, mApplication.getLoginUid(),
				info.grouptype, info.groupname,
				info.group_info, file,
				mApplication.getLoginApiKey(), orderInfo.groupid,
				new BaseApiClient.ClientCallback() {
					
					@Override
					public void onSuccess(Object data) {
						CommonEntity result = (CommonEntity)data;

						switch (result.status) {
						case 1:
							Intent in5 = new Intent(mApplication,
									GroupDetailActivity.class);
							Bundle bundle5 = new Bundle();
							bundle5.putSerializable("orderInfo", result.data);
							in5.putExtras(bundle5);
							startActivity(in5);
							showCustomToast(result.msg);
							finish();
							break;

						default:
							showCustomToast(result.msg);
							break;
						}
					}
					
					@Override
					public void onFailure(String msg) {
						showCustomToast(msg);
					}
					
					@Override
					public void onError(Exception e) {
						showCustomToast("网络异常，请稍后重试");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Item order matters: index 0 is the album and index 1 the camera, matching the checks in
		// imageChooseItem.
		case R.id.layout_img:
			CharSequence[] items = { getString(R.string.img_from_album),
					getString(R.string.img_from_camera) };
			imageChooseItem(items);
			break;
		case R.id.layout_group_type:
			Intent intent = new Intent(mApplication, GroupTypeActivity.class);
			// The request code is only passed along; onActivityResult branches on the result code,
			// so the type is stored only when the picker returns 10000 as its result code.
			startActivityForResult(intent, 10000);
			break;
		case R.id.layout_group_name:
			// In create mode the editor gets the current label text (possibly the placeholder) and
			// code 40001. In edit mode it gets the stored name from orderInfo and code 40004,
			// whose result handling falls back to that stored name.
			if (StringUtils.isEmpty(grouptype)) {
				Intent in = new Intent(mApplication, UserEditActivity.class);
				in.putExtra("name", "群名称");
				in.putExtra("content", group_name.getText().toString());
				in.putExtra("name1", group_name_t.getText().toString());
				startActivityForResult(in, 40001);
			} else {
				Intent in = new Intent(mApplication, UserEditActivity.class);
				in.putExtra("name", "修改群名称");
				in.putExtra("content", orderInfo.groupname);
				in.putExtra("name1", group_name_t.getText().toString());
				startActivityForResult(in, 40004);
			}
			break;
		case R.id.layout_group_info:
			if (StringUtils.isEmpty(grouptype)) {
				Intent in1 = new Intent(mApplication, UserEditActivity.class);
				in1.putExtra("name", "群简介");
				in1.putExtra("content", group_info.getText().toString());
				in1.putExtra("name1", group_info_t.getText().toString());
				startActivityForResult(in1, 40002);
			} else {
				Intent in2 = new Intent(mApplication, UserEditActivity.class);
				in2.putExtra("name", "修改群简介");
				in2.putExtra("name1", group_info_t.getText().toString());
				in2.putExtra("content", orderInfo.group_info);
				startActivityForResult(in2, 40003);
			}
			break;
		case R.id.btn_group_create:
			// v is the button itself, so this lookup returns it; the label set in init decides
			// between creating and saving.
			Button btn = (Button) v.findViewById(R.id.btn_group_create);
			if (btn.getText().equals("创建")) {
				addGroup();
			} else {
				uppdate();
			}

			break;
		case R.id.btn_back:
			this.finish();
			break;
		default:
			break;
		}

	}

	public void imageChooseItem(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(this)
				.setTitle("上传群头像").setIcon(android.R.drawable.btn_star)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// The portrait directory is created before either source is launched; if
						// external storage is not mounted, a toast is shown and nothing is
						// launched.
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
							ImageUtils.gallery(GroupAddActivity.this);
						} else if (item == 1) {
							ImageUtils.camera(GroupAddActivity.this);
						}
					}
				}).create();
		imageDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These branches key on resultCode, not requestCode: the edit and type screens signal
		// which field they handled through the result code they return (40001 to 40004, or 10000).
		// data must be non-null for them.
		if (40001 == resultCode) {
			Bundle bundle = data.getExtras();
			String name = bundle.getString("name");
			if (!StringUtils.isEmpty(name)) {
				info.groupname = name;
				group_name.setText(name);
				group_name.setTextColor(getResources().getColor(
						R.color.course_info));
			} else {
				group_name.setText("未填写");
			}

		}
		if (40002 == resultCode) {
			Bundle bundle = data.getExtras();
			String info1 = bundle.getString("name");
			if (!StringUtils.isEmpty(info1)) {
				info.group_info = info1;
				group_info.setText(info1);
				group_info.setTextColor(getResources().getColor(
						R.color.course_info));
			} else {
				group_info.setText("未填写");
			}

		}
		// The type is stored only when both id and name come back non-empty; otherwise the
		// placeholder is shown and any earlier info.grouptype is kept.
		if (10000 == resultCode) {
			String typeid = data.getExtras().getString("typeid");
			String typename = data.getExtras().getString("typename");
			if (StringUtils.isEmpty(typeid) || StringUtils.isEmpty(typename)) {
				group_type.setText("未填写");
			} else {
				info.grouptype = typeid;
				group_type.setText(typename);
				group_type.setTextColor(getResources().getColor(
						R.color.course_info));
			}
		}
		// An empty edit leaves info.group_info unset, so the stored intro from orderInfo is shown,
		// and uppdate later sends it again.
		if (40003 == resultCode) {
			String info3 = data.getExtras().getString("name");
			if (!StringUtils.isEmpty(info3)) {
				info.group_info = info3;
				group_info.setText(info3);
				group_info.setTextColor(getResources().getColor(
						R.color.course_info));
			} else if (!StringUtils.isEmpty(orderInfo.group_info)) {
				group_info.setText(orderInfo.group_info);
				group_info.setTextColor(getResources().getColor(
						R.color.course_info));
			} else {
				group_info.setText("未填写");
			}
		}
		// Same fallback as the intro: an empty name shows orderInfo.groupname and leaves
		// info.groupname for uppdate to fill.
		if (40004 == resultCode) {
			String name = data.getExtras().getString("name");
			if (!StringUtils.isEmpty(name)) {
				info.groupname = name;
				group_name.setText(name);
				group_name.setTextColor(getResources().getColor(
						R.color.course_info));
			} else if (!StringUtils.isEmpty(orderInfo.groupname)) {
				group_name.setText(orderInfo.groupname);
				group_name.setTextColor(getResources().getColor(
						R.color.course_info));
			} else {
				group_name.setText("未填写");
			}
		}
		// Request codes 1, 0 and 2 handle the camera return, the gallery return and the crop
		// return. Only the camera branch checks RESULT_OK; the other two only check that data is
		// present.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// The camera result carries no data, so the photo is read from the fixed temporary
				// file on external storage and passed to crop.
				File picture = new File(Environment.getExternalStorageDirectory()
						+ "/ketwangwai_temp.jpg");
				ImageUtils.crop(Uri.fromFile(picture), this);
			}
			break;
		case 0:
			if (data != null) {
				Uri uri = data.getData();
				ImageUtils.crop(uri, this);
			}
			break;
		case 2:

			if (data != null) {
				// 获得图片
				Bundle extras = data.getExtras();
				Bitmap bitmap = extras.getParcelable("data");
				if (bitmap != null) {
					group_img.setImageBitmap(bitmap);
					// 保存图片
					ImageUtils.saveBitmap2file(bitmap);
					// The saved bitmap is looked up at this fixed name; file is updated only when
					// it exists, otherwise the previous path (or null) is uploaded.
					File file2 = new File(ImageUtils.FILE_SAVEPATH
							+ "/img.JPEG");
					if (file2.exists()) {
						file = file2.getPath();
					}
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
