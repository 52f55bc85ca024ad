/*
 * Shows news categories as a scrollable row of radio tabs above a ViewPager that holds one
 * NewsFragmentViewPager page per category. onCreate binds the views, wires the pager listener and
 * then requests the category list. Only a reply with status 1 and a non-empty list reaches
 * initGroup, which builds the tabs, the pages and the adapter. A tab click, a page swipe or a
 * message to mHandler each selects a category, stores its id in the shared
 * CommonValue.SEARCK_SNEWS_PARENT_ID and asks a page to search. When CommonValue.TAb_MESSAGE_NEWS
 * is set, it picks the category shown first.
 */
package com.dorbedor.stock.maintabs;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CatListEntity;
import com.dorbedor.stock.entity.CatListInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the click listener for the header's back button, which is the only place
 * it is registered.
 */
public class MessageFragmentNews extends BaseActivity implements View.OnClickListener {

    private LinearLayout layout_head;
    private HeaderLayout mhHeaderLayout;
    private RadioGroup myRadioGroup;
    private List<CatListInfo> catListInfos = new ArrayList<CatListInfo>();

    private ViewPager Pager;

    private List<Fragment> fragmentList;
    /**
     * Left edge, in pixels, of the checked tab, used to scroll the tab bar. The handler and
     * page-change paths set it from a posted Runnable, so their own scroll call still uses the
     * value stored before.
     */
    private float mCurrentCheckedRadioLeft;

    private HorizontalScrollView hs_activity_tabbar;
    private NewsFragmentViewPager fragmentViewPager;

    // 选中指定位置的分类标签并切换到对应页
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 14:
                    if (!catListInfos.isEmpty()) {
                        // arg1 must be a valid child index of myRadioGroup; otherwise getChildAt
                        // returns null and this call throws.
                        myRadioGroup.check(myRadioGroup.getChildAt(msg.arg1).getId());
                        int radioButtonId = myRadioGroup.getCheckedRadioButtonId();
                        RadioButton rb = (RadioButton) findViewById(radioButtonId);
                        final RadioButton r = rb;
                        rb.post(new Runnable() {

                            @Override
                            public void run() {
                                mCurrentCheckedRadioLeft = r.getLeft();
                            }
                        });
                        // Scrolls so the checked tab sits about 140 dp in from the left edge. With
                        // a left of 600 px and 140 dp equal to 280 px, the bar scrolls to 320 px.
                        int width = (int) BaseApplication.dip2px(140.0F);
                        hs_activity_tabbar.smoothScrollTo((int) mCurrentCheckedRadioLeft - width, 0);
                        // Each tab's tag holds its category id, so this makes the selected
                        // category the one the pages search with.
                        CommonValue.SEARCK_SNEWS_PARENT_ID = r.getTag().toString();
                        Pager.setCurrentItem(msg.arg1);
                    }

