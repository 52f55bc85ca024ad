/*
 * Loads every course taocan entry with BaseApiClient.docoursetaocanbaselist, keeps only those
 * whose type matches the TYPE intent extra, and lists them. Tapping one returns its tname and id
 * under selectTaocan and selectTaocanId with result code 10002. The request starts from a separate
 * thread launched in onCreate after initEvents, so mType is already read when the callback
 * filters. Load failures and any status other than 1 leave the list empty without a message.
 */
package com.dorbedor.stock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.TaocanBaseListAdapter;
import com.dorbedor.stock.entity.CourseTaocanBaseEntity;
import com.dorbedor.stock.entity.CourseTaocanBaseInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectTaocanActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private HeaderLayout mHeaderLayout;

	private ListView main_filters;

	/**
	 * mydata is the filtered subset bound to the list; baseInfos holds the unfiltered server
	 * result.
	 */
	private List<CourseTaocanBaseInfo> mydata = new ArrayList<CourseTaocanBaseInfo>();
	private List<CourseTaocanBaseInfo> baseInfos = new ArrayList<CourseTaocanBaseInfo>();

	/**
	 * Replaced by the TYPE extra in initEvents. If that extra is absent it becomes null, and
	 * because equals(null) is false for every entry, the list shows nothing.
	 */
	private String mType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_taocan);
		initViews();
		initEvents();
		// A Thread can be started only once; this one is an instance field, so each new activity
		// instance gets its own.
		thread.start();

	}

	Thread thread = new Thread(new Runnable() {
		@Override
		public void run() {
			initCourseTaocan();
		}
	});

	private void initCourseTaocan() {
		BaseApiClient.docoursetaocanbaselist(mApplication, new BaseApiClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				CourseTaocanBaseEntity entity = (CourseTaocanBaseEntity) data;
				switch (entity.status) {
					case 1:
						baseInfos = entity.data;
						getTaocanBase();
						break;
					default:
						break;
				}
			}

			@Override
			public void onFailure(String message) {
			}

			@Override
			public void onError(Exception e) {
			}
		});
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.course_taocan_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("选择套餐", null);
		main_filters = (ListView) findViewById(R.id.main_filters);
	}

	@Override
	public void onPause() {
		// Umeng analytics page tracking, paired with MobclickAgent.onResume.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		main_filters.setOnItemClickListener(this);
		mType = getIntent().getStringExtra("TYPE");
	}

	private void getTaocanBase() {
		// Cleared first so that a repeated load does not duplicate entries.
		mydata.clear();
		for (int i = 0; i < baseInfos.size(); i++) {
			CourseTaocanBaseInfo mCourseTaocanBaseInfo = baseInfos.get(i);
			// With mType "1", entries of type "1" are kept and all others are dropped.
			if (mCourseTaocanBaseInfo.type.equals(mType)) {
				mydata.add(mCourseTaocanBaseInfo);
			}
		}

		TaocanBaseListAdapter mCatAdapter = new TaocanBaseListAdapter(mApplication, mApplication,
				mydata);
		// The adapter is built on mydata itself, so onItemClick can read the tapped entry by its
		// list position.
		main_filters.setAdapter(mCatAdapter);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CourseTaocanBaseInfo d = mydata.get(position);
		String selectTaocan = d.tname;
		String selectTaocanId = d.id;
		Intent data = new Intent();
		data.putExtra("selectTaocan",selectTaocan);
		data.putExtra("selectTaocanId", selectTaocanId);
		setResult(10002, data);
		finish();

	}

}
