/*
 * Collects the user's verification details and then either submits them for review or passes them
 * to a paid membership purchase. onCreate reads the UserInfo and "setting" extras and binds the
 * views. init starts the package-list request and posts LOAD_DATA_FINISH to mHandler, which fills
 * the form from mUserInfo according to its usertype ("2"/"-2" versus any other value). Row taps
 * open UserEditActivity, and onActivityResult stores the returned text in the shared `info`
 * object; the photo row goes through pick or capture, then crop, and records the saved file in
 * mIDCardPath. Both buttons check `info`, falling back to mUserInfo, before calling BaseApiClient
 * or starting LeaguerPayActivity.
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
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.entity.LeaguerListEntity;
import com.dorbedor.stock.entity.LeaguerListInfo;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.AESCrypt;
import com.dorbedor.util.ImageUtils;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for verification and membership; its one View.OnClickListener dispatches on the view id
 * of the form rows, the agreement checkbox and the two buttons.
 */
public class ExpertTeachActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout layout_schoolname;
	private RelativeLayout layout_realname;
	private RelativeLayout layout_number;
	private RelativeLayout layout_IDcard;
	private RelativeLayout layout_head;
	private TextView layout_space_text;
	private TextView tv_schoolname_depict;
	private TextView tv_realname_depict;
	private TextView tv_number_depict;
	private TextView tv_IDcard_depict;
	private TextView tv_head_depict;
	private TextView tv_schoolname;
	private TextView tv_realname;
	private TextView tv_number;
	private TextView tv_IDcard;
	private ImageView tv_head;
	private Button btn_expert_apply;
	private Button btn_expert_authentication;
	private CheckedTextView cheched_agreement;
	private TextView btn_agree;
	private TextView tx_introduce;
	private TextView tv_content2;
	private RelativeLayout layout_xieyi;

	private WebView webView;

	private HeaderLayout mHeaderLayout;

	/**
	 * User being verified, taken from the intent extras or fetched in init; it stays null if that
	 * fetch fails, and both buttons then stop with a network-error toast.
	 */
	private UserInfo mUserInfo;

	/**
	 * Local path of the last cropped image, empty until a crop result arrives; it is sent as the
	 * upload file and also counts as the required photo in both button checks.
	 */
	private String mIDCardPath = "";
	private RelativeLayout layout_spinner;
	private Spinner spinner;
	/**
	 * Package list from product_taocan_list, replaced on each successful load; its size decides
	 * whether a purchase uses the first entry or needs a spinner choice in info2.
	 */
	private List<LeaguerListInfo> infos = new ArrayList<LeaguerListInfo>();

	/**
	 * Value of the "setting" extra, which is null when the extra is absent; empty versus non-empty
	 * changes the clickable rows, the back action and where a successful submit goes.
	 */
	private String mFrom = "";
	/**
	 * Package picked in the spinner; stays null until onItemSelected runs, and the purchase button
	 * needs it when two or more packages exist.
	 */
	private LeaguerListInfo info2;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before initViews and initEvents because initEvents branches on mFrom
		// and the click handlers dereference mUserInfo.
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_space_expert);
		Bundle bundle = this.getIntent().getExtras();
		mUserInfo = (UserInfo) bundle.getSerializable("mUserInfo");
		mFrom = bundle.getString("setting");
		initViews();
		initEvents();
		init();
		// ORs the translucent status-bar flag into the window's current flags so the flags already
		// set are kept.
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
	}

	public void onPause() {
		// Analytics pause and resume are paired with the lifecycle so each visit to this screen
		// counts as one session.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * Binds every widget field; it must run before initEvents and before mHandler fills the form,
	 * or those calls would hit null fields.
	 */
	protected void initViews() {
		layout_schoolname = (RelativeLayout) findViewById(R.id.layout_schoolname);
		layout_realname = (RelativeLayout) findViewById(R.id.layout_realname);
		layout_number = (RelativeLayout) findViewById(R.id.layout_number);
		layout_IDcard = (RelativeLayout) findViewById(R.id.layout_IDcard);
		layout_head = (RelativeLayout) findViewById(R.id.layout_head);
		layout_space_text = (TextView) findViewById(R.id.layout_space_text);
		tv_schoolname_depict = (TextView) findViewById(R.id.tv_schoolname_depict);
		tv_realname_depict = (TextView) findViewById(R.id.tv_realname_depict);
		tv_number_depict = (TextView) findViewById(R.id.tv_number_depict);
		tv_IDcard_depict = (TextView) findViewById(R.id.tv_IDcard_depict);
		tv_head_depict = (TextView) findViewById(R.id.tv_head_depict);
		tv_schoolname = (TextView) findViewById(R.id.tv_schoolname);
		tv_realname = (TextView) findViewById(R.id.tv_realname);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_IDcard = (TextView) findViewById(R.id.tv_IDcard);
		tv_head = (ImageView) findViewById(R.id.tv_head);
		layout_xieyi = (RelativeLayout) findViewById(R.id.layout_xieyi);
		cheched_agreement = (CheckedTextView) findViewById(R.id.cheched_agreement);
		btn_agree = (TextView) findViewById(R.id.btn_agree);
		btn_expert_authentication = (Button) findViewById(R.id.btn_expert_authentication);
		tx_introduce = (TextView) findViewById(R.id.tx_introduce);
		tv_content2 = (TextView) findViewById(R.id.tv_content2);

		layout_spinner = (RelativeLayout) findViewById(R.id.layout_spinner);

		mHeaderLayout = (HeaderLayout) findViewById(R.id.expert_identify_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("验证信息", null);

		btn_expert_apply = (Button) findViewById(R.id.btn_expert_apply);

		spinner = (Spinner) findViewById(R.id.spinner);

		webView = (WebView) findViewById(R.id.space_webView);
	}

	protected void initEvents() {
		// With a non-empty mFrom and an application user type of "2", only the first row can be
		// tapped and the other four rows stay read-only; every other case makes all five rows
		// editable.
		if (!com.ta.utdid2.android.utils.StringUtils.isEmpty(mFrom)) {
			if (mApplication.getUserType().equals("2")) {
				layout_schoolname.setOnClickListener(this);
			} else {
				layout_schoolname.setOnClickListener(this);
				layout_realname.setOnClickListener(this);
				layout_number.setOnClickListener(this);
				layout_IDcard.setOnClickListener(this);
				layout_head.setOnClickListener(this);
			}
		} else {
			layout_schoolname.setOnClickListener(this);
			layout_realname.setOnClickListener(this);
			layout_number.setOnClickListener(this);
			layout_IDcard.setOnClickListener(this);
			layout_head.setOnClickListener(this);
		}

		btn_expert_authentication.setOnClickListener(this);
		cheched_agreement.setOnClickListener(this);
		btn_expert_apply.setOnClickListener(this);
		btn_agree.setOnClickListener(this);

		// Back with an empty mFrom saves the user as the logged-in account and opens the main
		// tabs; otherwise it just closes this screen.
		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (com.ta.utdid2.android.utils.StringUtils.isEmpty(mFrom)) {
					UserEntity mUserEntity = new UserEntity();
					mUserEntity.data = mUserInfo;

					String mPassword = "";

					// If decryption throws, the error is only printed, mPassword keeps "" and
					// login info is still saved with that empty password.
					try {
						AESCrypt mAESCrypt = new AESCrypt(
								"AES_KEY_PLACEHOLDER");
						mPassword = mAESCrypt.decrypt(mUserEntity.data.real_password);
						mPassword = mPassword.trim();
						saveLoginConfig(mApplication.getLoginInfo());
					} catch (Exception e) {
						e.printStackTrace();
					}
					mApplication.saveLoginInfo(mUserEntity, mPassword);
					saveLoginConfig(mApplication.getLoginInfo());
					Intent intent = new Intent(mApplication,
							MainTabActivity.class);
					startActivity(intent);
					finish();
				} else {
					finish();
				}
			}
		});

	}

	/**
	 * Starts the package load first, which completes independently; then it either fetches the
	 * user or reuses the passed one, and both paths end in a LOAD_DATA_FINISH message.
	 */
	private void init() {
		getLeaguerList();
		if (mUserInfo == null) {
			ACache aCache = ACache.get(this);
			// Drops the cached entry under key "id+" plus the login uid (uid 42 gives "id+42"),
			// which makes the profile state up to date before it is requested.
			aCache.remove("id+" + mApplication.getLoginUid());
			BaseApiClient.getUserSetting(mApplication,
					mApplication.getLoginUid(), "", "",
					new BaseApiClient.ClientCallback() {
						public void onSuccess(Object data) {
							UserEntity entity = (UserEntity) data;
							switch (entity.status) {
							// Only status 1 stores the user and triggers the form fill; other
							// statuses, failures and errors leave mUserInfo null and the form
							// unfilled.
							case 1:
								mUserInfo = entity.data;
								Message _Msg = mHandler
										.obtainMessage(LOAD_DATA_FINISH, mUserInfo);
								mHandler.sendMessage(_Msg);
								break;
							default:
								break;
							}
						}

						public void onFailure(String message) {
						}

						public void onError(Exception e) {
						}
					});
		} else {
			// The handler reads the mUserInfo field rather than msg.obj, so the 0 passed here is
			// never used.
			Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, 0);
			mHandler.sendMessage(_Msg);
		}

	}

	/**
	 * Loads the membership packages for the application's user type and feeds their tname values
	 * to the spinner, so spinner positions match indices in infos.
	 */
	private void getLeaguerList() {
		BaseApiClient.product_taocan_list(mApplication,
				mApplication.getUserType(), new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						LeaguerListEntity entity = (LeaguerListEntity) data;
						switch (entity.status) {
						case 1:
							// The spinner row is shown only for more than two packages; with one
							// or two it keeps its layout visibility.
							if (entity.data.size() > 2) {
								spinner.setVisibility(View.VISIBLE);
								layout_spinner.setVisibility(View.VISIBLE);
							}
							infos = entity.data;
							ArrayList<String> course_taocan_array = new ArrayList<String>();
							for (int i = 0; i < entity.data.size(); i++) {
								course_taocan_array.add(entity.data.get(i).tname);
							}
							ArrayAdapter<String> adapter_course = new ArrayAdapter<String>(
									mApplication,
									R.layout.listitem_simple_spinner_item,
									course_taocan_array);
							adapter_course
									.setDropDownViewResource(R.layout.listitem_simple_spinner_dropdown_item);
							((Spinner) findViewById(R.id.spinner))
									.setAdapter(adapter_course);
							((Spinner) findViewById(R.id.spinner))
									.setOnItemSelectedListener(itemSelectedListener);
							((Spinner) findViewById(R.id.spinner))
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

	}

	/**
	 * Agreement flag: "1" means accepted and empty means not, and an empty value blocks both
	 * buttons. It starts as "1".
	 */
	String xieyi = "1";
	/**
	 * Holds values edited on this screen; at validation time, empty fields are filled from
	 * mUserInfo, and the filled values stay for later presses.
	 */
	UserInfo info = new UserInfo();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// For usertype other than "2"/"-2" the rows carry other fields: school row holds realname,
		// realname row holds tea_certificate, number row holds IDcard, IDcard row holds
		// schoolname. onActivityResult and mHandler use the same mapping.
		case R.id.layout_schoolname:
			// An mFrom of exactly "" opens the editor blank, while a null mFrom falls through to
			// the usertype branches, which need a loaded mUserInfo.
			if ("".equals(mFrom)) {
				Intent intent = new Intent(mApplication,
						UserEditActivity.class);
				intent.putExtra("name", "修改用户券商");
				intent.putExtra("name1", tv_schoolname_depict.getText()
						.toString());
				intent.putExtra("content", "");
				// Request 60001; the editor reports back through the result code, which
				// onActivityResult checks for 60001 to 60004.
				startActivityForResult(intent, 60001);
			} else if (mUserInfo.usertype.equals("2")
					|| mUserInfo.usertype.equals("-2")) {
				Intent intent = new Intent(mApplication,
						UserEditActivity.class);
				intent.putExtra("name", "修改用户券商");
				intent.putExtra("name1", tv_schoolname_depict.getText()
						.toString());
				intent.putExtra("content", mUserInfo.schoolname);
				startActivityForResult(intent, 60001);
			} else {
				Intent intent = new Intent(mApplication,
						UserEditActivity.class);
				intent.putExtra("name", "修改用户券商");
				intent.putExtra("name1", tv_schoolname_depict.getText()
						.toString());
				intent.putExtra("content", mUserInfo.realname);
				startActivityForResult(intent, 60001);
			}

			break;
		case R.id.layout_realname:
			if ("".equals(mFrom)) {
				Intent intent = new Intent(mApplication,
						UserEditActivity.class);
				intent.putExtra("name", "修改认证用户名称");
				intent.putExtra("name1", tv_realname_depict.getText()
						.toString());
				intent.putExtra("content", "");
				startActivityForResult(intent, 60002);
			} else if (mUserInfo.usertype.equals("2")
					|| mUserInfo.usertype.equals("-2")) {
				Intent intent = new Intent(mApplication,
						UserEditActivity.class);
				intent.putExtra("name", "修改认证用户名称");
				intent.putExtra("name1", tv_realname_depict.getText()
						.toString());
				intent.putExtra("content", mUserInfo.realname);
				startActivityForResult(intent, 60002);
			} else {
				Intent intent = new Intent(mApplication,
						UserEditActivity.class);
				intent.putExtra("name", "修改认证用户名称");
				intent.putExtra("name1", tv_realname_depict.getText()
						.toString());
				intent.putExtra("content", mUserInfo.tea_certificate);
				startActivityForResult(intent, 60002);
			}
			break;
		case R.id.layout_number:
			if ("".equals(mFrom)) {
				Intent intent = new Intent(mApplication,
						UserEditActivity.class);
				intent.putExtra("name", "修改用户证书");
				intent.putExtra("name1", tv_number_depict.getText().toString());
				intent.putExtra("content", "");
				startActivityForResult(intent, 60003);
			} else if (mUserInfo.usertype.equals("2")
					|| mUserInfo.usertype.equals("-2")) {
				Intent intent = new Intent(mApplication,
						UserEditActivity.class);
				intent.putExtra("name", "修改用户证书");
				intent.putExtra("name1", tv_number_depict.getText().toString());
				intent.putExtra("content", mUserInfo.tea_certificate);
				startActivityForResult(intent, 60003);
			} else {
				Intent intent = new Intent(mApplication,
						UserEditActivity.class);
				intent.putExtra("name", "修改用户证书");
				intent.putExtra("name1", tv_number_depict.getText().toString());
				intent.putExtra("content", mUserInfo.IDcard);
				startActivityForResult(intent, 60003);
			}
			break;
		case R.id.layout_IDcard:
			if ("".equals(mFrom)) {
				Intent intent = new Intent(mApplication,
						UserEditActivity.class);
				intent.putExtra("name", "修改用户身份证");
				intent.putExtra("name1", tv_IDcard_depict.getText().toString());
				intent.putExtra("content", "");
				startActivityForResult(intent, 60004);
			} else if (mUserInfo.usertype.equals("2")
					|| mUserInfo.usertype.equals("-2")) {
				Intent intent = new Intent(mApplication,
						UserEditActivity.class);
				intent.putExtra("name", "修改用户身份证");
				intent.putExtra("name1", tv_IDcard_depict.getText().toString());
				intent.putExtra("content", mUserInfo.IDcard);
				startActivityForResult(intent, 60004);
			} else {
				Intent intent = new Intent(mApplication,
						UserEditActivity.class);
				intent.putExtra("name", "修改用户身份证");
				intent.putExtra("name1", tv_IDcard_depict.getText().toString());
				intent.putExtra("content", mUserInfo.schoolname);
				startActivityForResult(intent, 60004);
			}
			break;
		// The labels are ordered album then camera because imageChooseItem maps item 0 to the
		// gallery and item 1 to the camera.
		case R.id.layout_head:
			CharSequence[] items = {
					getString(R.string.img_from_album),
					getString(R.string.img_from_camera) };
			imageChooseItem(items);
			break;
		case R.id.cheched_agreement:
			// Toggles first and then reads the new state, so xieyi always matches what the
			// checkbox shows after the tap.
			cheched_agreement.toggle();
			boolean bool = cheched_agreement.isChecked();
			if (bool == true) {
				xieyi = "1";
			} else {
				xieyi = "";
			}
			break;
		case R.id.btn_agree:
			Intent intent2 = new Intent(mApplication, AgreementActivity.class);
			intent2.putExtra("register", "");
			startActivity(intent2);
			break;
		// Submission needs realname and IDcard from info or mUserInfo, while schoolname and
		// tea_certificate are copied across with no check; the agreement is checked after these
		// fields.
		case R.id.btn_expert_apply:
			MobclickAgent.onEvent(this, "ex_2131100387");
			if (mUserInfo == null) {
				showCustomToast("网络异常！请重试");
				return;
			}
			if (com.ta.utdid2.android.utils.StringUtils.isEmpty(info.realname)) {
				if (com.ta.utdid2.android.utils.StringUtils.isEmpty(mUserInfo.realname)) {
					showCustomToast("请输入真实姓名");
					return;
				} else {
					info.realname = mUserInfo.realname;
				}
			}
			if (com.ta.utdid2.android.utils.StringUtils.isEmpty(info.IDcard)) {
				if (com.ta.utdid2.android.utils.StringUtils.isEmpty(mUserInfo.IDcard)) {
					showCustomToast("请输入身份证号");
					return;
				} else {
					info.IDcard = mUserInfo.IDcard;
				}
			}
			if (com.ta.utdid2.android.utils.StringUtils.isEmpty(info.schoolname)) {
				info.schoolname = mUserInfo.schoolname;
			}
			if (com.ta.utdid2.android.utils.StringUtils.isEmpty(info.tea_certificate)) {
				info.tea_certificate = mUserInfo.tea_certificate;
			}

			if (com.ta.utdid2.android.utils.StringUtils.isEmpty(xieyi)) {
				showCustomToast("请选择会员认证协议");
				return;
			}
			// Users of type "2"/"-2" go to getdoexpertcheck and all others to doschoolcheck; the
			// two calls take the image path at different argument positions.
			if (mUserInfo.usertype.equals("2")
					|| mUserInfo.usertype.equals("-2")) {
				BaseApiClient.getdoexpertcheck(mApplication, info.realname,
						mUserInfo.user_id, info.schoolname, info.IDcard,
						mIDCardPath, mUserInfo.apikey, info.tea_certificate,
						new BaseApiClient.ClientCallback() {
							// On status 1 it clears the cached profile, deletes both temp images,
							// saves the returned user with its decrypted password and leaves. The
							// server message is toasted for every status.
							public void onSuccess(Object data) {
								dismissLoadingDialog();
								UserEntity d = (UserEntity) data;
								switch (d.status) {
								case 1:
									ACache mACache = ACache
											.get(mApplication);
									mACache.remove("id+"
											+ mApplication
													.getLoginUid());
									File file = new File(
											ImageUtils.FILE_SAVEPATH
													+ "/img.JPEG");
									if (file.exists()) {
										file.delete();
									}
									File picture = new File(
											Environment
													.getExternalStorageDirectory()
													+ "/ketwangwai_temp.jpg");
									if (picture.exists()) {
										picture.delete();
									}
									// Sets the in-memory user to usertype "-2" before the login
									// info is saved.
									mUserInfo.usertype = "-2";

									if (!com.ta.utdid2.android.utils.StringUtils.isEmpty(mFrom)) {
										String mPassword = "";
										try {
											AESCrypt mAESCrypt = new AESCrypt(
													"AES_KEY_PLACEHOLDER");
											mPassword = mAESCrypt
													.decrypt(d.data.real_password);
											mPassword = mPassword.trim();
											// updateUsertype runs only after the decryption
											// succeeds, because an exception skips the rest of the
											// try block.
											mApplication.updateUsertype(d.data.usertype);
										} catch (Exception e) {
											e.printStackTrace();
										}
										mApplication.saveLoginInfo(d,
												mPassword);
										saveLoginConfig(mApplication
												.getLoginInfo());
										finish();
									} else {
										String mPassword = "";
										try {
											AESCrypt mAESCrypt = new AESCrypt(
													"AES_KEY_PLACEHOLDER");
											mPassword = mAESCrypt
													.decrypt(d.data.real_password);
											mPassword = mPassword.trim();
											mApplication.updateUsertype(d.data.usertype);
										} catch (Exception e) {
											e.printStackTrace();
										}
										mApplication.saveLoginInfo(d,
												mPassword);
										saveLoginConfig(mApplication
												.getLoginInfo());
										Intent intent = new Intent(
												mApplication,
												MainTabActivity.class);
										startActivity(intent);
										finish();
									}
									break;
								default:
									break;
								}
								showCustomToast(d.msg);
							}

							public void onFailure(String message) {
								dismissLoadingDialog();
							}

							public void onError(Exception e) {
								dismissLoadingDialog();
							}
						});
			} else {
				// Needs a license image, either picked now through mIDCardPath or already on the
				// account in mUserInfo.education.
				if (com.ta.utdid2.android.utils.StringUtils.isEmpty(mIDCardPath)
						&& StringUtils.isEmpty(mUserInfo.education)) {
					showCustomToast("请上传营业执照");
					return;
				}

				BaseApiClient.doschoolcheck(mApplication, info.realname,
						mUserInfo.user_id, info.schoolname, info.IDcard,
						mUserInfo.apikey, info.tea_certificate, mIDCardPath,
						new BaseApiClient.ClientCallback() {
							public void onSuccess(Object data) {
								dismissLoadingDialog();
								UserEntity d = (UserEntity) data;
								switch (d.status) {
								case 1:
									ACache mACache = ACache
											.get(mApplication);
									mACache.remove("id+"
											+ mApplication
													.getLoginUid());
									File file = new File(
											ImageUtils.FILE_SAVEPATH
													+ "/img.JPEG");
									if (file.exists()) {
										file.delete();
									}
									File picture = new File(
											Environment
													.getExternalStorageDirectory()
													+ "/ketwangwai_temp.jpg");
									if (picture.exists()) {
										picture.delete();
									}
									mUserInfo.usertype = "-2";

									// Unlike the other submit path, this branch does not call
									// updateUsertype before saving login info.
									if (!com.ta.utdid2.android.utils.StringUtils.isEmpty(mFrom)) {
										String mPassword = "";
										try {
											AESCrypt mAESCrypt = new AESCrypt(
													"AES_KEY_PLACEHOLDER");
											mPassword = mAESCrypt
													.decrypt(d.data.real_password);
											mPassword = mPassword.trim();
										} catch (Exception e) {
											e.printStackTrace();
										}
										mApplication.saveLoginInfo(d,
												mPassword);
										saveLoginConfig(mApplication
												.getLoginInfo());
										finish();
									} else {
										String mPassword = "";
										try {
											AESCrypt mAESCrypt = new AESCrypt(
													"AES_KEY_PLACEHOLDER");
											mPassword = mAESCrypt
													.decrypt(d.data.real_password);
											mPassword = mPassword.trim();
										} catch (Exception e) {
											e.printStackTrace();
										}
										mApplication.saveLoginInfo(d,
												mPassword);
										saveLoginConfig(mApplication
												.getLoginInfo());
										Intent intent = new Intent(
												mApplication,
												MainTabActivity.class);
										startActivity(intent);
										showCustomToast(d.msg);
										finish();
									}
									break;
								default:
									break;
								}
								showCustomToast(d.msg);
							}

							public void onFailure(String message) {
								dismissLoadingDialog();
							}

							public void onError(Exception e) {
								dismissLoadingDialog();
							}
						});
			}
			break;
		case R.id.btn_expert_authentication:
			// Checks the fields in a fixed order and stops at the first gap, so the toast names
			// only the first missing item.
			if (mUserInfo == null) {
				showCustomToast("网络异常！请重试");
				return;
			}
			// Types "2"/"-2" need schoolname, realname, tea_certificate and IDcard, plus a photo
			// from mIDCardPath or the stored IDcard_img.
			if (mUserInfo.usertype.equals("2")
					|| mUserInfo.usertype.equals("-2")) {
				if (com.ta.utdid2.android.utils.StringUtils.isEmpty(info.schoolname)) {
					if (StringUtils.isEmpty(mUserInfo.schoolname)) {
						showCustomToast("请输入所属机构");
						return;
					} else {
						info.schoolname = mUserInfo.schoolname;

					}
				}
				if (com.ta.utdid2.android.utils.StringUtils.isEmpty(info.realname)) {
					if (com.ta.utdid2.android.utils.StringUtils.isEmpty(mUserInfo.realname)) {
						showCustomToast("请输入真实姓名");
						return;
					} else {
						info.realname = mUserInfo.realname;
					}
				}
				if (com.ta.utdid2.android.utils.StringUtils.isEmpty(info.tea_certificate)) {
					if (StringUtils.isEmpty(mUserInfo.tea_certificate)) {
						showCustomToast("请输入从业资格证书编号");
						return;
					} else {
						info.tea_certificate = mUserInfo.tea_certificate;
					}
				}
				if (com.ta.utdid2.android.utils.StringUtils.isEmpty(info.IDcard)) {
					if (com.ta.utdid2.android.utils.StringUtils.isEmpty(mUserInfo.IDcard)) {
						showCustomToast("请输入身份证号");
						return;
					} else {
						info.IDcard = mUserInfo.IDcard;
					}
				}
				if (com.ta.utdid2.android.utils.StringUtils.isEmpty(mIDCardPath)
						&& StringUtils.isEmpty(mUserInfo.IDcard_img)) {
					showCustomToast("请上传您手持证件的照片");
					return;
				}
			} else {
				// Other types need realname, tea_certificate, IDcard and schoolname, shown in this
				// form as organisation name, license number, legal-person ID and legal-person
				// name, plus a license image.
				if (com.ta.utdid2.android.utils.StringUtils.isEmpty(info.realname)) {
					if (com.ta.utdid2.android.utils.StringUtils.isEmpty(mUserInfo.realname)) {
						showCustomToast("请输入机构名称");
						return;
					} else {
						info.realname = mUserInfo.realname;

					}
				}
				if (StringUtils.isEmpty(info.tea_certificate)) {
					if (StringUtils.isEmpty(mUserInfo.tea_certificate)) {
						showCustomToast("请输入营业执照号");
						return;
					} else {
						info.tea_certificate = mUserInfo.tea_certificate;

					}
				}
				if (com.ta.utdid2.android.utils.StringUtils.isEmpty(info.IDcard)) {
					if (com.ta.utdid2.android.utils.StringUtils.isEmpty(mUserInfo.IDcard)) {
						showCustomToast("请输入法人身份证号");
						return;
					} else {
						info.IDcard = mUserInfo.IDcard;
					}
				}
				if (com.ta.utdid2.android.utils.StringUtils.isEmpty(info.schoolname)) {
					if (StringUtils.isEmpty(mUserInfo.schoolname)) {
						showCustomToast("请输入法人姓名");
						return;
					} else {
						info.schoolname = mUserInfo.schoolname;
					}
				}
				if (com.ta.utdid2.android.utils.StringUtils.isEmpty(mIDCardPath)
						&& StringUtils.isEmpty(mUserInfo.education)) {
					showCustomToast("请上传营业执照");
					return;
				}
			}

			if (com.ta.utdid2.android.utils.StringUtils.isEmpty(xieyi)) {
				showCustomToast("请选择会员认证协议");
				return;
			} else {
				// With no packages nothing happens. With one, infos[0] goes to payment. With two
				// or more, the spinner choice info2 is needed: three packages and position 2 send
				// infos.get(2).
				if (infos.size() > 0) {
					if (infos.size() < 2) {
						Intent intent = new Intent(mApplication,
								LeaguerPayActivity.class);
						Bundle bunlde = new Bundle();
						// LeaguerPayActivity gets the package as "info" and the form data as
						// "info1".
						bunlde.putSerializable("info", infos.get(0));
						bunlde.putSerializable("info1", info);
						intent.putExtras(bunlde);
						startActivity(intent);
					} else {

						if (info2 == null) {
							showCustomToast("请选择会员的时长");
							return;
						} else {

							Intent intent = new Intent(mApplication,
									LeaguerPayActivity.class);
							Bundle bunlde = new Bundle();
							bunlde.putSerializable("info", info2);
							bunlde.putSerializable("info1", info);
							intent.putExtras(bunlde);
							startActivity(intent);
						}
					}
				}
			}
			break;
		}

	}

	/**
	 * The edit results are matched on resultCode, not requestCode. Each sets a field in `info`
	 * according to usertype and shows the text in its row.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (60001 == resultCode) {
			String name = data.getExtras().getString("name");
			// The placeholder appears only when mUserInfo.realname and the returned name are both
			// empty, for all four rows. Otherwise the returned text, even empty, is stored and
			// shown.
			if (com.ta.utdid2.android.utils.StringUtils.isEmpty(mUserInfo.realname)
					&& com.ta.utdid2.android.utils.StringUtils.isEmpty(name)) {
				tv_schoolname.setText("未填写");
			} else {
				if ((mUserInfo.usertype.equals("2") || mUserInfo.usertype
						.equals("-2"))) {
					// Example: usertype "-2" and result 60001 with "abc" give info.schoolname =
					// "abc"; usertype "1" stores it in info.realname instead.
					info.schoolname = name;
				} else {
					info.realname = name;
				}
				tv_schoolname.setText(name);
				tv_schoolname.setTextColor(getResources().getColor(
						R.color.course_info));
			}
		}
		if (60002 == resultCode) {
			String name = data.getExtras().getString("name");
			if (com.ta.utdid2.android.utils.StringUtils.isEmpty(mUserInfo.realname)
					&& com.ta.utdid2.android.utils.StringUtils.isEmpty(name)) {
				tv_realname.setText("未填写");
			} else {
				if ((mUserInfo.usertype.equals("2") || mUserInfo.usertype
						.equals("-2"))) {
					info.realname = name;
				} else {
					info.tea_certificate = name;
				}
				tv_realname.setText(name);
				tv_realname.setTextColor(getResources().getColor(
						R.color.course_info));
			}
		}
		if (60003 == resultCode) {
			String name = data.getExtras().getString("name");
			if (com.ta.utdid2.android.utils.StringUtils.isEmpty(mUserInfo.realname)
					&& com.ta.utdid2.android.utils.StringUtils.isEmpty(name)) {
				tv_number.setText("未填写");
			} else {
				if ((mUserInfo.usertype.equals("2") || mUserInfo.usertype
						.equals("-2"))) {
					info.tea_certificate = name;
				} else {
					info.IDcard = name;
				}
				tv_number.setText(name);
				tv_number.setTextColor(getResources().getColor(
						R.color.course_info));
			}
		}
		if (60004 == resultCode) {
			String name = data.getExtras().getString("name");
			if (com.ta.utdid2.android.utils.StringUtils.isEmpty(mUserInfo.realname)
					&& com.ta.utdid2.android.utils.StringUtils.isEmpty(name)) {
				tv_IDcard.setText("未填写");
			} else {
				if ((mUserInfo.usertype.equals("2") || mUserInfo.usertype
						.equals("-2"))) {
					info.IDcard = name;
				} else {
					info.schoolname = name;
				}
				tv_IDcard.setText(name);
				tv_IDcard.setTextColor(getResources().getColor(
						R.color.course_info));
			}
		}
		// Request 0 passes the URI returned in data to ImageUtils.crop. Request 1 crops the fixed
		// temp file on external storage, but only after RESULT_OK. Request 2 receives the cropped
		// bitmap.
		switch (requestCode) {
		case 0:
			if (data != null) {
				final android.net.Uri uri = data.getData();
				ImageUtils.crop(uri, this);

			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				File picture = new File(Environment.getExternalStorageDirectory()
						+ "/ketwangwai_temp.jpg");
				ImageUtils.crop(Uri.fromFile(picture), this);
			}
			break;
		case 2:
			if (data != null) {
				Bitmap bitmap = (Bitmap) data.getExtras().getParcelable("data");
				if (bitmap != null) {
					tv_head.setImageBitmap(bitmap);
					// The bitmap is saved first; the path is recorded only if img.JPEG then exists
					// under FILE_SAVEPATH, so a failed save leaves mIDCardPath unchanged.
					ImageUtils.saveBitmap2file(bitmap);
					File file = new File(ImageUtils.FILE_SAVEPATH + "/img.JPEG");
					if (file.exists()) {
						mIDCardPath = file.getPath();
						// The same path goes into info.education, the field the license-image
						// check reads from mUserInfo.
						info.education = mIDCardPath;
					}
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens a chooser for pick or capture, but only while external storage is mounted, because the
	 * capture and crop steps work with files there.
	 */
	public void imageChooseItem(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(this)
				.setTitle("上传头像")
				.setIcon(android.R.drawable.btn_star)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (Environment.getExternalStorageState().equals(
								android.os.Environment.MEDIA_MOUNTED)) {
							if (item == 0) {
								ImageUtils.gallery(ExpertTeachActivity.this);
							} else if (item == 1) {
								ImageUtils.camera(ExpertTeachActivity.this);
							}
						} else {
							showCustomToast("无法保存上传的头像，请检查SD卡是否挂载");
						}
					}
				}).create();
		imageDialog.show();
	}

	private static final int LOAD_DATA_FINISH = 10;

	/**
	 * Created on the main thread as an activity field, so form updates posted from network
	 * callbacks run on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				// A progress dialog covers the form fill, and close() at the end of each case
				// dismisses it.
				initProgressDialog("正在加载,请稍等...", true);
				if (mUserInfo != null) {
					// Example: is_month_free "1" hides the apply button and "0" shows it; an empty
					// value leaves its visibility unchanged.
					if (!StringUtils.isEmpty(mUserInfo.is_month_free)) {
						int is_month_free = StringUtils
								.toInt(mUserInfo.is_month_free);
						if (is_month_free > 0) {
							btn_expert_apply.setVisibility(View.GONE);
						} else {
							btn_expert_apply.setVisibility(View.VISIBLE);
						}
					}

					// Types "2"/"-2" load the teacher_auth page and texts. Every other type loads
					// school_auth, relabels the rows and fills them with the swapped field
					// mapping.
					if ((mUserInfo.usertype.equals("2") || mUserInfo.usertype
							.equals("-2"))) {
						webView.loadUrl(CommonValue.BASE_URL
								+ "/?s=Appload/teacher_auth");
						webView.getSettings().setLayoutAlgorithm(
								WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
						layout_space_text
								.setText(getResources()
										.getString(R.string.authority_content1));
						tx_introduce
								.setText(getResources()
										.getString(R.string.authority_introduce));
						tv_content2
								.setText(getResources()
										.getString(R.string.authority_content2));
						layout_xieyi.setVisibility(View.VISIBLE);
						// Type "-2" shows each value in course_info colour, or the placeholder
						// when it is empty. Type "2" shows the raw values, and only three rows are
						// recoloured to group_no.
						if (!mUserInfo.usertype.equals("2")) {

							if (!com.ta.utdid2.android.utils.StringUtils.isEmpty(mUserInfo.schoolname)) {
								tv_schoolname.setText(mUserInfo.schoolname);
								tv_schoolname.setTextColor(getResources()
										.getColor(R.color.course_info));
							} else {
								tv_schoolname.setText("未填写");
							}
							if (!com.ta.utdid2.android.utils.StringUtils.isEmpty(mUserInfo.realname)) {
								tv_realname.setText(mUserInfo.realname);
								tv_realname.setTextColor(getResources()
										.getColor(R.color.course_info));
							} else {
								tv_realname.setText("未填写");
							}

							if (!com.ta.utdid2.android.utils.StringUtils.isEmpty(mUserInfo.IDcard)) {
								tv_IDcard.setText(mUserInfo.IDcard);
								tv_IDcard.setTextColor(getResources().getColor(
										R.color.course_info));
							} else {
								tv_IDcard.setText("未填写");
							}
							if (!com.ta.utdid2.android.utils.StringUtils.isEmpty(mUserInfo.tea_certificate)) {
								tv_number.setText(mUserInfo.tea_certificate);
								tv_number.setTextColor(getResources()
										.getColor(R.color.course_info));
							} else {
								tv_number.setText("未填写");
							}
						} else {
							tv_schoolname.setText(mUserInfo.schoolname);
							tv_realname.setText(mUserInfo.realname);
							tv_IDcard.setText(mUserInfo.IDcard);
							tv_number.setText(mUserInfo.tea_certificate);
							tv_realname.setTextColor(getResources().getColor(
									R.color.group_no));
							tv_IDcard.setTextColor(getResources().getColor(
									R.color.group_no));
							tv_number.setTextColor(getResources().getColor(
									R.color.group_no));
						}
					} else {
						webView.loadUrl(CommonValue.BASE_URL
								+ "/?s=Appload/school_auth");

						webView.getSettings().setLayoutAlgorithm(
								WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
						// For non-teacher types the head image first shows the education upload,
						// and a non-empty IDcard_img below replaces it.
						UIHelper.showUserFace(tv_head, CommonValue.UPLOAD_URL_FILE + mUserInfo.education);
						layout_space_text.setText(getResources().getString(
								R.string.jigou_content2));
						tx_introduce.setText("机构认证成功后,您将获得以下权限。");
						tv_content2
								.setText(getResources()
										.getString(R.string.kindly_reminder));
						tv_schoolname_depict.setText("机构名称");
						tv_realname_depict.setText("营业执照号");
						tv_IDcard_depict.setText("法人姓名");
						tv_number_depict.setText("法人身份证");
						tv_head_depict.setText("营业执照");
						if (!com.ta.utdid2.android.utils.StringUtils.isEmpty(mUserInfo.realname)) {
							tv_schoolname.setText(mUserInfo.realname);
							tv_schoolname.setTextColor(getResources().getColor(
									R.color.course_info));
						} else {
							tv_schoolname.setText("未填写");
						}
						if (!com.ta.utdid2.android.utils.StringUtils.isEmpty(mUserInfo.tea_certificate)) {
							tv_realname.setText(mUserInfo.tea_certificate);
							tv_realname.setTextColor(getResources().getColor(
									R.color.course_info));
						} else {
							tv_realname.setText("未填写");
						}
						if (!com.ta.utdid2.android.utils.StringUtils.isEmpty(mUserInfo.schoolname)) {
							tv_IDcard.setText(mUserInfo.schoolname);
							tv_IDcard.setTextColor(getResources().getColor(
									R.color.course_info));
						} else {
							tv_IDcard.setText("未填写");
						}
						if (!com.ta.utdid2.android.utils.StringUtils.isEmpty(mUserInfo.IDcard)) {
							tv_number.setText(mUserInfo.IDcard);
							tv_number.setTextColor(getResources().getColor(
									R.color.course_info));
						} else {
							tv_number.setText("未填写");
						}
					}
					if (!com.ta.utdid2.android.utils.StringUtils.isEmpty(mUserInfo.IDcard_img)) {
						UIHelper.showUserFace(tv_head,CommonValue.UPLOAD_URL_FILE +mUserInfo.IDcard_img);
					}
				} else {
					if ((mUserInfo.usertype.equals("2") || mUserInfo.usertype
							.equals("-2"))) {
						tv_head.setImageResource(R.drawable.ic_shezhi_img);
					} else {
						tv_head.setImageResource(R.drawable.img_head);
					}
				}
				// Whatever mFrom and usertype are, the header gets the same title and is set back
				// to TITLE_MAIN_TEXT.
				if (!com.ta.utdid2.android.utils.StringUtils.isEmpty(mFrom)) {
					if (mUserInfo.usertype.equals("1")
							|| mUserInfo.usertype.equals("-1")) {
						mHeaderLayout.setDefaultTitle("认证会员", null);
					} else {
						mHeaderLayout.setDefaultTitle("认证会员", null);
					}
					mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
				} else {
					if (mUserInfo.usertype.equals("1")
							|| mUserInfo.usertype.equals("-1")) {
						mHeaderLayout.setDefaultTitle("认证会员", null);
					} else {
						mHeaderLayout.setDefaultTitle("认证会员", null);
					}
					mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);

				}
				close();
				break;

			default:
				close();
				break;
			}
		}
	};
	/**
	 * Maps the spinner position to infos, which lines up because the adapter was built from infos
	 * in the same order.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View arg1,
				int position, long id) {
			try {
				// An out-of-range position throws, the exception is swallowed, and info2 keeps its
				// previous value.
				info2 = infos.get(position);
			} catch (Exception e) {
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
}
