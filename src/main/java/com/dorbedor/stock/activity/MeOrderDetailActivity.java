/*
 * Shows the detail page of one course order and offers the actions its state allows. onCreate
 * binds views and listeners, then init reads the OrderListInfo passed as the "orderInfo" extra and
 * requests the full detail. On success the result goes into orderDetailInfo, and getLive fills the
 * rows, calling getButtonStstus for the status text, refund panel, header style and action-button
 * labels. onClick dispatches the three action buttons on their current label, so the labels
 * written while rendering decide what each tap does. Handlers share orderListInfo and
 * orderDetailInfo, and field o carries a refetched detail from the video callbacks to mHandler.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApiClient.ClientCallback;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.ApplicationRefunAdapter;
import com.dorbedor.stock.adapter.OrderDetailListAdapter;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.LiveInfo;
import com.dorbedor.stock.entity.OrderDteailEntity;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.entity.VideoInfo;
import com.dorbedor.stock.listview.MyListView;
import com.dorbedor.stock.mediaplayer.VideoPlayerActivity;
import com.dorbedor.stock.meet.MeetActivity;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.service.DorbedorService;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click, rating-bar and list-item listener in initEvents. onClick,
 * onRatingChanged and onItemClick therefore receive all user input except the back button, which
 * has its own listener that only finishes the page.
 */
public class MeOrderDetailActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener, AdapterView.OnItemClickListener {
    private HeaderLayout mHeaderLayout;
    private LinearLayout layout_order_name, layout_order_taocan;// 名字
    private LinearLayout layout_order_buy, layout_view, layout_order_study, layout_refund;// 购买次数
    private LinearLayout layout_order_yueke;// 已约次数
    private LinearLayout layout_order_teache;// 约课老师
    private LinearLayout layout_order_number;// 订单号
    private LinearLayout layout_order_price;// 订单价格
    private LinearLayout layout_order_time;// 下单时间
    private LinearLayout layout_view2, layout_view1, layout_order_type;
    private LinearLayout layout_detail_pinglun;
    private LinearLayout layout_detail_success;
    private ScrollView order_detail_scrollview;
    private RelativeLayout layout_order_list;
    /**
     * Row captions that the seller-side rendering rewrites to "购买用户：" and "授课进度：", so the same
     * rows show the purchasing user and teaching progress instead of the teacher and study
     * progress.
     */
    private TextView order_teache_content, order_study_content;
    /**
     * Caption of the time row, which reads either "提交时间：" or "支付时间：". Its text also acts as state:
     * getLive checks it before writing ordertime into the row.
     */
    private TextView order_submint_content;
    private TextView order_detail_content;
    private MyListView order_product_list;
    private TextView detail_refund_cause,detail_refund_price;// 退款原因
    private TextView detail_refund_explain;// 退款说明
    private TextView txt_detail_application_time;// 申请退款时间
    private TextView txt_detail_success_time, tx_order_name, order_detail_study;// 退款成功时间
    private TextView txt_success_content;// 退款成功时间内容
    private TextView order_detail_number;// 订单号
    private TextView order_detail_price;// 订单总价格
    private TextView order_detail_submit_time, order_detail_taocan_name, order_detail_buy_time, order_detail_type, order_detail_teache, order_detail_yueke;//课程老师
    private TextView btn_off_order;// 取消评论
    /**
     * The three action buttons carry no fixed meaning. getLive and getButtonStstus set their text
     * and visibility from the order state, and onClick compares that text with fixed labels such
     * as "立即评价" to choose the action. A label changed in one place must be changed in the other.
     */
    private Button btn_dianji1, btn_dianji2, btn_dianji3, btn_interflow;
    private Button btn_submit_order;
    /**
     * Comment text for the rating panel. It is read when the rating is submitted and cleared after
     * a successful submission.
     */
    private TextView edt_text_order;
    LinearLayout layout_btn;
    private GridView detail_gridview_img;
    private RatingBar order_ratingBar;
    private List<VideoInfo> mVideosList = new ArrayList<VideoInfo>();
    /**
     * Full order detail from the server, assigned only in init's success callback when the
     * response status is 1. Rendering and every click handler read it, so it is the state that
     * buttons and rows are derived from.
     */
    private OrderListInfo orderDetailInfo ;
    /**
     * Order passed in by the caller under the "orderInfo" key. Its modetype chooses buyer-side
     * ("2") or seller-side rendering and the chat target. Its id is what the cancel, refund and
     * rating requests send, and it is passed on when the page restarts itself.
     */
    private OrderListInfo orderListInfo;
    /**
     * Detail fetched again by the on-demand video paths. The callback writes it before posting
     * LOAD_VIDEO_DATA_FINISH, and mHandler reads it to get the product list for the player.
     */
    private OrderListInfo o;
    /**
     * Service binder used to call nativeAcceptFriend after a friend request succeeds. It is taken
     * from the application in init if one already exists; otherwise each chat callback looks it up
     * again.
     */
    private DorbedorService.KanBinder mKanService;
    private ApplicationRefunAdapter adapter;
    /**
     * Last rating as text, written by onRatingChanged. It stays "" until the bar changes, and the
     * submit check treats "" as no rating.
     */
    private String ratingBar = "";
    private View order_detail_view2, order_detail_view1;
    /**
     * Order id sent to getamount by the header refund button. init declares a local variable of
     * the same name, so init never writes this field.
     */
    private String order_id = "";
   private String returnamount;
    /**
     * Reports the page pause to the analytics agent; it pairs with the call in onResume so each
     * visit is bracketed.
     */
    @Override
    public void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Counterpart of onPause: reports the page as resumed each time it returns to the foreground.
     */
    @Override
    public void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * The order of steps matters. initViews must run before initEvents, which attaches listeners
     * to the views it found, and both must run before init, whose callback writes into those
     * views.
     */
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initSystemBar runs before setContentView, so whatever window styling it applies is in
        // place before the layout is inflated.
        mApplication.initSystemBar(this);
        setContentView(R.layout.activity_order_detail);
        initViews();
        initEvents();
        init();
        // The translucent-status flag is OR-ed into the current window flags, so flags already set
        // stay in place.
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

