/*
 * Shows a user's orders as a tab bar in which each tab hosts a separate order-list activity. The
 * set of tabs depends on the user type held in BaseApplication and on the orderModetype extra of
 * the launching Intent. onCreate sets up the views, listeners, header title and tabs in a fixed
 * order, because init stores orderModetype before initTabs branches on it. Each tab's tag is the
 * hosted activity's class name, and each child Intent carries its own orderModetype extra. Tab
 * styling is applied once when the tabs are built and again on every tab change through
 * OnTabChangedListener and updateTab.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.R;
import com.dorbedor.stock.view.HandyTextView;
import com.dorbedor.stock.view.HeaderLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的订单
 * 
 * <p>
 * <b>功能说明:</b> 1.个人中心查看我的订单 2.支持功能:我的订单,待付款,待学习,待评价,退款列表
 * 
 */

@SuppressLint("InlinedApi")
public class MeOrderActivity extends TabActivity {

	
	/**
	 * Obtained from TabActivity in initViews; every later step dereferences it, so initViews has
	 * to run before initEvents, init and initTabs.
	 */
	private TabHost mTabHost;
	private HeaderLayout mHeaderLayout;
	GestureDetector mGestureDetector;
	/**
	 * Looked up in initViews; its only other use is being made long-clickable in initEvents.
	 */
	private LinearLayout	linew;
	/**
	 * Assigned first thing in onCreate; both init and initTabs read the user type from it.
	 */
	private BaseApplication mApplication;
	/**
	 * Copied from the launching Intent in init and left null when the extra is absent. initTabs
	 * compares it against "modetype" and "222" to choose which tabs to build.
	 */
	String orderModetype;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    
        
