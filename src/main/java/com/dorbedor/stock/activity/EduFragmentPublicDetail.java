/*
 * Shows one course's detail page and routes its actions. init reads the user, the course and an
 * optional course_type from the launching intent's extras, then fills the header, cover image,
 * teacher name and bottom button label. InitViewPager then builds a three-page pager whose first
 * page depends on course_type. The tab labels switch pages, and page changes restyle the tabs.
 * onClick dispatches sharing, comment submission, buying or enrolling, opening a chat and going
 * back. The call order in onCreate matters: views are bound before listeners, and init runs before
 * InitViewPager because the pager reads the fields that init fills.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.CourseProductEntity;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.pay.alipay.PayActivity;
import com.dorbedor.stock.service.DorbedorService;
import com.dorbedor.stock.view.EmoticonsEditText;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InlinedApi")
public class EduFragmentPublicDetail extends FragmentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Comes from the "UserInfo" extra. It is handed to every page fragment and used as the chat
	 * partner when space_addfocus is tapped.
	 */
	private UserInfo mUserInfo;
	/**
	 * Read from the "CourseInfo" extra (capital C). The fragments receive it under the key
	 * "courseInfo" instead.
	 */
	private CourseInfo courseInfo;

	private HeaderLayout mHeaderLayout;
	private TextView space_addfocus;
	private TextView space_buycourse;
	private LinearLayout user_btn_bottom;
	private TextView edu_user_name;
	private TextView edu_detail_content;
	private TextView view1;
	private TextView view2;
	private TextView view3;

	private View view_buttom;
	private ImageView edu_detail_img;
	private ImageView img_buycourse;
	private RatingBar comments_ratingBar;
	private EmoticonsEditText comments_editer;
	private LinearLayout linearlayout_course_pinglun;
	private TextView detail_close;


	private Button weibo_btn_send;
	private ViewPager viewPager;


	private ArrayList<Fragment> fragmentList = null;
	private DorbedorService.KanBinder mKanService;
	/**
	 * Only read in the buy branch of onClick, where its ids are joined into a comma-separated
	 * list.
	 */
	private List<CourseProductInfo> mCourseProductInfoList = new ArrayList<CourseProductInfo>();
	/**
	 * A non-empty value selects the one-on-one flow: the first tab is labelled "套餐", the 1V1
	 * fragment is used, and buying opens Course1V1PayActivity. init replaces this default with the
	 * intent extra.
	 */
	private String course_type = "";

	BaseApplication mApplication;
	
	PayActivity order = new PayActivity();

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = ((BaseApplication) getApplication());
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_edu_detail);
		initViews();
		initEvents();
		init();
		// Sets the translucent-status flag by OR-ing it into the existing flags, so flags already
		// present are kept.
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
		// Must follow init, because the page set and fragment arguments depend on course_type,
		// courseInfo and mUserInfo.
		InitViewPager();
	}
	
	@Override
	public void onPause(){
		// The Umeng onPause/onResume calls are paired per activity so session statistics open and
		// close together.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume(){
		MobclickAgent.onResume(this);
		super.onResume();
		
	}


	public void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.course_viewpager);
		fragmentList = new ArrayList<Fragment>();
		// Only the first page differs between the two flows. The second and third pages are the
		// same for both.
		if(!StringUtils.isEmpty(course_type)){
			view1.setText("套餐");
			Fragment btFragmentCourse = new CourseProduct1V1Activity(mApplication,this,EduFragmentPublicDetail.this);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("UserInfo", mUserInfo);
			mBundle.putSerializable("courseInfo", courseInfo);
			// Each page gets the same user and course plus a distinct "user_info" string ("",
			// "3838" or "1"). How those strings are read is up to the fragment classes.
			mBundle.putString("user_info","");
			btFragmentCourse.setArguments(mBundle);
			fragmentList.add(btFragmentCourse);
		}else{
			Fragment btFragmentCourse = new CourseProductActivity(mApplication,this,EduFragmentPublicDetail.this);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("UserInfo", mUserInfo);
			mBundle.putSerializable("courseInfo", courseInfo);
			mBundle.putString("user_info","");
			btFragmentCourse.setArguments(mBundle);
			fragmentList.add(btFragmentCourse);
		}
		

		Fragment btFragmentComment = new CourseinfoActivity(mApplication,this,EduFragmentPublicDetail.this);
		Bundle mCommentBundle = new Bundle();
		mCommentBundle.putSerializable("UserInfo", mUserInfo);
		mCommentBundle.putSerializable("courseInfo",
				courseInfo);
		mCommentBundle.putString("user_info", "3838");
		btFragmentComment.setArguments(mCommentBundle);
		fragmentList.add(btFragmentComment);

		Fragment btFragmentWeibo = new CourseCommentActivity(mApplication,this,EduFragmentPublicDetail.this);
		Bundle mWeiboBundle = new Bundle();
		mWeiboBundle.putSerializable("UserInfo", mUserInfo);
		mWeiboBundle.putSerializable("courseInfo",
				courseInfo);
		mWeiboBundle.putString("user_info", "1");
		btFragmentWeibo.setArguments(mWeiboBundle);
		fragmentList.add(btFragmentWeibo);

		// The page order is fixed as 0 products, 1 info, 2 comments. txListener indices,
		// onPageSelected's tab mapping and the buy button's jump to page 2 all rely on this order.
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {

	}


	/**
	 * Must run before initEvents and init, which dereference the views bound here.
	 */
	protected void initViews() {
		
		view1 = (TextView) findViewById(R.id.course_view1);
		view2 = (TextView) findViewById(R.id.course_view2);
		view3 = (TextView) findViewById(R.id.course_view3);
		view_buttom = findViewById(R.id.view_buttom);
		detail_close = (TextView)findViewById(R.id.detail_close);
		
		// Each tab label jumps to the page at the same index (0, 1, 2).
		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));
		view3.setOnClickListener(new txListener(2));

		viewPager = (ViewPager) findViewById(R.id.course_viewpager);
		edu_detail_img = (ImageView) findViewById(R.id.edu_detail_img);
		edu_detail_content = (TextView) findViewById(R.id.edu_detail_content);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.course_detail_header);
		mHeaderLayout.setDefaultTitle("详情", null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_WEIBO);
		// Replaces the header's share button background with the share icon after init has set the
		// header style.
		mHeaderLayout.btn_weibo.setBackgroundResource(R.drawable.iconfont_share);

		comments_ratingBar = (RatingBar) findViewById(R.id.course_pingjia_ratingBar);
		comments_editer = (EmoticonsEditText) findViewById(R.id.comments_editer);
		weibo_btn_send = (Button) findViewById(R.id.weibo_btn_send);
		linearlayout_course_pinglun = (LinearLayout) findViewById(R.id.linearlayout_course_pinglun);

		space_addfocus = (TextView) findViewById(R.id.space_addfocus);
		space_buycourse = (TextView) findViewById(R.id.space_buycourse);
		user_btn_bottom = (LinearLayout) findViewById(R.id.user_btn_bottom);
		edu_user_name = (TextView) findViewById(R.id.edu_user_name);
		img_buycourse = (ImageView) findViewById(R.id.img_buycourse);

	}

	/**
	 * Every listener here is this activity, so each tap is handled by the view-id switch in
	 * onClick.
	 */
	protected void initEvents() {

		space_addfocus.setOnClickListener(this);
		space_buycourse.setOnClickListener(this);

		weibo_btn_send.setOnClickListener(this);
		mHeaderLayout.btn_back.setOnClickListener(this);
		mHeaderLayout.btn_weibo.setOnClickListener(this);
		detail_close.setOnClickListener(this);
	}

	/**
	 * A click handler that remembers one page index and moves the pager to that index when its
	 * view is tapped.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int position) {
			this.index = position;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	@SuppressLint("SimpleDateFormat")
	protected void init() {
		// Caches the service binder if it already exists. The space_addfocus branch retries the
		// lookup lazily.
		if (mApplication.getKanBinder() != null) {
			mKanService = mApplication.getKanBinder();

		}
		// Precondition: the launching intent must carry extras with a "CourseInfo" entry, or the
		// lines below throw a NullPointerException.
		Bundle bundle = this.getIntent().getExtras();
		mUserInfo = (UserInfo) bundle.getSerializable("UserInfo");
		courseInfo = (CourseInfo) bundle.getSerializable("CourseInfo");
		course_type = bundle.getString("course_type");
		edu_detail_content.setText(courseInfo.coursename);
		// Copies the course into static CommonValue fields, which act as global state shared with
		// other screens.
		CommonValue.SHARE_COURSE_NAME = courseInfo.coursename;
		CommonValue.SHARE_COURSE_INFO = courseInfo.course_info;
		CommonValue.SHARE_COURSE_IMG = courseInfo.coverpic;
		
		if (!StringUtils.isEmpty(courseInfo.coverpic)) {
			// 显示图片
			UIHelper.showUserFace(edu_detail_img, CommonValue.UPLOAD_URL_FILE+ courseInfo.coverpic);
		}
		
		edu_user_name.setText(courseInfo.realname);
		if(courseInfo.totalprice != null){
			// totalprice must parse as a float, or Float.valueOf throws. For example, "9.9" gives
			// "立即购买", while "0" gives "我要评价" plus the tab_goumai icon.
			float price = Float.valueOf(courseInfo.totalprice);
			if(price > 0){
				space_buycourse.setText("立即购买");
			}else{
				space_buycourse.setText("我要评价");
				img_buycourse.setImageResource(R.drawable.tab_goumai);
			}
		}
		// In the one-on-one flow the label is always "立即购买", overriding the price-based label.
		if(!StringUtils.isEmpty(course_type)){
			space_buycourse.setText("立即购买");
		}
		
		if(mApplication.isLogin()){
			// For logged-in users whose type is "1" or "-1", the bottom action bar and its divider
			// are hidden.
			if(!StringUtils.isEmpty(mApplication.getUserType())&&(mApplication.getUserType().equals("1")||mApplication.getUserType().equals("-1"))){
				user_btn_bottom.setVisibility(View.GONE);
				view_buttom.setVisibility(View.GONE);
			}
		}

	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View view) {
		// Reused only by the two branches that send a logged-out user to LoginActivity.
		Intent intent = null;
		switch (view.getId()) {

		case R.id.btn_weibo:
			Intent mIntent = new Intent(mApplication,ShareActivity.class);
			Bundle bundle = new Bundle();
			// The course name is wrapped in double quotes for the share text. The share code,
			// status and coursetype are fixed values.
			bundle.putString("name","\""+courseInfo.coursename+"\"");
			bundle.putString("info",courseInfo.course_info);
			bundle.putString("id",courseInfo.id);
			bundle.putString("code","course");
			bundle.putString("shareStatus","讲座");
			bundle.putString("coursetype","2");
			bundle.putString("image",courseInfo.coverpic);
			mIntent.putExtras(bundle);
			startActivity(mIntent);
			break;
		case R.id.weibo_btn_send:
			String rating = String.valueOf(comments_ratingBar.getRating());
			// A zero-star RatingBar yields "0.0". Submission is refused only when the trimmed text
			// is empty and no stars are set, so either text or a rating alone is enough.
			if ("".equalsIgnoreCase(comments_editer.getText().toString().trim()) && rating.equals("0.0")) {
				Toast.makeText(mApplication, "请输入评论内容或星级", Toast.LENGTH_LONG)
						.show();
				return;
			}

			// Sends the untrimmed comment text together with the rating as a string such as "3.5".
			BaseApiClient.doaddcommentse(mApplication,
					mApplication.getLoginApiKey(), mApplication.getLoginUid(),
					courseInfo.id, courseInfo.user_id, comments_editer
							.getText().toString(), String
							.valueOf(comments_ratingBar.getRating()),
					new BaseApiClient.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							CommonEntity entity = (CommonEntity) data;
							switch (entity.status) {
							// Status 1 closes the panel, clears the text, hides the keyboard and
							// refreshes the comment list. Any other status shows the server's msg.
							// Failures and errors show a toast.
							case 1:
								linearlayout_course_pinglun
										.setVisibility(View.GONE);
								comments_editer.setText("");
								InputMethodManager mManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								mManager.hideSoftInputFromWindow(
										comments_editer.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
								// A static call on the comments page class, used so the newly
								// posted comment shows up.
								CourseCommentActivity.getCourseList();
								break;
							default:
								Toast.makeText(mApplication, entity.msg,
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFailure(String message) {
							Toast.makeText(mApplication, message,
									Toast.LENGTH_LONG).show();

						}

						@Override
						public void onError(Exception e) {
							Toast.makeText(mApplication, "网络异常，请稍后重试",
									Toast.LENGTH_LONG).show();

						}
					});

			break;
		case R.id.detail_close:
			linearlayout_course_pinglun.setVisibility(View.GONE);
			break;
		case R.id.space_buycourse:
			// Any buy or review attempt while logged out opens LoginActivity instead.
			if(mApplication.isLogin()){
				if(!StringUtils.isEmpty(course_type)){
					Intent intent1 = new Intent(mApplication,Course1V1PayActivity.class);
					intent1.putExtra("courseInfo", courseInfo);
					intent1.putExtra("UserInfo", mUserInfo);
					startActivity(intent1);
				}else{
					// Joins product ids with a trailing comma. For example, ids 5 and 7 give
					// "5,7,", which the enroll branch trims to "5,7".
					StringBuffer courseidBuffer = new StringBuffer();
					for(int i=0;i<mCourseProductInfoList.size();i++){
						courseidBuffer.append(mCourseProductInfoList.get(i).id+",");
					}
					// Only user types "0", "2" and "-2" may buy. Every other type gets the toast
					// saying brokers cannot buy an expert's lecture.
					if(!mApplication.getUserType().equals("0") && !mApplication.getUserType().equals("2")&& !mApplication.getUserType().equals("-2")){
						Toast.makeText(mApplication,"亲，你是券商，不能购买专家的讲座",Toast.LENGTH_LONG).show();
					}else if(space_buycourse.getText().equals("我要报名")){
						String courseid = courseidBuffer.substring(0, courseidBuffer.length()-1);
						
						// The order number comes from PayActivity.getOutTradeNo. Both status
						// branches show the server's msg.
						BaseApiClient.dobuycourseproduct(mApplication,
								"", mApplication.getLoginApiKey(), mApplication.getLoginUid(),
								courseid,PayActivity.getOutTradeNo(),
								courseInfo.id,
								new BaseApiClient.ClientCallback() {
									@Override
									public void onSuccess(Object data) {
										CommonEntity entity = (CommonEntity) data;
										switch (entity.status) {
										case 2: 
											Toast.makeText(mApplication, entity.msg,
											Toast.LENGTH_LONG).show();
										break;
										default:
											Toast.makeText(mApplication, entity.msg,
											Toast.LENGTH_LONG).show();
										}
									}
						
									@Override
									public void onFailure(String message) {
									
									}
						
									@Override
									public void onError(Exception e) {
									
									}
						});
						
					}else if(space_buycourse.getText().equals("立即购买")){
						// Live courses (coursetype "1") first query the product list. Status 1
						// opens order confirmation, and any other status shows the toast saying
						// the live time has passed.
						if(courseInfo.coursetype.equals("1")){ //直播时间判断
							BaseApiClient.docourseproductlist(mApplication,
									mApplication.getLoginApiKey(), "", courseInfo.id, "", "", "", "", "",
									new BaseApiClient.ClientCallback() {
										@Override
										public void onSuccess(Object data) {
											CourseProductEntity entity = (CourseProductEntity) data;
											switch (entity.status) {
											case 1:
												// Uses EduFragmentPublicDetail.this because plain
												// this here would be the callback object. Note that
												// the user is passed under "mUserInfo", not
												// "UserInfo".
												Intent mIntent = new Intent(EduFragmentPublicDetail.this,CourseAffirmOrderActivity.class);
												Bundle mBundle = new Bundle();
												mBundle.putSerializable("courseInfo", courseInfo);
												mBundle.putSerializable("mUserInfo", mUserInfo);
												mBundle.putString("type","detailtype");
												mIntent.putExtras(mBundle);
												startActivity(mIntent);
												break;
											
											default: 
												Toast.makeText(mApplication, "抱歉亲，直播时间已过",
														Toast.LENGTH_LONG).show();
												break;
											}
										}

										@Override
										public void onFailure(String message) {
											Toast.makeText(mApplication, message,
													Toast.LENGTH_LONG).show();
										}

										@Override
										public void onError(Exception e) {
											Toast.makeText(mApplication, "网络异常，请稍后重试",
													Toast.LENGTH_LONG).show();
										}
									});
						}else{
							// Courses that are not live skip the check and open order confirmation
							// directly, with the same extras as the live path.
							Intent Intent1 = new Intent(this,CourseAffirmOrderActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("courseInfo", courseInfo);
							mBundle.putSerializable("mUserInfo", mUserInfo);
							mBundle.putString("type","detailtype");
							Intent1.putExtras(mBundle);
							startActivity(Intent1);
						}
						
					}else{
						// Reached when the label is "我要评价". It moves to the comments page and
						// opens the comment input panel.
						viewPager.setCurrentItem(2);
						linearlayout_course_pinglun.setVisibility(View.VISIBLE);
					}
					
				}							
			}else{
				intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.space_addfocus:
			if(mApplication.isLogin()){
				// Only user types "0", "2" and "-2" can open a chat. Other logged-in types get no
				// response.
				if(mApplication.getUserType().equals("0") || mApplication.getUserType().equals("2") || mApplication.getUserType().equals("-2")){
					if (mKanService == null) {
						mKanService = mApplication.getKanBinder();
					}
					if (mKanService != null) {
						// Passes the course owner's user_id, converted with StringUtils.toInt, to
						// the native service before the chat opens.
						mKanService.nativeAcceptFriend(StringUtils.toInt(mUserInfo.user_id));
					}
					
					// CHAT_MESSAGE is a global that depends on whether the owner's guid is
					// numeric, and it is set before ChatActivity starts.
					if (!StringUtils.isNumeric(mUserInfo.guid)) {
						CommonValue.CHAT_MESSAGE = "12341234";
					} else {
						CommonValue.CHAT_MESSAGE = "";
					}
					// Describes the course owner as the friend, while user_id holds the logged-in
					// user's id.
					FriendInfo d = new FriendInfo();
					d.friendid = mUserInfo.user_id;
					d.user_head = mUserInfo.user_head;
					d.user_id = mApplication.getLoginUid();
					d.user_name = mUserInfo.user_name;
					d.realname = mUserInfo.realname;
					d.guid = mUserInfo.guid;
					Intent  mIntent1 = new Intent(mApplication,ChatActivity.class);
					Bundle mBundle1 = new Bundle();
					mBundle1.putSerializable("UserInfo", d);
					mIntent1.putExtras(mBundle1);
					startActivity(mIntent1);
					
				}
			}else{
				intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_back:
			finish();
			break;

		}

	}


	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			currIndex = arg0;
			// Converts the zero-based page to 1..3. Page 0 highlights the first tab, page 1 the
			// second, and any other value the third.
			int i = currIndex + 1;
			int selectColor = R.color.tab_color;
			int selectTextColor = R.color.user_detail_text;
			int unTextColor = R.color.black;

			if (i == 1) {
				view1.setTextColor(getResources().getColorStateList(
						selectTextColor));
				view2.setTextColor(getResources().getColorStateList(
						unTextColor));
				view3.setTextColor(getResources().getColorStateList(
						unTextColor));
				view1.setBackgroundResource(R.drawable.course_detail);
				view2.setBackgroundColor(getResources().getColor(selectColor));
				view3.setBackgroundColor(getResources().getColor(selectColor));

			} else if (i == 2) {
				view1.setTextColor(getResources().getColorStateList(
						unTextColor));
				view2.setTextColor(getResources().getColorStateList(
						selectTextColor));
				view3.setTextColor(getResources().getColorStateList(
						unTextColor));
				view1.setBackgroundColor(getResources().getColor(selectColor));
				view2.setBackgroundResource(R.drawable.course_detail);
				view3.setBackgroundColor(getResources().getColor(selectColor));

			} else {
				view1.setTextColor(getResources().getColorStateList(
						unTextColor));
				view2.setTextColor(getResources().getColorStateList(
						unTextColor));
				view3.setTextColor(getResources().getColorStateList(
						selectTextColor));
				view3.setBackgroundResource(R.drawable.course_detail);
				view1.setBackgroundColor(getResources().getColor(selectColor));
				view2.setBackgroundColor(getResources().getColor(selectColor));

			}

		}

	}

	/**
	 * Serves the fragments created up front in InitViewPager. The count and positions come
	 * straight from that list.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

	}

	/**
	 * Written only by onPageSelected.
	 */
	private int currIndex;

}
