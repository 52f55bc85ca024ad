/*
 * Serves as an abstract base activity for the main tab screens: it declares the views, adapters,
 * lists and filter state that subclasses fill in, and leaves their setup to the abstract init().
 * Its one piece of behaviour is itemsOnClickMenu, the click listener for the items of the "plus"
 * dropdown menu. Each menu item launches a screen. Most items first check for a login and
 * otherwise send the user to LoginActivity. After any click the listener dismisses menuWindow2, so
 * a subclass must create that popup before the listener can fire.
 */
package com.dorbedor.stock.maintabs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.CourseAddActivity;
import com.dorbedor.stock.activity.GroupAddActivity;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.activity.MeOrderActivity;
import com.dorbedor.stock.activity.SelectAddPopupWindow;
import com.dorbedor.stock.activity.UserActivity;
import com.dorbedor.stock.adapter.FundTypeAdapter;
import com.dorbedor.stock.adapter.GoodsListAdapter;
import com.dorbedor.stock.adapter.HomePageAdapter;
import com.dorbedor.stock.adapter.LiveCatListAdapter;
import com.dorbedor.stock.adapter.ProvincialListAdapter;
import com.dorbedor.stock.adapter.RegionListAdapter;
import com.dorbedor.stock.entity.AdvertisementlistInfo;
import com.dorbedor.stock.entity.CatListInfo;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.GroupInfo;
import com.dorbedor.stock.entity.HomePageInfo;
import com.dorbedor.stock.entity.LiveCatInfo;
import com.dorbedor.stock.entity.RegionInfo;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.popupwindow.CommercePopupWindow;
import com.dorbedor.stock.weibo.pubish.PublishedActivity;
import com.karics.library.zxing.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The empty lists and a few fields with literal defaults get values here; subclasses must assign
 * every other field below themselves.
 */
public abstract class MainTabItemActivity extends BaseActivity {

    protected View layout_include_header;
    protected HorizontalScrollView hs_activity_tabbar;
    protected EditText eSearch;
    protected ViewPager viewPager;
    protected RadioGroup myRadioGroup;
    protected View layout_frame;
    protected LinearLayout layout_view;
    protected ViewPager Pager;
    /**
     * Starts at 0, and nothing in this class changes it.
     */
    protected int currentFID = 0;

    /**
     * 存放Fragment的list
     */
    protected List<Fragment> fragmentList = null;
    protected float mCurrentCheckedRadioLeft;

    protected RelativeLayout ll_fast_course;

    protected View layout_ask;

    /**
     * Pairs a display name with a type string. It is a non-static inner class, so each instance is
     * tied to an enclosing MainTabItemActivity and can only be created through one.
     */
    public class Stringlist {
        public String string_name;
        public String string_type;
    }

    protected List<Stringlist> stringlists;

    /**
     * 更多的下拉列表
     */
    protected PopupWindow popupWindow;
    protected CommercePopupWindow menuPopupWindow;
    /**
     * The popup that hosts the menu handled by itemsOnClickMenu. The listener calls dismiss() on
     * it after every click, so it must be assigned before the menu is shown.
     */
    protected SelectAddPopupWindow menuWindow2;

    protected EduFragmentPublicOrg mEduFragmentOrg;
    protected EduFragmentPublicTeacher mEduFragmentTeacher;
    protected EduFragmentPublicStudent mEduFragmentStudent;

    // 机构、教师、学生按钮
    protected Button btn_jt_org;
    protected Button btn_jt_teacher;
    protected Button btn_jt_student;
    /**
     * 震动
     */
    protected Vibrator mVibrator01;
    protected LinearLayout layout_filter_others;
    protected LinearLayout layout_edu_search;
    protected String channel;
    protected PullToRefreshGridView other_cats;
    protected TextView tv_filter_others;
    protected ImageView img_filter_others;

    protected LiveCatListAdapter mCatChildAdapter;

    protected GoodsListAdapter mAdapter;

    protected TextView location_view = null;

    /*
     * 省、市筛选
     */
    protected Button btn_head_more;
    /**
     * These lists start empty rather than null, so code that clears or iterates them needs no null
     * check.
     */
    protected List<RegionInfo> provinceList = new ArrayList<RegionInfo>();
    protected List<RegionInfo> cityList = new ArrayList<RegionInfo>();
    protected ProvincialListAdapter mProvinceAdapter;
    protected RegionListAdapter mCityAdapter;

    protected GridView filter_spprovince;
    protected PullToRefreshGridView filter_spcity;

    protected List<AdvertisementlistInfo> advertisementlistInfos = new ArrayList<AdvertisementlistInfo>();
    protected HomePageAdapter mPageAdapter;

    protected TextView no_content;

    protected String mProvinceid;
    protected List<CatListInfo> catListInfos = new ArrayList<CatListInfo>();

    protected FundTypeAdapter adapter;
    protected int mPage = 1;
    protected String cat_id = "";
    protected PullToRefreshListView mMmrlvList;

    protected List<AdvertisementlistInfo> advertisementlistInfosFinancing = new ArrayList<AdvertisementlistInfo>();

    /**
     * Because these three views are static, every instance of this class and of all subclasses
     * shares them. The last activity to assign one wins, and the static field keeps a reference to
     * that view until it is reassigned.
     */
    protected static View layout_no_network_edu;
    protected static View layout_no_network_aca;
    protected static View layout_no_network_home;

    /**
     * Being public and static, these message views can be reached from other classes without an
     * instance of the activity.
     */
    public static TextView edu_message;
    public static TextView aba_message;
    protected List<HomePageInfo> homePageInfos = new ArrayList<HomePageInfo>();
    protected List<HomePageInfo> homePageSearchInfos = new ArrayList<HomePageInfo>();
    protected List<AdvertisementlistInfo> advertisementlistInfosAcadme = new ArrayList<AdvertisementlistInfo>();
    // 课程数据
    protected List<CourseInfo> mPublicCourseList = new ArrayList<CourseInfo>();