        // The application object is fetched before setContentView so that initSystemBar can act on
        // this activity before its layout is set.
        mApplication = (BaseApplication) getApplication();
        mApplication.initSystemBar(this);
        setContentView(R.layout.activity_meorder);
        
       
      	// The order matters. initViews fills mTabHost, mHeaderLayout and linew, which initEvents
      	// and init dereference, and init sets orderModetype before initTabs reads it.
      	initViews();	
      	initEvents();
      	init();
      	initTabs();
      	// ORs FLAG_TRANSLUCENT_STATUS into the window's current attribute flags, so any flags
      	// already set stay on. The class-level InlinedApi suppression covers this constant.
      	WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
   		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
    }
    
    /**
     * 页面浏览量
     */
    @Override
	public void onPause() {
		// The Umeng pause is reported before the framework pause and pairs with the
		// MobclickAgent.onResume call in onResume.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * 页面浏览量
	 */
	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	/**
	 * 初始化Tab栏
	 */
	@SuppressLint("InflateParams")
	protected void initTabs() {
       // A single inflater serves every tab, but each indicator gets a freshly inflated
       // common_tabbar_item_user view, because one view cannot be the indicator of two tabs.
       LayoutInflater waitInflater =LayoutInflater.from(this);
       
   	// User types "2", "-2", "1" and "-1" get tabs chosen by orderModetype. Every other user type
   	// takes the final else branch, which builds the same six tabs whatever orderModetype holds.
   	if(mApplication.getUserType().equals("2") || mApplication.getUserType().equals("-2") || mApplication.getUserType().equals("1") || mApplication.getUserType().equals("-1")) {
   			
   			// With "modetype" four tabs are built: 全部, 待讲, 已讲 and 退款. Each child activity receives
   			// the string "orderModetype" under the key "orderModetype", whereas every other branch
   			// passes null under that key.
   			if (orderModetype!=null && orderModetype.equals("modetype")) {
   				//全部
   				View wholeView =waitInflater.inflate(R.layout.common_tabbar_item_user,null);
   				HandyTextView wholeHandyTextView = (HandyTextView) wholeView.findViewById(R.id.tabbar_item_label);
   				wholeHandyTextView.setText("全部");
   				// The tag is the target activity's class name. OnTabChangedListener later receives
   				// this tag and hands it back to setCurrentTabByTag.
   				TabHost.TabSpec meWholeTabSpce = mTabHost
   						.newTabSpec(MeWholeOrderActivity.class.getName())
   						.setIndicator(wholeView);
					Intent meWholeIntent = new Intent(this, MeWholeOrderActivity.class);
					Bundle bundle = new Bundle();
					// The child activity can test for this non-null value to tell that it was
					// opened in the "modetype" layout.
					bundle.putString("orderModetype","orderModetype");
					meWholeIntent.putExtras(bundle);
					meWholeTabSpce.setContent(meWholeIntent);
					mTabHost.addTab(meWholeTabSpce);
					
				//待讲
					View waitView	=waitInflater.inflate(R.layout.common_tabbar_item_user,null );
					HandyTextView waitHandyTextView = (HandyTextView) waitView.findViewById(R.id.tabbar_item_label);
					waitHandyTextView.setText("待讲");
					TabHost.TabSpec meWaitTabSpec = mTabHost
							.newTabSpec(MeWaitTeachOrderActivity.class.getName())
							.setIndicator(waitView);
				
					Intent waitIntent = new Intent(this, MeWaitTeachOrderActivity.class);
					Bundle bundle6 = new Bundle();
					bundle6.putString("orderModetype","orderModetype");
					waitIntent.putExtras(bundle6);
					meWaitTabSpec.setContent(waitIntent);
					mTabHost.addTab(meWaitTabSpec);
				//已讲	
					View endView = waitInflater.inflate(R.layout.common_tabbar_item_user, null);
					HandyTextView endHandyTextView=	(HandyTextView) endView.findViewById(R.id.tabbar_item_label);
					endHandyTextView.setText("已讲");
					TabHost.TabSpec meEnderTabSpec = mTabHost
							.newTabSpec(MeEndTeachOrderActivity.class.getName())
							.setIndicator(endView);
					Intent endIntent = new Intent(this, MeEndTeachOrderActivity.class);
					Bundle bundle7 = new Bundle();
					bundle7.putString("orderModetype","orderModetype");
					endIntent.putExtras(bundle7);
					meEnderTabSpec.setContent(endIntent);
					mTabHost.addTab(meEnderTabSpec);
				
				
				
				//退款
				   View refundView =waitInflater.inflate(R.layout.common_tabbar_item_user, null);
				   HandyTextView refundHandyTextView  =(HandyTextView) refundView.findViewById(R.id.tabbar_item_label);
				   // The refund tab appears in both the four-tab and six-tab layouts and always
				   // comes last.
				   refundHandyTextView.setText("退款");		
				  TabHost.TabSpec refundTabSpce =mTabHost
				   .newTabSpec(ApplicationRefundActivity.class.getName())
				   .setIndicator(refundView);
				   Intent refundIntent =new Intent(this, ApplicationRefundActivity.class);
				   Bundle bundle8  =new Bundle();
				   bundle8.putString("orderModetype","orderModetype");
				   refundIntent.putExtras(bundle8);
				   refundTabSpce.setContent(refundIntent);
				   mTabHost.addTab(refundTabSpce);
			} else 
    		if ("222".equals(orderModetype)) {
				//全部
			
		   			View wholeView =waitInflater.inflate(R.layout.common_tabbar_item_user,null);
		   			// Mode "222" builds six tabs: 全部, 待付款, 待学习, 待确认, 待评价 and 退款. Every child gets
		   			// a null orderModetype. For these user types, any value other than "modetype"
		   			// and "222" adds no tab at all, and a null orderModetype
		   			// adds none either.
		   			HandyTextView wholeHandyTextView = (HandyTextView) wholeView.findViewById(R.id.tabbar_item_label);
		   			wholeHandyTextView.setText("全部");
		   			TabHost.TabSpec meWholeTabSpce = mTabHost
		   					.newTabSpec(MeWholeOrderActivity.class.getName())
		   					.setIndicator(wholeView);
						Intent meWholeIntent = new Intent(this, MeWholeOrderActivity.class);
						Bundle bundle = new Bundle();
						// Putting null stores the key with a null value, so the child's
						// getString("orderModetype") returns null, just as it would if the key
						// were missing.
						bundle.putString("orderModetype",null);
						meWholeIntent.putExtras(bundle);
						meWholeTabSpce.setContent(meWholeIntent);
						mTabHost.addTab(meWholeTabSpce);
						
					//待付款
					
						View payView = waitInflater.inflate(R.layout.common_tabbar_item_user, null);
						HandyTextView	payHandyTextView =(HandyTextView) payView.findViewById(R.id.tabbar_item_label);
						payHandyTextView.setText("待付款");
						TabHost.TabSpec mePayTabSpce = mTabHost
								.newTabSpec(MeWaitPayOrderActivity.class.getName())
								.setIndicator(payView);
						Intent payIntent = new Intent(this, MeWaitPayOrderActivity.class);
						Bundle bundle2 =new Bundle();
						bundle2.putString("orderModetype",null);
						payIntent.putExtras(bundle2);
						mePayTabSpce.setContent(payIntent);
						mTabHost.addTab(mePayTabSpce);
						
				
						
						
					//待学习
						
						View studyView =waitInflater.inflate(R.layout.common_tabbar_item_user, null);
						HandyTextView studyHandyTextView = (HandyTextView) studyView.findViewById(R.id.tabbar_item_label);
						studyHandyTextView.setText("待学习");
						TabHost.TabSpec meStudyTabSpce = mTabHost
								.newTabSpec(MeWaitStudyOrderActivty.class.getName())
								.setIndicator(studyView);
						Intent studyIntent = new Intent(this, MeWaitStudyOrderActivty.class);
						Bundle bundle3  =new Bundle();
						bundle3.putString("orderModetype",null);
						studyIntent.putExtras(bundle3);
						meStudyTabSpce.setContent(studyIntent);
						mTabHost.addTab(meStudyTabSpce);
				
						
					//待确认
						
						View affirmView = waitInflater.inflate(R.layout.common_tabbar_item_user, null);
						HandyTextView	affirmHandyTextView =(HandyTextView) affirmView.findViewById(R.id.tabbar_item_label);
						affirmHandyTextView.setText("待确认");
						TabHost.TabSpec meAffirmTabSpce = mTabHost
								.newTabSpec(MeAffirmOrderActivity.class.getName())
								.setIndicator(affirmView);				
						Intent affirmIntent = new Intent(this, MeAffirmOrderActivity.class);
						Bundle bundle4   =new Bundle();
						bundle4.putString("orderModetype",null);
						affirmIntent.putExtras(bundle4);
						meAffirmTabSpce.setContent(affirmIntent);
						mTabHost.addTab(meAffirmTabSpce);
						
					//待评价
						
						View appraiseView = waitInflater.inflate(R.layout.common_tabbar_item_user, null);
						HandyTextView appraiseHandyTextView = (HandyTextView) appraiseView.findViewById(R.id.tabbar_item_label);
						appraiseHandyTextView.setText("待评价");
						TabHost.TabSpec meAppraiseTabSpce = mTabHost
								.newTabSpec(MeAppraiseOrderActivty.class.getName())
								.setIndicator(appraiseView);
						Intent appraisemIntent =new Intent(this, MeAppraiseOrderActivty.class);
						Bundle bundle5  =new Bundle();
						bundle5.putString("orderModetype",null);
						appraisemIntent.putExtras(bundle5);
						meAppraiseTabSpce.setContent(appraisemIntent);
						mTabHost.addTab(meAppraiseTabSpce);

				
				//退款
					   View refundView =waitInflater.inflate(R.layout.common_tabbar_item_user, null);
					   HandyTextView refundHandyTextView  =(HandyTextView) refundView.findViewById(R.id.tabbar_item_label);
					   refundHandyTextView.setText("退款");		
					  TabHost.TabSpec refundTabSpce =mTabHost
					   .newTabSpec(ApplicationRefundActivity.class.getName())
					   .setIndicator(refundView);
					   Intent refundIntent =new Intent(this, ApplicationRefundActivity.class);
					   Bundle bundle6  =new Bundle();
					   bundle6.putString("orderModetype",null);
					   refundIntent.putExtras(bundle6);
					   refundTabSpce.setContent(refundIntent);
					   mTabHost.addTab(refundTabSpce);
					   
					   
			}}
    	else{
    	    		//全部
    	    		
    	    			View wholeView =waitInflater.inflate(R.layout.common_tabbar_item_user,null);
    	    			// Reached for user types outside the four listed above. These users always
    	    			// get the six-tab layout, and init never calls equals on orderModetype for
    	    			// them, so a null value causes no problem here.
    	    			HandyTextView wholeHandyTextView = (HandyTextView) wholeView.findViewById(R.id.tabbar_item_label);
    	    			wholeHandyTextView.setText("全部");
    	    			TabHost.TabSpec meWholeTabSpce = mTabHost
    	    					.newTabSpec(MeWholeOrderActivity.class.getName())
    	    					.setIndicator(wholeView);
    						Intent meWholeIntent = new Intent(this, MeWholeOrderActivity.class);
    						Bundle bundle = new Bundle();
    						bundle.putString("orderModetype",null);
    						meWholeIntent.putExtras(bundle);
    						meWholeTabSpce.setContent(meWholeIntent);
    						mTabHost.addTab(meWholeTabSpce);
    						
    					//待付款
    					
    						View payView = waitInflater.inflate(R.layout.common_tabbar_item_user, null);
    						HandyTextView	payHandyTextView =(HandyTextView) payView.findViewById(R.id.tabbar_item_label);
    						payHandyTextView.setText("待付款");
    						TabHost.TabSpec mePayTabSpce = mTabHost
    								.newTabSpec(MeWaitPayOrderActivity.class.getName())
    								.setIndicator(payView);
    						Intent payIntent = new Intent(this, MeWaitPayOrderActivity.class);
    						Bundle bundle2 =new Bundle();
    						bundle2.putString("orderModetype",null);
    						payIntent.putExtras(bundle2);
    						mePayTabSpce.setContent(payIntent);
    						mTabHost.addTab(mePayTabSpce);
    						
    				
    						
    						
    					//待学习
    						
    						View studyView =waitInflater.inflate(R.layout.common_tabbar_item_user, null);
    						HandyTextView studyHandyTextView = (HandyTextView) studyView.findViewById(R.id.tabbar_item_label);
    						studyHandyTextView.setText("待学习");
    						TabHost.TabSpec meStudyTabSpce = mTabHost
    								.newTabSpec(MeWaitStudyOrderActivty.class.getName())
    								.setIndicator(studyView);
    						Intent studyIntent = new Intent(this, MeWaitStudyOrderActivty.class);
    						Bundle bundle3  =new Bundle();
    						bundle3.putString("orderModetype",null);
    						studyIntent.putExtras(bundle3);
    						meStudyTabSpce.setContent(studyIntent);
    						mTabHost.addTab(meStudyTabSpce);
    				
    						
    					//待确认
    						
    						View affirmView = waitInflater.inflate(R.layout.common_tabbar_item_user, null);
    						HandyTextView	affirmHandyTextView =(HandyTextView) affirmView.findViewById(R.id.tabbar_item_label);
    						affirmHandyTextView.setText("待确认");
    						TabHost.TabSpec meAffirmTabSpce = mTabHost
    								.newTabSpec(MeAffirmOrderActivity.class.getName())
    								.setIndicator(affirmView);				
    						Intent affirmIntent = new Intent(this, MeAffirmOrderActivity.class);
    						Bundle bundle4   =new Bundle();
    						bundle4.putString("orderModetype",null);
    						affirmIntent.putExtras(bundle4);
    						meAffirmTabSpce.setContent(affirmIntent);
    						mTabHost.addTab(meAffirmTabSpce);
    						
    					//待评价
    						
    						View appraiseView = waitInflater.inflate(R.layout.common_tabbar_item_user, null);
    						HandyTextView appraiseHandyTextView = (HandyTextView) appraiseView.findViewById(R.id.tabbar_item_label);
    						appraiseHandyTextView.setText("待评价");
    						TabHost.TabSpec meAppraiseTabSpce = mTabHost
    								.newTabSpec(MeAppraiseOrderActivty.class.getName())
    								.setIndicator(appraiseView);
    						Intent appraisemIntent =new Intent(this, MeAppraiseOrderActivty.class);
    						Bundle bundle5  =new Bundle();
    						bundle5.putString("orderModetype",null);
    						appraisemIntent.putExtras(bundle5);
    						meAppraiseTabSpce.setContent(appraisemIntent);
    						mTabHost.addTab(meAppraiseTabSpce);

    				
    				//退款
    					   View refundView =waitInflater.inflate(R.layout.common_tabbar_item_user, null);
    					   HandyTextView refundHandyTextView  =(HandyTextView) refundView.findViewById(R.id.tabbar_item_label);
    					   refundHandyTextView.setText("退款");		
    					  TabHost.TabSpec refundTabSpce =mTabHost
    					   .newTabSpec(ApplicationRefundActivity.class.getName())
    					   .setIndicator(refundView);
    					   Intent refundIntent =new Intent(this, ApplicationRefundActivity.class);
    					   Bundle bundle6  =new Bundle();
    					   bundle6.putString("orderModetype",null);
    					   refundIntent.putExtras(bundle6);
    					   refundTabSpce.setContent(refundIntent);
    					   mTabHost.addTab(refundTabSpce);
		}

    		// Runs after every branch. When no tab was added, getChildCount is 0 and both loops do
    		// nothing. Otherwise the tab_my_course_status image inside each indicator is hidden.
    		for(int i=0;i<mTabHost.getTabWidget().getChildCount();i++){
        		ImageView tv=(ImageView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_my_course_status);
        		tv.setVisibility(View.GONE);
        	}
    		
    		// Applies the same styling as updateTab but hard-codes tab 0 as the selected one,
    		// which matches TabHost making the first added tab current. For example, with four
    		// tabs, child 0 gets the pressed background and comments_name colour and children 1 to
    		// 3 get the normal look.
    		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
    			 
    			View view=	mTabHost.getTabWidget().getChildAt(i);
    			 	
    			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tabbar_item_label);
    			tv.setTextSize(16);
    			if(i==0){
    				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_backgroup_nav_press));
    				tv.setTextColor(getResources().getColorStateList(R.color.comments_name));
    			} else{
    				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_backgroup_nav_normal));
    				tv.setTextColor(getResources().getColorStateList(R.color.taocan_1v1));
    			}
    		}
    	
	}
	
    /**
     * getTabHost returns the TabHost from the layout set in onCreate. setup() must be called
     * before any addTab, which is why this runs ahead of initTabs.
     */
    protected void initViews(){
    	mTabHost = getTabHost();
		mTabHost.setup();
		mHeaderLayout =(HeaderLayout)findViewById(R.id.me_order);
		// The header style is set before init calls setDefaultTitle on the same header.
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		linew=(LinearLayout)findViewById(R.id.linew);

    }
    
    /**
     * Restyles every indicator to match the current tab. The current tab gets the pressed
     * background and comments_name colour, and every other tab gets the normal background and
     * taocan_1v1 colour, all at text size 16. For example, if the user selects the third of six
     * tabs, only child 2 ends up pressed.
     */
    private void updateTab(final TabHost tabHost) {
    	for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {  
    		View view =  tabHost.getTabWidget().getChildAt(i);
    		
    		TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tabbar_item_label);
    		tv.setTextSize(16);
    		if (tabHost.getCurrentTab() == i) {
    			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_backgroup_nav_press));//选中  
    			tv.setTextColor(this.getResources().getColorStateList(R.color.comments_name));
    		} else {
   			  
    			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_backgroup_nav_normal));//不选中  
    			tv.setTextColor(this.getResources().getColorStateList(R.color.taocan_1v1));  
    		}  
    	}  
	}
    
    protected void init() {
    	   
       	  // getExtras() must be non-null or this line throws. Every caller must therefore start
       	  // the activity with at least one extra, even when orderModetype itself is omitted.
       	  orderModetype =getIntent().getExtras().getString("orderModetype");
       	  
       	// Only user types "2" and "-2" get a mode-dependent title: 讲授订单 for "modetype" and 学习订单
       	// otherwise. Types "1" and "-1" fall to 我的订单 even though initTabs still branches on their
       	// mode. Because equals is called directly on orderModetype here, these two types need the
       	// extra to be non-null.
       	if(mApplication.getUserType().equals("2") || mApplication.getUserType().equals("-2")){
       		if (orderModetype.equals("modetype")) {
      		mHeaderLayout.setDefaultTitle("讲授订单",    "");//讲授订单
          
       		}
       		else{
       			mHeaderLayout.setDefaultTitle("学习订单",    "");//学习订单
       		}
		}else{
	    	mHeaderLayout.setDefaultTitle("我的订单",    "");
		}
	}
    /**
     * Dereferences linew, mTabHost and mHeaderLayout, so it must follow initViews. It also
     * registers the tab listener before initTabs adds any tab.
     */
    protected void initEvents() {
	
    	linew.setLongClickable(true);
    	mTabHost.setOnTabChangedListener(new OnTabChangedListener());

    	// The header's back button simply finishes this activity; the tab activities it hosts
    	// close along with it.
    	mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 finish();
			}
		});
	
    }	
    
    /**
     * Keeps indicator styling in step with the selection. On each change it selects the tab by its
     * tag (the hosted activity's class name), prints the received tag and the resulting current
     * tag to standard output, and then restyles every tab through updateTab.
     */
    class OnTabChangedListener implements TabHost.OnTabChangeListener{  		  
        public void onTabChanged(String tabId) {  
       		mTabHost.setCurrentTabByTag(tabId);  
       		System.out.println("tabid "+ tabId);  
       		System.out.println("curreny after: "+ mTabHost.getCurrentTabTag());  
       		updateTab(mTabHost);  			
        }    
    }  

}
