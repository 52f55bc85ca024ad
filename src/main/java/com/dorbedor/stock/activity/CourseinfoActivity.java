/*
 * Fragment that shows a course's introduction text, taken from the CourseInfo passed in its
 * arguments under "courseInfo"; its search and lazy-load hooks do nothing.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CourseInfo;

/**
 * 讲座介绍: the introduction page of the course detail (argument "courseInfo").
 */
public class CourseinfoActivity extends BaseFragment {
	private TextView course_info_content;

	/**
	 * The no-argument constructor lets the framework re-create the fragment; the three-argument
	 * one hands the application, activity and context to BaseFragment.
	 */
	public CourseinfoActivity() {
	}

	@SuppressLint("ValidFragment")
	public CourseinfoActivity(BaseApplication application, FragmentActivity activity, Context context) {
		super(application, activity, context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mView is assigned before super.onCreateView is called, and super's return value is the
		// view shown.
		mView = inflater.inflate(R.layout.activity_course_info, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		course_info_content = (TextView) findViewById(R.id.course_info_content);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {
		CourseInfo courseInfo = (CourseInfo) getArguments().getSerializable("courseInfo");
		// A null courseInfo leaves the text view as the layout defines it.
		if (courseInfo != null) {
			course_info_content.setText(courseInfo.course_info);
		}
	}

	@Override
	public void doSearch() {
	}

	@Override
	protected void lazyLoad() {
	}
}
