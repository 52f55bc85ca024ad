/*
 * Shows the group types as a column of buttons and hands the one picked back to the caller as an
 * activity result. onCreate builds the views, wires the back button and calls init. init either
 * reuses groupInfos or fetches them with BaseApiClient.dogrouptypelist, and in both cases
 * loadAddView then builds the button column. Tapping a button finishes with result code 10000 and
 * the extras typeid and typename, while the back button finishes without setting a result.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.GroupTypeEntity;
import com.dorbedor.stock.entity.GroupTypeInfo;
import com.dorbedor.stock.view.HeaderLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupTypeActivity extends BaseActivity implements
		View.OnClickListener {
	private HeaderLayout mHeaderLayout;
	private LinearLayout layout_group;
	/**
	 * Starts empty, so the first init always goes to the network; the reply's list then replaces
	 * it wholesale.
	 */
	private List<GroupTypeInfo> groupInfos = new ArrayList<GroupTypeInfo>();

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_group_type);
		initViews();
		initEvents();
		init();
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		// ORing the flag adds the translucent status bar while keeping every flag the window
		// already had.
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);

	}

	private void init() {
		// Clearing first keeps a second call from stacking a second column of buttons under the
		// first.
		layout_group.removeAllViews();
		if (groupInfos.size() > 0) {
			layout_group.addView(loadAddView());
		} else {
			BaseApiClient.dogrouptypelist(mApplication,
					new BaseApiClient.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							// The callback's data is cast to GroupTypeEntity, and its data list
							// becomes the shared list that loadAddView reads.
							GroupTypeEntity entity = (GroupTypeEntity) data;
							groupInfos = entity.data;
							layout_group.addView(loadAddView());
						}

						@Override
						public void onFailure(String message) {
						}

						@Override
						public void onError(Exception e) {
						}

					});
		}

	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.group_type_header);
		layout_group = (LinearLayout) findViewById(R.id.layout_group);
		mHeaderLayout.setDefaultTitle("群分类", null);
		mHeaderLayout
				.init(com.dorbedor.stock.view.HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);

	}

	private int calculateDpToPx(int padding_in_dp) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 40 dp gives
		// 60.5, which becomes 60 px.
		int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
		return padding_in_px;
	}

	private View loadAddView() {
		LinearLayout layout = new LinearLayout(mApplication);
		// One params object is shared by every button, giving each one the full width and 40 dp of
		// height.
		LinearLayout.LayoutParams chechedlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, calculateDpToPx(40));
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < groupInfos.size(); i++) {
			try {
				final Button btn = new Button(this);
				btn.setLayoutParams(chechedlp);
				btn.setBackgroundResource(R.drawable.shart_button_selector);
				btn.setTextColor(getResources().getColorStateList(R.drawable.shart_textview_selector));
				btn.setText(groupInfos.get(i).typename);
				btn.setTextSize(18);
				btn.setHeight(17);
				// The TextView holds no text; with its fixed height of 17 px it only spaces each
				// button from the next.
				TextView textView = new TextView(mApplication);
				LinearLayout.LayoutParams text = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 17);
				textView.setLayoutParams(text);
				// The type id rides on the tag so the click handler can read it back from the
				// clicked view.
				btn.setTag(groupInfos.get(i).typeid);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String typeid = v.getTag().toString();
						Intent intent = new Intent();
						intent.putExtra("typeid", typeid);
						intent.putExtra("typename", btn.getText().toString());
						// Callers tell this pick apart by result code 10000.
						setResult(10000, intent);
						finish();
					}
				});
				layout.addView(btn);
				layout.addView(textView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return layout;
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
