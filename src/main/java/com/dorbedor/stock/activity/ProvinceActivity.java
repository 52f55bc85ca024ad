/*
 * First step of a province-then-city picker. init fills the list from getProvince, or from
 * regionInfos when that already holds entries. Tapping a province opens CityActivity for a result.
 * When CityActivity returns with result code 40001, the chosen province and city are handed back
 * to this screen's caller under the same code, and this screen closes.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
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

public class ProvinceActivity extends BaseActivity implements View.OnClickListener {
	private HeaderLayout mHeaderLayout;
	private ListView mListView;
	private ProvinceApater mApater;

	private List<RegionInfo> regionInfos = new ArrayList<RegionInfo>();

	@SuppressLint("InlinedApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_province);
		initViews();
		initEvents();
		init();
		 WindowManager.LayoutParams localLayoutParams = getWindow()
                 .getAttributes();
		 localLayoutParams.flags = (
                 WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
	}

	private void init() {
		mHeaderLayout.setDefaultTitle("选择地区", null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);

		// regionInfos starts empty each time the activity is created, so the province request runs
		// on every creation.
		if (regionInfos.size() == 0) {
			BaseApiClient.getProvince(mApplication, new BaseApiClient.ClientCallback() {

				@Override
				public void onSuccess(Object data) {
					RegionEntity entity = (RegionEntity) data;
					// entity.data is stored before the status is checked, but the adapter is built
					// only on status 1.
					regionInfos = entity.data;
					switch (entity.status) {
					case 1:
						mApater = new ProvinceApater(mApplication, mApplication, regionInfos);
						mListView.setAdapter(mApater);
						break;
					default:
						showCustomToast("获取省份数据失败");
						break;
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
		} else {
			mApater = new ProvinceApater(mApplication, mApplication, regionInfos);
			mListView.setAdapter(mApater);
		}

	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.province_header);
		mListView = (ListView) findViewById(R.id.province_list);
	}

	@Override
	protected void initEvents() {

		mHeaderLayout.btn_back.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RegionInfo regionInfo = (RegionInfo) mApater.getItem(position);
				// The tapped RegionInfo is passed whole as the serializable extra "regionInfo".
				Intent intent = new Intent(mApplication, CityActivity.class);
				intent.putExtra("regionInfo", regionInfo);
				startActivityForResult(intent, 40001);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Matches on the result code rather than the request code; any other result code leaves
		// this screen open.
		if (40001 == resultCode) {
			// Assumes data and its extras are present whenever the result code is 40001.
			RegionInfo province = (RegionInfo) data.getExtras().getSerializable("province");
			RegionInfo city = (RegionInfo) data.getExtras().getSerializable("city");
			Intent intent = new Intent();
			intent.putExtra("province", province);
			intent.putExtra("city", city);
			setResult(40001, intent);
			ProvinceActivity.this.finish();
		}

		// super is called last, for every result.
		super.onActivityResult(requestCode, resultCode, data);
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
