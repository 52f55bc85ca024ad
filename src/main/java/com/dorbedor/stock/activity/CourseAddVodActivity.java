/*
 * Lets a teacher enter a lecture name and coin price, record a video, and then either create a new
 * course product or save changes to one passed in. The mode is set once in initEvents: when a
 * CourseProductInfo arrives under "d", the fields are pre-filled and the complete button is
 * relabelled 修改. onClick later compares that label to choose between the add call and the save
 * call. Recording runs in VideoRecordActivity, and onActivityResult stores the returned video id
 * and path. On a status-1 reply, control returns to CourseLiveAddActivity, carrying newid,
 * COURSE_TYPE and a "succ" marker, and this activity finishes.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApiClient.ClientCallback;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class CourseAddVodActivity extends BaseActivity implements OnClickListener
{

	/**
	 * course_back's listener set in initEvents replaces the activity-level one, so the activity's
	 * onClick only ever sees course_complete and course_product_vod.
	 */
	private ImageView course_product_vod, img_course, course_back;
	private EditText course_product_name, course_product_unitprice;
	/**
	 * Filled only by onActivityResult and sent as the video id when a new product is added; it
	 * stays "" until a recording returns.
	 */
	private String mVideoid = "";
	/**
	 * Non-empty only after a recording returns; an empty value blocks adding a new product but not
	 * saving an edit.
	 */
	String videopath = "";
	private RelativeLayout layout_course;
	private TextView complete, course_video_name;
	private CourseProductInfo productInfo;
	/**
	 * Received in the launching intent and passed unchanged to both server calls and back to
	 * CourseLiveAddActivity.
	 */
	private String newid;
	private String COURSE_TYPE;

	@Override
	protected void onDestroy()
	{
		// These fields are cleared before the base teardown runs.
		newid = null;
		mVideoid = null;
		productInfo = null;
		COURSE_TYPE = null;
		System.gc();
		super.onDestroy();
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_course_add_vod);
		// isTeacher is handed this activity, before the views are bound.
		mApplication.isTeacher(CourseAddVodActivity.this);
		initViews();
		initEvents();
		// The translucent-status flag is ORed into the window's existing attribute flags, so no
		// other flag is cleared.
		Window window = this.getWindow();  
		WindowManager.LayoutParams attributes = window.getAttributes();  
		int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
		attributes.flags |= flagTranslucentStatus;  

	}
	
	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	

	@Override
	protected void initViews()
	{
		course_product_name = (EditText) findViewById(R.id.course_product_name); // 产品名称
		course_product_vod = (ImageView) findViewById(R.id.course_product_vod); // 产品录制视频
		course_product_unitprice = (EditText) findViewById(R.id.course_product_unitprice); // 产品价格
		img_course = (ImageView) findViewById(R.id.img_course);
		layout_course = (RelativeLayout) findViewById(R.id.layout_course);
		course_back = (ImageView) findViewById(R.id.course_back);
		complete = (TextView) findViewById(R.id.course_complete);
		course_video_name = (TextView) findViewById(R.id.course_video_name);

	}

	@Override
	protected void initEvents()
	{
		// getExtras() must be non-null; every caller has to supply a bundle or the next line
		// throws.
		Bundle extras = CourseAddVodActivity.this.getIntent().getExtras();
		COURSE_TYPE = extras.getString("COURSE_TYPE");
		productInfo = (CourseProductInfo) extras.getSerializable("d");
		newid = extras.getString("newid");
		// Edit mode: the 修改 label set here is the only signal onClick uses to call save instead of
		// add.
		if (productInfo != null)
		{
			course_product_name.setText(productInfo.productname);
			course_product_unitprice.setText(productInfo.price);
			complete.setText("修改");
			course_video_name.setText("修改讲座");
		}
		course_product_vod.setOnClickListener(this);
		course_back.setOnClickListener(this);
		complete.setOnClickListener(this);

		// Tapping the image hides the layout_course panel; nothing in this code shows it again.
		img_course.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				layout_course.setVisibility(View.GONE);
			}
		});

		// Going back skips saving and still sends succ="succ", the same marker as a successful
		// add.
		course_back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(CourseAddVodActivity.this, CourseLiveAddActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("newid", newid);
				bundle.putString("succ", "succ");
				bundle.putString("COURSE_TYPE", COURSE_TYPE);
				intent.putExtras(bundle);
				CourseAddVodActivity.this.startActivity(intent);
				CourseAddVodActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.course_complete : // 确认
			if (validateAccount())
			{
				// A recorded video is required for a new product only; saving an edit sends no
				// video.
				if (StringUtils.isEmpty(videopath) && !complete.getText().toString().equals("修改"))
				{
					showCustomToast("请录制视频");
					course_product_vod.requestFocus();
				}
				else
				{
					// In add mode videopath is required; the edit branch below sends no video at
					// all.
					if (!(complete.getText().toString().equals("修改")))
					{
						if (StringUtils.isEmpty(videopath))
						{
							showCustomToast("请录制视频");
							course_product_vod.requestFocus();
						}
						else {
							// The new product is built from the typed name and price, the recorded
							// video id and newid; the other parameters are passed as empty
							// strings.
							BaseApiClient.doaddcourseproduct(mApplication, mApplication.getLoginApiKey(),
									mApplication.getLoginUid(), "", newid, "", course_product_unitprice.getText().toString(),
									"", "", "", course_product_name.getText().toString(), "", "", mVideoid, "2",
									new ClientCallback() {

										@Override
										public void onSuccess(Object data) {
											dismissLoadingDialog();
											CommonEntity entity =  (CommonEntity)data;
											// Only status 1 counts as success; any other status
											// shows the server's msg and keeps the user on this
											// screen.
											switch (entity.status) {
											case 1:
												Intent intent = new Intent(CourseAddVodActivity.this, CourseLiveAddActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("newid", newid);
												bundle.putString("succ", "succ");
												bundle.putString("COURSE_TYPE", COURSE_TYPE);
												intent.putExtras(bundle);
												CourseAddVodActivity.this.startActivity(intent);
												CourseAddVodActivity.this.finish();
												break;

											default:
												showCustomToast(entity.msg);
												break;
											}
										}

										@Override
										public void onFailure(String message) {
											dismissLoadingDialog();
											showCustomToast(message);
										}

										@Override
										public void onError(Exception e) {
											dismissLoadingDialog();
											showCustomToast("网络异常");
										}
									});
						}
					}
					else {
						// productInfo.id names the record to update; in the shown code the 修改
						// label is set only when productInfo was supplied, so it is non-null here.
						BaseApiClient.dosavecourseproduct(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(), newid, "", "", "", "", course_product_name.getText().toString(), course_product_unitprice.getText().toString(), productInfo.id, new ClientCallback() {

							@Override
							public void onSuccess(Object data) {
								CommonEntity entity = (CommonEntity)data;
								switch (entity.status) {
								case 1:
									Intent intent = new Intent(CourseAddVodActivity.this, CourseLiveAddActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("newid", newid);
									// An edit returns succ="2" where an add returns "succ", so the
									// receiving screen can tell the two outcomes apart.
									bundle.putString("succ", "2");
									bundle.putString("COURSE_TYPE", COURSE_TYPE);
									intent.putExtras(bundle);
									CourseAddVodActivity.this.startActivity(intent);
									CourseAddVodActivity.this.finish();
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
								showCustomToast("网络异常");
							}
						} );
					}

				}
			}
			break;

		case R.id.course_product_vod : // 录制产品讲堂
			// videotype "1" is passed to the recorder and the request goes out as 10088; the reply
			// arrives in onActivityResult.
			Intent intent = new Intent(mApplication, VideoRecordActivity.class);
			intent.putExtra("videotype", "1");
			startActivityForResult(intent, 10088);
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The check is on the result code, not the request code, so the recorder must finish with
		// result code 10088 for the video to be kept.
		if (10088 == resultCode) {
			mVideoid = data.getExtras().getString("videoId");
			videopath = data.getExtras().getString("videoPath");
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	private boolean isNull(EditText view)
	{
		// The text is trimmed first, so a field holding only spaces counts as empty.
		String temp = view.getText().toString().trim();
		if (temp == null || temp.length() <= 0)
		{
			return true;
		}
		return false;
	}

	// 校验讲座名称和牛币是否已填写
	private boolean validateAccount()
	{
		// The name is checked before the price, so only the first empty field gets the toast and
		// the focus.
		if (isNull(course_product_name))
		{
			showCustomToast("请输入讲座名称");
			course_product_name.requestFocus();
			return false;
		}
		else if (isNull(course_product_unitprice))
		{
			showCustomToast("请输入牛币");
			course_product_unitprice.requestFocus();
			return false;
		}
		return true;
	}

}
