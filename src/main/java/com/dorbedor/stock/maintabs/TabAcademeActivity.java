/*
 * Shows the academy tab: an advertisement banner, a scrolling row of top-level category radio
 * buttons kept in step with a ViewPager holding one AcademeViewPagerFragment per category, a
 * search box and a filter popup. onCreate runs initViews, initEvents and init. init requests the
 * banner list and the category list, and initGroup builds the radio row, the pages and the adapter
 * once categories with parentid "0" arrive. Search and filter state live in static CommonValue
 * fields (keywords, sort flags, parent and child category ids), and CommonValue.baseFragment names
 * the page whose doSearch re-queries with them. mHandler messages 13, 14 and 15 fill the popup's
 * child categories, select a tab by index and reload the current page.
 */
package com.dorbedor.stock.maintabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorbedor.stock.AppManager;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.NoticeManager;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.AdvertisementDetail;
import com.dorbedor.stock.activity.HtmlWebViewProtogenesisApp;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.activity.SelectAddPopupWindow;
import com.dorbedor.stock.activity.UserActivity;
import com.dorbedor.stock.activity.WebActivity;
import com.dorbedor.stock.adapter.LiveCatListAdapter;
import com.dorbedor.stock.entity.AdvertisementlistEntity;
import com.dorbedor.stock.entity.AdvertisementlistInfo;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.LiveCatEntity;
import com.dorbedor.stock.entity.LiveCatInfo;
import com.dorbedor.stock.entity.Notice;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.imagecycleview.ImageCycleView;
import com.dorbedor.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TabAcademeActivity extends MainTabItemActivity implements View.OnClickListener, PopupWindow.OnDismissListener, TextView.OnEditorActionListener {
    /**
     * Holds only the last AcademeViewPagerFragment made in initGroup; pages are reached by index
     * through fragmentList.
     */
    AcademeViewPagerFragment fragment = null;
    /**
     * Banner view: startImageCycle in onResume starts it, and pushImageCycle in onPause and
     * onDestroy stops it.
     */
    private ImageCycleView imageCycleView;

    public void onStart() {
        super.onStart();

    }

    public void onStop() {
        super.onStop();
    }

    /**
     * Clears the static view references only when they still belong to this instance. A newer
     * instance that has already bound its own views keeps them, and the static setters stop
     * touching views of a destroyed activity.
     */
    protected void onDestroy() {
        imageCycleView.pushImageCycle();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (aba_message != null && aba_message.getContext() == this) {
            aba_message = null;
        }
        if (layout_no_network_aca != null && layout_no_network_aca.getContext() == this) {
            layout_no_network_aca = null;
        }
        super.onDestroy();
    }

    /**
     * Stops banner cycling while the tab is hidden; onResume restarts it.
     */
    public void onPause() {
        imageCycleView.pushImageCycle();
        super.onPause();
    }

    @Override
    protected void initViews() {
        btn_head_more = (Button) findViewById(R.id.btn_head_more);
        layout_frame = findViewById(R.id.layout_frame);
        imageCycleView = (ImageCycleView) findViewById(R.id.ad_banner);
        message_status_img = (ImageView) findViewById(R.id.message_status_img);
        popmenu_status = (ImageView) findViewById(R.id.popmenu_status);
        layout_view = (LinearLayout) findViewById(R.id.layout_view);
        tv_filter_others = (TextView) findViewById(R.id.tv_filter_others);
        img_filter_others = (ImageView) findViewById(R.id.img_filter_others);
        layout_filter_others = (LinearLayout) findViewById(R.id.layout_filter_others);
        // aba_message and layout_no_network_aca are static, because the static methods
        // setMessageTextView and setNetWorkVisibleView write to them without an instance.
        aba_message = (TextView) findViewById(R.id.edu_message);
        layout_no_network_aca = findViewById(R.id.layout_no_network);
        AppManager.getAppManager().addActivity(this);
        eSearch = (EditText) findViewById(R.id.etSearch);
        ll_fast_course = (RelativeLayout) findViewById(R.id.ll_fast_course);
        Pager = (ViewPager) findViewById(R.id.viewpager);
        layout_include_header = findViewById(R.id.include_public_head);
        layout_edu_search = (LinearLayout) findViewById(R.id.layout_edu_search);
    }

    /**
     * Static, so callers without a reference to this activity can toggle the no-network bar. Only
     * the value 3 shows it, and any other value hides it. A null field means no instance has bound
     * the view yet, and the call does nothing.
     */
    public static void setNetWorkVisibleView(int network) {
        if (layout_no_network_aca != null) {
            if (network == 3) {
                layout_no_network_aca.setVisibility(View.VISIBLE);
            } else {
                layout_no_network_aca.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests the banner list with argument "1". On status 1 it stores the list in
     * advertisementlistInfosAcadme, calls IntentImage once per entry with its type, jump_id and
     * "3", then hands the list and mAdCycleViewListener to the banner. Any other status, a failure
     * or an error leaves the banner as it was. The handler later shows layout_frame only when this
     * list is non-empty.
     */
    private void getImageList2() {
        BaseApiClient.doadvertisementlist(mApplication, "1", new BaseApiClient.ClientCallback() {
            public void onSuccess(Object data) {
                AdvertisementlistEntity entity = (AdvertisementlistEntity) data;
                switch (entity.status) {
                    case 1:
                        advertisementlistInfosAcadme = entity.data;
                        for (int i = 0; i < advertisementlistInfosAcadme.size(); i++) {
                            mApplication.IntentImage(advertisementlistInfosAcadme.get(i).type, advertisementlistInfosAcadme.get(i).jump_id, "3");
                        }
                        imageCycleView.setImageResources(advertisementlistInfosAcadme, mAdCycleViewListener, mApplication);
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
     * Banner click handler. Every click first reports the entry's remind_id through
     * doget_click_num, without waiting and ignoring the result, then picks a destination by type.
     * Type "1" opens HtmlWebViewProtogenesisApp with CommonValue.BASE_URL + jump_url, so jump_url
     * "a/b" becomes BASE_URL followed by "a/b". Type "5" opens AdvertisementDetail with jump_url
     * unchanged plus the title. Every other type goes to IntentImage with an empty third argument.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(AdvertisementlistInfo info, int postion, View imageView) {
            BaseApiClient.doget_click_num(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(), info.remind_id, new BaseApiClient.ClientCallback() {
                public void onSuccess(Object data) {
                    CommonEntity entity = (CommonEntity) data;
                    switch (entity.status) {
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

            if (info.type.equals("1")) //拼接地址
            {
                Intent intent = new Intent(mApplication, HtmlWebViewProtogenesisApp.class);
                intent.putExtra("ad_string", CommonValue.BASE_URL + info.jump_url);
                startActivity(intent);
            } else if (info.type.equals("5")) //URL
            {
                Intent intent = new Intent(mApplication, AdvertisementDetail.class);
                intent.putExtra("title", info.title);
                intent.putExtra("ad_string", info.jump_url);
                startActivity(intent);
            } else {
                mApplication.IntentImage(info.type, info.jump_id, "");
            }
        }
    };

    /**
     * Builds one RadioButton and one AcademeViewPagerFragment per dataTopTmp entry, in the same
     * order, so index i means the same category in the radio group, fragmentList and the pager. It
     * returns early on an empty list, which keeps the later dataTopTmp.get(0) in range. Setting
     * fragmentList here is what both category callbacks test to avoid building the row twice.
     */
    private void initGroup() {
        if (dataTopTmp.isEmpty()) {
            return;
        }
        hs_activity_tabbar = (HorizontalScrollView) findViewById(R.id.hs_activity_tabbar);
        myRadioGroup = new RadioGroup(this);
        myRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        layout_view.addView(myRadioGroup);
        // Even share of the screen width per button, by integer division: a 1080 px screen with 4
        // categories gives 270 px each, and any remainder is dropped.
        int count = BaseApplication.getSystemWidth() / dataTopTmp.size();
        for (int i = 0; i < dataTopTmp.size(); i++) {
            final LiveCatInfo channel = dataTopTmp.get(i);
            final RadioButton radio = new RadioButton(this);
            radio.setButtonDrawable(android.R.color.transparent);
            radio.setBackgroundResource(R.drawable.radiobtn_selector);
            ColorStateList csl = getResources().getColorStateList(R.color.radiobtn_text_color);
            radio.setTextColor(csl);
            LinearLayout.LayoutParams l;
            // Up to four categories split the width evenly. Five or more get a fixed 80 dp each
            // and overflow, so the row scrolls inside hs_activity_tabbar.
            if (dataTopTmp.size() <= 4) {
                l = new LinearLayout.LayoutParams(count, ViewGroup.LayoutParams.MATCH_PARENT, 17);
            } else {
                l = new LinearLayout.LayoutParams(mApplication.dip2px(TabAcademeActivity.this, 80), ViewGroup.LayoutParams.MATCH_PARENT, 17);
            }
            radio.setLayoutParams(l);
            radio.setTextSize(15f);
            radio.setGravity(Gravity.CENTER);
            radio.setText(channel.catname);
            // The tag carries the category id, matched against dataTopTmp ids to find the page
            // index and copied into SEARCK_SORT_PARENT_ID.
            radio.setTag(channel.id);
            radio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!CommonValue.TAB_ACADEME_INTENT_TYPE.equals(radio.getTag().toString())) {
                        CommonValue.SEARCH_KEYWORDS = "";
                        getRefurbish();
                        eSearch.setText("");
                        CommonValue.TAB_ACADEME_INTENT_TYPE = "";
                    }
                    for (int j = 0; j < dataTopTmp.size(); j++) {
                        CommonValue.SEARCK_SORT_PARENT_ID = radio.getTag().toString();
                        if (radio.getTag().equals(dataTopTmp.get(j).id)) {
                            Pager.setCurrentItem(j);
                            if (!fragmentList.isEmpty()) {
                                BaseFragment bf = (BaseFragment) fragmentList.get(j);
                                CommonValue.baseFragment = bf;
                                bf.doSearch();
                            }
                        }
                    }
                }
            });
            myRadioGroup.addView(radio);
        }
        // Stores the checked button's tag in channel and its left edge, then scrolls the tab bar
        // so the button sits about 140 dp from the left edge. For example, a left edge of 600 px
        // with 140 dp converting to 420 px scrolls to 180. A negative target is clamped to 0 by
        // smoothScrollTo.
        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                // RadioGroup gives each added button a generated id, which is why findViewById and
                // check work on buttons created here without ids.
                RadioButton rb = (RadioButton) TabAcademeActivity.this.findViewById(radioButtonId);
                channel = (String) rb.getTag();
                mCurrentCheckedRadioLeft = rb.getLeft();
                int width = mApplication.dip2px(TabAcademeActivity.this, 140);
                hs_activity_tabbar.smoothScrollTo((int) mCurrentCheckedRadioLeft - width, 0);
            }
        });

        // The offscreen limit equals the page count, so every page stays created once built
        // instead of being torn down when it is swiped away.
        if (!dataTopTmp.isEmpty()) {
            Pager.setOffscreenPageLimit(dataTopTmp.size());
            fragmentList = new ArrayList<>();
            for (int i = 0; i < dataTopTmp.size(); i++) {
                fragment = new AcademeViewPagerFragment(mApplication, this, this);
                fragmentList.add(fragment);
            }
        }
        // Set before the pages are made: a page shown at once loads its courses with it.
        CommonValue.SEARCK_SORT_PARENT_ID = dataTopTmp.get(0).id;
        // The adapter serves the prebuilt fragments from fragmentList by position.
        Pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Makes the first page the search target right away, because no page-selected event fires
        // for the initial page.
        if (!fragmentList.isEmpty()) {
            BaseFragment bf = (BaseFragment) fragmentList.get(0);
            CommonValue.baseFragment = bf;
            bf.doSearch();
        }
        // Message 14 with arg1 0 checks the first radio button and scrolls the bar. It is queued,
        // so it runs after initGroup returns.
        Message message = new Message();
        message.arg1 = 0;
        message.what = 14;
        mHandler.sendMessage(message);
    }

    @Override
    public void onResume() {
        // Refreshes the unread count for notice type 3. If TAB_ACADEME_INTENT_TYPE names a loaded
        // category, it puts SEARCH_KEYWORDS into the search box, queues message 14 to select that
        // tab, sets the parent id and runs that page's search. The intent type is not cleared
        // here; it is cleared only when the user moves to a different category.
        List<Notice> list = NoticeManager.getInstance(this).getUnReadNoticeListByType(3);
        mApplication.setMessageCount(list.size(), "3");

        if (!dataTopTmp.isEmpty()) {
            if (!StringUtils.isEmpty(CommonValue.TAB_ACADEME_INTENT_TYPE)) {
                for (int i = 0; i < dataTopTmp.size(); i++) {
                    if (CommonValue.TAB_ACADEME_INTENT_TYPE.equals(dataTopTmp.get(i).id)) {
                        if (!StringUtils.isEmpty(CommonValue.TAB_ACADEME_INTENT_TYPE)) {
                            eSearch.setText(CommonValue.SEARCH_KEYWORDS);
                        }
                        // When message 14 moves the pager, onPageSelected sees that the tab's id
                        // equals TAB_ACADEME_INTENT_TYPE and skips the reset, so the keywords
                        // placed in the box survive.
                        Message message = new Message();
                        message.arg1 = i;
                        message.what = 14;
                        mHandler.sendMessage(message);
                        CommonValue.SEARCK_SORT_PARENT_ID = dataTopTmp.get(i).id;
                        if (!fragmentList.isEmpty()) {
                            BaseFragment bf = (BaseFragment) fragmentList.get(i);
                            CommonValue.baseFragment = bf;
                            bf.doSearch();
                        }
                    }
                }
            }
        }

        // Shows the no-network bar only when CommonValue.network is 3, the same rule
        // setNetWorkVisibleView uses.
        if (layout_no_network_aca != null) {
            if (CommonValue.network == 3) {
                layout_no_network_aca.setVisibility(View.VISIBLE);
            } else {
                layout_no_network_aca.setVisibility(View.GONE);
            }
        }
        imageCycleView.startImageCycle();
        super.onResume();
    }


    @Override
    protected void initEvents() {
        btn_head_more.setOnClickListener(this);
        layout_no_network_aca.setOnClickListener(this);
        layout_filter_others.setOnClickListener(this);
        ll_fast_course.setOnClickListener(this);

        Pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                if (!dataTopTmp.isEmpty()) {
                    myRadioGroup.check(myRadioGroup.getChildAt(arg0).getId());
                    int radioButtonId = myRadioGroup.getCheckedRadioButtonId();
                    final RadioButton rb = (RadioButton) TabAcademeActivity.this.findViewById(radioButtonId);
                    rb.post(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentCheckedRadioLeft = rb.getLeft();
                        }
                    });
                    int width = mApplication.dip2px(TabAcademeActivity.this, 140);
                    hs_activity_tabbar.smoothScrollTo((int) mCurrentCheckedRadioLeft - width, 0);
                    CommonValue.SEARCK_SORT_PARENT_ID = rb.getTag().toString();
                    if (!fragmentList.isEmpty()) {
                        if (!CommonValue.TAB_ACADEME_INTENT_TYPE.equals(rb.getTag().toString())) {
                            CommonValue.SEARCH_KEYWORDS = "";
                            getRefurbish();
                            eSearch.setText("");
                            CommonValue.TAB_ACADEME_INTENT_TYPE = "";
                        }
                        BaseFragment bf = (BaseFragment) fragmentList.get(arg0);
                        CommonValue.baseFragment = bf;
                        bf.doSearch();
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ade);
        initViews();
        initEvents();
        init();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void init() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        getImageList2();
        initCates(); //主类别

        setHandler(handler);

        set_eSearch_TextChanged();
        set_ivDeleteText_OnClick();

    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only shows the frame; nothing here hides it again.
            if (advertisementlistInfosAcadme.size() > 0) {
                layout_frame.setVisibility(View.VISIBLE);
            }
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
            // Repeats the initCates request for the case where the first request has not produced
            // any categories.
            if (dataTopTmp.size() <= 0) {
                BaseApiClient.getLiveCat(mApplication, "0", new BaseApiClient.ClientCallback() {
                    public void onSuccess(Object data) {
                        dismissLoadingDialog();
                        LiveCatEntity entity = (LiveCatEntity) data;
                        switch (entity.status) {
                            case 1:
                                // initCates may have built the tabs while this was asked.
                                if (fragmentList != null) {
                                    break;
                                }
                                mApplication.mCateList = entity.data;
                                dataTopTmp.clear();
                                for (int i = 0; i < mApplication.mCateList.size(); i++) {
                                    LiveCatInfo d = mApplication.mCateList.get(i);
                                    if (d.parentid.equals("0")) {
                                        dataTopTmp.add(d);
                                    }
                                }
                                // Removes any earlier radio group before initGroup adds a new one
                                // to layout_view.
                                layout_view.removeAllViews();
                                initGroup();
                                break;
                            default:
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

            }
        }
    };

    /**
     * Sets the unread badge. A count from 1 to 98 shows the number, so 7 shows "7". A count of 99
     * or more shows "99+", so 150 shows "99+". A count of zero or less hides the badge, and a null
     * view means no instance is bound.
     */
    public static void setMessageTextView(int count) {
        if (aba_message != null) {
            if (count > 0) {
                if (count >= 99) {
                    aba_message.setVisibility(View.VISIBLE);
                    aba_message.setText("99+");
                } else {
                    aba_message.setVisibility(View.VISIBLE);
                    aba_message.setText(count + "");
                }
            } else {
                aba_message.setVisibility(View.GONE);
            }
        }
    }


    // 输入法的搜索事件
    private void set_eSearch_TextChanged() {
        // On the keyboard's search action it stores the trimmed text as SEARCH_KEYWORDS and
        // reloads the current page. It returns true only for that action, so other editor actions
        // keep their default handling.
        eSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    result = true;
                    String key = eSearch.getText().toString().trim();
                    CommonValue.SEARCH_KEYWORDS = key;
                    if (CommonValue.baseFragment != null) {
                        CommonValue.baseFragment.doSearch();
                    }
                }
                return result;
            }
        });

        eSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    ivDeleteText.setVisibility(View.GONE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Clears the box and the keywords and reloads the current page; the sort flags and the chosen
     * child category stay as they are.
     */
    private void set_ivDeleteText_OnClick() {
        ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                eSearch.setText("");
                CommonValue.SEARCH_KEYWORDS = "";
                if (CommonValue.baseFragment != null) {
                    CommonValue.baseFragment.doSearch();
                }

            }
        });
    }

    /**
     * Blanks every sort flag, the child category SEARCH_CATID, SEARCH_DISTANCE and the keywords.
     * It leaves SEARCK_SORT_PARENT_ID and TAB_ACADEME_INTENT_TYPE untouched, so the selected tab
     * is unaffected.
     */
    private void getRefurbish() {
        CommonValue.SEARCK_SORT_USER_PRICE = "";
        CommonValue.SEARCH_SORT_LIVETIME = "";
        CommonValue.SEARCH_SORT_HIRE = "";

        CommonValue.SEARCH_CATID = "";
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
        CommonValue.SEARCH_SORT_FREE = "";
        CommonValue.SEARCH_DISTANCE = "";

        CommonValue.SEARCH_KEYWORDS = "";
    }

    @SuppressLint({"InflateParams", "Recycle"})
    @Override
    public void onClick(View arg0) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // 开启Fragment事务

        // 设置过渡动画
        ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        switch (arg0.getId()) {
            case R.id.layout_filter_others:
                // Builds the filter popup. Each sort option sets at most one flag to "1", blanks
                // the other sort flags, dismisses the popup and reloads the current page. The
                // stars, shares, price and free options leave SEARCH_CATID and the keywords as
                // they were, while sort_all and up_to_date call getRefurbish, which also clears
                // them.
                View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_cate, null);
                TextView sort_all = (TextView) contentView.findViewById(R.id.sort_all);
                sort_all.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getRefurbish();
                        popupWindow.dismiss();
                        if (CommonValue.baseFragment != null) {
                            CommonValue.baseFragment.doSearch();
                        }
                    }
                });
                TextView number_comments = (TextView) contentView.findViewById(R.id.number_comments);
                number_comments.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CommonValue.SEARCK_SORT_USER_PRICE = "";
                        CommonValue.SEARCH_SORT_LIVETIME = "";
                        CommonValue.SEARCH_SORT_HIRE = "";

                        CommonValue.SEARCH_SORT_JOB = "";
                        CommonValue.SEARCH_SORT_UNITPRICE = "";
                        CommonValue.SEARCH_SORT_STARS = "1";
                        CommonValue.SEARCK_SORT_RECRUIT = "";
                        CommonValue.SEARCH_SORT_COURSE_TYPE = "";
                        CommonValue.SEARCH_SORT_SHARES = "";
                        CommonValue.SEARCH_SORT_FUNDS = "";
                        CommonValue.SEARCH_SORT_UNITPRICE = "";
                        CommonValue.SEARCK_SORT_USER_GENDER = "";
                        CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
                        CommonValue.SEARCH_SORT_FREE = "";

                        popupWindow.dismiss();
                        if (CommonValue.baseFragment != null) {
                            CommonValue.baseFragment.doSearch();
                        }
                    }
                });
                TextView shares = (TextView) contentView.findViewById(R.id.shares);
                shares.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        CommonValue.SEARCH_SORT_SHARES = "1";
                        CommonValue.SEARCH_SORT_LIVETIME = "";
                        CommonValue.SEARCH_SORT_HIRE = "";

                        CommonValue.SEARCH_SORT_JOB = "";
                        CommonValue.SEARCK_SORT_RECRUIT = "";
                        CommonValue.SEARCH_SORT_ONLINENUM = "";

                        CommonValue.SEARCH_SORT_UNITPRICE = "";
                        CommonValue.SEARCH_SORT_STARS = "";
                        CommonValue.SEARCH_SORT_COURSE_TYPE = "";
                        CommonValue.SEARCH_SORT_FUNDS = "";
                        CommonValue.SEARCH_SORT_UNITPRICE = "";
                        CommonValue.SEARCK_SORT_USER_GENDER = "";
                        CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
                        CommonValue.SEARCK_SORT_USER_PRICE = "";
                        CommonValue.SEARCH_SORT_FREE = "";

                        popupWindow.dismiss();
                        if (CommonValue.baseFragment != null) {
                            CommonValue.baseFragment.doSearch();
                        }
                    }
                });
                TextView sort_price = (TextView) contentView.findViewById(R.id.sort_price);
                sort_price.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CommonValue.SEARCK_SORT_USER_PRICE = "1";
                        CommonValue.SEARCH_SORT_LIVETIME = "";
                        CommonValue.SEARCH_SORT_HIRE = "";

                        CommonValue.SEARCH_SORT_JOB = "";
                        CommonValue.SEARCH_SORT_UNITPRICE = "";
                        CommonValue.SEARCH_SORT_STARS = "";
                        CommonValue.SEARCK_SORT_RECRUIT = "";
                        CommonValue.SEARCH_SORT_COURSE_TYPE = "";
                        CommonValue.SEARCH_SORT_SHARES = "";
                        CommonValue.SEARCH_SORT_FUNDS = "";
                        CommonValue.SEARCH_SORT_UNITPRICE = "";
                        CommonValue.SEARCK_SORT_USER_GENDER = "";
                        CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
                        CommonValue.SEARCH_SORT_FREE = "";
                        popupWindow.dismiss();
                        if (CommonValue.baseFragment != null) {
                            CommonValue.baseFragment.doSearch();
                        }
                    }
                });
                TextView up_to_date = (TextView) contentView.findViewById(R.id.up_to_date);
                up_to_date.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getRefurbish();
                        popupWindow.dismiss();
                        if (CommonValue.baseFragment != null) {
                            CommonValue.baseFragment.doSearch();
                        }
                    }
                });

                TextView sort_free = (TextView) contentView.findViewById(R.id.sort_free);
                sort_free.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CommonValue.SEARCK_SORT_USER_PRICE = "";
                        CommonValue.SEARCH_SORT_LIVETIME = "";
                        CommonValue.SEARCH_SORT_HIRE = "";

                        CommonValue.SEARCH_SORT_JOB = "";
                        CommonValue.SEARCH_SORT_UNITPRICE = "";
                        CommonValue.SEARCH_SORT_STARS = "";
                        CommonValue.SEARCK_SORT_RECRUIT = "";
                        CommonValue.SEARCH_SORT_COURSE_TYPE = "";
                        CommonValue.SEARCH_SORT_SHARES = "";
                        CommonValue.SEARCH_SORT_FUNDS = "";
                        CommonValue.SEARCH_SORT_UNITPRICE = "";
                        CommonValue.SEARCK_SORT_USER_GENDER = "";
                        CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT = "";
                        CommonValue.SEARCH_SORT_FREE = "1";
                        popupWindow.dismiss();
                        if (CommonValue.baseFragment != null) {
                            CommonValue.baseFragment.doSearch();
                        }
                    }
                });

                // INVISIBLE hides the shares option but keeps its space in the layout.
                shares.setVisibility(View.INVISIBLE);

                // other_cats must be bound before message 13 is handled, because that case sets
                // the adapter on it.
                other_cats = (PullToRefreshGridView) contentView.findViewById(R.id.other_cats);
                // Message 13 fills the popup grid with the children of the current parent
                // category. It is queued and runs after the popup is shown.
                Message _Msg = mHandler.obtainMessage(13, 0);
                mHandler.sendMessage(_Msg);
                onPopWindow(contentView);
                // While the popup shows, the thread posts to menuhandler every 10 ms, so the
                // filter button colour and icon follow popupWindow.isShowing().
                new Thread(runnable).start();

                break;
            // The no-network bar opens the system settings screen.
            case R.id.layout_no_network:
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
            // Without a login it opens the login screen with login_type "0" and finishes this
            // activity. Once logged in, it opens TabChatMessageActivity.
            case R.id.ll_fast_course:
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
            // Without a login it opens the login screen with login_type "1" and does not finish
            // this activity. Once logged in, it refreshes the stored usertype in the background
            // and shows the menu at once, without waiting for that reply.
            case R.id.btn_head_more:
                if (!mApplication.isLogin()) {
                    Intent intent = new Intent(mApplication, LoginActivity.class);
                    intent.putExtra("login_type", "1");
                    startActivity(intent);
                } else {
                    BaseApiClient.getUserSetting(mApplication, mApplication.getLoginUid(), "", "", new BaseApiClient.ClientCallback() {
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

                    menuWindow2 = new SelectAddPopupWindow(TabAcademeActivity.this, itemsOnClickMenu, "");
                    View view = findViewById(R.id.btn_search_layout);
                    LayoutInflater inflater = LayoutInflater.from(this);
                    final View moremenu = inflater.inflate(R.layout.activity_moremenu, null);
                    LinearLayout popmenu_createcourse = (LinearLayout) moremenu.findViewById(R.id.popmenu_createcourse);
                    if (mApplication.getUserType() != null && mApplication.getUserType().equals("0") && mApplication.getUserType().equals("-2")) {
                        popmenu_createcourse.setVisibility(View.GONE);
                    }
                    menuWindow2.showAsDropDown(view, 0, 0);
                }
                break;
        }
    }


    /**
     * The popup spans the full width. Its height is the screen height minus 48 dp, the header, the
     * search bar and the getTop value: for example 1920 - (144 + 150 + 120 + 60) = 1446 px. Being
     * focusable and outside-touchable with a background drawable, it closes on an outside tap. It
     * drops below the search bar.
     */
    private void onPopWindow(View contentView) {
        popupWindow = new PopupWindow(this);
        popupWindow.setOnDismissListener(this);
        popupWindow.setWidth(BaseApplication.getSystemWidth());
        popupWindow.setHeight(BaseApplication.getSystemHeight() - (mApplication.dip2px(mApplication, 48) + mApplication.getViewHeight(layout_include_header) + mApplication.getViewHeight(layout_edu_search) + mApplication
                .getTop(this)));
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.qianhuise)));
        popupWindow.showAsDropDown(findViewById(R.id.layout_edu_search));
    }

    /**
     * Sets the whole window's alpha, from 0.0 for fully transparent to 1.0 for opaque.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    // 根据筛选弹窗是否显示切换筛选按钮的颜色和图标
    @SuppressLint("HandlerLeak")
    Handler menuhandler = new Handler() {
        // Runs on the main thread, where reading popupWindow.isShowing() and changing the button's
        // colour and icon is allowed.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (popupWindow.isShowing()) {
                tv_filter_others.setTextColor(TabAcademeActivity.this.getResources().getColor(R.color.menu_color));
                img_filter_others.setBackground(TabAcademeActivity.this.getResources().getDrawable(R.drawable.ic_down_list_pressed2));
            } else {
                tv_filter_others.setTextColor(TabAcademeActivity.this.getResources().getColor(R.color.top_black));
                img_filter_others.setBackground(TabAcademeActivity.this.getResources().getDrawable(R.drawable.ic_down_list_normal1));
            }
        }
    };

    Runnable runnable = new Runnable() {
        // Keeps the popup it started with, so a later popup replacing the field does not change
        // which one this thread watches. After that popup closes, it sends one final message so
        // the button returns to its normal colour and icon. An interrupt is printed and the loop
        // carries on.
        public void run() {
            PopupWindow window = popupWindow;
            while (window.isShowing()) {
                try {
                    Thread.sleep(10);
                    if (menuhandler != null) {
                        menuhandler.sendMessage(menuhandler.obtainMessage());
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            menuhandler.sendMessage(menuhandler.obtainMessage());
        }
    };


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Handles three message codes: 13 fills the child-category grid, 14 selects a tab by
            // index in arg1, and 15 reloads the current page. Other codes do nothing.
            switch (msg.what) {
                case 13:
                    // Empties the shared child list before refilling it, so reopening the popup
                    // does not add the same children twice.
                    if (mApplication.dataChild.size() > 0) {
                        mApplication.dataChild.clear();
                    }
                    // Keeps entries of the full category list whose parentid equals the current
                    // parent id. For example, with the parent id set to "3", only categories whose
                    // parentid is "3" appear in the grid.
                    for (int i = 0; i < mApplication.mCateList.size(); i++) {
                        LiveCatInfo di = mApplication.mCateList.get(i);
                        if (di.parentid.equals(CommonValue.SEARCK_SORT_PARENT_ID)) {
                            mApplication.dataChild.add(di);
                        }
                    }
                    mCatChildAdapter = new LiveCatListAdapter(mApplication, mApplication, mApplication.dataChild);
                    other_cats.setAdapter(mCatChildAdapter);
                    other_cats.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Marks the tapped child as selected, stores its id in SEARCH_CATID,
                            // closes the popup and queues message 15. The sort flags and keywords
                            // are kept, so the child category narrows the current sort.
                            LiveCatInfo d = mApplication.dataChild.get(position);
                            if (mCatChildAdapter != null) {
                                mCatChildAdapter.setSelectedCateId(d.id);
                                mCatChildAdapter.notifyDataSetChanged();
                            }
                            CommonValue.SEARCH_CATID = d.id;
                            popupWindow.dismiss();
                            Message message = new Message();
                            message.what = 15;
                            mHandler.sendMessage(message);
                        }
                    });
                    break;
                // Checks the radio button at index arg1, which fires onCheckedChanged, then
                // scrolls, sets the parent id and clears mPublicCourseList. Moving the pager last
                // fires onPageSelected when the page actually changes.
                case 14:
                    if (!dataTopTmp.isEmpty()) {
                        myRadioGroup.check(myRadioGroup.getChildAt(msg.arg1).getId());
                        int radioButtonId = myRadioGroup.getCheckedRadioButtonId();
                        final RadioButton rb = (RadioButton) TabAcademeActivity.this.findViewById(radioButtonId);
                        rb.post(new Runnable() {
                            @Override
                            public void run() {
                                mCurrentCheckedRadioLeft = rb.getLeft();
                            }
                        });
                        // Uses the static BaseApplication.dip2px for the same 140 dp offset the
                        // other scroll paths use.
                        int width = (int) BaseApplication.dip2px(140);
                        hs_activity_tabbar.smoothScrollTo((int) mCurrentCheckedRadioLeft - width, 0);
                        CommonValue.SEARCK_SORT_PARENT_ID = rb.getTag().toString();

                        if ((mPublicCourseList != null) && (mPublicCourseList.size() > 0)) {
                            mPublicCourseList.clear();
                        }
                        Pager.setCurrentItem(msg.arg1);
                    }
                    break;
                case 15:
                    // A child category was chosen in the filter popup: the current page reloads.
                    if (CommonValue.baseFragment != null) {
                        CommonValue.baseFragment.doSearch();
                    }
                    break;
                default:
                    break;
            }

        }

    };


    /**
     * Requests the category tree with argument "0". On status 1 it keeps the full list in
     * mApplication.mCateList, which message 13 later searches for children. It copies entries with
     * parentid "0" into dataTopTmp and builds the tab row. It does nothing when fragmentList is
     * already set. Any other status shows the server's msg. A failure only closes the loading
     * dialog, and an error does nothing.
     */
    private void initCates() {
        BaseApiClient.getLiveCat(mApplication, "0", new BaseApiClient.ClientCallback() {
            public void onSuccess(Object data) {
                dismissLoadingDialog();
                LiveCatEntity entity = (LiveCatEntity) data;
                switch (entity.status) {
                    case 1:
                        // The handler's retry may have built the tabs while this was asked.
                        if (fragmentList != null) {
                            break;
                        }
                        mApplication.mCateList = entity.data;
                        dataTopTmp.clear();
                        for (int i = 0; i < mApplication.mCateList.size(); i++) {
                            LiveCatInfo d = mApplication.mCateList.get(i);
                            if (d.parentid.equals("0")) {
                                dataTopTmp.add(d);
                            }
                        }
                        initGroup();
                        break;
                    default:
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

    }



    /**
     * Reads fragmentList on every call, so its count and items always match the list initGroup
     * built.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragmentList.get(arg0);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {

                    String content = data.getStringExtra("codedContent");
                    if (!StringUtils.isEmpty(content) && content.indexOf("|") > 1) {
                        String[] iso = content.split("\\|");
                        BaseApiClient.getUserSetting(mApplication, iso[0], "", "", new BaseApiClient.ClientCallback() {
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

    }


    @Override
    public void onDismiss() {

    }

    /**
     * Opens WebActivity with a fixed title. The current Date text is appended as the t parameter,
     * so each opening uses a different query string.
     */
    public void onBtnStock(View v) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", "股市");
        intent.putExtra("url", "http://www.stockapp.example/Apps/Stock/stock.html?t=" + new Date());
        startActivity(intent);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            result = true;
            String key = eSearch.getText().toString();
            CommonValue.SEARCH_KEYWORDS = key;
            if (CommonValue.baseFragment != null) {
                CommonValue.baseFragment.doSearch();
            }
        }
        return result;
    }
}
