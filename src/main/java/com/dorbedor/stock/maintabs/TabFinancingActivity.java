/*
 * Shows an advertisement carousel above a horizontally scrolling row of category tabs tied to a
 * ViewPager of fragments, with a search box and a category filter popup. Startup runs initViews,
 * initEvents and init in that order; init starts a worker thread that loads the adverts and then
 * fetches the root categories, after which initGroup builds one radio button and one fragment per
 * category flagged for the nav bar. Tab clicks, page swipes, search submissions, clearing the
 * search text and filter picks all write the query into static fields of CommonValue and then call
 * doSearch on the fragment for the active page. Messages with what 14 to mHandler select a tab by
 * index, and a polling thread posts to menuhandler so the filter label follows the popup.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorbedor.stock.AppManager;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.AdvertisementDetail;
import com.dorbedor.stock.activity.HtmlWebViewProtogenesisApp;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.activity.SelectAddPopupWindow;
import com.dorbedor.stock.activity.UserActivity;
import com.dorbedor.stock.adapter.FundTypeAdapter;
import com.dorbedor.stock.adapter.GoodsListAdapter;
import com.dorbedor.stock.entity.AdvertisementlistEntity;
import com.dorbedor.stock.entity.AdvertisementlistInfo;
import com.dorbedor.stock.entity.CatListEntity;
import com.dorbedor.stock.entity.CatListInfo;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.GoodsListInfo;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.imagecycleview.ImageCycleView;
import com.dorbedor.stock.popupwindow.CommercePopupWindow;
import com.dorbedor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the click, popup-dismiss and editor-action listener; its onClick serves
 * the filter bar and the no-network banner that initEvents registers.
 */
@SuppressLint("HandlerLeak")
public class TabFinancingActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, TextView.OnEditorActionListener {

    CommercePopupWindow menuPopupWindow;
    SelectAddPopupWindow menuWindow2;
    private ViewPager Pager;
    private RadioGroup myRadioGroup;
    private PopupWindow popupWindow;
    private FundTypeAdapter adapter;
    private GridView fund_gridview;
    private ImageView btn_home_back;
    private LinearLayout layout_view, layout_edu_search, layout_filter_others;
    private View layout_include_header, layout_frame, layout_no_network, layout_ask;
    private TextView tv_filter_others;
    private ImageView img_filter_others;
    /**
     * Left edge in pixels of the checked tab; the tab bar is scrolled so that this edge sits 140dp
     * from the bar's left side.
     */
    private float mCurrentCheckedRadioLeft;
    private HorizontalScrollView hs_activity_tabbar;
    private EditText eSearch;
    private BaseApplication mBaseApplication;
    private ImageCycleView imageCycleView;
    List<CatListInfo> catListInfoes = new ArrayList<CatListInfo>();
    /**
     * Id given to the synthetic first entry of the filter grid, built in getCatList.
     */
    private String cat_id = "";
    /**
     * Holds the last fragment created in initGroup's loop.
     */
    private FinancingViewPagerFragment fragment;
    private ImageView ivDeleteText;
    /**
     * Replaced by the server list when adverts load; the message handler shows the banner frame
     * only when this list is non-empty.
     */
    private List<AdvertisementlistInfo> advertisementlistInfosFinancing = new ArrayList<>();
    private List<GoodsListInfo> goodsListInfos = new ArrayList<>();
    /**
     * Root categories; loadCatList and the message handler fetch them only while this list is
     * empty, so a loaded list is reused.
     */
    private List<CatListInfo> catListInfos = new ArrayList<CatListInfo>();
    private GoodsListAdapter mAdapter;
    /**
     * Categories whose show_in_nav is "1", in server order; index i here matches radio child i,
     * fragment i and pager page i, which the tab and page listeners rely on.
     */
    private List<CatListInfo> catinfoShowInNavList = null;
    /**
     * Null until initGroup finds at least one nav category; MyPagerAdapter reports zero pages
     * while it is null.
     */
    private List<Fragment> fragmentList = null;
    /**
     * Backing list of the filter grid, cleared and refilled on each successful getCatList
     * response.
     */
    private List<CatListInfo> catListInfos2 = new ArrayList<>();