                    break;
            }
        }
    };

    /**
     * Does not call super, so nothing is saved for the activity, including the state of its
     * fragments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication.initSystemBar(this);// 初始化沉浸式状态栏
        setContentView(R.layout.fragment_news_list);
        // initViews must run first because initEvents attaches listeners to Pager and the header.
        // init comes last, since it starts the network request that ends in initGroup.
        initViews();
        initEvents();
        init();

        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        // ORs the translucent-status flag into the window's existing flags, keeping the others.
        localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requires a non-empty catListInfos: the tab width below divides by its size, and
     * getDonews_cat_list calls this method only after checking that.
     */
    private void initGroup() {

        myRadioGroup = new RadioGroup(this);
        myRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        myRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
        layout_head.addView(myRadioGroup);

        // Gives each tab an equal share of the screen width, but only when there are at most four:
        // a 1080 px screen with 4 categories gives 270 px each. With five or more categories, each
        // tab is a fixed 80 dp and the bar scrolls.
        int count = BaseApplication.getSystemWidth() / catListInfos.size();

        for (int i = 0; i < catListInfos.size(); i++) {
            final CatListInfo channel = catListInfos.get(i);
            final RadioButton radio = new RadioButton(this);
            radio.setButtonDrawable(android.R.color.transparent);
            radio.setBackgroundResource(R.drawable.radiobtn_selector);
            ColorStateList csl = getResources().getColorStateList(R.color.radiobtn_text_color);
            radio.setTextColor(csl);
            LinearLayout.LayoutParams l;
            if (catListInfos.size() <= 4) {
                l = new LinearLayout.LayoutParams(count, LinearLayout.LayoutParams.MATCH_PARENT, 17);
            } else {
                l = new LinearLayout.LayoutParams(mApplication.dip2px(this, 80), LinearLayout.LayoutParams.MATCH_PARENT, 17);
            }
            radio.setLayoutParams(l);
            radio.setTextSize(15);
            radio.setGravity(Gravity.CENTER);
            radio.setText(channel.name);
            // The click, page-change and handler paths read this id back to find the category and
            // publish it.
            radio.setTag(channel.id);
            radio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Finds the clicked tab's index by matching its tag against each category id.
                    // It then moves the pager there, records that page as CommonValue.baseFragment
                    // and runs its search. setCurrentItem also fires onPageSelected when the page
                    // changes, and that listener starts a search of its own.
                    for (int j = 0; j < catListInfos.size(); j++) {
                        CommonValue.SEARCK_SNEWS_PARENT_ID = radio.getTag().toString();
                        if (radio.getTag().equals(catListInfos.get(j).id)) {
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
        // Every check, whether from a tap or from code, scrolls the tab bar so the checked tab
        // stays in view.
        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                mCurrentCheckedRadioLeft = rb.getLeft();
                int width = mApplication.dip2px(MessageFragmentNews.this, 140);
                hs_activity_tabbar.smoothScrollTo((int) mCurrentCheckedRadioLeft - width, 0);
            }
        });

        if (!catListInfos.isEmpty()) {
            // Keeping as many off-screen pages as there are categories means no page is destroyed
            // once it has been created.
            Pager.setOffscreenPageLimit(catListInfos.size());
            fragmentList = new ArrayList<Fragment>();
            for (int i = 0; i < catListInfos.size(); i++) {
                fragmentViewPager = new NewsFragmentViewPager(mApplication, this, this);
                fragmentList.add(fragmentViewPager);
            }
        }

        // The pages load their news as they are made, with the first category unless one is chosen.
        if (!catListInfos.isEmpty()) {
            CommonValue.SEARCK_SNEWS_PARENT_ID = catListInfos.get(0).id;
        }
        // The adapter is set only after fragmentList is built, because MyPagerAdapter reads that
        // list for its count.
        Pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        if (!catListInfos.isEmpty()) {
            // A preset category id selects the matching tab through mHandler and searches its
            // page. If no category matches, no page is searched here and the first page stays
            // current.
            if (!StringUtils.isEmpty(CommonValue.TAb_MESSAGE_NEWS)) {
                for (int i = 0; i < catListInfos.size(); i++) {
                    if (CommonValue.TAb_MESSAGE_NEWS.equals(catListInfos.get(i).id)) {
                        Message message = new Message();
                        message.arg1 = i;
                        message.what = 14;
                        mHandler.sendMessage(message);
                        CommonValue.SEARCK_SNEWS_PARENT_ID = catListInfos.get(i).id;
                        if (!fragmentList.isEmpty()) {
                            BaseFragment bf = (BaseFragment) fragmentList.get(i);
                            CommonValue.baseFragment = bf;
                            bf.doSearch();
                        }
                    }
                }
            } else {
                CommonValue.SEARCK_SNEWS_PARENT_ID = catListInfos.get(0).id;
                if (!fragmentList.isEmpty()) {
                    BaseFragment bf = (BaseFragment) fragmentList.get(0);
                    CommonValue.baseFragment = bf;
                    bf.doSearch();
                }
                Message message = new Message();
                message.arg1 = 0;
                message.what = 14;
                mHandler.sendMessage(message);

            }
        }

    }

    /**
     * 获取资讯分类列表
     */
    public void getDonews_cat_list() {
        // Empties the current list before the request; a successful reply then replaces it with a
        // new list. On any status but 1, on an empty list, or on failure or error, no tabs or
        // pages are built and nothing is shown.
        if (catListInfos != null) {
            catListInfos.clear();
        }
        BaseApiClient.donews_cat_list(mApplication, new BaseApiClient.ClientCallback() {

            @Override
            public void onSuccess(Object data) {
                final CatListEntity catListEntity = (CatListEntity) data;
                switch (catListEntity.status) {
                    case 1:
                        if (catListEntity.data != null && !catListEntity.data.isEmpty()) {
                            catListInfos = catListEntity.data;
                            initGroup();// 初始化RadioGroup和Fragment
                        }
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

    @Override
    public void onClick(View v) {
        // The header's back button closes the activity; other ids are ignored.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void initViews() {
        mhHeaderLayout = (HeaderLayout) findViewById(R.id.new_header);
        mhHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
        mhHeaderLayout.setDefaultTitle("资讯", null);
        layout_head = (LinearLayout) findViewById(R.id.layout_head);
        Pager = (ViewPager) findViewById(R.id.news_viewPager);
        hs_activity_tabbar = (HorizontalScrollView) findViewById(R.id.hs_activity_tabbar);
    }

    @Override
    protected void initEvents() {

        // Keeps the tab row in step with swipes: it checks the matching tab, scrolls to it,
        // publishes its category id and searches the page. Unlike the tab-click path, this path
        // leaves CommonValue.baseFragment unchanged.
        Pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (!catListInfos.isEmpty()) {
                    // Checking the tab also fires the group's OnCheckedChangeListener, which
                    // scrolls the bar as well.
                    myRadioGroup.check(myRadioGroup.getChildAt(position).getId());
                    int radioButtonId = myRadioGroup.getCheckedRadioButtonId();
                    RadioButton rb = (RadioButton) findViewById(radioButtonId);
                    final RadioButton r = rb;
                    rb.post(new Runnable() {

                        @Override
                        public void run() {
                            mCurrentCheckedRadioLeft = r.getLeft();
                        }
                    });
                    int width = mApplication.dip2px(MessageFragmentNews.this, 140);
                    hs_activity_tabbar.smoothScrollTo((int) mCurrentCheckedRadioLeft - width, 0);
                    CommonValue.SEARCK_SNEWS_PARENT_ID = r.getTag().toString();
                    if (!fragmentList.isEmpty()) {
                        BaseFragment bf = (BaseFragment) fragmentList.get(position);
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

        mhHeaderLayout.btn_back.setOnClickListener(this);
    }

    protected void init() {
        getDonews_cat_list();
    }

    /**
     * Serves pages straight from fragmentList by position, so the list must exist before this
     * adapter is set.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

    }
}