    protected ImageView popmenu_status;
    public static TextView home_message;
    protected ImageView message_status_img;
    protected ImageView home_address_tongxunlu;
    protected List<LiveCatInfo> dataTopTmp = new ArrayList<LiveCatInfo>();

    protected ImageView ivDeleteText;

    protected Button filter_distance_1000;
    protected Button filter_distance_3000;
    protected Button filter_distance_5000;
    protected Button filter_address_all;

    /**
     * Each subclass supplies its own setup here; this class declares the hook but never calls it.
     */
    protected abstract void init();

    /**
     * 更多的下拉列表“加号”菜单项的onClick监听器
     */
    protected View.OnClickListener itemsOnClickMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.popmenu_ask:
                    if (!mApplication.isLogin()) {
                        Intent intent = new Intent(mApplication, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mApplication, PublishedActivity.class);
                        // REORDER_TO_FRONT moves an existing instance of the publish screen in
                        // this task to the front rather than starting a second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // The shared CommonValue.PUBLISH_TYPE is set before startActivity, so the
                        // value is already in place when the publish screen is launched.
                        CommonValue.PUBLISH_TYPE = "2";
                        startActivity(intent);
                    }
                    break;


                // Creating a course opens without a login check. Request code 12004 lets
                // onActivityResult tell this result apart from the QR scan's code 0.
                case R.id.popmenu_createcourse:
                    // 发布课程
                    Intent intent_create_course = new Intent(mApplication, CourseAddActivity.class);
                    intent_create_course.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(intent_create_course, 12004);
                    break;
                case R.id.popmenu_me_order:
                    // 我的订单
                    if (!mApplication.isLogin()) {
                        Intent intent1 = new Intent(mApplication, LoginActivity.class);
                        startActivity(intent1);
                    } else {
                        // The user type decides the orderModetype extra: "0" sends "modetype", and
                        // any other type sends "222". getUserType() must not return null, since
                        // equals is called on it.
                        if (mApplication.getUserType().equals("0")) {
                            Intent intent11 = new Intent(mApplication, MeOrderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("orderModetype", "modetype");
                            intent11.putExtras(bundle);
                            startActivity(intent11);
                        } else {
                            Intent intent11 = new Intent(mApplication, MeOrderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("orderModetype", "222");
                            intent11.putExtras(bundle);
                            startActivity(intent11);
                        }
                    }
                    break;
                case R.id.popmenu_searchfriend:
                    if (!mApplication.isLogin()) {
                        Intent intent_2 = new Intent(mApplication, LoginActivity.class);
                        startActivity(intent_2);
                    } else {
                        // Finding friends goes to SearchTabActivity, which is brought to the front
                        // if it is already in the task.
                        Intent i = new Intent(mApplication, SearchTabActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(i);
                    }
                    break;

                case R.id.popmenu_group:
                    if (!mApplication.isLogin()) {
                        Intent intent = new Intent(mApplication, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(mApplication, GroupAddActivity.class);
                        Bundle bundle = new Bundle();
                        // A new, empty GroupInfo is sent under "groupInfo", so the add screen
                        // receives a blank group.
                        bundle.putSerializable("groupInfo", new GroupInfo());
                        intent1.putExtras(bundle);
                        startActivity(intent1);
                    }
                    break;
                case R.id.popmenu_wealth:
                    if (!mApplication.isLogin()) {
                        Intent intent = new Intent(mApplication, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent i = new Intent(mApplication, TabWeiBoActivity.class);
                        i.putExtra("WETYPE", "");
                        startActivity(i);
                    }
                    break;
                case R.id.popmenu_addcontacts:
                    if (!mApplication.isLogin()) {
                        Intent intent4 = new Intent(mApplication, LoginActivity.class);
                        startActivity(intent4);
                    } else {
                        // Inviting contacts, like searching for friends, reuses an existing screen
                        // instance through REORDER_TO_FRONT.
                        Intent i = new Intent(mApplication, ContactsInviteActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(i);
                    }
                    break;
                // Scanning needs no login. The scanner is started for a result with request code
                // 0.
                case R.id.popmenu_qrcode:
                    Intent intent6 = new Intent(mApplication, CaptureActivity.class);
                    intent6.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(intent6, 0);
                    break;

                case R.id.popmenu_me_honepage:
                    if (!mApplication.isLogin()) {
                        Intent intent = new Intent(mApplication, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // This request runs asynchronously. The profile screen opens only when the
                        // reply has status 1. Any other status leaves the user where they are,
                        // with nothing shown. A failure or an error shows a short message.
                        BaseApiClient.getUserSetting(mApplication, mApplication.getLoginUid(), "", "", new BaseApiClient.ClientCallback() {

                            @Override
                            public void onSuccess(Object data) {
                                // The callback's data is cast to UserEntity, so a reply of any
                                // other type would throw ClassCastException here.
                                UserEntity userEntity = (UserEntity) data;
                                switch (userEntity.status) {
                                    case 1:
                                        Intent i = new Intent(mApplication, UserActivity.class);
                                        i.putExtra("UserInfo", userEntity.data);
                                        startActivity(i);
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                showCustomToast("网络异常，请稍后重试");
                            }

                            @Override
                            public void onError(Exception e) {
                                showCustomToast("网络异常，请稍后重试");
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
            // This runs for every id, including unknown ones. For the profile item it runs as soon
            // as the request is sent, before the reply arrives.
            menuWindow2.dismiss();
        }
    };
}
