/*
 * Shows the details of one coin log entry, which arrives as the serializable extra "kblogsinfo"
 * from the wallet list, and closes when the header back button is pressed. onCreate binds the
 * views first, then wires the back button, then fills the views from the entry.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.KblogsInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;

public class SpaceWalletDetailActivity extends BaseActivity implements View.OnClickListener{

	private HeaderLayout mHeaderLayout;
	
	private TextView space_detail_name;
	private TextView space_detail_niubi;
	private TextView zeng_name;
	private TextView zeng_number;
	private TextView zeng_total;
	private TextView zeng_time;
	private ImageView space_detail_img;
	
	private KblogsInfo kblogsInfo;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.space_wallet_detail_activity);
		initViews();
		initEvents();
		// Must run after initViews because it writes into the view fields that initViews assigns.
		init();

		// 透明状态栏
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
	}
	
	private void init(){
		// The intent must carry extras: getExtras returns null when it has none, and this line
		// then throws.
		kblogsInfo = (KblogsInfo) getIntent().getExtras().getSerializable("kblogsinfo"); 
		space_detail_name.setText(kblogsInfo.name);
		space_detail_niubi.setText(kblogsInfo.price);
		zeng_name.setText(kblogsInfo.realname);
		zeng_number.setText(kblogsInfo.ordbuynum);
		zeng_total.setText(kblogsInfo.logfee);
		// logtime is shown as a date string produced by StringUtils.timestampToDate rather than as
		// the raw value.
		zeng_time.setText(StringUtils.timestampToDate(kblogsInfo.logtime));
		// The image URL is the upload base path from CommonValue with the entry's img appended.
		UIHelper.showUserFace(space_detail_img, CommonValue.UPLOAD_URL_FILE
				+ kblogsInfo.img);
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.spcae_wallet_header);
		mHeaderLayout.setDefaultTitle("礼物详情", null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		space_detail_name = (TextView)findViewById(R.id.space_detail_name);
		space_detail_niubi = (TextView)findViewById(R.id.space_detail_niubi);
		zeng_name = (TextView)findViewById(R.id.zeng_name);
		zeng_number = (TextView)findViewById(R.id.zeng_number);
		zeng_total = (TextView)findViewById(R.id.zeng_total);
		zeng_time = (TextView)findViewById(R.id.zeng_time);
		space_detail_img = (ImageView)findViewById(R.id.space_detail_img);
	}

	@Override
	protected void initEvents() {
		// The back button uses this activity as its listener, and onClick finishes the screen only
		// for the btn_back id.
		mHeaderLayout.btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
