/*
 * Form for adding a bank card: each of five fields (real name, mobile, card number, account
 * address, bank name) is edited in UserEditActivity, which is launched for a result.
 * onActivityResult maps result codes 60001–60005 to one field each, showing the returned "name"
 * extra and storing it in info. The add button requires all five values, sends them with
 * BaseApiClient.doaddbankcard and, on status 1, returns result 20001. CashActivity uses that
 * result to reload its card list.
 */
package com.dorbedor.stock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.BankCardInfo;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;

public class BankCardActivity extends BaseActivity implements View.OnClickListener {
	private HeaderLayout mHeaderLayout;
	private RelativeLayout layout_realname, layout_mobile,layout_card, layout_address,layout_bankname;
	private TextView tv_name, tv_mobile,tv_card, tv_address,tv_bankname;
	private Button btnAddBank;
	/**
	 * Holds the values sent to the server. A field is written only when its editor returns a
	 * non-empty "name".
	 */
	BankCardInfo info = new BankCardInfo();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card);
		initViews();
        initEvents();
        init();
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	private void init() {

	}
	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.bank_header);
        mHeaderLayout.setDefaultTitle("添加银行卡", null);
        // Sets up the header, whose back button is wired in initEvents and handled as
        // R.id.btn_back in onClick.
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
        layout_realname = (RelativeLayout) findViewById(R.id.layout_realname);
    	layout_mobile = (RelativeLayout) findViewById(R.id.layout_mobile);
    	layout_address = (RelativeLayout) findViewById(R.id.layout_address);
    	layout_bankname = (RelativeLayout) findViewById(R.id.layout_bankname);
    	layout_card = (RelativeLayout) findViewById(R.id.layout_card);
    	
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_mobile= (TextView) findViewById(R.id.tv_mobile);
        tv_address= (TextView) findViewById(R.id.tv_address);
        tv_bankname= (TextView) findViewById(R.id.tv_bankname);
        tv_card= (TextView) findViewById(R.id.tv_card);
        
        btnAddBank = (Button) findViewById(R.id.btn_add_card);
	}

	@Override
	protected void initEvents() {
		layout_realname.setOnClickListener(this);
    	layout_mobile.setOnClickListener(this);
    	layout_address.setOnClickListener(this);
    	layout_bankname.setOnClickListener(this);
        mHeaderLayout.btn_back.setOnClickListener(this);
        layout_card.setOnClickListener(this);
        btnAddBank.setOnClickListener(this);
	}
    /**
     * Branches test resultCode rather than requestCode. A field is therefore updated only when the
     * editing screen returns a code from 60001 to 60005. data and its extras are read without a
     * null check, so any such result must carry them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (60001 == resultCode) {
    		String name= data.getExtras().getString("name");
    		if(!StringUtils.isEmpty(name)){
    			tv_name.setText(name);
    			// The colour change marks the field as filled in.
    			tv_name.setTextColor(getResources().getColor(R.color.course_info));
    			info.realname = name;
    		}else{
    			// An empty edit result shows the placeholder text. The colour and the stored value
    			// in info are left unchanged.
    			tv_name.setText("未填写");
    		}
		}
    	if (60002 == resultCode) {
    		String name= data.getExtras().getString("name");
    		if(!StringUtils.isEmpty(name)){
    			tv_mobile.setText(name);
    			tv_mobile.setTextColor(getResources().getColor(R.color.course_info));
    			info.mobile = name;
    		}else{
    			tv_mobile.setText("未填写");
    		}
		}
    	if (60003 == resultCode) {
    		String name= data.getExtras().getString("name");
    		if(!StringUtils.isEmpty(name)){
    			tv_card.setText(name);
    			tv_card.setTextColor(getResources().getColor(R.color.course_info));
    			info.card = name;
    		}else{
    			tv_card.setText("未填写");
    		}
		}
    	if (60004 == resultCode) {
    		String name= data.getExtras().getString("name");
    		if(!StringUtils.isEmpty(name)){
    			tv_address.setText(name);
    			tv_address.setTextColor(getResources().getColor(R.color.course_info));
    			info.address = name;
    		}else{
    			tv_address.setText("未填写");
    		}
		}
    	if (60005 == resultCode) {
    		String name= data.getExtras().getString("name");
    		if(!StringUtils.isEmpty(name)){
    			tv_bankname.setText(name);
    			tv_bankname.setTextColor(getResources().getColor(R.color.course_info));
    			info.bankname = name;
    		}else{
    			tv_bankname.setText("未填写");
    		}
		}
        super.onActivityResult(requestCode, resultCode, data);
    }
	@Override
	public void onClick(View v) {
		// Each row opens the same editor with a field label as "name" and an empty "content". The
		// request codes match the mapping in onActivityResult: 60003 is the card number and 60004
		// the address, although the layout rows are listed in a different order.
		Intent mIntent = null;
		switch (v.getId()) {
			case R.id.layout_realname:
				mIntent = new Intent(mApplication, UserEditActivity.class);
				mIntent.putExtra("name", "真实姓名");
				mIntent.putExtra("content", "");
				startActivityForResult(mIntent, 60001);
    			break;
			case R.id.layout_mobile:
				mIntent = new Intent(mApplication, UserEditActivity.class);
				mIntent.putExtra("name", "手机号");
				mIntent.putExtra("content", "");
				startActivityForResult(mIntent, 60002);
    			break;
			case R.id.layout_address:
				mIntent = new Intent(mApplication, UserEditActivity.class);
				mIntent.putExtra("name", "开户地址");
				mIntent.putExtra("content", "");
				startActivityForResult(mIntent, 60004);
    			break;
			case R.id.layout_bankname:
				mIntent = new Intent(mApplication, UserEditActivity.class);
				mIntent.putExtra("name", "开户银行");
				mIntent.putExtra("content", "");
				startActivityForResult(mIntent, 60005);
    			break;
			case R.id.layout_card:
				mIntent = new Intent(mApplication, UserEditActivity.class);
				mIntent.putExtra("name", "银行卡号");
				mIntent.putExtra("content", "");
				startActivityForResult(mIntent, 60003);
    			break;
			case R.id.btn_add_card:
				// All five values must be non-empty before anything is sent.
				if(StringUtils.isEmpty(info.realname) || StringUtils.isEmpty(info.mobile) ||
						StringUtils.isEmpty(info.card) || StringUtils.isEmpty(info.address) || StringUtils.isEmpty(info.bankname)){
					showCustomToast("请输入所有信息");
					return;
				}
				// The argument order (realname, uid, mobile, address, bankname, card) follows
				// doaddbankcard's parameters, not the order of the form.
				BaseApiClient.doaddbankcard(mApplication,mApplication.getLoginApiKey(),info.realname,mApplication.getLoginUid(), 
						info.mobile, info.address, info.bankname, info.card ,new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						 dismissLoadingDialog();
						 CommonEntity mEntity=(CommonEntity)data;
							switch (mEntity.status) {
								case 1:
									showCustomToast(mEntity.msg);
									Intent  intent= new Intent();
									// Result code 20001 is what CashActivity.onActivityResult
									// checks before reloading the card list.
									setResult(20001, intent);
									finish();
									break;
								default:
									// On a non-1 status the server's message is shown and the form
									// stays open for correction.
									showCustomToast(mEntity.msg);
									break;
							}
					}
					@Override
					public void onFailure(String message) {
						 dismissLoadingDialog();
						 // The failure text comes from the client callback; onError shows a fixed
						 // message instead.
						 showCustomToast(message);
				}

				@Override
				public void onError(Exception e) {
						 dismissLoadingDialog();
						 showCustomToast("添加失败");
				}
				});
    			break;
			case R.id.btn_back:
				finish();
				break;
			default:
				break;
		}
	}

}