    /**
     * Reads the order from the intent, picks the id and mode to query, and requests the detail.
     * The extras must exist and hold an OrderListInfo under "orderInfo". The page shows no order
     * data until the request returns.
     */
    private void init() {
        orderListInfo =  (( OrderListInfo) getIntent().getExtras().getSerializable("orderInfo") );
        // Takes the binder only if the application already holds one. Otherwise mKanService stays
        // null here, and the chat callbacks retry the lookup.
        if (mApplication.getKanBinder()!=null) {
            mKanService=mApplication.getKanBinder();
        }
        String order_id;
        // Prefers id and falls back to order_id when id is empty. For example, id "" with order_id
        // "88" queries "88". StringUtils.isEmpty decides what counts as empty.
        if (!StringUtils.isEmpty(orderListInfo.id)){
            order_id=orderListInfo.id;
        } else {
            order_id=orderListInfo.order_id;
        }
        String  modetype;
        // Collapses modetype to two values: "1" is kept and every other value is sent as "2", so
        // "3" becomes "2". modetype must not be null, because equals is called on it.
        if (orderListInfo.modetype.equals("1")) {
            modetype="1";
        } else {
            modetype="2";
        }
        // onFailure and onError show a message and close the page, since it cannot be filled
        // without the detail.
        BaseApiClient.getdoorderDetail(mApplication, order_id, modetype, new ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                OrderDteailEntity entity = (OrderDteailEntity) data;
                // Only status 1 renders the page. Any other status shows the server message and
                // leaves the page open with empty rows, unlike onFailure and onError.
                switch (entity.status) {
                    case 1:
                        orderDetailInfo = entity.data;
                        // The refund amount row is written here, directly from the server detail,
                        // before getLive fills the rest.
                        detail_refund_price.setText(orderDetailInfo.returnamount);
                        getLive();
                        break;
                    default:
                        showCustomToast(entity.msg);
                        break;
                }

            }

            @Override
            public void onFailure(String message) {
                showCustomToast(message);
                finish();
            }

            @Override
            public void onError(Exception e) {
                showCustomToast("加载失败");
                finish();
            }
        });

    }


    /**
     * Fills the refund evidence grid from returnvoucher, a comma-separated string with one adapter
     * item per piece: "a.jpg,b.jpg" gives two items. String.split drops trailing empty pieces, so
     * "a.jpg," gives one item, while "a.jpg,,b.jpg" keeps an empty middle item. A null
     * returnvoucher hides the grid instead.
     */
    private void refundAdapterMethod(){
        if (orderDetailInfo.returnvoucher!=null) {
            ArrayList<String> alImgs=new ArrayList<String>();
            String[] imgs =  orderDetailInfo.returnvoucher.split(",");
            for (int i = 0; i < imgs.length; i++) {
                alImgs.add(imgs[i]);
            }
            adapter=new ApplicationRefunAdapter(mApplication, mApplication, alImgs);
            detail_gridview_img.setAdapter(adapter);
        } else {
            detail_gridview_img.setVisibility(View.GONE);
        }

    }

    /**
     * Fills every row from orderDetailInfo in three passes. First, course type (0 one-to-one, 1
     * live, otherwise video, per the comments in onClick) sets titles and which rows show. Next,
     * modetype and lessons set the remaining counts and the seller-side refund panel. Last come
     * the order number, price and time. getButtonStstus is called from each course-type branch and
     * again from some modetype branches, and later visibility writes override earlier ones, so the
     * order of calls decides what is finally shown.
     */
    public void getLive() {
        // The dialog is opened before any view is touched and closed by close() as the last step
        // of this method.
        initProgressDialog("正在加载,请稍等...", true);
        tx_order_name.setText(orderDetailInfo.coursename);// 课程名字
        // Hides the evidence grid up front for orders without vouchers; refundAdapterMethod does
        // the same when a refund branch calls it.
        if (orderDetailInfo.returnvoucher==null){
            detail_gridview_img.setVisibility(View.GONE);
        }
        // One-to-one orders prefix the package name, and lessons picks the bought quantity. "1"
        // shows ordbuynum hours, so "3" gives "3小时". "2", "3" and "4" show fixed periods of 30, 90
        // and 365 days and hide the booked-count row. Any other value writes no quantity.
        if (orderDetailInfo.coursetype.equals("0")) {
            order_detail_taocan_name.setText("1对1讲座" + "-" + orderDetailInfo.productname);//课程名字

            if (orderDetailInfo.lessons.equals("1")) {//说明课程是包时
                order_detail_buy_time.setText(orderDetailInfo.ordbuynum + "小时");
                getButtonStstus();
            } else if (orderDetailInfo.lessons.equals("2")) {//说明课程是包月
                order_detail_buy_time.setText("1个月(30天)");
                // Here the row is hidden before getButtonStstus; for "3" and "4" it is hidden
                // after the call. On the buyer side that call can set this row VISIBLE again, so
                // only a later hide keeps it hidden.
                layout_order_yueke.setVisibility(View.GONE);
                getButtonStstus();
            } else if (orderDetailInfo.lessons.equals("3")) {//说明课程是包季
                getButtonStstus();
                layout_order_yueke.setVisibility(View.GONE);
                order_detail_buy_time.setText("1季度(90天)");
            } else if (orderDetailInfo.lessons.equals("4")) {
                getButtonStstus();
                layout_order_yueke.setVisibility(View.GONE);
                order_detail_buy_time.setText("1年(365天)");
            } else {
                getButtonStstus();
            }
            // The product list container and layout_view2 are hidden for one-to-one orders and
            // shown for live and video orders.
            layout_view2.setVisibility(View.GONE);
            layout_order_list.setVisibility(View.GONE);

        } else if (orderDetailInfo.coursetype.equals("1")) {
            getButtonStstus();
            order_detail_taocan_name.setText("直播讲座");
            layout_view2.setVisibility(View.VISIBLE);
            layout_order_buy.setVisibility(View.GONE);
            layout_order_list.setVisibility(View.VISIBLE);
            layout_order_yueke.setVisibility(View.GONE);
            layout_order_study.setVisibility(View.GONE);
        } else {//视频套餐课程
            getButtonStstus();
            order_detail_taocan_name.setText("视频讲座");//课程名字
            layout_order_yueke.setVisibility(View.GONE);
            layout_order_study.setVisibility(View.GONE);
            layout_order_buy.setVisibility(View.GONE);
            layout_view2.setVisibility(View.VISIBLE);
            layout_order_list.setVisibility(View.VISIBLE);

        }
        // Buyer-side pass (modetype "2", the side whose chat partner is the seller). It binds the
        // product list and writes remaining amounts whose unit follows lessons. For example,
        // lessons "1" with about_class "2" and number_left "5" shows "剩余2小时" and "剩余5小时". Lessons
        // "3" with number_left "40" shows "剩余40天". Any other lessons value counts lessons, as in
        // "剩余4节".
        if (orderListInfo.modetype.equals("2")) {
            if (orderDetailInfo.course_product!=null) {
                OrderDetailListAdapter adapter = new OrderDetailListAdapter(mApplication, mApplication, orderDetailInfo.course_product);
                mApplication.setListViewHeightBasedOnChildren(order_product_list);
                adapter.setCourseType(orderDetailInfo.coursetype);
                order_product_list.setAdapter(adapter);
            }
            if (orderDetailInfo.lessons.equals("1")) {
                order_detail_yueke.setText("剩余"+orderDetailInfo.about_class + "小时");
                order_detail_study.setText("剩余"+orderDetailInfo.number_left+ "小时");
                getButtonStstus();
            } else if (orderDetailInfo.lessons.equals("2") || orderDetailInfo.lessons.equals("3") || orderDetailInfo.lessons.equals("4")) {
                order_detail_study.setText("剩余"+orderDetailInfo.number_left+ "天");
                layout_order_study.setVisibility(View.VISIBLE);
                getButtonStstus();
                layout_order_yueke.setVisibility(View.GONE);
            } else {
                order_detail_study.setText("剩余"+orderDetailInfo.number_left+ "节");
                layout_order_study.setVisibility(View.VISIBLE);
                getButtonStstus();
                layout_order_yueke.setVisibility(View.GONE);
            }
            // On the buyer side the teacher row shows realname; the seller-side branch below
            // writes studentName there instead.
            order_detail_teache.setText(orderDetailInfo.realname);
        } else {
            if (orderDetailInfo.course_product!=null) {
                OrderDetailListAdapter adapter = new OrderDetailListAdapter(mApplication, mApplication, orderDetailInfo.course_product);
                mApplication.setListViewHeightBasedOnChildren(order_product_list);
                adapter.setCourseType(orderDetailInfo.coursetype);
                order_product_list.setAdapter(adapter);
            }
            // Hourly packages. While statusstudy is "0", only the teaching progress shows.
            // Otherwise the refund state is rendered: "1" is pending with appeal and confirm
            // buttons, "2" succeeded, "3" closed, and anything else shows the server's
            // order_status.
            if (orderDetailInfo.lessons.equals("1")) {//说明课是包时
                if (orderDetailInfo.statusstudy.equals("0")) {//待学习
                    order_study_content.setText("授课进度：");
                    order_teache_content.setText("购买用户：");
                    order_detail_teache.setText(orderDetailInfo.studentName);
                    order_detail_study.setText("剩余"+orderDetailInfo.number_left + "小时");
                    layout_order_yueke.setVisibility(View.GONE);
                } else {

                    if (orderDetailInfo.returnstatus.equals("1")) {
                        order_detail_type.setText("退款中");
                        layout_refund.setVisibility(View.VISIBLE);
                        refundAdapterMethod();
                        detail_refund_cause.setText(orderDetailInfo.reason_name);
                        detail_refund_explain.setText(orderDetailInfo.returndescription);
                        txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                        txt_detail_success_time.setVisibility(View.VISIBLE);
                        txt_success_content.setText("确认退款时间：");
                        // The confirm-by date shown for a pending refund is derived from the
                        // request time. The timestamp is formatted first and then passed to
                        // getSpecifiedDayAfter, so the result depends on the format
                        // timestampToDate produces.
                        String timeDay = StringUtils.getSpecifiedDayAfter(StringUtils.timestampToDate(orderDetailInfo.returntime));
                        txt_detail_success_time.setText(timeDay);
                        btn_dianji1.setText("客服申诉");
                        btn_dianji2.setText("确认退款");

                    } else if (orderDetailInfo.returnstatus.equals("2")) {//退款成功
                        refundAdapterMethod();
                        layout_refund.setVisibility(View.VISIBLE);
                        order_detail_type.setText("退款成功");
                        detail_refund_cause.setText(orderDetailInfo.reason_name);
                        detail_refund_explain.setText(orderDetailInfo.returndescription);
                        txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                        // The success time may be absent. A null leaves the row blank instead of
                        // being passed to timestampToDate.
                        if (orderDetailInfo.return_successtime!=null) {
                            txt_detail_success_time.setText(StringUtils.timestampToDate(orderDetailInfo.return_successtime));
                        } else {
                            txt_detail_success_time.setText("");
                        }
                        txt_success_content.setText("退款成功时间：");
                        btn_dianji1.setVisibility(View.GONE);
                        btn_dianji2.setVisibility(View.GONE);
                        btn_dianji3.setVisibility(View.GONE);
                        order_detail_view1.setVisibility(View.GONE);
                        order_detail_view2.setVisibility(View.GONE);
                        layout_detail_success.setVisibility(View.VISIBLE);
                    } else if (orderDetailInfo.returnstatus.equals("3")) {//退款关闭，就是拒绝了
                        layout_refund.setVisibility(View.VISIBLE);
                        detail_refund_cause.setText(orderDetailInfo.reason_name);
                        detail_refund_explain.setText(orderDetailInfo.returndescription);
                        refundAdapterMethod();
                        txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                        if (orderDetailInfo.return_closetime!=null) {
                            txt_detail_success_time.setText(StringUtils.timestampToDate(orderDetailInfo.return_closetime));
                        } else {
                            txt_detail_success_time.setText("");
                        }
                        // For a closed refund on an hourly package, the status text comes from the
                        // server's order_status instead of a fixed label.
                        order_detail_type.setText(orderDetailInfo.order_status);
                        txt_success_content.setText("退款关闭时间：");
                        layout_detail_success.setVisibility(View.VISIBLE);
                        btn_dianji1.setVisibility(View.GONE);
                        btn_dianji2.setVisibility(View.GONE);
                        btn_dianji3.setVisibility(View.GONE);
                        order_detail_view1.setVisibility(View.GONE);
                        order_detail_view2.setVisibility(View.GONE);
                    } else {
                        order_detail_type.setText(orderDetailInfo.order_status);
                        order_teache_content.setText("购买用户：");
                        order_detail_teache.setText(orderDetailInfo.studentName);
                        layout_order_yueke.setVisibility(View.GONE);
                        layout_order_study.setVisibility(View.GONE);
                    }
                }
            } else if (orderDetailInfo.lessons.equals("2") || orderDetailInfo.lessons.equals("3") || orderDetailInfo.lessons.equals("4")) {//说明课程是包月
                order_teache_content.setText("购买用户：");

                if (orderDetailInfo.statusstudy.equals("0")) { // 待学习
                    order_study_content.setText("授课进度：");
                    order_detail_teache.setText(orderDetailInfo.studentName);
                    order_detail_study.setText("剩余"+orderDetailInfo.number_left+ "天");
                    layout_order_study.setVisibility(View.VISIBLE);
                    if (orderDetailInfo.returnstatus.equals("1")) {
                        order_detail_type.setText("退款中");
                        layout_refund.setVisibility(View.VISIBLE);
                        refundAdapterMethod();
                        detail_refund_cause.setText(orderDetailInfo.reason_name);
                        detail_refund_explain.setText(orderDetailInfo.returndescription);
                        txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                        txt_detail_success_time.setVisibility(View.VISIBLE);
                        txt_success_content.setText("确认退款时间：");
                        String timeDay = StringUtils.getSpecifiedDayAfter(StringUtils.timestampToDate(orderDetailInfo.returntime));
                        txt_detail_success_time.setText(timeDay);
                        btn_dianji1.setText("客服申诉");
                        btn_dianji2.setText("确认退款");

                    } else if (orderDetailInfo.returnstatus.equals("2")) {// 退款成功
                        refundAdapterMethod();
                        layout_refund.setVisibility(View.VISIBLE);
                        order_detail_type.setText("退款成功");
                        detail_refund_cause.setText(orderDetailInfo.reason_name);
                        detail_refund_explain.setText(orderDetailInfo.returndescription);
                        txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                        if (orderDetailInfo.return_successtime!=null) {
                            txt_detail_success_time.setText(StringUtils.timestampToDate(orderDetailInfo.return_successtime));
                        } else {
                            txt_detail_success_time.setText("");
                        }
                        txt_success_content.setText("退款成功时间：");
                        btn_dianji1.setVisibility(View.GONE);
                        btn_dianji2.setVisibility(View.GONE);
                        btn_dianji3.setVisibility(View.GONE);
                        order_detail_view1.setVisibility(View.GONE);
                        order_detail_view2.setVisibility(View.GONE);
                        layout_detail_success.setVisibility(View.VISIBLE);
                    } else if (orderDetailInfo.returnstatus.equals("3")) {//退款关闭，就是拒绝了
                        layout_refund.setVisibility(View.VISIBLE);
                        detail_refund_cause.setText(orderDetailInfo.reason_name);
                        detail_refund_explain.setText(orderDetailInfo.returndescription);
                        refundAdapterMethod();
                        txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                        if (orderDetailInfo.return_closetime!=null) {
                            txt_detail_success_time.setText(StringUtils.timestampToDate(orderDetailInfo.return_closetime));
                        } else {
                            txt_detail_success_time.setText("");
                        }
                        // After a closed refund on a period package, the order reads "待讲授" and the
                        // first button is relabelled "立即讲授". onClick sends that label to its
                        // fallback branch, which acts by course type.
                        order_detail_type.setText("待讲授");
                        txt_success_content.setText("退款关闭时间：");
                        layout_detail_success.setVisibility(View.VISIBLE);
                        btn_dianji1.setText("立即讲授");
                        btn_dianji1.setVisibility(View.VISIBLE);
                        btn_dianji2.setVisibility(View.GONE);
                        btn_dianji3.setVisibility(View.GONE);
                        order_detail_view1.setVisibility(View.GONE);
                        order_detail_view2.setVisibility(View.GONE);

                    }

                } else {
                    order_detail_type.setText(orderDetailInfo.order_status);
                    layout_order_study.setVisibility(View.GONE);
                }
                // Written after both branches, so for period packages the purchasing-user row ends
                // with studentName and the booked-count row hidden.
                order_detail_teache.setText(orderDetailInfo.studentName);
                layout_order_yueke.setVisibility(View.GONE);

            } else {
                order_teache_content.setText("购买用户：");
                if (orderDetailInfo.number_left.equals("0")) {
                    order_detail_type.setText(orderDetailInfo.order_status);
                    layout_order_study.setVisibility(View.GONE);
                } else {
                    // 待学习
                    order_study_content.setText("授课进度：");
                    order_detail_teache.setText(orderDetailInfo.studentName);
                    order_detail_study.setText("剩余"+orderDetailInfo.number_left + "节");
                    layout_order_study.setVisibility(View.VISIBLE);

                    if (orderDetailInfo.returnstatus.equals("1")) {
                        // 退款中
                        order_detail_type.setText("退款中");
                        layout_refund.setVisibility(View.VISIBLE);
                        detail_refund_cause.setText(orderDetailInfo.reason_name);
                        detail_refund_explain.setText(orderDetailInfo.returndescription);
                        txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                        txt_detail_success_time.setVisibility(View.VISIBLE);
                        txt_success_content.setText("确认退款时间：");
                        layout_detail_success.setVisibility(View.VISIBLE);
                        String timeDay = StringUtils.getSpecifiedDayAfter(StringUtils
                                .timestampToDate(orderDetailInfo.returntime));// 退款天数的处理
                        txt_detail_success_time.setText(timeDay);
                        btn_dianji1.setText("客服申诉");
                        btn_dianji2.setText("确认退款");
                        refundAdapterMethod();
                    } else if (orderDetailInfo.returnstatus.equals("2")) {
                        refundAdapterMethod();
                        layout_refund.setVisibility(View.VISIBLE);
                        order_detail_type.setText("退款成功");
                        detail_refund_cause.setText(orderDetailInfo.reason_name);
                        detail_refund_explain.setText(orderDetailInfo.returndescription);
                        txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                        if (orderDetailInfo.return_successtime!=null) {
                            txt_detail_success_time.setText(StringUtils.timestampToDate(orderDetailInfo.return_successtime));
                        } else {
                            txt_detail_success_time.setText("");
                        }
                        txt_success_content.setText("退款成功时间：");
                        btn_dianji1.setVisibility(View.GONE);
                        btn_dianji2.setVisibility(View.GONE);
                        btn_dianji3.setVisibility(View.GONE);
                        order_detail_view1.setVisibility(View.GONE);
                        order_detail_view2.setVisibility(View.GONE);
                        layout_detail_success.setVisibility(View.VISIBLE);
                    } else if (orderDetailInfo.returnstatus.equals("3")) {
                        layout_refund.setVisibility(View.VISIBLE);
                        detail_refund_cause.setText(orderDetailInfo.reason_name);
                        detail_refund_explain.setText(orderDetailInfo.returndescription);
                        refundAdapterMethod();
                        txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                        if (orderDetailInfo.return_closetime!=null) {
                            txt_detail_success_time.setText(StringUtils.timestampToDate(orderDetailInfo.return_closetime));
                        } else {
                            txt_detail_success_time.setText("");
                        }
                        order_detail_type.setText("待讲授");
                        txt_success_content.setText("退款关闭时间：");
                        layout_detail_success.setVisibility(View.VISIBLE);
                        btn_dianji1.setVisibility(View.GONE);
                        btn_dianji2.setVisibility(View.GONE);
                        btn_dianji3.setVisibility(View.GONE);
                        order_detail_view1.setVisibility(View.GONE);
                        order_detail_view2.setVisibility(View.GONE);
                    } else {
                        order_detail_type.setText("待讲授");
                    }
                }
                order_detail_teache.setText(orderDetailInfo.studentName);
                layout_order_yueke.setVisibility(View.GONE);
            }

        }
        // Written after every branch unless the row is labelled as payment time; there the
        // start_time that getButtonStstus wrote is kept.
        if (!"支付时间：".equals(order_submint_content.getText().toString())) {
            order_detail_submit_time.setText(StringUtils.timestampToDate(orderDetailInfo.ordertime));
        }
        // Order number and price are written last, unconditionally. The price has the niu_money
        // string resource appended: ordfee "99" is followed directly by that resource's text.
        order_detail_number.setText(orderDetailInfo.ordernumber);
        order_detail_price.setText(orderDetailInfo.ordfee + getResources().getString(R.string.niu_money));
        close();
    }

    /**
     * Sets the status text, refund panel, header style and action-button labels. The buyer side
     * (modetype "2") tests its states in order, and the first match wins: unpaid; paid but not
     * studied; studied but not confirmed; confirmed but not rated; anything else. The seller side
     * branches on statusstudy alone. Within each branch, returnstatus "1", "2" and "3" render a
     * pending, succeeded or closed refund. It may run several times during one render.
     */
    public void getButtonStstus() {

        if (orderListInfo.modetype.equals("2")) {
            // Unpaid: the booked and progress rows are hidden, the buttons become cancel and pay,
            // and the time row shows ordertime under "提交时间：".
            if (orderDetailInfo.statuspay.equals("0")) {

                order_detail_type.setText("待付款");
                layout_order_yueke.setVisibility(View.GONE);//该课程没有支付 约课
                layout_order_study.setVisibility(View.GONE);// 学习进度
                btn_dianji1.setText("取消订单");
                btn_dianji2.setText("立即支付");
                btn_dianji3.setVisibility(View.GONE);
                order_detail_submit_time.setText(StringUtils.timestampToDate(orderDetailInfo.ordertime));
                order_submint_content.setText("提交时间：");

            } else if (orderDetailInfo.statuspay.equals("1") && orderDetailInfo.statusstudy.equals("0")) {//说明支付了，但是还没有学习
                if (orderDetailInfo.returnstatus.equals("1")) {
                    order_detail_type.setText("退款中");
                    layout_refund.setVisibility(View.VISIBLE);
                    detail_refund_cause.setText(orderDetailInfo.reason_name);
                    detail_refund_explain.setText(orderDetailInfo.returndescription);
                    txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                    txt_detail_success_time.setVisibility(View.VISIBLE);
                    txt_success_content.setText("确认退款时间：");
                    layout_detail_success.setVisibility(View.VISIBLE);
                    String timeDay = StringUtils.getSpecifiedDayAfter(StringUtils.timestampToDate(orderDetailInfo.returntime));
                    txt_detail_success_time.setText(timeDay);
                    refundAdapterMethod();
                } else if (orderDetailInfo.returnstatus.equals("2")) {
                    refundAdapterMethod();
                    layout_refund.setVisibility(View.VISIBLE);
                    order_detail_type.setText("退款成功");
                    detail_refund_cause.setText(orderDetailInfo.reason_name);
                    detail_refund_explain.setText(orderDetailInfo.returndescription);
                    txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                    if (orderDetailInfo.return_successtime!=null) {
                        txt_detail_success_time.setText(StringUtils.timestampToDate(orderDetailInfo.return_successtime));
                    } else {
                        txt_detail_success_time.setText("");
                    }
                    txt_success_content.setText("退款成功时间：");
                    btn_dianji1.setVisibility(View.GONE);
                    btn_dianji2.setVisibility(View.GONE);
                    btn_dianji3.setVisibility(View.GONE);
                    order_detail_view1.setVisibility(View.GONE);
                    order_detail_view2.setVisibility(View.GONE);
                    layout_detail_success.setVisibility(View.VISIBLE);
                } else if (orderDetailInfo.returnstatus.equals("3")) {
                    layout_refund.setVisibility(View.VISIBLE);
                    detail_refund_cause.setText(orderDetailInfo.reason_name);
                    detail_refund_explain.setText(orderDetailInfo.returndescription);
                    refundAdapterMethod();
                    txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                    if (orderDetailInfo.return_closetime!=null) {
                        txt_detail_success_time.setText(StringUtils.timestampToDate(orderDetailInfo.return_closetime));
                    } else {
                        txt_detail_success_time.setText("");
                    }
                    order_detail_type.setText("待学习");
                    txt_success_content.setText("退款关闭时间：");
                    layout_detail_success.setVisibility(View.VISIBLE);
                } else {
                    order_detail_type.setText("待学习");
                }
                // Header refund button. For one-to-one and live orders with no pending or finished
                // refund, the header switches to the style with the extra button and the refund
                // icon, and a tap on it reaches the btn_weibo case in onClick. A pending or
                // succeeded refund restores the plain titled header.
                if ((orderDetailInfo.coursetype.equals("0") || orderDetailInfo.coursetype.equals("1")) && orderDetailInfo.statuspay.equals("1") && orderDetailInfo.statusstudy.equals("0")) {
                    if (!orderDetailInfo.returnstatus.equals("1") && !orderDetailInfo.returnstatus.equals("2") && orderDetailInfo.statusstudy.equals("0")) {
                        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_WEIBO);
                        mHeaderLayout.btn_weibo.setBackgroundResource(R.drawable.nav_ic_tuikuan);
                    }else {
                        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
                        mHeaderLayout.setDefaultTitle("订单详情", "");
                    }
                }
                // These rows are forced visible, and the caption becomes "支付时间：" with start_time.
                // That caption also stops getLive's final step from overwriting the time with
                // ordertime.
                layout_order_yueke.setVisibility(View.VISIBLE);
                layout_order_study.setVisibility(View.VISIBLE);
                order_submint_content.setText("支付时间：");
                order_detail_submit_time.setText(StringUtils.timestampToDate(orderDetailInfo.start_time));
                // One-to-one buttons depend on remaining bookings, with about_class parsed as an
                // int. A value of 0 or less offers "开始学习" and "立即评价"; a larger value, for example
                // "2", adds "立即约课" in first place. A pending refund instead offers appeal and
                // "取消退款", and a succeeded one hides the buttons.
                if (orderDetailInfo.coursetype.equals("0")) {
                    int ab_class=StringUtils.toInt(orderDetailInfo.about_class);
                    if (ab_class<=0){
                        if (orderDetailInfo.returnstatus.equals("1")){
                            btn_dianji1.setText("客服申诉");
                            btn_dianji2.setText("取消退款");
                        } else if (orderDetailInfo.returnstatus.equals("2")){
                            btn_dianji1.setVisibility(View.GONE);
                            btn_dianji2.setVisibility(View.GONE);
                            btn_dianji3.setVisibility(View.GONE);
                            order_detail_view1.setVisibility(View.GONE);
                            order_detail_view2.setVisibility(View.GONE);
                        } else if (orderDetailInfo.returnstatus.equals("3")){
                            btn_dianji1.setText("开始学习");
                            btn_dianji2.setText("立即评价");
                            order_detail_view2.setVisibility(View.GONE);
                            btn_dianji3.setVisibility(View.GONE);
                        } else {
                            btn_dianji1.setText("开始学习");
                            btn_dianji2.setText("立即评价");
                            order_detail_view2.setVisibility(View.GONE);
                            btn_dianji3.setVisibility(View.GONE);
                        }
                    } else {
                        if (orderDetailInfo.returnstatus.equals("1")){
                            btn_dianji1.setText("客服申诉");
                            btn_dianji2.setText("取消退款");
                        } else if (orderDetailInfo.returnstatus.equals("2")) {
                            btn_dianji1.setVisibility(View.GONE);
                            btn_dianji2.setVisibility(View.GONE);
                            btn_dianji3.setVisibility(View.GONE);
                        }else if (orderDetailInfo.returnstatus.equals("3")){
                            btn_dianji1.setText("立即约课");
                            btn_dianji2.setText("开始学习");
                            btn_dianji3.setText("立即评价");
                        } else {
                            btn_dianji1.setText("立即约课");
                            btn_dianji2.setText("开始学习");
                            btn_dianji3.setText("立即评价");
                        }
                    }
                } else if (orderDetailInfo.coursetype.equals("1")) {
                    if (orderDetailInfo.returnstatus.equals("1")){
                        btn_dianji1.setText("客服申诉");
                        btn_dianji2.setText("取消退款");
                    } else if (orderDetailInfo.returnstatus.equals("2")){
                        btn_dianji1.setVisibility(View.GONE);
                        btn_dianji2.setVisibility(View.GONE);
                        btn_dianji3.setVisibility(View.GONE);
                        order_detail_view1.setVisibility(View.GONE);
                        order_detail_view2.setVisibility(View.GONE);
                    }else if (orderDetailInfo.returnstatus.equals("3")){
                        btn_dianji1.setText("开始学习");
                        order_detail_view2.setVisibility(View.GONE);
                        btn_dianji2.setText("立即评价");
                        btn_dianji3.setVisibility(View.GONE);
                    } else {
                        btn_dianji1.setText("开始学习");
                        btn_dianji2.setText("立即评价");
                        order_detail_view2.setVisibility(View.GONE);
                        btn_dianji3.setVisibility(View.GONE);
                    }
                } else {
                    btn_dianji1.setText("开始学习");
                    btn_dianji2.setText("立即评价");
                    order_detail_view2.setVisibility(View.GONE);
                    btn_dianji3.setVisibility(View.GONE);
                }
            } else if (orderDetailInfo.statusstudy.equals("1") && orderDetailInfo.statusconfirm.equals("0")) {
                if (orderDetailInfo.returnstatus.equals("1")) {
                    order_detail_type.setText("退款中");
                    layout_refund.setVisibility(View.VISIBLE);
                    detail_refund_cause.setText(orderDetailInfo.reason_name);
                    detail_refund_explain.setText(orderDetailInfo.returndescription);
                    txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                    txt_detail_success_time.setVisibility(View.VISIBLE);
                    layout_detail_success.setVisibility(View.VISIBLE);
                    refundAdapterMethod();
                    txt_success_content.setText("确认退款时间：");
                    String timeDay = StringUtils.getSpecifiedDayAfter(StringUtils.timestampToDate(orderDetailInfo.returntime));// 退款天数的处理
                    txt_detail_success_time.setText(timeDay);
                } else if (orderDetailInfo.returnstatus.equals("2")) {
                    refundAdapterMethod();
                    layout_refund.setVisibility(View.VISIBLE);
                    order_detail_type.setText("退款成功");
                    detail_refund_cause.setText(orderDetailInfo.reason_name);
                    detail_refund_explain.setText(orderDetailInfo.returndescription);
                    txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                    if (orderDetailInfo.return_successtime!=null) {
                        txt_detail_success_time.setText(StringUtils.timestampToDate(orderDetailInfo.return_successtime));
                    } else {
                        txt_detail_success_time.setText("");
                    }
                    txt_success_content.setText("退款成功时间：");
                    btn_dianji1.setVisibility(View.GONE);
                    btn_dianji2.setVisibility(View.GONE);
                    btn_dianji3.setVisibility(View.GONE);
                    order_detail_view1.setVisibility(View.GONE);
                    order_detail_view2.setVisibility(View.GONE);
                    layout_detail_success.setVisibility(View.VISIBLE);
                } else if (orderDetailInfo.returnstatus.equals("3")) {
                    layout_refund.setVisibility(View.VISIBLE);
                    detail_refund_cause.setText(orderDetailInfo.reason_name);
                    detail_refund_explain.setText(orderDetailInfo.returndescription);
                    refundAdapterMethod();
                    txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                    if (orderDetailInfo.return_closetime!=null) {
                        txt_detail_success_time.setText(StringUtils.timestampToDate(orderDetailInfo.return_closetime));
                    } else {
                        txt_detail_success_time.setText("");
                    }
                    order_detail_type.setText("退款关闭");
                    txt_success_content.setText("退款关闭时间：");
                    layout_detail_success.setVisibility(View.VISIBLE);
                    order_submint_content.setText("支付时间：");
                    order_detail_submit_time.setText(StringUtils.timestampToDate(orderDetailInfo.start_time));
                    btn_dianji1.setText("立即评价");
                    btn_dianji2.setVisibility(View.GONE);
                    btn_dianji3.setVisibility(View.GONE);
                    order_detail_view1.setVisibility(View.GONE);
                    order_detail_view2.setVisibility(View.GONE);
                } else {
                    order_detail_type.setText("待确认");
                    order_submint_content.setText("支付时间：");
                    order_detail_submit_time.setText(StringUtils.timestampToDate(orderDetailInfo.start_time));
                    btn_dianji1.setText("立即评价");
                    btn_dianji2.setVisibility(View.GONE);
                    btn_dianji3.setVisibility(View.GONE);
                    order_detail_view1.setVisibility(View.GONE);
                    order_detail_view2.setVisibility(View.GONE);
                }

            } else if (orderDetailInfo.statusconfirm.equals("1") && orderDetailInfo.statuscomment.equals("0")) {
                if (orderDetailInfo.returnstatus.equals("1")) {

                    order_detail_type.setText("退款中");
                    layout_refund.setVisibility(View.VISIBLE);
                    detail_refund_cause.setText(orderDetailInfo.reason_name);
                    detail_refund_explain.setText(orderDetailInfo.returndescription);
                    txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                    txt_detail_success_time.setVisibility(View.VISIBLE);
                    layout_detail_success.setVisibility(View.VISIBLE);
                    txt_success_content.setText("确认退款时间：");
                    String timeDay = StringUtils.getSpecifiedDayAfter(StringUtils.timestampToDate(orderDetailInfo.returntime));// 退款天数的处理
                    txt_detail_success_time.setText(timeDay);

                    refundAdapterMethod();
                } else if (orderDetailInfo.returnstatus.equals("2")) {
                    refundAdapterMethod();
                    layout_refund.setVisibility(View.VISIBLE);
                    order_detail_type.setText("退款成功");
                    detail_refund_cause.setText(orderDetailInfo.reason_name);
                    detail_refund_explain.setText(orderDetailInfo.returndescription);
                    txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                    if (orderDetailInfo.return_successtime!=null) {
                        txt_detail_success_time.setText(StringUtils.timestampToDate(orderDetailInfo.return_successtime));
                    } else {
                        txt_detail_success_time.setText("");
                    }
                    txt_success_content.setText("退款成功时间：");
                    btn_dianji1.setVisibility(View.GONE);
                    btn_dianji2.setVisibility(View.GONE);
                    btn_dianji3.setVisibility(View.GONE);
                    order_detail_view1.setVisibility(View.GONE);
                    order_detail_view2.setVisibility(View.GONE);
                    layout_detail_success.setVisibility(View.VISIBLE);
                } else if (orderDetailInfo.returnstatus.equals("3")) {
                    layout_refund.setVisibility(View.VISIBLE);
                    detail_refund_cause.setText(orderDetailInfo.reason_name);
                    detail_refund_explain.setText(orderDetailInfo.returndescription);
                    refundAdapterMethod();
                    txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                    if (orderDetailInfo.return_closetime!=null) {
                        txt_detail_success_time.setText(StringUtils.timestampToDate(orderDetailInfo.return_closetime));
                    } else {
                        txt_detail_success_time.setText("");
                    }
                    order_detail_type.setText("退款关闭");
                    txt_success_content.setText("退款关闭时间：");
                    btn_dianji1.setText("立即评价");
                    order_detail_view1.setVisibility(View.GONE);
                    order_detail_view2.setVisibility(View.GONE);
                    btn_dianji2.setVisibility(View.GONE);
                    btn_dianji3.setVisibility(View.GONE);
                    layout_order_study.setVisibility(View.GONE);
                    layout_detail_success.setVisibility(View.VISIBLE);
                    order_submint_content.setText("支付时间：");
                    order_detail_content.setText("学习进度：");
                    order_detail_submit_time.setText(StringUtils.timestampToDate(orderDetailInfo.start_time));
                } else {
                    order_submint_content.setText("支付时间：");
                    order_detail_content.setText("学习进度：");
                    order_detail_submit_time.setText(StringUtils.timestampToDate(orderDetailInfo.start_time));
                    order_detail_type.setText("待评价");
                    btn_dianji1.setText("立即评价");
                    btn_dianji2.setVisibility(View.GONE);
                    btn_dianji3.setVisibility(View.GONE);
                    order_detail_view1.setVisibility(View.GONE);
                    order_detail_view2.setVisibility(View.GONE);
                    layout_order_study.setVisibility(View.GONE);

                }

            } else {

                if (orderDetailInfo.returnstatus.equals("1")) {

                    order_detail_type.setText("退款中");
                    layout_refund.setVisibility(View.VISIBLE);
                    detail_refund_cause.setText(orderDetailInfo.reason_name);
                    detail_refund_explain.setText(orderDetailInfo.returndescription);
                    txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                    txt_detail_success_time.setVisibility(View.VISIBLE);
                    layout_detail_success.setVisibility(View.VISIBLE);
                    txt_success_content.setText("确认退款时间：");
                    String timeDay = StringUtils.getSpecifiedDayAfter(StringUtils.timestampToDate(orderDetailInfo.returntime));// 退款天数的处理
                    txt_detail_success_time.setText(timeDay);
                    refundAdapterMethod();
                } else if (orderDetailInfo.returnstatus.equals("2")) {
                    refundAdapterMethod();
                    layout_refund.setVisibility(View.VISIBLE);
                    order_detail_type.setText("退款成功");
                    detail_refund_cause.setText(orderDetailInfo.reason_name);
                    detail_refund_explain.setText(orderDetailInfo.returndescription);
                    txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                    if (orderDetailInfo.return_successtime!=null) {
                        txt_detail_success_time.setText(StringUtils.timestampToDate(orderDetailInfo.return_successtime));
                    } else {
                        txt_detail_success_time.setText("");
                    }
                    txt_success_content.setText("退款成功时间：");
                    btn_dianji1.setVisibility(View.GONE);
                    btn_dianji2.setVisibility(View.GONE);
                    btn_dianji3.setVisibility(View.GONE);
                    order_detail_view1.setVisibility(View.GONE);
                    order_detail_view2.setVisibility(View.GONE);
                    layout_detail_success.setVisibility(View.VISIBLE);
                } else if (orderDetailInfo.returnstatus.equals("3")) {
                    layout_refund.setVisibility(View.VISIBLE);
                    detail_refund_cause.setText(orderDetailInfo.reason_name);
                    detail_refund_explain.setText(orderDetailInfo.returndescription);
                    refundAdapterMethod();
                    order_detail_type.setText("退款关闭");
                    txt_success_content.setText("退款关闭时间：");
                    btn_dianji2.setVisibility(View.GONE);
                    btn_dianji3.setVisibility(View.GONE);
                    layout_order_study.setVisibility(View.GONE);
                    order_submint_content.setText("支付时间：");
                    order_detail_submit_time.setText(StringUtils.timestampToDate(orderDetailInfo.start_time));
                    btn_dianji1.setVisibility(View.GONE);
                    order_detail_view1.setVisibility(View.GONE);
                    order_detail_view2.setVisibility(View.GONE);
                    layout_detail_success.setVisibility(View.VISIBLE);
                } else {
                    order_submint_content.setText("支付时间：");
                    order_detail_submit_time.setText(StringUtils.timestampToDate(orderDetailInfo.start_time));
                    btn_dianji1.setVisibility(View.GONE);
                    order_detail_view1.setVisibility(View.GONE);
                    order_detail_view2.setVisibility(View.GONE);
                    order_detail_type.setText(orderDetailInfo.order_status);
                    btn_dianji2.setVisibility(View.GONE);
                    btn_dianji3.setVisibility(View.GONE);
                    layout_order_study.setVisibility(View.GONE);
                }
            }
        } else {
            if (orderDetailInfo.statusstudy.equals("0")) {

                if (orderDetailInfo.returnstatus.equals("1")) {

                    order_detail_type.setText("退款中");
                    layout_refund.setVisibility(View.VISIBLE);
                    refundAdapterMethod();
                    detail_refund_cause.setText(orderDetailInfo.reason_name);
                    detail_refund_explain.setText(orderDetailInfo.returndescription);
                    txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                    txt_detail_success_time.setVisibility(View.VISIBLE);
                    txt_success_content.setText("确认退款时间：");
                    layout_detail_success.setVisibility(View.VISIBLE);
                    String timeDay = StringUtils.getSpecifiedDayAfter(StringUtils.timestampToDate(orderDetailInfo.returntime));// 退款天数的处理
                    txt_detail_success_time.setText(timeDay);
                    btn_dianji1.setText("客服申诉");
                    btn_dianji2.setText("确认退款");

                } else if (orderDetailInfo.returnstatus.equals("2")) {
                    refundAdapterMethod();
                    layout_refund.setVisibility(View.VISIBLE);
                    order_detail_type.setText("退款成功");
                    detail_refund_cause.setText(orderDetailInfo.reason_name);
                    detail_refund_explain.setText(orderDetailInfo.returndescription);
                    txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                    if (orderDetailInfo.return_successtime!=null) {
                        txt_detail_success_time.setText(StringUtils.timestampToDate(orderDetailInfo.return_successtime));
                    } else {
                        txt_detail_success_time.setText("");
                    }
                    txt_success_content.setText("退款成功时间：");
                    btn_dianji1.setVisibility(View.GONE);
                    btn_dianji2.setVisibility(View.GONE);
                    btn_dianji3.setVisibility(View.GONE);
                    order_detail_view1.setVisibility(View.GONE);
                    order_detail_view2.setVisibility(View.GONE);
                    layout_detail_success.setVisibility(View.VISIBLE);
                } else if (orderDetailInfo.returnstatus.equals("3")) {
                    layout_refund.setVisibility(View.VISIBLE);
                    detail_refund_cause.setText(orderDetailInfo.reason_name);
                    detail_refund_explain.setText(orderDetailInfo.returndescription);
                    refundAdapterMethod();
                    txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                    if (orderDetailInfo.return_closetime!=null) {
                        txt_detail_success_time.setText(StringUtils.timestampToDate(orderDetailInfo.return_closetime));
                    } else {
                        txt_detail_success_time.setText("");
                    }
                    order_detail_type.setText("待讲授");
                    txt_success_content.setText("退款关闭时间：");
                    layout_detail_success.setVisibility(View.VISIBLE);
                    btn_dianji1.setText("立即讲授");
                    btn_dianji2.setVisibility(View.GONE);
                    btn_dianji3.setVisibility(View.GONE);
                    order_detail_view1.setVisibility(View.GONE);
                    order_detail_view2.setVisibility(View.GONE);
                } else {

                    order_detail_type.setText("待讲授");
                    btn_dianji1.setText("立即讲授");
                    btn_dianji2.setVisibility(View.GONE);
                    btn_dianji3.setVisibility(View.GONE);
                    order_detail_view1.setVisibility(View.GONE);
                    order_detail_view2.setVisibility(View.GONE);

                }

            } else {
                if (orderDetailInfo.returnstatus.equals("1")) {

                    order_detail_type.setText("退款中");
                    layout_refund.setVisibility(View.VISIBLE);
                    refundAdapterMethod();
                    detail_refund_cause.setText(orderDetailInfo.reason_name);
                    detail_refund_explain.setText(orderDetailInfo.returndescription);
                    txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                    txt_detail_success_time.setVisibility(View.VISIBLE);
                    txt_success_content.setText("确认退款时间：");
                    layout_detail_success.setVisibility(View.VISIBLE);
                    String timeDay = StringUtils.getSpecifiedDayAfter(StringUtils.timestampToDate(orderDetailInfo.returntime));// 退款天数的处理
                    txt_detail_success_time.setText(timeDay);
                    btn_dianji1.setText("客服申诉");
                    btn_dianji2.setText("确认退款");
                } else if (orderDetailInfo.returnstatus.equals("2")) {
                    refundAdapterMethod();
                    layout_refund.setVisibility(View.VISIBLE);
                    order_detail_type.setText("退款成功");
                    detail_refund_cause.setText(orderDetailInfo.reason_name);
                    detail_refund_explain.setText(orderDetailInfo.returndescription);
                    txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                    if (orderDetailInfo.return_successtime!=null) {
                        txt_detail_success_time.setText(StringUtils.timestampToDate(orderDetailInfo.return_successtime));
                    } else {
                        txt_detail_success_time.setText("");
                    }
                    txt_success_content.setText("退款成功时间：");
                    btn_dianji1.setVisibility(View.GONE);
                    btn_dianji2.setVisibility(View.GONE);
                    btn_dianji3.setVisibility(View.GONE);
                    order_detail_view1.setVisibility(View.GONE);
                    order_detail_view2.setVisibility(View.GONE);
                    layout_detail_success.setVisibility(View.VISIBLE);
                } else if (orderDetailInfo.returnstatus.equals("3")) {
                    layout_refund.setVisibility(View.VISIBLE);
                    detail_refund_cause.setText(orderDetailInfo.reason_name);
                    detail_refund_explain.setText(orderDetailInfo.returndescription);
                    refundAdapterMethod();
                    txt_detail_application_time.setText(StringUtils.timestampToDate(orderDetailInfo.returntime));
                    if (orderDetailInfo.return_closetime!=null) {
                        txt_detail_success_time.setText(StringUtils.timestampToDate(orderDetailInfo.return_closetime));
                    } else {
                        txt_detail_success_time.setText("");
                    }
                    order_detail_type.setText("退款关闭");
                    txt_success_content.setText("退款关闭时间：");
                    layout_detail_success.setVisibility(View.VISIBLE);
                    btn_dianji1.setVisibility(View.GONE);
                    btn_dianji2.setVisibility(View.GONE);
                    btn_dianji3.setVisibility(View.GONE);
                    order_detail_view1.setVisibility(View.GONE);
                    order_detail_view2.setVisibility(View.GONE);
                } else {
                    order_detail_type.setText(orderDetailInfo.order_status);
                    btn_dianji1.setVisibility(View.GONE);
                    btn_dianji2.setVisibility(View.GONE);
                    btn_dianji3.setVisibility(View.GONE);
                    order_detail_view1.setVisibility(View.GONE);
                    order_detail_view2.setVisibility(View.GONE);

                }
                // Runs after every inner branch, so after teaching has started the seller's
                // buttons end up hidden, including the appeal and confirm labels just set for a
                // pending refund.
                btn_dianji1.setVisibility(View.GONE);
                btn_dianji2.setVisibility(View.GONE);
                btn_dianji3.setVisibility(View.GONE);
                order_detail_view1.setVisibility(View.GONE);
                order_detail_view2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds the seller as a friend, then opens the chat. On success it calls nativeAcceptFriend on
     * the binder and builds a FriendInfo whose partner depends on modetype. It then sets
     * CommonValue.CHAT_MESSAGE from whether guid is numeric and starts ChatActivity. The chat
     * opens whatever the response status, because the trailing switch has no actions. Failure and
     * error do nothing.
     */
    public void getChat() {
        BaseApiClient.addFriend(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(), orderDetailInfo.seller_id, new ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                // mKanService was assigned in init only if the application already had a binder;
                // it is looked up again here when still missing.
                if (mKanService == null) {
                    mKanService = mApplication.getKanBinder();
                }
                if (mKanService != null) {
                    mKanService.nativeAcceptFriend(StringUtils.toInt(orderDetailInfo.user_id));
                }
                CommonEntity entity = (CommonEntity) data;
                FriendInfo f = new FriendInfo();
                // On the buyer side ("2") the chat partner is the seller (seller_id, realname); on
                // any other side it is the student (user_id, studentName).
                if (!orderListInfo.modetype.equals("2")) {
                    f.friendid = orderDetailInfo.user_id;
                    f.realname = orderDetailInfo.studentName;
                } else {
                    f.friendid = orderDetailInfo.seller_id;
                    f.realname = orderDetailInfo.realname;
                }
                f.user_head = orderDetailInfo.user_head;
                f.user_id = mApplication.getLoginUid();
                f.user_name = orderDetailInfo.user_name;
                f.guid = orderDetailInfo.guid;
                // CHAT_MESSAGE is a shared static, so it is set before startActivity. Its value
                // depends only on whether guid is numeric.
                if (!StringUtils.isNumeric(f.guid)) {
                    CommonValue.CHAT_MESSAGE = "12341234";
                } else {
                    CommonValue.CHAT_MESSAGE = "";
                }
                Intent mIntent = new Intent(mApplication, ChatActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("UserInfo", f);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
                switch (entity.status) {
                    case 1:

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
     * Binds every view from activity_order_detail and gives the header its plain titled style.
     * getButtonStstus may later switch the header to the style with the refund button.
     */
    @Override
    protected void initViews() {
        btn_dianji1 = (Button) findViewById(R.id.btn_dianji1);
        btn_dianji2 = (Button) findViewById(R.id.btn_dianji2);
        btn_dianji3 = (Button) findViewById(R.id.btn_dianji3);
        btn_interflow = (Button) findViewById(R.id.btn_interflow);
        btn_off_order = (TextView) findViewById(R.id.btn_off_order);
        btn_submit_order = (Button) findViewById(R.id.btn_submit_order);
        order_detail_view2 = findViewById(R.id.order_detail_view2);
        order_detail_view1 = findViewById(R.id.order_detail_view1);
        mHeaderLayout = (HeaderLayout) findViewById(R.id.order_detail_top);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
        mHeaderLayout.setDefaultTitle("订单详情", "");
        // btn_back is replaced with the button found in this activity's layout, and initEvents
        // attaches the finish listener to that instance.
        mHeaderLayout.btn_back = (Button) findViewById(R.id.btn_back);
        layout_order_study = (LinearLayout) findViewById(R.id.layout_order_study);
        layout_order_name = (LinearLayout) findViewById(R.id.layout_order_name);
        layout_order_taocan = (LinearLayout) findViewById(R.id.layout_order_taocan);
        layout_order_buy = (LinearLayout) findViewById(R.id.layout_order_buy);
        layout_view = (LinearLayout) findViewById(R.id.layout_view);

        layout_order_type = (LinearLayout) findViewById(R.id.layout_order_type);
        layout_order_yueke = (LinearLayout) findViewById(R.id.layout_order_yueke);
        layout_order_teache = (LinearLayout) findViewById(R.id.layout_order_teache);
        layout_view1 = (LinearLayout) findViewById(R.id.layout_view1);
        layout_view2 = (LinearLayout) findViewById(R.id.layout_view2);
        layout_order_number = (LinearLayout) findViewById(R.id.layout_order_number);
        layout_order_price = (LinearLayout) findViewById(R.id.layout_order_price);
        layout_order_time = (LinearLayout) findViewById(R.id.layout_order_time);
        layout_detail_pinglun = (LinearLayout) findViewById(R.id.layout_detail_pinglun);
        layout_refund = (LinearLayout) findViewById(R.id.layout_refund);
        layout_detail_success = (LinearLayout) findViewById(R.id.layout_detail_success);
        layout_btn = (LinearLayout) findViewById(R.id.layout_btn);

        order_detail_study = (TextView) findViewById(R.id.order_detail_study);
        tx_order_name = (TextView) findViewById(R.id.tx_order_name);
        order_detail_taocan_name = (TextView) findViewById(R.id.order_detail_taocan_name);
        order_detail_buy_time = (TextView) findViewById(R.id.order_detail_buy_time);
        order_detail_type = (TextView) findViewById(R.id.order_detail_type);
        order_detail_yueke = (TextView) findViewById(R.id.order_detail_yueke);

        order_detail_teache = (TextView) findViewById(R.id.order_detail_teache);
        order_detail_number = (TextView) findViewById(R.id.order_detail_number);
        order_detail_price = (TextView) findViewById(R.id.order_detail_price);
        order_detail_submit_time = (TextView) findViewById(R.id.order_detail_submit_time);
        edt_text_order = (TextView) findViewById(R.id.edt_text_order);
        order_teache_content = (TextView) findViewById(R.id.order_teache_content);
        order_study_content = (TextView) findViewById(R.id.order_study_content);
        order_submint_content = (TextView) findViewById(R.id.order_submint_content);
        order_detail_content = (TextView) findViewById(R.id.order_detail_content);
        order_product_list = (MyListView) findViewById(R.id.order_product_list);
        detail_refund_cause = (TextView) findViewById(R.id.detail_refund_cause);
        detail_refund_price = (TextView) findViewById(R.id.detail_refund_price);
        detail_refund_explain = (TextView) findViewById(R.id.detail_refund_explain);
        txt_detail_application_time = (TextView) findViewById(R.id.txt_detail_application_time);
        txt_detail_success_time = (TextView) findViewById(R.id.txt_detail_success_time);
        txt_success_content = (TextView) findViewById(R.id.txt_success_content);
        layout_order_list = (RelativeLayout) findViewById(R.id.layout_order_list);
        order_ratingBar = (RatingBar) findViewById(R.id.order_ratingBar);
        order_detail_scrollview = (ScrollView) findViewById(R.id.order_detail_scrollview);
        detail_gridview_img = (GridView) findViewById(R.id.detail_gridview_img);
    }

    /**
     * Points every action button, the product list and the rating bar at this activity. It must
     * run after initViews has assigned them.
     */
    @Override
    protected void initEvents() {
        btn_dianji1.setOnClickListener(this);
        btn_dianji2.setOnClickListener(this);
        btn_dianji3.setOnClickListener(this);
        btn_interflow.setOnClickListener(this);
        btn_off_order.setOnClickListener(this);
        btn_submit_order.setOnClickListener(this);
        order_product_list.setOnItemClickListener(this);
        order_ratingBar.setOnRatingBarChangeListener(this);
        // 申请退款
        mHeaderLayout.btn_weibo.setOnClickListener(this);
        // Tapping the course-name row opens the course detail page.
        layout_order_name.setOnClickListener(this);
        mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Dispatches on the clicked view's id. For the three action buttons, the branch is chosen by
     * the button's current label, so the same button can cancel, pay, book, start, rate or appeal.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Builds teacher and course snapshots for EduFragmentPublicDetail. Fields assigned
            // twice keep the later value, so user_id ends as orderDetailInfo.user_id, not
            // seller_id.
            case R.id.layout_order_name:
                UserInfo mUserInfo = new UserInfo();
                mUserInfo.user_id=orderDetailInfo.seller_id;
                mUserInfo.user_head=orderDetailInfo.user_head;
                mUserInfo.user_name=orderDetailInfo.user_name;
                mUserInfo.realname=orderDetailInfo.realname;
                mUserInfo.guid=orderDetailInfo.guid;
                mUserInfo.hour=orderDetailInfo.hour;
                mUserInfo.stars=orderDetailInfo.stars;
                mUserInfo.courseTotalTime=orderDetailInfo.courseTotalTime;
                mUserInfo.fans=orderDetailInfo.fans;
                mUserInfo.schoolname=orderDetailInfo.schoolname;
                mUserInfo.usertype=orderDetailInfo.usertype;
                mUserInfo.user_id=orderDetailInfo.user_id;
                mUserInfo.realname=orderDetailInfo.realname;
                mUserInfo.usertype=orderDetailInfo.usertype;
                mUserInfo.schoolname=orderDetailInfo.schoolname;
                mUserInfo.unitprice=orderDetailInfo.unitprice;
                mUserInfo.guid=orderDetailInfo.guid;
                CourseInfo mCourseInfo = new CourseInfo();
                mCourseInfo.coverpic=orderDetailInfo.coverpic;
                mCourseInfo.totalprice=orderDetailInfo.totalprice;
                mCourseInfo.coursename=orderDetailInfo.coursename;
                mCourseInfo.playcount=orderDetailInfo.playcount;
                mCourseInfo.user_id=orderDetailInfo.user_id;
                mCourseInfo.coursetype=orderDetailInfo.coursetype;
                mCourseInfo.realname=orderDetailInfo.realname;
                mCourseInfo.id=orderDetailInfo.courseid;
                mCourseInfo.course_info=orderDetailInfo.course_info;
                // Live and on-demand courses open the detail page without a course_type extra;
                // every other type adds "1v1".
                if (orderDetailInfo.coursetype.equals("1")||orderDetailInfo.coursetype.equals("2")) {// 1
                    //表示为直播，2表示为点播，其他（如0）为一对一
                    Intent intent=new Intent(this, EduFragmentPublicDetail.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("UserInfo", mUserInfo);
                    bundle.putSerializable("CourseInfo", mCourseInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else{// 1v1
                    Intent intent=new  Intent(mApplication, EduFragmentPublicDetail.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("UserInfo", mUserInfo);
                    mBundle.putString("course_type", "1v1");
                    mBundle.putSerializable("CourseInfo", mCourseInfo);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
                break;
            case R.id.btn_interflow: // 联系讲师－－开始聊天
                getChat();
                break;
            case R.id.btn_dianji1: // 第一个按钮
                // view is the clicked button, and View.findViewById returns the view itself when
                // its own id matches. This line therefore reads the label set during rendering.
                String dianji1 = (( Button)view.findViewById(R.id.btn_dianji1)).getText().toString();
                // Booking hands the teacher, course, product id, order id and remaining bookings
                // (about_class) to the booking page, then finishes this page.
                if (dianji1.equals("立即约课")) {// 直播点播没有只有一对一有
                    Intent intent1 = new Intent(this, UserTabFirstYueKe.class);
                    Bundle bundle1= new Bundle();
                    UserInfo userInfo = new UserInfo();
                    CourseInfo courseInfo = new CourseInfo();
                    courseInfo.id = orderDetailInfo.courseid;
                    courseInfo.realname = orderDetailInfo.realname;
                    courseInfo.user_name = orderDetailInfo.user_name;
                    userInfo.user_id = orderDetailInfo.seller_id;
                    userInfo.user_head = orderDetailInfo.user_head;
                    userInfo.user_name = orderDetailInfo.user_name;
                    userInfo.realname = orderDetailInfo.realname;
                    userInfo.guid = orderDetailInfo.guid;
                    bundle1.putSerializable("mUserInfo", userInfo);
                    bundle1.putSerializable("courseInfo", courseInfo);
                    bundle1.putString("product_id",orderDetailInfo.product_id);
                    bundle1.putString("newid",orderDetailInfo.id);
                    bundle1.putString("number",orderDetailInfo.about_class);
                    bundle1.putSerializable("orderInfo" , orderListInfo);
                    intent1.putExtras(bundle1);
                    startActivity(intent1);
                    finish();
                } else if (dianji1.equals("开始学习")) {//
                    // Starting a one-to-one course means chatting with the teacher: the seller is
                    // added as a friend, and the chat opens with seller_id as partner.
                    if (orderDetailInfo.coursetype.equals("0")){// 说明是1v1就是对聊天界面
                        BaseApiClient.addFriend(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(), orderDetailInfo.seller_id, new ClientCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                if (mKanService == null)
                                    mKanService = mApplication.getKanBinder();
                                if (mKanService != null)
                                mKanService.nativeAcceptFriend(StringUtils.toInt(orderDetailInfo.user_id));
                                CommonEntity entity = (CommonEntity) data;
                                FriendInfo f = new FriendInfo();
                                f.friendid = orderDetailInfo.seller_id;
                                f.user_head = orderDetailInfo.user_head;
                                f.user_id = mApplication.getLoginUid();
                                f.user_name = orderDetailInfo.user_name;
                                f.realname=orderDetailInfo.realname;
                                f.guid=orderDetailInfo.guid;
                                if (!StringUtils.isNumeric(f.guid)) {
                                    CommonValue.CHAT_MESSAGE = "12341234";
                                } else {
                                    CommonValue.CHAT_MESSAGE = "";
                                }
                                Intent mIntent = new Intent(mApplication, ChatActivity.class);
                                Bundle mBundle = new Bundle();
                                mBundle.putSerializable("UserInfo", f);
                                mIntent.putExtras(mBundle);
                                startActivity(mIntent);
                                switch (entity.status) {
                                    case 1:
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
                    } else if (orderDetailInfo.coursetype.equals("1")) {// 说明是直播的讲座
                        // Live courses open MeetActivity for curr_groupid.
                        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing MeetActivity in the
                        // task to the front instead of creating another.
                        LiveInfo mLiveInfo=new LiveInfo();
                        mLiveInfo.groupid=orderDetailInfo.curr_groupid;
                        mLiveInfo.date_end=orderDetailInfo.date_end;
                        mLiveInfo.date_start=orderDetailInfo.date_start;
                        mLiveInfo.groupname=orderDetailInfo.productname;
                        mLiveInfo.memberid=orderDetailInfo.user_id;
                        CourseInfo courseInfo = new CourseInfo();
                        courseInfo.coursename=orderDetailInfo.coursename;
                        courseInfo.course_info=orderDetailInfo.course_info;
                        courseInfo.id=orderDetailInfo.product_id;
                        courseInfo.seller_id=orderDetailInfo.seller_id;
                        courseInfo.realname=orderDetailInfo.realname;
                        courseInfo.groupid=orderDetailInfo.curr_groupid;
                        Intent intent = new Intent(mApplication, MeetActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("LiveInfo", mLiveInfo);
                        mBundle.putSerializable("courseInfo", courseInfo);
                        mBundle.putInt("AudioVideo", 273);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    } else if (orderDetailInfo.coursetype.equals("2")) {// 说明是点播的讲座
                        // On-demand courses fetch the detail again with the order's own order_id
                        // and modetype. The callback stores the result in o and posts
                        // LOAD_VIDEO_DATA_FINISH so mHandler opens the player.
                        BaseApiClient.getdoorderDetail(mApplication, orderDetailInfo.order_id, orderDetailInfo.modetype, new ClientCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                OrderDteailEntity entity = (OrderDteailEntity) data;
                                switch (entity.status) {
                                    case 1:
                                        o=entity.data;
                                        Message msg=mHandler.obtainMessage(LOAD_VIDEO_DATA_FINISH, o);
                                        mHandler.sendMessage(msg);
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
                            public void onError(Exception e) {

                            }
                        });
                    }
                } else if (dianji1.equals("立即评价")) {
                    // Rating only reveals the panel; btn_submit_order sends the request.
                    layout_detail_pinglun.setVisibility(View.VISIBLE);
                } else if (dianji1.equals("取消订单")) {
                    // Cancels with orderListInfo.id. On status 1 the server message is shown and
                    // the page closes; other statuses keep it open.
                    BaseApiClient.getdoorderscancel(mApplication, mApplication.getLoginUid(), mApplication.getLoginApiKey(), orderListInfo.id , new ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            CommonEntity entity = (CommonEntity) data;
                            switch (entity.status) {
                                case 1:
                                    showCustomToast(entity.msg);
                                    finish();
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
                        public void onError(Exception e) {

                        }
                    });
                } else if (dianji1.equals("客服申诉")) {// 跟客服聊天
                    // Appeal opens a chat with the fixed friend id "1", named by the
                    // niu_message_content string. guid "aaa" is not numeric, so CHAT_MESSAGE
                    // always takes its first value here.
                    FriendInfo d = new FriendInfo();
                    d.friendid = "1";
                    d.user_head = "";
                    d.user_id = mApplication.getLoginUid();
                    d.user_name = getResources().getString(R.string.niu_message_content );
                    d.realname=getResources().getString(R.string.niu_message_content );
                    d.guid="aaa";
                    if (!StringUtils.isNumeric(d.guid)) {
                        CommonValue.CHAT_MESSAGE = "12341234";
                    } else {
                        CommonValue.CHAT_MESSAGE = "";
                    }
                    Intent mIntent = new Intent(mApplication, ChatActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("UserInfo", d);
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                }else {//直播 点播  1v1
                    if (orderDetailInfo.coursetype.equals("1")) {// 说明是直播的
                        LiveInfo mLiveInfo = new LiveInfo();
                        // The group depends on user type: type "0" joins curr_groupid, any other
                        // type joins mygroupid. courseInfo.groupid is curr_groupid either way.
                        if (mApplication.getUserType().equals("0")) {
                            mLiveInfo.groupid = orderDetailInfo.curr_groupid;
                        } else {
                            mLiveInfo.groupid = orderDetailInfo.mygroupid;
                        }
                        mLiveInfo.date_end = orderDetailInfo.date_end;
                        mLiveInfo.date_start = orderDetailInfo.date_start;
                        mLiveInfo.groupname = orderDetailInfo.productname;
                        mLiveInfo.memberid = orderDetailInfo.user_id;
                        CourseInfo courseInfo = new CourseInfo();
                        courseInfo.coursename = orderDetailInfo.coursename;
                        courseInfo.course_info = orderDetailInfo.course_info;
                        courseInfo.id = orderDetailInfo.product_id;
                        courseInfo.seller_id = orderDetailInfo.seller_id;
                        courseInfo.realname = orderDetailInfo.realname;
                        courseInfo.groupid = orderDetailInfo.curr_groupid;
                        Intent intent = new Intent(mApplication, MeetActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("LiveInfo", mLiveInfo);
                        mBundle.putSerializable("courseInfo", courseInfo);
                        mBundle.putInt("AudioVideo", 273);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    } else if (orderDetailInfo.coursetype.equals("2")) {// 点播的
                        // Same refetch path as the on-demand case of "开始学习": the result is stored
                        // in o and posted to mHandler.
                        BaseApiClient.getdoorderDetail(mApplication, orderDetailInfo.order_id, orderDetailInfo.modetype, new ClientCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                OrderDteailEntity entity = (OrderDteailEntity) data;
                                switch (entity.status) {
                                    case 1:
                                        o=entity.data;
                                        Message msg=mHandler.obtainMessage(LOAD_VIDEO_DATA_FINISH, o);
                                        mHandler.sendMessage(msg);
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
                            public void onError(Exception e) {

                            }
                        });
                    } else if (orderDetailInfo.coursetype.equals("0")) {// 一对一聊天
                        // The one-to-one fallback chats with the partner chosen by modetype, as
                        // getChat does.
                        BaseApiClient.addFriend(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(), orderDetailInfo.seller_id, new ClientCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                if (mKanService == null)
                                    mKanService = mApplication.getKanBinder();
                                if (mKanService != null)
                                mKanService.nativeAcceptFriend(StringUtils.toInt(orderDetailInfo.user_id));
                                CommonEntity entity = (CommonEntity) data;
                                FriendInfo f = new FriendInfo();
                                if (!orderListInfo.modetype.equals("2")) {
                                    f.friendid = orderDetailInfo.user_id;
                                    f.realname = orderDetailInfo.studentName;
                                } else {
                                    f.friendid = orderDetailInfo.seller_id;
                                    f.realname = orderDetailInfo.realname;
                                }
                                f.user_head = orderDetailInfo.user_head;
                                f.user_id = mApplication.getLoginUid();
                                f.user_name = orderDetailInfo.user_name;
                                f.guid=orderDetailInfo.guid;
                                if (!StringUtils.isNumeric(f.guid)) {
                                    CommonValue.CHAT_MESSAGE = "12341234";
                                } else {
                                    CommonValue.CHAT_MESSAGE = "";
                                }
                                Intent mIntent = new Intent(mApplication, ChatActivity.class);
                                Bundle mBundle = new Bundle();
                                mBundle.putSerializable("UserInfo", f);
                                mIntent.putExtras(mBundle);
                                startActivity(mIntent);
                                switch (entity.status) {
                                    case 1:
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

                }
                break;
            case R.id.btn_dianji2:
                // Same label lookup as the first button.
                String dianji2 =((Button)view.findViewById(R.id.btn_dianji2)).getText().toString();
                // Payment passes the order number, fee, product id and order list id to
                // CourseOrderPayActivity, then finishes. type1 is non-null only for one-to-one
                // orders whose productname is "包时" or "包时套餐"; live and on-demand orders send null.
                if (dianji2.equals("立即支付")) {
                    CourseInfo courseInfo = new CourseInfo();
                    courseInfo.user_id = orderDetailInfo.user_id;
                    courseInfo.coursename = orderDetailInfo.coursename;
                    courseInfo.realname = orderDetailInfo.realname;
                    courseInfo.unitprice = orderDetailInfo.unitprice;
                    courseInfo.coursetype = orderDetailInfo.coursetype;
                    Bundle bundle = new Bundle();
                    UserInfo userInfo = new UserInfo();
                    userInfo.user_id = orderDetailInfo.user_id;
                    bundle.putString("order_number", orderDetailInfo.ordernumber);
                    bundle.putString("order_price", orderDetailInfo.ordfee);
                    bundle.putString("mCourseProductid", orderDetailInfo.product_id);
                    if (orderDetailInfo.coursetype.equals("2") || orderDetailInfo.coursetype.equals("1")) {
                        bundle.putString("type1", null);// 直播或点播
                    } else {
                        if (orderDetailInfo.productname != null
                                && (orderDetailInfo.productname.equals("包时")
                                || orderDetailInfo.productname.equals("包时套餐"))) {
                            bundle.putString("type1", "ccccc");
                        } else {
                            bundle.putString("type1", null);
                        }
                    }
                    bundle.putString("newid", orderListInfo.id);
                    bundle.putSerializable("mUserInfo", userInfo);
                    bundle.putSerializable("courseInfo", courseInfo);
                    Intent intent = new Intent(this, CourseOrderPayActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else if (dianji2.equals("确认退款")) {
                    // On status 1, confirming the refund restarts this activity with the same
                    // orderListInfo and finishes the current one, so the page reloads the new
                    // state from the server.
                    BaseApiClient.doconfirmreturn(mApplication, mApplication.getLoginUid(), mApplication.getLoginApiKey(), orderListInfo.id, new ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            CommonEntity entity = (CommonEntity) data;
                            switch (entity.status) {
                                case 1:
                                    showCustomToast(entity.msg);
                                    Intent intent=new Intent(MeOrderDetailActivity.this, MeOrderDetailActivity.class);
                                    Bundle bundle=new Bundle();
                                    bundle.putSerializable("orderInfo" , orderListInfo);
                                    intent.putExtras(bundle);
                                    startActivity(intent);

                                    FriendInfo d = new FriendInfo();

                                    d.friendid = orderDetailInfo.user_id;
                                    d.user_head = orderDetailInfo.user_head;
                                    d.user_id = mApplication.getLoginUid();
                                    d.user_name = orderDetailInfo.user_name;
                                    d.realname=orderDetailInfo.realname;
                                    d.guid=orderDetailInfo.guid;
                                    finish();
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
                        public void onError(Exception e) {

                        }
                    });

                } else if (dianji2.equals("开始学习")) {
                    // Same three start paths as the first button's "开始学习" branch. Here the
                    // one-to-one chat partner follows modetype, as in getChat.
                    if (orderDetailInfo.coursetype.equals("0")) {// 说明是1v1就是对聊天界面
                        BaseApiClient.addFriend(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(), orderDetailInfo.seller_id, new ClientCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                if (mKanService == null)
                                    mKanService = mApplication.getKanBinder();
                                if (mKanService != null)
                                mKanService.nativeAcceptFriend(StringUtils.toInt(orderDetailInfo.user_id));
                                CommonEntity entity = (CommonEntity) data;
                                FriendInfo f = new FriendInfo();
                                if (!orderListInfo.modetype.equals("2")) {
                                    f.friendid = orderDetailInfo.user_id;
                                    f.realname = orderDetailInfo.studentName;
                                } else {
                                    f.friendid = orderDetailInfo.seller_id;
                                    f.realname = orderDetailInfo.realname;
                                }
                                f.user_head = orderDetailInfo.user_head;
                                f.user_id = mApplication.getLoginUid();
                                f.user_name = orderDetailInfo.user_name;
                                f.guid = orderDetailInfo.guid;
                                if (!StringUtils.isNumeric(f.guid)) {
                                    CommonValue.CHAT_MESSAGE = "12341234";
                                } else {
                                    CommonValue.CHAT_MESSAGE = "";
                                }
                                Intent mIntent = new Intent(mApplication, ChatActivity.class);
                                Bundle mBundle = new Bundle();
                                mBundle.putSerializable("UserInfo", f);
                                mIntent.putExtras(mBundle);
                                startActivity(mIntent);
                                switch (entity.status) {
                                    case 1:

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
                    }else if (orderDetailInfo.coursetype.equals("1")) {// 说明是直播的
                        LiveInfo mLiveInfo=new LiveInfo();
                        mLiveInfo.groupid=orderDetailInfo.curr_groupid;
                        mLiveInfo.date_end=orderDetailInfo.date_end;
                        mLiveInfo.date_start=orderDetailInfo.date_start;
                        mLiveInfo.groupname=orderDetailInfo.productname;
                        mLiveInfo.memberid=orderDetailInfo.user_id;
                        CourseInfo courseInfo = new CourseInfo();
                        courseInfo.coursename=orderDetailInfo.coursename;
                        courseInfo.course_info=orderDetailInfo.course_info;
                        courseInfo.id=orderDetailInfo.product_id;
                        courseInfo.seller_id=orderDetailInfo.seller_id;
                        courseInfo.realname=orderDetailInfo.realname;
                        courseInfo.groupid=orderDetailInfo.curr_groupid;
                        Intent intent = new Intent(mApplication, MeetActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("LiveInfo", mLiveInfo);
                        mBundle.putSerializable("courseInfo", courseInfo);
                        mBundle.putInt("AudioVideo", 273);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    }else if (orderDetailInfo.coursetype.equals("2")) {// 说明是点播的
                        
                        BaseApiClient.getdoorderDetail(mApplication, orderDetailInfo.order_id, orderDetailInfo.modetype, new ClientCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                OrderDteailEntity entity = (OrderDteailEntity) data;
                                switch (entity.status) {
                                    case 1:
                                        o=entity.data;
                                        Message msg=mHandler.obtainMessage(LOAD_VIDEO_DATA_FINISH, o);
                                        mHandler.sendMessage(msg);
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
                            public void onError(Exception e) {

                            }
                        });
                    }

                } else if (dianji2.equals("立即评价")) {
                    layout_detail_pinglun.setVisibility(View.VISIBLE);
                } else if (dianji2.equals("取消退款")) {
                    BaseApiClient.docancelreturn(mApplication, mApplication.getLoginUid(), mApplication.getLoginApiKey(), orderListInfo.id, new ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            CommonEntity entity = (CommonEntity) data;
                            switch (entity.status) {
                                case 1:
                                    showCustomToast(entity.msg);
                                    Intent intent=new Intent(MeOrderDetailActivity.this, MeOrderDetailActivity.class);
                                    Bundle bundle=new Bundle();
                                    bundle.putSerializable("orderInfo" , orderListInfo);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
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
                        public void onError(Exception e) {

                        }
                    });
                } else {
                    BaseApiClient.getdoorderscancel(mApplication, mApplication.getLoginUid(), mApplication.getLoginApiKey(), orderListInfo.id, new ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            CommonEntity entity = (CommonEntity) data;
                            switch (entity.status) {
                                case 1:
                                    showCustomToast(entity.msg);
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
                        public void onError(Exception e) {

                        }
                    });
                }
                break;
            case R.id.btn_dianji3:
                // The third button acts only when it reads "立即评价".
                String dianji3 =((Button)view.findViewById(R.id.btn_dianji3)).getText().toString();
                if (dianji3.equals("立即评价")) {
                    layout_detail_pinglun.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_off_order:
                layout_detail_pinglun.setVisibility(View.GONE);
                break;
            case R.id.btn_submit_order:
                // Submission is refused only when the text is empty and no rating was set; either
                // one alone is enough. String.valueOf on the String ratingBar returns it
                // unchanged, so "" counts as no rating.
                if (""
                        .equalsIgnoreCase(edt_text_order.getText().toString())
                        && StringUtils.isEmpty(String.valueOf(ratingBar))) {
                    showCustomToast("请输入要评论的内容或评价的星级");
                } else {
                    // 提交评论
                    BaseApiClient.doorderstatus(mApplication, orderDetailInfo.courseid,"", orderListInfo.id, mApplication.getLoginApiKey(),"","","1",String.valueOf(ratingBar),edt_text_order.getText().toString(), new ClientCallback() {
                        // On status 1 the panel closes and the text clears. The rating field keeps
                        // its last value.
                        @Override
                        public void onSuccess(Object data) {
                            CommonEntity entity = (CommonEntity) data;
                            switch (entity.status) {
                                case 1:
                                    showCustomToast(entity.msg);
                                    layout_detail_pinglun.setVisibility(View.GONE);
                                    edt_text_order.setText("");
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
                        public void onError(Exception e) {

                        }
                    });
                }
                break;
            case R.id.btn_weibo:
                // The refund request uses order_id for one-to-one orders and id otherwise, the
                // reverse of init, which tries id first.
                if (orderListInfo.coursetype.equals("0")){
                    order_id=orderListInfo.order_id;
                } else {
                    order_id=orderListInfo.id;
                }
                // getamount acts only as a gate. On status 1 the refund form opens with the
                // already loaded orderDetailInfo and this page finishes; the response's own data
                // is not read.
                BaseApiClient.getamount(mApplication, order_id, new ClientCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        OrderDteailEntity entity=(OrderDteailEntity) data;
                        switch (entity.status) {
                            case 1:
                                Intent intent=new Intent(mApplication, ApplicationRefunAddActivity.class);
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("orderDetailInfo", orderDetailInfo);
                                bundle.putString("img_code", "20001");
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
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
                    public void onError(Exception e) {

                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, the
     * main thread. Messages posted by the video-loading callbacks are therefore handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() { // 视频数据加载完成后打开播放页

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_VIDEO_DATA_FINISH:
                    // o must hold a product list; without one the user sees "没有视频地址" and no player
                    // opens. The list comes from o, while video_info and video_QR_code come from
                    // orderDetailInfo.
                    if (o==null||o.course_product==null){
                        showCustomToast("没有视频地址");
                    }else{
                        Intent intent = new Intent(mApplication, VideoPlayerActivity.class);
                        CourseProductInfo courseProductInfo = new CourseProductInfo();
                        courseProductInfo.video_info = orderDetailInfo.video_info;
                        courseProductInfo.video_QR_code=orderDetailInfo.video_QR_code;
                        intent.putExtra("videoCode", "11100");
                        // The cast requires the runtime list to implement Serializable, and it
                        // selects the putExtra(String, Serializable) overload.
                        intent.putExtra("mCourseProductInfoList", (Serializable)o.course_product);
                        intent.putExtra("courseProductInfo", courseProductInfo);
                        startActivity(intent);
                    }

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Message code shared by the three on-demand video paths and handleMessage. It only needs to
     * be unique within mHandler.
     */
    private static final int LOAD_VIDEO_DATA_FINISH = 10;

    /**
     * Stores every rating change as text: 3.5 becomes "3.5". A user-set 0 gives "0.0", which
     * counts as a rating at submit.
     */
    @Override
    public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
        ratingBar = String.valueOf(rating);

    }
    // ListView item 单击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Looks up the product at the tapped row. position must lie within course_product, the
        // list getLive bound to the view.
        CourseProductInfo mCourseProductInfo=orderDetailInfo.course_product.get(position);
        // position 从 0 开始，
        if(orderDetailInfo.coursetype.equals("1")){
            // Live products are blocked while a refund is pending or done ("1" or "2") and when
            // the order is unpaid. Otherwise MeetActivity opens with the product's own group and
            // dates.
            if (orderDetailInfo.returnstatus.equals("1") || orderDetailInfo.returnstatus.equals("2")) {
                showCustomToast("退款中，暂时不能学习");
            } else {
                if (orderDetailInfo.statuspay.equals("0")) {// 0表示没有支付
                    showCustomToast("该讲座为收费讲座，请购买后观看");
                } else {
                    LiveInfo mLiveInfo = new LiveInfo();
                    mLiveInfo.groupid = mCourseProductInfo.groupid;
                    mLiveInfo.groupname = mCourseProductInfo.productname;
                    mLiveInfo.memberid = mCourseProductInfo.user_id;
                    CourseInfo courseInfo = new CourseInfo();
                    mLiveInfo.date_end=mCourseProductInfo.date_end;
                    mLiveInfo.date_start=mCourseProductInfo.date_start;
                    courseInfo.coursename =orderDetailInfo.coursename;
                    courseInfo.course_info =orderDetailInfo.course_info;
                    courseInfo.id = orderDetailInfo.product_id;
                    courseInfo.seller_id =orderDetailInfo.seller_id;
                    courseInfo.realname = orderDetailInfo.realname;
                    courseInfo.groupid = orderDetailInfo.curr_groupid;

                    Intent intent = new Intent(mApplication, MeetActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("LiveInfo", mLiveInfo);
                    mBundle.putSerializable("courseInfo", courseInfo);
                    mBundle.putInt("AudioVideo", 273);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        } else {
            // Every other course type plays video from the tapped item, passing the whole product
            // list.
            Intent intent = new Intent(mApplication, VideoPlayerActivity.class);
            CourseProductInfo courseProductInfo = new CourseProductInfo();
            courseProductInfo.video_info = orderDetailInfo.video_info;
            courseProductInfo.video_QR_code=orderDetailInfo.video_QR_code;
            // The player receives a one-based position: the first row (position 0) sends 1.
            intent.putExtra("position",position+1);
            intent.putExtra("videoCode", "11100");
            intent.putExtra("mCourseProductInfoList", (Serializable)orderDetailInfo.course_product);
            intent.putExtra("courseProductInfo", courseProductInfo);
            startActivity(intent);
        }

    }

}
