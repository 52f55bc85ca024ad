/*
 * Shows a user's own weibo feed in a tab fragment as a pull-to-refresh list, with a hidden comment
 * bar for replying to a post. init reads the UserInfo argument, and getMyWeibo loads page one.
 * That load replaces mUserWeiboList and builds a fresh WeiboListAdapter, while pulling up calls
 * loadData, which appends the next page to that same list. Each API callback of those two loads
 * posts LOAD_DATA_FINISH to mHandler, which refreshes the adapter, ends the refresh animation and
 * swaps between the list and the empty-state image. Row buttons go through OnClickWeibos, whose
 * comment action stores the target post in dataReplay before the send button posts the reply.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.WeiboListAdapter;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.entity.WeiboEntity;
import com.dorbedor.stock.entity.WeiboInfo;
import com.dorbedor.stock.popupwindow.ActionItem;
import com.dorbedor.stock.popupwindow.TitlePopup;
import com.dorbedor.stock.popupwindow.Util;
import com.dorbedor.stock.view.EmoticonsEditText;
import com.dorbedor.stock.view.HandyTextView;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 tab： tweibo
 */
public class UserTabWeiboActivity extends BaseFragment implements View.OnClickListener,
        TitlePopup.OnItemOnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView myweibo_list;
    private WeiboListAdapter mAdapter;
    /**
     * Backing list for the adapter. getMyWeibo replaces this reference with the server's page-one
     * list and passes it to the adapter constructor. Pull-down refresh and loadData then clear or
     * extend it in place, so their changes act on the object that constructor received.
     */
    private List<WeiboInfo> mUserWeiboList = new ArrayList<WeiboInfo>();
    private UserInfo mUserInfo;
    /**
     * Page number of the last page requested. It starts at 1 and is reset to 1 by pull-down
     * refresh and by a successful reply. loadData raises it before each request and lowers it
     * again when the page comes back empty or the request fails, so a failed load of page 3 leaves
     * it at 2.
     */
    private int mPage = 1; // 加载更多页码
    private RelativeLayout weibo_pingkun_layout;
    private ImageView weibo_img_off;
    private EmoticonsEditText comment_body;
    private Button weibo_btn_pingkun_send;
    private WeiboInfo weiboInfo;
    /**
     * Post picked by a row's comment button. The send button replies to it with type "0" and does
     * nothing while it is null.
     */
    private WeiboInfo dataReplay;
    /**
     * Popup menu with four text actions. Its picks come back to onItemClick(ActionItem, int),
     * which matches on the action title.
     */
    private TitlePopup titlePopup;// 弹出层
    /**
     * Set to "pinglun" when the comment bar opens. The send handler routes to getHuifu only when
     * it equals "huifu".
     */
    private String pinglunStats;
    private TextView tx_comment_uid, comment_id;
    private ImageView img_weibo;

    /**
     * Empty constructor so the system can re-create the fragment. An instance built this way does
     * not receive the application, activity and context that the other constructor passes on.
     */
    public UserTabWeiboActivity() {
    }

    /**
     * Passes the application, activity and context to the base fragment and also keeps the
     * activity and context here. The lint suppression is for declaring a non-default constructor
     * on a fragment.
     */
    @SuppressLint("ValidFragment")
    public UserTabWeiboActivity(BaseApplication application, FragmentActivity activity, Context context) {
        super(application, activity, context);
        this.mActivity = activity;
        this.mContext = context;
    }

    /** 下拉刷新 加载完成 */
    private static final int LOAD_DATA_FINISH = 10;

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the fragment. Posting here moves UI updates out of the API callbacks onto that thread. Only
     * LOAD_DATA_FINISH is handled, and the message's list object is not read; the field is used
     * instead.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA_FINISH:
                    // 更新上拉刷新数据
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    // Ends the pull-to-refresh animation whether or not the load succeeded,
                    // because every getMyWeibo and loadData callback posts this message.
                    myweibo_list.onRefreshComplete();
                    // Empty-state switch. With no posts, for example after pull-down cleared the
                    // list and the reload failed, the placeholder image shows and the list is
                    // hidden.
                    if (mUserWeiboList.size() > 0) {
                        img_weibo.setVisibility(View.GONE);
                        myweibo_list.setVisibility(View.VISIBLE);
                    } else {
                        img_weibo.setVisibility(View.VISIBLE);
                        myweibo_list.setVisibility(View.GONE);
                    }

                    break;
            }
        }
    };

    /**
     * Reports pause and resume to the Umeng analytics agent so it can time this screen.
     */
    @Override
    public void onPause() {
        MobclickAgent.onPause(mContext);
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(mContext);
        super.onResume();
    }

    /**
     * 覆写Fragment的onCreateView方法
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept in mView before the super call. The base implementation runs
        // afterwards, and its result is what this method returns.
        mView = inflater.inflate(R.layout.common_user_tab_weibo, container, false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Looks the views up and starts the comment bar, input and send button hidden. The bar
        // appears only when a logged-in user taps a row's comment button.
        myweibo_list = (PullToRefreshListView) findViewById(R.id.myweibo_list);
        weibo_pingkun_layout = (RelativeLayout) findViewById(R.id.weibo_layout);
        comment_body = (EmoticonsEditText) findViewById(R.id.weibo_pingkun_editer);
        weibo_btn_pingkun_send = (Button) findViewById(R.id.weibo_btn_pingkun_send);
        weibo_img_off = (ImageView) findViewById(R.id.weibo_img_off);
        weibo_pingkun_layout.setVisibility(View.GONE);
        comment_body.setVisibility(View.GONE);
        weibo_btn_pingkun_send.setVisibility(View.GONE);
        img_weibo = (ImageView) findViewById(R.id.img_weibo);
        // Popup sized 165 by 40 dp, converted to pixels for the screen density. The order of the
        // addAction calls sets the menu order.
        titlePopup = new TitlePopup(mApplication, Util.dip2px(mContext, 165),
                Util.dip2px(mContext, 40));
        titlePopup.addAction(new ActionItem("转发"));
        titlePopup.addAction(new ActionItem("收藏"));
        titlePopup.addAction(new ActionItem("评论"));
        titlePopup.addAction(new ActionItem("赞"));
    }

    @Override
    protected void initEvents() {
        /** 微博列表 **/
        myweibo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening a post's detail screen also clears and hides any half-written comment.
                comment_body.setText("");
                weibo_pingkun_layout.setVisibility(View.GONE);
                // Positions from the pull-to-refresh list run one ahead of adapter indices, so row
                // 1 maps to item 0.
                WeiboInfo weiboInfo = (WeiboInfo) mAdapter.getItem(position-1);
                Intent intent = new Intent(mApplication, TabWeiBoActivityDetail.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("weiboInfo", weiboInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });

        myweibo_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state, including the start of a drag, hides the comment
                // bar.
                weibo_pingkun_layout.setVisibility(View.GONE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Send and close clicks are handled by this fragment's onClick, and popup picks by
        // onItemClick(ActionItem, int).
        weibo_btn_pingkun_send.setOnClickListener(this);
        weibo_img_off.setOnClickListener(this);
        titlePopup.setItemOnClickListener(this);
        // 设置下拉刷新监听事件
        myweibo_list
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // Current date and time in abbreviated form, shown as the last-updated
                        // text of the pull-down header.
                        String label = DateUtils.formatDateTime(mContext,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // Full reload: back to page 1, with the list emptied and the adapter told
                        // at once, so the old rows vanish before getMyWeibo answers.
                        mPage = 1;
                        mUserWeiboList.clear();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        getMyWeibo();
                        comment_body.setVisibility(View.GONE);
                        weibo_btn_pingkun_send.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Loads the next page. The comment input and send button are hidden on
                        // either pull direction.
                        loadData();
                        comment_body.setVisibility(View.GONE);
                        weibo_btn_pingkun_send.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void init() {
        // Requires the fragment arguments to carry a serializable UserInfo under "UserInfo". Its
        // user_id goes into every page request, so getMyWeibo and loadData depend on this having
        // run first.
        mUserInfo = (UserInfo) getArguments().getSerializable("UserInfo");
        // Drops posts left over from an earlier init before page one loads.
        if (mUserWeiboList.size() > 0) {
            mUserWeiboList.clear();
        }
        getMyWeibo();
    }

    /***
     * 点击项
     * **/
    private View.OnClickListener OnClickWeibos = new View.OnClickListener() {
        // Shared listener handed to the adapter for row buttons. It switches on the clicked view's
        // id: retweet, avatar, like or comment. Actions that change server state send a user who
        // is not logged in to LoginActivity instead.
        @Override
        public void onClick(final View v) {
            // Each clickable part of a row carries its WeiboInfo as its tag. The count text, count
            // layout and like image are searched inside the clicked view itself, and only the like
            // branch uses them.
            final WeiboInfo weibo = (WeiboInfo) v.getTag();
            final HandyTextView handyTextView = (HandyTextView) v
                    .findViewById(R.id.feed_item_htv_commentcount);
            final LinearLayout feed_item_layout_commentcount = (LinearLayout) v
                    .findViewById(R.id.feed_item_layout_commentcount);
            final ImageView imageView = (ImageView) v
                    .findViewById(R.id.weibo_zan_img);

            switch (v.getId()) {
                case R.id.feed_item_layout_zhuanfa: // 转发
                    if (mApplication.isLogin()) {
                        // Retweet sends the post's id, body, image and author id. Whatever the
                        // status, the server message is shown as a toast; failures and errors are
                        // silent.
                        BaseApiClient.doWeiboRetwit(mApplication,
                                mApplication.getLoginApiKey(),
                                mApplication.getLoginUid(), weibo.content_id,
                                weibo.content_body, weibo.content_img,
                                weibo.user_id, new BaseApiClient.ClientCallback() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        CommonEntity entity = (CommonEntity) data;
                                        switch (entity.status) {
                                            case 1:
                                                showCustomToast(entity.msg);
                                                break;
                                            default:
                                                showCustomToast(entity.msg);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                    }
                                });
                    } else {
                        Intent intent = new Intent(mContext,
                                LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.feed_item_iv_avatar: // 微博头像 用户用户主页
                    // Fetches the author's profile first and opens UserActivity with the returned
                    // UserInfo only once it arrives. A failed lookup opens nothing.
                    BaseApiClient.getUser(mApplication, weibo.user_id, "", "1",
                            new BaseApiClient.ClientCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    UserEntity entity = (UserEntity) data;
                                    UserInfo userInfo = entity.data;
                                    Intent intent = new Intent(mApplication,
                                            UserActivity.class);
                                    Bundle mBundle = new Bundle();
                                    mBundle.putSerializable("UserInfo",
                                            userInfo);
                                    intent.putExtras(mBundle);
                                    startActivity(intent);
                                }

                                @Override
                                public void onFailure(String message) {
                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                    break;
                case R.id.feed_item_layout_commentcount: // 赞
                    if (mApplication.isLogin()) {
                        BaseApiClient.doWeiboZan(mApplication,
                                mApplication.getLoginApiKey(),
                                mApplication.getLoginUid(), weibo.content_id,
                                new BaseApiClient.ClientCallback() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        CommonEntity entity = (CommonEntity) data;
                                        switch (entity.status) {
                                            case 1:
                                                showCustomToast(entity.msg);
                                                // Count bump on success: a label of "12" becomes
                                                // "13", the like layout stops taking taps and the
                                                // icon switches to the pressed image. The new number
                                                // is computed locally, not read back from the
                                                // server.
                                                int zanCount = StringUtils.toInt(handyTextView.getText().toString());
                                                handyTextView.setText(""+(zanCount+1));
                                                feed_item_layout_commentcount
                                                        .setClickable(false);
                                                imageView
                                                        .setBackgroundResource(R.drawable.ic_zan_press);
                                                break;

                                            default:
                                                showCustomToast(entity.msg);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                    }

                                    @Override
                                    public void onError(Exception e) {

                                    }
                                });
                    } else {
                        Intent intent = new Intent(mContext,
                                LoginActivity.class);
                        startActivity(intent);
                    }

                    break;
                case R.id.feed_item_layout_ib_more: // 评论
                    if (mApplication.isLogin()) {
                        // Remembers the target post and opens the comment bar. The request itself
                        // is sent from onClick when the send button is tapped.
                        dataReplay = weibo;
                        pinglunStats = "pinglun";
                        comment_body.setHint("");
                        weibo_pingkun_layout.setVisibility(View.VISIBLE);
                        weibo_img_off.setVisibility(View.VISIBLE);
                        comment_body.setVisibility(View.VISIBLE);
                        weibo_btn_pingkun_send.setVisibility(View.VISIBLE);
                    } else {
                        Intent intent = new Intent(mContext,
                                LoginActivity.class);
                        startActivity(intent);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    private void getMyWeibo() {
        // Shows a loading dialog, which each callback closes. It then requests page mPage of the
        // "mine" feed for mUserInfo's user, also passing the login uid.
        initProgressDialog(getResources().getString(R.string.loading), true);
        BaseApiClient.getWeibo(mApplication, "mine", String.valueOf(mPage),
                mUserInfo.user_id, "", mApplication.getLoginUid(),
                new BaseApiClient.ClientCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        close();
                        WeiboEntity entity = (WeiboEntity) data;
                        switch (entity.status) {
                            case 1:
                                // Replaces the list and builds and sets a new adapter, so the
                                // earlier rows and the old adapter are dropped. OnClickWeibos must
                                // be attached to each new adapter, as done here.
                                mUserWeiboList = entity.data;
                                mAdapter = new WeiboListAdapter(mApplication,
                                        mContext, mUserWeiboList);
                                mAdapter.setOnClickListener(OnClickWeibos);
                                myweibo_list.setAdapter(mAdapter);
                                break;
                            default:
                                close();
                        }
                        // Posted for every status, including non-1, so the refresh animation
                        // stops.
                        Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
                                mUserWeiboList);
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(String message) {
                        close();
                        mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FINISH, mUserWeiboList));
                    }

                    @Override
                    public void onError(Exception e) {
                        close();
                        mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FINISH, mUserWeiboList));
                    }
                });
    }

    /**
     * 加载更多
     */
    public void loadData() {
        // Raised before the request so that it names the page being fetched; from page 1 this asks
        // for page 2.
        mPage++;
        BaseApiClient.getWeibo(mApplication, "mine", String.valueOf(mPage),
                mUserInfo.user_id, "", mApplication.getLoginUid(),
                new BaseApiClient.ClientCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        WeiboEntity entity = (WeiboEntity) data;
                        switch (entity.status) {
                            case 1:
                                // An empty page marks the end of the feed, so the counter goes
                                // back and the next pull-up asks for the same page again. Rows
                                // that do arrive are appended to the list object given to the
                                // adapter's constructor, and the handler's notify shows them.
                                if (entity.data.size() > 0) {
                                    mUserWeiboList.addAll(entity.data);
                                } else {
                                    mPage--;
                                }
                                break;
                            default:
                        }
                        Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
                                mUserWeiboList);
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(String message) {
                        // Failure and error also undo the increment, so the same page is retried
                        // on the next pull-up.
                        mPage--;
                        mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FINISH, mUserWeiboList));
                    }

                    @Override
                    public void onError(Exception e) {
                        mPage--;
                        mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FINISH, mUserWeiboList));
                    }
                });
    }

    /**
     * 覆写ListView的OnItemClick方法
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /**
     * 覆写搜索事件
     */
    @Override
    public void doSearch() {
    }

    /**
     * 覆写Fragment的懒加载方法
     */
    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onClick(View v) {
        // Handles the comment bar's send button and close icon, both registered in initEvents.
        switch (v.getId()) {
            case R.id.weibo_btn_pingkun_send:
                // 回复
                if (!StringUtils.isEmpty(comment_body.getText().toString())) {
                    // Only text that StringUtils.isEmpty does not reject is sent. When
                    // pinglunStats is "huifu" the send goes to getHuifu (reply type "2");
                    // otherwise the post in dataReplay gets a type "0" reply with the typed text.
                    if (pinglunStats.equals("huifu")) {
                        getHuifu();
                    } else {
                        if (dataReplay != null) {
                            String strReply = comment_body.getText().toString();
                            BaseApiClient.doWeiboReply(mApplication,
                                    mApplication.getLoginApiKey(),
                                    dataReplay.user_id,
                                    dataReplay.content_id,
                                    strReply,
                                    mApplication.getLoginUid(),
                                    "0", new BaseApiClient.ClientCallback() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            CommonEntity entity = (CommonEntity) data;

                                            switch (entity.status) {
                                                case 1:
                                                    showCustomToast(entity.msg);
                                                    weibo_pingkun_layout.setVisibility(View.GONE);
                                                    weibo_img_off.setVisibility(View.GONE);
                                                    // After a successful reply the feed reloads from
                                                    // page 1.
                                                    mPage = 1;
                                                    getMyWeibo();
                                                    break;
                                                default:
                                                    showCustomToast(entity.msg);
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
                    }

                }

                break;
            case R.id.weibo_img_off:
                // 评论隐藏
                weibo_pingkun_layout.setVisibility(View.GONE);
                weibo_img_off.setVisibility(View.GONE);
                comment_body.setVisibility(View.GONE);
                weibo_btn_pingkun_send.setVisibility(View.GONE);
                comment_body.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(comment_body.getWindowToken(), 0);
                break;

        }
    }
    /**
     * Sends a type "2" reply addressed by the user id and comment id read from tx_comment_uid and
     * comment_id, with the current input text. On success it clears the input and hides the bar;
     * on failure it dismisses the loading dialog.
     */
    private void getHuifu() {
        BaseApiClient.doWeiboReply(mApplication,
                mApplication.getLoginApiKey(),
                tx_comment_uid.getText().toString(),
                comment_id.getText().toString(),
                comment_body.getText().toString(),
                mApplication.getLoginUid(),
                "2", new BaseApiClient.ClientCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        CommonEntity entity = (CommonEntity) data;

                        switch (entity.status) {
                            case 1:
                                showCustomToast(entity.msg);
                                comment_body.setText("");
                                weibo_pingkun_layout.setVisibility(View.GONE);
                                weibo_img_off.setVisibility(View.GONE);
                                break;
                            default:
                                showCustomToast(entity.msg);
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
     * Popup actions are matched by their title text. Only "收藏" acts here: it favorites weiboInfo's
     * post for the logged-in user, or opens LoginActivity when nobody is logged in.
     */
    @Override
    public void onItemClick(ActionItem item, int position) {
        if (item.mTitle.equals("转发")) {
        } else if (item.mTitle.equals("收藏")) {
            if (mApplication.isLogin()) {
                BaseApiClient.doWeiboFavor(mApplication,
                        mApplication.getLoginApiKey(),
                        mApplication.getLoginUid(), weiboInfo.content_id,
                        new BaseApiClient.ClientCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                CommonEntity entity = (CommonEntity) data;

                                switch (entity.status) {
                                    case 1:
                                        showCustomToast(entity.msg);
                                        break;
                                    default:
                                        showCustomToast(entity.msg);
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
            } else {
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            }
        } else if (item.mTitle.equals("评论")) {

        }

    }
}
