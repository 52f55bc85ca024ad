/*
 * Collects a host application form and submits it to the server. Most rows open UserEditActivity
 * for a result. The address row opens ProvinceActivity, and the image row opens a gallery/camera
 * chooser. onActivityResult copies each returned value into its TextView and into shared state:
 * the info holder, mProvinceid/mCityid and file. The submit button reads only that shared state,
 * not the TextViews. It checks that the channel name and phone are filled in, then sends
 * everything through BaseApiClient.dohost_authentication along with the login uid and api key.
 */
package com.dorbedor.stock.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.RegionInfo;
import com.dorbedor.util.ImageUtils;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 申请主播
 */
public class CompereAddActivity extends BaseActivity implements View.OnClickListener {

	
	private RelativeLayout layout_stock_name, layout_stock_phone, layout_stock_bond_company;
	private RelativeLayout layout_stock_address,layout_stock_detail_address,layout_stock_undergo;
	private TextView tv_stock_name_depict, tv_stock_phone_depict, tv_stock_detail_address_depict, tv_stock_undergo_depict;
	private TextView tv_stock_name, tv_stock_phone, tv_stock_bond_company,tv_stock_address,tv_stock_detail_address,tv_stock_undergo,tv_name_depict;
	private ImageView tv_stock_img,comper_back_img;
	private Button add_comere;
		/**
		 * Form values as returned by the edit screens. Each field stays null until its screen
		 * returns, and becomes "" when that screen returns an empty value.
		 */
		CompereInfo info=new CompereInfo();
	private RelativeLayout layout_stock_img;
	private TextView comper_xiazai;
	/**
	 * Set only when the address picker returns both a province name and a city name; otherwise
	 * they stay null and are sent as null.
	 */
	private String mProvinceid,mCityid;
	
	
	/*
	 * 省份的ID mProvinceid 城市ID mCityid
	 */
	
	@Override
	protected void onDestroy() {
		mProvinceid=null;
		mCityid=null;
		file=null;
		System.gc();
		super.onDestroy();
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compere_add);
		initViews();
		initEvents();
		// initViews() must come before initEvents(), because listeners are attached to the views
		// it looks up.
		init();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		// Umeng analytics session tracking is paired across onResume and onPause.
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void initViews() {

		layout_stock_name = (RelativeLayout) findViewById(R.id.layout_stock_name);
		layout_stock_phone = (RelativeLayout) findViewById(R.id.layout_stock_phone);
		layout_stock_bond_company = (RelativeLayout) findViewById(R.id.layout_stock_bond_company);
		layout_stock_address = (RelativeLayout) findViewById(R.id.layout_stock_address);
		layout_stock_detail_address = (RelativeLayout) findViewById(R.id.layout_stock_detail_address);
		layout_stock_undergo = (RelativeLayout) findViewById(R.id.layout_stock_undergo);
		layout_stock_img = (RelativeLayout) findViewById(R.id.layout_stock_img);
		tv_stock_name_depict = (TextView) findViewById(R.id.tv_stock_name_depict);
		tv_stock_phone_depict = (TextView) findViewById(R.id.tv_stock_phone_depict);
		tv_name_depict = (TextView) findViewById(R.id.tv_name_depict);
		tv_stock_detail_address_depict = (TextView) findViewById(R.id.tv_stock_detail_address_depict);
		tv_stock_undergo_depict = (TextView) findViewById(R.id.tv_stock_undergo_depict);
		comper_back_img = (ImageView) findViewById(R.id.comper_back_img);
		comper_xiazai = (TextView) findViewById(R.id.comper_xiazai);
		tv_stock_name = (TextView) findViewById(R.id.tv_stock_name);
		tv_stock_phone = (TextView) findViewById(R.id.tv_stock_phone);
		tv_stock_bond_company = (TextView) findViewById(R.id.tv_stock_bond_company);
		tv_stock_address = (TextView) findViewById(R.id.tv_stock_address);
		tv_stock_detail_address = (TextView) findViewById(R.id.tv_stock_detail_address);
		tv_stock_undergo = (TextView) findViewById(R.id.tv_stock_undergo);
		tv_stock_img = (ImageView) findViewById(R.id.tv_stock_img);
		add_comere = (Button) findViewById(R.id.add_comere);
		
		
	}

