/*
 * Runs the SMS verification step of registration through SMSSDK. The constructor starts a resend
 * countdown, registers an SMS event handler and requests a code for the phone number. doNext
 * submits the typed code, and the SDK callback passes the outcome to handlercode as a Message. On
 * success without a third-party uid it moves to the next step. With one, it registers the account
 * through BaseApiClient, decrypts the returned password and enters the home screen. onDestroy
 * clears pending countdown messages and all SMS event handlers.
 */
package com.dorbedor.stock.register;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseDialog;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.view.HandyTextView;
import com.dorbedor.util.AESCrypt;
import com.dorbedor.util.StringUtils;

/**
 * 注册  输入验证码
 * 
 *         集成mobSDK验证短信
 */
public class StepVerify extends RegisterStep implements View.OnClickListener,TextWatcher {

    private final static String PROMPT = "验证码已经发送到* ";

    /** 开发者预设默认验证码 */
    private static final String DEFAULT_VALIDATE_CODE = "111111";

    // 重新发送按钮
    private Button mBtnResend;
    // 提示文字
    private HandyTextView mHtvPhoneNumber;
    // 输入的验证码
    private EditText mEtVerifyCode;
    // 验证码
    private String mVerifyCode;
    
    private BaseDialog mBaseDialog;
    
