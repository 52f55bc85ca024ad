/*
 * Shows the lessons of one course, taken from the "courseInfo" fragment argument, and sends a
 * tapped lesson to the login screen, a live room or a video player. initEvents reads the course
 * and wires the list and pull-to-refresh. init and onFilterData call getCourseProduct, which
 * replaces the list and adapter from the server's reply and then posts LOAD_DATA_FINISH to
 * mHandler. That message refreshes the adapter and ends the refresh animation. A tap runs a server
 * order check, and its status picks the screen to open. The adapter labels each live lesson as
 * live, replay or preview by comparing its start and end timestamps with the current time.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CheckSavepProductEntity;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.CourseProductEntity;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.LiveInfo;
import com.dorbedor.stock.entity.VideoInfo;
import com.dorbedor.stock.mediaplayer.VideoPlayerActivity;
import com.dorbedor.stock.meet.MeetActivity;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseProductActivity extends BaseFragment implements AdapterView.OnItemClickListener{

	protected int noticeNum =0;


    /**
     * Current lessons; getCourseProduct replaces this reference with the server's list on success,
     * and onItemClick and the adapter both index into it.
     */
    private List<CourseProductInfo> mCourseProductInfoList = new ArrayList<CourseProductInfo>();
    private CourseProductListAdapter mCourseProductListAdapter;
    private PullToRefreshListView xlistView;
    private CourseInfo mCourseInfo;
    /**
     * Page number sent with the list request; onFilterData resets it to 1.
     */
    private int mPage = 1;


    /**
     * Message codes handled by mHandler.
     */
    private static final int LOAD_DATA_FINISH = 10;
    private static final int LOAD_VIDEO_DATA_FINISH = 11;
    
    private Integer index;
    private View selectedView;
    private View textView ;
    private View product_image ;
    private List<VideoInfo> mVideosList = new ArrayList<VideoInfo>();
    private CourseProductInfo courseProductInfo;

	/**
	 * The lint warning is suppressed because this constructor takes arguments; the no-argument
	 * constructor below is the one the system can use when it recreates the fragment.
	 */
	@SuppressLint("ValidFragment")
	public CourseProductActivity(BaseApplication application,
                                 FragmentActivity activity, Context context) {
		super(application, activity, context);

	}

	public CourseProductActivity() {
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is stored in mView before the base implementation runs, and the base
		// implementation's return value is what this method returns.
		mView = inflater.inflate(R.layout.activity_course_product, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	@Override
    public void onPause() {
    	// Umeng analytics needs onPause and onResume paired so it can time the page session.
    	MobclickAgent.onPause(mContext);
    	super.onPause();
    }


	@Override
    public void onResume() {
    	MobclickAgent.onResume(mContext);
		super.onResume();
    }


	/**
	 * Does nothing; loading is started from init instead.
	 */
	@Override
	protected void lazyLoad() {

	}

	@Override
	protected void initViews() {
		xlistView = (PullToRefreshListView) findViewById(R.id.course_product_list);

	}
    
	@SuppressLint("SimpleDateFormat") 
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// Users who are not logged in go to the login screen, and no order check is made.
		if( !mApplication.isLogin()){
                Intent intent = new Intent(mApplication, LoginActivity.class);
                startActivity(intent);
		}else{
			// The pull-to-refresh list puts a header row at position 0, so tapped position n maps
			// to index n-1: the first lesson arrives as position 1 and reads index 0.
			final CourseProductInfo mCourseProductInfo = mCourseProductInfoList.get(position-1);
			// A course type of "2" reports a video view before the order check; the result of that
			// report is ignored.
			if(mCourseProductInfo.coursetype.equals("2")){
				getdosavevideocount(mCourseProductInfo.videoid);
			}

			// Asks the server whether this user may open this lesson of this course, and the
			// status in the reply chooses the branch below.
			BaseApiClient.docheckproductorder(mApplication, mApplication.getLoginUid(), mCourseProductInfo.id,
					mApplication.getLoginApiKey(), mCourseInfo.id,new BaseApiClient.ClientCallback() {
						
						@Override
						public void onSuccess(Object data) {
							CheckSavepProductEntity entity = (CheckSavepProductEntity) data;
							switch (entity.status) {
							// Status 1: a groupid that is set and not "0" opens the live room.
							// Failing that, a videoid opens the player with an empty videoCode.
							// Otherwise a toast says there is no live or on-demand data.
							case 1:
								if( !StringUtils.isEmpty(mCourseProductInfo.groupid) && !mCourseProductInfo.groupid.equals("0")) {
									// A global login flag is checked; the toast asks the user to
									// check the network connection or log in.
									if( !CommonValue.LOGIN_STATUS){
							            showCustomToast("网络异常，请检查是否联网或者登录");
							            return;
									}
									// The callback can arrive after the fragment is detached, and
									// starting an activity from a detached fragment throws, so the
									// launch is skipped in that case.
									if (isAdded() == true) {
										LiveInfo mLiveInfo = new LiveInfo();
										// 聊天室ID
										mLiveInfo.groupid = mCourseProductInfo.groupid;
										// 课程提纲
										mLiveInfo.groupname = mCourseProductInfo.productname;
										// 辅导老师id
										mLiveInfo.memberid = mCourseProductInfo.user_id;

										mLiveInfo.date_end = mCourseProductInfo.date_end;
										mLiveInfo.date_start = mCourseProductInfo.date_start;
										// 课程信息
										CourseInfo courseInfo = new CourseInfo();
										courseInfo.coursename = mCourseInfo.coursename;
										courseInfo.course_info = mCourseInfo.course_info;
										courseInfo.id = mCourseProductInfo.id;
										courseInfo.stream_url = mCourseProductInfo.stream_url;
							   			courseInfo.seller_id = mCourseInfo.user_id;
							   			courseInfo.realname = mCourseInfo.realname;
							   			courseInfo.groupid = mCourseInfo.groupid;
							   			courseInfo.user_head = mCourseInfo.user_head;

										Intent intent = new Intent(mApplication, MeetActivity.class);
										Bundle mBundle = new Bundle();
										mBundle.putSerializable("LiveInfo", mLiveInfo);
										mBundle.putSerializable("courseInfo", courseInfo);
										mBundle.putInt("AudioVideo", 273);
										intent.putExtras(mBundle);
										startActivity(intent);
									}
								} else if (!StringUtils.isEmpty(mCourseProductInfo.videoid) && !mCourseProductInfo.videoid.equals("0")) {
									// Login is checked again because the state may have changed
									// while the request was in flight.
									if( !mApplication.isLogin()){
								        Intent intent = new Intent(mContext, LoginActivity.class);
								        startActivity(intent);
							        }else{
								        
					        			Intent intent = new Intent(mApplication, VideoPlayerActivity.class);
										intent.putExtra("position", position);
										intent.putExtra("videoCode", "");
										// The full lesson list goes to the player together with
										// the tapped position and the item itself.
										intent.putExtra("mCourseProductInfoList", (Serializable)mCourseProductInfoList);
										intent.putExtra("courseProductInfo", mCourseProductInfo);
										startActivity(intent);
							        }
								}else{
									showCustomToast("没有直播或者点播数据");
								}

								break;
							// Status 2 only shows a toast telling the user to study from their
							// orders.
							case 2:
								showCustomToast("亲,请在订单中学习");
								break;
							// Status -1 routes like status 1, with these differences: the live
							// room also needs a non-null date_start and is opened single-top, the
							// player gets videoCode "10002", and nothing is shown when neither id
							// is set.
							case -1:
								if( !StringUtils.isEmpty(mCourseProductInfo.groupid) && !mCourseProductInfo.groupid.equals("0")) {
									if( !CommonValue.LOGIN_STATUS){
							            showCustomToast("网络异常，请检查是否联网或者登录");
							            return;
									}
									if (mCourseProductInfo.date_start != null && isAdded() == true) {
										LiveInfo mLiveInfo = new LiveInfo();
										// 聊天室ID
										mLiveInfo.groupid = mCourseProductInfo.groupid;
										// 课程提纲
										mLiveInfo.groupname = mCourseProductInfo.productname;
										// 辅导老师id
										mLiveInfo.memberid = mCourseProductInfo.user_id;

										mLiveInfo.date_end = mCourseProductInfo.date_end;
										mLiveInfo.date_start = mCourseProductInfo.date_start;
										// 课程信息
										CourseInfo courseInfo = new CourseInfo();
										courseInfo.coursename = mCourseInfo.coursename;
										courseInfo.course_info = mCourseInfo.course_info;
										courseInfo.id = mCourseProductInfo.id;
										courseInfo.stream_url = mCourseProductInfo.stream_url;
							   			courseInfo.seller_id = mCourseInfo.user_id;
							   			courseInfo.realname = mCourseInfo.realname;
							   			courseInfo.groupid = mCourseInfo.groupid;
							   			courseInfo.user_head = mCourseInfo.user_head;

										Intent intent = new Intent(mApplication, MeetActivity.class);
										Bundle mBundle = new Bundle();
										mBundle.putSerializable("LiveInfo", mLiveInfo);
										mBundle.putSerializable("courseInfo", courseInfo);
										mBundle.putInt("AudioVideo", 273);
										// If MeetActivity is already at the top of the task, it is
										// reused instead of a second copy being stacked.
										intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										intent.putExtras(mBundle);
										startActivity(intent);
									}
								} else if (!StringUtils.isEmpty(mCourseProductInfo.videoid) && !mCourseProductInfo.videoid.equals("0")) {
									if( !mApplication.isLogin()){
								        Intent intent = new Intent(mContext, LoginActivity.class);
								        startActivity(intent);
							        }else{
								        
					        			Intent intent = new Intent(mApplication, VideoPlayerActivity.class);
										intent.putExtra("position", position);
										intent.putExtra("videoCode", "10002");
										intent.putExtra("mCourseProductInfoList", (Serializable)mCourseProductInfoList);
										intent.putExtra("courseProductInfo", mCourseProductInfo);
										startActivity(intent);
							        }
								}
								break;
							// Statuses -2 and 3 show the server's message; any other status does
							// nothing.
							case -2:
								showCustomToast(entity.msg);
								break;
							case 3:
								showCustomToast(entity.msg);
								break;
							default:
								break;
							}
						}
						
						// Failures and errors are ignored, so such a tap has no visible effect.
						@Override
						public void onFailure(String message) {
							
						}
						
						@Override
						public void onError(Exception e) {
							
						}
					});
		}
	}

	/**
	 * Reports a view of the given video to the server; the reply's status is not acted on.
	 */
	public void getdosavevideocount(String video_id){
		BaseApiClient.dosavevideocount(mApplication, video_id, new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {
				CommonEntity entity = (CommonEntity) data;
				switch (entity.status) {
				default:
					break;
				}
			}
			
			@Override
			public void onFailure(String message) {
				
			}
			
			@Override
			public void onError(Exception e) {
				
			}
		});
	}
	/**
	 * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
	 * so network callbacks post here to touch the views on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The adapter may not exist yet if no fetch has succeeded, hence the null check; the
			// refresh indicator is stopped in every case.
			case LOAD_DATA_FINISH:
			    if( mCourseProductListAdapter != null){
			        mCourseProductListAdapter.notifyDataSetChanged();
			    }
			    xlistView.onRefreshComplete();
				break;

            case LOAD_VIDEO_DATA_FINISH:
            	
            	if( !mApplication.isLogin()){
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }else{
                    VideoInfo d = mVideosList.get(0);
                	if( !StringUtils.isEmpty(d.videourl)){
                			Intent intent = new Intent(mApplication, VideoPlayerActivity.class);
							intent.putExtra("videoCode", "");
							intent.putExtra("courseProductInfo", courseProductInfo);
							startActivity(intent);
                    }else{
                		showCustomToast("没有视频地址");
                    }
                }
                break;
			default:
				break;
			}

		}
	};

    /**
     * Runs on pull-down: empties the list, detaches the adapter so stale rows are not shown during
     * the reload, resets the page to 1 and fetches again.
     */
    public void onFilterData() {
        if(mCourseProductInfoList.size() > 0){
        	mCourseProductInfoList.clear();
        }
        xlistView.setAdapter(null);
        mPage = 1;
        getCourseProduct();
    }

	private void getCourseProduct() {
		// mCourseInfo is set in initEvents; until then this method returns without making a
		// request.
		if (mApplication == null || mCourseInfo == null) {
			return;
		}
		BaseApiClient.docourseproductlist(mApplication, mApplication
				.getLoginApiKey(), "", mCourseInfo.id, "", "", "", String
				.valueOf(mPage), "1", new BaseApiClient.ClientCallback() {
			
			@Override
			public void onSuccess(Object data) {

				CourseProductEntity entity = (CourseProductEntity) data;
				switch (entity.status) {
				case 1:
					// Only status 1 installs the data, creating a new adapter over the returned
					// list each time; any other status leaves the current list and adapter in
					// place.
					mCourseProductInfoList = entity.data;
					mCourseProductListAdapter = new CourseProductListAdapter(mApplication, mApplication,mCourseProductInfoList);
					mCourseProductListAdapter.SetCourseType(mCourseInfo.coursetype);
					xlistView.setAdapter(mCourseProductListAdapter);

					break;
				default:
					break;
				}
			
			    // Posted whatever the status, and also on failure and error, so the
			    // pull-to-refresh spinner is always stopped.
			    Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,mCourseProductInfoList);
			    mHandler.sendMessage(_Msg);
			}
			
			@Override
			public void onFailure(String message) {

                Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,mCourseProductInfoList);
                mHandler.sendMessage(_Msg);
			}
			
			@Override
			public void onError(Exception e) {

                Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,mCourseProductInfoList);
                mHandler.sendMessage(_Msg);
			}
		});
	}

	@Override
	protected void initEvents() {

		// The fragment must be created with a "courseInfo" Serializable in its arguments; without
		// arguments, getArguments returns null and this line throws.
		mCourseInfo = (CourseInfo) this.getArguments().getSerializable(
				"courseInfo");

		xlistView.setOnItemClickListener(this);
        xlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Shows the time of this refresh as the "last updated" label, with abbreviated
                // date and time.
                String label = DateUtils.formatDateTime(mContext,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                onFilterData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Message _Msg = mHandler.obtainMessage(
                        LOAD_DATA_FINISH, mCourseProductInfoList);
                mHandler.sendMessage(_Msg);
            }

        });
	}

	@Override
	protected void init() {
        // Clears any earlier rows before the first fetch; the fetch itself replaces the list on
        // success.
        mCourseProductInfoList.clear();
		getCourseProduct();
	}

	@Override
	public void doSearch() {

	}

	/**
	 * Holds one row's views so they are found once per inflated row and reused through the view's
	 * tag.
	 */
	class ViewHolder
	{
		TextView course_product_item_timeline;
		TextView course_product_item_productname;
		TextView course_product_item_price;
		TextView course_start;
		ImageView btn_product_share;
		TextView product_play_number;
	    TextView product_status_text;
		ImageView product_status;
	}

	private class CourseProductListAdapter extends BaseObjectListAdapter {

		public CourseProductListAdapter(BaseApplication application, Context context,
										List<? extends Entity> datas) {
			super(application, context, datas);

		}

		public void SetCourseType(String mCourseType){
		}

		@SuppressLint({ "InflateParams", "SimpleDateFormat", "NewApi" })
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			final ViewHolder holder;
			// A new row is inflated and its holder cached in the tag; a recycled row reuses its
			// holder.
			if (convertView == null)
			{
				convertView = this.mInflater
						.inflate(R.layout.listitem_course_product, null);

				holder = new ViewHolder();
		
				holder.course_product_item_timeline = (TextView) convertView.findViewById(R.id.course_product_item_timeline);
				holder.course_product_item_productname = (TextView) convertView.findViewById(R.id.course_product_item_productname);
				holder.course_product_item_price = (TextView) convertView.findViewById(R.id.course_product_item_price);
				holder.course_start = (TextView) convertView.findViewById(R.id.course_start);
				holder.btn_product_share = (ImageView) convertView.findViewById(R.id.btn_product_share);
				holder.product_play_number = (TextView) convertView.findViewById(R.id.product_play_number);
			    holder.product_status_text = (TextView) convertView.findViewById(R.id.product_status_text);
				holder.product_status = (ImageView) convertView.findViewById(R.id.product_status);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CourseProductInfo d = (CourseProductInfo) getItem(position);
			
			// An empty play count is shown as "0".
			if(!StringUtils.isEmpty(d.play_num)){
				holder.product_play_number.setText(d.play_num);
			}else{
				holder.product_play_number.setText("0");
			}
			
			// Course type "1" is a live lesson. Its timestamps are in seconds, which is why the
			// current time is divided by 1000 before comparing.
			if( d.coursetype != null && d.coursetype.equals("1")){
				
				long date = System.currentTimeMillis()/1000;
				long date_end = Long.valueOf(d.date_end);
				long date_start = Long.valueOf(d.date_start);
				
				// Only the day-of-month values are compared. Start day 4 and end day 5 shows both
				// dates with times. Start 3/5 19:00 and end 3/5 21:00 shows "3/5", a tab, then
				// "19:00-21:00".
				if(d.date_start != null && Integer.valueOf(StringUtils.timestampToDay(d.date_start)) < Integer.valueOf(StringUtils.timestampToDay(d.date_end))){
					holder.course_product_item_timeline.setText(StringUtils.timestampToMonth(d.date_start)+"/"+StringUtils.timestampToDay(d.date_start)+"-"+StringUtils.timestampToHour(d.date_start)+":"+StringUtils.timestampToMinute(d.date_start)+"\t"+StringUtils.timestampToMonth(d.date_end)+"/"+StringUtils.timestampToDay(d.date_end)+"-"+StringUtils.timestampToHour(d.date_end)+":"+StringUtils.timestampToMinute(d.date_end));
				
				}else{
					holder.course_product_item_timeline.setText(StringUtils.timestampToMonth(d.date_start)+"/"+StringUtils.timestampToDay(d.date_start)+"\t"+StringUtils.timestampToHour(d.date_start)+":"+StringUtils.timestampToMinute(d.date_start)+"-"+StringUtils.timestampToHour(d.date_end)+":"+StringUtils.timestampToMinute(d.date_end));
				}

				holder.btn_product_share.setVisibility(View.VISIBLE);

				// For start 1000 and end 2000: now 1500 gives the live badge, and now 2500 gives
				// replay. Now 500, or now exactly equal to the start or the end, falls through to
				// preview.
				if( date_start < date && date_end > date){

				    holder.product_status_text.setText("直播中");
					holder.product_status.setImageResource(R.drawable.icon_zhibo);
				    holder.product_status_text.setVisibility(View.VISIBLE);
					holder.product_status.setVisibility(View.VISIBLE);

				}else if(date_end < date){

				    holder.product_status_text.setText("回放");
					holder.product_status.setImageResource(R.drawable.icon_huifang);
				    holder.product_status_text.setVisibility(View.VISIBLE);
					holder.product_status.setVisibility(View.VISIBLE);

				}else{

				    holder.product_status_text.setText("预告");
					holder.product_status.setImageResource(R.drawable.icon_yugao);
					holder.product_status_text.setVisibility(View.VISIBLE);
					holder.product_status.setVisibility(View.VISIBLE);
				}
			}else{
				// Rows that are not live lessons hide the badge and the share button, and show the
				// creation date instead.
				holder.product_status_text.setVisibility(View.INVISIBLE);
				holder.product_status.setVisibility(View.INVISIBLE);
				holder.btn_product_share.setVisibility(View.INVISIBLE);
				holder.course_product_item_timeline.setText(StringUtils.timestampToDate(d.createtime));
			}

			holder.course_product_item_productname
					.setText(d.productname);
			
			// The listener is set again on every bind so that a recycled row shares its current
			// item, not the one it showed before.
			holder.btn_product_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					mApplication.showShare(CommonValue.SHARE_COURSE_NAME, CommonValue.SHARE_COURSE_INFO, d.id, "course","1","", CommonValue.SHARE_COURSE_IMG);
				}
			});

            holder.course_start.setVisibility(View.VISIBLE);
            // The price string is parsed as a double. Zero or less shows the free label and hides
            // the price; otherwise the price is shown with the currency string from resources
            // appended.
            if(Double.valueOf(d.price) <= 0 ){
                holder.course_start.setText("免费");
                holder.course_product_item_price.setVisibility(View.INVISIBLE);
                holder.course_start.setVisibility(View.VISIBLE);
            }else{
                holder.course_start.setVisibility(View.INVISIBLE);
                holder.course_product_item_price.setVisibility(View.VISIBLE);
    			holder.course_product_item_price.setText(d.price
    					+ mContext.getResources().getString(R.string.niu_money));
            }

			return convertView;
		}
	}

}