	@Override
	protected void initEvents() {
		layout_stock_name.setOnClickListener(this);//股票代码
		layout_stock_phone.setOnClickListener(this);//联系电话
		layout_stock_bond_company.setOnClickListener(this);//证券公司
		layout_stock_address.setOnClickListener(this);//开户地址
		layout_stock_detail_address.setOnClickListener(this);//详情地址
		layout_stock_undergo.setOnClickListener(this);//从业经历
		layout_stock_img.setOnClickListener(this);//上传图片
		comper_back_img.setOnClickListener(this);//返回
		comper_xiazai.setOnClickListener(this);//下载
		add_comere.setOnClickListener(this);//申请按钮
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.comper_back_img://返回按钮
			finish();
			break;
		case R.id.comper_xiazai://下载
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// Hands the document URL, built on CommonValue.UPLOAD_URL_FILE, to whatever app
			// handles ACTION_VIEW for it.
			Uri uri = Uri.parse(CommonValue.UPLOAD_URL_FILE+"/Public/cowscome/doc/%E7%94%B3%E8%AF%B7%E4%B8%BB%E6%92%AD%E5%90%88%E5%90%8C.doc");
			intent.setData(uri);
			startActivity(intent);
			
			break;
		case R.id.layout_stock_name://股票代码
			// Each edit row passes a title ("name"), the row's hint label ("name1"), the current
			// text ("content") and type "comper". onActivityResult matches the returned
			// resultCode, not the requestCode, against 10001–10006, so the edit screen must return
			// the same number.
			Intent mIntent = new Intent(mApplication,
					UserEditActivity.class);
			mIntent.putExtra("name", "股票代码");
			mIntent.putExtra("name1", tv_stock_name_depict.getText().toString());
			mIntent.putExtra("content", tv_stock_name.getText().toString());
			mIntent.putExtra("type", "comper");
			startActivityForResult(mIntent, 10001);
			break;
		case R.id.layout_stock_phone://联系电话
			Intent mIntent2 = new Intent(mApplication,
					UserEditActivity.class);
			mIntent2.putExtra("name", "联系电话");
			mIntent2.putExtra("name1", tv_stock_phone_depict.getText().toString());
			mIntent2.putExtra("content", tv_stock_phone.getText().toString());
			mIntent2.putExtra("type", "comper");
			startActivityForResult(mIntent2, 10002);
			
			break;
		case R.id.layout_stock_bond_company://证券公司
			Intent mIntent3 = new Intent(mApplication,
					UserEditActivity.class);
			mIntent3.putExtra("name", "证券公司");
			mIntent3.putExtra("name1", tv_name_depict.getText().toString());
			mIntent3.putExtra("content", tv_stock_bond_company.getText().toString());
			mIntent3.putExtra("type", "comper");
			startActivityForResult(mIntent3, 10003);
			break;
		case R.id.layout_stock_address://开户地址
			Intent mIntent4 = new Intent(mApplication,
			ProvinceActivity.class);
			// The address row expects result code 40001, which CityActivity sets together with the
			// "province" and "city" extras.
			startActivityForResult(mIntent4, 40001);
			
			break;
		case R.id.layout_stock_detail_address://详细地址
			Intent mIntent5 = new Intent(mApplication,
					UserEditActivity.class);
			mIntent5.putExtra("name", "详情地址");
			mIntent5.putExtra("type", "comper");
			mIntent5.putExtra("name1", tv_stock_detail_address_depict.getText().toString());
			mIntent5.putExtra("content", tv_stock_detail_address.getText().toString());
			startActivityForResult(mIntent5, 10005);
			
			break;
		case R.id.layout_stock_undergo://从业经历
			Intent mIntent6 = new Intent(mApplication,
					UserEditActivity.class);
			mIntent6.putExtra("name", "从业经历");
			mIntent6.putExtra("type", "comper");
			mIntent6.putExtra("name1", tv_stock_undergo_depict.getText().toString());
			// The experience row always opens with empty content instead of the text already
			// shown.
			mIntent6.putExtra("content", "");
			startActivityForResult(mIntent6, 10006);
			
			break;
		case R.id.layout_stock_img://上传图片
			// The item order matters: index 0 is the album and index 1 is the camera, as
			// imageChooseItem checks.
			final CharSequence[] items = {
					getString(R.string.img_from_album),
					getString(R.string.img_from_camera) };
			imageChooseItem(items);
			
			break;
		case R.id.add_comere://申请按钮
			// Only the channel name and phone are required. Company, the two address fields,
			// experience and the image may still be null and are passed as they are.
			if(StringUtils.isEmpty(info.name)){
				showCustomToast("请输入个股频道");
				return;
			}else if(StringUtils.isEmpty(info.phone)){
				showCustomToast("请输入电话号码");
				return;
				
			}
			BaseApiClient.dohost_authentication(mApplication, mApplication.getLoginUid(),info.name,info.phone,info.company,file,mProvinceid,mCityid,info.undergo,info.dAddress,mApplication.getLoginApiKey(), new BaseApiClient.ClientCallback() {
				
				@Override
				public void onSuccess(Object data) {
					CommonEntity entity = (CommonEntity) data;
					// Status 1 shows the server message and closes the form. Any other status
					// shows the message and keeps the form open, so the user can submit again.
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
					showCustomToast("申请提交失败，请检查网络");
				}
			});
			break;
		default:
			break;

			
		
		}
	}

	private void init() {
		
		
		
		
	}
	/*
	 * 申请信息
	 */
	class CompereInfo {
		public String name;
		public String phone;
		public String company;
		public String dAddress;
		public String undergo;
	}
	
	/**
	 * 头像选择器
	 * 
	 * @param items
	 */
	public void imageChooseItem(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(this)
				.setTitle("上传头像")
				.setIcon(android.R.drawable.btn_star)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// 判断存储卡是否可以用，可用进行存储
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							File savedir = new File(CommonValue.FILE_SAVEPATH);
							if (!savedir.exists()) {
								savedir.mkdirs();
							}
						} else {
							CompereAddActivity.this.showCustomToast("无法保存上传的头像，请检查SD卡是否挂载");
							return;
						}

						if (item == 0) {
							ImageUtils.gallery(CompereAddActivity.this);
						} else if (item == 1) {
							ImageUtils.camera(CompereAddActivity.this);
						}
					}
				}).create();
		imageDialog.show();
	}
	
