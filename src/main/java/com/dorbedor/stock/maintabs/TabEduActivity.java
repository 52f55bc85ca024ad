/*
 * Builds a screen with three pager tabs, an advertisement carousel, a keyword box and filter
 * popups; each tab's page is a fragment that runs its own search through doSearch. Filter state
 * lives in static CommonValue fields: the tabs, popups and search box write those fields, then
 * call doSearch on CommonValue.baseFragment3, which each tab switch points at the visible page's
 * fragment. onCreate calls initViews, initEvents and init in that order, and init ends by building
 * the tabs and fragments in initGroup. The radio group, the ViewPager listener and message 14 on
 * mHandler keep the checked button, the tab bar's scroll position and the current page in step.
 * Two static views let static callers update the unread badge and the no-network banner.
 */
package com.dorbedor.stock.maintabs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDNotifyListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorbedor.stock.AppManager;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApiClient.ClientCallback;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.NoticeManager;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.AdvertisementDetail;
import com.dorbedor.stock.activity.FiltersActivity;
import com.dorbedor.stock.activity.HtmlWebViewProtogenesisApp;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.activity.SelectAddPopupWindow;
import com.dorbedor.stock.activity.UserActivity;
import com.dorbedor.stock.adapter.FundTypeAdapter;
import com.dorbedor.stock.adapter.ProvincialListAdapter;
import com.dorbedor.stock.adapter.RegionListAdapter;
import com.dorbedor.stock.entity.AdvertisementlistEntity;
import com.dorbedor.stock.entity.AdvertisementlistInfo;
import com.dorbedor.stock.entity.CatListEntity;
import com.dorbedor.stock.entity.CatListInfo;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.Notice;
import com.dorbedor.stock.entity.RegionEntity;
import com.dorbedor.stock.entity.RegionInfo;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.imagecycleview.ImageCycleView;
import com.dorbedor.stock.popupwindow.CommercePopupWindow;
import com.dorbedor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/********教育**********/
public class TabEduActivity extends MainTabItemActivity implements OnClickListener, OnDismissListener {

