/*
 * Runs the phone-number sign-up screen. The user picks an account type, enters a phone number,
 * requests an SMS code through SMSSDK, and submits name, password and code to the server through
 * BaseApiClient. A resend tap first asks the server whether the number is known, then starts a
 * 60-second countdown and requests the code. A submit tap either sends the typed code to SMSSDK
 * for checking or, once it is checked, goes straight to registration. SDK callbacks are re-posted
 * onto Handlers created with the activity, so the verification result and the register call run on
 * the main thread, sharing usertype, isSendCode, mIsVertifyCode and the static CommonValue.THIRD_*
 * values.
 */
package com.dorbedor.stock.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseDialog;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.AgreementActivity;
import com.dorbedor.stock.activity.SpaceIdentifyActivity;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.util.AESCrypt;
import com.dorbedor.util.PhotoUtils;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private ImageView register_back;
	private RelativeLayout layout_kehu, layout_tougu, layout_jigou,ll_user_reg;
	private CheckedTextView register_kehu_ckt, register_tougu_ckt, register_jihou_ckt;
	CheckedTextView cheched_agreement;
	private Button register_submit, btn_client, btn_adviser, btn_organization, btn_kehu, btn_tougu, btn_jigou;

	private BaseDialog mBackDialog;
	private UserInfo mUserInfo;
	private Button mBtnResend;
	private EditText mEtVerifyCode;
	private EditText reg_setpwd_et_pwd, reg_phone_et_phone, reg_setpwd_et_name;
	/**
	 * At its starting value of 1, onBackPressed and the back-arrow click show the quit dialog;
	 * only a value above 1 makes onKeyDown jump straight to MainTabActivity.
	 */
	private int mCurrentStepIndex = 1;
	/**
	 * Seconds left on the resend countdown; handler counts it down from 60 and puts it back to 60
	 * once it reaches 1.
	 */
	private int mReSendTime = 60;
	/**
	 * Set by sendPhoneCode; submit refuses to go on until a code has been requested at least once
	 * in this activity.
	 */
	private boolean isSendCode = false;
	/**
	 * True only after SMSSDK reports a completed code submission, false after any failed SDK
	 * result; while true, doSSMSNext skips re-checking the code.
	 */
	private boolean mIsVertifyCode = false;
	/**
	 * Account type passed to the register call: "0", "-2" or "-1" from the type pickers, "2" from
	 * the radio group. It starts at "0", so a type is set even if the user never taps one.
	 */
	private String usertype = "0";
	private TextView register_kehu_text, register_tougu_text, register_jigou_text, register_kehu_content, register_tougu_content, register_jigou_content;

	private TextView btn_agree;
	private RadioButton rbn_jinjiren, rbn_client;
	/**
	 * 1 means the agreement is accepted; it starts at 1, and handlercode refuses to register while
	 * it is 0.
	 */
	int agreement = 1;
	boolean kehuStatus = false, touguStatus = false, jigouStatus = false;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_register);
		// initViews must come before initEvents, which attaches listeners to the views it looks
		// up, and initBackDialog must run before any back press can show mBackDialog.
		initViews();
		initEvents();
		initBackDialog();

		//用SMSSDK 发送手机短信
		initSDK();
		
		 // ORs the translucent-status flag into the current window flags, so bits already set stay
		 // intact.
		 WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		  localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
	}
	
	
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The back arrow acts only at step 1 or below, where it shows the quit confirmation.
		case R.id.register_back:
			if (mCurrentStepIndex <= 1) {
				mBackDialog.show();
			}
			break;
		// Each of the three cards sets usertype, toggles its own check mark, clears the other two,
		// and darkens its own title and description while greying the others. The box is toggled
		// rather than set, so a second tap unchecks it while usertype keeps the tapped value.
		case R.id.layout_kehu:
			usertype = "0";
			register_kehu_ckt.toggle();
			register_kehu_ckt.isChecked();
			register_tougu_ckt.setChecked(false);
			register_jihou_ckt.setChecked(false);
			register_kehu_text.setTextColor(getResources().getColor(R.color.order_detail_name));
			register_kehu_content.setTextColor(getResources().getColor(R.color.order_detail_name));
			register_tougu_text.setTextColor(getResources().getColor(R.color.regiter_top));
			register_tougu_content.setTextColor(getResources().getColor(R.color.regiter_top));
			register_jigou_text.setTextColor(getResources().getColor(R.color.regiter_top));
			register_jigou_content.setTextColor(getResources().getColor(R.color.regiter_top));
			reg_setpwd_et_name.setHint("请输入用户名称");
			break;
		case R.id.layout_tougu:
			usertype = "-2";
			register_tougu_ckt.toggle();
			register_tougu_ckt.isChecked();
			register_kehu_ckt.setChecked(false);
			register_jihou_ckt.setChecked(false);
			register_kehu_text.setTextColor(getResources().getColor(R.color.regiter_top));
			register_kehu_content.setTextColor(getResources().getColor(R.color.regiter_top));
			register_tougu_text.setTextColor(getResources().getColor(R.color.order_detail_name));
			register_tougu_content.setTextColor(getResources().getColor(R.color.order_detail_name));
			register_jigou_text.setTextColor(getResources().getColor(R.color.regiter_top));
			register_jigou_content.setTextColor(getResources().getColor(R.color.regiter_top));
			reg_setpwd_et_name.setHint("请输入用户名称");
			break;
		case R.id.layout_jigou:
			usertype = "-1";
			register_jihou_ckt.toggle();
			register_jihou_ckt.isChecked();
			register_kehu_ckt.setChecked(false);
			register_tougu_ckt.setChecked(false);
			register_kehu_text.setTextColor(getResources().getColor(R.color.regiter_top));
			register_kehu_content.setTextColor(getResources().getColor(R.color.regiter_top));
			register_tougu_text.setTextColor(getResources().getColor(R.color.regiter_top));
			register_tougu_content.setTextColor(getResources().getColor(R.color.regiter_top));
			register_jigou_text.setTextColor(getResources().getColor(R.color.order_detail_name));
			register_jigou_content.setTextColor(getResources().getColor(R.color.order_detail_name));
			// Only the jigou card switches the name hint to ask for an institution name; the other
			// two cards ask for a user name.
			reg_setpwd_et_name.setHint("请输入机构名称");
			break;
		// The button row is a second type picker. The chosen button gets the choose_p background
		// and white text, and the others return to the default background and the ecpert colour.
		// It sets the same usertype codes as the cards but leaves the check marks alone.
		case R.id.btn_kehu:
			usertype = "0";
			btn_kehu.setBackgroundResource(R.drawable.choose_p);
			btn_tougu.setBackgroundResource(R.drawable.register_opt_background);
			btn_jigou.setBackgroundResource(R.drawable.register_opt_background);
			btn_kehu.setTextColor(getResources().getColor(R.color.white));
			btn_tougu.setTextColor(getResources().getColor(R.color.ecpert));
			btn_jigou.setTextColor(getResources().getColor(R.color.ecpert));
			break;
		case R.id.btn_tougu:
			usertype = "-2";
			btn_kehu.setBackgroundResource(R.drawable.register_opt_background);
			btn_tougu.setBackgroundResource(R.drawable.choose_p);
			btn_jigou.setBackgroundResource(R.drawable.register_opt_background);
			btn_kehu.setTextColor(getResources().getColor(R.color.ecpert));
			btn_tougu.setTextColor(getResources().getColor(R.color.white));
			btn_jigou.setTextColor(getResources().getColor(R.color.ecpert));
			break;
		case R.id.btn_jigou:
			usertype = "-1";
			btn_kehu.setBackgroundResource(R.drawable.register_opt_background);
			btn_tougu.setBackgroundResource(R.drawable.register_opt_background);
			btn_jigou.setBackgroundResource(R.drawable.choose_p);
			btn_kehu.setTextColor(getResources().getColor(R.color.ecpert));
			btn_tougu.setTextColor(getResources().getColor(R.color.ecpert));
			btn_jigou.setTextColor(getResources().getColor(R.color.white));
			break;
			
		case R.id.reg_verify_btn_resend:// 重发验证码
			// Checks run in order: a non-empty phone, a type, then the regex. Focus and the
			// keyboard move to the code field before the format check, so they appear even for a
			// malformed number.
			if (StringUtils.isEmpty(reg_phone_et_phone.getText().toString())) {
				showCustomToast("请输入手机号码");
				return;
			}else if(usertype==null){
				showCustomToast("请选择用户类型");
				return;
			}
			mEtVerifyCode.requestFocus();
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mEtVerifyCode, 0);

			if (matchPhone(reg_phone_et_phone.getText().toString())) {

				// Asks the server through getUser whether this phone number has an account; only
				// its answer decides whether a code is sent.
				BaseApiClient.getUser(mApplication, "", reg_phone_et_phone.getText().toString(), "1", new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						UserEntity userEntity = (UserEntity) data;
						switch (userEntity.status) {
						// An unknown number starts the countdown with handler message 0 and
						// requests a code.
						case -1:// 如果用户未存在
							handler.sendEmptyMessage(0);
							sendPhoneCode();

							break;
						// For a known number, the user info is kept. A code is still sent when
						// CommonValue.THIRD_UID is set; otherwise the number is rejected as
						// already registered.
						case 1:// 如果用户已经存在
							mUserInfo = userEntity.data;
							if (!StringUtils.isEmpty(CommonValue.THIRD_UID)) {
								handler.sendEmptyMessage(0);
								sendPhoneCode();
							} else {
								showCustomToast("亲，你的手机号已注册过了");
							}
							break;
						// Any other status ends the tap silently, with no toast, no countdown and
						// no code.
						default:
							break;
						}
					}

					@Override
					public void onFailure(String message) {
						showCustomToast(message);
					}

					@Override
					public void onError(Exception e) {
						showCustomToast(e.getMessage());
					}
				});
			} else {
				showCustomToast("手机号码格式不正确");
			}

			break;
		
		case R.id.cheched_agreement:
			// After the toggle, the agreement flag mirrors the check mark: checked gives 1,
			// unchecked gives 0.
			cheched_agreement.toggle();
			cheched_agreement.isChecked();
			if (cheched_agreement.isChecked()) {
				agreement = 1;
			}else {
				agreement = 0;
			}
			break;

		case R.id.btn_agree:
			// Opens the agreement screen, passing the register extra exactly as given.
			Intent intent = new Intent(mApplication, AgreementActivity.class);
			intent.putExtra("register", "00011");
			startActivity(intent);
			break;

		case R.id.register_submit:// 注册
			// Submit is blocked until sendPhoneCode has set isSendCode.
			if (!isSendCode) {
				showCustomToast("请发送短信");
			}else {
				doSSMSNext();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Accepts exactly eleven digits, or a plus sign followed by three or more digits. 12345678901
	 * and +861 match; 1234567890 (ten digits) and 86123 (no plus) do not.
	 */
	protected boolean matchPhone(String phone) {
		final String PHONE_PATTERN = "(\\d{11})|(\\+\\d{3,})";
		Pattern pattern = Pattern.compile(PHONE_PATTERN);
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();

	}
	
	/**
	 * Accepts six to fourteen digits, or a plus sign followed by at least three digits. Letters
	 * never match, so abc123 fails while 123456 passes.
	 */
	@SuppressLint("HandlerLeak")
	protected boolean matchPwd(String pwd) {
		final String PWD_PATTERN = "(\\d{6,14})|(\\+\\d{3,})";
		Pattern pattern = Pattern.compile(PWD_PATTERN);
		Matcher matcher = pattern.matcher(pwd);
		return matcher.matches();

	}

	/**
	 * Initialises SMSSDK with the app key and secret and prints how long that took in seconds, so
	 * a 250 ms call prints 0.25. It then registers a listener that forwards every SDK event to
	 * SMSShandler.
	 */
	private void initSDK() {
		long startMs = System.currentTimeMillis();
		SMSSDK.initSDK(mApplication, CommonValue.MOB_APPKEY,CommonValue.MOB_APPSECRET);
		long endMs = System.currentTimeMillis();
		System.out.println("\r<br>执行耗时 : " + (endMs - startMs) / 1000.0F + " 秒 ");


		// afterEvent packs the event id into arg1, the result code into arg2 and the payload into
		// obj. It then posts the message so the handling runs on SMSShandler's looper, the main
		// thread, because the field is created while the activity is constructed.
		EventHandler eventHandler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				SMSShandler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eventHandler); // 注册短信回调

	}

	/**
	 * 验证码短信
	 */

	Handler SMSShandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;

			// The payload type depends on the branch taken: it is cast to HashMap after a
			// completed code submission and to Throwable after any result that is not
			// RESULT_COMPLETE.
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			Log.e("result", "result=" + result);
			// -1: completed; event 3: code submitted, event 2: code requested
			if (result == SMSSDK.RESULT_COMPLETE) {
				// A checked code stops SDK listening, records mIsVertifyCode and posts arg1 0 to
				// handlercode, which runs the field checks and the register call.
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					Log.e("submit", "this is submit");
					SMSSDK.unregisterAllEventHandler();
					Message msgs = new Message();
					msgs.arg1 = 0;
					mIsVertifyCode = true;
					handlercode.sendMessage(msgs);
					Log.i("map", ((HashMap) data).toString());
					Toast.makeText(getApplicationContext(), "验证成功", Toast.LENGTH_SHORT).show();
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
				}
			} else {
				((Throwable) data).printStackTrace();
				// This toast appears for every failed SDK result, including a failed code request.
				// It resets mIsVertifyCode so the next submit checks the code again.
				Toast.makeText(RegisterActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
				mIsVertifyCode = false;
			}
		}

	};

	/**
	 * Each message lowers mReSendTime by one and, while the value is above 1, schedules the next
	 * message one second later. Starting from 60, the first message shows 59 and the label reaches
	 * 1 after 58 s. The next message, at about 59 s, resets the value to 60 and re-enables the
	 * button.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mReSendTime > 1) {
				mReSendTime--;
				mBtnResend.setEnabled(false);
				mBtnResend.setText("重发(" + mReSendTime + ")");
				handler.sendEmptyMessageDelayed(0, 1000);
			} else {
				mReSendTime = 60;
				mBtnResend.setEnabled(true);
				mBtnResend.setText("重    发");

			}
		}
	};

	/**
	 * Final validation and registration. It is entered only through a message with arg1 0, posted
	 * by SMSShandler or doSSMSNext once the code is verified.
	 */
	@SuppressLint("HandlerLeak")
	Handler handlercode = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 0) {
				if (usertype == null) {
					showCustomToast("请选择类型");
				} else {
				if (StringUtils.isEmpty(reg_phone_et_phone.getText().toString())) {
					showCustomToast("请输入手机号码");
				} else {
					if (matchPhone(reg_phone_et_phone.getText().toString())) {
						if (StringUtils.isEmpty(reg_phone_et_phone.getText().toString().trim())) {
							showCustomToast("请输入电话号码");
						} else if (StringUtils.isEmpty(mEtVerifyCode.getText().toString().trim())) {
							showCustomToast("请输入验证码");
						} else if (StringUtils.isEmpty(CommonValue.THIRD_UID) && StringUtils.isEmpty(reg_setpwd_et_pwd.getText().toString().trim())) {
							showCustomToast("请输入密码");
						} else {

							// Without a THIRD_USERNAME, the raw, untrimmed field lengths must be
							// at least 6 for the password and 2 for the name. Failing either
							// returns early and skips every later check.
							if (StringUtils.isEmpty(CommonValue.THIRD_USERNAME)) {
								if (reg_setpwd_et_pwd.length() < 6) {
									showCustomToast("密码必须大于等于6位");
									return;
								}
								if (reg_setpwd_et_name.length() < 2) {
									showCustomToast("名称必须大于等于2位");
									return;
								}
							}
							// With no THIRD_UID, the trimmed password must be 6 to 20 characters
							// inclusive: a 5- or 21-character password is refused, while 6 and 20
							// pass.
							if (StringUtils.isEmpty(CommonValue.THIRD_UID)
									&& (reg_setpwd_et_pwd.getText().toString().trim().length() < 6 || reg_setpwd_et_pwd.getText().toString().trim().length() > 20)) {
								showCustomToast("密码长度不能小于等于6位或大于等于20位");
							} else if (StringUtils.isEmpty(CommonValue.THIRD_UID) && StringUtils.isEmpty(reg_setpwd_et_name.getText().toString().trim())) {
								showCustomToast("请输入用户名");
							} else {
								// The agreement flag is checked last, after every field check has
								// passed.
								if (agreement == 0) {
									showCustomToast("请选择用户协议");
								}else {
								// Sends usertype, the name, the trimmed phone and the trimmed
								// password, plus CommonValue.THIRD_USERHEAD and THIRD_UID. The
								// remaining arguments are fixed empty strings or 0.
								BaseApiClient.register(mApplication, "1", usertype , reg_setpwd_et_name.getText().toString(), reg_phone_et_phone.getText().toString().trim(), reg_setpwd_et_pwd
										.getText().toString().trim(), "", 0, "", "", "", CommonValue.THIRD_USERHEAD, "", "", CommonValue.THIRD_UID, new BaseApiClient.ClientCallback() {

									@Override
									public void onSuccess(Object data) {
										dismissLoadingDialog();
										UserEntity entity = (UserEntity) data;
										// Only status 1 counts as success; any other status shows
										// the server message and leaves the user on this screen.
										switch (entity.status) {
										case 1:
											MobclickAgent.onEvent(RegisterActivity.this, "yes_rg_2131100305");
											
											Log.e("usertype", usertype);
											
											// A THIRD_UID sign-up as type 0 logs in directly. The
											// returned real_password is AES-decrypted and trimmed;
											// if decryption throws, the empty password is saved
											// instead.
											if (!StringUtils.isEmpty(CommonValue.THIRD_UID) && usertype.equals("0")) {
												String mPassword = "";
												try {
													AESCrypt mAESCrypt = new AESCrypt("YOUR_AES_KEY");
													mPassword = mAESCrypt.decrypt(entity.data.real_password);
													mPassword = mPassword.trim();
												} catch (Exception e) {
													e.printStackTrace();
												}
												enterHome(entity, mPassword);

											} else {
												// Other successful sign-ups hand the user info,
												// stamped with usertype, and the type string to
												// SpaceIdentifyActivity. They then close this screen
												// and clear THIRD_USERHEAD.
												mUserInfo = entity.data;
												showCustomToast(entity.msg);
												Intent intent = new Intent(RegisterActivity.this, SpaceIdentifyActivity.class);
												Bundle bundle = new Bundle();
												mUserInfo.usertype = usertype;
												bundle.putSerializable("mUserInfo", mUserInfo);
												bundle.putString("type", usertype);

												intent.putExtras(bundle);
												startActivity(intent);
												finish();
												CommonValue.THIRD_USERHEAD = "";
											}

											break;
										default:
											showCustomToast(entity.msg);
											break;
										}
									}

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
							}
						}
					} else {
						showCustomToast("手机号码格式不正确");
					}
				}
				}
			}
		};
	};

	/**
	 * 发送手机验证码
	 */
	public void sendPhoneCode() {
		// Marks that a code was requested, then asks SMSSDK to text the number with country code
		// 86; the outcome arrives later through SMSShandler.
		isSendCode = true;
		SMSSDK.getVerificationCode("86", reg_phone_et_phone.getText().toString());

	}

	/**
	 * 提交手机-验证码
	 */
	public void doSSMSNext() {
		// The first submit sends the typed code to SMSSDK, and registration waits for its
		// callback. Once mIsVertifyCode is true, a repeat submit skips the SDK and posts straight
		// to handlercode.
		if (StringUtils.isEmpty(reg_phone_et_phone.getText().toString().trim())) {
			showCustomToast("请输入手机号！");
		} else if (!mIsVertifyCode) {
			SMSSDK.submitVerificationCode("86", reg_phone_et_phone.getText().toString().trim(), mEtVerifyCode.getText().toString().trim());
		} else {
			SMSSDK.unregisterAllEventHandler();
			Message msgs = new Message();
			msgs.arg1 = 0;
			handlercode.sendMessage(msgs);
		}

	}

	@Override
	protected void onDestroy() {
		// Removes the photo file kept by PhotoUtils and stops SMSSDK from posting into this
		// activity. It also drops pending countdown messages, so handler no longer touches
		// mBtnResend after the views are gone.
		PhotoUtils.deleteImageFile();
		SMSSDK.unregisterAllEventHandler();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		register_submit = (Button) findViewById(R.id.register_submit);
		ll_user_reg = (RelativeLayout) findViewById(R.id.ll_user_reg);
		register_back = (ImageView) findViewById(R.id.register_back);
		layout_kehu = (RelativeLayout) findViewById(R.id.layout_kehu);
		layout_tougu = (RelativeLayout) findViewById(R.id.layout_tougu);
		layout_jigou = (RelativeLayout) findViewById(R.id.layout_jigou);
		btn_kehu = (Button) findViewById(R.id.btn_kehu);
		btn_tougu = (Button) findViewById(R.id.btn_tougu);
		btn_jigou = (Button) findViewById(R.id.btn_jigou);
		register_kehu_ckt = (CheckedTextView) findViewById(R.id.register_kehu_ckt);
		register_tougu_ckt = (CheckedTextView) findViewById(R.id.register_tougu_ckt);
		register_jihou_ckt = (CheckedTextView) findViewById(R.id.register_jigou_ckt);
		register_kehu_text = (TextView) findViewById(R.id.register_kehu_text);
		register_tougu_text = (TextView) findViewById(R.id.register_tougu_text);
		register_jigou_text = (TextView) findViewById(R.id.register_jigou_text);
		register_kehu_content = (TextView) findViewById(R.id.register_kehu_content);
		register_tougu_content = (TextView) findViewById(R.id.register_tougu_content);
		register_jigou_content = (TextView) findViewById(R.id.register_jigou_content);
		reg_phone_et_phone = (EditText) findViewById(R.id.reg_phone_et_phone);
		reg_setpwd_et_pwd = (EditText) findViewById(R.id.reg_setpwd_et_pwd);
		reg_setpwd_et_name = (EditText) findViewById(R.id.reg_setpwd_et_name);// 机构名称
		cheched_agreement = (CheckedTextView) findViewById(R.id.cheched_agreement);
		btn_agree = (TextView) findViewById(R.id.btn_agree);
		btn_client = (Button) findViewById(R.id.btn_client);// 客户
		btn_adviser = (Button) findViewById(R.id.btn_adviser);// 投顾
		btn_organization = (Button) findViewById(R.id.btn_organization);// 机构
		mEtVerifyCode = (EditText) findViewById(R.id.reg_verify_et_verifycode);
		mBtnResend = (Button) findViewById(R.id.reg_verify_btn_resend);
		mBtnResend.setEnabled(true);
		// When CommonValue.THIRD_UID is non-empty, the ll_user_reg block is hidden.
		if (!StringUtils.isEmpty(CommonValue.THIRD_UID)) {
			ll_user_reg.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initEvents() {
		btn_kehu.setOnClickListener(this);
		btn_tougu.setOnClickListener(this);
		btn_jigou.setOnClickListener(this);
		layout_kehu.setOnClickListener(this);
		layout_tougu.setOnClickListener(this);
		layout_jigou.setOnClickListener(this);
		register_back.setOnClickListener(this);
		mBtnResend.setOnClickListener(this);
		register_submit.setOnClickListener(this);
		cheched_agreement.setOnClickListener(this);
		btn_agree.setOnClickListener(this);
		btn_client.setOnClickListener(this);
		btn_adviser.setOnClickListener(this);
		btn_organization.setOnClickListener(this);

		// With a THIRD_UID present, the name field is pre-filled from THIRD_USERNAME. A non-empty
		// THIRD_USERNAME also skips the raw length checks in handlercode.
		if (!StringUtils.isEmpty(CommonValue.THIRD_UID)) {
			reg_setpwd_et_name.setText(CommonValue.THIRD_USERNAME);
		}
	}

	 @Override
	 public void onBackPressed() {
		if (mCurrentStepIndex <= 1) {
			mBackDialog.show();
		}
	 }
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 // Above step 1, back clears THIRD_UID and jumps to MainTabActivity before the default key
	 // handling runs.
	 if (keyCode == KeyEvent.KEYCODE_BACK && mCurrentStepIndex > 1) {
		 CommonValue.THIRD_UID = "";
    	 Intent intent = new Intent(mApplication, MainTabActivity.class);
			startActivity(intent);
			finish();
	 }
	 return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirm clears THIRD_UID so later screens no longer see it, then opens MainTabActivity and
	 * finishes; cancel only closes the dialog.
	 */
	private void initBackDialog() {
		mBackDialog = BaseDialog.getDialog(this, "提示", "确认要放弃注册么?", "确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				CommonValue.THIRD_UID = "";
    	    	 Intent intent = new Intent(mApplication, MainTabActivity.class);
					startActivity(intent);
					finish();
			}
		}, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		mBackDialog.setButton1Background(R.drawable.btn_default_popsubmit);
	}

	/**
	 * This and the next three overrides only delegate to BaseActivity.
	 */
	@Override
	protected void putAsyncTask(AsyncTask<Void, Void, Boolean> asyncTask) {
		super.putAsyncTask(asyncTask);
	}

	@Override
	protected void showCustomToast(String toastStr) {
		super.showCustomToast(toastStr);
	}

	@Override
	protected void showLoadingDialog(String msg) {
		super.showLoadingDialog(msg);
	}

	@Override
	protected void dismissLoadingDialog() {
		super.dismissLoadingDialog();
	}

	protected int getScreenWidth() {
		return mScreenWidth;
	}

	protected BaseApplication getBaseApplication() {
		return mApplication;
	}

	/**
	 * Stores the user and the plain password in the application first, because saveLoginConfig
	 * reads the login info back from the application. It then opens the main tabs and finishes.
	 */
	public void enterHome(UserEntity mUserEntity, String localPWD) {
		mApplication.saveLoginInfo(mUserEntity, localPWD);
		saveLoginConfig(mApplication.getLoginInfo());
		Intent intent = new Intent(this, MainTabActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// usertype is reset to "0" first. The client button keeps "0"; rbn_jinjiren gives "2" with
		// a required-name hint; any other checked id gives "-1" with a hint asking for the firm's
		// name.
		usertype = "0";
		if (checkedId == rbn_client.getId()) {
			usertype = "0";
		} else if (checkedId == rbn_jinjiren.getId()) {
			reg_setpwd_et_name.setHint("请输入用户(必填)");
			usertype = "2";
		} else {
			reg_setpwd_et_name.setHint("请输入券商名称(必填)");
			usertype = "-1";
		}
	}

}
