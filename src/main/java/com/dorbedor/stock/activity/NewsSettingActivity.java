/*
 * Lets the user switch message notifications on or off with one checked text view. init copies the
 * static CommonValue.messageSiundStarts into the check state. Each tap flips the check, sets that
 * value to 1 for on or 2 for off, and writes it as a string under the key "name" in the private
 * "user" preferences. Because the static value is set before the write, any code reading it sees
 * the new state at once.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.view.HeaderLayout;
import com.umeng.analytics.MobclickAgent;

public class NewsSettingActivity extends BaseActivity implements View.OnClickListener {
    private HeaderLayout mHeaderLayout;
    private CheckedTextView zixun_setting;
    
    @SuppressLint("InlinedApi") @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        mApplication.initSystemBar(this); 
        setContentView(R.layout.activity_news_setting);
        initViews();
        initEvents();
        init();
        WindowManager.LayoutParams localLayoutParams = getWindow()
                .getAttributes();
        localLayoutParams.flags = (
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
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
        zixun_setting = (CheckedTextView) findViewById(R.id.switch_zixun_setting); 
        mHeaderLayout = (HeaderLayout) findViewById(R.id.news_setting_header);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
        mHeaderLayout.setDefaultTitle("消息设置", "");
    }

    @Override
    protected void initEvents() { 
        zixun_setting.setOnClickListener(this);
        mHeaderLayout.btn_back.setOnClickListener(this);
    } 
    
    private void init(){
        // Only the value 1 counts as on; 2 or any other value leaves the switch unchecked.
        if (CommonValue.messageSiundStarts ==1) { 
            zixun_setting.setChecked(true);
        } else { 
            zixun_setting.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.switch_zixun_setting:
            // CheckedTextView does not flip its own state on click, so toggle is called here
            // before the new state is read.
            zixun_setting.toggle();
            zixun_setting.isChecked();
            if (zixun_setting.isChecked()) {
                CommonValue.messageSiundStarts = 1;
                SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor  = sharedPreferences.edit();
                editor.putString("name", ""+CommonValue.messageSiundStarts);
                // commit writes the preference synchronously before the click handler returns, so
                // the stored string matches the static value.
                editor.commit();
            } else {
                CommonValue.messageSiundStarts = 2;
                SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor  = sharedPreferences.edit();
                editor.putString("name", ""+CommonValue.messageSiundStarts);
                editor.commit();
            }
            break;
        case R.id.btn_back:
            this.finish();
            break;
        default:
            break;
        }
    }
}