    /******
     * 图片轮播
     **********/
    private ImageCycleView imageCycleView;

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews must run first because initEvents attaches listeners to the
        // views it finds, and init ends in initGroup, which needs Pager, layout_view, eSearch and
        // the other looked-up views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu);
        initViews();
        initEvents();
        init();
    }

    @Override
    public void onDestroy() {
        // Stops the carousel and closes the filter menu popup if one was created, so neither
        // outlives the activity's window.
        imageCycleView.pushImageCycle();
        if (menuPopupWindow != null) {
            menuPopupWindow.dismiss();
        }
        // The static views are cleared only while they still belong to this activity; if another
        // instance has since stored its own views there, those are kept for the static setters
        // below.
        if (edu_message != null && edu_message.getContext() == this) {
            edu_message = null;
        }
        if (layout_no_network_edu != null && layout_no_network_edu.getContext() == this) {
            layout_no_network_edu = null;
        }
        super.onDestroy();
    }

    /********设置提醒数量*******/
    public static void setMessageTextView(int count) {
        // Static so other code can update the badge without a reference to the activity; it does
        // nothing until initViews has stored the view. Example: count 5 shows "5", count 99 or 150
        // shows "99+", and 0 or any negative count hides the badge.
        if (edu_message != null) {
            if (count > 0) {
                if (count >= 99) {
                    edu_message.setVisibility(View.VISIBLE);
                    edu_message.setText("99+");
                } else {
                    edu_message.setVisibility(View.VISIBLE);
                    edu_message.setText("" + count);
                }
            } else {
                edu_message.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        // Stops the carousel while the screen is paused; onResume restarts it with
        // startImageCycle, so the two calls must stay paired.
        imageCycleView.pushImageCycle();
        super.onPause();
    }

    /***********无网*******/
    public static void setNetWorkVisibleView(int network) {
        // Only the value 3 shows the no-network banner; every other value hides it. onResume
        // applies the same rule using CommonValue.network, so the banner is correct again when the
        // screen returns.
        if (layout_no_network_edu != null) {
            if (network == 3) {
                layout_no_network_edu.setVisibility(View.VISIBLE);
            } else {
                layout_no_network_edu.setVisibility(View.GONE);
            }
        }
    }

    /**************图片轮播**************/
    private void getImageList() {
        // Requests the advertisement list with the argument "0"; the reply arrives through
        // ClientCallback and only onSuccess acts on it.
        BaseApiClient.doadvertisementlist(mApplication, "0", new BaseApiClient.ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                AdvertisementlistEntity entity = (AdvertisementlistEntity) data;
                // Only status 1 is handled; any other status, a failure or an error leaves the
                // carousel as it was, with no message to the user.
                switch (entity.status) {
                    case 1:
                        advertisementlistInfos = entity.data;
                        for (int i = 0; i < advertisementlistInfos.size(); i++) {
                            // Each advertisement's type and jump_id are passed to IntentImage with
                            // "3" before the images are bound; the ad click handler passes ""
                            // instead.
                            mApplication.IntentImage(advertisementlistInfos.get(i).type, advertisementlistInfos.get(i).jump_id, "3");
                        }
                        // Binds the list to the carousel together with mAdCycleViewListener, so a
                        // tap on an image reaches onImageClick below with that entry's
                        // AdvertisementlistInfo.
                        imageCycleView.setImageResources(advertisementlistInfos, mAdCycleViewListener, mApplication);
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

    // 广告栏点击
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(final AdvertisementlistInfo info, int position, View imageView) {
            // Reports the click with the login key, user id and the entry's remind_id; the reply
            // is read but no branch acts on it, so navigation below does not wait for this
            // request.
            BaseApiClient.doget_click_num(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(), info.remind_id, new BaseApiClient.ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    CommonEntity entity = (CommonEntity) data;
                    switch (entity.status) {

                        case 1:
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
            // The entry's type string chooses the target: "1" opens the in-app web view, "5" opens
            // the advertisement detail screen with a title, and any other type is handed to
            // IntentImage.
            if (info.type.equals("1")) {
                Intent intent = new Intent(mApplication, HtmlWebViewProtogenesisApp.class);
                // Type "1" stores only a path, so CommonValue.BASE_URL is put in front of it; type
                // "5" passes jump_url unchanged.
                intent.putExtra("ad_string", CommonValue.BASE_URL + info.jump_url);
                startActivity(intent);
            } else if (info.type.equals("5")) {
                Intent intent = new Intent(mApplication, AdvertisementDetail.class);
                intent.putExtra("title", info.title);
                intent.putExtra("ad_string", info.jump_url);
                startActivity(intent);
            } else {
                // Unlike getImageList, which passes "3" as the third argument, a click passes an
                // empty string.
                mApplication.IntentImage(info.type, info.jump_id, "");
            }
        }

    };

    /*********
     * 设置控件
     **********/
    @Override
    protected void initViews() {
        // Looks up the views that later methods use; initEvents and initGroup dereference these
        // fields directly, so a missing id in R.layout.activity_edu would fail there.
        layout_filter_others = (LinearLayout) findViewById(R.id.layout_filter_others);
        btn_head_more = (Button) findViewById(R.id.btn_head_more);
        btn_jt_org = (Button) findViewById(R.id.btn_jt_org);
        btn_jt_teacher = (Button) findViewById(R.id.btn_jt_teacher);
        btn_jt_student = (Button) findViewById(R.id.btn_jt_student);
        message_status_img = (ImageView) findViewById(R.id.message_status_img);
        popmenu_status = (ImageView) findViewById(R.id.popmenu_status);
        tv_filter_others = (TextView) findViewById(R.id.tv_filter_others);    //筛选其他
        img_filter_others = (ImageView) findViewById(R.id.img_filter_others);
        // edu_message is static; setMessageTextView writes to whichever instance stored it last,
        // and onDestroy clears it only while it belongs to this activity.
        edu_message = (TextView) findViewById(R.id.edu_message);    //消息数量
        layout_frame = findViewById(R.id.layout_frame);    //广告条
        layout_no_network_edu = findViewById(R.id.layout_no_network);
        ll_fast_course = (RelativeLayout) findViewById(R.id.ll_fast_course);    //快速发单

        // Registers this activity with AppManager; init makes the same call again.
        AppManager.getAppManager().addActivity(this);
        layout_include_header = findViewById(R.id.layout_include_header);    //头部分类
        layout_edu_search = (LinearLayout) findViewById(R.id.layout_edu_search);    //搜索分类
        layout_view = (LinearLayout) findViewById(R.id.layout_view);
        // Pager shows the fragments that initGroup builds; its adapter is set there, not here.
        Pager = (ViewPager) findViewById(R.id.viewpager);
        eSearch = (EditText) findViewById(R.id.etSearch);    //学习及机构搜索
        imageCycleView = (ImageCycleView) findViewById(R.id.ad_banner);

    }

    /****************
     * 监听消息
     *******************/
    @Override
    protected void initEvents() {
        // Every control below routes to this activity's onClick, which switches on the view id.
        btn_head_more.setOnClickListener(this);    //消息
        btn_jt_org.setOnClickListener(this);    //机构
        btn_jt_teacher.setOnClickListener(this);    //老师
        btn_jt_student.setOnClickListener(this);
        layout_filter_others.setOnClickListener(this);    //筛选其他
        layout_no_network_edu.setOnClickListener(this);
        ll_fast_course.setOnClickListener(this);    //快速发单
        findViewById(R.id.btn_search).setOnClickListener(this);    //筛选条件
        /************设置ViewPager的滑动监听**************/
        Pager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // stringlists is filled by initGroup; the check keeps the radio group lookups from
                // running before the tabs exist.
                if (!stringlists.isEmpty()) {

                    //将滑动到的位置对应的RadioButton设置为选中状态
                    myRadioGroup.check(myRadioGroup.getChildAt(position).getId());
                    // Checking the button also fires the radio group listener from initGroup,
                    // which stores channel and scrolls the tab bar.
                    int radioButtonId = myRadioGroup.getCheckedRadioButtonId();
                    final RadioButton rb = (RadioButton) findViewById(radioButtonId);
                    // rb.post defers reading the button's left edge until the view has been laid
                    // out; the result is kept in mCurrentCheckedRadioLeft for the next scroll.
                    rb.post(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentCheckedRadioLeft = rb.getLeft();
                        }
                    });

                    // 点击替换Fragment，ScrollView也跟着移动
                    int width = mApplication.dip2px(TabEduActivity.this, 140);
                    // Scrolls the tab bar so the checked button sits about 140 dp from the left
                    // edge. Example: if the button's left is 900 px and dip2px returns 420 px for
                    // 140 dp, the bar scrolls to 480; a negative target leaves it at the start.
                    hs_activity_tabbar.smoothScrollTo((int) mCurrentCheckedRadioLeft - width, 0);
                    // The tab's tag is its string_type ("0", "1" or "2"), stored as the parent id
                    // that the fragments' searches read.
                    CommonValue.SEARCK_SORT_PARENT_ID = rb.getTag().toString();
                    if (!fragmentList.isEmpty()) {
                        // Moving to a tab other than the one named by TAB_EDU_INTENT_TYPE clears
                        // the keyword, the search box and all filter fields through getRefurbish,
                        // so filters from the last tab do not carry over.
                        if (!CommonValue.TAB_EDU_INTENT_TYPE.equals(rb.getTag().toString())) {
                            CommonValue.SEARCH_KEYWORDS = "";
                            eSearch.setText("");
                            getRefurbish();
                        }
                        // Page index and fragmentList index match because initGroup adds the
                        // fragments in the same order as the tabs; baseFragment3 must point at the
                        // visible fragment because every filter handler searches through it.
                        BaseFragment bf = (BaseFragment) fragmentList.get(position);
                        CommonValue.baseFragment3 = bf;
                        // The category filter is cleared when the organisation or student fragment
                        // becomes current; the teacher fragment keeps its category.
                        if (CommonValue.baseFragment3.equals(mEduFragmentOrg)) {
                            CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
                        } else if (CommonValue.baseFragment3.equals(mEduFragmentStudent)) {
                            CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
                        }
                        bf.doSearch();
                    }
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /***********
     * 返回重新加载
     ***************/
    @Override
    public void onResume() {
        // Counts unread notices of type 3 and passes that count with "2" to setMessageCount each
        // time the screen returns.
        List<Notice> list = NoticeManager.getInstance(this).getUnReadNoticeListByType(3);
        mApplication.setMessageCount(list.size(), "2");
        // Restarts the carousel that onPause stopped.
        imageCycleView.startImageCycle();
        if (!stringlists.isEmpty()) {
            // When TAB_EDU_INTENT_TYPE holds a tab type, the screen opens on that tab: the keyword
            // is restored into the box, that fragment becomes baseFragment3 and searches, and
            // message 14 selects its button and page.
            if (!StringUtils.isEmpty(CommonValue.TAB_EDU_INTENT_TYPE)) {
                for (int i = 0; i < stringlists.size(); i++) {
                    if (CommonValue.TAB_EDU_INTENT_TYPE.equals(stringlists.get(i).string_type)) {
                        if (!StringUtils.isEmpty(CommonValue.SEARCH_KEYWORDS)) {
                            eSearch.setText(CommonValue.SEARCH_KEYWORDS);
                        }
                        if (!fragmentList.isEmpty()) {
                            BaseFragment bf = (BaseFragment) fragmentList.get(i);
                            CommonValue.baseFragment3 = bf;
                            bf.doSearch();
                        }
                        // Message 14 carries the tab index in arg1; mHandler checks that radio
                        // button, scrolls the tab bar and sets the pager to that page.
                        Message message = new Message();
                        message.arg1 = i;
                        message.what = 14;
                        mHandler.sendMessage(message);
                    }
                }
            }
        }

        // Same rule as setNetWorkVisibleView: a network value of 3 shows the banner and any other
        // value hides it.
        if (CommonValue.network == 3) {
            layout_no_network_edu.setVisibility(View.VISIBLE);
        } else {
            layout_no_network_edu.setVisibility(View.GONE);
        }

        super.onResume();
    }

    /******
     * 更新Tab
     ******/
    private void initGroup() {
        // A new list replaces the old one on each call; the tab order here must match the fragment
        // order added further down, since page i shows fragment i.
        stringlists = new ArrayList<Stringlist>();
        // 初始化三个Tab
        if (mApplication != null && mApplication.isLogin() && (mApplication.getUserType().equals("2") || mApplication.getUserType().equals("-2"))) {
            Stringlist one = new Stringlist();
            one.string_type = "0";
            one.string_name = "客户";
            stringlists.add(one);
            Stringlist three = new Stringlist();
            three.string_type = "2";
            three.string_name = "投顾";
            stringlists.add(three);//投顾
        } else {
            Stringlist three = new Stringlist();
            three.string_type = "2";
            three.string_name = "投顾";
            stringlists.add(three);//投顾
            Stringlist one = new Stringlist();
            one.string_type = "0";
            one.string_name = "客户";
            stringlists.add(one);
        }
        // Type "1" is added for every user and is always the last tab.
        Stringlist two = new Stringlist();
        two.string_type = "1";
        two.string_name = "机构";
        stringlists.add(two);//机构
        hs_activity_tabbar = (HorizontalScrollView) findViewById(R.id.hs_activity_tabbar);    //随着移动也跟着移动******
        // The RadioGroup is built in code and added to layout_view; each button is added in
        // stringlists order, so child index i matches tab index i.
        myRadioGroup = new RadioGroup(this);
        myRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        layout_view.addView(myRadioGroup);
        // Splits the screen width, less 50 dp, evenly among the tabs. Example: on a
        // 1080-pixel-wide screen where dip2px(50) returns 150, each of the three tabs gets (1080 −
        // 150) / 3 = 310 pixels.
        int count = (int) (((BaseApplication.getSystemWidth()) - BaseApplication.dip2px(50)) / stringlists.size());
        for (int i = 0; i < stringlists.size(); i++) {
            final Stringlist channel = stringlists.get(i);
            final RadioButton radio = new RadioButton(this);
            radio.setButtonDrawable(android.R.color.transparent);
            // 设置RadioButton的背景
            radio.setBackgroundResource(R.drawable.radiobtn_selector);
            ColorStateList csl = getResources().getColorStateList(R.color.radiobtn_text_color);
            radio.setTextColor(csl);
            LinearLayout.LayoutParams l;
            // 设置RadioButton的宽和高，Tab数不超过4个时平分宽度
            if (stringlists.size() <= 4) {
                l = new LinearLayout.LayoutParams(count, LayoutParams.MATCH_PARENT, 17);
            } else {
                l = new LinearLayout.LayoutParams(mApplication.dip2px(this, 80), LayoutParams.MATCH_PARENT, 17);
            }
            radio.setLayoutParams(l);
            // 设置RadioButton上 文字的大小
            radio.setTextSize(15);
            radio.setGravity(Gravity.CENTER);
            radio.setText(channel.string_name);
            // The tag holds string_type; the click handler, onPageSelected and message 14 all read
            // it to find the tab's index and parent id.
            radio.setTag(channel.string_type);
            // A button click finds the tab whose string_type equals this button's tag and moves
            // the pager there, which also fires onPageSelected when the page changes.
            radio.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    for (int i = 0; i < stringlists.size(); i++) {
                        if (radio.getTag().equals(stringlists.get(i).string_type)) {
                            Pager.setCurrentItem(i); // 设置ViewPager滑动到指定位置
                            if (!fragmentList.isEmpty()) {
                                // Choosing a tab that differs from TAB_EDU_INTENT_TYPE resets the
                                // keyword and filters and then clears TAB_EDU_INTENT_TYPE, so
                                // onResume no longer jumps back to the tab that was asked for
                                // earlier.
                                if (!CommonValue.TAB_EDU_INTENT_TYPE.equals(radio.getTag().toString())) {
                                    CommonValue.SEARCH_KEYWORDS = "";
                                    eSearch.setText("");
                                    getRefurbish();
                                    CommonValue.TAB_EDU_INTENT_TYPE = "";
                                }
                                // Sets the clicked tab's fragment as the search target and runs
                                // its search; the category filter is cleared for the organisation
                                // and student fragments.
                                BaseFragment bf = (BaseFragment) fragmentList.get(i);
                                CommonValue.baseFragment3 = bf;
                                if (CommonValue.baseFragment3.equals(mEduFragmentOrg)) {
                                    CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
                                } else if (CommonValue.baseFragment3.equals(mEduFragmentStudent)) {
                                    CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
                                }
                                bf.doSearch();
                            }

                        }
                    }
                }
            });
            myRadioGroup.addView(radio);
        }
        /**********针对RadioGroup的变化进行监听*************/
        myRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            // Runs on every check change, whether from a click, onPageSelected or message 14; it
            // stores the tag in channel and scrolls the bar using the button's current left edge.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 获取变化后的RadioButton
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                channel = (String) rb.getTag();

                // 获取组中变化后的RadioButton的左边距，也就是要滑到的目标位置
                mCurrentCheckedRadioLeft = rb.getLeft();

                int width = mApplication.dip2px(TabEduActivity.this, 140);
                hs_activity_tabbar.smoothScrollTo((int) mCurrentCheckedRadioLeft - width, 0);
            }

        });
        // After the code above, stringlists always holds three entries, so this block always runs;
        // the offscreen limit equals the tab count, so all three fragments stay alive while the
        // user swipes.
        if (!stringlists.isEmpty()) {
            // 设置完RadioButton后，初始化ViewPager
            Pager.setOffscreenPageLimit(stringlists.size());
            fragmentList = new ArrayList<Fragment>(); // 将要分页显示的View装入数组中
            mEduFragmentTeacher = new EduFragmentPublicTeacher(mApplication, this, this);
            mEduFragmentOrg = new EduFragmentPublicOrg(mApplication, this, this);
            mEduFragmentStudent = new EduFragmentPublicStudent(mApplication, this, this);
            // Mirrors the tab order chosen above: tab type "0" goes with mEduFragmentStudent, "2"
            // with mEduFragmentTeacher and "1" with mEduFragmentOrg, in both branches.
            if (mApplication != null && mApplication.isLogin() && (mApplication.getUserType().equals("2") || mApplication.getUserType().equals("-2"))) {
                fragmentList.add(mEduFragmentStudent);
                fragmentList.add(mEduFragmentTeacher);
                fragmentList.add(mEduFragmentOrg);
            } else {
                fragmentList.add(mEduFragmentTeacher);
                fragmentList.add(mEduFragmentStudent);
                fragmentList.add(mEduFragmentOrg);
            }
        }
        // The adapter returns the fragments built above, so fragmentList must be filled before
        // this call.
        Pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        if (!fragmentList.isEmpty()) {
            // The first page becomes the search target and runs its first search straight away.
            BaseFragment bf = (BaseFragment) fragmentList.get(0);
            CommonValue.baseFragment3 = bf;
            bf.doSearch();
        }
        /*******处理Fragment的title*********/
        Message message = new Message();
        // Queues message 14 with index 0 so the first radio button is checked and the tab bar
        // scrolled once the handler runs.
        message.arg1 = 0;
        message.what = 14;
        mHandler.sendMessage(message);
    }

    // 自己继承Fragment的 自定义适配器
    class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Serves the fragment instances that initGroup created; it never creates fragments itself.
         */
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same fragment object each time for a given position; it comes from
            // fragmentList, which is built before the adapter is set.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

    }

    @Override
    protected void init() {
        // Keeps the soft keyboard hidden when the screen opens, even though the search box can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        AppManager.getAppManager().addActivity(this);

        getImageList();    //图片轮播
        // The category list is fetched only while catListInfos is empty; on success the whole list
        // is replaced, and the filter popup later builds its grid from it.
        if (catListInfos.size() <= 0) {
            BaseApiClient.dogoods_catlist(mApplication, "0", new ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    CatListEntity entity = (CatListEntity) data;
                    catListInfos = entity.data;
                }

                @Override
                public void onFailure(String message) {

                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
        // Hands the handler defined at the end of the class to setHandler; its messages refresh
        // popmenu_status and the advertisement frame.
        setHandler(handler);
        // set_ivDeleteText_OnClick must run before any text change reaches the watcher installed
        // here, because afterTextChanged uses ivDeleteText; initGroup runs last, after both.
        set_eSearch_TextChanged();    //搜索事件
        set_ivDeleteText_OnClick(); //删除搜索事件
        initGroup();    //自定义滚动条
    }


    /************************
     * 过滤
     ******************************/

    private void set_eSearch_TextChanged() {

        eSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action stores the typed text as the keyword and
                // searches the current fragment; other actions return false so the EditText
                // handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonValue.SEARCH_KEYWORDS = eSearch.getText().toString();
                    CommonValue.baseFragment3.doSearch();
                    return true;
                }
                return false;
            }
        });
        eSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the box has text; clearing the box in code hides
                // it too, because the watcher fires on every change.
                if (s.length() == 0) {
                    ivDeleteText.setVisibility(View.GONE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void set_ivDeleteText_OnClick() {
        // Stores the clear icon in a field so the text watcher can show or hide it; a tap empties
        // the box and the keyword and searches again with no keyword.
        ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
        ivDeleteText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                eSearch.setText("");
                CommonValue.SEARCH_KEYWORDS = "";
                CommonValue.baseFragment3.doSearch();
            }
        });
    }

    /**
     * Resets each listed filter field, the city, the distance, the keyword and
     * TAB_ACADEME_INTENT_TYPE to empty strings; TAB_EDU_INTENT_TYPE and the parent id are left
     * unchanged.
     */
    private void getRefurbish() {
        CommonValue.SEARCK_SORT_USER_PRICE = "";
        CommonValue.SEARCH_SORT_LIVETIME = "";
        CommonValue.SEARCH_SORT_HIRE = "";
        CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
        CommonValue.SEARCH_SORT_JOB = "";
        CommonValue.SEARCK_SORT_RECRUIT = "";
        CommonValue.SEARCH_SORT_ONLINENUM = "";
        CommonValue.SEARCH_SORT_UNITPRICE = "";
        CommonValue.SEARCH_SORT_STARS = "";
        CommonValue.SEARCH_SORT_COURSE_TYPE = "";
        CommonValue.SEARCH_SORT_SHARES = "";
        CommonValue.SEARCH_SORT_FUNDS = "";
        CommonValue.SEARCH_SORT_UNITPRICE = "";
        CommonValue.SEARCK_SORT_USER_GENDER = "";
        CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
        CommonValue.SEARCH_DISTANCE = "";//距离
        CommonValue.SEARCH_SORT_RIGHTL = "";
        CommonValue.SEARCH_CITYID = "";
        CommonValue.SEARCH_KEYWORDS = "";
        CommonValue.TAB_ACADEME_INTENT_TYPE = "";
    }

    /********************
     * 事件单击
     ***********************************/
    @Override
    @SuppressLint("InflateParams")
    public void onClick(View v) {
        // A transaction with fade animations is started on every click, but only the three
        // fragment buttons commit it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        switch (v.getId()) {
            case R.id.layout_filter_others:    //筛选其他
                // Builds a new filter menu on each tap, with mCommerce as its item listener, and
                // shows it below the filter label.
                menuPopupWindow = new CommercePopupWindow(this, mCommerce, "");
                // 显示窗口
                View view1 = findViewById(R.id.layout_filter_others);
                menuPopupWindow.showAsDropDown(view1, 0, 0);
                // Starts a background thread that polls the menu every 10 ms until it closes;
                // menuhandler recolors the label and arrow on the main thread.
                new Thread(runnable).start();
                break;
            case R.id.layout_no_network:
                // The no-network banner opens the system settings screen.
                Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(wifiSettingsIntent);
                break;
            case R.id.btn_jt_teacher:
                // Highlights this button and sets the other two buttons and the filter label to
                // the normal style.
                btn_jt_org.setBackgroundResource(R.drawable.ic_backgroup_normal);
                btn_jt_org.setTextColor(getResources().getColorStateList(R.color.top_black));
                btn_jt_teacher.setBackgroundResource(R.drawable.layout_backgroup_nav_press);
                btn_jt_teacher.setTextColor(getResources().getColorStateList(R.color.menu_color));

                btn_jt_student.setBackgroundResource(R.drawable.ic_backgroup_normal);
                btn_jt_student.setTextColor(getResources().getColorStateList(R.color.top_black));
                tv_filter_others.setTextColor(getResources().getColor(R.color.top_black));
                // The button's text decides the fragment: text equal to the teacher tab's label
                // shows mEduFragmentTeacher, any other text shows mEduFragmentStudent.
                if (btn_jt_teacher.getText().toString().equals("投顾")) {
                    if (!mEduFragmentTeacher.isAdded()) {
                        // The replace is committed only when the fragment is not already added, so
                        // a repeated tap does not rebuild it.
                        ft.replace(R.id.edu_layout_content, mEduFragmentTeacher).commit();
                    }
                    // currentFID records the shown fragment's id for the container.
                    currentFID = mEduFragmentTeacher.getId();
                } else {
                    if (!mEduFragmentStudent.isAdded()) {
                        ft.replace(R.id.edu_layout_content, mEduFragmentStudent).commit();
                    }
                    currentFID = mEduFragmentStudent.getId();
                }
                // Unlike the student and organisation buttons, this button clears only the keyword
                // and box and keeps the other filter fields.
                CommonValue.SEARCH_KEYWORDS = "";
                eSearch.setText("");
                break;
            case R.id.btn_jt_student:
                btn_jt_org.setBackgroundResource(R.drawable.ic_backgroup_normal);
                btn_jt_org.setTextColor(getResources().getColorStateList(R.color.top_black));
                btn_jt_teacher.setBackgroundResource(R.drawable.ic_backgroup_normal);
                btn_jt_teacher.setTextColor(getResources().getColorStateList(R.color.top_black));
                btn_jt_student.setBackgroundResource(R.drawable.layout_backgroup_nav_press);
                btn_jt_student.setTextColor(getResources().getColorStateList(R.color.menu_color));
                tv_filter_others.setTextColor(getResources().getColor(R.color.top_black));
                // Same text test as the teacher button, but this button also resets every filter
                // through getRefurbish.
                if (btn_jt_student.getText().toString().equals("投顾")) {
                    if (!mEduFragmentTeacher.isAdded()) {
                        ft.replace(R.id.edu_layout_content, mEduFragmentTeacher).commit();
                    }
                    currentFID = mEduFragmentTeacher.getId();
                } else {
                    if (!mEduFragmentStudent.isAdded()) {
                        ft.replace(R.id.edu_layout_content, mEduFragmentStudent).commit();
                    }
                    currentFID = mEduFragmentStudent.getId();
                }
                getRefurbish();
                CommonValue.SEARCH_KEYWORDS = "";
                eSearch.setText("");
                break;
            case R.id.btn_jt_org:
                btn_jt_org.setBackgroundResource(R.drawable.layout_backgroup_nav_press);
                btn_jt_org.setTextColor(getResources().getColorStateList(R.color.menu_color));
                btn_jt_teacher.setBackgroundResource(R.drawable.ic_backgroup_normal);
                btn_jt_teacher.setTextColor(getResources().getColorStateList(R.color.top_black));
                btn_jt_student.setBackgroundResource(R.drawable.ic_backgroup_normal);
                btn_jt_student.setTextColor(getResources().getColorStateList(R.color.top_black));
                tv_filter_others.setTextColor(getResources().getColor(R.color.top_black));
                // Shows the organisation fragment only if it is not added already, then clears
                // keyword and filters.
                if (!mEduFragmentOrg.isAdded()) {    //由于replace方法 会销毁之前的Fragment
                    ft.replace(R.id.edu_layout_content, mEduFragmentOrg).commit();
                }
                currentFID = mEduFragmentOrg.getId();
                CommonValue.SEARCH_KEYWORDS = "";
                getRefurbish();
                eSearch.setText("");
                break;
            case R.id.ll_fast_course: // 快速下单
                // A logged-out user is sent to LoginActivity with login_type "0" and this activity
                // finishes; a logged-in user goes to TabChatMessageActivity.
                if (!mApplication.isLogin()) {
                    Intent intent = new Intent(mApplication, LoginActivity.class);
                    intent.putExtra("login_type", "0");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mApplication, TabChatMessageActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_head_more:    //用户按钮
                // The user button also requires login; here LoginActivity gets login_type "1" and
                // this activity stays open.
                if (!mApplication.isLogin()) {
                    Intent intent = new Intent(mApplication, LoginActivity.class);
                    intent.putExtra("login_type", "1");
                    startActivity(intent);
                } else {
                    // Refreshes the stored user type in the background; the menu below opens at
                    // once and does not wait for the reply.
                    BaseApiClient.getUserSetting(mApplication, mApplication.getLoginUid(), "", "", new ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            UserEntity entity = (UserEntity) data;
                            switch (entity.status) {
                                case 1:
                                    mApplication.updateUsertype(entity.data.usertype);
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
                    // Opens the add menu with itemsOnClickMenu as its item listener, anchored
                    // below btn_search_layout.
                    menuWindow2 = new SelectAddPopupWindow(this, itemsOnClickMenu, "");
                    View view = findViewById(R.id.btn_search_layout);
                    View contentView = LayoutInflater.from(this).inflate(R.layout.activity_moremenu, null);
                    LinearLayout popmenu_createcourse = (LinearLayout) contentView.findViewById(R.id.popmenu_createcourse);
                    if (mApplication.getUserType() != null) {
                        if (mApplication.getUserType().equals("0")) {
                            if (mApplication.getUserType().equals("-2")) {
                                popmenu_createcourse.setVisibility(View.GONE);
                            }

                        }
                    }
                    menuWindow2.showAsDropDown(view, 0, 0);
                }
                break;
            case R.id.btn_search:    //筛选条件
                // Opens FiltersActivity with request code 60001; REORDER_TO_FRONT brings an
                // existing instance forward instead of creating another one.
                Intent intent = new Intent(mApplication, FiltersActivity.class);
                intent.putExtra("FROM", "SEARCH");
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 60001);
                break;
            default:
                break;
        }
    }

    /*************
     * 加载弹框
     *****************************/
    private void onPopWindow(View contentView) {
        // Builds the popup for a filter panel; each call creates a new PopupWindow and stores it
        // in popupWindow, which the filter handlers dismiss.
        popupWindow = new PopupWindow(this);
        popupWindow.setOnDismissListener(this);
        // 设置popupWindow的宽和高
        popupWindow.setWidth(BaseApplication.getSystemWidth());
        // The height fills the space below the search bar: screen height minus 48 dp, the header,
        // the search bar and the value getTop returns. Example: 2000 − (144 + 150 + 120 + 60) =
        // 1526 pixels.
        popupWindow.setHeight(BaseApplication.getSystemHeight() - (mApplication.dip2px(mApplication, 48) + mApplication.getViewHeight(layout_include_header) + mApplication.getViewHeight(layout_edu_search) + mApplication.getTop(this)));
        // 设置popupWindow的视图内容

        popupWindow.setContentView(contentView);
        // 设置popupWindow可以获得焦点
        popupWindow.setFocusable(true);
        // 设置popupWindow可以响应外部的点击事件
        popupWindow.setOutsideTouchable(true);

        // 设置popWindow的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.qianhuise)));
        // 使popupWindow 显示在指定的控件的下面
        popupWindow.showAsDropDown(findViewById(R.id.layout_edu_search));
    }

    /**
     * Registered as the popup's dismiss listener in onPopWindow; it takes no action.
     */
    @Override
    public void onDismiss() {

    }

    /*********机构地址筛选**************/
    public void initCityData() {

        // Provinces are fetched once and kept in provinceList; later calls skip the request and
        // send message 11 at once, so the grid is built from the stored list.
        if (provinceList.size() == 0) {
            BaseApiClient.getProvince(mApplication, new ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    dismissLoadingDialog();
                    RegionEntity entity = (RegionEntity) data;
                    switch (entity.status) {
                        case 1:
                            provinceList = entity.data;
                            // Message 11 moves grid setup onto the main thread through mHandler.
                            Message _Msg = mHandler.obtainMessage(11, Integer.valueOf(0));
                            mHandler.sendMessage(_Msg);
                            break;
                        default:
                            // A status other than 1 shows the server's msg; a failure only closes
                            // the loading dialog, and an error does neither.
                            showCustomToast(entity.msg);
                            break;
                    }
                }

                @Override
                public void onFailure(String message) {
                    dismissLoadingDialog();
                }

                @Override
                public void onError(Exception e) {
                }
            });
        } else {
            Message _Msg = mHandler.obtainMessage(11, Integer.valueOf(0));
            mHandler.sendMessage(_Msg);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // 11 fills the province grid, 12 fills the city grid, and 14 selects a tab by the
            // index in arg1.
            switch (msg.what) {
                case 11:
                    /****设置省级区域*****/
                    mProvinceAdapter = new ProvincialListAdapter(mApplication, mApplication, provinceList);
                    // filter_spprovince is set by the address popup before initCityData runs, so
                    // the grid exists when this message arrives.
                    filter_spprovince.setAdapter(mProvinceAdapter);
                    filter_spprovince.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // 得到选中省份
                            final RegionInfo d = provinceList.get(position);
                            // The province id is kept in mProvinceid for the city request; the
                            // adapter highlights the chosen province.
                            mProvinceid = d.id;
                            /*********
                             * 仅仅只是刷新和切换省份列表和切换相对应的城市列表！！！
                             *********/
                            mProvinceAdapter.setSelectedCateId(d.id);
                            mProvinceAdapter.notifyDataSetChanged();
                            // An empty province id clears SEARCH_CATID, closes the popup and
                            // searches without asking for cities.
                            if (StringUtils.isEmpty(d.id)) {
                                CommonValue.SEARCH_CATID = "";
                                popupWindow.dismiss();
                                CommonValue.baseFragment3.doSearch();
                            } else {
                                // Any other province fetches its cities; status 1 stores cityList
                                // and sends message 12, and other statuses, failures and errors
                                // show a toast.
                                BaseApiClient.getCity(mApplication, mProvinceid, new ClientCallback() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        dismissLoadingDialog();
                                        RegionEntity d = (RegionEntity) data;
                                        if (d.status == 1) {
                                            cityList = d.data;
                                            Message _Msg = mHandler.obtainMessage(12, Integer.valueOf(0));
                                            mHandler.sendMessage(_Msg);
                                        } else {
                                            showCustomToast("获取数据失败");
                                        }
                                    }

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
                    });
                    break;
                case 12:
                    /****设置地级区域*****/
                    mCityAdapter = new RegionListAdapter(mApplication, mApplication, cityList);
                    // filter_spcity was set in the address popup; each message 12 installs a new
                    // adapter built from the latest cityList.
                    filter_spcity.setAdapter(mCityAdapter);
                    filter_spcity.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            final RegionInfo d = cityList.get(position);
                            // A city tap sets SEARCH_CITYID, clears the distance so the two
                            // location filters do not combine, and resets the sort fields before
                            // searching; the keyword is kept.
                            if (mCityAdapter != null) {
                                mCityAdapter.setSelectedCateId(d.id);
                                mCityAdapter.notifyDataSetChanged();
                            }
                            CommonValue.SEARCH_DISTANCE = "";
                            CommonValue.SEARCH_CITYID = d.id;
                            popupWindow.dismiss();
                            CommonValue.SEARCK_SORT_USER_PRICE = "";
                            CommonValue.SEARCH_SORT_LIVETIME = "";
                            CommonValue.SEARCH_SORT_HIRE = "";
                            CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
                            CommonValue.SEARCH_SORT_JOB = "";
                            CommonValue.SEARCK_SORT_RECRUIT = "";
                            CommonValue.SEARCH_SORT_ONLINENUM = "";
                            CommonValue.SEARCH_SORT_UNITPRICE = "";
                            CommonValue.SEARCH_SORT_STARS = "";
                            CommonValue.SEARCH_SORT_COURSE_TYPE = "";
                            CommonValue.SEARCH_SORT_SHARES = "";
                            CommonValue.SEARCH_SORT_FUNDS = "";
                            CommonValue.SEARCH_SORT_UNITPRICE = "";
                            CommonValue.SEARCK_SORT_USER_GENDER = "";
                            CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
                            CommonValue.SEARCH_SORT_RIGHTL = "";
                            CommonValue.baseFragment3.doSearch();
                        }
                    });
                    break;
                case 14:
                    // Same tab syncing as onPageSelected, but driven by the index in arg1, so
                    // initGroup and onResume can select a tab by position.
                    if (!stringlists.isEmpty()) {

                        //将滑动到的位置对应的RadioButton设置为选中状态
                        myRadioGroup.check(myRadioGroup.getChildAt(msg.arg1).getId());
                        int radioButtonId = myRadioGroup.getCheckedRadioButtonId();
                        final RadioButton rb = (RadioButton) findViewById(radioButtonId);
                        rb.post(new Runnable() {
                            @Override
                            public void run() {
                                mCurrentCheckedRadioLeft = rb.getLeft();
                            }
                        });

                        // 点击替换Fragment，ScrollView也跟着移动
                        int width = (int) BaseApplication.dip2px(140);
                        hs_activity_tabbar.smoothScrollTo((int) mCurrentCheckedRadioLeft - width, 0);
                        CommonValue.SEARCK_SORT_PARENT_ID = rb.getTag().toString();
                        // mPublicCourseList is emptied when it holds items, before the page
                        // changes.
                        if (mPublicCourseList != null && mPublicCourseList.size() > 0) {
                            mPublicCourseList.clear();
                        }
                        // Sets the pager to arg1; if this changes the page, onPageSelected runs
                        // and searches that fragment.
                        Pager.setCurrentItem(msg.arg1);
                    }
                    break;

            }
        }
    };

    /*****点击背景透明*****/
    public void backgroundAlpha(float bgAlpha) {
        // Sets the whole window's alpha, from 0.0 (transparent) to 1.0 (opaque).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**********
     * 筛选
     ******************/
    // 筛选其他
    @SuppressLint("InflateParams")
    private android.view.View.OnClickListener mCommerce = new android.view.View.OnClickListener() {
        @Override
        @SuppressLint("InflateParams")
        public void onClick(View v) {
            // Handles the two items of the filter menu: pop_commerce opens the "others" panel and
            // pop_address opens the location panel; both close the menu afterwards.
            switch (v.getId()) {
                case R.id.pop_commerce: // 筛选

                    View contentView_others = null;
                    contentView_others = LayoutInflater.from(TabEduActivity.this).inflate(R.layout.popupwindow_others_edu, null);
                    GridView others_gridview = (GridView) contentView_others.findViewById(R.id.others_gridview);
                    RelativeLayout layout_qiuzhi = (RelativeLayout) contentView_others.findViewById(R.id.layout_qiuzhi);
                    TextView qiuzhi = (TextView) contentView_others.findViewById(R.id.tx_qiuzhi);
                    TextView daixiao = (TextView) contentView_others.findViewById(R.id.tx_daixiao);
                    // 显示求职方法
                    if (!mApplication.isLogin()) {
                        layout_qiuzhi.setVisibility(View.GONE);
                    } else {
                        // Logged-out users never see the layout_qiuzhi row; logged-in users of
                        // type "1" or "-1" get its two actions, and other types have it hidden.
                        if (mApplication.getUserType().equals("1") || mApplication.getUserType().equals("-1")) {
                            qiuzhi.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only type "1" applies the filter; type "-1" sees the
                                    // R.string.rightl message and the popup closes without a
                                    // search.
                                    if (mApplication.getUserType().equals("1")) {
                                        CommonValue.SEARCH_SORT_STARS = "";
                                        CommonValue.SEARCK_SORT_USER_PRICE = "";
                                        CommonValue.SEARCH_SORT_HIRE = "";
                                        CommonValue.SEARCK_SORT_RECRUIT = "";
                                        CommonValue.SEARCH_SORT_HIRE = "";
                                        CommonValue.SEARCH_SORT_JOB = "1";
                                        CommonValue.SEARCH_SORT_ONLINENUM = "";
                                        CommonValue.SEARCH_SORT_UNITPRICE = "";
                                        CommonValue.SEARCH_SORT_STARS = "";
                                        CommonValue.SEARCH_SORT_COURSE_TYPE = "";
                                        CommonValue.SEARCH_SORT_SHARES = "";
                                        CommonValue.SEARCH_SORT_FUNDS = "";
                                        CommonValue.SEARCH_SORT_UNITPRICE = "";
                                        CommonValue.SEARCK_SORT_USER_GENDER = "";
                                        CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
                                        CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
                                        CommonValue.SEARCH_SORT_RIGHTL = "";
                                        popupWindow.dismiss();
                                        CommonValue.baseFragment3.doSearch();
                                    } else {
                                        showCustomToast(getResources().getString(R.string.rightl));
                                        popupWindow.dismiss();
                                    }

                                }
                            });
                            daixiao.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mApplication.getUserType().equals("1")) {
                                        CommonValue.SEARCH_SORT_STARS = "";
                                        CommonValue.SEARCK_SORT_USER_PRICE = "";
                                        CommonValue.SEARCH_SORT_HIRE = "";
                                        CommonValue.SEARCK_SORT_RECRUIT = "";
                                        CommonValue.SEARCH_SORT_HIRE = "";
                                        // This action sets SEARCH_SORT_JOB to "1" and clears the
                                        // other sorts; the second action does the same and also
                                        // sets SEARCH_SORT_RIGHTL to "1".
                                        CommonValue.SEARCH_SORT_JOB = "1";
                                        CommonValue.SEARCH_SORT_ONLINENUM = "";
                                        CommonValue.SEARCH_SORT_UNITPRICE = "";
                                        CommonValue.SEARCH_SORT_STARS = "";
                                        CommonValue.SEARCH_SORT_COURSE_TYPE = "";
                                        CommonValue.SEARCH_SORT_SHARES = "";
                                        CommonValue.SEARCH_SORT_FUNDS = "";
                                        CommonValue.SEARCH_SORT_UNITPRICE = "";
                                        CommonValue.SEARCK_SORT_USER_GENDER = "";
                                        CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
                                        CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
                                        CommonValue.SEARCH_SORT_RIGHTL = "1";
                                        popupWindow.dismiss();
                                        CommonValue.baseFragment3.doSearch();
                                    } else {
                                        showCustomToast(getResources().getString(R.string.rightl));
                                        popupWindow.dismiss();
                                    }

                                }
                            });
                        } else {
                            layout_qiuzhi.setVisibility(View.GONE);
                        }
                    }
                    // Builds the grid list with an extra first entry whose id is empty, so
                    // position 0 clears the category filter and position n maps to catListInfos
                    // entry n − 1.
                    final List<CatListInfo> c = new ArrayList<CatListInfo>();
                    CatListInfo catListInfo = new CatListInfo();
                    catListInfo.cat_name = "全部";
                    catListInfo.id = "";
                    c.add(catListInfo);
                    for (int i = 0; i < catListInfos.size(); i++) {
                        c.add(catListInfos.get(i));
                    }
                    FundTypeAdapter adapter = new FundTypeAdapter(mApplication, mApplication, c);
                    others_gridview.setAdapter(adapter);
                    others_gridview.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The chosen category id becomes the only sort filter; the keyword is
                            // also cleared before the search.
                            final CatListInfo catListInfo = c.get(position);
                            CommonValue.SEARCH_SORT_GOODS_CAT_ID = catListInfo.id;
                            CommonValue.SEARCH_SORT_STARS = "";
                            CommonValue.SEARCK_SORT_USER_PRICE = "";
                            CommonValue.SEARCH_SORT_HIRE = "";
                            CommonValue.SEARCK_SORT_RECRUIT = "";
                            CommonValue.SEARCH_SORT_JOB = "";
                            CommonValue.SEARCH_SORT_ONLINENUM = "";
                            CommonValue.SEARCH_SORT_UNITPRICE = "";
                            CommonValue.SEARCH_SORT_STARS = "";
                            CommonValue.SEARCH_SORT_COURSE_TYPE = "";
                            CommonValue.SEARCH_SORT_SHARES = "";
                            CommonValue.SEARCH_SORT_FUNDS = "";
                            CommonValue.SEARCH_SORT_UNITPRICE = "";
                            CommonValue.SEARCK_SORT_USER_GENDER = "";
                            CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
                            CommonValue.SEARCH_SORT_RIGHTL = "";
                            CommonValue.SEARCH_KEYWORDS = "";
                            popupWindow.dismiss();
                            CommonValue.baseFragment3.doSearch();
                        }

                    });
                    TextView btn_job_yes = (TextView) contentView_others.findViewById(R.id.btn_job_yes);
                    btn_job_yes.setOnClickListener(new OnClickListener() {    //招聘中
                        @Override
                        public void onClick(View v) {
                            CommonValue.SEARCH_SORT_STARS = "";
                            CommonValue.SEARCK_SORT_USER_PRICE = "";
                            CommonValue.SEARCH_SORT_HIRE = "";
                            CommonValue.SEARCK_SORT_RECRUIT = "";
                            // The organisation fragment filters on SEARCH_SORT_HIRE, the others on
                            // SEARCH_SORT_JOB; "1" here and "0" in the next handler.
                            if (CommonValue.baseFragment3 == mEduFragmentOrg) {
                                CommonValue.SEARCH_SORT_HIRE = "1";
                            } else {
                                CommonValue.SEARCH_SORT_JOB = "1";
                            }
                            CommonValue.SEARCH_SORT_RIGHTL = "";
                            CommonValue.SEARCH_SORT_ONLINENUM = "";
                            CommonValue.SEARCH_SORT_UNITPRICE = "";
                            CommonValue.SEARCH_SORT_STARS = "";
                            CommonValue.SEARCH_SORT_COURSE_TYPE = "";
                            CommonValue.SEARCH_SORT_SHARES = "";
                            CommonValue.SEARCH_SORT_FUNDS = "";
                            CommonValue.SEARCH_SORT_UNITPRICE = "";
                            CommonValue.SEARCK_SORT_USER_GENDER = "";
                            CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
                            CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
                            popupWindow.dismiss();
                            CommonValue.baseFragment3.doSearch();
                        }
                    });
                    TextView btn_job_no = (TextView) contentView_others.findViewById(R.id.btn_job_no);
                    btn_job_no.setOnClickListener(new OnClickListener() {    //无需招聘

                        @Override
                        public void onClick(View v) {
                            CommonValue.SEARCH_SORT_STARS = "";
                            CommonValue.SEARCK_SORT_USER_PRICE = "";
                            CommonValue.SEARCH_SORT_HIRE = "";
                            CommonValue.SEARCK_SORT_RECRUIT = "";
                            if (CommonValue.baseFragment3 == mEduFragmentOrg) {
                                // Same fragment test as the previous handler, with the value "0".
                                CommonValue.SEARCH_SORT_HIRE = "0";
                            } else {
                                CommonValue.SEARCH_SORT_JOB = "0";
                            }
                            CommonValue.SEARCH_SORT_RIGHTL = "";
                            CommonValue.SEARCH_SORT_ONLINENUM = "";
                            CommonValue.SEARCH_SORT_UNITPRICE = "";
                            CommonValue.SEARCH_SORT_STARS = "";
                            CommonValue.SEARCH_SORT_COURSE_TYPE = "";
                            CommonValue.SEARCH_SORT_SHARES = "";
                            CommonValue.SEARCH_SORT_FUNDS = "";
                            CommonValue.SEARCH_SORT_UNITPRICE = "";
                            CommonValue.SEARCK_SORT_USER_GENDER = "";
                            CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
                            CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
                            popupWindow.dismiss();
                            CommonValue.baseFragment3.doSearch();
                        }
                    });
                    TextView btn_star = (TextView) contentView_others.findViewById(R.id.btn_star);//根据星级排序
                    btn_star.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonValue.SEARCH_SORT_JOB = "";
                            CommonValue.SEARCH_SORT_LIVETIME = "";
                            CommonValue.SEARCH_SORT_HIRE = "";
                            CommonValue.SEARCH_SORT_ONLINENUM = "";
                            CommonValue.SEARCH_SORT_UNITPRICE = "";
                            CommonValue.SEARCK_SORT_RECRUIT = "";
                            // The star sort sets SEARCH_SORT_STARS to "1" and clears the job,
                            // hire, recruit and category filters first, so only one sort applies.
                            CommonValue.SEARCH_SORT_STARS = "1";
                            CommonValue.SEARCH_SORT_RIGHTL = "";
                            CommonValue.SEARCH_SORT_COURSE_TYPE = "";
                            CommonValue.SEARCK_SORT_USER_PRICE = "";
                            CommonValue.SEARCH_SORT_SHARES = "";
                            CommonValue.SEARCH_SORT_FUNDS = "";
                            CommonValue.SEARCH_SORT_UNITPRICE = "";
                            CommonValue.SEARCK_SORT_USER_GENDER = "";
                            CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
                            CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
                            popupWindow.dismiss();
                            CommonValue.baseFragment3.doSearch();
                        }
                    });
                    TextView btn_man = (TextView) contentView_others.findViewById(R.id.btn_man);//男
                    btn_man.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonValue.SEARCH_SORT_JOB = "";
                            CommonValue.SEARCH_SORT_LIVETIME = "";
                            CommonValue.SEARCH_SORT_HIRE = "";
                            CommonValue.SEARCH_SORT_ONLINENUM = "";
                            CommonValue.SEARCH_SORT_UNITPRICE = "";
                            CommonValue.SEARCK_SORT_RECRUIT = "";
                            CommonValue.SEARCH_SORT_RIGHTL = "";
                            CommonValue.SEARCH_SORT_STARS = "";
                            CommonValue.SEARCH_SORT_COURSE_TYPE = "";
                            CommonValue.SEARCK_SORT_USER_PRICE = "";
                            CommonValue.SEARCH_SORT_SHARES = "";
                            CommonValue.SEARCH_SORT_FUNDS = "";
                            CommonValue.SEARCH_SORT_UNITPRICE = "";
                            CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
                            CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
                            // SEARCK_SORT_USER_GENDER is "0" for this button and "1" for the next;
                            // the other sort filters are cleared in both.
                            CommonValue.SEARCK_SORT_USER_GENDER = "0";
                            popupWindow.dismiss();
                            CommonValue.baseFragment3.doSearch();
                        }
                    });
                    TextView btn_woman = (TextView) contentView_others.findViewById(R.id.btn_woman);//女
                    btn_woman.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonValue.SEARCH_SORT_JOB = "";
                            CommonValue.SEARCH_SORT_LIVETIME = "";
                            CommonValue.SEARCH_SORT_HIRE = "";
                            CommonValue.SEARCH_SORT_ONLINENUM = "";
                            CommonValue.SEARCH_SORT_UNITPRICE = "";
                            CommonValue.SEARCK_SORT_RECRUIT = "";
                            CommonValue.SEARCH_SORT_STARS = "";
                            CommonValue.SEARCH_SORT_COURSE_TYPE = "";
                            CommonValue.SEARCK_SORT_USER_PRICE = "";
                            CommonValue.SEARCH_SORT_SHARES = "";
                            CommonValue.SEARCH_SORT_RIGHTL = "";
                            CommonValue.SEARCH_SORT_FUNDS = "";
                            CommonValue.SEARCH_SORT_UNITPRICE = "";
                            CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
                            CommonValue.SEARCH_SORT_GOODS_CAT_ID = "";
                            CommonValue.SEARCK_SORT_USER_GENDER = "1";
                            popupWindow.dismiss();
                            CommonValue.baseFragment3.doSearch();
                        }
                    });

                    LinearLayout layout_star = (LinearLayout) contentView_others.findViewById(R.id.layout_star);
                    LinearLayout layout_sex = (LinearLayout) contentView_others.findViewById(R.id.layout_sex);
                    LinearLayout layout_classify = (LinearLayout) contentView_others.findViewById(R.id.layout_classify);
                    LinearLayout layout_job = (LinearLayout) contentView_others.findViewById(R.id.layout_job);
                    LinearLayout view_job = (LinearLayout) contentView_others.findViewById(R.id.view_job);
                    LinearLayout view_star = (LinearLayout) contentView_others.findViewById(R.id.view_star);
                    LinearLayout view_sex = (LinearLayout) contentView_others.findViewById(R.id.view_sex);
                    TextView others_content = (TextView) contentView_others.findViewById(R.id.others_content);
                    TextView layout_job1 = (TextView) contentView_others.findViewById(R.id.org_qiuzhi);    //招聘

                    View view2 = contentView_others.findViewById(R.id.view2);
                    View view1 = contentView_others.findViewById(R.id.view1);
                    View view3 = contentView_others.findViewById(R.id.view3);
                    View view4 = contentView_others.findViewById(R.id.view4);
                    View view5 = contentView_others.findViewById(R.id.view5);
                    View view7 = contentView_others.findViewById(R.id.view7);
                    View view6 = contentView_others.findViewById(R.id.view6);
                    // The panel's sections depend on which fragment is the search target; each
                    // branch also clears the keyword and resets all filters, so opening the panel
                    // starts from no filters.
                    if (CommonValue.baseFragment3 == mEduFragmentOrg) {
                        CommonValue.SEARCH_KEYWORDS = "";
                        eSearch.setText("");
                        layout_job1.setText("是否招聘");
                        others_content.setText("机构分类");
                        // The organisation panel shows the hire and category sections with their
                        // own labels and hides the star, sex and layout_qiuzhi rows.
                        getRefurbish();
                        layout_star.setVisibility(View.GONE);
                        layout_sex.setVisibility(View.GONE);
                        view_star.setVisibility(View.GONE);
                        view_sex.setVisibility(View.GONE);
                        view7.setVisibility(View.GONE);
                        view6.setVisibility(View.GONE);
                        layout_qiuzhi.setVisibility(View.GONE);
                    } else if (CommonValue.baseFragment3 == mEduFragmentTeacher) {
                        view3.setVisibility(View.GONE);
                        view4.setVisibility(View.GONE);
                        layout_job.setVisibility(View.GONE);
                        view_job.setVisibility(View.GONE);
                        CommonValue.SEARCH_KEYWORDS = "";
                        eSearch.setText("");
                        getRefurbish();
                        layout_sex.setVisibility(View.GONE);
                        view_sex.setVisibility(View.GONE);
                    } else if (CommonValue.baseFragment3 == mEduFragmentStudent) {
                        CommonValue.SEARCH_KEYWORDS = "";
                        eSearch.setText("");
                        getRefurbish();
                        layout_sex.setVisibility(View.VISIBLE);
                        layout_star.setVisibility(View.GONE);
                        layout_classify.setVisibility(View.GONE);
                        layout_job.setVisibility(View.GONE);
                        view_sex.setVisibility(View.VISIBLE);
                        view_star.setVisibility(View.GONE);
                        view_job.setVisibility(View.GONE);
                        view2.setVisibility(View.VISIBLE);
                        view1.setVisibility(View.VISIBLE);
                        view3.setVisibility(View.GONE);
                        view4.setVisibility(View.GONE);
                        view5.setVisibility(View.GONE);
                        view7.setVisibility(View.GONE);
                        view6.setVisibility(View.GONE);
                    }
                    // The new popup opens below the search bar and the filter menu closes; the
                    // polling thread then ends and resets the label color.
                    onPopWindow(contentView_others);
                    menuPopupWindow.dismiss();
                    break;
                case R.id.pop_address: {
                    final View contentView_address = LayoutInflater.from(TabEduActivity.this).inflate(R.layout.popupwindow_address, null);    //地址
                    // 获取控件
                    filter_address_all = (Button) contentView_address.findViewById(R.id.filter_address_all);
                    // The distance buttons are stored in fields, and their handlers close
                    // popupWindow, which onPopWindow assigns below before any tap can occur.
                    filter_distance_1000 = (Button) contentView_address.findViewById(R.id.filter_distance_1000);
                    filter_distance_3000 = (Button) contentView_address.findViewById(R.id.filter_distance_3000);
                    filter_distance_5000 = (Button) contentView_address.findViewById(R.id.filter_distance_5000);
                    location_view = (TextView) contentView_address.findViewById(R.id.location);    //****定位
                    // Shows the last location text kept in CommonValue.location.
                    location_view.setText(CommonValue.location);
                    // 设置按钮的点击事件
                    filter_address_all.setOnClickListener(new OnClickListener() { // 全市
                        @Override
                        public void onClick(View v) {
                            // The all-areas option clears both the city and the distance filters.
                            CommonValue.SEARCH_CITYID = "";
                            CommonValue.SEARCH_DISTANCE = "";
                            popupWindow.dismiss();
                            CommonValue.baseFragment3.doSearch();
                        }
                    });
                    // 设置按钮的点击事件
                    filter_distance_1000.setOnClickListener(new OnClickListener() { // 1公里
                        @Override
                        public void onClick(View v) {
                            // Distance buttons set SEARCH_DISTANCE to "1", "3" or "5" and keep the
                            // chosen city id.
                            CommonValue.SEARCH_DISTANCE = "1";
                            popupWindow.dismiss();
                            CommonValue.baseFragment3.doSearch();
                        }
                    });
                    // 设置按钮的点击事件
                    filter_distance_3000.setOnClickListener(new OnClickListener() { // 3公里
                        @Override
                        public void onClick(View v) {
                            CommonValue.SEARCH_DISTANCE = "3";
                            popupWindow.dismiss();
                            CommonValue.baseFragment3.doSearch();
                        }
                    });
                    // 设置按钮的点击事件
                    filter_distance_5000.setOnClickListener(new OnClickListener() { // 5公里
                        @Override
                        public void onClick(View v) {
                            CommonValue.SEARCH_DISTANCE = "5";
                            popupWindow.dismiss();
                            CommonValue.baseFragment3.doSearch();
                        }
                    });
                    // The grids are stored in fields before initCityData, because messages 11 and
                    // 12 fill them later on the main thread.
                    filter_spprovince = (GridView) contentView_address.findViewById(R.id.filter_spprovince);
                    filter_spcity = (PullToRefreshGridView) contentView_address.findViewById(R.id.filter_spcity);
                    // Asks for the province data before the popup opens; the popup appears at once
                    // and the grids fill when mHandler receives 11 and then 12.
                    initCityData();
                    onPopWindow(contentView_address);
                    menuPopupWindow.dismiss();
                    break;
                }
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 with RESULT_OK reads the "codedContent" extra; the part before the first
        // "|" is used as a user id.
        if (requestCode == 0) { // 邀请
            if (resultCode == RESULT_OK) {

                if (data != null) {
                    String content = data.getStringExtra("codedContent");

                    // A "|" must be present at index 2 or later. Example: "abc|xyz" has "|" at 3,
                    // so "abc" is looked up; "a|b" is ignored.
                    if (!StringUtils.isEmpty(content) && content.indexOf("|") > 1) {
                        String[] iso = content.split("\\|");
                        // Status 1 opens UserActivity with the returned user passed as "UserInfo";
                        // other statuses do nothing and a failure shows a toast.
                        BaseApiClient.getUserSetting(mApplication, iso[0], "", "", new ClientCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                UserEntity entity = (UserEntity) data;
                                switch (entity.status) {
                                    case 1:
                                        Intent intent = new Intent(mApplication, UserActivity.class);
                                        Bundle mBundle = new Bundle();
                                        mBundle.putSerializable("UserInfo", entity.data);
                                        intent.putExtras(mBundle);
                                        startActivity(intent);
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

                            }
                        });
                    }
                }
            }
        }
        // Checked for every request code: a result code of 60001 runs the current fragment's
        // search again.
        switch (resultCode) {
            case 60001:
                CommonValue.baseFragment3.doSearch();
                break;

        }
    }


    public class NotifyLister extends BDNotifyListener {
        @Override
        public void onNotify(BDLocation mlocation, float distance) {
            // Vibrates for 1000 ms each time the location library reports a notify event.
            mVibrator01.vibrate(1000);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler menuhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // menuPopupWindow is set in onClick before the thread starts, so it is not null when
            // these messages arrive.
            if (menuPopupWindow.isShowing()) {
                tv_filter_others.setTextColor(getResources().getColor(R.color.menu_color));
                img_filter_others.setBackground(getResources().getDrawable(R.drawable.ic_down_list_pressed2));
            } else {
                tv_filter_others.setTextColor(getResources().getColor(R.color.top_black));
                img_filter_others.setBackground(getResources().getDrawable(R.drawable.ic_down_list_normal1));
            }
        }
    };

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Posts to menuhandler every 10 ms. The loop ends after the post that follows the
            // menu being dismissed.
            boolean showing = true;
            while (showing) {

                try {
                    // 每10毫秒刷新一次筛选按钮的显示状态
                    Thread.sleep(10);
                    // Reads the menu state from the background thread; the message posted below is
                    // what changes the views, because only the main thread may touch them.
                    showing = menuPopupWindow != null && menuPopupWindow.isShowing();

                    if (menuhandler != null) {
                        // 发送消息通知界面更新代码
                        menuhandler.sendMessage(menuhandler.obtainMessage());
                    }

                } catch (InterruptedException e) {
                    // An interrupt is printed and the loop goes on with the last value of showing.
                    e.printStackTrace();
                }
            }
        }
    };
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any type-2 entry in remindListinfos2 shows popmenu_status. An empty list hides it.
            if (mApplication.remindListinfos2.size() > 0) {
                for (int i = 0; i < mApplication.remindListinfos2.size(); i++) {
                    if (mApplication.remindListinfos2.get(i).type.equals("2")) {
                        popmenu_status.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        popmenu_status.setVisibility(View.GONE);
                    }
                }
            } else {
                popmenu_status.setVisibility(View.GONE);
            }
            // The advertisement frame becomes visible once the list has items; this handler never
            // hides it again.
            if (advertisementlistInfos.size() > 0) {
                layout_frame.setVisibility(View.VISIBLE);
            }
        }
    };

}
