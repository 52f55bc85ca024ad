/*
 * Shows a lecturer's calendar of bookable time slots one week at a time, lets the student mark
 * slots up to the classes left on an order, and submits them as a booking. init reads the
 * lecturer, course and order from the intent extras and requests the lecturer's slot list; the
 * success, failure and error callbacks all post message 10 to mHandler, which builds the first
 * CalendarAdapter and GridView inside the ViewFlipper. The week arrows and horizontal flings swap
 * in a new grid whose adapter is built from the static jump counters. Taps on grid cells toggle
 * them between white and red and add or remove entries in selectedTimes, which the booking button
 * sends; the back button and a successful booking both open the order detail screen with modetype
 * "2" and finish.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.CalendarAdapter;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.CourseTimeEntity;
import com.dorbedor.stock.entity.CourseTimeInfo;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.LiveInfo;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.service.DorbedorService;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserTabFirstYueKe extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{

	private Button btn_user_first;
	public GestureDetector gestureDetector = null;
	private CalendarAdapter calV = null;
	private ViewFlipper flipper = null;
	/**
	 * These counters are static and nothing in this class resets them, so a later instance of this
	 * activity opens on the offset the previous one left.
	 */
	private static int jumpWeek = 0;      //每跳一次，增加一周
	private static int jumpMonth = 0;      //每滑动一次，增加一月
	private static int jumpYear = 0;       //每增加一年，增加一年
	private UserInfo mUserInfo;
	private CourseInfo courseInfo;
	private List<CourseTimeInfo> mCourseTimeList = new ArrayList<CourseTimeInfo>();
	private HeaderLayout mHeaderLayout;
	
	private TextView currentWeek;
	private ImageView nextWeek,prevWeek;
	private GridView gridView = null;
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";
	/**
	 * Stays 0 in this class and is only passed on as the base index for inserting new grids into
	 * the flipper.
	 */
	private int gvFlag = 0;
	public List<LiveInfo> mPublicLiveList = new ArrayList<LiveInfo>();
	private DorbedorService.KanBinder mKanService;
	
	private OrderListInfo orderInfo;
	
	/**
	 * Set from orderInfo.about_class in init; after each selection onItemClick sets it equal to
	 * remainingCount.
	 */
	private int classCount=0;
	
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
	
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_user_first_yueke);
		initViews();
		initEvents();
		init();
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		// ORs the translucent status bar bit into the existing window flags so the other flags are
		// kept.
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
	}


	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
			case R.id.user_prevWeek:    //前一周
				enterprevWeek(gvFlag);
				break;
			case R.id.user_nextWeek:    //后一周
				enternextWeek(gvFlag);
				break;
			case R.id.btn_user_first:    //约课
				// An empty selection fails this test and only shows a toast; otherwise the
				// trailing "|" of the last entry is cut before sending.
				if(selectedTimes.length()>5){
					String times=selectedTimes.substring(0, selectedTimes.length()-1);
					String order_id =null;
					if(!StringUtils.isEmpty(orderInfo.id)){
						order_id =orderInfo.id;
					}
					// When both fields are non-empty, order_id wins because it is checked second.
					if(!StringUtils.isEmpty(orderInfo.order_id)){
						order_id =orderInfo.order_id;
					}
					
					// The lecturer's name sent is realname, or user_name when realname is empty.
					BaseApiClient.doaddcoursetime(mApplication, mApplication.getLoginApiKey(),
							mApplication.getLoginUid(), times, mApplication.getLoginUserRealname(),
							StringUtils.isEmpty(courseInfo.realname)?courseInfo.user_name:courseInfo.realname, order_id, new BaseApiClient.ClientCallback() {

								@Override
								public void onSuccess(Object data) {
									dismissLoadingDialog();
									CommonEntity entity = (CommonEntity) data;
									switch (entity.status) {
										case 1:
											showCustomToast(entity.msg);
											// Records the new slot locally under the id returned
											// by the server before leaving for the order detail
											// screen.
											CourseTimeInfo mC = new CourseTimeInfo();
											mC.id = entity.newid;
											mC.user_id = mUserInfo.user_id;
											mC.stu_id = mApplication.getLoginUid();
											mCourseTimeList.add(mC);
											Intent intent = new Intent(UserTabFirstYueKe.this,
												MeOrderDetailActivity.class);
											Bundle bundle = new Bundle();
											// modetype is written on the same orderInfo object
											// that came in with the intent, then passed on to the
											// detail screen.
											orderInfo.modetype="2";
											bundle.putSerializable("orderInfo", orderInfo);
											intent.putExtras(bundle);
											startActivity(intent);
											finish();
											break;
										default:
											showCustomToast(entity.msg);
											break;
									}
								}
								@Override
								public void onFailure(String message) {
									dismissLoadingDialog();
									showCustomToast(message);
								}

								@Override
								public void onError(Exception e) {
									dismissLoadingDialog();
								}
							});
				}else{
					showCustomToast("\u8bf7\u9009\u62e9\u8bfe\u65f6");
				}
				break;
			case R.id.btn_back:
				Intent intent =new Intent(UserTabFirstYueKe.this,MeOrderDetailActivity.class);		
				Bundle bundle = new Bundle();
				orderInfo.modetype="2";
				bundle.putSerializable("orderInfo", orderInfo);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			case R.id.download_agreement:
				// Adds the lecturer as a friend; only onSuccess acts, opening ChatActivity with a
				// FriendInfo built from the lecturer and course data and finishing this screen,
				// while failure and error are ignored.
				BaseApiClient.addFriend(mApplication, mApplication.getLoginApiKey(),
					mApplication.getLoginUid(), mUserInfo.user_id, new BaseApiClient.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							// The binder may not have been available when init ran, so it is
							// looked up again here.
							if (mKanService == null)
								mKanService = mApplication.getKanBinder();
							if (mKanService != null)
							mKanService.nativeAcceptFriend(StringUtils.toInt(mUserInfo.user_id));
							CommonEntity entity = (CommonEntity) data;
							FriendInfo friendInfo = new FriendInfo();
							friendInfo.friendid = mUserInfo.user_id;
							friendInfo.user_head = mUserInfo.user_head;
							friendInfo.user_id = mApplication.getLoginUid();
							friendInfo.user_name = courseInfo.user_name;
							friendInfo.realname = courseInfo.realname;
							friendInfo.guid = mUserInfo.guid;
							// CHAT_MESSAGE is chosen by whether the lecturer's guid is numeric
							// before the chat screen opens.
							if (!StringUtils.isNumeric(friendInfo.guid)) {
								CommonValue.CHAT_MESSAGE = "12341234";
							} else {
								CommonValue.CHAT_MESSAGE = "";
							}
							
							Intent _Intent = new Intent(mApplication, ChatActivity.class);
							Bundle _Bundle = new Bundle();
							_Bundle.putSerializable("UserInfo", friendInfo);
							_Intent.putExtras(_Bundle);
							startActivity(_Intent);
							finish();
							
							switch (entity.status) {

								case 1:
								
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
				break;
		}
	}
	
	/**
	 * 读取传入的数据并加载课时列表
	 */
	public void init() {
		// The extras must hold "mUserInfo", "courseInfo" and "orderInfo"; orderInfo.about_class is
		// read below.
		Bundle bundle = getIntent().getExtras();
		mUserInfo = (UserInfo) bundle.getSerializable("mUserInfo");
		
		courseInfo = (CourseInfo) bundle.getSerializable("courseInfo");
		
		orderInfo=(OrderListInfo) bundle.getSerializable("orderInfo");

		if (mApplication.getKanBinder() != null) {
			mKanService = mApplication.getKanBinder();
		}
		// The lesson list loads asynchronously; the calendar is only built when the handler gets
		// message 10 after a reply or a failure.
		getcoursetimelist();
		classCount=StringUtils.toInt(orderInfo.about_class);
		// remainingCount starts equal to classCount, so the student can mark that many slots
		// before the limit toast appears.
		remainingCount=classCount;
	}
	

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.user_first_header);
		mHeaderLayout.setDefaultTitle("\u8bb2\u5ea7\u65e5\u7a0b", null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_USER_FIRST);
		mHeaderLayout.download_agreement.setText("\u54a8\u8be2\u8bb2\u5e08");
		
		txParams = (TextView)this.findViewById(R.id.mParams);
		
		Date date=new Date();
		// The pattern has no zero padding, so each part of the split parses directly as today's
		// year, month and day.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); //当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
	
		currentWeek = (TextView) findViewById(R.id.user_currentWeek);
		prevWeek = (ImageView) findViewById(R.id.user_prevWeek);
		btn_user_first=(Button) findViewById(R.id.btn_user_first);
		nextWeek = (ImageView) findViewById(R.id.user_nextWeek);
	
		setListener();
		gestureDetector = new GestureDetector(this, new MyGestureListener());
		flipper = (ViewFlipper) findViewById(R.id.user_flipper);
		LinearLayout layout_times = (LinearLayout)findViewById(R.id.user_layout_times);
		// Adds one hour label per hour from 7 to 23, 17 labels in all.
		for (int i = 7;i < 24;i++){
			TextView tv  = new TextView(mApplication);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			tv.setPadding(24, 10, 0, 0);
			tv.setLayoutParams(params);
			tv.setText(String.valueOf(i));
			layout_times.addView(tv);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// The flipper height is fixed at 884 pixels whatever the screen size.
		params.height = 884;
		flipper.setLayoutParams(params);
	}
	
	// 获取讲师的课时列表
	private void getcoursetimelist() {
		// Only the lecturer's user id is sent; the six filter arguments are empty strings.
		BaseApiClient.docoursetimelist(mApplication, mApplication.getLoginApiKey(),
				mUserInfo.user_id, "", "", "", "", "", "",
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						CourseTimeEntity entity = (CourseTimeEntity) data;
						switch (entity.status) {
							// 成功
							case 1:
								// On status 1 the list reference is replaced; any other status
								// keeps the previous list, which starts empty.
								mCourseTimeList = entity.data;
								break;
							default:
								break;
						}
						// 通知Handler刷新日历
						Message _Msg = mHandler.obtainMessage(10, mPublicLiveList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						// 通知Handler刷新日历
						mHandler.sendMessage(mHandler.obtainMessage(10, mPublicLiveList));
					}

					@Override
					public void onError(Exception e) {
						dismissLoadingDialog();
						// 通知Handler刷新日历
						mHandler.sendMessage(mHandler.obtainMessage(10, mPublicLiveList));
					}
				});
	}
	

	private void setListener(){
		prevWeek.setOnClickListener(this);
		nextWeek.setOnClickListener(this);
	}

	private void enternextWeek(int gvFlag)
	{	
			// Builds a fresh grid, moves jumpWeek and jumpMonth forward by one, and makes an
			// adapter from the current slot list and counters.
			addGridView();   // 添加一个gridView
			jumpMonth++;    // 下一月
			jumpWeek++;
			calV = new CalendarAdapter(this, getResources(), mCourseTimeList,jumpWeek, jumpMonth, jumpYear, year_c, month_c, day_c);
			calV.setUserID(mApplication.getLoginUid());
			gridView.setAdapter(calV);
			addTextToTopTextView(currentWeek);
	
			// The insertion index is capped at the child count so addView gets no index out of
			// range; with gvFlag 0 and one child the new grid goes to index 1, showNext moves to
			// it, and removing index 0 drops the old grid, leaving one child.
			flipper.addView(gridView, Math.min(gvFlag+1, flipper.getChildCount()));
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			flipper.showNext();
			if (flipper.getChildCount() > 1) flipper.removeViewAt(0);	
	}
	
	private void enterprevWeek(int gvFlag)
	{
			// Only jumpWeek moves back here; the month and year counters stay as they are.
			addGridView();   // 添加一个gridView
	
			jumpWeek--;     // 上一周

			calV = new CalendarAdapter(this, getResources(), mCourseTimeList,jumpWeek, jumpMonth, jumpYear, year_c, month_c, day_c);
			calV.setUserID(mApplication.getLoginUid());
			gridView.setAdapter(calV);
			addTextToTopTextView(currentWeek);
			// Increments the local copy only, so the new grid is inserted at index 1 after the
			// current one.
			gvFlag++;
			flipper.addView(gridView, Math.min(gvFlag, flipper.getChildCount()));
	
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_right_out));
			// With two children and index 0 shown, showPrevious wraps around to index 1, the new
			// grid, before the old grid at index 0 is removed.
			flipper.showPrevious();
			if (flipper.getChildCount() > 1) flipper.removeViewAt(0);
	}

	/**
	 * 移动到下一周或下一月后，设置title
	 * @param view
	 */
	public void addTextToTopTextView(TextView view){

		StringBuffer textDate = new StringBuffer();
		
		// The title comes from the adapter's shown year and month, so calV must already hold the
		// new adapter when this runs.
		textDate.append(calV.getShowYear()).append("\u5e74").
		append(calV.getShowMonth()).append("\u6708").append("\t");

		view.setText(textDate);
	}

	/**
	 * 创建一个GridView
	 */
	private void addGridView(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		WindowManager windowManager = getWindowManager();
	    Display display = windowManager.getDefaultDisplay();
	    int Width = display.getWidth();
	    int Height = display.getHeight();

		// Replaces the gridView field; callers set the adapter and add it to the flipper after
		// this returns.
		gridView = new GridView(this);
		gridView.setNumColumns(7);
		gridView.setColumnWidth(1100);
		

		gridView.setVerticalSpacing(8);
		gridView.setHorizontalSpacing(8);
		
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		if(Width == 720 && Height == 1280){
			gridView.setColumnWidth(1100);
		}
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去除gridView的默认selector
		// The grid height is fixed at 1100 pixels.
		params.height = 1100;
		gridView.setLayoutParams(params);
		gridView.setOnTouchListener(new View.OnTouchListener()
		{
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Touches on the grid go to the gesture detector so a fling over the cells changes
				// the week.
				return UserTabFirstYueKe.this.gestureDetector.onTouchEvent(event);
			}
		});

		gridView.setOnItemClickListener(this);
	}

	/**
	 * 继承GestureDetector.SimpleOnGestureListener，重写手势监听方法
	 *
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			// A fling can report a null start event, so no week change is made then.
			if (e1 == null || e2 == null) {
				return false;
			}
			// The threshold is 120 pixels on the x axis: a touch going down at x=400 and up at
			// x=250 gives 150, which is over 120, so the next week is shown.
			if (e1.getX() - e2.getX() > 120)
			{// 像左滑动
				enternextWeek(gvFlag);
				return true;
			}
			else if (e1.getX() - e2.getX() < -120)
			{// 向右滑动
				enterprevWeek(gvFlag);
				return true;
			}
			return false;
		}
	}

	@Override
	protected void initEvents() 
	{
		mHeaderLayout.btn_back.setOnClickListener(this);
		mHeaderLayout.download_agreement.setOnClickListener(this);
		
		btn_user_first.setOnClickListener(this);
	}
	
	/**
	 * selectedTimes holds one "part0,part1|" entry per marked slot and selectedText one "part0 tab
	 * part1 tab" entry for display.
	 */
	String selectedTimes="";
	String selectedText="";
	private TextView txParams;
	int remainingCount=0;
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		// The clicked cell's label is split on "." and only labels whose third part is "time" are
		// handled.
		String[] mParams = calV.getDateByClickItem(arg2).split("\\.");
		
		if(mParams[2].equals("time") && mParams.length==3)
		{
			Drawable background = arg1.getBackground();
			// The cell background is cast to ColorDrawable; white means free and unmarked, red
			// means marked by this user.
			ColorDrawable colorDrawable=(ColorDrawable) background;
			//如果背景颜色是白色，则加入
			if(colorDrawable.getColor() == Color.WHITE)
			{
				if(classCount<=remainingCount){
					if(remainingCount>0){
						// Example with 3 classes: each mark takes remainingCount 3 to 2 to 1 to 0
						// and sets classCount to the same value; a fourth mark finds 0 and gets
						// the limit toast.
						remainingCount--;
						classCount=remainingCount;
						selectedTimes=selectedTimes+mParams[0]+","+mParams[1]+"|";
						selectedText=selectedText+mParams[0]+"\t"+mParams[1]+"\t";
						txParams.setText(selectedText);
						
						arg1.setBackgroundColor(Color.RED);
					}else{
						showCustomToast("\u62b1\u6b49\u4eb2\uff0c\u7ea6\u8bfe\u6b21\u6570\u5df2\u7528\u5b8c");
					}
				}else{
					showCustomToast("\u62b1\u6b49\u4eb2\uff0c\u7ea6\u8bfe\u6b21\u6570\u5df2\u7528\u5b8c");
					
				}
				
			}else{//取消选择
				// Unmarking returns one class and removes the slot's entry; the display text keeps
				// a space where the entry was.
				remainingCount++;
				selectedText=selectedText.replace(mParams[0]+"\t"+mParams[1]+"\t", " ");
				selectedTimes=selectedTimes.replace(mParams[0]+","+mParams[1]+"|", "");
				txParams.setText(selectedText);
				arg1.setBackgroundColor(Color.WHITE);
			}
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 10:
					// All children are removed first so a repeated load leaves only one grid in
					// the flipper.
					flipper.removeAllViews();
					// Uses the current jump counters, so the first grid shows whatever week offset
					// the static fields hold.
					calV = new CalendarAdapter(mApplication, getResources(),mCourseTimeList, jumpWeek,
							jumpMonth, jumpYear, year_c,month_c, day_c);
					calV.setUserID(mApplication.getLoginUid());
					addGridView();
					gridView.setAdapter(calV);
					flipper.addView(gridView, 0);
					addTextToTopTextView(currentWeek);
					break;
			}
		}
	};
}
