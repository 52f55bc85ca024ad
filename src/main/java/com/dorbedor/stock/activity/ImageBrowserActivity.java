package com.dorbedor.stock.activity;

import android.os.Bundle;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.R;

/**
 * 图片浏览: full-screen photos of a project (extras "image_type", "position"). The project screen
 * sends no pictures yet.
 */
public class ImageBrowserActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagebrowser);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}
}
