/*
 * Drives a market tab with three index panels, a list of followed stocks and a goods list, and
 * switches between the stock panel and the goods panel through nav buttons built from categories
 * that BaseApiClient.dogoods_catlist returns. List loads and deletions report back by posting
 * LOAD_DATA_FINISH, LOAD_DATA_FINISH_REFRESH or LOAD_DATA_GOODS to mHandler, which stops the
 * pull-to-refresh spinner and chooses between the list, its empty prompt and the no-network
 * prompt. Followed stocks live in the shared mApplication.mStockList, goods rows in
 * stockListInfos, and the chosen goods category in mButtonTopCode. onCreate binds views, then
 * wires listeners, then starts the loads and a daemon Timer that every 20 seconds reloads indices
 * and stocks while DateUtils.checkTimePeriod returns true. The static no-network view lets
 * setNetWorkVisibleView toggle the banner from code that holds no reference to the activity.
 */
package com.dorbedor.stock.maintabs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApiClient.ClientCallback;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.GoodsDetailActivity;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.activity.SearchGoodsActivity;
import com.dorbedor.stock.activity.StockAddActivity;
import com.dorbedor.stock.activity.StockDetailActivity;
import com.dorbedor.stock.adapter.StockAdapter;
import com.dorbedor.stock.adapter.StockListAdapter;
import com.dorbedor.stock.entity.CatListEntity;
import com.dorbedor.stock.entity.CatListInfo;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.GoodsListDeatilEntity;
import com.dorbedor.stock.entity.GoodsListEntity;
import com.dorbedor.stock.entity.GoodsListInfo;
import com.dorbedor.stock.entity.StockEntity;
import com.dorbedor.stock.entity.StockInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.DateUtils;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 行情页面
 * 
 */
public class TabStockActivity extends MainTabItemActivity implements OnClickListener {

    /**
     * Add-goods bar under the goods list; LOAD_DATA_GOODS shows it only while stockListInfos has
     * rows and hides it when the list is empty.
     */
    private LinearLayout layout_add;
    /**
     * Goods list: pull-down reloads page 1 through onFilterData, pull-up appends the next page
     * through GoodsloadData.
     */
    private PullToRefreshListView goods_list;
    /**
     * Opens the goods search for the current category, or the login page when no user is logged
     * in.
     */
    private ImageButton img_goods;
    /**
     * Detail record from the last successful dogoods_details call, sent as the Serializable extra
     * "goodsListInfo" to GoodsDetailActivity.
     */
    private GoodsListInfo goodsListInfo;
    // 网络提示
    private static RelativeLayout layout_no_network;
    // 加载数据完成
    private static final int LOAD_DATA_FINISH = 10;
    // 刷新数据完成
    private static final int LOAD_DATA_FINISH_REFRESH = 11;
    // 商品数据加载完成
    private static final int LOAD_DATA_GOODS = 12;

