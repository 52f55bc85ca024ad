/*
 * Shows the screen reached when a grab returns status 1 or -1, using the extras "common",
 * "courseInfo", "productInfo" and "red_packet". The "red_packet" extra chooses between two
 * messages, "common" is shown as the amount, and the course owner's avatar and name come from
 * courseInfo. The grab records for the product are loaded into a list once on start and again
 * after each pull from the bottom. The pull refresh waits about four seconds in a background task
 * before reloading, and reloads only while productInfo is still set.
 */
package com.dorbedor.stock.activity;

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
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;

import java.util.List;

public class Activity_Red_Packet_Succeed extends BaseActivity implements View.OnClickListener{

	private CircleImageView imageView;
	private TextView red_packet_user_name_succeed,text,succeed_money;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private HeaderLayout mHeaderLayout;
	private ListView succeed_list;
	private CourseInfo courseInfo;
	private CourseProductInfo productInfo;
	private String red_packet;
	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.packet_head_succeed);
		mHeaderLayout.setDefaultTitle("", null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		succeed_money = (TextView) findViewById(R.id.succeed_money);
		imageView = (CircleImageView) findViewById(R.id.red_packet_img_succeed);
		red_packet_user_name_succeed = (TextView) findViewById(R.id.red_packet_user_name_succeed);
		text = (TextView) findViewById(R.id.red_packet_succeed_text);
		succeed_list = (ListView) findViewById(R.id.succeed_list);
		pullToRefreshScrollView= (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Only a pull from the bottom triggers a refresh.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Each pull needs a new task instance, because an AsyncTask runs only once.
				new GetDataTask().execute();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clearing productInfo here makes any pending GetDataTask skip its reload.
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

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_red_packet_succeed);
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		// Adds the translucent status bar flag while keeping the window's existing flags.
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
	
	    // initViews must precede initEvents and init, which use the views it binds.
	    initViews();
	    initEvents();
	    init();
	}
	private void init(){
		String common = getIntent().getStringExtra("common");
		courseInfo = (CourseInfo) getIntent().getSerializableExtra("courseInfo");
		productInfo = (CourseProductInfo) getIntent().getSerializableExtra("productInfo");
		red_packet = getIntent().getStringExtra("red_packet");
		// Any non-empty value, as sent for status 1, shows the congratulation text; the empty
		// string sent for status -1 shows the other message.
		if(!StringUtils.isEmpty(red_packet)){
			text.setText("恭喜亲，抢到一个大\n红包");
		}else{
			text.setText("\t亲，你已经抢过了！");
		}
		// If "common" is absent, string concatenation shows "null" before the suffix.
		succeed_money.setText(common+"牛币");
		red_packet_user_name_succeed.setText(courseInfo.realname);
		// The avatar URL is the upload base path plus user_head; courseInfo must be non-null here.
		Bitmap bitmap = mApplication.imageLoader
				.loadBitmap(imageView,
						CommonValue.UPLOAD_URL_FILE
								+ courseInfo.user_head);
		imageView.setImageBitmap(bitmap);
		getRedRecord();
	}

	private void getRedRecord(){
		// productInfo must be non-null here; its product_id selects which records are loaded.
		BaseApiClient.dored_record(mApplication, productInfo.product_id, new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				CommentsEntity commentsEntity = (CommentsEntity) data;
				// Only status 1 installs a fresh adapter, replacing the whole list; other
				// statuses, failures and errors leave the list unchanged.
				switch (commentsEntity.status) {
				case 1:
					RedPacketAdapter redPacketAdapter = new RedPacketAdapter(mApplication, mApplication, commentsEntity.data);
					succeed_list.setAdapter(redPacketAdapter);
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
	class RedPacketAdapter extends BaseObjectListAdapter {

		public RedPacketAdapter(BaseApplication appContext, Context context,
				List<? extends Entity> datas) {
			super(appContext, context, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and looks up child views only for new rows; recycled rows reuse the holder
			// stored in their tag.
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
			// The logtime view actually shows the logfee amount plus a currency suffix.
			viewHolder.logtime.setText(commentsInfo.logfee+"牛币");
			return convertView;
		}
		class ViewHolder {
			CircleImageView imageView;
			TextView user_name, logtime;
		}
	}

	/**
	 * The task only waits a fixed delay off the main thread; it does no work of its own and
	 * returns null.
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
			// The indicator is always dismissed, even when the reload below is skipped.
			pullToRefreshScrollView.onRefreshComplete();
			if (productInfo != null) {
				getRedRecord();
			}
			super.onPostExecute(result);
		}
	}
}