    // 是否有过修改
    private boolean mIsChange = true;
    // 重新发送时间
    private int mReSendTime = 60;
    /** 验证码 发送时间限制Handler */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message counts down one second and reposts itself after 1000 ms. Starting from
            // 60, the button shows 重发(59), then 重发(58), down to 重发(1). The next message finds the
            // value at 1, resets it to 60 and re-enables the button, about 59 seconds after the
            // start.
            if (mReSendTime>1) {//发送过短信，条件还未满足。begin at 60s
                mReSendTime--;
                mBtnResend.setEnabled(false);//设置发送短信按钮为不可用状态
                mBtnResend.setText("重发("+mReSendTime+")");
                handler.sendEmptyMessageDelayed(0, 1000);
            }else{//可以重新发短信条件已经满足，创建是重发短信 button。
                mReSendTime = 60;
                mBtnResend.setEnabled(true);
                mBtnResend.setText("重    发");
            }
        }
    };
    Handler handlercode = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // arg1 is 0 for a completed verification and 1 for any other result, as set in the SMS
            // event handler.
            if (msg.arg1==0) {//校验验证码成功
                // Without a third-party uid, a verified code only clears the change flag and moves
                // to the next step.
                if (StringUtils.isEmpty(CommonValue.THIRD_UID)) {
                    mIsChange = false;
                    mOnNextActionListener.next();
                } else {
                    // 第三方登录下一步事件
                    String mUserName = getPhoneNumber();
                    
                    // 性别  0是男    1是女
                    int sex = CommonValue.THIRD_SEX.equals("m") ? 0 : 1;
                    // Sex is 0 only when CommonValue.THIRD_SEX equals "m" and 1 otherwise; equals
                    // is called on it, so it must be non-null here. The phone number becomes the
                    // user name, and the third-party uid is passed twice.
                    BaseApiClient.register(mApplication, "1", "0",
                            mUserName, CommonValue.THIRD_UID, "",
                            CommonValue.THIRD_USERNAME, sex, "", "", "",
                            CommonValue.THIRD_USERHEAD, "", "",
                            CommonValue.THIRD_UID, new BaseApiClient.ClientCallback() {

                                @Override
                                public void onSuccess(Object data) {
                                    dismissLoadingDialog();
                                    UserEntity entity = (UserEntity) data;
                                    // Status 1 means registration succeeded; any other status only
                                    // shows the server message.
                                    switch (entity.status) {
                                    case 1:
                                        showCustomToast(entity.msg);
                                        String mPassword = "";
                                        try {
                                            // If decryption throws, the stack trace is printed and
                                            // home is still entered with an empty password.
                                            AESCrypt mAESCrypt = new AESCrypt(
                                                    "AES_KEY_PLACEHOLDER");
                                            mPassword = mAESCrypt
                                                    .decrypt(entity.data.real_password);
                                            mPassword = mPassword.trim();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Finishing here removes the registration activity so it
                                        // does not stay on the back stack behind home.
                                        mActivity.enterHome(entity, mPassword);
                                        mActivity.finish();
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
            }else{//验证码校验失败
                showCustomToast("短信验证码校验失败，请检查");
            }
        }
    };
    public StepVerify(RegisterActivity activity, View contentRootView) {
        super(activity, contentRootView);
        // The countdown message is queued, so it is handled after the constructor returns. initSDK
        // registers the event handler before any code is requested.
        handler.sendEmptyMessage(0);
        initSDK();
        sendPhoneCode();//获取短信验证码
    }

    @Override
    public void initViews() {

        mHtvPhoneNumber = (HandyTextView) findViewById(R.id.reg_verify_htv_phonenumber);
        mHtvPhoneNumber.setText(PROMPT + getPhoneNumber());
        mEtVerifyCode = (EditText) findViewById(R.id.reg_verify_et_verifycode);
        mBtnResend = (Button) findViewById(R.id.reg_verify_btn_resend);
        mBtnResend.setEnabled(false);        
        mBtnResend.setText("重发(60)");
    }
    
    @Override
    protected void onDestroy() {
        // Removing queued messages stops the self-reposting countdown from touching the button
        // after the step ends; unregistering all handlers also drops the one added in initSDK.
        handler.removeCallbacksAndMessages(null);
        SMSSDK.unregisterAllEventHandler();
    }
    
    @Override
    public void initEvents() {
        mBtnResend.setOnClickListener(this);
        mEtVerifyCode.addTextChangedListener(this);
    }
    
    /**初始化MobSdk 验证服务*/
    private void initSDK() {
        // 初始化短信SDK
        SMSSDK.initSDK(mActivity, "YOUR_SMSSDK_APP_KEY",
                "YOUR_SMSSDK_APP_SECRET");
        
        // 创建EventHandler对象  处理验证后的回调函数
        EventHandler eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Only code-submission events are acted on; events from requesting a code fall
                // through.
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//验证回调函数
                    if (result == SMSSDK.RESULT_COMPLETE) {//成功
                        // The handler is unregistered only in the plain flow. In the third-party
                        // flow it stays registered until onDestroy, so a later submission still
                        // reports back.
                        if (StringUtils.isEmpty(CommonValue.THIRD_UID)) {
                            SMSSDK.unregisterAllEventHandler();
                        }
                        // The result goes through a Message so the UI work runs on the thread
                        // whose looper handlercode was created with.
                        Message msg = new Message();
                        msg.arg1 = 0;
                        handlercode.sendMessage(msg);
                    } else {//失败
                        Message msg = new Message();
                        msg.arg1 = 1;
                        handlercode.sendMessage(msg);
                    }
                }
            }};
        // 注册事件处理器
        SMSSDK.registerEventHandler(eventHandler);
    }
    /**获取验证码*/
    public void sendPhoneCode() {
        // Requests a code for the current number with country code 86; this is called at
        // construction and on each resend.
        SMSSDK.getVerificationCode("86",getPhoneNumber());
    }

    /**校验验证码*/
    @Override
    public void doNext() {
        // The trimmed field text is submitted, and the result arrives later through the event
        // handler, not as a return value.
        SMSSDK.submitVerificationCode("86", getPhoneNumber(), mEtVerifyCode.getText().toString().trim());
    }

    @Override
    public boolean validate() {
        boolean valid = true;
        // An empty field shows a toast and takes focus; otherwise the trimmed code is kept in
        // mVerifyCode.
        if (isNull(mEtVerifyCode)) {
            showCustomToast("请输入验证码");
            valid = false;
            mEtVerifyCode.requestFocus();
        }else {
            mVerifyCode = mEtVerifyCode.getText().toString().trim();
        }
        return valid;
    }

    @Override
    public boolean isChange() {
        return mIsChange;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.reg_verify_btn_resend:// 重新获取验证码
            // The button is enabled only after the previous countdown resets to 60, so a click
            // starts a fresh countdown rather than a second one alongside it.
            handler.sendEmptyMessage(0);
            sendPhoneCode();
            break;
        default:
            break;
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit marks the step as changed again, even after a successful verification.
        mIsChange = true;
    }

}