    /**
     * Goods page number, starting at 1. Each first-page load resets it and pull-up advances it.
     */
    private int mPage = 1;
    // 切换列表样式
    private ImageView price_img, change_img, range_img;
    // 涨跌颜色
    private LinearLayout ll_sh, ll_sz, ll_szcyb;
    // 切换列表样式
    private boolean mSortPriceNow = false, mSortPriceRange = false,
            mSortPerPrice = false;
    // 界面文件
    private LinearLayout stock_header;
    // 列表
    private PullToRefreshListView mMmrlvList;
    // 暂无自选列表提示
    private RelativeLayout layout_stock_add, layout_goods_ask, layout_ask,
            layout_stock;
    /**
     * Filled by getSHSZ: each index view gets element 3 of its response and each range view gets
     * element 32 with " %" appended.
     */
    private TextView sh_index, sh_range, sz_index, sz_range, szcyb_index,
            szcyb_range;
    // 适配器
    private StockListAdapter mAdapter;
    /**
     * Built anew on each status-1 page 1 goods load over stockListInfos. Later pages are added to
     * that same list object, so notifyDataSetChanged is enough to show them.
     */
    private StockAdapter stockAdapter;
    // 当前选中的顶部分类
    private String mButtonTopCode = null;
    /**
     * Title bar set up in initViews with the text-only style and a fixed title.
     */
    private HeaderLayout mHeaderLayout;
    // 调用商品
    private RelativeLayout layout_goods, layout_goods_add;
    /**
     * Goods rows for the chosen category: page 1 replaces them, later pages are appended, and they
     * are cleared when a nav button is tapped or a pull-down starts.
     */
    private List<GoodsListInfo> stockListInfos = new ArrayList<GoodsListInfo>();
    /**
     * Categories from dogoods_catlist. While this list is empty, onResume and topHandler request
     * it; once it has entries, loadLayout builds the nav buttons from it.
     */
    private List<CatListInfo> catListInfos = new ArrayList<CatListInfo>();
    /**
     * Every nav button loadLayout has made, used to reset all of them to the normal look before
     * one is highlighted. loadLayout only appends, so after the header is rebuilt this list also
     * holds buttons that are no longer shown.
     */
    private List<Button> buttons = new ArrayList<Button>();
    // 自选与商品供应
    private TextView stock_item_name;
    /**
     * Handler given to the base class through setHandler in init. On each message it requests the
     * categories if none are held, then shows or hides the no-network banner to match
     * CommonValue.network.
     */
    @SuppressLint("HandlerLeak")
    Handler topHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (catListInfos.size() > 0) {
            } else {
                // Same request as loadCatList. Failures and errors are ignored, so the header
                // stays empty until the next trigger retries.
                BaseApiClient.dogoods_catlist(mApplication, "0", new ClientCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        CatListEntity entity = (CatListEntity) data;
                        // The response list replaces the field outright, and then the header is
                        // rebuilt from it.
                        catListInfos = entity.data;
                        loadLayout();
                    }

                    @Override
                    public void onFailure(String message) {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            }
            // 3 表示无网络
            if (CommonValue.network == 3) {
                // layout_no_network is static and can be null after onDestroy, but this handler
                // does not check for that before using it.
                layout_no_network.setVisibility(View.VISIBLE);
            } else {
                layout_no_network.setVisibility(View.GONE);
            }
        };    
    };

    
    /**
     * Static so code without an activity reference can toggle the banner. It does nothing before
     * initViews has set the view or after onDestroy has cleared it; any value other than 3 hides
     * the banner.
     */
    public static void setNetWorkVisibleView(int network) {
        if (layout_no_network != null) {
            if (network == 3) {
                layout_no_network.setVisibility(View.VISIBLE);
            } else {
                layout_no_network.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Order matters: initViews binds the views that initEvents and init dereference, and init then
     * starts the index and stock loads and the refresh timer.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock);
        initViews();
        initEvents();
        init();

    }

    /**
     * Analytics pause, paired with the MobclickAgent.onResume call in onResume.
     */
    public void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    };

    /**
     * Requests categories when none are held, otherwise only rebuilds the header. It also reloads
     * goods page 1 whenever the goods flag is non-empty. The goods item click sets that flag
     * before opening a detail page, so coming back from the page refreshes the goods list.
     */
    public void onResume() {
        MobclickAgent.onResume(this);
        if (catListInfos.size() <= 0) {
            loadCatList();
        } else {
            loadLayout();
        }
        if(!StringUtils.isEmpty(goods)){
            getGoodsLoad();
        }
        // The banner is static and onDestroy can clear it, so it is checked for null before use.
        if (layout_no_network != null) {
            if (CommonValue.network == 3) {
                layout_no_network.setVisibility(View.VISIBLE);
            } else {
                layout_no_network.setVisibility(View.GONE);
            }
        }
        super.onResume();
    };

    @Override
    public void onDestroy() {
        // Cancelling the timer stops further ticks, and nulling it lets init create a fresh one if
        // it runs again on this instance.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops timer ticks (what 1) that are already queued, so no index or stock reload starts
        // after the activity is gone.
        handler.removeMessages(1);
        // The static banner is cleared only if it still belongs to this activity's layout, so a
        // newer instance that reassigned it in its own initViews keeps its reference.
        if (layout_no_network != null
                && layout_no_network == findViewById(R.id.layout_no_network)) {
            layout_no_network = null;
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the nav header. It counts the categories whose show_in_nav is "0" or "1" and gives
     * each one a button whose width is the screen width divided by that count; other categories
     * get no button. The "0" button shows the followed-stock panel and each "1" button shows the
     * goods panel for its category id. Example: a 1080-pixel-wide screen with three such
     * categories gives buttons 360 pixels wide.
     */
    @SuppressWarnings("deprecation")
    private void loadLayout() {
        // Display.getWidth is deprecated, which is why the method carries SuppressWarnings.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        if (catListInfos.size() > 0) {
            // Clearing the header first keeps repeated calls from onResume and loadCatList from
            // stacking duplicate buttons.
            stock_header.removeAllViews();
            int n = 0;
            for (int i = 0; i < catListInfos.size(); i++) {
                if (catListInfos.get(i).show_in_nav.equals("0")
                        || catListInfos.get(i).show_in_nav.equals("1")) {
                    n++;
                }
            }
            // Integer division leaves any remainder unused. Example: 1080 / 7 gives 154 per
            // button, which fills 1078 pixels.
            int m = width / n;
            for (int i = 0; i < catListInfos.size(); i++) {
                int k = 0;
                Button button;
                // Stock button: it is highlighted at creation only while no goods category has
                // been chosen.
                if (catListInfos.get(i).show_in_nav.equals("0")) {
                    k++;
                    button = new Button(mApplication);
                    button.setText(catListInfos.get(i).cat_name);
                    button.setTextSize(15f);
                    button.setTag(catListInfos.get(i).id);
                    button.setTextColor(getResources().getColorStateList(R.drawable.button_text_color));
                    stock_header.addView(button);

                    buttons.add(button);
                    // While StringUtils.isEmpty accepts mButtonTopCode (null at start, and ""
                    // after this button is tapped), the stock button starts pressed. Once a goods
                    // category is picked, it starts in the normal look.
                    if (StringUtils.isEmpty(mButtonTopCode)) {
                        button.setBackground(getResources().getDrawable(
                                R.drawable.layout_backgroup_nav_press));
                        button.setTextColor(getResources().getColor(
                                R.color.menu_color));

                    } else {
                        button.setBackground(getResources().getDrawable(
                                R.drawable.layout_backgroup_nav_normal));
                        button.setTextColor(getResources().getColor(
                                R.color.top_black));
                    }
                    // Final copy so the anonymous listener can capture this button and highlight
                    // it.
                    final Button navButton = button;
                    button.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Resets every recorded button before highlighting the tapped one, so
                            // exactly one shown button looks pressed.
                            for (int j = 0; j < buttons.size(); j++) {
                                buttons.get(j)
                                        .setBackground(
                                                getResources()
                                                        .getDrawable(
                                                                R.drawable.layout_backgroup_nav_normal));
                                buttons.get(j)
                                        .setTextColor(
                                                getResources().getColor(
                                                        R.color.top_black));
                            }
                            navButton.setBackground(getResources().getDrawable(
                                    R.drawable.layout_backgroup_nav_press));
                            navButton.setTextColor(getResources().getColor(
                                    R.color.menu_color));
                            // Shows the stock panel, reloads indices and followed stocks, and
                            // drops the goods rows. Setting mButtonTopCode to "" makes the next
                            // loadLayout start this button highlighted again.
                            layout_stock.setVisibility(View.VISIBLE);
                            layout_goods.setVisibility(View.GONE);
                            getSHSZ();
                            getmyStocks();
                            stockListInfos.clear();
                            mButtonTopCode = "";
                        }
                    });
                } else if (catListInfos.get(i).show_in_nav.equals("1")) {
                    // Goods category button: its tag holds the category id, which a tap copies
                    // into mButtonTopCode.
                    button = new Button(mApplication);
                    button.setText(catListInfos.get(i).cat_name);
                    button.setTextSize(15f);
                    button.setTag(catListInfos.get(i).id);
                    stock_header.addView(button);
                    buttons.add(button);
                    button.setBackground(getResources().getDrawable(
                            R.drawable.layout_backgroup_nav_normal));
                    button.setTextColor(getResources().getColor(
                            R.color.top_black));
                    final Button navButton = button;
                    // With no goods category chosen, the search parent id defaults to the id of
                    // the element at position 1 in catListInfos, whatever that element's
                    // show_in_nav is.
                    if (StringUtils.isEmpty(mButtonTopCode)) {
                        CommonValue.SEARCK_STOCK_PARENT_ID = catListInfos
                                .get(1).id;
                    } else {
                        // The comparison uses the outer index i, so every pass repeats the same
                        // test. The button ends up pressed, with SEARCK_STOCK_PARENT_ID set to
                        // mButtonTopCode, only when its own category id equals mButtonTopCode.
                        for (int j = 0; j < catListInfos.size(); j++) {
                            if (mButtonTopCode
                                    .equals(catListInfos.get(i).id)) {
                                button.setBackground(getResources()
                                        .getDrawable(
                                                R.drawable.layout_backgroup_nav_press));
                                button.setTextColor(getResources().getColor(
                                        R.color.menu_color));

                                CommonValue.SEARCK_STOCK_PARENT_ID = mButtonTopCode;
                            } else {
                                button.setBackground(getResources()
                                        .getDrawable(
                                                R.drawable.layout_backgroup_nav_normal));
                                button.setTextColor(getResources().getColor(
                                        R.color.top_black));
                            }
                        }
                    }
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int j = 0; j < buttons.size(); j++) {
                                buttons.get(j)
                                        .setBackground(
                                                getResources()
                                                        .getDrawable(
                                                                R.drawable.layout_backgroup_nav_normal));
                                buttons.get(j)
                                        .setTextColor(
                                                getResources().getColor(
                                                        R.color.top_black));
                            }
                            navButton.setBackground(getResources().getDrawable(
                                    R.drawable.layout_backgroup_nav_press));
                            navButton.setTextColor(getResources().getColor(
                                    R.color.menu_color));
                            // Hides both stock views, including the empty-stock prompt, before
                            // showing the goods panel, so the two panels never show together.
                            layout_stock_add.setVisibility(View.GONE);
                            layout_stock.setVisibility(View.GONE);
                            layout_goods.setVisibility(View.VISIBLE);
                            // The tag set at creation is the category id, so later goods requests
                            // and searches are filtered by it.
                            mButtonTopCode = v.getTag().toString();
                            stockListInfos.clear();
                            getGoodsLoad();
                            // Emptying the shared stock list makes the next getmyStocks refetch
                            // from the server instead of reusing old rows when the user switches
                            // back.
                            mApplication.mStockList.clear();

                        }
                    });
                } else {
                    // Categories that are neither "0" nor "1" get no button and skip the layout
                    // step below, matching the count used to compute the width.
                    continue;
                }
                // Each button gets the equal share m and the full header height; FILL_PARENT is
                // the deprecated name of MATCH_PARENT.
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(m,
                        LinearLayout.LayoutParams.FILL_PARENT);
                button.setLayoutParams(p);
            }

            // 刷新该View，可能是由于动态添加了子类View
            stock_header.invalidate();
        }
    }

    
    /**
     * Fetches categories only when none are held, otherwise rebuilds the header at once. Failures
     * leave catListInfos empty, so the next onResume tries again.
     */
    public void loadCatList() {
        if (catListInfos.size() <= 0) {
            BaseApiClient.dogoods_catlist(mApplication, "0",
                    new ClientCallback() {
                        public void onSuccess(Object data) {
                            CatListEntity entity = (CatListEntity) data;
                            catListInfos = entity.data;
                            loadLayout();
                        }

                        @Override
                        public void onFailure(String message) {

                        }

                        @Override
                        public void onError(Exception e) {

                        }

                    });
        } else {
            loadLayout();
            // Extra redraw request after the synchronous rebuild; loadLayout already invalidates
            // the header when it has categories.
            stock_header.invalidate();
        }
    }

    /**
     * Created once in init and cancelled and set to null in onDestroy.
     */
    private Timer timer;

    /**
     * Receives the timer's ticks on the thread that built the activity, so the loads it starts,
     * which touch views, run there and not on the timer thread.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // 交易时段内定时刷新指数和自选股
                if (DateUtils.checkTimePeriod()) {
                    getSHSZ();
                    getmyStocks();
                }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the Timer's background thread and only posts a message. A TimerTask can be scheduled
     * only once, so this field goes with the single timer that init creates.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * Loads indices and followed stocks at once. It starts the daemon timer (first tick after 1
     * second, then every 20 seconds) only when none exists, clears stale goods rows, and registers
     * topHandler with the base class.
     */
    @Override
    protected void init() {
        getSHSZ();
        getmyStocks();
        if (null == timer) {
            // A daemon timer thread does not keep the process alive on its own.
            timer = new Timer(true);
            timer.schedule(timerTask, 1000, 20000);
        }
        if (stockListInfos.size() > 0) {
            stockListInfos.clear();
        }
        setHandler(topHandler);
    }

    /**
     * 绑定控件
     */

    protected void initViews() {
        stock_header = (LinearLayout) findViewById(R.id.stock_header);
        mMmrlvList = (PullToRefreshListView) findViewById(R.id.stock_list);
        // 上证指数
        sh_index = (TextView) findViewById(R.id.sh_index);
        // 上证涨跌幅
        sh_range = (TextView) findViewById(R.id.sh_range);
        // 深成指数
        sz_index = (TextView) findViewById(R.id.sz_index);
        // 深成涨跌幅
        sz_range = (TextView) findViewById(R.id.sz_range);
        // 创业板指数
        szcyb_index = (TextView) findViewById(R.id.szcyb_index);
        // 创业板涨跌幅
        szcyb_range = (TextView) findViewById(R.id.szcyb_range);
        // 暂无自选
        layout_stock_add = (RelativeLayout) findViewById(R.id.layout_stock_add);
        // 涨跌
        ll_sh = (LinearLayout) findViewById(R.id.ll_sh);
        ll_sz = (LinearLayout) findViewById(R.id.ll_sz);
        ll_szcyb = (LinearLayout) findViewById(R.id.ll_szcyb);
        // 显示自选布局
        layout_stock = (RelativeLayout) findViewById(R.id.relayout_stock);
        // 商品展示
        goods_list = (PullToRefreshListView) findViewById(R.id.goods_list);
        layout_goods = (RelativeLayout) findViewById(R.id.layout_goods);
        layout_add = (LinearLayout) findViewById(R.id.layout_add);
        mHeaderLayout = (HeaderLayout) findViewById(R.id.mh_stock_header);
        // Text-only header style: the title is the only content set here.
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_ONLY_TEXT);
        mHeaderLayout.setDefaultTitle("自选", null);
        price_img = (ImageView) findViewById(R.id.price_img);
        change_img = (ImageView) findViewById(R.id.change_img);
        range_img = (ImageView) findViewById(R.id.range_img);
        layout_goods_add = (RelativeLayout) findViewById(R.id.layout_goods_add);
        img_goods = (ImageButton) findViewById(R.id.img_goods);// 商品供应
        // Price and change column headers; the sort comparators in onClick recolour them to show
        // the active order.
        stock_item_price = (TextView) findViewById(R.id.stock_item_price);
        stock_item_range = (TextView) findViewById(R.id.stock_item_range);
        // 网络问题提示
        layout_no_network = (RelativeLayout) findViewById(R.id.layout_no_network);
        layout_goods_ask = (RelativeLayout) findViewById(R.id.layout_goods_ask);
        layout_ask = (RelativeLayout) findViewById(R.id.layout_ask);
        // 自选
        stock_item_name = (TextView) findViewById(R.id.stock_item_name);
        // Tapping these headers sorts the followed-stock list by price or by per_range.
        layout_order_price = (RelativeLayout) findViewById(R.id.layout_order_price);
        layout_order_range = (RelativeLayout) findViewById(R.id.layout_order_range);
        img_stock = (ImageButton) findViewById(R.id.img_stock);// 自选
    }

    private RelativeLayout layout_order_price, layout_order_range;
    private ImageButton img_stock;
    private TextView stock_item_price, stock_item_range;

    /**
     * Pull-down handler for goods: it drops the rows and detaches the adapter before reloading
     * page 1, so nothing old stays visible while the request runs.
     */
    private void onFilterData() {
        stockListInfos.clear();
        goods_list.setAdapter(null);
        mPage = 1;
        getGoodsLoad();
    }

    /**
     * Goods flag: empty until a goods row is clicked, then "1111". onResume reloads goods page 1
     * whenever it is non-empty. Only its emptiness is tested, and nothing here resets it.
     */
    String goods = "";
    /** 将商品详情放入集合中 **/
    private void getGoodsLoad() {
        // Resets paging so the next pull-up asks for page 2.
        mPage = 1;
        BaseApiClient.dozygoodslist(mApplication,
                mApplication.getLoginUid(), mButtonTopCode,
                String.valueOf(mPage), new ClientCallback() {
                    public void onSuccess(Object data) {
                        GoodsListEntity entity = (GoodsListEntity) data;
                        switch (entity.status) {
                        case 1:
                            stockListInfos = entity.data;
                            stockAdapter = new StockAdapter(mApplication,
                                    mApplication, stockListInfos);
                            goods_list.setAdapter(stockAdapter);
                            break;
                        default:
                            // Notifies first and then detaches. If no adapter was ever created,
                            // the list is left as it is.
                            if (stockAdapter != null) {
                                stockAdapter.notifyDataSetChanged();
                                goods_list.setAdapter(null);
                            }
                            // 暂无自选股
                            break;
                        }
                        // Both branches post the same message, so the goods flag does not change
                        // what happens here.
                        if(StringUtils.isEmpty(goods)){
                            Message _Msg = mHandler.obtainMessage(LOAD_DATA_GOODS,
                                    stockListInfos);
                            mHandler.sendMessage(_Msg);
                        }else{
                            Message _Msg = mHandler.obtainMessage(LOAD_DATA_GOODS,
                                    stockListInfos);
                            mHandler.sendMessage(_Msg);
                        }
                         

                    }

                    public void onFailure(String message) {
                        // stockListInfos is not touched on failure, so the prompt is chosen from
                        // the rows that were already there.
                        Message _Msg = mHandler.obtainMessage(LOAD_DATA_GOODS,
                                stockListInfos);
                        mHandler.sendMessage(_Msg);
                    }

                    public void onError(Exception e) {
                        Message _Msg = mHandler.obtainMessage(LOAD_DATA_GOODS,
                                stockListInfos);
                        mHandler.sendMessage(_Msg);
                    }
                });
    }

    /**
     * 为控件绑定动作
     */

    @Override
    protected void initEvents() {
        //自选
        stock_item_name.setOnClickListener(this);
        // 上证详情
        ll_sh.setOnClickListener(this);
        // 添加自选股
        layout_stock_add.setOnClickListener(this);
        // 深成祥情
        ll_sz.setOnClickListener(this);
        // 添加自选股
        img_stock.setOnClickListener(this);
        // 创业板祥情
        ll_szcyb.setOnClickListener(this);
        // 添加商品供应
        layout_goods_add.setOnClickListener(this);
        // 按价格排序
        layout_order_price.setOnClickListener(this);
        // 添加商品供应
        layout_add.setOnClickListener(this);
        // 加入商品供应
        img_goods.setOnClickListener(this);
        // 网络提示
        layout_no_network.setOnClickListener(this);
        //按涨跌幅排序
        layout_order_range.setOnClickListener(this);
        // 实现列表单击监听事件
        goods_list.setOnItemClickListener(new OnItemClickListener() {
            // Goods row click: it fetches full details and opens the detail page.
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // Position minus one, which assumes the list puts one header row before the goods
                // rows.
                GoodsListInfo d = stockListInfos.get(arg2 - 1);
                // Marks that a detail page is being opened, so onResume reloads goods page 1 on
                // return.
                goods = "1111";
                // Only a status-1 reply opens GoodsDetailActivity. Other statuses, failures and
                // errors leave the user on the list with no message.
                BaseApiClient.dogoods_details(mApplication, d.goods_id,
                        mApplication.getLoginUid(), new ClientCallback() {
                            public void onSuccess(Object data) {
                                GoodsListDeatilEntity entity = (GoodsListDeatilEntity) data;
                                switch (entity.status) {
                                case 1:
                                    goodsListInfo = entity.newid;
                                    Intent intent = new Intent(
                                            TabStockActivity.this,
                                            GoodsDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("goodsListInfo",
                                            goodsListInfo);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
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
        });

        // Saves the first visible row in CommonValue.state whenever the scroll state changes and
        // that row is past position 0; getmyStocks restores it with setSelection. Scrolling back
        // to the top leaves the saved value as it was.
        mMmrlvList.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int index = mMmrlvList.getRefreshableView()
                        .getFirstVisiblePosition();
                if (index > 0) {
                    CommonValue.state = mMmrlvList
                            .getRefreshableView().getFirstVisiblePosition();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }
        });
        // 商品供应
        goods_list
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {

                    // Pull-down on goods reloads page 1 from a cleared list.
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        onFilterData();
                    }

                    // Pull-up on goods appends the next page.
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        GoodsloadData();
                    }
                });
        // 自选股
        mMmrlvList
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {

                    // Stock pull-down: it stamps the refresh time label, reloads indices, and
                    // empties the shared list so getmyStocks fetches again rather than reusing it.
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Builds a short date-and-time label from the current clock for the "last
                        // updated" line.
                        String label = android.text.format.DateUtils.formatDateTime(
                                TabStockActivity.this,
                                System.currentTimeMillis(),
                                android.text.format.DateUtils.FORMAT_SHOW_TIME
                                        | android.text.format.DateUtils.FORMAT_SHOW_DATE
                                        | android.text.format.DateUtils.FORMAT_ABBREV_ALL);
                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        getSHSZ();
                        // 重置页面
                        mPage = 1;
                        // 清空数据
                        mApplication.mStockList.clear();
                        getmyStocks();
                    }

                    // Stock pull-up does the same reload as pull-down, minus the label, so it
                    // refreshes the list and does not add a page.
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        getSHSZ();
                        // 重置页面
                        mPage = 1;
                        // 清空数据
                        if (mApplication != null) {
                            // Guarded here, unlike the pull-down path, which uses mApplication
                            // without a check.
                            mApplication.mStockList.clear();
                        }
                        getmyStocks();
                    }
                });
    }

    /** 上证、深证及创业板指数的涨跌 **/

    private void getSHSZ() {
        // Sends three separate index requests. Each success casts the data to a String array,
        // colours its panel red when element 31 has no minus sign and stock_clor otherwise, and
        // shows element 3 as the value and element 32 plus " %" as the change. Failures and errors
        // keep the previous text and colour. Example: element 31 "-0.52" selects stock_clor.
        BaseApiClient.doGetStockData("999999", new ClientCallback() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onSuccess(Object data) {
                // 上证指数
                String[] mList = (String[]) data;
                // Any minus sign anywhere in the string counts, not only a leading one.
                if (mList[31].indexOf("-") == -1) {
                    ll_sh.setBackgroundColor(getResources().getColor(
                            R.color.red));
                } else {
                    ll_sh.setBackgroundColor(getResources().getColor(
                            R.color.stock_clor));
                }
                sh_range.setText((mList[32] + " %"));
                sh_index.setText(mList[3]);
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onError(Exception e) {

            }
        });
        // Same handling as the first request, applied to the second panel's views.
        BaseApiClient.doGetStockData("399001", new ClientCallback() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onSuccess(Object data) {
                // 深成指数
                String[] mList = (String[]) data;
                if (mList[31].indexOf("-") == -1) {
                    ll_sz.setBackgroundColor(getResources().getColor(
                            R.color.red));
                } else {
                    ll_sz.setBackgroundColor(getResources().getColor(
                            R.color.stock_clor));
                }
                sz_index.setText(mList[3]);
                sz_range.setText((mList[32] + " %"));
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onError(Exception e) {

            }
        });
        // Same handling again, applied to the third panel's views.
        BaseApiClient.doGetStockData("399006", new ClientCallback() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onSuccess(Object data) {
                // 创业板指数
                String[] mList = (String[]) data;
                if (mList[31].indexOf("-") == -1) {
                    ll_szcyb.setBackgroundColor(getResources().getColor(
                            R.color.red));
                } else {
                    ll_szcyb.setBackgroundColor(getResources().getColor(
                            R.color.stock_clor));
                }
                szcyb_index.setText(mList[3]);
                szcyb_range.setText((mList[32] + " %"));
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

    // 声明句柄
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Runs the list completion steps. LOAD_DATA_FINISH asks doGetStockDataAlls to refresh
        // quotes and moves on to LOAD_DATA_FINISH_REFRESH whatever that call returns. Both cases
        // notify the stock adapter, stop the spinner and choose between the list, the add-stock
        // prompt and the no-network prompt; LOAD_DATA_GOODS does the same for the goods views.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 加载的数据
            case LOAD_DATA_FINISH:
                // 自选
                BaseApiClient.doGetStockDataAlls(mApplication,
                        new ClientCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                @SuppressWarnings("unchecked")
                                Message _Msg = mHandler.obtainMessage(
                                        LOAD_DATA_FINISH_REFRESH,
                                        mApplication.mStockList);
                                mHandler.sendMessage(_Msg);
                            }

                            @Override
                            public void onFailure(String message) {
                                @SuppressWarnings("unchecked")
                                Message _Msg = mHandler.obtainMessage(
                                        LOAD_DATA_FINISH_REFRESH,
                                        mApplication.mStockList);
                                mHandler.sendMessage(_Msg);
                            }

                            @Override
                            public void onError(Exception e) {
                                @SuppressWarnings("unchecked")
                                Message _Msg = mHandler.obtainMessage(
                                        LOAD_DATA_FINISH_REFRESH,
                                        mApplication.mStockList);
                                mHandler.sendMessage(_Msg);
                            }

                        });
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mMmrlvList.onRefreshComplete();
                // With no network only the prompt is shown; the list and the add-stock prompt keep
                // the visibility they had.
                if (CommonValue.network == 3) {
                    layout_ask.setVisibility(View.VISIBLE);
                } else {
                    layout_ask.setVisibility(View.GONE);
                    // 判断数据是否大于0
                    if (mApplication.mStockList.size() > 0) {
                        mMmrlvList.setVisibility(View.VISIBLE);
                        layout_stock_add.setVisibility(View.GONE);
                    } else {
                        mMmrlvList.setVisibility(View.GONE);
                        layout_stock_add.setVisibility(View.VISIBLE);// 控制隐藏布局
                    }
                }
                // Also redraws goods rows, which can change while the stock panel is refreshed.
                if (stockAdapter != null) {
                    stockAdapter.notifyDataSetChanged();
                }
                break;
            // 刷新数据完成
            case LOAD_DATA_FINISH_REFRESH:
                // Application-level refresh runs before the adapter is notified, so the redraw
                // uses its result.
                mApplication.refreshData();// 行情页刷新
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mMmrlvList.onRefreshComplete();
                if (CommonValue.network == 3) {
                    layout_ask.setVisibility(View.VISIBLE);
                } else {
                    layout_ask.setVisibility(View.GONE);
                    // 判断数据是否大于0
                    if (mApplication.mStockList.size() > 0) {
                        mMmrlvList.setVisibility(View.VISIBLE);
                        layout_stock_add.setVisibility(View.GONE);// 控制隐藏布局
                    } else {
                        mMmrlvList.setVisibility(View.GONE);
                        layout_stock_add.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // 刷新商品供应
            case LOAD_DATA_GOODS:
                // Called after each page 1 load and each appended page, so the adapter shows the
                // current contents of stockListInfos.
                if (stockAdapter != null) {
                    stockAdapter.notifyDataSetChanged();
                }
                
                // Ends the goods spinner in every outcome, because every goods request path posts
                // this message.
                goods_list.onRefreshComplete();
                if (CommonValue.network == 3) {
                    layout_goods_ask.setVisibility(View.VISIBLE);
                } else {
                    layout_goods_ask.setVisibility(View.GONE);
                    // No rows swaps the list and its add bar for the add-goods prompt.
                    if (stockListInfos.size() > 0) {
                        layout_goods_add.setVisibility(View.GONE);
                        goods_list.setVisibility(View.VISIBLE);
                        layout_add.setVisibility(View.VISIBLE);
                    } else {
                        layout_goods_add.setVisibility(View.VISIBLE);
                        goods_list.setVisibility(View.GONE);
                        layout_add.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    };

    /**
     * Fills the followed-stock list. When mApplication.mStockList is empty it fetches from
     * dostockzyglist and, on status 1, puts the response in its place and attaches a new
     * StockListAdapter. When the list has rows it only rebuilds the adapter over them. Both paths
     * post LOAD_DATA_FINISH, and the saved scroll position is reapplied right after the request is
     * issued or the adapter is set.
     */
    @SuppressWarnings({ "unchecked", "deprecation" })
    private void getmyStocks() {
        if (mApplication != null) {
            if (mApplication.mStockList.size() == 0) {
                BaseApiClient.dostockzyglist(mApplication,
                        mApplication.getLoginUid(), new ClientCallback() {
                            public void onSuccess(Object data) {
                                StockEntity entity = (StockEntity) data;
                                switch (entity.status) {
                                case 1:
                                    // The shared list is replaced, not filled in place, so other
                                    // holders of the old list object do not see these rows.
                                    mApplication.mStockList = entity.data;
                                    mAdapter = new StockListAdapter(
                                            mApplication, mApplication,
                                            mApplication.mStockList);
                                    mMmrlvList.setAdapter(mAdapter);
                                    // Each new adapter needs both row listeners attached again,
                                    // because a fresh instance is made on every call.
                                    mAdapter.setOnClickListener(contacterOnClickJ);
                                    mAdapter.setOnLongClickListener(contacterOnLongClickJ);
                                    break;
                                default:
                                    break;
                                }
                                // Posted for every status, so the spinner stops and the empty
                                // prompt shows when the reply is not status 1.
                                Message _Msg = mHandler.obtainMessage(
                                        LOAD_DATA_FINISH,
                                        mApplication.mStockList);
                                mHandler.sendMessage(_Msg);
                            }

                            public void onFailure(String message) {
                                Message _Msg = mHandler.obtainMessage(
                                        LOAD_DATA_FINISH,
                                        mApplication.mStockList);
                                mHandler.sendMessage(_Msg);
                            }

                            @Override
                            public void onError(Exception e) {
                                Message _Msg = mHandler.obtainMessage(
                                        LOAD_DATA_FINISH,
                                        mApplication.mStockList);
                                mHandler.sendMessage(_Msg);
                            }
                        });
            } else {
                mAdapter = new StockListAdapter(mApplication, mApplication,
                        mApplication.mStockList);
                mMmrlvList.setAdapter(mAdapter);
                mAdapter.setOnClickListener(contacterOnClickJ);
                mAdapter.setOnLongClickListener(contacterOnLongClickJ);
                Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
                        mApplication.mStockList);
                mHandler.sendMessage(_Msg);

            }
            // CommonValue.state is written by the scroll listener; a value past the end of a
            // shorter list is left to ListView.setSelection to handle.
            mMmrlvList.getRefreshableView().setSelection(CommonValue.state);// 适配上次选择项
        }

    }

    /*
     * 加载商品数据
     */
    protected void GoodsloadData() {
        // Moves mPage forward before requesting the next goods page, then moves it back when the
        // page is empty, the status is not 1, or the call fails, so the next pull-up asks for the
        // same page again. Example: at page 2 a pull-up requests 3, and an empty reply returns
        // mPage to 2.
        mPage++;
        BaseApiClient.dozygoodslist(mApplication,
                mApplication.getLoginUid(), mButtonTopCode, String.valueOf(mPage),
                new ClientCallback() {
                    public void onSuccess(Object data) {
                        GoodsListEntity entity = (GoodsListEntity) data;
                        switch (entity.status) {
                        case 1:
                            if (entity.data.size() > 0) {
                                // Appends to the list the current StockAdapter holds, so
                                // LOAD_DATA_GOODS only has to notify it.
                                stockListInfos.addAll(entity.data);
                            } else {
                                mPage--;
                            }
                            break;
                        default:
                            mPage--;
                            break;
                        }
                        Message _Msg = mHandler.obtainMessage(LOAD_DATA_GOODS,
                                stockListInfos);
                        mHandler.sendMessage(_Msg);
                    }

                    public void onFailure(String message) {
                        mPage--;
                        Message _Msg = mHandler.obtainMessage(LOAD_DATA_GOODS,
                                stockListInfos);
                        mHandler.sendMessage(_Msg);
                    }

                    @Override
                    public void onError(Exception e) {
                        mPage--;
                        Message _Msg = mHandler.obtainMessage(LOAD_DATA_GOODS,
                                stockListInfos);
                        mHandler.sendMessage(_Msg);
                    }
                });
    }

    /**
     * Appends another fetch of followed stocks to the shared list. mPage is moved forward and
     * moved back on an empty reply, but the request takes no page argument. Failure only dismisses
     * the loading dialog and posts nothing, and errors are ignored.
     */
    public void loadData() {
        mPage++;
        BaseApiClient.dostockzyglist(mApplication,
                mApplication.getLoginUid(), new ClientCallback() {

                    public void onSuccess(Object data) {
                        StockEntity entity = (StockEntity) data;
                        switch (entity.status) {
                        case 1:
                            if (entity.data.size() > 0) {
                                mApplication.mStockList.addAll(entity.data);
                            } else {
                                mPage--;
                            }
                            break;
                        default:
                            break;
                        }
                        Message _Msg = mHandler.obtainMessage(
                                LOAD_DATA_FINISH, mApplication.mStockList);
                        mHandler.sendMessage(_Msg);
                    }

                    public void onFailure(String message) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    /**
     * Reads the StockInfo that the adapter stores as the tag of the row's stock_item_name view,
     * and opens StockDetailActivity with it. Request code 10101 is passed, but onActivityResult
     * tests the result code instead.
     */
    private OnClickListener contacterOnClickJ = new OnClickListener() {

        @Override
        public void onClick(View v) {
            StockInfo d = (StockInfo) v.findViewById(R.id.stock_item_name)
                    .getTag();
            Intent intent = new Intent(mApplication, StockDetailActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("mStockInfo", d);
            intent.putExtras(mBundle);
            startActivityForResult(intent, 10101);

        }
    };
    /**
     * Long press offers the arrcontent actions for one followed stock. Returning true consumes the
     * press, so the row's click listener does not also fire.
     */
    private OnLongClickListener contacterOnLongClickJ = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            StockInfo mStockInfo = (StockInfo) v
                    .findViewById(R.id.stock_item_name).getTag();
            // Final copy of the id so the nested dialog and request callbacks can use it.
            final String mStockId = mStockInfo.id;
            new AlertDialog.Builder(TabStockActivity.this)
                    .setTitle("操作")
                    .setItems(
                            R.array.arrcontent,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Reads the same array the dialog was built from, so which
                                    // indexes the label of the tapped item.
                                    String[] PK = getResources()
                                            .getStringArray(R.array.arrcontent);
                                    Toast.makeText(mApplication, PK[which],
                                            Toast.LENGTH_LONG).show();
                                    // Deletion is matched on the item's label text, so it happens
                                    // only while the array entry reads exactly this text.
                                    if (PK[which].equals("删除")) {
                                        BaseApiClient.dodelstockzyg(
                                                mApplication,
                                                mApplication.getLoginUid(),
                                                mStockId,
                                                new ClientCallback() {
                                                    public void onSuccess(Object data) {
                                                        CommonEntity entity = (CommonEntity) data;
                                                        // The switch has only a default branch: every status
                                                        // shows the server message and removes the row
                                                        // locally, whatever the status says.
                                                        switch (entity.status) {
                                                        default:
                                                            showCustomToast(entity.msg);
                                                            // Removes the first row with a matching id and stops
                                                            // there, so the list is not changed while the loop
                                                            // goes on.
                                                            for(int i=0; i<mApplication.mStockList.size(); i++){
                                                                StockInfo mStockInfo = mApplication.mStockList.get(i);
                                                                if(mStockInfo.id.equals(mStockId)){
                                                                    mApplication.mStockList.remove(mStockInfo);
                                                                    break;
                                                                }
                                                            }
                                                            // Posting LOAD_DATA_FINISH redraws the list and
                                                            // shows the add-stock prompt if this was the last
                                                            // row.
                                                            @SuppressWarnings("unchecked")
                                                            Message _Msg = mHandler
                                                                    .obtainMessage(
                                                                            LOAD_DATA_FINISH,
                                                                            mApplication.mStockList);
                                                            mHandler.sendMessage(_Msg);
                                                            break;
                                                        }
                                                    }

                                                    public void onFailure(
                                                            String message) {
                                                        // Failure dismisses the loading dialog; the row
                                                        // stays in the list.
                                                        dismissLoadingDialog();
                                                    }

                                                    @Override
                                                    public void onError(
                                                            Exception e) {

                                                    }
                                                });
                                    }
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                }
                            }).show();
            return true;
        }
    };

    /**
     * Branches on resultCode, not requestCode. 10101 clears and refetches followed stocks and
     * indices, and 10006 reloads goods page 1. Any other result, a cancelled child included,
     * changes nothing.
     */
    @SuppressWarnings({ "unchecked", "deprecation" })
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10101添加自选股返回操作
        if (10101 == resultCode) {
            getSHSZ();
            mPage = 1;
            mApplication.mStockList.clear();
            getmyStocks();
        }
        //10006添加须求后返回操作
        if (10006 == resultCode) {
            getGoodsLoad();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sorts the shared list by price_range read as a double, with 0.0 given as the fallback. The
     * order is ascending when mSortPriceRange is true and descending otherwise, and the flag then
     * flips so the next call reverses it. The arrow image is set inside the comparator. With fewer
     * than two rows the comparator never runs, so the arrow keeps its old image while the flag
     * still flips.
     */
    @SuppressWarnings("unchecked")
    public void onClickOrderChange(View v) {
        Collections.sort(mApplication.mStockList, new Comparator<StockInfo>() {
            @SuppressLint("ResourceAsColor")
            @Override
            public int compare(StockInfo arg0, StockInfo arg1) {
                Double a0 = StringUtils.toDouble(
                        arg0.price_range.toString(), 0.0);
                Double a1 = StringUtils.toDouble(
                        arg1.price_range.toString(), 0.0);
                if (mSortPriceRange) {
                    change_img
                            .setBackgroundResource(R.drawable.ic_down_list_normal);
                    return a0.compareTo(a1);
                } else {
                    change_img
                            .setBackgroundResource(R.drawable.ic_down_list_pressed1);
                    return a1.compareTo(a0);
                }
            }
        });
        // Flipping after the sort is what makes repeated taps alternate. Example: the first tap,
        // with the flag false, orders 3.1, -1.2, 0.5 as 3.1, 0.5, -1.2.
        if (this.mSortPriceRange) {
            mSortPriceRange = false;
        } else {
            mSortPriceRange = true;
        }
        // Sorting in place changes the list the adapter holds, so a notify is enough to redraw it.
        if (this.mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests landscape only when the current request is something else. Nothing here switches
     * back to portrait.
     */
    public void onClickQieHuan(View v) {
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {// 判断当前横竖屏状态
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * One dispatcher for every view registered in initEvents, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Logged-in users open the goods search for the current category with request code 10006;
        // others are sent to login without a result callback.
        case R.id.img_goods:
            // 商品供应
            if(mApplication.isLogin()){
            Intent i = new Intent(mApplication, SearchGoodsActivity.class);
            i.putExtra("attr_id", mButtonTopCode);
            startActivityForResult(i, 10006);
            }else{
                Intent intent = new Intent(mApplication, LoginActivity.class);
                startActivity(intent);
            }
            break;
        // Same gate and target as img_goods.
        case R.id.goods_img:
            //搜索
            if(mApplication.isLogin()){
            Intent intent = new Intent(mApplication, SearchGoodsActivity.class);
            intent.putExtra("attr_id", mButtonTopCode);
            startActivityForResult(intent,10006);
            }else{
                Intent intent = new Intent(mApplication, LoginActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.layout_no_network:
            // 跳转到网络设置页面
            Intent wifiSettingsIntent = new Intent("android.settings.SETTINGS");
            startActivity(wifiSettingsIntent);
            break;
        // Adds a network check to the same login gate. With CommonValue.network at 3 it only shows
        // a toast and opens nothing.
        case R.id.layout_add:// 添加商品供应
            if(mApplication.isLogin()){
            if (CommonValue.network == 3) {
                showCustomToast("请检查你的网络设置");
            } else {
                Intent inte = new Intent(mApplication, SearchGoodsActivity.class);
                inte.putExtra("attr_id", mButtonTopCode);
                startActivityForResult(inte,10006);
            }
            }else{
                Intent intent = new Intent(mApplication, LoginActivity.class);
                startActivity(intent);
            }
            
            break;
        // Same toggle as onClickOrderChange but on price_now, and it also recolours the price
        // column header to match the direction.
        case R.id.layout_order_price:
            // 按价格排序
            Collections.sort(mApplication.mStockList,
                    new Comparator<StockInfo>() {
                        @SuppressLint("ResourceAsColor")
                        @Override
                        public int compare(StockInfo arg0, StockInfo arg1) {
                            Double a0 = StringUtils.toDouble(
                                    arg0.price_now.toString(), 0.0);
                            Double a1 = StringUtils.toDouble(
                                    arg1.price_now.toString(), 0.0);
                            if (mSortPriceNow) {
                                price_img
                                        .setBackgroundResource(R.drawable.ic_down_list_normal);
                                stock_item_price.setTextColor(getResources()
                                        .getColor(R.color.course_info));
                                return a0.compareTo(a1);
                            } else {
                                price_img
                                        .setBackgroundResource(R.drawable.ic_down_list_pressed1);
                                stock_item_price.setTextColor(getResources()
                                        .getColor(R.color.order_detail_name));
                                return a1.compareTo(a0);
                            }
                        }
                    });
            // Flips the price flag so the next tap reverses the order; the other two sort flags
            // are not changed.
            if (this.mSortPriceNow) {
                mSortPriceNow = false;
            } else {
                mSortPriceNow = true;
            }
            if (this.mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            break;
        // Each index panel opens the detail page with a StockInfo whose code is the only field
        // set, plus a fixed stockCode extra.
        case R.id.ll_sh:
            // 上证祥情
            StockInfo d = new StockInfo();
            d.code = "999999";
            Intent intent = new Intent(mApplication, StockDetailActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("mStockInfo", d);
            mBundle.putString("stockCode", "00001");
            intent.putExtras(mBundle);
            startActivity(intent);
            break;
        case R.id.ll_sz:
            // 进入深成指数祥情
            StockInfo s = new StockInfo();
            s.code = "399001";
            Intent intents = new Intent(mApplication, StockDetailActivity.class);
            Bundle mBundles = new Bundle();
            mBundles.putSerializable("mStockInfo", s);
            mBundles.putString("stockCode", "00001");
            intents.putExtras(mBundles);
            startActivity(intents);
            break;
        case R.id.ll_szcyb:
            // 进入创业板祥情
            StockInfo i = new StockInfo();
            i.code = "399006";
            Intent intentss = new Intent(mApplication, StockDetailActivity.class);
            Bundle mBundless = new Bundle();
            mBundless.putSerializable("mStockInfo", i);
            mBundless.putString("stockCode", "00001");
            intentss.putExtras(mBundless);
            startActivity(intentss);
            break;
        // These three ids all open StockAddActivity with 10101, which onActivityResult treats as a
        // cue to reload the followed stocks.
        case R.id.stock_item_name:
            // 添加自选股
            Intent name_intent = new Intent(mApplication, StockAddActivity.class);
            startActivityForResult(name_intent, 10101);
            break;
        case R.id.layout_stock_add:
            // 添加自选股
            Intent zx_intent = new Intent(mApplication, StockAddActivity.class);
            startActivityForResult(zx_intent, 10101);
            break;
        case R.id.img_stock:
            //添加自选股
            Intent in = new Intent(mApplication, StockAddActivity.class);
            startActivityForResult(in, 10101);
            break;
        // Same toggle again, this time on per_range, recolouring the change column header.
        case R.id.layout_order_range:
            //按照涨跌幅排序
            Collections.sort(mApplication.mStockList,
                    new Comparator<StockInfo>() {
                        @SuppressLint("ResourceAsColor")
                        @Override
                        public int compare(StockInfo arg0, StockInfo arg1) {
                            Double a0 = StringUtils.toDouble(
                                    arg0.per_range.toString(), 0.0);
                            Double a1 = StringUtils.toDouble(
                                    arg1.per_range.toString(), 0.0);
                            if (mSortPerPrice) {
                                range_img
                                        .setBackgroundResource(R.drawable.ic_down_list_normal);
                                stock_item_range.setTextColor(getResources()
                                        .getColor(R.color.course_info));
                                return a0.compareTo(a1);
                            } else {
                                range_img
                                        .setBackgroundResource(R.drawable.ic_down_list_pressed1);
                                stock_item_range.setTextColor(getResources()
                                        .getColor(R.color.order_detail_name));
                                return a1.compareTo(a0);
                            }
                        }
                    });
            // Flips mSortPerPrice alone, so each column keeps its own direction between taps.
            if (this.mSortPerPrice) {
                mSortPerPrice = false;
            } else {
                mSortPerPrice = true;
            }
            if (this.mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

}
