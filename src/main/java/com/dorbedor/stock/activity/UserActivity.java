/*
 * Shows the profile page for a client, an institution or an advisor, picked by the usertype string
 * of the UserInfo passed in the Intent. onCreate reads the extras first, because initViews, init
 * and InitViewPager all branch on that usertype. Those three methods then bind the header views
 * and their click handlers, fill in the counters and badges, start a course request, and build the
 * pager pages and tab row. The tab TextViews, the fragment list and the page listener must agree
 * on how tabs map to pages, and that mapping differs per usertype. Click handlers open dialing,
 * sharing, chat, login, order and purchase flows.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbedor.circleimageview.ImageUtil;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.service.DorbedorService;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 用户资料个人主页(机构,投顾,客户)
 *
 */
public class UserActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Assigned twice: initViews binds R.id.viewpager, then InitViewPager rebinds it to the
	 * sticky-nav pager. Tab clicks act on whichever pager the field holds at click time.
	 */
	private ViewPager viewPager;
	private BaseApplication mApplication;
	/**
	 * view1 to view5 form the tab row above the pager; which of them show, and which page each
	 * opens, depends on the profile's usertype.
	 */
	private TextView space_user_name, tx_quanshang_name, space_address,
			space_want_teach, space_fans_teach, tv_jiangshi, tv_jjinyan,
			tx_quanshang_content, view1, view2, view3, view4,view5, user_title,
			user_grade;
	private TextView barText;
	private RelativeLayout layout_jianli, layout_telphone_course,
			layout_buycourse, layout_addfocus, layout_addsendmsg;
	private LinearLayout layout_status, layout_start,layout_all,id_stickynavlayout_indicator;
	private ImageView starts_img,starts_img1, starts_img2, starts_img3, space_user_head_status,
			user_share, imgview_user_back;
	private ImageUtil space_user_head;
	private LinearLayout user_date_course;

	private Button course_btn_cancel, course_btn_buy;
	/**
	 * Last selected pager position. It is set from onPageSelected and when opening on the course
	 * tab.
	 */
	private int currIndex;
	/**
	 * Pages in pager order. For usertype "1"/"-1" there are 5; for "2"/"-2" there are 4; for any
	 * other type there is 1.
	 */
	private ArrayList<Fragment> fragmentList = null;
	/**
	 * Intent extra. When it is non-empty, InitViewPager opens on the course tab instead of the
	 * first page.
	 */
	private String course_1v1 = "";
	private UserInfo mUserInfo;
	private DorbedorService.KanBinder mKanService;
	private View user_view;
	/**
	 * First course of the profile user, filled in asynchronously by getUserCourse. It stays null
	 * until that request succeeds with at least one course, and it is handed on as-is to the order
	 * screen.
	 */
	private CourseInfo courseInfo;
	/**
	 * Product id sent with the course purchase request from course_btn_buy.
	 */
	private String mCourseProductid;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		mApplication = (BaseApplication) getApplication();
		// Static back-reference to the running instance, so other code can reach this screen.
		// onDestroy clears it only if it still points here.
		BaseApplication.instanceUserActivity = this;
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
			// OR-ing keeps every window flag already set and adds a translucent status bar.
			localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
		// getExtras() must return a bundle, so every caller has to pass at least one extra. The
		// string itself may be missing; StringUtils.isEmpty is applied to it later.
		course_1v1 = getIntent().getExtras().getString("course_1v1");
		mUserInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");
		// Order matters: initViews binds the views that init and InitViewPager write to. The tab
		// listeners and the fragments all read mUserInfo, which is already set above.
		initViews();
		initEvents();
		init();
		InitViewPager();
	}

	/**
	 * Analytics session calls are paired: onPause here and onResume below, each alongside the
	 * framework callback.
	 */
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * Builds the fragment list and labels the tabs from the profile's usertype, then picks the
	 * starting page. Each fragment gets the same UserInfo under the key "UserInfo". For "1"/"-1"
	 * the pages are org detail, goods, interest, course and comment. For "2"/"-2" they are
	 * teacher, goods, course and comment. Every other type gets only the teacher page.
	 */
	public void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.id_stickynavlayout_indicator);
		// Forces the indicator fully opaque. init may later set it to GONE for clients, but this
		// runs afterwards and only touches alpha.
		mLinearLayout.setAlpha(1);
		fragmentList = new ArrayList<Fragment>();
		// Client profiles hide the second and fourth tabs. Their pager holds a single page.
		if (mUserInfo.usertype.equals("0")) {
			view2.setVisibility(View.GONE);
			view4.setVisibility(View.GONE);
		}
		// Institution profiles show the extra view5 tab and relabel three tabs, so that tab order
		// matches the five org pages.
		if (mUserInfo.usertype.equals("1")||mUserInfo.usertype.equals("-1")) {
			view5.setVisibility(View.VISIBLE);
			 view2.setText("产品");
			 view3.setText("讲座");
			 view4.setText("评论");
		}
		// The first page is the org detail fragment for institutions and the teacher fragment for
		// every other type, so the list always has a page at position 0.
		if (mUserInfo.usertype.equals("1")||mUserInfo.usertype.equals("-1")) {
			Fragment btFragmentOrgDetail = new EduFragmentPublicOrgDetail(
					mApplication, this, this); // 教育机构详情Fragment
			Bundle mBundle1 = new Bundle();
			mBundle1.putSerializable("UserInfo", mUserInfo);
			btFragmentOrgDetail.setArguments(mBundle1);
			fragmentList.add(btFragmentOrgDetail);
		}else{
		Fragment  btFragmentFirstTeacher = new UserTabFirstTeacherActivity(mApplication, this,
				this); //优质讲师页面
		Bundle mBundle1 = new Bundle();
		mBundle1.putSerializable("UserInfo", mUserInfo);
		btFragmentFirstTeacher.setArguments(mBundle1);
		fragmentList.add(btFragmentFirstTeacher);
		}
		// Goods and then interest pages give institutions positions 1 and 2. Their tabs are view2
		// and view5 (see the mapping in initViews).
		if (mUserInfo.usertype.equals("1")||mUserInfo.usertype.equals("-1")) {
			GoodsListActivity btFragmentInterest = new GoodsListActivity(mApplication,
					this, this); // 产品
			Bundle mBundle1 = new Bundle();
			mBundle1.putSerializable("UserInfo", mUserInfo);
			btFragmentInterest.setArguments(mBundle1);
			fragmentList.add(btFragmentInterest);
		}
		if (mUserInfo.usertype.equals("1")||mUserInfo.usertype.equals("-1")) {
			InterestManagement btFragmentInterest = new InterestManagement(mApplication,
					this, this); // 我感兴趣的
			Bundle mBundle1 = new Bundle();
			mBundle1.putSerializable("UserInfo", mUserInfo);
			btFragmentInterest.setArguments(mBundle1);
			fragmentList.add(btFragmentInterest);
		}
		
		// For advisors, goods is position 1, right after the teacher page; view3 is relabelled for
		// the course page that follows at position 2.
		if (mUserInfo.usertype.equals("2")||mUserInfo.usertype.equals("-2")) {
			view3.setText("讲座");
			GoodsListActivity btFragGoods = new GoodsListActivity(mApplication,
					this, this); // 产品
			Bundle mBundle1 = new Bundle();
			mBundle1.putSerializable("UserInfo", mUserInfo);
			btFragGoods.setArguments(mBundle1);
			fragmentList.add(btFragGoods);
		}
		// Course and comment pages are added last for both institutions and advisors. Course lands
		// at index 3 for institutions and index 2 for advisors.
		if (mUserInfo.usertype.equals("2")||mUserInfo.usertype.equals("-2")||mUserInfo.usertype.equals("1")||mUserInfo.usertype.equals("-1")) {
			UserTabCourseActivity btFragCourse = new UserTabCourseActivity(mApplication, this, this); // 课程
			Bundle mBundle2 = new Bundle();
			mBundle2.putSerializable("UserInfo", mUserInfo);
			btFragCourse.setArguments(mBundle2);
			fragmentList.add(btFragCourse);
		}
		if (mUserInfo.usertype.equals("2")||mUserInfo.usertype.equals("-2")||mUserInfo.usertype.equals("1")||mUserInfo.usertype.equals("-1")) {
			Fragment btFragmentCourse = new CourseCommentActivity(
					mApplication, this, this); // 评论
			Bundle mBundle3 = new Bundle();
			mBundle3.putSerializable("UserInfo", mUserInfo);
			// The comment fragment receives an extra empty "user_info" string besides the shared
			// UserInfo.
			mBundle3.putString("user_info", "");
			btFragmentCourse.setArguments(mBundle3);
			fragmentList.add(btFragmentCourse);
		}

		// The adapter keeps a reference to fragmentList, not a copy, so the list must be complete
		// before this point.
		MyFragmentPagerAdapter mFragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(mFragmentPagerAdapter);
		// Jumps to the course page: index 2 for advisors (teacher, goods, course) and index 3 for
		// everyone else (org detail, goods, interest, course). The view3 tab, labelled as the
		// course tab, is highlighted in both cases.
		if (!StringUtils.isEmpty(course_1v1)) {
			currIndex = 3;
			if (mUserInfo.usertype.equals("2")||mUserInfo.usertype.equals("-2")) {
				viewPager.setCurrentItem(2);				
			}else{
				viewPager.setCurrentItem(3);
			}

			// Colors are set by hand here because the page listener is attached only at the end of
			// this method, so this first jump does not reach onPageSelected.
			view1.setTextColor(getResources().getColorStateList(
					R.color.public_header));
			view2.setTextColor(getResources().getColorStateList(
					R.color.public_header));
			view3.setTextColor(getResources().getColorStateList(
					R.color.user_detail_text));
			view4.setTextColor(getResources().getColorStateList(
					R.color.public_header));
			view1.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
			view2.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
			view3.setBackgroundResource(R.drawable.layout_backgroup_nav_press);
			view4.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);

		} else {
			viewPager.setCurrentItem(0);

		}
		// Attached after the initial selection, so from now on each swipe or tab click restyles
		// the tab row through onPageSelected.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	protected void onDestroy() {
		// A newer UserActivity may already have replaced the static reference. Clearing only our
		// own entry keeps that newer one.
		if (BaseApplication.instanceUserActivity == this) {
			BaseApplication.instanceUserActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * 设置下滑块宽度
	 */
	public void InitTextBar() {
		// Sizes the cursor bar to one tab's width: the screen width divided by the tab count
		// chosen from usertype.
		barText = (TextView) super.findViewById(R.id.cursor);
		Display display = this.getWindow().getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int item = 2;
		if (mUserInfo.usertype.equals("2")||mUserInfo.usertype.equals("-2")) {
			item = 4;
		} else {
			if (mUserInfo.usertype.equals("1")||mUserInfo.usertype.equals("-1")) {
				item = 3;
			} else {
				item = 2;
			}
		}
		// Integer division on a 1080-pixel-wide screen gives 270 for advisors (4), 360 for
		// institutions (3) and 540 for the rest (2).
		int offset = dm.widthPixels / (item);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) barText.getLayoutParams();
		lp.width = offset;
		barText.setLayoutParams(lp);
	}

	/**
	 * Binds every header view and attaches tab listeners. It reads mUserInfo.usertype, so onCreate
	 * must set mUserInfo first.
	 */
	protected void initViews() {
		 view1 = (TextView) this.findViewById(R.id.tv_view1);
		 view2 = (TextView) this.findViewById(R.id.tv_view2);
		 view3 = (TextView) this.findViewById(R.id.tv_view3);
		 view4 = (TextView) this.findViewById(R.id.tv_view4);
		 view5 = (TextView) this.findViewById(R.id.tv_view5);
		tv_jjinyan=(TextView) this.findViewById(R.id.tv_jjinyan);
		tv_jiangshi=(TextView) this.findViewById(R.id.tv_jiangshi);
		user_title = (TextView) this.findViewById(R.id.user_title);
		layout_status = (LinearLayout) this.findViewById(R.id.layout_status);
		starts_img1 = (ImageView) this.findViewById(R.id.starts_img1);
		starts_img2 = (ImageView) this.findViewById(R.id.starts_img2);
		starts_img3 = (ImageView) this.findViewById(R.id.starts_img3);
		layout_all = (LinearLayout) this.findViewById(R.id.layout_all);
		user_view=findViewById(R.id.user_view);
		id_stickynavlayout_indicator=(LinearLayout) findViewById(R.id.id_stickynavlayout_indicator);
		// Tab-to-page mapping. Clients and advisors use view1 to view4 for positions 0 to 3.
		// Institutions use view1, view2, view5, view3 and view4 for positions 0 to 4, which
		// follows the org page order built in InitViewPager.
		if (mUserInfo.usertype.equals("2")||mUserInfo.usertype.equals("-2")||mUserInfo.usertype.equals("0")) {
			view1.setOnClickListener(new txListener(0));
			view2.setOnClickListener(new txListener(1));
			view3.setOnClickListener(new txListener(2));
			view4.setOnClickListener(new txListener(3));
		} else {
			view1.setOnClickListener(new txListener(0));
			view2.setOnClickListener(new txListener(1));
			view5.setOnClickListener(new txListener(2));
			view3.setOnClickListener(new txListener(3));
			view4.setOnClickListener(new txListener(4));
		}
		user_share = (ImageView) this.findViewById(R.id.user_share);
		// Temporary binding. InitViewPager replaces it with the sticky-nav pager before any tab
		// can be clicked.
		viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		user_grade = (TextView) this.findViewById(R.id.user_grade);
		layout_telphone_course = (RelativeLayout) this
				.findViewById(R.id.layout_telphone_course);
		imgview_user_back = (ImageView) this.findViewById(R.id.imgview_user_back);
		course_btn_cancel = (Button) this.findViewById(R.id.course_btn_cancel);
		course_btn_buy = (Button) this.findViewById(R.id.course_btn_buy);

		space_user_head_status = (ImageView) this
				.findViewById(R.id.space_user_head_status);
		space_user_head = (ImageUtil) this.findViewById(R.id.space_user_head);
		space_user_name = (TextView) this.findViewById(R.id.space_user_name);
		space_address = (TextView) this.findViewById(R.id.space_address);
		space_want_teach = (TextView) this.findViewById(R.id.space_want_teach);
		space_fans_teach = (TextView) this.findViewById(R.id.space_fans_teach);
		
		starts_img = (ImageView) this.findViewById(R.id.starts_img);
		
		tx_quanshang_name = (TextView) this
				.findViewById(R.id.tx_quanshang_name);
		tx_quanshang_content = (TextView) this
				.findViewById(R.id.tx_quanshang_content);

		layout_start = (LinearLayout) findViewById(R.id.layout_start);
		user_date_course = (LinearLayout) this
				.findViewById(R.id.user_date_course);
		layout_jianli = (RelativeLayout) this.findViewById(R.id.layout_jianli);
		layout_buycourse = (RelativeLayout) this
				.findViewById(R.id.layout_buycourse);
		layout_addsendmsg = (RelativeLayout) this
				.findViewById(R.id.layout_addsendmsg);
		layout_addfocus = (RelativeLayout) this
				.findViewById(R.id.layout_addfocus);

	}

	protected void initEvents() {
		// Leaving via the header back arrow clears both shared tab intent-type values, the same as
		// the hardware back key in onKeyDown.
		imgview_user_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonValue.TAB_ACADEME_INTENT_TYPE="";
				CommonValue.TAB_EDU_INTENT_TYPE="";
				UserActivity.this.finish();
			}
		});
		layout_telphone_course.setOnClickListener(this);
		
		layout_buycourse.setOnClickListener(this);
		layout_addsendmsg.setOnClickListener(this);
		layout_addfocus.setOnClickListener(this);
		user_share.setOnClickListener(this);
		// The resume-send row is clickable only for a logged-in viewer whose own type is "2"/"-2".
		// The row's visibility is decided separately in init.
		if (mApplication.isLogin()&&(mApplication.getUserType().equals("2")||mApplication.getUserType().equals("-2"))) {
			layout_jianli.setOnClickListener(this);
		}
		
		course_btn_cancel.setOnClickListener(this);
		course_btn_buy.setOnClickListener(this);
	}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only clears the shared tab values. It still delegates to super, so back finishes the
			// activity as usual.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				CommonValue.TAB_ACADEME_INTENT_TYPE="";
				CommonValue.TAB_EDU_INTENT_TYPE="";
			}
			return super.onKeyDown(keyCode, event);
		}

	/**
	 * Fills the header from mUserInfo in three branches: client ("0"), institution ("1"/"-1"), and
	 * everything else (treated as an advisor). Badge visibility also depends on the logged-in
	 * viewer's own type. It ends by requesting the user's courses.
	 */
	protected void init() {
		// mKanService is read here and stays null if the binder is not bound yet. The
		// add-friend success callback reads it again if it is still null.
		if (mApplication.getKanBinder() != null) {
			mKanService = mApplication.getKanBinder();
		}
		if(mUserInfo!=null&&mUserInfo.usertype!=null){
		// Client profile: hides address, status and resume rows, shows study hours and fans, and
		// hides the tab indicator since there is only one page. Empty counts display as 0.
		if (mUserInfo.usertype.equals("0")) {
			layout_status.setVisibility(View.GONE);
			space_address.setVisibility(View.GONE);
			layout_start.setVisibility(View.VISIBLE);
			layout_jianli.setVisibility(View.GONE);
			view1.setBackgroundResource(R.drawable.layout_backgroup_user_press);
			user_view.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(mUserInfo.hour)) {
				user_grade.setText("学时\n" + mUserInfo.hour);
			} else {
				user_grade.setText("学时\n0");
			}
			if (!StringUtils.isEmpty(mUserInfo.fans)) {
				space_want_teach.setText("粉丝\n" + mUserInfo.fans);
			} else {
				space_want_teach.setText("粉丝\n0");
			}
			user_title.setText("客户");
			id_stickynavlayout_indicator.setVisibility(View.GONE);
		} else {
			// Institution profile: the counters show grade as experience and fans, and the third
			// badge is never shown.
			if (mUserInfo.usertype.equals("1")||mUserInfo.usertype.equals("-1")) {
				space_address.setText("");
				layout_start.setVisibility(View.GONE);
				layout_status.setVisibility(View.VISIBLE);
				layout_all.setVisibility(View.VISIBLE);
				starts_img3.setVisibility(View.GONE);
				tv_jjinyan.setText("经验\n" + mUserInfo.grade);
				if (!StringUtils.isEmpty(mUserInfo.fans)) {
					tv_jiangshi.setText("粉丝\n" + mUserInfo.fans);
				} else {
					tv_jiangshi.setText("粉丝\n0");
				}
				space_fans_teach.setText("");
				user_title.setText("机构");
				// The recruiting badge appears only when a logged-in advisor ("2"/"-2") views an
				// institution whose recruit flag is "1". The resume row shows for any logged-in
				// advisor viewer here; the check further down narrows it again.
				if (mApplication.isLogin()) {
					if (mApplication.getUserType().equals("2") || mApplication.getUserType().equals("-2"))  {
						layout_jianli.setVisibility(View.VISIBLE);
						if (mUserInfo.recruit.equals("1")) {
							starts_img2.setImageResource(R.drawable.ic_zhaoping);
							starts_img2.setVisibility(View.VISIBLE);
						} else {
							starts_img2.setVisibility(View.GONE);
						}
					} else {
						starts_img2.setVisibility(View.GONE);
						layout_jianli.setVisibility(View.GONE);
					}
				} else {
					starts_img2.setVisibility(View.GONE);
					layout_jianli.setVisibility(View.GONE);
				}
				// Only an exact "1" gets the verified badge made visible. "-1" gets the plain icon
				// with its visibility left as it was.
				if(mUserInfo.usertype.equals("1")){
					starts_img1.setImageResource(R.drawable.ic_renzheng);
					starts_img1.setVisibility(View.VISIBLE);
				}else{
					starts_img1.setImageResource(R.drawable.ic_renzheng_noaml);
				}
			} else {
				// Advisor profile (and any usertype not matched above): counters show total course
				// time, grade and fans, with 0 when empty, and the address row shows the school
				// name.
				layout_all.setVisibility(View.VISIBLE);
				layout_jianli.setVisibility(View.GONE);
				layout_status.setVisibility(View.VISIBLE);
				space_address.setVisibility(View.VISIBLE);
				layout_start.setVisibility(View.GONE);
				if (mApplication.isLogin()) {
					// The extra badges are shown only to a logged-in viewer whose own type is
					// exactly "1". The title flag "1" shows one badge and job_hunting "1" shows
					// another.
					if (mApplication.getUserType().equals("1")) {
						if (mUserInfo.title.equals("1")) {
							starts_img3.setImageResource(R.drawable.ic_daixiao);
							starts_img3.setVisibility(View.VISIBLE);
						} else {
							starts_img3.setVisibility(View.GONE);
						}
						if (mUserInfo.job_hunting.equals("1")) {
							starts_img2.setImageResource(R.drawable.ic_qiuzhi);
							starts_img2.setVisibility(View.VISIBLE);
						} else {
							starts_img2.setVisibility(View.GONE);
						}
					} else {
						starts_img2.setVisibility(View.GONE);
						starts_img3.setVisibility(View.GONE);
					}
					// As for institutions, only the exact positive type "2" gets the verified icon
					// made visible.
					if(mUserInfo.usertype.equals("2")){
						starts_img1.setImageResource(R.drawable.ic_renzheng);
						starts_img1.setVisibility(View.VISIBLE);
					}else{
						starts_img1.setImageResource(R.drawable.ic_renzheng_noaml);
					}
				} else {
					starts_img2.setVisibility(View.GONE);
					starts_img3.setVisibility(View.GONE);
					starts_img1.setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(mUserInfo.courseTotalTime)) {
					tv_jiangshi.setText("讲时\n" + mUserInfo.courseTotalTime);
				} else {
					tv_jiangshi.setText("讲时\n0");
				}
				tv_jjinyan.setText("经验\n" + mUserInfo.grade);
				if (!StringUtils.isEmpty(mUserInfo.fans)) {
					space_fans_teach.setText("粉丝\n" + mUserInfo.fans);
				} else {
					space_fans_teach.setText("粉丝\n0");
				}
				user_title.setText("投顾");
				if(!StringUtils.isEmpty(mUserInfo.schoolname)){
					space_address.setText(mUserInfo.schoolname);
				}else{
					space_address.setText("");
				}
				
			}
		}
		}
		// The avatar URL is the upload base plus the stored relative path. The default logo is
		// used when the path is empty.
		if (!StringUtils.isEmpty(mUserInfo.user_head)) {
			UIHelper.showUserFace(
					space_user_head,
					CommonValue.UPLOAD_URL_FILE
							+ mUserInfo.user_head);
		} else {
			space_user_head.setImageResource(R.drawable.home1_logox);
		}
		tx_quanshang_content.setVisibility(View.GONE);
		tx_quanshang_name.setVisibility(View.GONE);
		// Prefers the real name and falls back to the login name when it is empty.
		if (!StringUtils.isEmpty(mUserInfo.realname)) {

			space_user_name.setText(mUserInfo.realname);

		} else {
			
			space_user_name.setText(mUserInfo.user_name);
		}
		// Star images match the rating string exactly, in half steps from "0.5" to "5.0". Any
		// other text, such as "3" without ".0", and a null value both fall to the last image;
		// "3.5" maps to bit_3_5.
		if(mUserInfo.stars!=null){
			if(mUserInfo.stars.equals("0.5")){
				starts_img.setImageResource(R.drawable.bit_0_5);
			}else if(mUserInfo.stars.equals("1.0")){
				starts_img.setImageResource(R.drawable.bit_1);
			}else if(mUserInfo.stars.equals("1.5")){
				starts_img.setImageResource(R.drawable.bit_1_5);
			}else if(mUserInfo.stars.equals("2.0")){
				starts_img.setImageResource(R.drawable.bit_2);
			}else if(mUserInfo.stars.equals("2.5")){
				starts_img.setImageResource(R.drawable.bit_2_5);
			}else if(mUserInfo.stars.equals("3.0")){
				starts_img.setImageResource(R.drawable.bit_3);
			}else if(mUserInfo.stars.equals("3.5")){
				starts_img.setImageResource(R.drawable.bit_3_5);
			}else if(mUserInfo.stars.equals("4.0")){
				starts_img.setImageResource(R.drawable.bit_4);
			}else if(mUserInfo.stars.equals("4.5")){
				starts_img.setImageResource(R.drawable.bit_4_5);
			}else if(mUserInfo.stars.equals("5.0")){
				starts_img.setImageResource(R.drawable.bit_5);
			}else{
				starts_img.setImageResource(R.drawable.bit_6);
			}
		}else{
			starts_img.setImageResource(R.drawable.bit_6);
		}

		// Clients have no call row at all.
		if (mUserInfo.usertype.equals("0")) {
			layout_telphone_course.setVisibility(View.GONE);
		}
		// Runs after the type branches and overrides their resume-row choice for a logged-in
		// advisor viewing an institution. When recruit is "1", both the head status marker and the
		// resume row show; otherwise both are hidden.
		if (mApplication.isLogin()&&(mApplication.getUserType().equals("2")||mApplication.getUserType().equals("-2"))&&(mUserInfo.usertype.equals("1")||mUserInfo.usertype.equals("-1"))) {
			if (mUserInfo.recruit.equals("1")) {
				space_user_head_status.setVisibility(View.VISIBLE);
				layout_jianli.setVisibility(View.VISIBLE);
			} else {
				space_user_head_status.setVisibility(View.GONE);
				layout_jianli.setVisibility(View.GONE);
			}
		}
		// Starts the course request last, once the header is filled. Its result only sets
		// courseInfo.
		getUserCourse();
	}

	/*
	 * 获取用户的课程
	 */
	private void getUserCourse() {
		// Asks for page "1" with up to 100 courses of the profile user. Only a status-1 reply with
		// at least one course sets courseInfo, to the first entry. Failures, errors and other
		// statuses leave it unchanged without notice.
		BaseApiClient.domycourselist(mApplication,
				mApplication.getLoginApiKey(), "1", "100", "", mUserInfo.user_id, "", "0",
				"000", "", new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						CourseEntity entity = (CourseEntity) data;
						switch (entity.status) {
						case 1:
							if (entity.data.size() > 0) {
								courseInfo = entity.data.get(0);
							}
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

	@Override
	public void onClick(View v) {
		// A single handler covers every header control registered in initEvents.
		switch (v.getId()) {
		case R.id.layout_telphone_course:
			// Advisors are dialed on their mobile only. Other types try the telephone field first,
			// then the mobile, and show a toast when both are empty.
			if (mUserInfo.usertype.equals("2")||mUserInfo.usertype.equals("-2")) {
				if (!StringUtils.isEmpty(mUserInfo.mobile)) {
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call itself.
					Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + mUserInfo.mobile));
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(mIntent);
				} else {
					Toast.makeText(mApplication, "该用户暂无号码", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				if (!StringUtils.isEmpty(mUserInfo.telephone)) {
					Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + mUserInfo.telephone));

					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(mIntent);
				} else if (!StringUtils.isEmpty(mUserInfo.mobile)) {
					Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + mUserInfo.mobile));
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(mIntent);
				} else {
					Toast.makeText(mApplication, "该用户暂无号码", Toast.LENGTH_LONG)
							.show();
				}
			}

			break;
		case R.id.user_share:
			// Sends the profile's info, id, head image and usertype to the share screen under the
			// code "user". The title and status label are chosen from the usertype like the header
			// title.
			Intent Intent1 = new Intent(mApplication, ShareActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("info", mUserInfo.user_info);
			bundle1.putString("id", mUserInfo.user_id);
			bundle1.putString("code", "user");
			if(mUserInfo.usertype.equals("0")){
				bundle1.putString("shareStatus", "客户");
				// The share title embeds realname in quotes, so an empty realname yields empty
				// quotes.
				bundle1.putString("name", "示例财经—客户\""+mUserInfo.realname+"\"");
			}else{
				if(mUserInfo.usertype.equals("1")||mUserInfo.usertype.equals("-1")){
					bundle1.putString("shareStatus","机构");
					bundle1.putString("name", "示例财经—机构\""+mUserInfo.realname+"\"");
				}else{
					bundle1.putString("shareStatus","投顾");
					bundle1.putString("name", "示例财经—投顾\""+mUserInfo.realname+"\"");
				}
			}
			
			
			bundle1.putString("coursetype", "");
			bundle1.putString("usertype", mUserInfo.usertype);
			bundle1.putString("image", mUserInfo.user_head);
			Intent1.putExtras(bundle1);
			startActivity(Intent1);
			break;
		case R.id.layout_jianli:
			// Builds a chat peer from the profile user, with the logged-in uid as owner, and sends
			// a fixed interest message. After "&简历|", the message carries the viewer's uid.
			FriendInfo f = new FriendInfo();
			f.friendid = mUserInfo.user_id;
			f.user_head = mUserInfo.user_head;
			f.user_id = mApplication.getLoginUid();
			f.user_name = mUserInfo.user_name;
			f.realname = mUserInfo.realname;
			f.guid = mUserInfo.guid;
			// The message goes through a ChatActivity object created here but never started as a
			// screen; only its send method is used.
			ChatActivity activity = new ChatActivity();
			activity.applicationRefundMessage("您好，我对贵司发布的职位很感兴趣，想和您详细了解一下。点击查看我的简历&简历|"+mApplication.getLoginUid(),f,mApplication);
			// The confirmation toast is limited to advisor viewers, matching the only case where
			// initEvents registers this click.
			if(mApplication.getUserType().equals("2")||mApplication.getUserType().equals("-2")){
				Toast.makeText(mApplication, "发送成功", Toast.LENGTH_LONG)
				.show();
			}
			
			break;
		
		case R.id.layout_addfocus:
			// Without login, opens the login screen. Otherwise opens chat with a fixed peer built
			// from constants and string resources rather than from the viewed profile.
			if (!mApplication.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				FriendInfo d = new FriendInfo();
				d.friendid = "1";
				d.user_head = "";
				d.user_id = mApplication.getLoginUid();
				d.user_name = this.getResources().getString(
						R.string.niu_message_content);
				d.realname = this.getResources().getString(
						R.string.niu_message_content);
				d.guid = "aaa";
				// The shared CHAT_MESSAGE value is chosen from whether the peer guid is numeric,
				// and ChatActivity reads it after it starts.
				if (!StringUtils.isNumeric(d.guid)) {
					CommonValue.CHAT_MESSAGE = "12341234";
				} else {
					CommonValue.CHAT_MESSAGE = "";
				}
				Intent mIntent = new Intent(mApplication, ChatActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("UserInfo", d);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
				}
			break;
		case R.id.layout_addsendmsg:
			if (!mApplication.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
			// Sends a friend request from the logged-in uid to the profile user. Only the success
			// callback acts; failure and error do nothing.
			BaseApiClient.addFriend(mApplication,
					mApplication.getLoginApiKey(), mApplication.getLoginUid(),
					mUserInfo.user_id, new BaseApiClient.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							// Fetches the binder late if it was not bound when init ran, and skips
							// the native notify if it is still missing. StringUtils.toInt turns
							// the user id string into the int that call takes.
							if (mKanService == null) {
								mKanService = mApplication.getKanBinder();
							}
							if (mKanService != null) {
								mKanService.nativeAcceptFriend(StringUtils
										.toInt(mUserInfo.user_id));
							}
							// Chat opens on every success reply, whatever entity.status says. The
							// status switch that follows changes nothing.
							CommonEntity entity = (CommonEntity) data;
							
							FriendInfo d = new FriendInfo();
							d.friendid = mUserInfo.user_id;
							d.user_head = mUserInfo.user_head;
							d.user_id = mApplication.getLoginUid();
							d.user_name = mUserInfo.user_name;
							d.realname = mUserInfo.realname;
							d.guid = mUserInfo.guid;
							if (!StringUtils.isNumeric(d.guid)) {
								CommonValue.CHAT_MESSAGE = "12341234";
							} else {
								CommonValue.CHAT_MESSAGE = "";
							}
							Intent mIntent = new Intent(mApplication,
									ChatActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("UserInfo", d);
							mIntent.putExtras(mBundle);
							startActivity(mIntent);
							
							switch (entity.status) {
							case 1:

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
			break;
		case R.id.layout_buycourse:
			if (!mApplication.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// A uid of "0" is also treated as not logged in and sent to login.
				if(!mApplication.getLoginUid().equals("0")){
				Intent Intent2 = new Intent(mApplication,
						CourseAffirmOrderActivity.class);
				Bundle bundle2 = new Bundle();
				// courseInfo may still be null if getUserCourse has not finished or found no
				// course. It is passed as-is to the order screen.
				bundle2.putSerializable("courseInfo", courseInfo);
				bundle2.putSerializable("mUserInfo", mUserInfo);
				Intent2.putExtras(bundle2);
				startActivity(Intent2);
				}else{
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.course_btn_cancel:
			// Hides the course purchase panel that onClickFromOutside shows.
			user_date_course.setVisibility(View.GONE);
			break;
		case R.id.course_btn_buy:
			if (!mApplication.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// Buys the product named by mCourseProductid for the logged-in uid. Every outcome
				// is reported in a toast: the server msg for any status, the failure message, or a
				// fixed text on error.
				BaseApiClient.dobuycourseproduct(mApplication, "",
						mApplication.getLoginApiKey(), mApplication.getLoginUid(),
						"", "",mCourseProductid, new BaseApiClient.ClientCallback() {
							@Override
							public void onSuccess(Object data) {
								CommonEntity entity = (CommonEntity) data;
								switch (entity.status) {
								case 1:
									// On status 1 the application's balance is refreshed with
									// updateKB(null) before the toast.
									mApplication.updateKB(null);
									Toast.makeText(UserActivity.this, entity.msg,
											Toast.LENGTH_LONG).show();
									break;
								default:
									Toast.makeText(UserActivity.this, entity.msg,
											Toast.LENGTH_LONG).show();
									break;
								}
							}

							@Override
							public void onFailure(String message) {
								Toast.makeText(UserActivity.this, message,
										Toast.LENGTH_LONG).show();
							}

							@Override
							public void onError(Exception e) {
								Toast.makeText(UserActivity.this, "购买失败",
										Toast.LENGTH_LONG).show();
							}

						});

			}
			break;
		}
	}
	/**
	 * 从外界,调用显示购买列表
	 */
	public void onClickFromOutside(){
		// Lets fragments on this screen open the course purchase panel, the counterpart of
		// course_btn_cancel.
		user_date_course.setVisibility(View.VISIBLE);
	}

	/**
	 * Serves the prebuilt fragments by position, so getItem returns the same instance each time it
	 * is asked.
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
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}
	}

	/**
	 * Each tab holds a fixed pager position. The position-to-tab mapping per usertype is set up in
	 * initViews.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Goes through the viewPager field, so it acts on the sticky-nav pager bound in
			// InitViewPager.
			viewPager.setCurrentItem(index);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Restyles the tab row for the selected page: the active tab gets the user_detail_text
		 * color and a pressed background, and the others get public_header and the normal
		 * background. i is the position plus one, so page 0 gives i = 1.
		 */
		public void onPageSelected(int arg0) {
			currIndex = arg0;

			int i = currIndex + 1;
			// view1 is reset first. A position the branches below do not match still leaves this
			// color applied.
			view1.setTextColor(getResources().getColorStateList(
					R.color.user_detail_text));
			// Advisors have four tabs in order: i values 1 to 4 highlight view1 to view4.
			if (mUserInfo.usertype.equals("2")||mUserInfo.usertype.equals("-2")) {
				if (i == 1) {
					view1.setTextColor(getResources().getColorStateList(
							R.color.user_detail_text));
					view2.setTextColor(getResources().getColorStateList(
							R.color.public_header));
					view3.setTextColor(getResources().getColorStateList(
							R.color.public_header));
					view4.setTextColor(getResources().getColorStateList(
							R.color.public_header));
					view1.setBackgroundResource(R.drawable.layout_backgroup_nav_press);
					view2.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
					view3.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
					view4.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
					
				} else if (i == 2) {
					view1.setTextColor(getResources().getColorStateList(
							R.color.public_header));
					view2.setTextColor(getResources().getColorStateList(
							R.color.user_detail_text));
					view3.setTextColor(getResources().getColorStateList(
							R.color.public_header));
					view4.setTextColor(getResources().getColorStateList(
							R.color.public_header));
					view1.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
					view2.setBackgroundResource(R.drawable.layout_backgroup_nav_press);
					view3.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
					view4.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
					
				} else if (i == 3) {
					view1.setTextColor(getResources().getColorStateList(
							R.color.public_header));
					view2.setTextColor(getResources().getColorStateList(
							R.color.public_header));
					view3.setTextColor(getResources().getColorStateList(
							R.color.user_detail_text));
					view4.setTextColor(getResources().getColorStateList(
							R.color.public_header));
					view1.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
					view2.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
					view3.setBackgroundResource(R.drawable.layout_backgroup_nav_press);
					view4.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
				} else {
					view1.setTextColor(getResources().getColorStateList(
							R.color.public_header));
					view2.setTextColor(getResources().getColorStateList(
							R.color.public_header));
					view3.setTextColor(getResources().getColorStateList(
							R.color.public_header));
					view4.setTextColor(getResources().getColorStateList(
							R.color.user_detail_text));
					view1.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
					view2.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
					view3.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
					view4.setBackgroundResource(R.drawable.layout_backgroup_nav_press);
				}
			} else {
				// Institutions follow the tab mapping from initViews: i = 3 highlights view5, i =
				// 4 highlights view3, and the final branch (i = 5) highlights view4.
				if(mUserInfo.usertype.equals("1")||mUserInfo.usertype.equals("-1")){
					if (i == 1) {
						view1.setTextColor(getResources().getColorStateList(
								R.color.user_detail_text));
						view2.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view3.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view4.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view5.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view1.setBackgroundResource(R.drawable.layout_backgroup_nav_press);
						view2.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view3.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view4.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view5.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
					} else if (i == 2) {
						view1.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view2.setTextColor(getResources().getColorStateList(
								R.color.user_detail_text));
						view3.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view4.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view5.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view1.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view2.setBackgroundResource(R.drawable.layout_backgroup_nav_press);
						view3.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view4.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view5.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						
					} else if (i == 3) {
						view1.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view2.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view3.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view4.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view5.setTextColor(getResources().getColorStateList(
								R.color.user_detail_text));
						view1.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view2.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view3.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view4.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view5.setBackgroundResource(R.drawable.layout_backgroup_nav_press);
					} else if (i == 4) {
						view1.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view2.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view3.setTextColor(getResources().getColorStateList(
								R.color.user_detail_text));
						view4.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view5.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view1.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view2.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view3.setBackgroundResource(R.drawable.layout_backgroup_nav_press);
						view4.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view5.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
					} else {
						view1.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view2.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view3.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view4.setTextColor(getResources().getColorStateList(
								R.color.user_detail_text));
						view5.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view1.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view2.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view3.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view4.setBackgroundResource(R.drawable.layout_backgroup_nav_press);
						view5.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
					}
				}else{
					// Clients and other types: i = 1 highlights view1 and i = 2 highlights view3,
					// both with the user-style pressed background. Other positions only get the
					// view1 reset above.
					if (i == 1) {
						view1.setTextColor(getResources().getColorStateList(
								R.color.user_detail_text));
						view2.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view3.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view4.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view5.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view1.setBackgroundResource(R.drawable.layout_backgroup_user_press);
						view2.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view3.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view4.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view5.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
					} else if (i == 2) {
						view1.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view2.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view3.setTextColor(getResources().getColorStateList(
								R.color.user_detail_text));
						view4.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view5.setTextColor(getResources().getColorStateList(
								R.color.public_header));
						view1.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view2.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view3.setBackgroundResource(R.drawable.layout_backgroup_user_press);
						view4.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
						view5.setBackgroundResource(R.drawable.layout_backgroup_nav_normal);
					}
				}
			}

		}
	}

}
