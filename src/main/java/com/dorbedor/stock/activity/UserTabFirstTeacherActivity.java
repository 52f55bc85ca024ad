/*
 * Shows one user's profile page as a fragment. The user passed in the arguments under "UserInfo"
 * fills two header rows added to a pull-to-refresh list, and the rows below hold that user's
 * posts, fetched page by page through BaseApiClient.getWeibo with type "mine". initViews must run
 * before initEvents and init, which use the view fields it assigns. A pull down resets mPage to 1
 * and reloads through getUserComments, while a pull up calls loadData for the next page. Every
 * getWeibo callback posts message 10 to mHandler, which refreshes the adapter, ends the refresh
 * animation and switches between the list and an empty-state image.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.CommentsListAdapter;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.entity.VideoEntity;
import com.dorbedor.stock.entity.VideoInfo;
import com.dorbedor.stock.entity.WeiboEntity;
import com.dorbedor.stock.entity.WeiboInfo;
import com.dorbedor.stock.maintabs.TabWeiBoActivity;
import com.dorbedor.stock.mediaplayer.VideoPlayerActivity;
import com.dorbedor.stock.view.ExpandableTextView;
import com.dorbedor.stock.view.HandyTextView;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserTabFirstTeacherActivity extends BaseFragment implements OnClickListener, OnItemClickListener {
    /**
     * Read from the fragment arguments in initViews; every click path and request reads its
     * user_id, videourl or other fields, so it must be set before any of them run.
     */
    private UserInfo mUserInfo;// 用户信息

    /**
     * Pull-to-refresh list whose inner ListView carries the two header rows ahead of the post
     * rows.
     */
    private PullToRefreshListView shares_list;
    /**
     * These view fields are looked up in the fragment's own layout in initViews; the header rows
     * inflated there have views with some of the same ids, which are reached through local
     * variables instead.
     */
    private ImageView img_play, firse_img, imageViewWeibo;
    private RelativeLayout layout_shiping1, layout_weibo, llt_gupiao_info;
    private FrameLayout layout_frame;
    private View header_top;
    private TextView text_play, tuijiang1, tuijiang2;
    private ExpandableTextView zhuanjia_info;

    // 微博数据
    private int mPage = 1;
    /**
     * Null until the first status-1 load in getUserComments, so the refresh paths check for null
     * before notifying it.
     */
    private CommentsListAdapter mAdapter;
    /**
     * Posts currently backing the list: replaced by the response list on a getUserComments load,
     * appended to by loadData, and indexed by onItemClick with a three-row offset.
     */
    private List<WeiboInfo> mUserWeiboList = new ArrayList<WeiboInfo>();
    ListView listView = null;


    /**
     * No-argument constructor for the framework to recreate the fragment; the user still comes
     * from the arguments read in initViews.
     */
    public UserTabFirstTeacherActivity() {
    }

    /**
     * Passes the application, host activity and context to BaseFragment and also stores the
     * activity and context in mActivity and mContext.
     */
    @SuppressLint("ValidFragment")
    public UserTabFirstTeacherActivity(BaseApplication application, FragmentActivity activity, Context context) {
        super(application, activity, context);
        this.mActivity = activity;
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mView is assigned before the base onCreateView is called, and the base method's result
        // is returned as the fragment's view.
        this.mView = inflater.inflate(R.layout.common_user_tab_first_teacher,
                container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        // Umeng session tracking, paired with the onResume call below for the same context.
        MobclickAgent.onPause(mContext);
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(mContext);
        super.onResume();
    }

    @Override
    protected void initViews() {
        // Precondition: the arguments Bundle must exist and hold a serialized UserInfo under
        // "UserInfo"; a null getArguments() would throw here.
        mUserInfo = (UserInfo) getArguments().getSerializable("UserInfo");

        llt_gupiao_info = (RelativeLayout) findViewById(R.id.llt_gupiao_info);

        imageViewWeibo = (ImageView) findViewById(R.id.btn_first_weibo);

        shares_list = (PullToRefreshListView) findViewById(R.id.shares_list);

        zhuanjia_info = (ExpandableTextView) findViewById(R.id.zhuanjia_info);

        tuijiang1 = (TextView) findViewById(R.id.tuijiang2);
        tuijiang2 = (TextView) findViewById(R.id.tuijiang1);

        img_play = (ImageView) findViewById(R.id.img_play);
        text_play = (TextView) findViewById(R.id.text_play);

        firse_img = (ImageView) findViewById(R.id.firse_img);

        layout_weibo = (RelativeLayout) findViewById(R.id.layout_weibo);
        layout_shiping1 = (RelativeLayout) findViewById(R.id.layout_shiping);

        header_top = findViewById(R.id.header_top);

        layout_frame = (FrameLayout) findViewById(R.id.layout_frame);

        // The first header holds the intro text and video area. It is inflated with no parent and
        // added to the ListView below, so its views are reached through header rather than
        // findViewById.
        View header = View.inflate(mApplication, R.layout.include_user_tab_first, null);
        ListView lv = shares_list.getRefreshableView();

        RelativeLayout layout_shiping = (RelativeLayout) header.findViewById(R.id.layout_shiping);

        // Plays the user's own video by prefixing videourl with CommonValue.UPLOAD_URL_FILE; an
        // empty videourl shows the no_video toast instead of starting the player.
        layout_shiping.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(mUserInfo.videourl)) {
                    Intent intent = new Intent(mApplication,
                            VideoPlayerActivity.class);
                    intent.putExtra("url", CommonValue.UPLOAD_URL_FILE
                            + mUserInfo.videourl);
                    startActivity(intent);
                } else {
                    showCustomToast(getResources().getString(R.string.no_video));
                }
            }
        });

        // Headers are added in order, so header sits above header1, and both come before the post
        // rows that the adapter supplies.
        lv.addHeaderView(header);
        View header1 = View.inflate(mApplication, R.layout.include_user_tab_first_action, null);
        lv.addHeaderView(header1);

        RelativeLayout layout_weibo = (RelativeLayout) header1.findViewById(R.id.layout_weibo);
        ImageView imageViewWeibo = (ImageView) header1.findViewById(R.id.btn_first_weibo);

        // Opens the user's post list in TabWeiBoActivity with WETYPE "mine" and the user object,
        // without checking login.
        imageViewWeibo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mApplication,
                        TabWeiBoActivity.class);
                intent.putExtra("WETYPE", "mine");
                intent.putExtra("mUserInfo", mUserInfo);
                startActivity(intent);
            }
        });

        ExpandableTextView zhuanjia_info = (ExpandableTextView) header.findViewById(R.id.zhuanjia_info);

        // Both branches make the intro visible; only the text differs, falling back to a fixed
        // no-intro message when user_info is empty.
        if (!StringUtils.isEmpty(mUserInfo.user_info)) {
            zhuanjia_info.setVisibility(View.VISIBLE);
            zhuanjia_info.setText(mUserInfo.user_info);
        } else {
            zhuanjia_info.setVisibility(View.VISIBLE);
            zhuanjia_info.setText("该用户暂无简介");
        }

        // equals is called on usertype, so usertype must be non-null here; the values "2" and "-2"
        // reveal more_img in the second header.
        if (mUserInfo.usertype.equals("2") || mUserInfo.usertype.equals("-2")) {
            ImageView more_img = (ImageView) header1.findViewById(R.id.more_img);
            more_img.setVisibility(View.VISIBLE);
        }


        TextView tuijiang1 = (TextView) header1.findViewById(R.id.tuijiang);
        tuijiang1.setText(getResources().getString(R.string.wealth_dynamic));

        TextView text_play = (TextView) header.findViewById(R.id.text_play);
        ImageView img_play = (ImageView) header.findViewById(R.id.img_play);
        // An empty videourl greys the play label; otherwise the play icon switches to the active
        // drawable.
        if (StringUtils.isEmpty(mUserInfo.videourl)) {
            text_play.setTextColor(getResources().getColor(R.color.group_no));
        } else {
            img_play.setImageResource(R.drawable.tab_pindao_pressl);
        }
        // The posts row in the second header is hidden when the user has no lastcontent, but its
        // listener is still set below.
        if (StringUtils.isEmpty(mUserInfo.lastcontent)) {
            layout_weibo.setVisibility(View.GONE);
        }
        layout_weibo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the icon listener above, this path requires login and sends guests to
                // LoginActivity.
                if (mApplication.isLogin()) {
                    Intent intent = new Intent(mApplication, TabWeiBoActivity.class);
                    intent.putExtra("WETYPE", "mine");
                    intent.putExtra("mUserInfo", mUserInfo);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mApplication, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        lv.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the first visible position reaches 3, past the rows at positions 0 to 2,
                // llt_gupiao_info appears; scrolling back to position 2 or lower hides it again.
                if (firstVisibleItem >= 3) {
                    llt_gupiao_info.setVisibility(View.VISIBLE);
                } else {
                    llt_gupiao_info.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initEvents() {
        // Uses layout_shiping1 and layout_weibo assigned in initViews, so initViews must have run
        // first; both route to this fragment's onClick switch.
        shares_list.setOnItemClickListener(this);
        layout_shiping1.setOnClickListener(this);
        layout_weibo.setOnClickListener(this);

        // Set a listener to be invoked when the list should be refreshed.
        shares_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(mContext,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_ABBREV_ALL
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_SHOW_TIME);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);

                // 加载最新数据
                mPage = 1;
                // Clears the posts and notifies the adapter before the request, so page 1 starts
                // from an empty list.
                mUserWeiboList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                // getUserComments reads mPage, which was just reset to 1.
                getUserComments();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Load the next page.
                loadData();
            }
        });
    }

    /**
     * mPage is raised before the request. It is lowered again when status 1 brings an empty page,
     * or when the call fails or errors; any other status leaves it raised. Example: at mPage 2, a
     * pull up requests page 3; an empty page 3 sets mPage back to 2, so the next pull up asks for
     * page 3 again.
     */
    public void loadData() {
        mPage++;
        BaseApiClient.getWeibo(mApplication, "mine",
                String.valueOf(mPage), mUserInfo.user_id, "",
                mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        dismissLoadingDialog();
                        WeiboEntity entity = (WeiboEntity) data;
                        switch (entity.status) {
                            case 1:
                                if (entity.data.size() > 0) {
                                    mUserWeiboList.addAll(entity.data);
                                } else {
                                    mPage--;
                                }
                                break;
                        }

                        // Sent after any status so the handler ends the pull-up animation and
                        // refreshes the list; the failure and error paths below do the same.
                        Message _Msg = mHandler.obtainMessage(10,
                                mUserWeiboList);
                        mHandler.sendMessage(_Msg);
                    }

                    @Override
                    public void onFailure(String message) {
                        dismissLoadingDialog();
                        mPage--;
                        mHandler.sendMessage(mHandler.obtainMessage(10, mUserWeiboList));
                    }

                    @Override
                    public void onError(Exception exception) {
                        dismissLoadingDialog();
                        mPage--;
                        mHandler.sendMessage(mHandler.obtainMessage(10, mUserWeiboList));
                    }
                });

    }

    /**
     * Relies on the view fields from initViews. It sets the fragment-layout copies of the labels,
     * play state and intro, which initViews set on the header copies, and then loads the posts.
     */
    @Override
    protected void init() {
        mUserWeiboList.clear();
        tuijiang1.setText(getResources().getString(R.string.wealth_dynamic));
        tuijiang2.setText(getResources().getString(R.string.wealth_dynamic));

        if (StringUtils.isEmpty(mUserInfo.videourl)) {
            text_play.setTextColor(getResources().getColor(R.color.group_no));
        } else {
            img_play.setImageResource(R.drawable.tab_pindao_pressl);
        }

        if (!StringUtils.isEmpty(mUserInfo.user_info)) {
            zhuanjia_info.setText(mUserInfo.user_info);
        } else {
            zhuanjia_info.setVisibility(View.VISIBLE);
            zhuanjia_info.setText("该用户暂无简介");

        }
        // Here an empty lastcontent hides the posts icon itself, rather than the layout_weibo row
        // hidden in initViews.
        if (StringUtils.isEmpty(mUserInfo.lastcontent)) {
            imageViewWeibo.setVisibility(View.GONE);
        }
        imageViewWeibo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mApplication,
                        TabWeiBoActivity.class);
                intent.putExtra("WETYPE", "mine");
                intent.putExtra("mUserInfo", mUserInfo);
                startActivity(intent);
            }
        });

        // 操作记录
        getUserComments();
    }

    /*
     * 用户所有的微博
     */
    private void getUserComments() {
        // Loads page mPage behind a progress dialog. On status 1 the response list replaces
        // mUserWeiboList, and a new CommentsListAdapter is built on it with clickListener for the
        // row buttons.
        initProgressDialog(getResources().getString(R.string.loading), true);
        BaseApiClient.getWeibo(mApplication, "mine",
                String.valueOf(mPage), mUserInfo.user_id,
                "", mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        close();
                        WeiboEntity entity = (WeiboEntity) data;
                        switch (entity.status) {
                            case 1:
                                // Reassigns the field rather than appending, so posts from earlier
                                // loadData pages are dropped; later loadData calls append to this
                                // new list.
                                mUserWeiboList = entity.data;
                                mAdapter = new CommentsListAdapter(mApplication, mApplication, mUserWeiboList);
                                mAdapter.setOnClickListener(clickListener);
                                shares_list.setAdapter(mAdapter);
                                break;
                            default:
                                close();
                                break;
                        }

                        // Every status, failure or error ends in message 10, so the refresh
                        // animation stops and the empty state is recomputed after each load.
                        Message _Msg = mHandler.obtainMessage(10,
                                mUserWeiboList);
                        mHandler.sendMessage(_Msg);
                    }

                    @Override
                    public void onFailure(String message) {
                        close();
                        mHandler.sendMessage(mHandler.obtainMessage(10, mUserWeiboList));
                    }

                    @Override
                    public void onError(Exception exception) {
                        close();
                        mHandler.sendMessage(mHandler.obtainMessage(10, mUserWeiboList));
                    }
                });
    }

    /**
     * 内部事件监听
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Guests are sent to LoginActivity before any row action is handled.
            if (!mApplication.isLogin()) {
                Intent intent = new Intent(mApplication, LoginActivity.class);
                startActivity(intent);
            } else {
                // The clicked view's tag is cast to WeiboInfo. The count text, count layout and
                // like image are searched for inside the clicked view itself.
                WeiboInfo weiboInfo = (WeiboInfo) v.getTag();
                HandyTextView handyTextView = (HandyTextView) v.findViewById(R.id.feed_item_htv_commentcount);
                LinearLayout feed_item_layout_commentcount = (LinearLayout) v.findViewById(R.id.feed_item_layout_commentcount);
                ImageView imageView = (ImageView) v.findViewById(R.id.weibo_zan_img);
                switch (v.getId()) {
                    case R.id.feed_item_layout_ib_more:
                        //查看详情事件
                        if (mApplication.isLogin()) {
                            Intent intent = new Intent(mApplication, TabWeiBoActivityDetail.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("weiboInfo", weiboInfo);
                            bundle.putSerializable("mUserInfo", mUserInfo);
                            // weibo_type "123" is passed only from this path; onItemClick opens
                            // the same detail screen without it.
                            bundle.putString("weibo_type", "123");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {

                            Intent intent = new Intent(mApplication, LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case R.id.feed_item_layout_commentcount://点击赞
                        // On status 1 the displayed count is parsed with StringUtils.toInt and
                        // raised by one, for example "4" becomes "5". The count layout then stops
                        // accepting clicks and the like image switches to the pressed drawable;
                        // other statuses only show the server message.
                        BaseApiClient.doWeiboZan(mApplication,
                                mApplication.getLoginApiKey(),
                                mApplication.getLoginUid(),
                                weiboInfo.content_id,
                                new BaseApiClient.ClientCallback() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        CommonEntity entity = (CommonEntity) data;
                                        switch (entity.status) {
                                            case 1:
                                                showCustomToast(entity.msg);
                                                int i = StringUtils.toInt(handyTextView.getText().toString());
                                                i++;
                                                handyTextView.setText(i + "");
                                                feed_item_layout_commentcount.setClickable(false);
                                                imageView.setBackgroundResource(R.drawable.ic_zan_press);
                                                break;
                                            default:
                                                showCustomToast(entity.msg);
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        showCustomToast(message);
                                    }

                                    @Override
                                    public void onError(Exception exception) {
                                        showCustomToast(exception.getMessage());
                                    }
                                });
                        break;
                    case R.id.feed_item_layout_zhuanfa://点击转发
                        //转发
                        BaseApiClient.doWeiboRetwit(mApplication,
                                mApplication.getLoginApiKey(),
                                mApplication.getLoginUid(),
                                weiboInfo.content_id,
                                weiboInfo.content_body,
                                weiboInfo.content_img,
                                weiboInfo.user_id,
                                new BaseApiClient.ClientCallback() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        CommonEntity entity = (CommonEntity) data;
                                        switch (entity.status) {
                                            case 1:
                                                showCustomToast(entity.msg);
                                                // A successful repost reloads with the current
                                                // mPage, replacing mUserWeiboList with that single
                                                // page.
                                                getUserComments();
                                                break;
                                            default:
                                                showCustomToast(entity.msg);
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                    }

                                    @Override
                                    public void onError(Exception exception) {
                                    }
                                });
                        break;
                }
            }
        }
    };

    /**
     * 异步处理消息
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that constructed the fragment; only what == 10 is
            // handled.
            switch (msg.what) {
                case 10:
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    shares_list.onRefreshComplete();
                    // A non-empty list shows the list and hides the empty image. An empty one
                    // hides the list, shows the empty image, shows header_top and hides
                    // layout_frame; those last two are changed only in the empty case.
                    if (mUserWeiboList.size() > 0) {
                        firse_img.setVisibility(View.GONE);
                        shares_list.setVisibility(View.VISIBLE);
                    } else {
                        firse_img.setVisibility(View.VISIBLE);
                        shares_list.setVisibility(View.GONE);
                        header_top.setVisibility(View.VISIBLE);
                        layout_frame.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Fragment-level click switch registered in initEvents; each case matches a view id.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.space_user_play:
                // Asks the server for this user's videos and plays the first entry's videourl. It
                // shows a toast instead for an empty address, an empty or null list, or a non-1
                // status; the status-1 message is also toasted.
                BaseApiClient.dogetvideo(mApplication, "", mUserInfo.user_id, "0", new BaseApiClient.ClientCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        VideoEntity entity = (VideoEntity) data;
                        switch (entity.status) {
                            case 1:
                                showCustomToast(entity.msg);
                                if (entity.data != null && entity.data.size() > 0) {
                                    VideoInfo d = entity.data.get(0);
                                    if (!StringUtils.isEmpty(d.videourl)) {
                                        Intent videoIntent = new Intent(mContext, VideoPlayerActivity.class);
                                        videoIntent.putExtra("url", CommonValue.UPLOAD_URL_FILE + d.videourl);
                                        startActivity(videoIntent);
                                    } else {
                                        showCustomToast(getResources().getString(R.string.no_address));
                                    }
                                } else {
                                    showCustomToast(getResources().getString(R.string.no_data));
                                }
                                break;
                            default:
                                showCustomToast(entity.msg);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        showCustomToast(message);
                    }

                    @Override
                    public void onError(Exception exception) {
                        showCustomToast(exception.getMessage());
                    }
                });
                break;

            case R.id.layout_weibo:
                // Opens the post list without the login check that the header row's own listener
                // applies.
                intent = new Intent(mApplication,
                        TabWeiBoActivity.class);
                intent.putExtra("WETYPE", "mine");
                intent.putExtra("mUserInfo", mUserInfo);
                startActivity(intent);
                break;

            case R.id.layout_shiping:
                // Same prefix-plus-videourl rule as the header's video listener in initViews, with
                // the no_video toast when videourl is empty.
                if (!StringUtils.isEmpty(mUserInfo.videourl)) {
                    intent = new Intent(mApplication,
                            VideoPlayerActivity.class);
                    intent.putExtra("url", CommonValue.UPLOAD_URL_FILE
                            + mUserInfo.videourl);
                    startActivity(intent);
                } else {
                    showCustomToast(getResources().getString(R.string.no_video));
                }
                break;
            case R.id.img_play:
                intent = new Intent(mApplication,
                        VideoPlayerActivity.class);
                intent.putExtra("url", CommonValue.UPLOAD_URL_FILE
                        + mUserInfo.videourl);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void doSearch() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int arg2,
                            long arg3) {
        // Positions 0 to 2 are not posts: position 3 maps to mUserWeiboList index 0, position 4 to
        // index 1, and so on.
        if (arg2 > 2) {
            WeiboInfo weiboInfo = mUserWeiboList.get(arg2 - 3);

            Intent intent = new Intent(mApplication, TabWeiBoActivityDetail.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("weiboInfo", weiboInfo);
            bundle.putSerializable("mUserInfo", mUserInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    /**
     * Nothing is loaded lazily here; the first fetch happens in init through getUserComments.
     */
    @Override
    protected void lazyLoad() {
    }
}
