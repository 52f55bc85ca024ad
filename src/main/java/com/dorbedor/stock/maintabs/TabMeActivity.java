/*
 * The "me" tab screen. onCreate binds the views, attaches click listeners and then lays out the
 * page from the application's stored login state. Visible rows and labels depend on login and user
 * type. onResume fetches fresh user settings from the server and updates the avatar, K-coin
 * balance and cached user data. Taps on rows send a logged-out user to the login screen and close
 * this tab; a logged-in user goes to the matching screen. A Handler recomputes two red-dot badges
 * from the application's reminder lists. onActivityResult re-runs init or refreshes the balance
 * depending on the result code returned.
 */
package com.dorbedor.stock.maintabs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.CourseAddActivity;
import com.dorbedor.stock.activity.EncodePopupWindow;
import com.dorbedor.stock.activity.ExpertTeachActivity;
import com.dorbedor.stock.activity.GoodsAddActivity;
import com.dorbedor.stock.activity.InvestmentAdActivity;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.activity.MeOrderActivity;
import com.dorbedor.stock.activity.MeetAddActivity;
import com.dorbedor.stock.activity.MyGoodsActivity;
import com.dorbedor.stock.activity.SpaceIdentifyActivity;
import com.dorbedor.stock.activity.SpaceMyCourseTableActivity;
import com.dorbedor.stock.activity.SpaceWalletActivity;
import com.dorbedor.stock.activity.UserSettingActivity;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.pay.alipay.PayActivity;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.stock.weibo.pubish.PublishedActivity;
import com.dorbedor.util.UIHelper;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/***
 * 首页  进入  我的界面
 */
public class TabMeActivity extends MainTabItemActivity implements View.OnClickListener {


    /**
     * Title bar; initViews styles it with the settings header style, and its btn_weibo and
     * btn_back buttons are wired in initEvents.
     */
    private HeaderLayout mHeaderLayout;
    /**
     * Static, so other classes can reach the avatar view without a reference to this activity; it
     * holds the view from the most recent initViews call.
     */
    public static ImageView space_user_head;
    private TextView btn_login;
    private TextView space_user_name;
    /**
     * Static like space_user_head: text_content is the logged-out hint text and space_kb shows the
     * K-coin balance.
     */
    public static TextView text_content, space_kb;
    private TextView tx_my_order, tx_dongtai;
    private TextView xinxi_type;
    /**
     * Rows of the menu; init toggles their visibility per login state and user type, and onClick
     * dispatches on their ids.
     */
    private RelativeLayout rl_my_create_course, rl_my_course, rl_my_order, rl_find_guanli, rl_find_saosao,
            rl_my_identify, rl_my_coursetable, rl_my_create_goods_attr, rl_my_create_goods, rl_buy_order,
            rl_find_jigou, rl_find_dongtai, rl_find_tongxunlu, rl_sapce_kb;
    /**
     * Popup that shows the QR code built in the space_qrcode click case; it is recreated on every
     * tap.
     */
    private EncodePopupWindow mEncodePopupWindow;
    private Button space_qrcode;
    private View rel_user_head;
    public static ImageView ico_my_order;
    /**
     * Passed as the mUserInfo extra when the header area opens SpaceIdentifyActivity.
     */
    private UserInfo mUserInfo;
    private LinearLayout layout_add, layout_space_kb;
    /**
     * Badge icons on the course and weibo rows; only the handler changes their visibility.
     */
    private ImageView me_my_course_status, me_weibo_status;

