/*
 * A registration step that collects a name, two free-text fields, an avatar and a province/city
 * choice, then submits them together with the phone number and password. initData loads provinces
 * into the province spinner. Picking a province looks up its id in cateList and fetches that
 * province's cities into the city spinner, whose selection fills mCityid. doNext sends a single
 * register request, and on status 1 it hands the returned user to the activity and closes it.
 */
package com.dorbedor.stock.register;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.RegionEntity;
import com.dorbedor.stock.entity.RegionInfo;
import com.dorbedor.stock.entity.UserEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 注册基础信息
 * 
 * @file StepBaseInfo.java
 */
public class StepBaseInfo extends RegisterStep implements TextWatcher,
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private static final int CROP = 200;
	/**
	 * Portrait folder under the external storage root, computed once when the class loads.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Dorbedor/Portrait/";
	private EditText mEtName;
	private ImageView mIvUserPhoto;
	private EditText reg_baseinfo_want_teach;
	private EditText reg_baseinfo_want_study;
	private boolean mIsChange = false;
	private Bitmap mUserPhoto;
	private String protraitPath;
	private Bitmap protraitBitmap;
	private String mTakePicturePath;
	public Uri origUri;

	/**
	 * 裁剪后图像所用的URI
	 */
	public Uri cropUri;
	private File protraitFile;
	/**
	 * Sex value sent with registration through getSex. It starts at 0.
	 */
	private int mSex = 0;

	/**
	 * Names and ids of the chosen province and city. getProvince and getCity return the ids, not
	 * the names, for the register request.
	 */
	private String mProvince, mCity;
	private String mProvinceid, mCityid;
	/**
	 * Cities of the selected province, in the same order as the city spinner entries, so a spinner
	 * position indexes this list directly.
	 */
	private List<RegionInfo> cityList;
	/**
	 * Provinces from initData, in spinner order. The field stays null until that request succeeds.
	 */
	List<RegionInfo> cateList;

	/**
	 * Province spinner listener. initData attaches it only after the provinces arrive.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parentView, View selectedView,
				int position, long id) {
			try {
				Spinner spProvince = (Spinner) parentView;
				mProvince = (String) spProvince.getItemAtPosition(position);// 获取选中的选项内容

				// Scans cateList for the selected name and stops at the first match to take its
				// id.
				for (int i = 0; i < cateList.size(); i++) {
					if (mProvince == cateList.get(i).name) {
						mProvinceid = cateList.get(i).id;
						break;
					}
				}
				if (mProvinceid != "") {
					showLoadingDialog("获取城市数据,请稍后...");
					// Fetches the cities for the province id. On success the city list and the
					// city spinner's adapter are replaced and the city listener is attached.
					BaseApiClient.getCity(mApplication, mProvinceid,
							new BaseApiClient.ClientCallback() {
								// 回调请求成功方法
								@Override
								public void onSuccess(Object data) {
									dismissLoadingDialog();
									// 获取响应的json

									RegionEntity regionEntity = (RegionEntity) data;
									switch (regionEntity.status) {
									case 1: {
										// The list is replaced before the spinner is rebuilt, so
										// that city positions line up with the new entries.
										cityList = regionEntity.data;

										ArrayList<String> cateArray = new ArrayList<String>();
										for (int i = 0; i < cityList.size(); i++) {
											cateArray.add(cityList.get(i).name);
										}
										ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(
												mContext,
												android.R.layout.simple_spinner_item,
												cateArray);
										cityAdapter
												.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
										((Spinner) mActivity
												.findViewById(R.id.spcity))
												.setAdapter(cityAdapter);
										((Spinner) mActivity
												.findViewById(R.id.spcity))
												.setOnItemSelectedListener(itemCitySelectedListener);
									}
										break;
									default: {
										showCustomToast("获取数据失败");
									}
										break;
									}

								}

								// 回调请求失败方法
								@Override
								public void onFailure(String message) {
									dismissLoadingDialog();
									showCustomToast("获取数据失败");
								}

								@Override
								public void onError(Exception e) {
									dismissLoadingDialog();
									showCustomToast("网络错误");
								}
							});
				}
			} catch (Exception ex) {
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parentView) {

		}
	};
	
	/**
	 * Takes the city name from the spinner and the id from cityList at the same position. For
	 * example, position 2 gives cityList.get(2).id.
	 */
	private AdapterView.OnItemSelectedListener itemCitySelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parentView, View selectedView,
				int position, long id) {
			try {
				Spinner spCity = (Spinner) parentView;
				mCity = (String) spCity.getItemAtPosition(position);// 获取选中的选项内容
				mCityid = cityList.get(position).id;
			} catch (Exception ex) {
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parentView) {

		}
	};

	public StepBaseInfo(RegisterActivity context, View rootView) {
		super(context, rootView);
	}

	@Override
	public void initViews() {
		mEtName = (EditText) findViewById(R.id.reg_baseinfo_et_name);
		reg_baseinfo_want_teach = (EditText) findViewById(R.id.reg_baseinfo_want_teach);
		reg_baseinfo_want_study = (EditText) findViewById(R.id.reg_baseinfo_want_study);
		mIvUserPhoto = (ImageView) findViewById(R.id.reg_avatar);
	}

	// 回调获取图片信息，更新UI
	public void setUserPhoto(Bitmap bp) {
		// A null bitmap clears mUserPhoto and shows the default header image with a toast.
		if (bp != null) {
			mUserPhoto = bp;
			mIvUserPhoto.setImageBitmap(mUserPhoto);
		} else {
			showCustomToast("未获取到图片");
			mUserPhoto = null;
			mIvUserPhoto.setImageResource(R.drawable.ic_common_def_header);
		}
	}

	public String getTakePicturePath() {
		return mTakePicturePath;
	}

	@Override
	public void initEvents() {
		mEtName.addTextChangedListener(this);
		reg_baseinfo_want_teach.addTextChangedListener(this);
		reg_baseinfo_want_study.addTextChangedListener(this);
		mIvUserPhoto.setOnClickListener(this);
	}

	@Override
	public void doNext() {
		showLoadingDialog("请稍后,正在提交注册信息...");
		// 提交注册

		BaseApiClient.register(mApplication, "1", "0", getPhoneNumber(),
				getPwd(), "", getRealName(), getSex(), getProvince(),
				getCity(), "", getAvatarUrl(), getWantTeach(),
				getWantStudy(), "", new BaseApiClient.ClientCallback() {
			// 回调请求成功方法
			@Override
			public void onSuccess(Object data) {
				dismissLoadingDialog();
				// 获取响应的json
				UserEntity userEntity = (UserEntity) data;
				// Status 1 shows the server message, passes the returned user and password to
				// enterHome, and finishes the activity. Other statuses only show the message, so
				// the user stays on this step to retry.
				switch (userEntity.status) {
				case 1: {
					showCustomToast(userEntity.msg);
					mActivity.enterHome(userEntity, getPwd());
					mActivity.finish();
				}
					break;
				default:
					showCustomToast(userEntity.msg);
					break;
				}
			}

			// 回调请求失败方法
			@Override
			public void onFailure(String message) {
				dismissLoadingDialog();
				showCustomToast(message);
			}

			@Override
			public void onError(Exception e) {
				dismissLoadingDialog();
				showCustomToast(e.getMessage());
			}
		});
	}

	@Override
	public boolean validate() {
		boolean res = true;
		// Only the name is required. The other fields may be sent empty.
		if (isNull(mEtName)) {
			showCustomToast("请输入名称");
			mEtName.requestFocus();
			res = false;
		}
		return res;
	}

	@Override
	public boolean isChange() {
		return mIsChange;
	}

	@Override
	public String getRealName() {
		return mEtName.getText().toString().trim();
	}
	
	public String getWantTeach() {
		return reg_baseinfo_want_teach.getText().toString().trim();
	}

	public String getWantStudy() {
		return reg_baseinfo_want_study.getText().toString().trim();
	}

	@Override
	public String getWork() {
		return "";
	}

	@Override
	public int getSex() {
		return mSex;
	}

	@Override
	public String getProvince() {
		return mProvinceid;
	}

	@Override
	public String getCity() {
		return mCityid;
	}

	@Override
	public String getAvatarUrl() {
		// The avatar is sent as the local path of the cropped image, or as an empty string when no
		// crop URI has been set.
		return cropUri != null ? cropUri.getPath() : "";
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		mIsChange = false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		mIsChange = false;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {
		v.getId();
		// 选择头像的来源选项
		CharSequence[] items = {
				mActivity.getResources().getString(R.string.img_from_album),
				mActivity.getResources().getString(R.string.img_from_camera) };
	}

	/**
	 * This must complete before a province can be picked, because it fills cateList and attaches
	 * the province listener.
	 */
	public void initData() {
		showLoadingDialog("获取地点数据,请稍后...");
		BaseApiClient.getProvince(mApplication, new BaseApiClient.ClientCallback() {
			// 回调请求成功方法
			@Override
			public void onSuccess(Object data) {
				dismissLoadingDialog();
				// 获取响应的json
				RegionEntity regionEntity = (RegionEntity) data;
				switch (regionEntity.status) {
				case 1: {
					// Provinces are stored before the spinner is built, so that the listener can
					// map a selected name back to its id.
					cateList = regionEntity.data;

					ArrayList<String> cateArray = new ArrayList<String>();
					for (int i = 0; i < cateList.size(); i++) {
						cateArray.add(cateList.get(i).name);
					}
					ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(
							mContext, android.R.layout.simple_spinner_item,
							cateArray);
					provinceAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					((Spinner) mActivity.findViewById(R.id.spprovince))
							.setAdapter(provinceAdapter);
					((Spinner) mActivity.findViewById(R.id.spprovince))
							.setOnItemSelectedListener(itemSelectedListener);
				}
					break;
				default: {
					showCustomToast("获取数据失败");
				}
					break;
				}

			}

			// 回调请求失败方法
			@Override
			public void onFailure(String message) {
				dismissLoadingDialog();
				showCustomToast("获取数据失败");
			}

			@Override
			public void onError(Exception e) {
				dismissLoadingDialog();
				showCustomToast("网络错误");
			}
		});
	}
}
