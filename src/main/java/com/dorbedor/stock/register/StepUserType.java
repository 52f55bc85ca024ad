/*
 * Lets the user pick one of two user types with a pair of check boxes that act like radio buttons.
 * The checked-change listener unchecks the other box and stores 1 for the investor box or 0 for
 * the founder box in mUserType, which getUserType returns. Validation always passes, and doNext
 * only advances to the next step.
 */
package com.dorbedor.stock.register;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorbedor.stock.R;

/**
 * 注册  选择用户类型
 */
public class StepUserType extends RegisterStep implements CompoundButton.OnCheckedChangeListener{
 
    private CheckBox mRbInvester;
    private CheckBox mRbFounder;
    private boolean mIsChange = false;
    
    //用户类型   1：投资人     0：创业者         默认是创业者
    private int mUserType = 0;
    
    public StepUserType(RegisterActivity activity, View contentRootView) {
        super(activity, contentRootView);
    }
 
    public void initViews() {
        mRbInvester = (CheckBox) findViewById(R.id.reg_usertype_invester);
        mRbFounder = (CheckBox) findViewById(R.id.reg_usertype_founder);
    }

    @Override
    public void initEvents() {
        mRbInvester.setOnCheckedChangeListener(this);
        mRbFounder.setOnCheckedChangeListener(this);
    }

    /**
     * 下一步
     */
    @Override
    public void doNext() {
        mOnNextActionListener.next();
    };
    
    @Override
    public boolean validate() {

        return true;
    }

    @Override
    public boolean isChange() {
        return mIsChange;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This is reset on every toggle and is never set to true, so isChange always reports
        // false.
        mIsChange = false;
        switch (buttonView.getId()) {
        case R.id.reg_usertype_invester:
            // Checking one box unchecks the other, which calls back here with isChecked false, and
            // that call is ignored. Unchecking the checked box leaves both boxes clear, but
            // mUserType keeps its last value.
            if (isChecked) {
                mRbFounder.setChecked(false);
                // 投资人
                mUserType = 1;
            }
            break;
        case R.id.reg_usertype_founder:
            if (isChecked) {
                mRbInvester.setChecked(false);
                // 创业者
                mUserType = 0;
            }
            break;
        default:
            break;
        }
    }

    public int getUserType(){
        return mUserType;
    }
}
