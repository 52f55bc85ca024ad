/*
 * Shows a red-packet grab screen for the course product and course passed in the Intent extras
 * "productInfo" and "courseInfo". onCreate binds the views and fills them from those extras, then
 * takes the grab button's background as a frame animation. Tapping the button starts the animation
 * and posts the grab request. The server status picks the next screen: 1 refreshes the balance and
 * opens the success screen with a non-empty "red_packet" extra, -1 opens it with an empty one, and
 * -2 opens the fail screen, each finishing this screen. On failure or error the animation is
 * rewound and a toast is shown.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbedor.circleimageview.CircleImageView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;

public class Activity_Red_Packet extends BaseActivity implements View.OnClickListener{

	private TextView user_name, time, info;
	private HeaderLayout mHeaderLayout;
	private ImageView red_packet;
	private CircleImageView mCircleImageView;
	private AnimationDrawable animationDrawable;
	private CourseProductInfo productInfo;
	private CourseInfo counrseInfo;
	/**
	 * Shared by every result branch of the grab callback; it holds whichever Intent was launched
	 * last.
	 */
	Intent intent = null;
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_red_packet);
		
		// initViews must run first, because initEvents and init both dereference the views it
		// looks up.
		initViews();
		initEvents();
		init();
		// ORs the translucent status bar flag into the existing flags, so flags already set on the
		// window are kept.
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
		// Read only after initViews has bound red_packet; onClick and both error callbacks depend
		// on this field. The cast requires the button's background to be an AnimationDrawable.
		animationDrawable = (AnimationDrawable) red_packet.getBackground();
	}

	private void init(){
		productInfo = (CourseProductInfo) getIntent().getSerializableExtra("productInfo");
		counrseInfo = (CourseInfo) getIntent().getSerializableExtra("courseInfo");
		if(!(productInfo == null)){
			// An is_grap of "1" hides the grab button; any other value shows it.
			if(productInfo.is_grap.equals("1")){
				red_packet.setVisibility(View.GONE);
			}else{
				red_packet.setVisibility(View.VISIBLE);
			}
			time.setText(productInfo.desc);
			// Formats the start and end timestamps as dates joined by fixed text, then appends two
			// fixed rule lines.
			info.setText("活动时间："+StringUtils.timestampToDate(productInfo.date_start)+"至"+StringUtils.timestampToDate(productInfo.date_end)+"\n" +
					" 参与规则:每人仅限参与1次\n" +
					" 中奖说明:抢红包成功后,红包金额自动转入账户余额中");
		}
		
		// The avatar URL is the upload base path plus the course's user_head, and the returned
		// bitmap is set on the view directly.
		Bitmap bitmap = mApplication.imageLoader
				.loadBitmap(mCircleImageView,
						CommonValue.UPLOAD_URL_FILE
								+ counrseInfo.user_head);
		mCircleImageView.setImageBitmap(bitmap);
		user_name.setText(counrseInfo.realname);

	}
	//获取余额
	private void getUser_2(){
		ACache aCache = ACache.get(this);
		// Removes the cache entry keyed "id+" plus the login uid before the fresh request is sent.
		aCache.remove("id+"+mApplication.getLoginUid());
		BaseApiClient.getUserSetting(mApplication, mApplication.getLoginUid(), "", "", new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				UserEntity userEntity = (UserEntity) data;
				// Only status 1 updates the stored value; other statuses, failures and errors are
				// ignored.
				switch (userEntity.status) {
				case 1:
					mApplication.updateUserKB(userEntity.data.KB);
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
	}
	private void getRedPacket(){
		// Sends the product id, login uid and API key; productInfo must be non-null when the
		// button is tapped.
		BaseApiClient.dograp_red_packets(mApplication, productInfo.product_id, mApplication.getLoginUid(), mApplication.getLoginApiKey(), new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				CommonEntity common =(CommonEntity) data;
				switch (common.status) {
				case 1:
					// The balance refresh is started but not awaited, so the success screen opens
					// without waiting for it.
					getUser_2();
					intent = new Intent(mApplication, Activity_Red_Packet_Succeed.class);
					// newid travels as "common", and the success screen shows it as the amount.
					intent.putExtra("common", common.newid);
					intent.putExtra("courseInfo", counrseInfo);
					intent.putExtra("productInfo", productInfo);
					// The success screen checks only whether this value is empty: non-empty
					// selects its congratulation text.
					intent.putExtra("red_packet", "抢到了");
					startActivity(intent);
					finish();
					break;
				
				case -1:
					intent = new Intent(mApplication, Activity_Red_Packet_Succeed.class);
					intent.putExtra("common", common.newid);
					intent.putExtra("courseInfo", counrseInfo);
					intent.putExtra("productInfo", productInfo);
					// An empty value makes the success screen show its alternate message instead.
					intent.putExtra("red_packet", "");
					startActivity(intent);
					finish();
					break;
				case -2:
					intent = new Intent(mApplication, Activity_Red_Packet_Fail.class);
					intent.putExtra("courseInfo", counrseInfo);
					intent.putExtra("productInfo", productInfo);
					startActivity(intent);
					finish();
					break;
				default:
					close();
					break;
				}
			}
			
			@Override
			public void onFailure(String message) {
				animationDrawable.stop();
				// stop() alone leaves the current frame showing; selecting frame 0 makes the
				// button look idle again.
				animationDrawable.selectDrawable(0);
				Toast.makeText(Activity_Red_Packet.this, message, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onError(Exception exception) {
				animationDrawable.stop();
				animationDrawable.selectDrawable(0);
				Toast.makeText(Activity_Red_Packet.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	protected void onDestroy() {
		productInfo = null;
		counrseInfo = null;
		System.gc();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_packet_qiang:
			 // The animation runs until a callback either leaves this screen or rewinds it.
			 animationDrawable.start();
			getRedPacket();
			break;
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.packet_head);
		user_name= (TextView) findViewById(R.id.red_packet_user_name);
		time=(TextView) findViewById(R.id.red_packet_meetingPlace);
		info=(TextView) findViewById(R.id.red_packet_meetingPlace_time);
		mCircleImageView = (CircleImageView) findViewById(R.id.red_packet_img);
		red_packet = (ImageView) findViewById(R.id.btn_packet_qiang);
		
		mHeaderLayout.setDefaultTitle("", null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		

	}
	@Override
	protected void initEvents() {
		red_packet.setOnClickListener(this);
		mHeaderLayout.btn_back.setOnClickListener(this);
	}

	
}
