/*
 * Lists the base package entries whose type matches the intent's "TYPE" extra and lets the user
 * type a price for each row. It then submits the rows that have a positive price as one package
 * string. onCreate reads newid and sets mType through initEvents, then starts a background thread
 * that requests the base list. A successful response is filtered into mydata and bound to the
 * list. On complete, genTaocanIds builds mTaocanid from the rows, and validateAccount requires it
 * to be non-empty before doaddcourseproduct sends it with "0" as the last argument.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.TaocanBaseListAdapter;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseTaocanBaseEntity;
import com.dorbedor.stock.entity.CourseTaocanBaseInfo;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加套餐
 **/
public class CourseAddTaocanActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView main_filters;
	private ImageView course_back;
	private String newid;
	private String mTaocanid = "";
	/**
	 * Rows currently shown. It is nulled in onDestroy, and getTaocanBase returns early when it is
	 * null, so a response that arrives after destroy does nothing.
	 */
	public List<CourseTaocanBaseInfo> mydata = new ArrayList<CourseTaocanBaseInfo>();
	private String mType = "";
	/**
	 * Replaced wholesale by the response's data list, then filtered into mydata.
	 */
	private List<CourseTaocanBaseInfo> baseInfos = new ArrayList<CourseTaocanBaseInfo>();

	@Override
	protected void onDestroy() {
		mTaocanid = null;
		mydata = null;
		mType = null;
		newid = null;
		System.gc();
		super.onDestroy();
	}

	private TextView complete;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_course_add_taocan);
		mApplication.isTeacher(this);
		Bundle bd = getIntent().getExtras();
		newid = bd.getString("newid");
		initViews();
		initEvents();
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Started last, after initEvents has set mType, because the filter in getTaocanBase
		// compares each entry's type to mType.
		thread.start();
	}

	/**
	 * 获取直播基础数据
	 **/
	private void initCourseTaocan() {
		BaseApiClient.docoursetaocanbaselist(mApplication,
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						CourseTaocanBaseEntity entity = (CourseTaocanBaseEntity) data;
						// Any status other than 1 is ignored, so the list stays empty with no
						// message.
						switch (entity.status) {

							case 1:
								baseInfos = entity.data;
								getTaocanBase();
								break;
						}
					}

					@Override
					public void onFailure(String message) {
						showCustomToast(message);
					}

					@Override
					public void onError(Exception e) {
						showCustomToast(e.getMessage() != null ? e.getMessage() : e.toString());
					}
				});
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
		main_filters = (ListView) findViewById(R.id.main_filters);
		course_back = (ImageView) findViewById(R.id.course_back);
		complete = (TextView) findViewById(R.id.complete);

	}

	@Override
	protected void initEvents() {
		complete.setOnClickListener(this);
		// When a row is selected, the list lets its children take focus and moves focus to that
		// row's price field, so the user can type into it at once.
		main_filters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				main_filters
						.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				EditText et = (EditText) view.findViewById(R.id.item_unitprice);
				et.requestFocus();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				main_filters
						.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			}

		});
		course_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		mType = getIntent().getStringExtra("TYPE");
	}

	/**
	 * Created with the activity instance and started once in onCreate. A Thread object cannot be
	 * started a second time.
	 */
	Thread thread = new Thread(new Runnable() {
		@Override
		public void run() {
			initCourseTaocan();
		}
	});

	private void getTaocanBase() {
		if (mydata == null) {
			return;
		}
		// Cleared before refilling, so a repeated response replaces the rows instead of appending
		// to them.
		mydata.clear();
		if (baseInfos.size() > 0) {

			for (int i = 0; i < baseInfos.size(); i++) {

				// 获取基础数据
				CourseTaocanBaseInfo mCourseTaocanBaseInfo = baseInfos.get(i);
				// If no "TYPE" extra was given, mType is null, equals is always false, and the
				// list comes up empty.
				if (mCourseTaocanBaseInfo.type.equals(mType)) {

					// Blanks the price so every row starts unpriced. genTaocanIds falls back to
					// this value for rows that have no laid-out view.
					mCourseTaocanBaseInfo.price = "";
					mydata.add(mCourseTaocanBaseInfo);
				}
			}// end for
		}// end if
		TaocanBaseListAdapter mCatAdapter = new TaocanBaseListAdapter(
				mApplication, mApplication, mydata);
		main_filters.setAdapter(mCatAdapter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.complete:
				// Must run before validateAccount, which only checks the string this builds.
				genTaocanIds();
				if (validateAccount()) {
					BaseApiClient.doaddcourseproduct(mApplication, mApplication
									.getLoginApiKey(), mApplication.getLoginUid(), "",
							newid, mTaocanid, "", "", "", "", "", "", "",
							"", "0", new BaseApiClient.ClientCallback() {
								@Override
								public void onSuccess(Object data) {
									dismissLoadingDialog();
									CommonEntity entity = (CommonEntity) data;
									switch (entity.status) {
										case 1:

											showCustomToast(entity.msg);
											finish();
											break;
										default:
											showCustomToast(entity.msg);
											break;
									}
								}

								@Override
								public void onFailure(String message) {
									dismissLoadingDialog();
								}

								@Override
								public void onError(Exception e) {
								}
							});
				}
				break;
			default:
				break;
		}
	}

	private void genTaocanIds() {
		mTaocanid = "";
		for (int i = 0; i < mydata.size(); i++) {
			// Reads row i from its child view when it is laid out, offset by the first visible
			// position; rows without a view fall back to the entry's stored price.
			View mlView = main_filters.getChildAt(i - main_filters.getFirstVisiblePosition());
			CourseTaocanBaseInfo info = mydata.get(i);
			String price = mlView != null ? ((EditText) mlView.findViewById(R.id.item_unitprice)).getText().toString() : info.price;

			if (StringUtils.toDouble(price, 0) > 0) {
				mTaocanid += "," + info.id + "|" + price;
			}
		}

		if (!StringUtils.isEmpty(mTaocanid)) {
			// Drops the leading comma, turning ",3|10,7|2.5" into "3|10,7|2.5".
			mTaocanid = mTaocanid.substring(1);
		}
	}

	private boolean validateAccount() {

		// Fails when no row had a positive price, which also blocks the API call.
		if (StringUtils.isEmpty(mTaocanid)) {
			showCustomToast("请输入讲座价格");
			return false;
		}

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
	}

}
