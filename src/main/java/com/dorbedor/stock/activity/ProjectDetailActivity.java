/*
 * Shows one project passed in through the launching intent and handles taps on its detail screen.
 * onCreate sets the order: the layout is inflated, initViews looks up every widget, initEvents
 * attaches this activity as their click listener, and init reads the LiveInfo extra and puts its
 * group name in the header. onClick routes taps by view id, and onItemClick opens the image
 * browser at a tapped photo.
 */
package com.dorbedor.stock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.LiveInfo;
import com.dorbedor.stock.view.HandyTextView;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.stock.view.UserPhotosView;

public class ProjectDetailActivity extends BaseActivity implements View.OnClickListener, UserPhotosView.onPagerPhotoItemClickListener {
	/**
	 * 按钮和布局
	 */
	private RelativeLayout layout_project_yuetan;
	private Button btn_project_yuetan_tel;
	private Button btn_project_yuetan_sms;
	private Button btn_back;
	private Button btn_project_apply;
	private ImageView project_detail_logo;
	private TextView project_detail_status;
	private HandyTextView project_detail_name;
	private TextView project_detail_city;
	private HandyTextView project_detail_user;
	private LinearLayout project_detail_layout_yuetan;
	private LinearLayout project_detail_layout_guanzhu;
	private HandyTextView project_detail_num_yuetan;
	private HandyTextView project_detail_num_guanzhu;
	private TextView project_detail_all_price;
	private TextView project_detail_progress_title;
	private ProgressBar project_detail_progress;
	private TextView project_detail_support_amount;
	private TextView project_detail_limit_price;
	private LinearLayout project_detail_investor;
	private TextView project_detail_description;
	private TextView project_detail_money_use;
	private TextView project_detail_team;
	private HeaderLayout mHeaderLayout;
	/**
	 * Project being shown. It is set once in init from the intent extra and handed unchanged to
	 * the apply screen.
	 */
	private LiveInfo mProject;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projectdetail);
		// initViews must run before initEvents and init, because both dereference the widget
		// fields it assigns; calling either one earlier would throw NullPointerException.
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout)findViewById(R.id.projectdetail_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.DEFAULT_TITLE);
		project_detail_logo = (ImageView)findViewById(R.id.project_detail_logo);
		project_detail_status = (TextView)findViewById(R.id.project_detail_status);
		project_detail_name = (HandyTextView)findViewById(R.id.project_detail_name);
		project_detail_city = (TextView)findViewById(R.id.project_detail_city);
		project_detail_user = (HandyTextView)findViewById(R.id.project_detail_user);
		project_detail_layout_yuetan = (LinearLayout)findViewById(R.id.project_detail_layout_yuetan);
		project_detail_layout_guanzhu = (LinearLayout)findViewById(R.id.project_detail_layout_guanzhu);
		project_detail_num_yuetan = (HandyTextView)findViewById(R.id.project_detail_num_yuetan);
		project_detail_num_guanzhu = (HandyTextView)findViewById(R.id.project_detail_num_guanzhu);
		project_detail_all_price = (TextView)findViewById(R.id.project_detail_all_price);
		project_detail_progress_title = (TextView)findViewById(R.id.project_detail_progress_title);
		project_detail_progress = (ProgressBar)findViewById(R.id.project_detail_progress);
		project_detail_support_amount = (TextView)findViewById(R.id.project_detail_support_amount);
		project_detail_limit_price = (TextView)findViewById(R.id.project_detail_limit_price);
		project_detail_investor = (LinearLayout)findViewById(R.id.project_detail_investor);
		project_detail_description = (TextView)findViewById(R.id.project_detail_description);
		project_detail_money_use = (TextView)findViewById(R.id.project_detail_money_use);
		project_detail_team = (TextView)findViewById(R.id.project_detail_team);
		layout_project_yuetan = (RelativeLayout)findViewById(R.id.layout_project_yuetan);
		btn_project_yuetan_tel = (Button)findViewById(R.id.btn_project_yuetan_tel);
		btn_project_yuetan_sms = (Button)findViewById(R.id.btn_project_yuetan_sms);
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_project_apply = (Button)findViewById(R.id.btn_project_apply);
	}
	
	@Override
	protected void initEvents() {
		// Only these six views forward taps to onClick; a tap on one whose id has no case there
		// does nothing.
		project_detail_layout_yuetan.setOnClickListener(this);
		project_detail_layout_guanzhu.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_project_yuetan_tel.setOnClickListener(this);
		btn_project_yuetan_sms.setOnClickListener(this);
		btn_project_apply.setOnClickListener(this);
	}
	
	private void init() {
		// The caller must put a LiveInfo under the key ProjectInfo; if it is absent, mProject is
		// null and the groupname read on the next line throws NullPointerException.
		mProject = (LiveInfo)getIntent().getSerializableExtra("ProjectInfo");
		mHeaderLayout.setDefaultTitle(mProject.groupname, null);
		initDetail();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_project_apply:
			// The apply screen receives the same LiveInfo under the same ProjectInfo key that this
			// screen was started with.
			Intent intentApply = new Intent(mApplication,ProjectApplyActivity.class);
			Bundle mBundle = new Bundle();  
			mBundle.putSerializable("ProjectInfo", mProject);
			intentApply.putExtras(mBundle);
			startActivity(intentApply);
			break;
		case R.id.project_detail_layout_yuetan:
			// Each tap flips the contact panel between GONE and VISIBLE; a panel the layout leaves
			// INVISIBLE goes to GONE on the first tap, since only GONE leads to VISIBLE.
			if(layout_project_yuetan.getVisibility() == View.GONE) {
				layout_project_yuetan.setVisibility(View.VISIBLE);
			}else {
				layout_project_yuetan.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		// Starts the image browser in album mode at the tapped index, then uses a zoom as the
		// enter animation and no exit animation for this screen.
		Intent intent = new Intent(this, ImageBrowserActivity.class);
		intent.putExtra("image_type", "image_album");
		intent.putExtra("position", position);
		Bundle mBundle = new Bundle();
		intent.putExtras(mBundle);
		startActivity(intent);
		overridePendingTransition(R.anim.zoom_enter, 0);
	}
	
	private void initDetail() {
	}
}
