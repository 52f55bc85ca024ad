package com.dorbedor.stock.activity;

import android.os.Bundle;
import android.view.View;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.R;
import com.dorbedor.stock.view.HeaderLayout;

/**
 * 创建讲座: a teacher's new course. Creating it (doaddcourse, then CourseLiveAddActivity) belongs to
 * the course authoring work.
 */
public class CourseAddActivity extends BaseActivity {
	private HeaderLayout mHeaderLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_course_add);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.course_add_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("创建讲座", null);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
