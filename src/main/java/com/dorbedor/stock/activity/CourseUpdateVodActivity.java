/*
 * Shows a form to create or edit a recorded video course product with a name, a price and a video
 * captured by VideoRecordActivity. A passed CourseProductInfo puts init into edit mode and labels
 * the submit button 修改, and onClick reads that label back to call
 * BaseApiClient.dosavecourseproduct. Otherwise it requires a recording and calls
 * doaddcourseproduct with the video id. The recorder replies through onActivityResult, which
 * stores the video id and path that the create branch checks and sends. On a server status of 1
 * the screen returns result code 20001 and closes.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 录制视频课程
 * */

public class CourseUpdateVodActivity extends BaseActivity implements OnClickListener {
	private EditText course_product_name,course_product_unitprice;
	private TextView complete;
	private ImageView course_product_vod,course_back;
	private ImageView img_course;
	private RelativeLayout layout_course;
	/**
	 * Set only by onActivityResult from the recorder's reply and sent to doaddcourseproduct; it
	 * stays empty until a recording returns.
	 */
	private String mVideoid="";
	private String newid;
	private CourseProductInfo productInfo;
	/**
	 * Used only as a has-recorded check: creation is blocked while it is empty, but its value is
	 * never sent.
	 */
	String videopath = "";

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 mApplication.initSystemBar(this);
		 setContentView(R.layout.activity_course_add_vod);
		 mApplication.isTeacher(this);
	     initViews();
	     initEvents();
	     // init must run after initViews, because it writes into the views that initViews looks
	     // up.
	     init();
	     WindowManager.LayoutParams params = getWindow().getAttributes();
   	     params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	}

	private void init() {
		// The launching intent must carry extras, since getSerializable is called on the bundle
		// directly.
		Bundle extras = getIntent().getExtras();
		productInfo=(CourseProductInfo) extras.getSerializable("baseInfo");
		newid=extras.getString("newid");
		// The presence of baseInfo alone selects edit mode; there is no separate type extra as in
		// the live form.
		if(productInfo!=null){
			course_product_name.setText(productInfo.productname);
			course_product_unitprice.setText(productInfo.price);
			complete.setText("修改");
		}else{
			complete.setText("完成");
		}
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
    protected void initViews() {
		course_product_name=(EditText)findViewById(R.id.course_product_name);
		course_product_vod=(ImageView)findViewById(R.id.course_product_vod);
		course_product_unitprice=(EditText)findViewById(R.id.course_product_unitprice);
		img_course=(ImageView) findViewById(R.id.img_course);
		layout_course=(RelativeLayout) findViewById(R.id.layout_course);
		course_back=(ImageView)findViewById(R.id.course_back);
		complete=(TextView) findViewById(R.id.course_complete);
	}

	@Override
    protected void initEvents() {
		course_product_vod.setOnClickListener(this);
		course_back.setOnClickListener(this);
		complete.setOnClickListener(this);
		// Tapping the image hides layout_course and nothing else.
		img_course.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_course.setVisibility(View.GONE);
			}
		});
		// This replaces the listener set a few lines above, so the back button only finishes and
		// never reaches onClick.
		course_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		    case R.id.course_complete:
		    	if(validateAccount()){
		    		if(complete.getText().toString().equals("修改")){
		    			// Edit sends the name, the price and productInfo.id; mVideoid is not
		    			// passed on this path.
		    			BaseApiClient.dosavecourseproduct(mApplication,mApplication.getLoginApiKey(),mApplication.getLoginUid(), newid,
		    					"","","","",course_product_name.getText().toString(),course_product_unitprice.getText().toString(),productInfo.id, new BaseApiClient.ClientCallback() {
		    				
		    				@Override
		    				public void onSuccess(Object obj) {
		    					CommonEntity ret =(CommonEntity)obj;
	    						switch(ret.status){
		    						case 1:
		    							Intent data = new Intent();
		    					    	setResult(20001,data);
		    						    finish();
		    							break;
		    						 default:
		    							 showCustomToast(ret.msg);
		    				     	break;
		    					}
		    				}
		    				@Override
		    				public void onFailure(String error) {
		    				}
		    				@Override
		    				public void onError(Exception error) {}
		    			});
		    		}else{
		    			// Only creation requires a recording; break leaves the switch without any
		    			// API call.
		    			if(StringUtils.isEmpty(videopath)){
		    				showCustomToast("请录制视频");
		    				course_product_vod.requestFocus();
		    				break;
		    			}
		    		// mVideoid fills the video argument and "2" is sent as the last string, where
		    		// the live form sends "1".
		    		BaseApiClient.doaddcourseproduct(mApplication,mApplication.getLoginApiKey(),mApplication.getLoginUid(),"",newid,
		    				"", course_product_unitprice.getText().toString(),"","","",course_product_name.getText().toString(),"","",mVideoid,
		    				"2",new BaseApiClient.ClientCallback() {
		    				@Override
		    				public void onSuccess(Object obj) {
		    					dismissLoadingDialog();
		    					CommonEntity ret =(CommonEntity)obj;
		    					switch(ret.status){
		    						case 1:
		    							Intent data = new Intent();
		    					    	setResult(20001,data);
		    						    finish();
		    							break;
		    						 default:
		    							 showCustomToast(ret.msg);
		    				     	break;
		    					}
		    				}
		    				@Override
		    				public void onFailure(String error) {
		    					dismissLoadingDialog();
		    				}
		    				@Override
		    				public void onError(Exception error) {}
		    			});
		    		}
		    	}
		    	break;
		    case R.id.course_product_vod:
		    	// The request code 10088 is never read back; onActivityResult matches on the
		    	// result code instead, so the recorder must finish with result code 10088 for the
		    	// video to be kept.
		    	Intent intent = new Intent(mApplication,VideoRecordActivity.class);
		    	intent.putExtra("videotype","1");
				startActivityForResult(intent, 10088);
				break;
			default:
			break;
	    }
	  }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (resultCode) {
		case 10088:
			// data and its extras are assumed present whenever the result code is 10088.
			mVideoid = data.getExtras().getString("videoId");
			videopath = data.getExtras().getString("videoPath");
			break;
		default:
			break;
	    }
	    super.onActivityResult(requestCode, resultCode, data);
    }
	

	private boolean isNull(EditText editText){
        // Trims before measuring length, so text of only spaces counts as empty.
        String str = editText.getText().toString().trim();
        boolean isNull=false;
        if(str==null || str.length()<=0){
        	isNull=true;
        }
        return isNull;
    }


    /**
     * Returns true only when name and price are both non-blank; with a blank name it reports the
     * name and focuses that field without checking the price.
     */
    private boolean validateAccount() {
        boolean validate=false;
        if(isNull(course_product_name)){
        	showCustomToast("请输入讲座名称");
        	course_product_name.requestFocus();
        }else if(isNull(course_product_unitprice)){
        	showCustomToast("请输入牛币");
        	course_product_unitprice.requestFocus();
        }else{
            validate=true;
        }
        return validate;
    }
}
