/*
 * Shows the cities of one province and returns the user's pick to the calling screen. The province
 * arrives as the "regionInfo" extra, and init() passes its id to BaseApiClient.getCity. A
 * successful response replaces cityLists and is shown through a new ProvinceApater on mListView.
 * Tapping a row puts the original province and the tapped city into the "province" and "city"
 * extras, sets result code 40001 and finishes.
 */
package com.dorbedor.stock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.ProvinceApater;
import com.dorbedor.stock.entity.RegionEntity;
import com.dorbedor.stock.entity.RegionInfo;
import com.dorbedor.stock.view.HeaderLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市-市级列表
 */
public class CityActivity extends BaseActivity implements View.OnClickListener {
	private HeaderLayout mHeaderLayout;
	private ProvinceApater mApater;
	private ListView mListView;
	/**
	 * Province received from the caller; it is sent back unchanged in the result. When it is null,
	 * no request is made and the list stays empty.
	 */
	private RegionInfo regionInfo = null;
	
	/**
	 * Replaced as a whole by the response's list on success rather than filled in place, so the
	 * adapter always wraps the latest list.
	 */
	private List<RegionInfo> cityLists = new ArrayList<RegionInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_province);
		initViews();
		initEvents();
		// Runs after initViews() because the load callback uses mListView and the header set up
		// there.
		init();
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		// ORing the translucent-status bit into the existing flags keeps every flag already set on
		// the window.
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);

	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	private void init() {
		
		if(cityLists.size()>0){
			cityLists.clear();
		}

		regionInfo = (RegionInfo) getIntent().getSerializableExtra("regionInfo");

		mHeaderLayout.setDefaultTitle("选择地区", null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		
		
		if(regionInfo != null){
			BaseApiClient.getCity(mApplication, regionInfo.id, new BaseApiClient.ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					RegionEntity d = (RegionEntity)data;
					// Only status 1 counts as success; any other status shows a toast and no
					// adapter is set.
					if (d.status == 1) {
						cityLists = ((RegionEntity)data).data;
						mApater = new ProvinceApater(mApplication,
								mApplication, cityLists);
						mListView.setAdapter(mApater);
					} else {
						showCustomToast("获取城市数据失败");
					}
				}

				@Override
				public void onFailure(String message) {
					showCustomToast("获取数据失败");
				}

				@Override
				public void onError(Exception e) {
					showCustomToast("网络错误");
				}
			});
		}
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.province_header);
		mListView = (ListView) findViewById(R.id.province_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// mApater exists only after a successful load, and the row position is used
				// directly as the adapter index.
				RegionInfo city = (RegionInfo) mApater.getItem(arg2);
				Intent intent = new Intent();
				
				intent.putExtra("province",regionInfo);
				intent.putExtra("city",city);
				// CompereAddActivity's onActivityResult checks for result code 40001 and reads
				// these "province" and "city" extras.
				setResult(40001, intent);
				finish();
			}
		});
	}

	@Override
	protected void initEvents() {
	
		mHeaderLayout.btn_back.setOnClickListener(this);//返回
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: // 返回
			finish();
			break;
		default:
			break;
		}
	}
}
