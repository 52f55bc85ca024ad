/*
 * Shows a form for a course package's name, unit price and start and end dates, either filled from
 * a passed CourseProductInfo for editing or left blank for creating. init reads the intent extras
 * and sets the submit label to 修改 or 完成, and onClick later reads that label back to choose between
 * BaseApiClient.dosavecourseproduct and doaddcourseproduct, so the label carries the mode. A
 * submission must pass the empty-field checks, the date order check and validateAccount before any
 * call is made. On a server status of 1 it returns result code 20001 and closes; any other status
 * shows the server's message.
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
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.timewheel.TimeWheelPicker;
import com.umeng.analytics.MobclickAgent;

public class CourseUpdateProductActivity extends BaseActivity implements OnClickListener {
	/**
	 * The two date fields are filled through TimeWheelPicker, and their text is later turned into
	 * timestamps for the order check in onClick.
	 */
	private EditText course_taocan_name,course_taocan_unitprice,course_taocan_date_start,course_taocan_date_end;
	private TextView complete;
	private ImageView course_back;
	/**
	 * Read only in update mode, both for prefilling and for the id sent to dosavecourseproduct;
	 * the create path never touches it.
	 */
	private CourseProductInfo productInfo;
	private String COURSE_TYPE;
	/**
	 * Sent unchanged to both API calls; init replaces the empty default with the newid extra,
	 * which becomes null if that extra is absent.
	 */
	private String newid="";
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 mApplication.initSystemBar(this);
		 setContentView(R.layout.activity_course_add_product);
	     initViews();
	     initEvents();
	     // init must run after initViews, because it writes into the views that initViews looks
	     // up.
	     init();
	     WindowManager.LayoutParams params = getWindow().getAttributes();
   	     params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	}

	private void init() {
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras including coursetype, since equals is called on
		// COURSE_TYPE right after.
		newid=extras.getString("newid");
		COURSE_TYPE=extras.getString("coursetype");
	    productInfo=(CourseProductInfo) extras.getSerializable("baseInfo");
		// Any value other than "update" leaves the form empty and selects create mode.
		if(COURSE_TYPE.equals("update")){
			course_taocan_name.setText(productInfo.productname);
			course_taocan_unitprice.setText(productInfo.price);
			// Stored dates are timestamps; timestampToDate turns them into the text that
			// dateToTimestamp parses back in onClick.
			course_taocan_date_start.setText(StringUtils.timestampToDate(productInfo.date_start));
			course_taocan_date_end.setText(StringUtils.timestampToDate(productInfo.date_end));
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
		course_taocan_name=(EditText)findViewById(R.id.course_taocan_name);
		course_taocan_unitprice=(EditText)findViewById(R.id.course_taocan_unitprice);
		course_taocan_date_start=(EditText)findViewById(R.id.course_taocan_date_start);
		course_taocan_date_end=(EditText)findViewById(R.id.course_taocan_date_end);
		complete=(TextView) findViewById(R.id.complete);
		course_back=(ImageView)findViewById(R.id.course_back);
	}

	@Override
    protected void initEvents() {
		course_taocan_date_start.setOnClickListener(this);
		course_taocan_date_end.setOnClickListener(this);
		complete.setOnClickListener(this);
		// Closing here sets no result, so the caller receives the default canceled result rather
		// than 20001.
		course_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		    case R.id.complete:
		    	// The checks run in form order and each break ends the submission, so only the
		    	// first empty field is reported.
		    	if(StringUtils.isEmpty(course_taocan_name.getText().toString())){
			    	showCustomToast("请输入直播名称");
			    	break;
			    }
		    	if(StringUtils.isEmpty(course_taocan_unitprice.getText().toString())){
			    	showCustomToast("请输入价格");
			    	break;
			    }
		    	if(StringUtils.isEmpty(course_taocan_date_start.getText().toString())){
			    	showCustomToast("请输入开始时间");
			    	break;
			    }
		    	if(StringUtils.isEmpty(course_taocan_date_end.getText().toString())){
			    	showCustomToast("请输入结束时间");
			    	break;
			    }
		    	
		    	// Both date texts go through StringUtils.dateToTimestamp and are parsed as int so
		    	// they can be compared numerically.
		    	int starvalues=Integer.valueOf(StringUtils.dateToTimestamp(course_taocan_date_start.getText().toString()));
		    	int endvalues=Integer.valueOf(StringUtils.dateToTimestamp(course_taocan_date_end.getText().toString()));
		    	// Equal values are rejected too: the same moment picked for start and end gives
		    	// starvalues == endvalues and shows the toast.
		    	if(starvalues>=endvalues){
		    		showCustomToast("结束时间不能小于开始时间");
		    		break;
		    	}
		    	
		    	// validateAccount tests the trimmed name and price, so text made only of spaces is
		    	// caught here whatever StringUtils.isEmpty does with it.
		    	if(validateAccount()){
		    		// The mode comes from the button label set in init, not from COURSE_TYPE.
		    		if(complete.getText().toString().equals("修改")){
		    			// productInfo.id identifies the record being saved; empty strings fill the
		    			// arguments this form does not collect.
		    			BaseApiClient.dosavecourseproduct(mApplication,mApplication.getLoginApiKey(),mApplication.getLoginUid(), newid,course_taocan_name.getText().toString(),course_taocan_unitprice.getText().toString(),
			    						course_taocan_date_end.getText().toString(),course_taocan_date_start.getText().toString(),
		    					"","",productInfo.id, new BaseApiClient.ClientCallback() {
		    				
		    				@Override
		    				public void onSuccess(Object obj) {
		    					CommonEntity ret =(CommonEntity)obj;
	    						switch(ret.status){
		    						case 1:
		    							Intent data = new Intent();
		    					    	// Result code 20001 tells the calling activity the product
		    					    	// was saved; the Intent carries no extras.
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
		    		// Create sends "1" as the last string argument, where the video form sends
		    		// "2", and passes the date texts as shown rather than as timestamps.
		    		BaseApiClient.doaddcourseproduct(mApplication,mApplication.getLoginApiKey(),mApplication.getLoginUid(),"",newid,
		    				"", course_taocan_unitprice.getText().toString(),"","",course_taocan_name.getText().toString(),"",
		    				course_taocan_date_start.getText().toString(),course_taocan_date_end.getText().toString(),
		    				"","1",new BaseApiClient.ClientCallback() {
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
		    case R.id.course_taocan_date_start:/*选择开始日期*/
				TimeWheelPicker.OpenPicker(CourseUpdateProductActivity.this,course_taocan_date_start);
		    	break;
		    case R.id.course_taocan_date_end:/*选择结束日期*/
				TimeWheelPicker.OpenPicker(CourseUpdateProductActivity.this,course_taocan_date_end);
		    	break;
		 }
	  }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only delegates to the superclass; this screen starts no activity for a result.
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
     * Returns true only when both name and unit price hold non-blank text; on the first failure it
     * shows a toast and moves focus to that field.
     */
    private boolean validateAccount() {
        boolean validate=false;
        if(isNull(course_taocan_name)){
        	showCustomToast("请输入名称");
        	course_taocan_name.requestFocus();
        }else if(isNull(course_taocan_unitprice)){
        	showCustomToast("请输入牛币");
        	course_taocan_unitprice.requestFocus();
        }else{
            validate=true;
        }
        return validate;
    }
}
