package com.dorbedor.stock.activity;

import android.os.Bundle;
import android.view.View;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.R;

/**
 * 录制视频: records a video for a profile (extra "videotype" "0") or a course ("1") and returns
 * result 10088 with "videoId" and "videoPath". Recording and upload (douploadvideo) belong to the
 * work of those screens.
 */
public class VideoRecordActivity extends BaseActivity {
	private View video_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		video_back = findViewById(R.id.video_back);
	}

	@Override
	protected void initEvents() {
		video_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
