/*
 * Shows the logged-in user's lives in a grid, loaded with BaseApiClient.dogetmymeet when
 * initEvents runs, and returns the tapped one to the caller. The result carries that entry's
 * groupid and groupname under SELECT_LIVE_ID and SELECT_LIVE_NAME with result code 10010. The
 * activity then finishes.
 */
package com.dorbedor.stock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.LiveListAdapter;
import com.dorbedor.stock.entity.LiveEntity;
import com.dorbedor.stock.entity.LiveInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectLiveActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private GridView main_filters;

	/**
	 * Empty until a successful load replaces it; the grid adapter is built on this same list, so a
	 * grid position indexes it directly in onItemClick.
	 */
	private List<LiveInfo> mydata = new ArrayList<LiveInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_live);
		initViews();
		// initViews must run first, because initEvents attaches the listener to main_filters and
		// starts the load.
		initEvents();
	}

	@Override
	protected void initViews() {
		main_filters = (GridView) findViewById(R.id.main_filters);
	}

	@Override
	protected void initEvents() {
		main_filters.setOnItemClickListener(this);
		getMyLive();
	}

	/**
	 * On status 1, the result replaces mydata and rebinds the grid. Any other status shows the
	 * server message. onError dismisses the loading dialog and shows a message.
	 */
	private void getMyLive() {
		BaseApiClient.dogetmymeet(mApplication, mApplication.getLoginApiKey(), "1", mApplication.getLoginUid(), "", "", "",
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						LiveEntity entity = (LiveEntity) data;
						switch (entity.status) {
							case 1:
								mydata = entity.data;
								LiveListAdapter mCatAdapter = new LiveListAdapter(mApplication, mApplication,mydata);
								main_filters.setAdapter(mCatAdapter);
								break;
							default:
								showCustomToast(entity.msg);
								break;
						}

					}

					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						showCustomToast("加载失败,请稍后重试");
					}

					@Override
					public void onError(Exception e) {
						dismissLoadingDialog();
						showCustomToast("加载失败,请稍后重试");
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LiveInfo d=mydata.get(position);
		Intent data = new Intent();
		data.putExtra("SELECT_LIVE_ID", d.groupid);
		data.putExtra("SELECT_LIVE_NAME", d.groupname);
		// The selection travels only through result code 10010 and the two extras; finish() then
		// returns control to the launching activity.
		setResult(10010, data);
		finish();
	}

}