/**
 * Path of the cropped image. It is set only when the saved img.JPEG exists after a crop; otherwise
 * it keeps its previous value, starting from null.
 */
private String file;//存储路径
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Form results are dispatched on resultCode with independent ifs, and data is read without
		// a null check for these codes. If either returned name is empty, the row shows "未填写" and
		// the previous region ids are kept.
		if (40001 == resultCode) {
			RegionInfo province = (RegionInfo) data.getExtras()
					.getSerializable("province");
			RegionInfo city = (RegionInfo) data.getExtras().getSerializable(
					"city");
			if (StringUtils.isEmpty(province.name)
					|| StringUtils.isEmpty(city.name)) {
				tv_stock_address.setText("未填写");
			}else {
				
				mCityid=city.id;
				mProvinceid=province.id;
				tv_stock_address.setText(province.name + "," + city.name);
				tv_stock_address.setTextColor(getResources().getColor(
						R.color.course_info));
			}
		}
		// For example, if the edit screen returns resultCode 10001 with "name" = "600000", the row
		// shows 600000 in the course_info colour and info.name becomes "600000". An empty value
		// shows "未填写" and sets info.name to "", which later fails the submit check.
		if (10001==resultCode) {
			String name = data.getExtras().getString("name");
			if (StringUtils.isEmpty(name)) {
				tv_stock_name.setText("未填写");
				info.name="";
			} else {
				tv_stock_name.setText(name);
				info.name=name;
				tv_stock_name.setTextColor(getResources().getColor(
						R.color.course_info));
			}
		}
		if (10002==resultCode) {
			String name = data.getExtras().getString("name");
			if (StringUtils.isEmpty(name)) {
				tv_stock_phone.setText("未填写");
				info.phone="";
			} else {
				tv_stock_phone.setText(name);
				info.phone=name;
				tv_stock_phone.setTextColor(getResources().getColor(
						R.color.course_info));
			}
		}
		if (10003==resultCode) {
			String name = data.getExtras().getString("name");
			if (StringUtils.isEmpty(name)) {
				tv_stock_bond_company.setText("未填写");
				info.company="";
			} else {
				tv_stock_bond_company.setText(name);
				info.company=name;
				tv_stock_bond_company.setTextColor(getResources().getColor(
						R.color.course_info));
			}
		}
		
		if (10005==resultCode) {
			String name = data.getExtras().getString("name");
			if (StringUtils.isEmpty(name)) {
				tv_stock_detail_address.setText("未填写");
				info.dAddress="";
			} else {
				tv_stock_detail_address.setText(name);
				info.dAddress=name;
				tv_stock_detail_address.setTextColor(getResources().getColor(
						R.color.course_info));
			}
		}
		if (10006==resultCode) {
			String name = data.getExtras().getString("name");
			if (StringUtils.isEmpty(name)) {
				tv_stock_undergo.setText("未填写");
				info.undergo="";
			} else {
				tv_stock_undergo.setText(name);
				info.undergo=name;
				tv_stock_undergo.setTextColor(getResources().getColor(
						R.color.course_info));
			}
		}
		

		// The image steps are dispatched on requestCode, separately from the form results above.
		// Requests 0 and 1 each hand a Uri to ImageUtils.crop. Request 2 carries the cropped
		// bitmap in the "data" extra.
		switch (requestCode) {
		case 0: // 相册
			if (data != null) {
				Uri uri = data.getData();
				ImageUtils.crop(uri, this);
			}
			break;
		case 1: // 相机
			// The camera result is read from a fixed temporary file rather than from data, so only
			// RESULT_OK is checked; the gallery branch checks data instead.
			if (resultCode != RESULT_OK) {
				break;
			}
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/ketwangwai_temp.jpg");

			ImageUtils.crop(Uri.fromFile(picture), this);
			break;
		case 2: // 剪裁
			if (data != null) {
				Bitmap bitmap = data.getExtras().getParcelable("data");
				if (bitmap != null) {
					tv_stock_img.setImageBitmap(bitmap);
					// 保存剪裁后的图片
					ImageUtils.saveBitmap2file(bitmap);
					File file = new File(ImageUtils.FILE_SAVEPATH
							+ "/img.JPEG");
					if (file.exists()) {
						this.file = file.getPath();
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
