/*
 * Fragment that loads the products of one course and shows them in a pull-to-refresh list. init
 * sends a single request for page one, keyed by the id of the "courseInfo" argument. A reply with
 * status 1 replaces the list and builds a new adapter. Every outcome closes the progress dialog
 * and posts message 10, whose handler refreshes the adapter if one exists and ends the refresh
 * state. initEvents, doSearch and lazyLoad do nothing.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.Course1V1Adapter;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.CourseProductEntity;
import com.dorbedor.stock.entity.CourseProductInfo;

import java.util.ArrayList;
import java.util.List;

public class CourseProduct1V1Activity extends BaseFragment {
	/**
	 * Stores the activity and context passed in, while the empty constructor below lets the
	 * framework recreate the fragment.
	 */
	@SuppressLint("ValidFragment")
	public CourseProduct1V1Activity(BaseApplication application,FragmentActivity activity,Context context) {
		super(application,activity,context);
		this.mActivity=activity;
		this.mContext=context;
	}
	public CourseProduct1V1Activity(){
		
	}
	/**
	 * Starts at 1 and is never changed here, so only the first page is ever requested.
	 */
	private int  mPage=1;
	private Course1V1Adapter mAdapter;
	private CourseInfo mCourseInfo;
	private List<CourseProductInfo> mCourseProductInfoList = new ArrayList<CourseProductInfo>();
	private PullToRefreshListView xlistView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without attaching it to the container and kept in mView before
		// the base class builds the returned view.
		mView=inflater.inflate(R.layout.activity_course_product,container,false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	protected void initViews() {
		// The arguments must carry "courseInfo", because init reads its id for the request.
		mCourseInfo = (CourseInfo) getArguments().getSerializable("courseInfo");
		xlistView = (PullToRefreshListView) findViewById(R.id.course_product_list);
	}

	@Override
	protected void initEvents() {
	
	}

	@Override
	protected void init() {
		initProgressDialog(getResources().getString(R.string.loading), true);
		// Apart from the course id, the page number as a string and the literal "1", all other
		// query parameters are empty strings.
		BaseApiClient.docourseproductlist(mApplication, mApplication.getLoginApiKey(),"", mCourseInfo.id, "", "", "", mPage+"", "1", new BaseApiClient.ClientCallback(){
			@Override
			public void onSuccess(Object data) {
				close();
				CourseProductEntity entity = (CourseProductEntity) data;
				switch (entity.status) {
				case 1:
					mCourseProductInfoList = entity.data;
					mAdapter=new Course1V1Adapter(mApplication,mApplication,mCourseProductInfoList);
					xlistView.setAdapter(mAdapter);
					break;
				default:
					close();
					break;
				}
				// The list is attached as the message object, but the handler ignores it.
				Message msg = mHandler.obtainMessage(10, mCourseProductInfoList);
				mHandler.sendMessage(msg);
			}
			@Override
			public void onFailure(String Message) {
				close();
				// Failure and error still post message 10 so that the pull-to-refresh indicator
				// stops.
				mHandler.sendEmptyMessage(10);
			}
			@Override
			public void onError(Exception e) {
				close();
				mHandler.sendEmptyMessage(10);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// The adapter stays null until a reply with status 1 arrives.
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
				xlistView.onRefreshComplete();
				break;
			}
		}
	};
	@Override
	public void doSearch() {
		
	}
	@Override
	protected void lazyLoad() {
		
	}
}
