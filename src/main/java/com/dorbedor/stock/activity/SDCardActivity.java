/*
 * Browser over external storage for picking a picture. refreshListItems lists one directory's
 * entries in a SimpleAdapter and records that directory in parentPath. Tapping an entry either
 * descends into it or, for a picture, returns the path to the caller with result code 50001. The
 * starting directory comes from the picPath extra, then historyPath, then the SD card root. The
 * parent-directory and SD-card listeners navigate using parentPath.
 */
package com.dorbedor.stock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.R;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.ExternalStorageUtil;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDCardActivity extends BaseActivity implements View.OnClickListener{
	private ListView filesList;
	/**
	 * Despite its name, this holds the directory currently shown; parentDirectorButton derives the
	 * real parent from it.
	 */
	private String parentPath = null; // 上级目录
	private HeaderLayout mhHeaderLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sdcard_directory_list);
		
		initViews();
		initEvents();
		init();
	}

	/**
	 * The MobclickAgent pause and resume calls are paired so the analytics session follows this
	 * screen's visibility.
	 */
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
	
	private void init(){
		Intent intent = getIntent();
		String picPath = intent.getStringExtra("picPath"); // 图片路径
		String historyPath = intent.getStringExtra("historyPath"); // 历史路径
		// picPath wins over historyPath. If neither extra is present, the listing starts at the SD
		// card root.
		if(picPath != null){
			refreshListItems(picPath);
		}else if(historyPath != null){
			refreshListItems(historyPath);
		}else{
			refreshListItems(ExternalStorageUtil.getSDCardPath());
		}
	}
	
	/**
	 * @功能描述：实例化常量
	 */
	@Override
	protected void initViews() {
		filesList = (ListView)findViewById(R.id.filesList);
		filesList.setOnItemClickListener(listViewItemListener);
		
		/** 标题 */
		mhHeaderLayout = (HeaderLayout) findViewById(R.id.sdcard_header);
		mhHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mhHeaderLayout.setDefaultTitle("选择保险条款", null);
	}
	
	/**
	 * @功能描述：事件一览
	 */
	@Override
	protected void initEvents() {
		mhHeaderLayout.btn_back.setOnClickListener(this);
	}
	/**
	 * @MethodName: refreshListItems
	 * @Description: SDcard列表Adapter
	 * @param path
	 */
	private void refreshListItems(String path){
		// The directory is recorded before listing it, so the parent button always works from the
		// directory on screen.
		parentPath = path;
		List<Map<String,Object>> files = ExternalStorageUtil.getListData(path);
		// Keys and view ids pair by index: "img" goes to R.id.img and "name" goes to R.id.name.
		// The click listener also reads a "path" key from each row map.
		String keyString[]=new String[]{"img","name"};
		int valueViewID[]=new int[]{R.id.img,R.id.name};

		SimpleAdapter adapter = new SimpleAdapter(this,files,R.layout.layout_sdcard_directory,keyString,valueViewID);
		filesList.setAdapter(adapter);
	}
	
	private AdapterView.OnItemClickListener listViewItemListener = new AdapterView.OnItemClickListener() {
		@Override
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The cast requires getListData to return HashMap rows. getItemAtPosition returns the
			// row map backing the SimpleAdapter.
			HashMap<String, Object> item =(HashMap<String,Object>) adapterView.getItemAtPosition(position);
			String path = (String) item.get("path");
			// Rows without a path are ignored.
			if(StringUtils.isEmpty(path)) {
				return;
			}
			if(path==null||"".equals(path))
				return;
			// A picture path ends the screen with a result. Any other path is treated as a
			// directory and listed in place.
			if(ExternalStorageUtil.isPic(path)){ //图片
				Intent intent = new Intent();
				intent.putExtra("path", path);
				// setResult must come before finish so the caller receives code 50001 with the
				// "path" extra.
				setResult(50001, intent);
				finish();
			}else{ //目录
				refreshListItems(path);
			}
		}
	};


	/**
	 * Jumps straight back to the SD card root, whatever the current directory.
	 */
	public View.OnClickListener sdcardButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			refreshListItems(ExternalStorageUtil.getSDCardPath());
		}
	};


	public View.OnClickListener parentDirectorButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// File.getParent returns null at the filesystem root, so nothing happens there.
			// Navigation also stops before "/mnt": from /mnt/sdcard the parent is /mnt and the tap
			// is ignored, while from /mnt/sdcard/DCIM it lists /mnt/sdcard.
			File file = new File(parentPath);
			String path = file.getParent();
			if(path!=null && !"/mnt".equals(path)){
				refreshListItems(path);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Only the header's back button uses this listener; it closes without setting a result.
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;

			default:
				break;
		}
	}
}
