/*
 * Lets the user add a new insurance product or edit an existing one, and the extras decide which:
 * a non-empty cat_type means edit. init fills the shared mApplication.attrInfos and the category
 * spinner from two asynchronous API calls. In edit mode it also prefills the name, description,
 * phone and picture from the passed GoodsListInfo. Picking a picture runs gallery or camera
 * intents whose results return through onActivityResult with request codes 0, 1 and 2, leaving the
 * cropped file path in file. addInsurance finally sends either an add request with the spinner's
 * catid or a save request with the edited fields.
 */
package com.dorbedor.stock.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CatListEntity;
import com.dorbedor.stock.entity.CatListInfo;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.GoodsAttrEntity;
import com.dorbedor.stock.entity.GoodsAttrInfo;
import com.dorbedor.stock.entity.GoodsListInfo;
import com.dorbedor.stock.listview.ListView;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GoodsAddInsuranceActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	public MyAdapter adapter;
	/**
	 * Starts as the extras value and, in edit mode, is replaced by the product's parent_id before
	 * updateInsurance sends it.
	 */
	private String cat_id;
	private String cat_type;
	private GoodsListInfo goodsListInfo;

	private com.dorbedor.stock.listview.ListView goods_insurance_list;
	private List<CatListInfo> catListInfos = new ArrayList<CatListInfo>();
	/**
	 * Passed as-is to both doaddgoods_attr and dosavegoods.
	 */
	private String string = "";
	private String path = "";
	/**
	 * Collects the newid returned by each successful clause upload, in upload order.
	 */
	private ArrayList<String> values = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_add_insurance);
		initViews();
		initEvents();
		init();
	}

	/**
	 * Shows one EditText row per GoodsAttrInfo, with the attribute's current value as text, and
	 * recycles rows through a ViewHolder kept in the view tag.
	 */
	class GoodsAttrAdapter extends BaseObjectListAdapter {

		public GoodsAttrAdapter(
				com.dorbedor.stock.BaseApplication application,
				Context context, List<? extends Entity> datas) {
			super(application, context, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.goods_attr_item, null);
				viewHolder = new ViewHolder();
				viewHolder.attr_name = (EditText) convertView
						.findViewById(R.id.attr_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}
			GoodsAttrInfo goodsAttrInfo = (GoodsAttrInfo) getItem(position);

			viewHolder.attr_name.setText(goodsAttrInfo.attr_values);
			// The hint prefixes the attribute name, so an attribute named 期限 shows the hint 请输入期限.
			viewHolder.attr_name
					.setHint("请输入" + goodsAttrInfo.attr_name);
			return convertView;
		}

		class ViewHolder {
			EditText attr_name;

		}
	}

	/**
	 * Fetches the categories under cat_id and, on status 1, fills the goods_baoxian_type spinner
	 * with their names; any other status, a failure or an error leaves the spinner untouched.
	 */
	private void goodsTypeLoad() {
		BaseApiClient.dogoods_catlist(mApplication, cat_id,
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						CatListEntity entity = (CatListEntity) data;

						switch (entity.status) {
						case 1:
							// catListInfos must be set before the adapter, because the selection
							// listener maps the chosen name back to an id through it.
							catListInfos = entity.data;
							ArrayList<String> courseArray = new ArrayList<String>();
							for (int i = 0; i < entity.data.size(); i++) {
								courseArray.add(entity.data.get(i).cat_name);
							}
							// 简单的spinner的适配器
							ArrayAdapter<String> courseAdapter = new ArrayAdapter<String>(
									mApplication,
									R.layout.listitem_simple_spinner_item,
									courseArray);
							courseAdapter
									.setDropDownViewResource(R.layout.listitem_simple_spinner_dropdown_item);
							((Spinner) findViewById(R.id.goods_baoxian_type))
									.setAdapter(courseAdapter);
							((Spinner) findViewById(R.id.goods_baoxian_type))
									.setOnItemSelectedListener(itemSelectedListener);
							// 默认选中第一项
							((Spinner) findViewById(R.id.goods_baoxian_type))
									.setSelection(0);
							break;

						default:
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
	};

	/**
	 * Id of the category chosen in the spinner; the add request sends it, and it stays null until
	 * a selection is reported.
	 */
	private String catid;
	// 注册spinner事件
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Spinner spinner = (Spinner) parent;
			String cat_name = (String) spinner.getItemAtPosition(position);
			// Matches by name, not position, and does not stop at the first hit: with two
			// categories of the same name, the later one's id wins, and no match leaves catid
			// unchanged.
			for (int i = 0; i < catListInfos.size(); i++) {
				if (catListInfos.get(i).cat_name.equals(cat_name)) {
					catid = catListInfos.get(i).id;

				}
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Loads the attribute definitions for cat_id; on status 1 the entity's newid list replaces
	 * mApplication.attrInfos and backs a new GoodsAttrAdapter on goods_insurance_list. Failures
	 * and errors are silent.
	 */
	public void getAttrLoad() {
		BaseApiClient.doattributelist(mApplication, cat_id, "",
				new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						GoodsAttrEntity entity = (GoodsAttrEntity) data;

						switch (entity.status) {
						case 1:

							mApplication.attrInfos = entity.newid;
							GoodsAttrAdapter goodsAttrAdapter = new GoodsAttrAdapter(
									mApplication, mApplication,
									mApplication.attrInfos);
							goods_insurance_list.setAdapter(goodsAttrAdapter);
							break;

						default:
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

	/**
	 * Id taken from the extras; clause uploads and the add request both send it.
	 */
	private String newid;

	/**
	 * Requires extras on the starting intent. Both loads start before cat_id is overwritten, so
	 * their requests carry the extras' cat_id; only updateInsurance later sees parent_id.
	 */
	private void init() {
		// attrInfos lives on the application, so entries from an earlier screen are dropped before
		// the new list loads.
		mApplication.attrInfos.clear();
		Bundle bundle = getIntent().getExtras();
		cat_id = bundle.getString("cat_id");
		goodsListInfo = (GoodsListInfo) bundle.getSerializable("goodsList");

		cat_type = bundle.getString("cat_type");
		getAttrLoad();
		goodsTypeLoad();
		newid = bundle.getString("newid");
		// An empty cat_type means add mode and leaves the edit section as the layout declares it;
		// otherwise goodsList must be present, since its fields prefill the form.
		if (StringUtils.isEmpty(cat_type)) {

		} else {
			cat_id = goodsListInfo.parent_id;
			linaerlayout_edit.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(goodsListInfo.goods_img)) {
				// The picture URL is UPLOAD_URL_FILE followed by the stored goods_img name.
				UIHelper.showUserFace(edit_img,CommonValue.UPLOAD_URL_FILE + goodsListInfo.goods_img);				
			}
			goods_name.setText(goodsListInfo.goods_name);
			goods_desc.setText(goodsListInfo.goods_desc);
			telephone.setText(goodsListInfo.telephone);

		}
	}

	@Override
	public void onPause() {
		// Umeng session tracking; every onResume report here is paired with this onPause report.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	private Button insuranceAdd;
	private HeaderLayout mhHeaderLayout;
	private EditText goods_name;
	private EditText goods_desc;
	private EditText telephone;
	private ImageView edit_img;
	private LinearLayout linaerlayout_edit;

	@Override
	protected void initViews() {
		insuranceAdd = (Button) findViewById(R.id.baoxian_add);
		mhHeaderLayout = (HeaderLayout) findViewById(R.id.baoxian_header);
		mhHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mhHeaderLayout.setDefaultTitle("添加保险产品", null);
		goods_name = (EditText) this.findViewById(R.id.edit_goods_name);
		goods_desc = (EditText) this.findViewById(R.id.edit_goods_info);
		telephone = (EditText) findViewById(R.id.edit_goods_telephone);
		edit_img = (ImageView) this.findViewById(R.id.edit_goods_imgs);
		linaerlayout_edit = (LinearLayout) findViewById(R.id.linearlayout_edit);
		goods_insurance_list = (com.dorbedor.stock.listview.ListView) findViewById(R.id.goods_insurance_list);

	}

	@Override
	protected void initEvents() {
		mhHeaderLayout.btn_back.setOnClickListener(this);
		edit_img.setOnClickListener(this);
	};

	private Uri origUri;
	private Uri cropUri;
	private File protraitFile;
	private String protraitPath;
	/**
	 * Folder on external storage where both the original photo and the cropped picture are
	 * written.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/dorbedor/Portrait/";
	/**
	 * Width and height, in pixels, of the square crop output.
	 */
	private static final int CROP = 200;
	/**
	 * Path of the cropped picture; set on return from the gallery or crop step and sent by
	 * updateInsurance.
	 */
	private String file;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result code 50001 marks a returned clause document, whose path is uploaded with newid.
		// The request-code switch then handles the picture flow: 0 (gallery with crop) falls
		// through to 2 (camera crop), since both write to cropUri, and 1 (camera) starts the crop.
		if (50001 == resultCode) {
			Bundle b = data.getExtras();
			path = b.getString("path");
			if (!StringUtils.isEmpty(path)) {
				// The upload is asynchronous: on status 1 the server's newid joins values, and
				// every status shows the server's message.
				BaseApiClient.doupload_clauses(mApplication,
						mApplication.getLoginApiKey(),
						mApplication.getLoginUid(), newid, path,
						new BaseApiClient.ClientCallback() {

							@Override
							public void onSuccess(Object data) {
								CommonEntity entity = (CommonEntity) data;
								switch (entity.status) {
								case 1:
									values.add(entity.newid);
									showCustomToast(entity.msg);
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
				// Shows only the file name, taken at once without waiting for the upload: for
				// /mnt/sdcard/a/terms.pdf the last slash gives terms.pdf, and a path without a
				// slash gives index -1 and so the whole string. It goes into the row maAdapter
				// rendered last.
				int index = path.lastIndexOf("/");
				maAdapter.sdcard.set(maAdapter.position,
						path.substring(index + 1, path.length()));
				maAdapter.notifyDataSetChanged();
			}
		}
		switch (requestCode) {
		case 0:

		case 2:
			file = cropUri.getPath();

			File imageFile = new File(file);
			// The preview changes only when the crop step actually wrote the file; a cancelled
			// pick keeps the old picture.
			if (imageFile.exists()) {
				Bitmap bitmap = convertToBitmap(file, 30, 30);
				edit_img.setImageBitmap(bitmap);
			}
			break;
		case 1:
			// The crop reads the photo from origUri and writes to cropUri, returning later with
			// request code 2.
			if (resultCode == RESULT_OK) {
				startActionCrop(origUri, cropUri);// 拍照后裁剪
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_goods_imgs:
			CharSequence[] items = { getString(R.string.img_from_album),
					getString(R.string.img_from_camera) };
			imageChooseItem(items);
			break;
		case R.id.baoxian_add:
			addInsurance();
			break;
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 对话框
	 * 
	 * @param items
	 */
	public void imageChooseItem(CharSequence[] items) {
		// Both choices need mounted external storage, because the output files are created under
		// FILE_SAVEPATH. Names come from a second-resolution timestamp, so two choices in the same
		// second reuse the same files. Item 0 picks and crops straight into cropUri; item 1 shoots
		// into origUri and crops later.
		AlertDialog imageDialog = new AlertDialog.Builder(this)
				.setTitle("上传头像").setIcon(android.R.drawable.btn_star)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {

						// 判断存储卡是否可以用，可用进行存储
						if (Environment.getExternalStorageState().equals(
								android.os.Environment.MEDIA_MOUNTED)) {

							File dir = new File(FILE_SAVEPATH);
							if (!dir.exists()) {
								dir.mkdirs();
							}
							SimpleDateFormat timeStampFormat = new SimpleDateFormat(
									"yyyyMMddHHmmss");
							String filename = timeStampFormat
									.format(new Date());
							String origFilename = "osc_" + filename + ".jpg";
							String cropFilename = "osc_crop_" + filename
									+ ".jpg";
							protraitPath = FILE_SAVEPATH + cropFilename;
							protraitFile = new File(protraitPath);

							origUri = Uri.fromFile(new File(FILE_SAVEPATH,
									origFilename));
							cropUri = Uri.fromFile(protraitFile);

							if (item == 0)// 调用图库
								startActionPickCrop(cropUri);
							else if (item == 1) {
								startActionCamera(origUri);
							}
						} else {
							showCustomToast("无法保存上传的头像，请检查SD卡是否挂载");
						}
					}
				}).create();
		imageDialog.show();
	}

	/**
	 * 选择图片裁剪
	 * 
	 * @param output
	 */
	private void startActionPickCrop(Uri output) {
		// Asks the picker to crop to a 1:1 square of CROP pixels and write it to output; the
		// result returns with request code 0.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.putExtra("output", output);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);// 输出图片大小
		intent.putExtra("outputY", CROP);
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
	}

	/**
	 * 相机拍照
	 * 
	 * @param output
	 */
	private void startActionCamera(Uri output) {
		// The camera writes the full photo to output; request code 1 sends it on to
		// startActionCrop.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		startActivityForResult(intent, 1);
	}

	/**
	 * 拍照后裁剪
	 * 
	 * @param data
	 *            原始图片
	 * @param output
	 *            裁剪后图片
	 */
	private void startActionCrop(Uri data, Uri output) {
		// The crop action is named by its string; request code 2 brings the result back to the
		// preview step.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("output", output);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);// 输出图片大小
		intent.putExtra("outputY", CROP);
		startActivityForResult(intent, 2);
	}

	/**
	 * 将bitmap缩放
	 * 
	 * @param path
	 * @param w
	 * @param h
	 * @return
	 */
	public Bitmap convertToBitmap(String path, int w, int h) {
		// Decodes twice, first only the bounds and then a subsampled bitmap, which is finally
		// stretched to exactly w by h without keeping the aspect ratio.
		BitmapFactory.Options opts = new BitmapFactory.Options();

		opts.inJustDecodeBounds = true;// 设置inJustDecodeBounds为true后，decodeFile并不分配空间
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(path, opts);// 只读取尺寸，此时返回null

		// 计算缩放比
		int width = opts.outWidth;
		int height = opts.outHeight;
		float scaleWidth = 0.f, scaleHeight = 0.f;
		// For an 800x600 image and a 30x30 target the scales are 26.67 and 20, and the larger,
		// truncated, gives inSampleSize 26. An image within w and h leaves both at 0, so
		// inSampleSize 0 decodes at full size.
		if (width > w || height > h) {
			scaleWidth = ((float) width) / w;
			scaleHeight = ((float) height) / h;
		}
		opts.inJustDecodeBounds = false;
		float scale = Math.max(scaleWidth, scaleHeight);
		opts.inSampleSize = (int) scale;
		WeakReference<Bitmap> weak = new WeakReference<Bitmap>(
				BitmapFactory.decodeFile(path, opts));
		return Bitmap.createScaledBitmap(weak.get(), w, h, true);
	}

	/**
	 * Edit mode: saves the product's goods_id with the typed name, description and phone, the
	 * picture path in file, and cat_id. Status 1 closes the screen; any other status keeps it open
	 * and shows the server message.
	 */
	private void updateInsurance() {
		BaseApiClient.dosavegoods(mApplication,
				mApplication.getLoginApiKey(), mApplication.getLoginUid(),
				goodsListInfo.goods_id, goods_name.getText().toString(),
				goods_desc.getText().toString(), telephone.getText()
						.toString(), string, file, cat_id, new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						CommonEntity entity = (CommonEntity) data;
						switch (entity.status) {
						case 1:
							showCustomToast(entity.msg);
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
						showCustomToast("网络异常，请稍后重试");
					}
				});

	}

	private void addInsurance() {
		// Uses the same mode test as init: an empty cat_type adds attributes for newid under the
		// spinner's catid, and otherwise the product is saved.
		if (StringUtils.isEmpty(cat_type)) {
			BaseApiClient.doaddgoods_attr(mApplication, mApplication.getLoginApiKey(),
					mApplication.getLoginUid(),newid,
					string, catid, new BaseApiClient.ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							CommonEntity entity = (CommonEntity) data;
							switch (entity.status) {
							case 1:
								showCustomToast(entity.msg);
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
							showCustomToast("网络异常，请稍后重试");
						}
					});

		} else {
			updateInsurance();
		}

	}

	/**
	 * One editable row of MyAdapter: ensure is shown in edt_qixian and money in tt_money.
	 */
	class entity {
		public String ensure;
		public String money;
	}

	/**
	 * Backs editable term rows held in arr, which starts with one blank row.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public ArrayList<entity> arr;
		private Context context;

		@Override
		public int getCount() {
			return arr.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.listiten_insurance,
						null);
			final EditText edit_qixian = (EditText) convertView
					.findViewById(R.id.edt_qixian);
			final EditText edit_money = (EditText) convertView
					.findViewById(R.id.tt_money);
			TextView del = (TextView) convertView.findViewById(R.id.del);
			// The delete label is made visible only when exactly one row exists; nothing here
			// hides it again.
			if (arr.size() == 1) {
				del.setVisibility(View.VISIBLE);
			}
			edit_qixian.setText(arr.get(position).ensure);
			edit_money.setText(arr.get(position).money);

			// A fresh row per getView call is shared by both focus listeners. ensure is written
			// only into row, and row reaches arr when the money field's focus changes and stores
			// it at position, replacing the earlier entry.
			final entity row = new entity();

			edit_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					row.money = edit_money.getText().toString();
					arr.set(position, row);

				}
			});
			edit_qixian.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					row.ensure = edit_qixian.getText().toString();
				}
			});
			del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the row at the position captured when this view was bound.
					arr.remove(position);
					adapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		public MyAdapter(Context mcontext) {
			this.context = mcontext;
			inflater = LayoutInflater.from(context);

			arr = new ArrayList<entity>();

			// The loop runs once, so the list starts with a single blank row.
			for (int i = 0; i < 1; i++) {
				entity data = new entity();
				data.ensure = "";
				data.money = "";
				arr.add(data);
			}
		}
	}

	/**
	 * Clause list adapter; onActivityResult writes the chosen file name into it.
	 */
	private SdCardAdapter maAdapter;

	/**
	 * Lists clause file names in sdcard, reusing the term-row layout with the money field hidden;
	 * tapping a name opens SDCardActivity with request code 50001.
	 */
	private class SdCardAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public ArrayList<String> sdcard;

		private Context context;
		/**
		 * Set on every getView call, so it holds the last row rendered, which is the row
		 * onActivityResult fills.
		 */
		public int position;

		@Override
		public int getCount() {
			return sdcard.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			this.position = position;
			if (convertView == null)
				convertView = inflater.inflate(R.layout.listiten_insurance,
						null);
			final EditText edit_qixian = (EditText) convertView
					.findViewById(R.id.edt_qixian);
			EditText edit_money = (EditText) convertView
					.findViewById(R.id.tt_money);
			TextView del = (TextView) convertView.findViewById(R.id.del);
			if (sdcard.size() == 1) {
				del.setVisibility(View.VISIBLE);
			}
			edit_qixian.setText(sdcard.get(position));
			edit_qixian.setClickable(true);
			edit_qixian.setHint("上传保险条款");
			edit_money.setVisibility(View.GONE);
			edit_qixian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 使得键盘不显示
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// 隐藏输入法
					imm.hideSoftInputFromWindow(edit_qixian.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// The keyboard is hidden first because the field acts as a button here.
					Intent intent = new Intent(mApplication, SDCardActivity.class);

					startActivityForResult(intent, 50001);
				}
			});

			del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sdcard.remove(position);
					adapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		public SdCardAdapter(Context mcontext) {
			this.context = mcontext;
			inflater = LayoutInflater.from(context);

			sdcard = new ArrayList<String>();
			// Starts with one empty name, shown with the upload hint.
			for (int i = 0; i < 1; i++) {
				sdcard.add("");
			}
		}
	}

	/**
	 * Required by AdapterView.OnItemClickListener; does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
