/*
 * Shows one image full screen and closes when it is tapped. The ImageUrl extra has every "s_"
 * removed, is appended to CommonValue.UPLOAD_URL_FILE and is passed to UIHelper.showLoadImage; the
 * image view is also the only click target.
 */
package com.dorbedor.stock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.util.UIHelper;

public class ImageFullScrActivity extends BaseActivity implements View.OnClickListener {
	private ImageView image_fullscr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagefullscr);
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initEvents() {
		image_fullscr.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		image_fullscr = (ImageView) findViewById(R.id.image_fullscr);
		// replace drops every occurrence of s_, not only a leading one.
		String ImageUrl=getIntent().getStringExtra("ImageUrl").replace("s_", "");
		UIHelper.showLoadImage(image_fullscr, CommonValue.UPLOAD_URL_FILE
				+ ImageUrl,
				"");

	}

	private void init() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_fullscr:
			finish();
			break;

		default:
			break;
		}
	}

}