    /**
     * Ignores the message contents: each message recomputes both badges from
     * mApplication.remindListinfos2 and remindListinfos3. Because it is an anonymous Handler, it
     * runs on the thread whose Looper created the activity.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When both reminder lists are empty, the outer else hides both badges at once.
            if (mApplication.remindListinfos2.size() > 0 || mApplication.remindListinfos3.size() > 0) {
                // The weibo badge stays visible only if some entry has type "2". The break stops
                // at the first match, so later non-matching entries cannot hide it again. For
                // types ["1","2","1"]: index 0 hides it, index 1 shows it and breaks.
                for (int i = 0; i < mApplication.remindListinfos2.size(); i++) {
                    if (mApplication.remindListinfos2.get(i).type.equals("2")) {
                        me_weibo_status.setVisibility(View.VISIBLE);
                        break;

                    } else {
                        me_weibo_status.setVisibility(View.GONE);
                    }
                }
                // The course badge uses the same scan over the third list, but any of types "3",
                // "4" or "5" counts as a match.
                if (mApplication.remindListinfos3.size() > 0) {
                    for (int i = 0; i < mApplication.remindListinfos3.size(); i++) {
                        if (mApplication.remindListinfos3.get(i).type.equals("3") || mApplication.remindListinfos3.get(i).type.equals("4") || mApplication.remindListinfos3.get(i).type.equals("5")) {
                            me_my_course_status.setVisibility(View.VISIBLE);
                            break;

                        } else {
                            me_my_course_status.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // The third list is empty while the second is not, so only the course badge is
                    // hidden here.
                    me_my_course_status.setVisibility(View.GONE);
                }
            } else {
                me_weibo_status.setVisibility(View.GONE);
                me_my_course_status.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The order matters: initEvents and init dereference the fields that initViews fills, so
     * swapping them would hit null views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space);

        initViews();
        initEvents();
        init();
    }

    @Override
    public void onResume() {
        // The request runs on every resume, so changes made on other screens (avatar, balance,
        // user type) show when the user returns. The failure and error callbacks do nothing, so
        // the previously shown values stay.
        BaseApiClient.getUserSetting(mApplication, mApplication.getLoginUid(), "", "", new BaseApiClient.ClientCallback() {
            @Override
            public void onSuccess(Object result) {
                UserEntity mUserEntity = (UserEntity) result;
                // Only status 1 applies the response; any other status leaves the screen and the
                // cached login data untouched.
                switch (mUserEntity.status) {
                    case 1:
                        // The check uses the locally stored head path, but the image loaded is the
                        // server's user_head. A user with no stored head keeps the default image
                        // set by init even if the server returns one.
                        if (!StringUtils.isEmpty(mApplication.getLoginUserHead())) {
                            UIHelper.showUserFace(space_user_head, CommonValue.UPLOAD_URL_FILE + mUserEntity.data.user_head);
                        }
                        // 更新 k幣
                        mApplication.updateUserKB(mUserEntity.data.KB);
                        //更新usertype
                        mApplication.updateUsertype(mUserEntity.data.usertype);
                        //更新本地用户信息
                        mApplication.updateLoginInfo(mUserEntity);
                        //展示kB
                        space_kb.setText(mApplication.getLoginKB() + getResources().getString(R.string.niu_money));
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
        // Analytics session start; it is paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void initViews() {
        // Only looks up and configures views; visibility and text come later in init.
        space_user_head = (ImageView) findViewById(R.id.space_user_head);
        mHeaderLayout = (HeaderLayout) findViewById(R.id.space_header);
        // The header must be initialised with its style before setDefaultTitle and before
        // btn_weibo is restyled as a settings button.
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_ME_SETTING);
        mHeaderLayout.setDefaultTitle("我", null);
        mHeaderLayout.btn_weibo.setBackgroundResource(R.drawable.bg_setting_selector);
        // The whole user header block (R.id.layout_view) is clickable, not just the avatar;
        // onClick treats it as the profile entry.
        rel_user_head = findViewById(R.id.layout_view);
        space_user_name = (TextView) findViewById(R.id.space_user_name);
        text_content = (TextView) findViewById(R.id.text_content);
        ico_my_order = (ImageView) findViewById(R.id.ico_my_order);
        tx_my_order = (TextView) findViewById(R.id.tx_my_order);
        layout_add = (LinearLayout) findViewById(R.id.layout_add);
        btn_login = (TextView) findViewById(R.id.btn_login);
        space_kb = (TextView) findViewById(R.id.space_kb);
        tx_dongtai = (TextView) findViewById(R.id.tx_dongtai);
        layout_space_kb = (LinearLayout) findViewById(R.id.layout_space_kb);
        rl_my_create_course = (RelativeLayout) findViewById(R.id.rl_my_create_course);
        rl_my_course = (RelativeLayout) findViewById(R.id.rl_my_course);
        rl_my_order = (RelativeLayout) findViewById(R.id.rl_my_order);
        rl_find_guanli = (RelativeLayout) findViewById(R.id.rl_find_guanli);
        rl_find_saosao = (RelativeLayout) findViewById(R.id.rl_find_saosao);
        rl_my_identify = (RelativeLayout) findViewById(R.id.rl_my_identify);
        rl_sapce_kb = (RelativeLayout) findViewById(R.id.rl_sapce_kb);
        rl_my_coursetable = (RelativeLayout) findViewById(R.id.rl_my_coursetable);
        rl_my_create_goods_attr = (RelativeLayout) findViewById(R.id.rl_my_create_goods_attr);
        rl_buy_order = (RelativeLayout) findViewById(R.id.rl_buy_order);
        rl_my_create_goods = (RelativeLayout) findViewById(R.id.rl_my_create_goods);
        space_qrcode = (Button) findViewById(R.id.space_qrcode);
        //新路演社群
        rl_find_jigou = (RelativeLayout) findViewById(R.id.rl_find_jigou);
        xinxi_type = (TextView) findViewById(R.id.xinxi_type);
        rl_find_tongxunlu = (RelativeLayout) findViewById(R.id.rl_find_tongxunlu);
        rl_find_dongtai = (RelativeLayout) findViewById(R.id.rl_find_dongtai);
        me_my_course_status = (ImageView) findViewById(R.id.me_my_course_status);
        me_weibo_status = (ImageView) findViewById(R.id.me_weibo_status);

    }

    @Override
    protected void initEvents() {

        // Every listed view routes to this activity's onClick switch. Only the back button gets
        // its own listener, which just finishes the activity.
        space_user_head.setOnClickListener(this);
        space_qrcode.setOnClickListener(this);
        rel_user_head.setOnClickListener(this);
        rl_my_create_course.setOnClickListener(this);
        rl_my_course.setOnClickListener(this);
        rl_my_create_goods_attr.setOnClickListener(this);
        rl_my_create_goods.setOnClickListener(this);
        rl_my_identify.setOnClickListener(this);
        rl_find_guanli.setOnClickListener(this);
        rl_my_order.setOnClickListener(this);
        rl_find_saosao.setOnClickListener(this);
        rl_buy_order.setOnClickListener(this);
        rl_my_coursetable.setOnClickListener(this);
        rl_sapce_kb.setOnClickListener(this);
        rl_find_jigou.setOnClickListener(this);
        rl_find_dongtai.setOnClickListener(this);
        rl_find_tongxunlu.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        mHeaderLayout.btn_weibo.setOnClickListener(this);
        // Back closes this tab activity directly instead of going through onClick.
        mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    protected void init() {
        // Hands the reminder Handler to the inherited setHandler so the badge logic can be
        // triggered from outside this class.
        setHandler(handler);
        // Logged out: only the login prompt, hint text and generic order label are set up here,
        // and the create-course, my-course, identify and buy-order rows are hidden.
        if (!mApplication.isLogin()) {
            tx_my_order.setText("我的订单");
            rl_my_create_course.setVisibility(View.GONE);
            rl_my_course.setVisibility(View.GONE);
            rl_my_identify.setVisibility(View.GONE);
            rl_buy_order.setVisibility(View.GONE);
            btn_login.setVisibility(View.VISIBLE);
            text_content.setVisibility(View.VISIBLE);
        } else {
            // Logged in: shows the balance block and QR button and hides the login prompt and
            // hint. init is also re-run from onActivityResult with result code 12088, so every
            // branch sets values explicitly.
            layout_space_kb.setVisibility(View.VISIBLE);
            space_kb.setText(mApplication.getLoginKB());
            space_qrcode.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.GONE);
            text_content.setVisibility(View.GONE);
            // User types "1"/"-1", "2"/"-2" and anything else each get a different xinxi_type
            // label; tx_dongtai gets the same string in all three branches.
            if (mApplication.getUserType().equals("-1") || mApplication.getUserType().equals("1")) {
                tx_dongtai.setText(getResources().getString(R.string.xinxi_info));
                xinxi_type.setText(getResources().getString(R.string.xinxi_zhaoping));
            } else if (mApplication.getUserType().equals("-2") || mApplication.getUserType().equals("2")) {
                tx_dongtai.setText(getResources().getString(R.string.xinxi_info));
                xinxi_type.setText(getResources().getString(R.string.xinxi_daixiao));
            } else {
                tx_dongtai.setText(getResources().getString(R.string.xinxi_info));
                xinxi_type.setText(getResources().getString(R.string.xinxi_wenda));
            }

            // The avatar URL is CommonValue.UPLOAD_URL_FILE with the stored relative path
            // appended; with no stored path the bundled default image is used.
            if (!StringUtils.isEmpty(mApplication.getLoginUserHead())) {
                UIHelper.showUserFace(space_user_head, CommonValue.UPLOAD_URL_FILE + mApplication.getLoginUserHead());
            } else {
                space_user_head.setImageResource(R.drawable.home1_logox);
            }
            // The real name is preferred; the login user name is the fallback when it is empty.
            if (!StringUtils.isEmpty(mApplication.getLoginUserRealname())) {
                space_user_name.setText(mApplication.getLoginUserRealname());
            } else {
                space_user_name.setText(mApplication.getLoginUserName());
            }
            // Types "2" and "-2" keep the visibility defined in the layout file.
            if (mApplication.getUserType().equals("2") || mApplication.getUserType().equals("-2")) {
                // visibility stays as laid out for this user type

            } else if (mApplication.getUserType().equals("1") || mApplication.getUserType().equals("-1")) {
                // Types "1" and "-1" get the full set of management rows; buy-order is the only
                // row hidden for them.
                rl_my_order.setVisibility(View.VISIBLE);
                rl_find_guanli.setVisibility(View.VISIBLE);
                rl_my_coursetable.setVisibility(View.VISIBLE);
                rl_sapce_kb.setVisibility(View.VISIBLE);
                rl_find_saosao.setVisibility(View.VISIBLE);
                rl_my_create_course.setVisibility(View.VISIBLE);
                layout_add.setVisibility(View.VISIBLE);
                rl_my_course.setVisibility(View.VISIBLE);
                rl_buy_order.setVisibility(View.GONE);
                rl_my_identify.setVisibility(View.VISIBLE);

            } else {
                // Any other logged-in type loses the creation, identity and buy-order entries and
                // gets the generic order label, like a logged-out user.
                rl_my_create_course.setVisibility(View.GONE);
                rl_my_course.setVisibility(View.GONE);
                layout_add.setVisibility(View.GONE);
                rl_my_identify.setVisibility(View.GONE);
                rl_buy_order.setVisibility(View.GONE);
                tx_my_order.setText("我的订单");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Dispatches on resultCode, not requestCode. Any activity started for a result that
        // returns 12088 triggers a full init, and 12008 only refreshes the balance view through
        // mApplication.updateKB. Other codes are ignored.
        switch (resultCode) {
            case 12088:
                init();
                break;
            case 12008:
                mApplication.updateKB(space_kb);
                break;

        }
    }


    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        // Most cases repeat one pattern. A logged-out user is sent to LoginActivity with
        // login_type "11111" and this tab is finished, so it is rebuilt after login. A logged-in
        // user is sent to the row's own screen.
        switch (v.getId()) {
            case R.id.btn_weibo://设置

                // The settings screen receives t = "3". This activity is added to
                // mApplication.activities before the break, so the application keeps a reference
                // to it.
                Intent mIntent = new Intent(mApplication, UserSettingActivity.class);
                mIntent.putExtra("t", "3");
                startActivity(mIntent);
                mApplication.activities.add(this);

                break;
            // The header block opens SpaceIdentifyActivity when logged in, passing the user type,
            // mUserInfo and a "setting" marker.
            case R.id.layout_view:
                // 未登录的时候
                if (!mApplication.isLogin()) {
                    Intent mIntnet = new Intent(mApplication, LoginActivity.class);
                    mIntnet.putExtra("login_type", "11111");
                    startActivity(mIntnet);
                    finish();
                } else {
                    Intent intent2 = new Intent(mApplication, SpaceIdentifyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("usertype", mApplication.getUserType());
                    bundle.putSerializable("mUserInfo", mUserInfo);
                    bundle.putString("setting", "setting");
                    intent2.putExtras(bundle);
                    // Started with request 12088. If the identity screen returns result 12088,
                    // onActivityResult re-runs init to pick up a changed user type.
                    startActivityForResult(intent2, 12088);
                }
                break;
            //官方创建课程
            case R.id.rl_my_create_course:
                if (!mApplication.isLogin()) {
                    Intent intent = new Intent(mApplication, LoginActivity.class);
                    intent.putExtra("login_type", "11111");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mApplication, CourseAddActivity.class);
                    startActivity(intent);
                }
                break;
            //我的课程
            case R.id.rl_my_course:
                if (!mApplication.isLogin()) {
                    Intent intent = new Intent(mApplication, LoginActivity.class);
                    intent.putExtra("login_type", "11111");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mApplication, TabMyCourseActivity.class);
                    startActivity(intent);
                }
                break;
            //创建商品
            case R.id.rl_my_create_goods_attr:
                if (!mApplication.isLogin()) {
                    Intent intent = new Intent(mApplication, LoginActivity.class);
                    intent.putExtra("login_type", "11111");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mApplication, GoodsAddActivity.class);
                    startActivity(intent);
                }
                break;
            //我的商品
            case R.id.rl_my_create_goods:
                if (!mApplication.isLogin()) {
                    Intent intent = new Intent(mApplication, LoginActivity.class);
                    intent.putExtra("login_type", "11111");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mApplication, MyGoodsActivity.class);
                    startActivity(intent);
                }
                break;
            //专家申请
            case R.id.rl_my_identify:
                if (!mApplication.isLogin()) {
                    Intent intent = new Intent(mApplication, LoginActivity.class);
                    intent.putExtra("login_type", "11111");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent2 = new Intent(mApplication, ExpertTeachActivity.class);
                    Bundle bundle = new Bundle();
                    // The expert application screen always receives a null mUserInfo, unlike the
                    // header path, which passes the field.
                    bundle.putSerializable("mUserInfo", null);
                    bundle.putString("setting", "setting");
                    intent2.putExtras(bundle);
                    startActivityForResult(intent2, 12088);
                }
                break;
            //服務管理
            case R.id.rl_find_guanli:
                if (!mApplication.isLogin()) {
                    Intent intent = new Intent(mApplication, LoginActivity.class);
                    intent.putExtra("login_type", "11111");
                    startActivity(intent);
                    finish();
                } else {
                    // The service-management row opens InvestmentAdActivity.
                    Intent intent = new Intent(mApplication, InvestmentAdActivity.class);
                    startActivity(intent);
                }
                break;
            //我的订单
            case R.id.rl_my_order:
                if (!mApplication.isLogin()) {
                    Intent intent = new Intent(mApplication, LoginActivity.class);
                    intent.putExtra("login_type", "11111");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mApplication, MeOrderActivity.class);
                    Bundle bundle = new Bundle();
                    // MeOrderActivity is shared by two rows and distinguished by orderModetype:
                    // "modetype" here for my orders, "222" for buy-order and for btnxuexiOrder.
                    bundle.putString("orderModetype", "modetype");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            //购买服务
            case R.id.rl_buy_order:
                if (!mApplication.isLogin()) {
                    Intent intent = new Intent(mApplication, LoginActivity.class);
                    intent.putExtra("login_type", "11111");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mApplication, MeOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("orderModetype", "222");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            //我的行程
            case R.id.rl_my_coursetable:
                if (!mApplication.isLogin()) {
                    Intent intent = new Intent(mApplication, LoginActivity.class);
                    intent.putExtra("login_type", "11111");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mApplication, SpaceMyCourseTableActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes an empty string under "mecode" through putSerializable; String is
                    // Serializable, so the extra is stored as a serializable value.
                    bundle.putSerializable("mecode", "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            //我的k幣
            case R.id.rl_sapce_kb:
                if (!mApplication.isLogin()) {
                    Intent intent = new Intent(mApplication, LoginActivity.class);
                    intent.putExtra("login_type", "11111");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mApplication, SpaceWalletActivity.class);
                    startActivity(intent);
                }
                break;
            //我的動態
            case R.id.rl_find_dongtai:
                if (!mApplication.isLogin()) {
                    Intent intent = new Intent(mApplication, LoginActivity.class);
                    intent.putExtra("login_type", "11111");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mApplication, PublishedActivity.class);
                    intent.putExtra("img_code", "20001");
                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing PublishedActivity in the
                    // task to the front instead of stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // The static CommonValue.PUBLISH_TYPE is set to "0" before the launch, so the
                    // publish screen reads it from that shared static state.
                    CommonValue.PUBLISH_TYPE = "0";
                    startActivity(intent);
                }
                break;

            case R.id.rl_find_saosao:
                //微壹
                if (!mApplication.isLogin()) {
                    Intent intent = new Intent(mApplication, LoginActivity.class);
                    intent.putExtra("login_type", "11111");
                    startActivity(intent);
                    finish();
                } else {
                    // Opens the weibo tab activity as a standalone screen with an empty WETYPE
                    // extra.
                    Intent intent = new Intent(mApplication, TabWeiBoActivity.class);
                    intent.putExtra("WETYPE", "");
                    startActivity(intent);
                }
                break;
            //通讯录
            case R.id.rl_find_tongxunlu:
                if (!mApplication.isLogin()) {
                    Intent intent = new Intent(mApplication, LoginActivity.class);
                    intent.putExtra("login_type", "11111");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mApplication, TabContractActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_login:
                // The explicit login button follows the same path as the logged-out branches: open
                // login and finish this tab.
                Intent mIntnet = new Intent(mApplication, LoginActivity.class);
                mIntnet.putExtra("login_type", "11111");
                startActivity(mIntnet);
                finish();
                break;

            case R.id.space_qrcode:
                // The QR payload is the uid, a "|" separator, then school name, head path, info
                // and education joined with no separators. For uid "42", school "A", head "h.png",
                // info "i" and education "e", it is "42|Ah.pngie".
                String code = mApplication.getLoginUid() + "|" + mApplication.getLoginSchoolName() + mApplication.getLoginUserHead() + mApplication.getLoginInfo() + mApplication.getLoginEducation();
                try {
                    // EncodePopupWindow's constructor can throw ZXing's WriterException. In that
                    // case the stack trace is printed and no popup is shown.
                    mEncodePopupWindow = new EncodePopupWindow(this, code);
                    mEncodePopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Has the public void (View) signature that an android:onClick attribute in XML requires. It
     * behaves like the buy-order row: it opens MeOrderActivity with orderModetype "222" after the
     * usual login check.
     */
    public void btnxuexiOrder(View v) {// 学习
        if (!mApplication.isLogin()) {
            Intent intent = new Intent(mApplication, LoginActivity.class);
            intent.putExtra("login_type", "11111");
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(mApplication, MeOrderActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderModetype", "222");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Same flow as the rl_my_identify case: ExpertTeachActivity with a null mUserInfo, started for
     * request 12088.
     */
    public void btnJigou(View v) {
        if (!mApplication.isLogin()) {
            Intent intent = new Intent(mApplication, LoginActivity.class);
            intent.putExtra("login_type", "11111");
            startActivity(intent);
            finish();
        } else {
            Intent intent2 = new Intent(mApplication, ExpertTeachActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mUserInfo", null);
            bundle.putString("setting", "setting");
            intent2.putExtras(bundle);
            startActivityForResult(intent2, 12088);
        }
    }

    /**
     * Empty handler; a view bound to it does nothing when tapped.
     */
    public void btnSetting(View v) {
    }

    @Override
    public void onPause() {
        // Ends the analytics session started in onResume; onPause receives mApplication rather
        // than the activity.
        MobclickAgent.onPause(mApplication);
        super.onPause();
    }

    /**
     * Opens SpaceIdentifyActivity without the login check and without the extras the header path
     * passes; btnWantStudy below does the same.
     */
    public void btnWantTeach(View v) { // 我要教
        Intent intent = new Intent(mApplication, SpaceIdentifyActivity.class);
        startActivity(intent);
    }

    public void btnWantStudy(View v) {// 我要学
        Intent intent = new Intent(mApplication, SpaceIdentifyActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the live-meeting creation screen, behind the same login gate used by the menu rows.
     */
    public void btnCreateLive(View v) {// 创建直播
        if (!mApplication.isLogin()) {
            Intent intent = new Intent(mApplication, LoginActivity.class);
            intent.putExtra("login_type", "11111");
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(mApplication, MeetAddActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Opens payment without a login check and passes the current uid as "userid". The balance is
     * refreshed only if PayActivity returns result code 12008, which onActivityResult maps to
     * mApplication.updateKB.
     */
    public void btnIncharge(View v) {// 充值K幣
        Intent intent = new Intent(mApplication, PayActivity.class);
        intent.putExtra("userid", mApplication.getLoginUid());
        startActivityForResult(intent, 12008);
    }

}