    /**
     * Handles banner taps in two steps: it first reports the click with doget_click_num, then
     * routes by info.type without waiting for that request to finish.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(AdvertisementlistInfo info, int postion, View imageView) {
            //更新广告点击数
            BaseApiClient.doget_click_num(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(), info.remind_id, new BaseApiClient.ClientCallback() {

                @Override
                public void onSuccess(Object obj) {
                    CommonEntity commonEntity = (CommonEntity) obj;
                    // Both statuses fall through to break and the failure callbacks are empty, so
                    // the click report never changes what the tap opens.
                    switch (commonEntity.status) {
                        case -1:

                            break;
                        case 1:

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
            // Type "1" opens the in-app web view with BASE_URL prefixed to jump_url; type "5"
            // opens the advertisement detail with the raw jump_url and title; any other type is
            // passed to IntentImage with jump_id and an empty third argument.
            if (info.type.equals("1")) {
                Intent intent = new Intent(mApplication, HtmlWebViewProtogenesisApp.class);
                intent.putExtra("ad_string", CommonValue.BASE_URL + info.jump_url);
                startActivity(intent);
            } else if (info.type.equals("5")) {
                Intent intent = new Intent(mApplication, AdvertisementDetail.class);
                intent.putExtra("title", info.title);
                intent.putExtra("ad_string", info.jump_url);
                startActivity(intent);
            } else {
                mApplication.IntentImage(info.type, info.jump_id, "");
            }
        }
    };

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews must find the views before initEvents attaches listeners to
        // them, and init uses eSearch and imageCycleView, which initViews assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        mApplication.initSystemBar(this);
        initViews();
        initEvents();
        init();
        // ORing the translucent-status flag into the existing flags keeps every window flag
        // already set.
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
    }

    @Override
    protected void initViews() {
        layout_filter_others = (LinearLayout) findViewById(R.id.layout_filter_others);
        layout_view = (LinearLayout) findViewById(R.id.layout_view);
        imageCycleView = (ImageCycleView) findViewById(R.id.ad_banner);
        layout_frame = findViewById(R.id.layout_frame);
        tv_filter_others = (TextView) findViewById(R.id.tv_filter_others);
        img_filter_others = (ImageView) findViewById(R.id.img_filter_others);
        // Adds this activity to the app-wide list kept by AppManager.
        AppManager.getAppManager().addActivity(this);
        layout_no_network = findViewById(R.id.layout_no_network);

        layout_ask = findViewById(R.id.layout_ask);
        btn_home_back = (ImageView) findViewById(R.id.btn_home_back);
        eSearch = (EditText) findViewById(R.id.home_searche);
        layout_edu_search = (LinearLayout) findViewById(R.id.layout_edu_search);
        layout_include_header = findViewById(R.id.layout_insurance_head);
        hs_activity_tabbar = (HorizontalScrollView) findViewById(R.id.hs_activity_tabbar);
        Pager = (ViewPager) findViewById(R.id.viewpager);
        hs_activity_tabbar = (HorizontalScrollView) findViewById(R.id.hs_activity_tabbar);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds the tab bar and the pages from catListInfos, so it must run only after the root
     * categories are loaded. Every call appends another RadioGroup to layout_view and creates a
     * new fragment list.
     */
    private void initGroup() {
        catinfoShowInNavList = new ArrayList<CatListInfo>();
        for (int i = 0; i < catListInfos.size(); i++) {
            // Only the exact string "1" puts a category in the nav bar; any other value leaves it
            // out.
            if (catListInfos.get(i).show_in_nav.equals("1")) {
                catinfoShowInNavList.add(catListInfos.get(i));
            }
        }
        myRadioGroup = new RadioGroup(this);
        myRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        layout_view.addView(myRadioGroup);
        // Width per tab when the tabs share the screen: a 1080 px screen with 4 tabs gives 270 px
        // each. An empty list yields 0, which avoids dividing by zero.
        int count = catinfoShowInNavList.isEmpty() ? 0 : BaseApplication.getSystemWidth() / catinfoShowInNavList.size();
        for (int i = 0; i < catinfoShowInNavList.size(); i++) {
            final CatListInfo channel = catinfoShowInNavList.get(i);
            final RadioButton radio = new RadioButton(this);
            radio.setButtonDrawable(android.R.color.transparent);
            radio.setBackgroundResource(R.drawable.radiobtn_selector);
            ColorStateList csl = getResources().getColorStateList(R.color.radiobtn_text_color);
            radio.setTextColor(csl);
            LinearLayout.LayoutParams l;
            // Up to four tabs split the screen width equally; five or more get a fixed 80dp each,
            // so the row is wider than the screen and scrolls inside hs_activity_tabbar.
            if (catinfoShowInNavList.size() <= 4) {
                l = new LinearLayout.LayoutParams(count, LinearLayout.LayoutParams.MATCH_PARENT, 17);
            } else {
                l = new LinearLayout.LayoutParams(mApplication.dip2px(this, 80), LinearLayout.LayoutParams.MATCH_PARENT, 17);
            }
            radio.setLayoutParams(l);
            radio.setTextSize(15);
            radio.setGravity(Gravity.CENTER);
            radio.setText(channel.cat_name);
            // The tag carries the category id; the click handler and the page listener read it
            // back to find the matching page and to set SEARCK_SORT_PARENT_ID.
            radio.setTag(channel.id);
            radio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Setting viewPagerStatus records that the user has picked a tab, which stops
                    // initGroup's default first-tab selection. Clearing SEARCK_SORT_CAT_ID drops
                    // any subcategory chosen in the filter popup.
                    viewPagerStatus = true;
                    CommonValue.SEARCK_SORT_CAT_ID = "";
                    // Scans for the index whose id equals this button's tag, moves the pager
                    // there, stores that fragment as the current one and runs its search. The
                    // parent id is written on every pass, but always with the same tag value.
                    for (int i = 0; i < catinfoShowInNavList.size(); i++) {
                        CommonValue.SEARCK_SORT_PARENT_ID = radio.getTag().toString();
                        if (radio.getTag().equals(catinfoShowInNavList.get(i).id)) {
                            Pager.setCurrentItem(i);
                            // fragmentList is non-null here, because radio buttons exist only when
                            // the nav list is non-empty, and that same condition creates the list.
                            if (!fragmentList.isEmpty()) {
                                BaseFragment bf = (BaseFragment) fragmentList.get(i);
                                CommonValue.baseFragment2 = bf;
                                bf.doSearch();
                            }
                        }

                    }
                }
            });
            myRadioGroup.addView(radio);
        }
        if (!catinfoShowInNavList.isEmpty()) {
            // A limit equal to the tab count keeps every page's fragment alive once it has been
            // created, so switching tabs does not rebuild a page.
            Pager.setOffscreenPageLimit(catinfoShowInNavList.size());
            fragmentList = new ArrayList<Fragment>();
            for (int i = 0; i < catinfoShowInNavList.size(); i++) {
                fragment = new FinancingViewPagerFragment(mApplication, this, this);
                fragmentList.add(fragment);
            }
        }
        // Picks the initial tab. When TAB_GOODS_INTENT_TYPE is set, the tab whose id matches it is
        // selected. Otherwise the first tab is selected, but only while the user has not picked a
        // tab yet.
        if (!catinfoShowInNavList.isEmpty()) {
            if (!StringUtils.isEmpty(CommonValue.TAB_GOODS_INTENT_TYPE)) {
                for (int i = 0; i < catinfoShowInNavList.size(); i++) {
                    if (CommonValue.TAB_GOODS_INTENT_TYPE.equals(catinfoShowInNavList.get(i).id)) {
                        Message message = new Message();
                        message.arg1 = i;
                        message.what = 14;
                        // The selection is queued for mHandler (what 14, arg1 = index) instead of
                        // checking the radio inline, so the check happens on a later turn of the
                        // main loop.
                        mHandler.sendMessage(message);

                        CommonValue.SEARCK_SORT_PARENT_ID = catinfoShowInNavList.get(i).id;
                        if (!fragmentList.isEmpty()) {
                            BaseFragment bf = (BaseFragment) fragmentList.get(0);
                            CommonValue.baseFragment2 = bf;
                            bf.doSearch();
                        }
                    }

                }

            } else {
                // On the first build, viewPagerStatus is still false. The parent id is set to tab
                // 0's id, fragment 0 runs its search, and message 14 with arg1 0 checks the first
                // radio button.
                if (!viewPagerStatus) {
                    CommonValue.SEARCK_SORT_PARENT_ID = catinfoShowInNavList.get(0).id;
                    if (!fragmentList.isEmpty()) {
                        BaseFragment bf = (BaseFragment) fragmentList.get(0);
                        CommonValue.baseFragment2 = bf;
                        bf.doSearch();
                    }
                    Message message = new Message();
                    message.arg1 = 0;
                    message.what = 14;
                    mHandler.sendMessage(message);

                }
            }
        }

        // Keeps the checked tab in view. For example, a left edge of 600 px with 140dp = 420 px
        // (density 3) scrolls to x 180. HorizontalScrollView clamps negative targets to 0.
        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                // The buttons were created without ids; RadioGroup generates an id for each child
                // it receives, which is why findViewById on the checked id finds the button.
                final RadioButton rb = (RadioButton) findViewById(radioButtonId);
                mCurrentCheckedRadioLeft = rb.getLeft();
                int width = mApplication.dip2px(TabFinancingActivity.this, 140);
                hs_activity_tabbar.smoothScrollTo((int) mCurrentCheckedRadioLeft - width, 0);
            }
        });
        // The adapter is set last, after fragmentList is filled, so the pager sees the full page
        // count on its first query.
        Pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // Paired with startImageCycle in onResume, so the carousel runs only while the screen is
        // in the foreground.
        imageCycleView.pushImageCycle();
        super.onPause();
    }

    @Override
    protected void initEvents() {
        layout_filter_others.setOnClickListener(this);
        layout_no_network.setOnClickListener(this);
        Pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                viewPagerStatus = true;
                CommonValue.SEARCK_SORT_CAT_ID = "";
                // Pages exist only after initGroup, so catinfoShowInNavList is set by now; the
                // empty check guards the radio and fragment lookups.
                if (!catinfoShowInNavList.isEmpty()) {
                    myRadioGroup.check(myRadioGroup.getChildAt(position).getId());
                    int radioButtonId = myRadioGroup.getCheckedRadioButtonId();
                    final RadioButton rb = (RadioButton) findViewById(radioButtonId);
                    // getLeft is read in a posted runnable that runs after this method returns, so
                    // the scroll below uses the value stored before this post.
                    rb.post(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentCheckedRadioLeft = rb.getLeft();
                        }

                    });
                    int width = mApplication.dip2px(TabFinancingActivity.this, 140);
                    hs_activity_tabbar.smoothScrollTo((int) mCurrentCheckedRadioLeft - width, 0);
                    CommonValue.SEARCK_SORT_PARENT_ID = rb.getTag().toString();
                    if (!fragmentList.isEmpty()) {
                        BaseFragment bf = (BaseFragment) fragmentList.get(position);
                        CommonValue.baseFragment2 = bf;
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
        eSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonValue.SEARCK_SORT_GOODS_NAME = eSearch.getText().toString();
                    BaseFragment bf = CommonValue.baseFragment2;
                    if (bf != null) {
                        bf.doSearch();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        btn_home_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes this screen.
                TabFinancingActivity.this.finish();
            }
        });
    }

    /**
     * Fetches the root categories (parent "0") only when none are loaded yet, then builds the
     * tabs. On failure or error the tab bar stays empty, and nothing here retries.
     */
    public void loadCatList() {
        if (catListInfos.size() <= 0) {
            BaseApiClient.dogoods_catlist(mApplication, "0", new BaseApiClient.ClientCallback() {

                @Override
                public void onSuccess(Object obj) {
                    CatListEntity catListEntity = (CatListEntity) obj;
                    catListInfos = catListEntity.data;
                    initGroup();
                }

                @Override
                public void onFailure(String msg) {
                }

                @Override
                public void onError(Exception e) {
                }
            });
        } else {
            initGroup();
        }
    }

    /**
     * Runs on the worker thread started in init. On status 1 it replaces the advert list, calls
     * IntentImage for each advert with "3", and hands the list to the carousel; every other status
     * leaves the carousel untouched.
     */
    private void getImageList1() {

        // 加载顶部广告轮播
        BaseApiClient.doadvertisementlist(mBaseApplication, "2", new BaseApiClient.ClientCallback() {

            @Override
            public void onSuccess(Object obj) {
                AdvertisementlistEntity advertisementlistEntity = (AdvertisementlistEntity) obj;
                switch (advertisementlistEntity.status) {
                    case -1:

                        break;
                    case 1:
                        advertisementlistInfosFinancing = advertisementlistEntity.data;
                        for (int i = 0; i < advertisementlistInfosFinancing.size(); i++) {
                            mApplication.IntentImage(advertisementlistInfosFinancing.get(i).type, advertisementlistInfosFinancing.get(i).jump_id, "3");
                        }
                        imageCycleView.setImageResources(advertisementlistInfosFinancing, mAdCycleViewListener, mApplication);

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

    }

    @Override
    public void onResume() {
        // Restarts the carousel before the base resume; onPause stops it with pushImageCycle.
        imageCycleView.startImageCycle();
        super.onResume();
    }

    /**
     * Loads the adverts, then passes handler to the base class through setHandler. A Thread can be
     * started only once, so a second call to init would throw IllegalThreadStateException.
     */
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            getImageList1();
            setHandler(handler);
        }
    });

    /**
     * False until the user taps a tab or swipes a page; initGroup selects the first tab only while
     * it is false.
     */
    private boolean viewPagerStatus = false;

    @SuppressLint("InlinedApi")
    public void init() {
        set_eSearch_TextChanged();
        set_ivDeleteText_OnClick();
        if (!StringUtils.isEmpty(CommonValue.SEARCK_SORT_GOODS_NAME)) {
            eSearch.setText(CommonValue.SEARCK_SORT_GOODS_NAME);
        }
        // Starts with the soft keyboard hidden, even though the screen has a search box.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must be assigned before thread.start, because getImageList1 passes mBaseApplication to
        // the advert request.
        mBaseApplication = (BaseApplication) getApplication();
        thread.start();
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        // Category loading runs last and fills the tab bar when the response arrives.
        loadCatList();
    }

    private void set_eSearch_TextChanged() {
        // Shows the clear icon only while the box has text; an empty box hides it with GONE so it
        // takes no space.
        eSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
     * Clearing empties both the box and the stored goods name, then reruns the current fragment's
     * search without a name filter.
     */
    private void set_ivDeleteText_OnClick() {

        ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eSearch.setText("");
                CommonValue.SEARCK_SORT_GOODS_NAME = "";
                BaseFragment bf = CommonValue.baseFragment2;
                if (bf != null) {
                    bf.doSearch();
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (advertisementlistInfosFinancing.size() > 0) {
                layout_frame.setVisibility(View.VISIBLE);
            }
            if (CommonValue.network == 3) {
                layout_no_network.setVisibility(View.VISIBLE);
            } else {
                layout_no_network.setVisibility(View.GONE);
            }
            if (catListInfos.size() <= 0) {
                BaseApiClient.dogoods_catlist(mApplication, "0", new BaseApiClient.ClientCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        CatListEntity catListEntity = (CatListEntity) obj;
                        catListInfos = catListEntity.data;
                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            }
        }
    };

    @Override
    @SuppressLint("InflateParams")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_filter_others:
                /***
                 * 调用popupwindow
                 */
                View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_goods, null);
                fund_gridview = (GridView) contentView.findViewById(R.id.fund_gridview);
                fund_gridview.setAdapter(null);

                getCatList();

                onPopWindow(contentView);
                // Started after onPopWindow, because the runnable reads popupWindow and loops only
                // while that popup is showing.
                new Thread(runnable).start();
                break;
            case R.id.layout_no_network:
                Intent wifiSettingsIntent = new Intent("android.settings.SETTINGS");
                startActivity(wifiSettingsIntent);
                break;

            default:
                break;
        }
    }

    public void getCatList() {
        // Requests the children of the current parent category. On status 1 the grid gets a first
        // entry "全部" with id cat_id, followed by the server entries in order; three entries from
        // the server give a four-item grid with the "全部" entry at position 0.
        BaseApiClient.dogoods_catlist(mApplication, CommonValue.SEARCK_SORT_PARENT_ID, new BaseApiClient.ClientCallback() {

            @Override
            public void onSuccess(Object obj) {
                CatListEntity catListEntity = (CatListEntity) obj;
                switch (catListEntity.status) {
                    case -1:

                        break;
                    case 1:
                        // Clearing prevents a second open of the popup from appending to the
                        // previous grid contents.
                        if (catListInfos2.size() > 0) {
                            catListInfos2.clear();
                        }
                        CatListInfo catListInfo = new CatListInfo();
                        catListInfo.cat_name = "全部";
                        catListInfo.id = cat_id;
                        catListInfos2.add(catListInfo);
                        for (int i = 0; i < catListEntity.data.size(); i++) {
                            catListInfos2.add(catListEntity.data.get(i));
                        }
                        adapter = new FundTypeAdapter(mApplication, mApplication, catListInfos2);
                        fund_gridview.setAdapter(adapter);
                        fund_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                // Reads the chosen id from the row's listitem_cat_id text rather
                                // than from catListInfos2.
                                TextView cat_id = (TextView) view.findViewById(R.id.listitem_cat_id);

                                // The chosen id becomes the subcategory filter for the current
                                // page's search. If the id matches a root category, the loop below
                                // then makes it the parent id and clears the subcategory, after
                                // the search has already run, so the change applies to the next
                                // search.
                                CommonValue.SEARCK_SORT_CAT_ID = "";
                                CommonValue.SEARCK_SORT_CAT_ID = cat_id.getText().toString();
                                if (!fragmentList.isEmpty()) {
                                    BaseFragment bf = (BaseFragment) fragmentList.get(Pager.getCurrentItem());
                                    CommonValue.baseFragment2 = bf;
                                    bf.doSearch();
                                }
                                for (int i = 0; i < catListInfos.size(); i++) {
                                    if (cat_id.getText().toString().equals(catListInfos.get(i).id)) {
                                        CommonValue.SEARCK_SORT_PARENT_ID = catListInfos.get(i).id;
                                        CommonValue.SEARCK_SORT_CAT_ID = "";
                                    }
                                }
                                // Dismissing ends the polling loop, which then sends one last
                                // message to restore the normal label style.
                                popupWindow.dismiss();
                            }
                        });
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


    }

    /**
     * Creates a new popup that spans the full width and fills the height below the header, the
     * search bar and getTop. For example, 1920 − (150 + 120 + 72) = 1578 px. Focusable plus
     * outside touch plus a background drawable let a tap outside close it. It is anchored below
     * the search bar.
     */
    private void onPopWindow(View contentView) {
        popupWindow = new PopupWindow(this);
        popupWindow.setOnDismissListener(this);
        popupWindow.setWidth(BaseApplication.getSystemWidth());
        popupWindow.setHeight(BaseApplication.getSystemHeight() - (mApplication.getViewHeight(layout_include_header)
                + mApplication.getViewHeight(layout_edu_search) + mApplication.getTop(this)));
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.qianhuise)));
        popupWindow.showAsDropDown(findViewById(R.id.layout_edu_search));
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onDestroy() {
        // Dismissing before destruction keeps the popup from outliving its activity window.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    Handler menuhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (popupWindow.isShowing()) {
                tv_filter_others.setTextColor(getResources().getColor(R.color.menu_color));
                img_filter_others.setBackground(getResources().getDrawable(R.drawable.ic_down_list_pressed1));
            } else {
                tv_filter_others.setTextColor(getResources().getColor(R.color.top_black));
                img_filter_others.setBackground(getResources().getDrawable(R.drawable.ic_down_list_normal1));
            }
        }
    };

    // Polls the popup state so the filter label and arrow follow it, until the popup closes
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The popup is copied to a local variable, so the loop watches the popup that was open
            // when this thread started, even if a later tap replaces the field.
            PopupWindow window = popupWindow;
            while (window.isShowing()) {
                try {
                    // Polls about every 10 ms, sending one message per pass while the popup stays
                    // open.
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
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 10:
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    // The ask layout is visible only when network is 3 and goodsListInfos is
                    // empty; in every other case it is hidden.
                    if (CommonValue.network == 3) {
                        if (goodsListInfos.size() > 0) {
                            layout_ask.setVisibility(View.GONE);
                        } else {
                            layout_ask.setVisibility(View.VISIBLE);
                        }
                    } else {
                        layout_ask.setVisibility(View.GONE);
                    }
                    break;
                case 14:

                    if (!catinfoShowInNavList.isEmpty()) {
                        // arg1 must be a valid child index; getChildAt returns null when it is out
                        // of range.
                        myRadioGroup.check(myRadioGroup.getChildAt(msg.arg1).getId());
                        int radioButtonId = myRadioGroup.getCheckedRadioButtonId();
                        final RadioButton rb = (RadioButton) findViewById(radioButtonId);
                        rb.post(new Runnable() {
                            @Override
                            public void run() {
                                mCurrentCheckedRadioLeft = rb.getLeft();
                            }

                        });
                        int width = (int) BaseApplication.dip2px(140);
                        hs_activity_tabbar.smoothScrollTo((int) mCurrentCheckedRadioLeft - width, 0);
                        CommonValue.SEARCK_SORT_PARENT_ID = rb.getTag().toString();
                    }

                    break;

            }
        }
    };

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // setAttributes is what applies the new alpha to the window; changing lp alone does not.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String content = data.getStringExtra("codedContent");
                    if (!StringUtils.isEmpty(content)) {
                        if (content.indexOf("|") > 1) {
                            String[] iso = content.split("\\|");
                            BaseApiClient.getUserSetting(mApplication, iso[0], "", "", new BaseApiClient.ClientCallback() {

                                @Override
                                public void onSuccess(Object obj) {
                                    UserEntity userEntity = (UserEntity) obj;
                                    switch (userEntity.status) {
                                        case -1:

                                            break;
                                        case 1:
                                            Intent intent1 = new Intent(mApplication, UserActivity.class);
                                            Bundle mBundle = new Bundle();
                                            mBundle.putSerializable("UserInfo", userEntity.data);
                                            intent1.putExtras(mBundle);
                                            startActivity(intent1);
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                @Override
                                public void onFailure(String msg) {
                                    // Only onFailure tells the user; onError stays silent.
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
    }


    public void onClickLive(View v) {
        // Sends users who are not logged in to login; logged-in users go to the chat message
        // screen.
        if (!mApplication.isLogin()) {
            Intent intent = new Intent(mApplication, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mApplication, TabChatMessageActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    /**
     * Serves pages straight from fragmentList by position; FragmentPagerAdapter keeps the created
     * fragments in the FragmentManager and reuses them per position.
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
            return fragmentList == null ? 0 : fragmentList.size();
        }

    }
}
