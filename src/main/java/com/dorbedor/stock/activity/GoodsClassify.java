/*
 * Shows a list of goods categories as stacked buttons and returns the one picked to the calling
 * activity. init titles the header with the "name" extra, clears the container and, when no
 * categories are held yet, fetches them through BaseApiClient.dogoods_catlist with parent "0". The
 * success callback stores the list and adds the view built by loadAddView. The handler registered
 * with setHandler repeats that fetch when a message arrives and either the category list or the
 * built button list is still empty. Tapping a category sets result code 50001 with cat_id and
 * cat_name and finishes.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CatListEntity;
import com.dorbedor.stock.entity.CatListInfo;
import com.dorbedor.stock.view.HeaderLayout;

import java.util.ArrayList;
import java.util.List;

public class GoodsClassify extends BaseActivity implements View.OnClickListener {

	private HeaderLayout mHeaderLayout;
	private LinearLayout goods_classify;
	/**
	 * Every button that loadAddView creates is appended here; the handler checks its size to
	 * decide whether to fetch and build again.
	 */
	private List<Button> buttons = new ArrayList<Button>();
	private String name = "";
	/**
	 * Starts empty, so the first init always goes to the network; each successful fetch replaces
	 * it wholesale.
	 */
	private List<CatListInfo> catListInfos = new ArrayList<CatListInfo>();
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.goods_classify);
		initViews();
		initEvents();
		init();
		 // ORs the translucent status bar flag into the existing flags so flags already set on the
		 // window are kept.
		 WindowManager.LayoutParams localLayoutParams = getWindow()
		          .getAttributes();
		        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
	}

	private void init() {
		name = getIntent().getStringExtra("name");
		mHeaderLayout.setDefaultTitle(name, null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		// Cleared first so that the category view added below is the container's only child.
		goods_classify.removeAllViews();
		setHandler(handler);
		if (catListInfos.size() <= 0) {
			BaseApiClient.dogoods_catlist(mApplication, "0", new BaseApiClient.ClientCallback() {

				@Override
				public void onSuccess(Object data) {
					CatListEntity resultCatListEntity = (CatListEntity)data;
					catListInfos = resultCatListEntity.data;
					goods_classify.addView(loadAddView());
					goods_classify.invalidate();
				}

				// Failure and error are ignored, which leaves the container empty.
				@Override
				public void onFailure(String message) {
					
				}

				@Override
				public void onError(Exception e) {
					
				}
			});
		}else{
			goods_classify.addView(loadAddView());
			goods_classify.invalidate();
		}
		
	}

	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	if (catListInfos.size() <=0) {
        		BaseApiClient.dogoods_catlist(mApplication, "0", new BaseApiClient.ClientCallback() {
					
					@Override
					public void onSuccess(Object data) {
						CatListEntity resultCatListEntity = (CatListEntity)data;
						catListInfos = resultCatListEntity.data;
						goods_classify.addView(loadAddView());
						goods_classify.invalidate();
					}
					
					@Override
					public void onFailure(String message) {
						
					}
					
					@Override
					public void onError(Exception e) {
						
					}
				});
			}else if (buttons.size() <=0) {
				BaseApiClient.dogoods_catlist(mApplication, "0", new BaseApiClient.ClientCallback() {
					
					@Override
					public void onSuccess(Object data) {
						CatListEntity resultCatListEntity = (CatListEntity)data;
						catListInfos = resultCatListEntity.data;
						goods_classify.addView(loadAddView());
						goods_classify.invalidate();
					}
					
					@Override
					public void onFailure(String message) {
						
					}
					
					@Override
					public void onError(Exception e) {
						
					}
				});
			}
        };
    };
    /**
     * Rounds dp times screen density to the nearest pixel: at density 1.5, 40 dp gives 60.5, which
     * the cast truncates to 60; at 2.0 it gives 80.
     */
    private int calculateDpToPx(int padding_in_dp){
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (padding_in_dp * scale + 0.5f);
    }
    /**
     * Builds a vertical LinearLayout with one 40 dp button per category, each followed by a 1 dp
     * divider view; an empty list yields an empty layout.
     */
    private View loadAddView(){
    	LinearLayout layout = new LinearLayout(mApplication);
    	LinearLayout.LayoutParams chechedlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calculateDpToPx(40));
    	layout.setOrientation(LinearLayout.VERTICAL);
    	for (int i = 0; i < catListInfos.size(); i++) {
    		// An exception for one category is printed and that category skipped, so the remaining
    		// ones still get buttons.
    		try {
    			Button button=new Button(this);
    			button.setLayoutParams(chechedlp);
    			button.setBackgroundResource(R.drawable.shart_button_selector);
    			button.setTextColor(getResources().getColorStateList(R.drawable.shart_textview_selector));
    			button.setText(catListInfos.get(i).cat_name);
    			button.setTextSize(18);
    			button.setHeight(17);
    			LinearLayout.LayoutParams viewlayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calculateDpToPx(1));
    			View view = new View(mApplication);
    			view.setLayoutParams(viewlayout);
    			view.setBackgroundColor(getResources().getColor(R.color.view));
    			buttons.add(button);
    			// The category id rides on the tag so the click listener can read it back without
    			// knowing the index.
    			button.setTag(catListInfos.get(i).id);
    			button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View clickedView) {
						String cat_id = clickedView.getTag().toString();
						Intent intent = new Intent();
						intent.putExtra("cat_id", cat_id);
						intent.putExtra("cat_name", button.getText().toString());
						// The caller receives 50001 as the result code; cat_name comes from the
						// button text, which was set from the category's cat_name.
						setResult(50001, intent);
						finish();
					}
				});
    			
    			layout.addView(button);
    			layout.addView(view);
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			
		}
		return layout;
    	
    }

	@Override
	protected void initViews() {
		mHeaderLayout=(HeaderLayout)findViewById(R.id.goods_claddify_header);
		goods_classify=(LinearLayout)findViewById(R.id.layout_goods);
		
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}


}
