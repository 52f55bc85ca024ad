/*
 * Shows the screen reached when a grab returns status -2. It displays the course owner's avatar
 * and name from "courseInfo" and a list of grab records for the "productInfo" product. init loads
 * the records once. Pulling up from the bottom starts a task that waits about four seconds, ends
 * the refresh indicator, and reloads the records if productInfo is still set. RedPacketAdapter
 * renders one row per record, and the click listener handles only the back button.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dorbedor.circleimageview.CircleImageView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommentsEntity;
import com.dorbedor.stock.entity.CommentsInfo;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.listview.ListView;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.UIHelper;

import java.util.List;

public class Activity_Red_Packet_Fail extends BaseActivity implements View.OnClickListener{
	private PullToRefreshScrollView pullToRefreshScrollView;
	private HeaderLayout mHeaderLayout;
	private CircleImageView imageView;
	private TextView red_packet_user_name_fail;
	private ListView fail_list;
	private CourseInfo courseInfo;
	private CourseProductInfo productInfo;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity__red__packet__fail);
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		// ORs in the translucent status bar flag and keeps the flags already on the window.
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
	    // Views must be bound before initEvents and init use them.
	    initViews();
	    initEvents();
	    init();
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
	}

	private void init(){
		courseInfo = (CourseInfo) getIntent().getSerializableExtra("courseInfo");
		// productInfo must be non-null here, because getRedRecord reads its product_id.
		productInfo = (CourseProductInfo) getIntent().getSerializableExtra("productInfo");
		
		Bitmap bitmap = mApplication.imageLoader
				.loadBitmap(imageView,
						CommonValue.UPLOAD_URL_FILE
								+ courseInfo.user_head);
		imageView.setImageBitmap(bitmap);
		red_packet_user_name_fail.setText(courseInfo.realname);
		getRedRecord();
	}
	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.packet_head_fail);
		mHeaderLayout.setDefaultTitle("", null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		imageView = (CircleImageView) findViewById(R.id.red_packet_img_fail);
		red_packet_user_name_fail = (TextView) findViewById(R.id.red_packet_user_name_fail);
		fail_list = (ListView) findViewById(R.id.fail_list);
		pullToRefreshScrollView= (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Only a pull from the end, meaning the bottom of the scroll view, triggers a refresh.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// A new task is created per pull, because an AsyncTask instance can be executed
				// only once.
				new GetDataTask().execute();
			}
		});
	}
	@Override
	protected void onDestroy() {
		productInfo = null;
		courseInfo =null;
		System.gc();
		super.onDestroy();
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

	private void getRedRecord(){
		// Only status 1 changes the list. Each success builds a new adapter, so a reload replaces
		// the whole list rather than appending to it. Failures and errors leave the current list
		// as it was.
		BaseApiClient.dored_record(mApplication, productInfo.product_id, new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				CommentsEntity commentsEntity = (CommentsEntity) data;
				switch (commentsEntity.status) {
				case 1:
					// The application object is passed as both the app context and the plain
					// context.
					RedPacketAdapter redPacketAdapter = new RedPacketAdapter(mApplication, mApplication, commentsEntity.data);
					fail_list.setAdapter(redPacketAdapter);
					break;
				}
			}
			
			@Override
			public void onFailure(String message) {
				
			}
			
			@Override
			public void onError(Exception exception) {
				
			}
		});
	}
	/**
	 * Binds each CommentsInfo record to a red_packet_item row with an avatar, a name and an
	 * amount.
	 */
	class RedPacketAdapter extends BaseObjectListAdapter {

		public RedPacketAdapter(BaseApplication appContext, Context context,
				List<? extends Entity> datas) {
			super(appContext, context, datas);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New rows are inflated once and cache their child views in a tag; recycled rows reuse
			// that holder and skip the lookups.
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.red_packet_item, null);
				viewHolder.imageView = (CircleImageView) convertView
						.findViewById(R.id.item_red_packet);
				viewHolder.user_name = (TextView) convertView
						.findViewById(R.id.item_user_name);
				viewHolder.logtime = (TextView) convertView
						.findViewById(R.id.item_red_packet_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CommentsInfo commentsInfo = (CommentsInfo) getItem(position);
			
			UIHelper.showUserFace(viewHolder.imageView,
					CommonValue.UPLOAD_URL_FILE
							+ commentsInfo.user_head);
			viewHolder.user_name.setText(commentsInfo.realname);
			// Shows logfee followed by a fixed currency suffix, despite the logtime field name.
			viewHolder.logtime.setText(commentsInfo.logfee+"牛币");
			return convertView;
		}
		class ViewHolder {
			CircleImageView imageView;
			TextView user_name, logtime;
		}
	}

	/**
	 * The background work is only a fixed delay; it returns null and onPostExecute ignores the
	 * result.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(4 * 1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			pullToRefreshScrollView.onRefreshComplete();
			// onDestroy nulls productInfo, so this check skips the reload when the task finishes
			// after the screen is destroyed.
			if (productInfo != null) {
				getRedRecord();
			}
			super.onPostExecute(result);
		}
	}
}
