/*
 * Lets the user manage the entries of a course identified by the newid extra. It loads the entry
 * list from the server and shows it through CourseAddProductAdapter, opens an editor screen to add
 * or change an entry, or asks the server to delete one. onCreate binds views, wires clicks, reads
 * the intent extras in init and then starts the load in getLive. The load callback stores the list
 * in courseProductInfos and posts message 10 to mHandler, which picks either the list layout or
 * the empty add layout from that shared field. Each jump to an editor finishes this activity, and
 * a successful delete reloads the list.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.CourseAddProductAdapter;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseProductEntity;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建课程添加内容
 */
@SuppressLint("HandlerLeak")
public class CourseLiveAddActivity extends BaseActivity implements
        View.OnClickListener {

    private ListView productList;
    private ImageView img_add_course;

    private Button btn_add_list;
    private Button btn_add;

    private TextView product_info;
    private TextView add_product;
    private TextView complete;
    private ImageView course_back;
    private CourseAddProductAdapter adapter;
    private RelativeLayout layout_course_add;
    private LinearLayout layout_course;

    /**
     * Course id from the intent, sent with the list request and forwarded to every editor screen;
     * init replaces the empty default with whatever the extra holds.
     */
    private String newid = "";
    /**
     * Only checked for null in init: any value shows the list at start, and null shows the add
     * image instead.
     */
    private String succ;

    /**
     * Course type extra: "2" selects CourseAddVodActivity as the editor and the first pair of
     * header texts in init.
     */
    private String COURSE_TYPE;
    /**
     * Starts empty so a layout check before the first load sees no entries; it is replaced on each
     * successful load and set to null by the complete button.
     */
    private List<CourseProductInfo> courseProductInfos = new ArrayList<CourseProductInfo>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 状态栏
        mApplication.initSystemBar(this);
        setContentView(R.layout.activity_course_add_live);

        // initViews must run before init, because init writes to product_info, add_product and the
        // list visibility.
        initViews();
        initEvents();
        init();

        // 透明状态栏
        WindowManager.LayoutParams localLayoutParams = getWindow()
                .getAttributes();
        localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);

        // Started last so that the views and newid are ready before the request's callback uses
        // them.
        getLive();
    }

    @Override
    public void onPause() {
        // Paired with the onResume call so the analytics library can time each visible session of
        // this screen.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    private void init() {
        Bundle bundle = this.getIntent().getExtras();
        newid = bundle.getString("newid");
        succ = bundle.getString("succ");
        COURSE_TYPE = bundle.getString("COURSE_TYPE");

        // Null and any value other than "2" fall to the else branch.
        if (COURSE_TYPE != null&&COURSE_TYPE.equals("2")) {
            add_product.setText("\u521b\u5efa\u89c6\u9891\u8bb2\u5ea7", null);
            product_info.setText("\u89c6\u9891\u8bb2\u5ea7\u53ef\u4ee5\u5206\u65f6\u6bb5\u8fdb\u884c\u5f55\u5236\uff0c\u6700\u591a\u53ef\u6dfb\u52a010\u4e2a\u8bb2\u5ea7\u76ee\u5f55");
        } else {
            add_product.setText("\u521b\u5efa\u76f4\u64ad\u8bb2\u5ea7", null);
            product_info.setText("\u76f4\u64ad\u8bb2\u5ea7\u53ef\u4ee5\u5206\u65f6\u6bb5\u6765\u8bb2\u6388\uff0c\u6700\u591a\u53ef\u6dfb\u52a010\u4e2a\u8bb2\u5ea7\u76ee\u5f55");
        }


        if (succ != null) {
            productList.setVisibility(View.VISIBLE);
        } else {
            img_add_course.setVisibility(View.VISIBLE);
            productList.setVisibility(View.GONE);
        }

    }

    /**
     * Receives message 10 from getLive after each load; msg.obj carries the list, but the check
     * reads the field directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 10:
                    // Shows the layout that matches the list size and hides the other one.
                    if (courseProductInfos != null && courseProductInfos.size() > 0) {
                        layout_course.setVisibility(View.VISIBLE);
                        layout_course_add.setVisibility(View.GONE);
                    } else {
                        layout_course_add.setVisibility(View.VISIBLE);
                        layout_course.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Requests the entry list for newid. On status 1 the list and a new adapter replace the old
     * ones, and any other status keeps the previous list and adapter. Either way the layout check
     * follows.
     */
    private void getLive() {
        BaseApiClient.docourseproductlist(mApplication, "",
                "", newid, "", "", "", String.valueOf(1), "1",
                new BaseApiClient.ClientCallback() {
                    @SuppressWarnings("unchecked")
					@Override
                    public void onSuccess(Object data) {
                        CourseProductEntity entity = (CourseProductEntity) data;
                        switch (entity.status) {
                            case 1:
                                courseProductInfos = entity.data;
                                // The adapter is rebuilt rather than refreshed, so it always wraps
                                // the list just received, with both row listeners attached so each
                                // row can call back into this activity.
                                adapter = new CourseAddProductAdapter(
                                        mApplication, mApplication,
                                        courseProductInfos);
                                adapter.setDeleteOnClickListener(deleteOnClickListener);
                                adapter.setUpdateOnClickListener(updateOnClickListener);
                                productList.setAdapter(adapter);
                                break;
                            default:
                                break;
                        }

                        // Posted whatever the status was. onFailure and onError post nothing and
                        // show a toast instead.
                        Message _Msg = mHandler.obtainMessage(
                                10,
                                courseProductInfos);
                        mHandler.sendMessage(_Msg);
                    }

                    @Override
                    public void onFailure(String message) {
                        showCustomToast(message);
                    }

                    @Override
                    public void onError(Exception e) {
                        showCustomToast("网络异常,请稍后重试");
                    }
                });
    }

    /**
     * 修改
     */
    public View.OnClickListener updateOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Rows carry their CourseProductInfo in the view tag, which this cast reads back.
            CourseProductInfo d = (CourseProductInfo) arg0.getTag();

            // Non-null types other than "2" go to CourseAddProductActivity, while "2" and null go
            // to CourseAddVodActivity. Both receive the entry under "d", unlike the add buttons in
            // onClick.
            if (COURSE_TYPE != null&&!COURSE_TYPE.equals("2")) {
                Intent intent = new Intent(CourseLiveAddActivity.this,
                        CourseAddProductActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("newid", newid);
                bundle.putSerializable("d", d);
                bundle.putString("COURSE_TYPE", COURSE_TYPE);
                intent.putExtras(bundle);
                startActivity(intent);
                // This screen closes, so the list is loaded again only when the activity is
                // started anew.
                finish();
            }else{
                Intent intent = new Intent(CourseLiveAddActivity.this,
                        CourseAddVodActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("newid", newid);
                bundle.putString("COURSE_TYPE", COURSE_TYPE);
                bundle.putSerializable("d", d);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }

    };

    /**
     * 删除
     */
    public View.OnClickListener deleteOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            CourseProductInfo d = (CourseProductInfo) arg0.getTag();

            // Deletes by the entry's id, using the logged-in user's key and uid.
            BaseApiClient.dodelcourseproduct(mApplication,
                    mApplication.getLoginApiKey(), mApplication.getLoginUid(),
                    d.id, new BaseApiClient.ClientCallback() {

                        @Override
                        public void onSuccess(Object data) {
                            CommonEntity entity = (CommonEntity) data;
                            switch (entity.status) {
                                case 1:
                                    // Reloading the list also re-runs the layout check, so
                                    // removing the last entry switches to the empty add layout; a
                                    // status other than 1 only shows the server message.
                                    getLive();
                                    showCustomToast(entity.msg);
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
                        public void onError(Exception e) {
                            showCustomToast("网络异常,请稍后重试");
                        }
                    });
        }
    };

	@Override
	protected void initViews() {
		productList = (ListView) findViewById(R.id.add_course_list);
		img_add_course = (ImageView) findViewById(R.id.img_add_course);

		btn_add_list = (Button) findViewById(R.id.btn_add_list);
		btn_add = (Button) findViewById(R.id.btn_add);

		product_info = (TextView) findViewById(R.id.product_info);
		add_product = (TextView) findViewById(R.id.add_product);
		complete = (TextView) findViewById(R.id.complete);
		course_back = (ImageView) findViewById(R.id.course_back);
		layout_course_add = (RelativeLayout) findViewById(R.id.layout_course_add);
		layout_course = (LinearLayout) findViewById(R.id.layout_course);

	}

	@Override
	protected void initEvents() {
		// All five clickable views share onClick below, which tells them apart by id.
		img_add_course.setOnClickListener(this);
		btn_add_list.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		course_back.setOnClickListener(this);
		complete.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.course_back:
			finish();
			break;
		case R.id.complete:
			// Shows the success toast and closes without sending any further request.
			showCustomToast("创建课程成功,等待审核");
			courseProductInfos = null;
			finish();
			break;
		case R.id.btn_add_list:
			// Same routing rule as updateOnClickListener, but without the "d" extra.
			if (COURSE_TYPE != null&&!COURSE_TYPE.equals("2")) {
				Intent intent = new Intent(CourseLiveAddActivity.this,
						CourseAddProductActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("newid", newid);
				bundle.putString("COURSE_TYPE", COURSE_TYPE);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}else{
				Intent intent = new Intent(CourseLiveAddActivity.this,
						CourseAddVodActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("newid", newid);
				bundle.putString("COURSE_TYPE", COURSE_TYPE);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.img_add_course:
			// Does the same as btn_add_list; this image is the one shown when the list is empty or
			// hidden.
			if (COURSE_TYPE != null&&!COURSE_TYPE.equals("2")) {
				Intent intent = new Intent(CourseLiveAddActivity.this,
						CourseAddProductActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("newid", newid);
				bundle.putString("COURSE_TYPE", COURSE_TYPE);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}else{
				Intent intent = new Intent(CourseLiveAddActivity.this,
						CourseAddVodActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("newid", newid);
				bundle.putString("COURSE_TYPE", COURSE_TYPE);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}

	}

}
