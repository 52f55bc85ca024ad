/*
 * Shows a profile form whose rows, labels and values depend on the user type, and lets the user
 * edit it and submit it to the server. The profile comes either from the launching intent or from
 * BaseApiClient.getUserSetting. Both paths post LOAD_DATA_FINISH to mHandler, which fills the
 * rows. Row taps open editor, picker, dialog or image screens. onActivityResult writes each
 * returned value into the draft `info` and into the matching row. Submit merges `info` with
 * fallbacks from `mUserInfo`, checks the name length, and sends one of two requests. A success
 * saves login data and opens MainTabActivity; the back and skip actions save login data without
 * submitting.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.entity.RegionInfo;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.AESCrypt;
import com.dorbedor.util.ImageUtils;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;
import com.dorbedor.util.UpdateManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SpaceIdentifyActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Key handed to AESCrypt on the back, skip and submit-success paths to decrypt `real_password`
	 * before login info is saved; a decryption exception leaves the password empty.
	 */
	private static final String KEY_AES = "AES_KEY_PLACEHOLDER";
	/**
	 * Local path of the cropped avatar image, sent as the upload argument of both submit requests;
	 * it stays empty until a crop result finds the saved image file.
	 */
	private String file = "";
	private EditText my_cate, course_taocan;
	/**
	 * Clickable form rows. initEvents binds each one to this activity and onClick dispatches on
	 * its view id; the load handler decides per user type which rows are visible.
	 */
	private RelativeLayout layout_name, layout_domain, layout_logo, layout_address, layout_video, layout_detailAddress, layout_job, layout_contacts,layout_sex,layout_schoolname,
			layout_telephone, layout_address_t,layout_daixiao,layout_info;
	private ImageView img_logo;
	/**
	 * The *_depict views are row labels whose current text is forwarded as the "name1" extra to
	 * the editor screen. The other views show either a value in course_info colour or the
	 * not_filled placeholder, and submit compares against that placeholder.
	 */
	private TextView tv_contacts_depict, tv_detailAddress_depict,
			tv_address_depict,tv_telephone_depict,tv_name_depict,tv_domain_depict,tv_schoolname_depict,tv_info_depict,
			tv_logo_depict,tv_name,tv_domain, 	tv_info,	tv_address,tv_daixiao,tv_schoolname,
			tv_detailAddress,tv_job,tv_contacts,tv_telephone,tv_sex,	tv_video_depict, tv_job_depict, tv_detail_address_t, tv_spcae;
	/**
	 * Obtained only after a successful submit, and then cleared at once.
	 */
	private ACache mACache;
	/**
	 * Divider or spacer views that the compact layout for other user types hides.
	 */
	private View space_view1,info_view,video_view;
	private HeaderLayout mHeaderLayout;
	private Button btn_space_apply, btn_space_enter_home;
	/**
	 * The profile as loaded, used to branch on usertype and as the fallback source for every draft
	 * field left empty at submit.
	 */
	private UserInfo mUserInfo;
	private TextView tv_addrss_t1;
	/**
	 * Filled from the "type" extra; it overrides mUserInfo.usertype only on the back and skip
	 * paths, and only for the values "0", "1" and "2".
	 */
	private String usertype;//用户类型
	/**
	 * The only message code mHandler reacts to.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	/**
	 * Id returned by the video recorder under the "videoId" extra; both submit requests send it,
	 * and it is empty when nothing was recorded.
	 */
	private String video_id = "";
	String recruit = "";
	/**
	 * The "setting" extra. A non-empty value makes the back button return result 12088 instead of
	 * saving login and opening the main tabs. The handler branches on null, while the name row and
	 * submit branch on equality with the empty string, so an absent extra, an empty one and a
	 * non-empty one can take different paths.
	 */
	private String mFrom = "";

	/**
	 * A Handler built with no Looper argument binds to the thread that constructs the activity.
	 * The form filling therefore runs there even when it is triggered from the server callback.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				// The null branch mostly shows placeholders, filling only realname and user_info
				// from the profile. The other branch fills every row from the saved values.
				if (mFrom == null) {
					// The avatar URL is CommonValue.UPLOAD_URL_FILE followed by the stored head
					// path; with no stored path the default drawable is shown.
					if (!StringUtils.isEmpty(mApplication.getLoginUserHead())) {
						UIHelper.showUserFace(img_logo, CommonValue.UPLOAD_URL_FILE+ mApplication.getLoginUserHead());
					} else {
						img_logo.setImageResource(R.drawable.ic_shezhi_img);
					}
					// Types "2" and "-2" hide the name row and reuse other rows. The domain row
					// becomes a category, the info row the user name, the telephone row a personal
					// intro and the job row a job-seeking flag; the school and daixiao rows are
					// shown.
					if (mUserInfo.usertype.equals("2")||mUserInfo.usertype.equals("-2")) {
						tv_logo_depict.setText(getResources().getString(R.string.setting_head));
						tv_sex.setText(getResources().getString(R.string.not_filled));
						layout_name.setVisibility(View.GONE);
						tv_domain_depict.setText("所属分类");
						tv_domain.setText(getResources().getString(R.string.not_filled));
						tv_info_depict.setText("用户名称");
						if(isNotEmpty(mUserInfo.realname)){
							tv_info.setText(mUserInfo.realname);
							tv_info.setTextColor(getResources()
									.getColor(R.color.course_info));
						}else{
							tv_info.setText(getResources().getString(R.string.not_filled));
						}
						tv_address_depict.setText(getResources().getString(R.string.address));
						tv_address.setText(getResources().getString(R.string.not_filled));
						layout_detailAddress.setVisibility(View.GONE);
						tv_job_depict.setText("是否求职");
						layout_contacts.setVisibility(View.GONE);
						tv_telephone_depict.setText("个人简介");
						if(isNotEmpty(mUserInfo.user_info)){
							tv_telephone.setText(mUserInfo.user_info);
							tv_telephone.setTextColor(getResources()
									.getColor(R.color.course_info));
						}else{
							tv_telephone.setText(getResources().getString(R.string.not_filled));
						}
						tv_video_depict.setText("视频简介");
						layout_address_t.setVisibility(View.VISIBLE);
						video_view.setVisibility(View.GONE);
						layout_logo.setVisibility(View.VISIBLE);
						layout_sex.setVisibility(View.GONE);
						layout_domain.setVisibility(View.VISIBLE);
						layout_info.setVisibility(View.VISIBLE);
						layout_address.setVisibility(View.VISIBLE);
						layout_job.setVisibility(View.VISIBLE);
						layout_telephone.setVisibility(View.VISIBLE);
						layout_video.setVisibility(View.VISIBLE);
						layout_daixiao.setVisibility(View.VISIBLE);
						layout_schoolname.setVisibility(View.VISIBLE);

					} else if (mUserInfo.usertype.equals("-1")||mUserInfo.usertype.equals("1")) {
						if(isNotEmpty(mUserInfo.realname)){
							tv_name.setText(mUserInfo.realname);
							tv_name.setTextColor(getResources().getColor(R.color.course_info));
						}else{
							tv_name.setText(getResources().getString(R.string.not_filled));
						}
						tv_domain.setText(getResources().getString(R.string.not_filled));
						tv_address.setText(getResources().getString(R.string.not_filled));
						tv_detailAddress.setText(getResources().getString(R.string.not_filled));
						tv_job.setText(getResources().getString(R.string.not_filled));
						tv_contacts.setText(getResources().getString(R.string.not_filled));
						tv_telephone.setText(getResources().getString(R.string.not_filled));
						tv_info.setText(getResources().getString(R.string.not_filled));
						// This overwrites the placeholder set just above, so the telephone row
						// shows the account's user_name.
						tv_telephone.setText(mUserInfo.user_name);
						layout_logo.setVisibility(View.VISIBLE);
						layout_name.setVisibility(View.VISIBLE);
						layout_domain.setVisibility(View.VISIBLE);
						layout_info.setVisibility(View.VISIBLE);
						layout_address.setVisibility(View.VISIBLE);
						layout_detailAddress.setVisibility(View.VISIBLE);
						layout_video.setVisibility(View.VISIBLE);
						layout_job.setVisibility(View.VISIBLE);
						layout_contacts.setVisibility(View.VISIBLE);
						layout_sex.setVisibility(View.VISIBLE);
						layout_telephone.setVisibility(View.VISIBLE);
						layout_sex.setVisibility(View.GONE);
					} else {
						tv_spcae.setVisibility(View.GONE);
						tv_logo_depict.setText("设置头像");
						tv_sex.setText(getResources().getString(R.string.not_filled));
						// The name row is hidden here but made visible again further down in this
						// branch; the final call wins.
						layout_name.setVisibility(View.GONE);
						tv_name_depict.setText(getResources().getString(R.string.me_name));
						if(isNotEmpty(mUserInfo.realname)){
							tv_name.setText(mUserInfo.realname);
							tv_name.setTextColor(getResources()
									.getColor(R.color.course_info));
						}else{
							tv_name.setText(getResources().getString(R.string.not_filled));
						}
						layout_domain.setVisibility(View.GONE);
						layout_info.setVisibility(View.GONE);
						tv_addrss_t1.setText("个人简介");
						if(isNotEmpty(mUserInfo.user_info)){
							tv_detailAddress.setText(mUserInfo.user_info);
							tv_detailAddress.setTextColor(getResources().getColor(R.color.course_info));
						}else{
							tv_detailAddress.setText(getResources().getString(R.string.not_filled));
						}

						layout_address_t.setVisibility(View.VISIBLE);
						layout_domain.setVisibility(View.GONE);
						layout_info.setVisibility(View.GONE);

						space_view1.setVisibility(View.GONE);
						layout_job.setVisibility(View.GONE);
						layout_contacts.setVisibility(View.GONE);
						layout_telephone.setVisibility(View.GONE);
						tv_video_depict.setText("视频简介");
						info_view.setVisibility(View.GONE);
						layout_logo.setVisibility(View.VISIBLE);
						layout_name.setVisibility(View.VISIBLE);
						layout_detailAddress.setVisibility(View.VISIBLE);
						layout_sex.setVisibility(View.VISIBLE);
						layout_video.setVisibility(View.VISIBLE);
						layout_address.setVisibility(View.VISIBLE);
					}
					btn_space_apply.setVisibility(View.VISIBLE);
				}else{
					if (!StringUtils.isEmpty(mApplication.getLoginUserHead())) {
						UIHelper.showUserFace(img_logo, CommonValue.UPLOAD_URL_FILE
								+ mApplication.getLoginUserHead());
					}
					// Saved-data layout for types "2" and "-2"; each field shows its saved value,
					// or the not_filled placeholder when the value is empty.
					if (mUserInfo.usertype.equals("2")||mUserInfo.usertype.equals("-2")) {
						tv_logo_depict.setText("设置头像");
						// Gender "0" shows male and every other value shows female; user_gender
						// must be non-null because equals is called on it.
						if(mUserInfo.user_gender.equals("0")){
							tv_sex.setText("男");
							tv_sex.setTextColor(getResources().getColor(R.color.course_info));
						}else{
							tv_sex.setText("女");
							tv_sex.setTextColor(getResources().getColor(R.color.course_info));
						}
						layout_name.setVisibility(View.GONE);
						tv_domain_depict.setText("所属分类");
						if(isNotEmpty(mUserInfo.range)){
							tv_domain.setText(mUserInfo.range);
							tv_domain.setTextColor(getResources().getColor(R.color.course_info));
						}else{
							tv_domain.setText(getResources().getString(R.string.not_filled));
						}
						// title "0" shows no in the default colour; any other value shows yes,
						// highlighted.
						if(mUserInfo.title.equals("0")){
							tv_daixiao.setText("否");
						}else{
							tv_daixiao.setText("是");
							tv_daixiao.setTextColor(getResources().getColor(R.color.course_info));
						}
						tv_info_depict.setText("用户名称");
						if(!StringUtils.isEmpty(mUserInfo.address)){
							tv_detail_address_t.setText(mUserInfo.address);
							tv_detail_address_t.setTextColor(getResources().getColor(R.color.course_info));
						}else{
							tv_detail_address_t.setText(getResources().getString(R.string.not_filled));
						}
						layout_address_t.setVisibility(View.VISIBLE);
						if(!StringUtils.isEmpty(mUserInfo.address)) {
							tv_detail_address_t.setText(mUserInfo.address);
							tv_detail_address_t.setTextColor(getResources().getColor(R.color.course_info));
						}else{
							tv_detail_address_t.setText(getResources().getString(R.string.not_filled));
						}
						// For type "2" the name is drawn in group_no colour, which matches onClick
						// refusing to edit the real name for that type; "-2" gets the editable
						// colour.
						if(isNotEmpty(mUserInfo.realname)){
							if(mUserInfo.usertype.equals("2")){
								tv_info.setText(mUserInfo.realname);
								tv_info.setTextColor(getResources().getColor(R.color.group_no));
							}else{
								tv_info.setText(mUserInfo.realname);
								tv_info.setTextColor(getResources().getColor(R.color.course_info));
							}

						} else{
							tv_info.setText(getResources().getString(R.string.not_filled));
						}
						tv_address_depict.setText(getResources().getString(R.string.address));
						// The region row shows "province region" when either part is set, e.g.
						// province "P" and region "R" give "P R"; the placeholder appears only
						// when both are empty.
						if(StringUtils.isEmpty(mUserInfo.region) && StringUtils.isEmpty(mUserInfo.province)){
							tv_address.setText(getResources().getString(R.string.not_filled));
						}else{
							tv_address.setText(mUserInfo.province + " " + mUserInfo.region);
							tv_address.setTextColor(getResources().getColor(R.color.course_info));
						}
						layout_detailAddress.setVisibility(View.GONE);
						tv_job_depict.setText("是否求职");
						// job_hunting "0" shows no and any other value shows yes; both are
						// highlighted because either is an explicit answer.
						if(mUserInfo.job_hunting.equals("0")){
							tv_job.setText("否");
							tv_job.setTextColor(getResources().getColor(R.color.course_info));
						}else{
							tv_job.setText("是");
							tv_job.setTextColor(getResources().getColor(R.color.course_info));
						}
						layout_contacts.setVisibility(View.GONE);
						tv_telephone_depict.setText("个人简介");
						if(isNotEmpty(mUserInfo.user_info)){
							tv_telephone.setText(mUserInfo.user_info);
							tv_telephone.setTextColor(getResources().getColor(R.color.course_info));
						}else{
							tv_telephone.setText(getResources().getString(R.string.not_filled));
						}
						if(!StringUtils.isEmpty(mUserInfo.schoolname)){
							tv_schoolname.setText(mUserInfo.schoolname);
							tv_schoolname.setTextColor(getResources().getColor(R.color.course_info));
						}else{
							tv_schoolname.setText(getResources().getString(R.string.not_filled));
						}
						tv_video_depict.setText("视频简介");
						video_view.setVisibility(View.GONE);
						layout_logo.setVisibility(View.VISIBLE);
						layout_sex.setVisibility(View.GONE);
						layout_domain.setVisibility(View.VISIBLE);
						layout_info.setVisibility(View.VISIBLE);
						layout_address.setVisibility(View.VISIBLE);
						layout_job.setVisibility(View.VISIBLE);
						layout_telephone.setVisibility(View.VISIBLE);
						layout_video.setVisibility(View.VISIBLE);
						layout_daixiao.setVisibility(View.VISIBLE);
						layout_schoolname.setVisibility(View.VISIBLE);
					} else if (mUserInfo.usertype.equals("-1")||mUserInfo.usertype.equals("1")) {
						if(isNotEmpty(mUserInfo.realname)){
							tv_name.setText(mUserInfo.realname);
							tv_name.setTextColor(getResources().getColor(R.color.course_info));
						}else{
							tv_name.setText(getResources().getString(R.string.not_filled));
						}
						if(isNotEmpty(mUserInfo.range)){
							tv_domain.setText(mUserInfo.range);
							tv_domain.setTextColor(getResources().getColor(R.color.course_info));
						}else{
							tv_domain.setText(getResources().getString(R.string.not_filled));
						}
						if(StringUtils.isEmpty(mUserInfo.region) && StringUtils.isEmpty(mUserInfo.province)){
							tv_address.setText(getResources().getString(R.string.not_filled));
						}else{
							tv_address.setText(mUserInfo.province + " " + mUserInfo.region);
							tv_address.setTextColor(getResources().getColor(R.color.course_info));
						}
						if(isNotEmpty(mUserInfo.address)){
							tv_detailAddress.setText(mUserInfo.address);
							tv_detailAddress.setTextColor(getResources().getColor(R.color.course_info));
						}else{
							tv_detailAddress.setText(getResources().getString(R.string.not_filled));
						}
						// recruit "1" shows yes; anything else, including empty, shows no.
						if(mUserInfo.recruit.equals("1")){
							tv_job.setText("是");
							tv_job.setTextColor(getResources().getColor(R.color.course_info));
						}else{
							tv_job.setTextColor(getResources().getColor(R.color.course_info));
							tv_job.setText("否");
						}
						if(isNotEmpty(mUserInfo.nickname)){
							tv_contacts.setTextColor(getResources().getColor(R.color.course_info));
							tv_contacts.setText(mUserInfo.nickname);
						}else{
							tv_contacts.setText(getResources().getString(R.string.not_filled));
						}
						if(!StringUtils.isEmpty(mUserInfo.telephone)){
							tv_telephone.setTextColor(getResources().getColor(R.color.course_info));
							tv_telephone.setText(mUserInfo.telephone);
						}else{
							tv_telephone.setText(getResources().getString(R.string.not_filled));
						}
						if(isNotEmpty(mUserInfo.user_info)){
							tv_info.setText(mUserInfo.user_info);
							tv_info.setTextColor(getResources().getColor(R.color.course_info));
						}else{
							tv_info.setText(getResources().getString(R.string.not_filled));
						}
						layout_logo.setVisibility(View.VISIBLE);
						layout_name.setVisibility(View.VISIBLE);
						layout_domain.setVisibility(View.VISIBLE);
						layout_info.setVisibility(View.VISIBLE);
						layout_address.setVisibility(View.VISIBLE);
						layout_detailAddress.setVisibility(View.VISIBLE);
						layout_video.setVisibility(View.VISIBLE);
						layout_job.setVisibility(View.VISIBLE);
						layout_contacts.setVisibility(View.VISIBLE);
						layout_sex.setVisibility(View.VISIBLE);
						layout_telephone.setVisibility(View.VISIBLE);
						layout_sex.setVisibility(View.GONE);
					}else{
						tv_spcae.setVisibility(View.GONE);
						tv_logo_depict.setText("设置头像");
						if(mUserInfo.user_gender.equals("0")){
							tv_sex.setText("男");
							tv_sex.setTextColor(getResources().getColor(R.color.course_info));
						}else{
							tv_sex.setText("女");
							tv_sex.setTextColor(getResources().getColor(R.color.course_info));
						}
						tv_name_depict.setText("你的名称");
						if(isNotEmpty(mUserInfo.realname)){
							tv_name.setText(mUserInfo.realname);
							tv_name.setTextColor(getResources().getColor(R.color.course_info));
						}else{
							tv_name.setText(getResources().getString(R.string.not_filled));
						}
						tv_addrss_t1.setText("个人简介");
						if(!StringUtils.isEmpty(mUserInfo.address)){
							tv_detailAddress.setText(mUserInfo.address);
							tv_detailAddress.setTextColor(getResources().getColor(R.color.course_info));
						}else{
							tv_detailAddress.setText(getResources().getString(R.string.not_filled));
						}

						if(isNotEmpty(mUserInfo.user_info)){
							tv_detail_address_t.setText(mUserInfo.user_info);
							tv_detail_address_t.setTextColor(getResources().getColor(R.color.course_info));
						}else{
							tv_detail_address_t.setText(getResources().getString(R.string.not_filled));
						}
						if(StringUtils.isEmpty(mUserInfo.region) && StringUtils.isEmpty(mUserInfo.province)){
							tv_address.setText(getResources().getString(R.string.not_filled));
						}else{
							tv_address.setText(mUserInfo.province + " " + mUserInfo.region);
							tv_address.setTextColor(getResources().getColor(R.color.course_info));
						}
						layout_address_t.setVisibility(View.VISIBLE);
						layout_domain.setVisibility(View.GONE);
						layout_info.setVisibility(View.GONE);

						space_view1.setVisibility(View.GONE);
						layout_job.setVisibility(View.GONE);
						layout_contacts.setVisibility(View.GONE);
						layout_telephone.setVisibility(View.GONE);
						tv_video_depict.setText("视频简介");
						info_view.setVisibility(View.GONE);
						layout_logo.setVisibility(View.VISIBLE);
						layout_name.setVisibility(View.VISIBLE);
						layout_detailAddress.setVisibility(View.VISIBLE);
						layout_sex.setVisibility(View.VISIBLE);
						layout_video.setVisibility(View.VISIBLE);
						layout_address.setVisibility(View.VISIBLE);
					}
				}
				// Reached by both load branches, so submit is available once any profile has been
				// rendered.
				btn_space_apply.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Draft of the edits made on this screen; only fields the user touched are set, and submit
	 * fills the rest from mUserInfo or with empty strings.
	 */
	UserInfo info = new UserInfo();
	String shares = "";
	String funds = "";
	String wealth_management = "";

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews has to run before initEvents and init, because both dereference the view
		// fields; init may also post the message that fills those views.
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_space_identify);
		initViews();
		initEvents();
		init();
		//透明状态栏
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		// ORing keeps the window's existing flags and adds translucent status.
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
	}

	@Override
	protected void initViews() {
		layout_daixiao = (RelativeLayout) findViewById(R.id.layout_daixiao);
		layout_logo = (RelativeLayout) findViewById(R.id.layout_logo);
		layout_name = (RelativeLayout) findViewById(R.id.layout_name);
		layout_domain = (RelativeLayout) findViewById(R.id.layout_domain);
		layout_info = (RelativeLayout) findViewById(R.id.layout_info);
		layout_address = (RelativeLayout) findViewById(R.id.layout_address);
		layout_detailAddress = (RelativeLayout) findViewById(R.id.layout_detailAddress);
		layout_video = (RelativeLayout) findViewById(R.id.layout_video);
		layout_job = (RelativeLayout) findViewById(R.id.layout_job);
		layout_contacts = (RelativeLayout) findViewById(R.id.layout_contacts);
		layout_telephone = (RelativeLayout) findViewById(R.id.layout_telephone);
		layout_address_t = (RelativeLayout) findViewById(R.id.layout_address_t);
		layout_sex =(RelativeLayout) findViewById(R.id.layout_sex);
		layout_schoolname =(RelativeLayout) findViewById(R.id.layout_schoolname);

		tv_spcae = (TextView) findViewById(R.id.tv_spcae);
		tv_schoolname_depict = (TextView) findViewById(R.id.tv_schoolname_depict);
		tv_logo_depict  = (TextView) findViewById(R.id.tv_logo_depict);
		tv_name_depict = (TextView) findViewById(R.id.tv_name_depict);
		tv_domain_depict = (TextView) findViewById(R.id.tv_domain_depict);
		tv_info_depict = (TextView) findViewById(R.id.tv_info_depict);
		tv_address_depict = (TextView) findViewById(R.id.tv_address_depict);
		tv_detailAddress_depict = (TextView) findViewById(R.id.tv_detailAddress_depict);
		tv_video_depict = (TextView) findViewById(R.id.tv_video_depict);
		tv_job_depict = (TextView) findViewById(R.id.tv_job_depict);
		tv_contacts_depict = (TextView) findViewById(R.id.tv_contacts_depict);
		tv_telephone_depict = (TextView) findViewById(R.id.tv_telephone_depict);
		tv_detail_address_t = (TextView) findViewById(R.id.tv_detail_address_t);
		tv_addrss_t1 = (TextView) findViewById(R.id.tv_addrss_t1);
		space_view1 = findViewById(R.id.space_view1);
		info_view = findViewById(R.id.info_view);
		video_view = findViewById(R.id.video_view);

		tv_schoolname = (TextView) findViewById(R.id.tv_schoolname);
		tv_daixiao = (TextView) findViewById(R.id.tv_daixiao);
		img_logo = (ImageView) findViewById(R.id.img_logo);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_domain = (TextView) findViewById(R.id.tv_domain);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_detailAddress = (TextView) findViewById(R.id.tv_detail_address);
		tv_job = (TextView) findViewById(R.id.tv_job);
		tv_contacts = (TextView) findViewById(R.id.tv_contacts);
		tv_telephone = (TextView) findViewById(R.id.tv_telephone);
		tv_sex = (TextView) findViewById(R.id.tv_sex);

		mHeaderLayout = (HeaderLayout) findViewById(R.id.space_identify_header);
		btn_space_apply = (Button) findViewById(R.id.btn_space_apply);
		btn_space_enter_home = (Button) findViewById(R.id.btn_space_enter_home);
		// Initial header style; init re-initialises the header once it knows whether the screen
		// was opened from settings.
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_DOWNLOAD_AGREEMENT);
		btn_space_apply.setText(getResources().getString(R.string.submit));
	}

	@Override
	protected void initEvents() {
		layout_logo.setOnClickListener(this);
		layout_name.setOnClickListener(this);
		layout_domain.setOnClickListener(this);
		layout_info.setOnClickListener(this);
		layout_schoolname.setOnClickListener(this);
		layout_daixiao.setOnClickListener(this);
		layout_address_t.setOnClickListener(this);
		layout_address.setOnClickListener(this);
		layout_detailAddress.setOnClickListener(this);
		layout_video.setOnClickListener(this);
		layout_job.setOnClickListener(this);
		layout_contacts.setOnClickListener(this);
		layout_telephone.setOnClickListener(this);
		layout_sex.setOnClickListener(this);

		mHeaderLayout.download_agreement.setOnClickListener(this);

		btn_space_apply.setOnClickListener(this);
		btn_space_enter_home.setOnClickListener(this);
	}

	/**
	 * Requires the launching intent to carry extras, since getExtras() is dereferenced directly.
	 * mUserInfo may legitimately be absent, in which case it is fetched from the server.
	 */
	private void init() {
		Bundle bundle = getIntent().getExtras();
		mUserInfo = (UserInfo) bundle.getSerializable("mUserInfo");
		mFrom = bundle.getString("setting");
		usertype = bundle.getString("type");

		// From settings the back button only returns result 12088. Otherwise it commits the "type"
		// extra into usertype, wraps the profile in a UserEntity, decrypts the stored password,
		// saves login data and opens the main tabs.
		mHeaderLayout.btn_back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!StringUtils.isEmpty(mFrom)) {
					setResult(12088, null);
					finish();
				} else {
					if (!StringUtils.isEmpty(usertype)) {
						// Only "0", "1" and "2" are copied; any other non-empty type leaves the
						// profile's usertype unchanged.
						if (usertype.equals("0")) {
							//客户
							mUserInfo.usertype = "0";
						} else if (usertype.equals("1")) {
							mUserInfo.usertype = "1";
						} else if (usertype.equals("2")) {
							mUserInfo.usertype = "2";
						}
					}
					UserEntity mUserEntity = new UserEntity();
					mUserEntity.data = mUserInfo;
					String mPassword = "";
					try {
						AESCrypt mAESCrypt = new AESCrypt(KEY_AES);
						// If decryption throws, mPassword stays empty and login info is still
						// saved below with that empty password.
						mPassword = mAESCrypt.decrypt(mUserEntity.data.real_password);
						mPassword = mPassword.trim();

						// This call stores the login info held before saveLoginInfo runs; the call
						// after saveLoginInfo stores the updated one.
						saveLoginConfig(mApplication.getLoginInfo());
					} catch (Exception e) {
						e.printStackTrace();
					}
					mApplication.saveLoginInfo(mUserEntity, mPassword);
					saveLoginConfig(mApplication.getLoginInfo());
					Intent intent = new Intent(mApplication, MainTabActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});

		// Settings mode uses a plain title header. Onboarding mode uses the header with the extra
		// button, which is shown with the skip label only for usertype "0".
		if (!StringUtils.isEmpty(mFrom)) {
			mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
			mHeaderLayout.setDefaultTitle("个人设置", null);
		} else {
			mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_DOWNLOAD_AGREEMENT);
			mHeaderLayout.setDefaultTitle("个人设置", null);
			mHeaderLayout.download_agreement.setVisibility(View.GONE);
			if (mUserInfo != null && mUserInfo.usertype.equals("0")) {
				mHeaderLayout.download_agreement.setVisibility(View.VISIBLE);
				mHeaderLayout.download_agreement.setText("跳过");
			}else{
				mHeaderLayout.download_agreement.setVisibility(View.GONE);
			}
		}
		// With no profile supplied, it fetches settings for the logged-in uid behind a progress
		// dialog. Only status 1 stores the data and posts the fill message. Any other status,
		// failure or error just closes the dialog, leaving mUserInfo null and the form unfilled.
		if (mUserInfo == null) {
			initProgressDialog("正在加载,请稍等...", true);
			BaseApiClient.getUserSetting(mApplication,
					mApplication.getLoginUid(), "", "",
					new BaseApiClient.ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							UserEntity entity = (UserEntity) data;
							close();
							switch (entity.status) {
							case 1:
								mUserInfo = entity.data;
								Message _Msg = mHandler.obtainMessage(
										LOAD_DATA_FINISH, 0);
								mHandler.sendMessage(_Msg);
								close();
								break;
							default:
								close();
								break;
							}
						}

						@Override
						public void onFailure(String message) {
							close();
						}

						@Override
						public void onError(Exception e) {
							close();
						}
					});
		} else {
			// A profile was passed in, so the fill message is posted at once, without a network
			// call.
			Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, 0);
			mHandler.sendMessage(_Msg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// true when the input has text
	private boolean isNotEmpty(String input) {
		return !StringUtils.isEmpty(input);
	}

	/**
	 * Has the single-View-parameter signature that a layout onClick attribute needs; it simply
	 * opens AboutTabsActivity.
	 */
	public void btnAbout(View v) {
		Intent intent = new Intent(mApplication, AboutTabsActivity.class);
		startActivity(intent);
	}

	/**
	 * Returns true only when both the mobile and Wi-Fi entries are missing or not CONNECTED. For
	 * example, Wi-Fi CONNECTED with no mobile entry returns false.
	 */
	public boolean isNetworkDown() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile_info = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 获取手机的移动网络信息
		NetworkInfo wifi_info = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // 获取wifi无线网络信息。
		return (mobile_info == null || mobile_info.getState() != NetworkInfo.State.CONNECTED)
				&& (wifi_info == null || wifi_info.getState() != NetworkInfo.State.CONNECTED);
	}

	/**
	 * Offline it returns silently; otherwise it asks UpdateManager to check for an app update with
	 * the flag set to true.
	 */
	public void btnUpdate(View v) {
		if (isNetworkDown()) {
			return;
		}
		UpdateManager manager = UpdateManager.getUpdateManager();
		manager.checkAppUpdate(this, true);
	}

	/**
	 * Item index 0 starts the gallery and 1 starts the camera, matching the order of the array
	 * built for the logo row. Without mounted external storage it only shows a toast, because both
	 * image paths go through files on external storage.
	 */
	public void imageChooseItem(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle("上传头像")
				.setIcon(android.R.drawable.btn_star)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							if (item == 0) {
								ImageUtils.gallery(SpaceIdentifyActivity.this);
							} else if (item == 1) {
								ImageUtils.camera(SpaceIdentifyActivity.this);
							}
						} else {
							showCustomToast("无法保存上传的头像，请检查SD卡是否挂载");
						}

					}
				}).create();

		imageDialog.show();
	}

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The picker's result 40001 must carry "province" and "city" RegionInfo extras for the
		// region to change.
		case R.id.layout_address: {
			Intent intent = new Intent(mApplication, ProvinceActivity.class);
			startActivityForResult(intent, 40001);
			break;
		}
		// Types "1" and "-1" use 30001 and all others use 30006; both handlers store the returned
		// name in info.realname. Only the non-empty-string mode pre-fills the editor with the
		// current row text.
		case R.id.layout_name: {
			if ("".equals(mFrom)) {
				if(mUserInfo.usertype.equals("1")||mUserInfo.usertype.equals("-1")){
					Intent intent = new Intent(mApplication, UserEditActivity.class);
					intent.putExtra("name", "修改名称");
					intent.putExtra("name1", tv_name_depict.getText().toString());
					intent.putExtra("content", "");
					intent.putExtra("type","user");
					startActivityForResult(intent, 30001);
				}else{
					Intent intent = new Intent(mApplication, UserEditActivity.class);
					intent.putExtra("name", "修改用户名称");
					intent.putExtra("name1", tv_name_depict.getText().toString());
					intent.putExtra("content", "");
					intent.putExtra("type","user");
					startActivityForResult(intent, 30006);
				}

			} else {
				if(mUserInfo.usertype.equals("1")||mUserInfo.usertype.equals("-1")){
					Intent intent = new Intent(mApplication, UserEditActivity.class);
					intent.putExtra("name1", tv_name_depict.getText().toString());
					intent.putExtra("name", "修改名称");
					intent.putExtra("type","user");
					intent.putExtra("content",tv_name.getText().toString());
					startActivityForResult(intent, 30001);
				}else{
					Intent intent = new Intent(mApplication, UserEditActivity.class);
					intent.putExtra("type","user");
					intent.putExtra("name", "修改用户名称");
					intent.putExtra("name1", tv_name_depict.getText().toString());
					intent.putExtra("content", tv_name.getText().toString());
					startActivityForResult(intent, 30006);
				}

			}
			break;
		}
		// Types "1" and "-1" edit the intro (30002). Type "2" is refused with a toast, and "-2"
		// edits the display name (30008), which the handler stores as realname. Other types do
		// nothing.
		case R.id.layout_info:{
			if(mUserInfo.usertype.equals("1") ||mUserInfo.usertype.equals("-1")){
				Intent intent = new Intent(mApplication, UserEditActivity.class);
				intent.putExtra("name", "修改简介");
				intent.putExtra("name1", tv_info_depict.getText().toString());
				intent.putExtra("content", tv_info.getText().toString());
				startActivityForResult(intent, 30002);
			}else if(mUserInfo.usertype.equals("2")||mUserInfo.usertype.equals("-2")){
				if(mUserInfo.usertype.equals("2")){
					showCustomToast("身份已经审核，真实名称不能更改");
				}else{
					Intent intent = new Intent(mApplication, UserEditActivity.class);
					intent.putExtra("name", "修改投顾名称");
					intent.putExtra("name1", tv_info_depict.getText().toString());
					intent.putExtra("content", tv_info.getText().toString());
					startActivityForResult(intent, 30008);
				}
			}

			break;
		}

		// Only type "-1" is refused with the rightl message; "1" and every non-1 type open the
		// recorder in mode "0" and expect result 10088.
		case R.id.layout_video:{
			if(mUserInfo.usertype.equals("1")||mUserInfo.usertype.equals("-1")){
				if(mUserInfo.usertype.equals("1")){
					Intent intent = new Intent(mApplication, VideoRecordActivity.class);
					intent.putExtra("videotype","0");
					startActivityForResult(intent, 10088);
				}else{
					showCustomToast(getResources().getString(R.string.rightl));
				}

			}else{
				Intent intent = new Intent(mApplication,
						VideoRecordActivity.class);
				intent.putExtra("videotype", "0");
				startActivityForResult(intent, 10088);
			}

			break;
		}

		case R.id.layout_schoolname:{
			Intent intent = new Intent(mApplication, UserEditActivity.class);
			intent.putExtra("name","所属机构");
			intent.putExtra("name1", tv_schoolname_depict.getText().toString());
			intent.putExtra("content", tv_schoolname.getText().toString());
			startActivityForResult(intent, 30045);
			break;
		}

		case R.id.layout_logo:{
			CharSequence[] items = { getString(R.string.img_from_album),
					getString(R.string.img_from_camera) };
			imageChooseItem(items);
			break;
		}

		// The dialog is pre-checked only when mFrom is non-null. It starts from the saved gender
		// and is then overridden by a gender already chosen in this session, so reopening it shows
		// the latest choice.
		case R.id.layout_sex:{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = getLayoutInflater();
			final View view = inflater
					.inflate(R.layout.sex_alertdialog, null);
			builder.setTitle("选中性别");
			builder.setView(view);

			RadioButton	man = (RadioButton) view.findViewById(R.id.dialog_man);
			RadioButton	woman = (RadioButton) view.findViewById(R.id.dialog_woman);
			if (mFrom != null) {
				// Requires a non-null saved gender whenever mFrom is non-null.
				if (mUserInfo.user_gender.equals("0")) {
					man.setChecked(true);
				} else {
					woman.setChecked(true);
				}
				if (!StringUtils.isEmpty(info.user_gender)) {
					if (info.user_gender.equals("0")) {
						man.setChecked(true);
					} else {
						woman.setChecked(true);
					}
				}
			}
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							RadioButton man = (RadioButton) view
									.findViewById(R.id.dialog_man);
							RadioButton woman = (RadioButton) view
									.findViewById(R.id.dialog_woman);
							// The confirm button copies the checked button into the row text and
							// into the draft gender, "0" or "1"; with neither checked the row and
							// draft stay as they were.
							if (man.isChecked()) {
								tv_sex.setText("男");
								tv_sex.setTextColor(getResources().getColor(R.color.course_info));
								info.user_gender = "0";
								woman.setChecked(false);
							}
							if (woman.isChecked()) {
								tv_sex.setText("女");
								tv_sex.setTextColor(getResources().getColor(R.color.course_info));
								info.user_gender = "1";
								man.setChecked(false);
							}
							dialog.dismiss();
						}

					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.dismiss();
						}
					});

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			break;
		}
		// Every user type opens the same category picker; result 50001 carries "cat_id" and
		// "cat_name".
		case R.id.layout_domain: {
			if (mUserInfo.usertype.equals("2")||mUserInfo.usertype.equals("-2")) {
				Intent intent = new Intent(mApplication, GoodsClassify.class);
				intent.putExtra("name", "所属分类");
				startActivityForResult(intent, 50001);
			} else {
				Intent intent = new Intent(mApplication, GoodsClassify.class);
				intent.putExtra("name", "所属分类");
				startActivityForResult(intent, 50001);
			}

			break;
		}
		// All types except "1" and "-1" use 30007 and those two use 30003; both handlers write the
		// returned text to info.address and the detail-address row.
		case R.id.layout_detailAddress:{
			if(!mUserInfo.usertype.equals("1")&&!mUserInfo.usertype.equals("-1")){
				Intent intent = new Intent(mApplication, UserEditActivity.class);
				intent.putExtra("name", "修改用户地址");
				intent.putExtra("name1", tv_detailAddress_depict.getText().toString());
				intent.putExtra("content", tv_detailAddress.getText().toString());
				startActivityForResult(intent, 30007);
			}else{
				Intent intent = new Intent(mApplication, UserEditActivity.class);
				intent.putExtra("name1", tv_detailAddress_depict.getText().toString());
				intent.putExtra("name", "修改地址");
				intent.putExtra("content", tv_detailAddress.getText().toString());
				startActivityForResult(intent, 30003);
			}

			break;
		}

		// For type "0" the result 30012 is stored as info.user_info, because this row carries the
		// personal intro there. Other types get 30011, which is stored as info.address.
		case R.id.layout_address_t: {
			if (mUserInfo.usertype.equals("0")) {
				Intent intent = new Intent(mApplication, UserEditActivity.class);
				intent.putExtra("name", "客户个人地址");
				intent.putExtra("name1", tv_addrss_t1.getText().toString());
				intent.putExtra("content", tv_detail_address_t.getText().toString());
				startActivityForResult(intent, 30012);
			} else {
				Intent intent = new Intent(mApplication, UserEditActivity.class);
				intent.putExtra("name", "客户详情地址");
				intent.putExtra("name1", tv_addrss_t1.getText().toString());
				intent.putExtra("content", tv_detail_address_t.getText().toString());
				startActivityForResult(intent, 30011);

			}
			break;
		}
		// Types "1" and "-1" answer the recruiting question into info.recruit and the others
		// answer the job-seeking question into info.job_hunting; both write "1" or "0". The dialog
		// class comes from the app's own dialog package.
		case R.id.layout_job: {
			if(mUserInfo.usertype.equals("1")||mUserInfo.usertype.equals("-1")){
				new com.dorbedor.stock.dialog.AlertDialog(this).builder().setTitle("是否招聘")
						.setPositiveButton("是", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tv_job.setText("是");
								tv_job.setTextColor(getResources().getColor(R.color.course_info));
								info.recruit = "1";
							}
						}).setNegativeButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_job.setText("否");
						tv_job.setTextColor(getResources().getColor(R.color.course_info));
						info.recruit = "0";
					}
				}).show();
			}else{
				new com.dorbedor.stock.dialog.AlertDialog(this).builder().setTitle("是否求职")
						.setPositiveButton("是", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tv_job.setText("是");
								tv_job.setTextColor(getResources().getColor(R.color.course_info));
								info.job_hunting = "1";
							}
						}).setNegativeButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_job.setText("否");
						tv_job.setTextColor(getResources().getColor(R.color.course_info));
						info.job_hunting = "0";
					}
				}).show();
			}

			break;
		}
		// Stores "1" or "0" in info.title. The no answer leaves the row's text colour as it was.
		case R.id.layout_daixiao:{
			new com.dorbedor.stock.dialog.AlertDialog(this).builder()
					.setTitle(getResources().getString(R.string.daixiao))
					.setPositiveButton("是", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tv_daixiao.setText("是");
							tv_daixiao.setTextColor(getResources().getColor(R.color.course_info));
							info.title = "1";
						}
					}).setNegativeButton("否", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_daixiao.setText("否");
					info.title = "0";
				}
			}).show();
			break;
		}
		case R.id.layout_contacts: {
			Intent intent = new Intent(mApplication,
					UserEditActivity.class);
			intent.putExtra("name1", tv_contacts_depict.getText().toString());
			intent.putExtra("name", "修改联系人");
			intent.putExtra("content", tv_contacts.getText().toString());
			startActivityForResult(intent, 30004);
			break;
		}
		// For types "2" and "-2" this row holds the personal intro (30009 stores info.user_info);
		// for every other type it holds the phone number (12003 stores info.telephone).
		case R.id.layout_telephone: {
			if(mUserInfo.usertype.equals("2")||mUserInfo.usertype.equals("-2")){
				Intent intent = new Intent(mApplication, UserEditActivity.class);
				intent.putExtra("name1", tv_telephone_depict.getText().toString());
				intent.putExtra("name", "修改投顾简介");
				intent.putExtra("content", tv_telephone.getText().toString());
				startActivityForResult(intent, 30009);
			}else{
				Intent intent = new Intent(mApplication, UserEditActivity.class);
				intent.putExtra("name1", tv_telephone_depict.getText().toString());
				intent.putExtra("name", "修改机构电话");
				intent.putExtra("content", tv_telephone.getText().toString());
				startActivityForResult(intent, 12003);
			}

			break;
		}
		case R.id.btn_space_apply:
			// The analytics event is logged before validation, so it counts every press, including
			// ones rejected below.
			MobclickAgent.onEvent(SpaceIdentifyActivity.this,"rg_st_2131100414");
			// Per-type merge. Each empty draft field is set to "" when its row still shows the
			// not_filled placeholder, and otherwise copied from mUserInfo. Each `break` inside
			// these checks leaves the whole switch, so no request is sent.
			if(mUserInfo.usertype.equals("2")||mUserInfo.usertype.equals("-2")){
				// In the empty-string mode, types "2" and "-2" need a realname (draft or saved),
				// plus a gender and a category chosen on this screen, since neither of those falls
				// back to saved values.
				if ("".equals(mFrom)) {

					if (StringUtils.isEmpty(info.realname)) {
						if(StringUtils.isEmpty(mUserInfo.realname)){
							showCustomToast("请输入昵称");
							break;
						}
						info.realname = mUserInfo.realname;
					}
					if (StringUtils.isEmpty(info.user_gender)) {
						showCustomToast("请选择性别");
						break;
					}
					if (StringUtils.isEmpty(info.goods_cat_id)) {
						showCustomToast("请选择从业范围");
						break;
					}

					// Example: the intro was never edited and the telephone row shows the saved
					// text, so info.user_info takes mUserInfo.user_info; had the row shown the
					// placeholder, it would be sent as "".
					if (StringUtils.isEmpty(info.user_info)) {
						if(tv_telephone.getText().toString().equals(getResources().getString(R.string.not_filled))){
							info.user_info = "";
						}else if(StringUtils.isEmpty(info.user_info)) {
							info.user_info = mUserInfo.user_info;
						}
					}
					if (StringUtils.isEmpty(info.address)) {
						if(tv_addrss_t1.getText().toString().equals(getResources().getString(R.string.not_filled))){
							info.address = "";
						}else if(StringUtils.isEmpty(info.address)){
							info.address = mUserInfo.address;
						}
					}
				} else {
					// In the other mode gender may be sent empty and the category falls back to
					// the saved one; only a missing name or a missing category stops the submit.
					if (StringUtils.isEmpty(info.realname)) {
						if(StringUtils.isEmpty(mUserInfo.realname)){
							showCustomToast("请输入昵称");
							break;
						}
						info.realname = mUserInfo.realname;
					}

					if (StringUtils.isEmpty(info.user_info)) {
						if(tv_telephone.getText().toString().equals(getResources().getString(R.string.not_filled))){
							info.user_info = "";
						}else if(StringUtils.isEmpty(info.user_info)) {
							info.user_info = mUserInfo.user_info;
						}
					}
					if (StringUtils.isEmpty(info.address)) {
						if(tv_detail_address_t.getText().toString().equals(getResources().getString(R.string.not_filled))){
							info.address = "";
						}else if(StringUtils.isEmpty(info.address)){
							info.address = mUserInfo.address;
						}
					}

					if (StringUtils.isEmpty(info.user_gender)) {
						info.user_gender = "";
					}

					if (StringUtils.isEmpty(info.goods_cat_id)) {
						if(StringUtils.isEmpty(mUserInfo.goods_cat_id)){
							showCustomToast("请选择从业范围");
							break;
						}
						info.goods_cat_id = mUserInfo.goods_cat_id;
					}


				}
			} else if (mUserInfo.usertype.equals("0")) {
				// Type "0" needs only a name; intro, address and gender fall back to saved values
				// or empty strings.
				if (StringUtils.isEmpty(info.realname)) {
					if(StringUtils.isEmpty(mUserInfo.realname)){
						showCustomToast("请输入真实姓名");
						break;
					}
					info.realname = mUserInfo.realname;
				}
				if (StringUtils.isEmpty(info.user_info)) {
					if(tv_detailAddress.getText().toString().equals(getResources().getString(R.string.not_filled))){
						info.user_info = "";
					}else if(StringUtils.isEmpty(info.user_info)) {
						info.user_info = mUserInfo.user_info;
					}
				}
				if (StringUtils.isEmpty(info.address)) {
					if(tv_detail_address_t.getText().toString().equals(getResources().getString(R.string.not_filled))){
						info.address = "";
					}else if(StringUtils.isEmpty(info.address)){
						info.address = mUserInfo.address;
					}
				}
				if (StringUtils.isEmpty(info.user_gender)) {
					info.user_gender = "";
				}
			}

			// Every type other than "2", "-2" and "0" (for example "1" and "-1") goes through the
			// dojuanshang request; those three go through getdobasic_settings in the else branch.
			if(!mUserInfo.usertype.equals("2")&&!mUserInfo.usertype.equals("-2")&&!mUserInfo.usertype.equals("0")){
				// In the empty-string mode the name must have been entered on this screen, with no
				// fallback; the category may fall back to the saved one.
				if ("".equals(mFrom)) {
					if (StringUtils.isEmpty(info.realname)) {
						showCustomToast("请输入 券商的名称");
						break;
					}
					if (StringUtils.isEmpty(info.goods_cat_id)) {
						if(StringUtils.isEmpty(mUserInfo.goods_cat_id)){
							showCustomToast("请选择所属分类");
							break;
						}
						info.goods_cat_id = mUserInfo.goods_cat_id;
					}
				} else {
					if (StringUtils.isEmpty(info.realname)) {
						if(StringUtils.isEmpty(mUserInfo.realname)){
							showCustomToast("请输入 券商的名称");
							break;
						}
						info.realname = mUserInfo.realname;
					}
					if (StringUtils.isEmpty(info.nickname)) {
						if(tv_contacts.getText().toString().equals(getResources().getString(R.string.not_filled))){
							info.nickname = "";
						}else if(StringUtils.isEmpty(info.nickname)) {
							info.nickname = mUserInfo.nickname;
						}
					}
					if (StringUtils.isEmpty(info.address)) {
						if(tv_detail_address_t.getText().toString().equals(getResources().getString(R.string.not_filled))){
							info.address = "";
						}else if(StringUtils.isEmpty(info.address)){
							info.address = mUserInfo.address;
						}
					}
					if (StringUtils.isEmpty(info.telephone)) {
						if(tv_telephone.getText().toString().equals(getResources().getString(R.string.not_filled))){
							info.telephone = "";
						}else if(StringUtils.isEmpty(info.telephone)) {
							info.telephone = mUserInfo.telephone;
						}
					}

					// Unlike the neighbouring fields this is not guarded by an empty draft, so a
					// placeholder in the info row always sends an empty intro.
					if(tv_info.getText().toString().equals(getResources().getString(R.string.not_filled))){
						info.user_info = "";
					}else if(StringUtils.isEmpty(info.user_info)) {
						info.user_info = mUserInfo.user_info;
					}

					if (StringUtils.isEmpty(info.recruit)) {
						if(StringUtils.isEmpty(mUserInfo.recruit)){
							info.recruit = "";
						}else{
							info.recruit = mUserInfo.recruit;
						}

					}
					if (StringUtils.isEmpty(info.goods_cat_id)) {
						if(StringUtils.isEmpty(mUserInfo.goods_cat_id)){
							showCustomToast("请选择所属分类");
							break;
						}else{
							info.goods_cat_id = mUserInfo.goods_cat_id;
						}

					}
				}

				// Province and city fall back together only when both draft ids are empty; result
				// 40001 always sets both at once, so they stay paired.
				if (StringUtils.isEmpty(info.provinceid)
						&& StringUtils.isEmpty(info.cityid)) {
					info.provinceid = mUserInfo.provinceid;
					info.cityid = mUserInfo.cityid;
				}

				// Length bounds are inclusive. A 1-character name is rejected, 2 to 21 characters
				// are accepted, and 22 are rejected with a toast.
				if (info.realname.length() >= 2 && info.realname.length() <= 21) {
					initProgressDialog("正在保存...", true);
					BaseApiClient.dojuanshang(mApplication,
							mUserInfo.user_id,mUserInfo.usertype, file, info.provinceid,
							info.cityid, info.realname, info.user_info, info.nickname,
							info.telephone, video_id, mUserInfo.apikey, info.recruit,info.goods_cat_id,info.address,
							new BaseApiClient.ClientCallback() {
								@Override
								public void onSuccess(Object data) {
									// Status 1 clears the cache and deletes the saved crop image
									// and the camera temp file. It then decrypts the returned
									// password, saves login data and config, and opens the main
									// tabs. Any other status shows the server's message and keeps
									// the form open.
									UserEntity d = (UserEntity) data;
									close();
									switch (d.status) {
									case 1:
										mACache = ACache.get(mApplication);
										mACache.clear();
										File file = new File(ImageUtils.FILE_SAVEPATH+ "/img.JPEG");
										File picture = new File(Environment.getExternalStorageDirectory()+ "/ketwangwai_temp.jpg");
										if (picture.exists()) {
											picture.delete();
										}
										if (file.exists()) {
											file.delete();
										}
										String mPassword = "";
										try {
											AESCrypt mAESCrypt = new AESCrypt(KEY_AES);
											mPassword = mAESCrypt.decrypt(d.data.real_password);
											mPassword = mPassword.trim();
										} catch (Exception e) {
											e.printStackTrace();
										}

										mApplication.saveLoginInfo(d, mPassword);
										saveLoginConfig(mApplication.getLoginInfo());
										Intent intent = new Intent(SpaceIdentifyActivity.this, MainTabActivity.class);
										startActivity(intent);
										finish();
										showCustomToast(d.msg);
										// Runs after finish(), so a late tap on the closing screen
										// sees no profile.
										mUserInfo = null;
										break;
									default:
										close();
										showCustomToast(d.msg);
										break;
									}
								}

								@Override
								public void onFailure(String message) {
									close();
								}

								@Override
								public void onError(Exception e) {
									close();
								}
							});
				} else {
					showCustomToast("用户名大于2位并且小于21位");
				}
			}else{
				// Same region fallback and name-length rule as the other request.
				if (StringUtils.isEmpty(info.provinceid)
						&& StringUtils.isEmpty(info.cityid)) {
					info.provinceid = mUserInfo.provinceid;
					info.cityid = mUserInfo.cityid;
				}
				if (info.realname.length() >= 2 && info.realname.length() <= 21) {
					initProgressDialog("正在提交数据,请稍后...", true);
					// Sends gender, job_hunting, category, address, title (the daixiao answer) and
					// schoolname along with the common fields; the empty string fills one argument
					// slot this screen never sets.
					BaseApiClient.getdobasic_settings(mApplication,
							mUserInfo.user_id,mUserInfo.usertype, info.realname, info.user_gender, file, info.provinceid,
							info.cityid, info.user_info, video_id, info.job_hunting,"",
							mUserInfo.apikey, info.goods_cat_id,info.address,info.title,info.schoolname,new BaseApiClient.ClientCallback() {
								@Override
								public void onSuccess(Object data) {
									close();
									final UserEntity d = (UserEntity) data;
									switch (d.status) {
										case 1:
											mACache = ACache.get(mApplication);
											mACache.clear();
											File file = new File(ImageUtils.FILE_SAVEPATH + "/img.JPEG");
											if (file.exists()) {
												file.delete();
											}
											File picture = new File(Environment.getExternalStorageDirectory() + "/ketwangwai_temp.jpg");
											if (picture.exists()) {
												picture.delete();
											}

											String mPassword = "";
											try {
												AESCrypt mAESCrypt = new AESCrypt(KEY_AES);
												mPassword = mAESCrypt.decrypt(d.data.real_password);
												mPassword = mPassword.trim();
											} catch (Exception e) {
												e.printStackTrace();
											}

											mApplication.saveLoginInfo(d, mPassword);
											saveLoginConfig(mApplication.getLoginInfo());
											Intent intent = new Intent(SpaceIdentifyActivity.this, MainTabActivity.class);
											startActivity(intent);
											finish();
											showCustomToast(d.msg);

											break;
										default:
											close();
											showCustomToast(d.msg);
											break;
									}
								}

								@Override
								public void onFailure(String message) {
									close();
								}

								@Override
								public void onError(Exception e) {
									close();
								}
							});
				} else {
					showCustomToast("用户名大于2位并且小于21位");
				}
			}
			break;
		// The skip action repeats the non-settings back-button path: commit the type extra, save
		// login data with the decrypted password and open the main tabs. It then falls into
		// default, which only breaks.
		case R.id.download_agreement:{
			if (!StringUtils.isEmpty(usertype)) {
				if (usertype.equals("0")) {
					//客户
					mUserInfo.usertype = "0";
				} else if (usertype.equals("1")) {
					mUserInfo.usertype = "1";
				} else if (usertype.equals("2")) {
					mUserInfo.usertype = "2";
				}
			}
			UserEntity mUserEntity = new UserEntity();
			mUserEntity.data = mUserInfo;
			String mPassword = "";
			try {
				AESCrypt mAESCrypt = new AESCrypt(KEY_AES);
				mPassword = mAESCrypt.decrypt(mUserEntity.data.real_password);
				mPassword = mPassword.trim();

				saveLoginConfig(mApplication.getLoginInfo());
			} catch (Exception e) {
				e.printStackTrace();
			}
			mApplication.saveLoginInfo(mUserEntity, mPassword);
			saveLoginConfig(mApplication.getLoginInfo());
			Intent intent = new Intent(mApplication, MainTabActivity.class);
			startActivity(intent);
			finish();
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The video id is kept only in memory and is sent with the next submit.
		if (10088 == resultCode) {
			video_id = data.getExtras().getString("videoId");
		}
		if (10001 == resultCode) {
			my_cate.setText(data.getExtras().getString("catname"));
		}
		if (10002 == resultCode) {
			course_taocan.setText(data.getExtras().getString("selectTaocan"));
		}
		// Each text result sets the draft field and the row when non-empty. An empty result shows
		// the placeholder in group_no colour and clears the draft field.
		if(12003 == resultCode){
			String name = data.getExtras().getString("name");
			if (isNotEmpty(name)) {
				info.telephone = name;
				tv_telephone.setText(name);
				tv_telephone.setTextColor(getResources().getColor(R.color.course_info));
			} else {
				tv_telephone.setText(getResources().getString(R.string.not_filled));
				tv_telephone.setTextColor(getResources().getColor(R.color.group_no));
				info.telephone = "";
			}
		}
		if(30045 == resultCode){
			String name = data.getExtras().getString("name");
			if (isNotEmpty(name)) {
				info.schoolname = name;
				tv_schoolname.setText(name);
				tv_schoolname.setTextColor(getResources().getColor(R.color.course_info));
			} else {
				tv_schoolname.setText(getResources().getString(R.string.not_filled));
				tv_schoolname.setTextColor(getResources().getColor(R.color.group_no));
				info.schoolname = "";
			}
		}
		// The placeholder is used only when both the saved and the returned name are empty.
		// Example: saved "Li" and returned "" give info.realname "" and a blank row, and submit
		// then falls back to the saved name.
		if (30001 == resultCode) {
			String  name = data.getExtras().getString("name");
			if (StringUtils.isEmpty(mUserInfo.realname) && StringUtils.isEmpty(name)) {
				tv_name.setText(getResources().getString(R.string.not_filled));
				tv_name.setTextColor(getResources().getColor(R.color.group_no));
			} else {
				info.realname = name;
				tv_name.setText(name);
				tv_name.setTextColor(getResources().getColor(R.color.course_info));
			}
		}
		if (30011 == resultCode) {
			String name = data.getExtras().getString("name");
			if (isNotEmpty(name)) {
				info.address = name;
				tv_detail_address_t.setText(name);
				tv_detail_address_t.setTextColor(getResources().getColor(R.color.course_info));
			} else {
				tv_detail_address_t.setText(getResources().getString(R.string.not_filled));
				tv_detail_address_t.setTextColor(getResources().getColor(R.color.group_no));
				info.address = "";
			}
		}
		// Writes the returned text to the intro draft, shown in the address_t row that type "0"
		// uses for its intro.
		if (30012 == resultCode) {
			String name = data.getExtras().getString("name");
			if (isNotEmpty(name)) {
				info.user_info = name;
				tv_detail_address_t.setText(name);
				tv_detail_address_t.setTextColor(getResources().getColor(R.color.course_info));
			} else {
				tv_detail_address_t.setText(getResources().getString(R.string.not_filled));
				tv_detail_address_t.setTextColor(getResources().getColor(R.color.group_no));
				info.user_info = "";
			}
		}
		if (30002 == resultCode) {
			String name = data.getExtras().getString("name");
			if (isNotEmpty(name)) {
				info.user_info = name;
				tv_info.setText(name);
				tv_info.setTextColor(getResources().getColor(R.color.course_info));
			} else {
				tv_info.setText(getResources().getString(R.string.not_filled));
				tv_info.setTextColor(getResources().getColor(R.color.group_no));
				info.user_info = "";
			}
		}
		// As with the name, an empty result over a non-empty saved address sets the draft to ""
		// and leaves the row blank, so submit falls back to the saved address.
		if (30003 == resultCode) {
			String name = data.getExtras().getString("name");
			if (StringUtils.isEmpty(mUserInfo.address) && StringUtils.isEmpty(name)) {
				tv_detailAddress.setText(getResources().getString(R.string.not_filled));
				tv_detailAddress.setTextColor(getResources().getColor(R.color.group_no));
			} else {
				tv_detailAddress.setText(name);
				info.address = name;
				tv_detailAddress.setTextColor(getResources().getColor(R.color.course_info));
			}
		}
		if (30004 == resultCode) {
			String name = data.getExtras().getString("name");
			if (StringUtils.isEmpty(mUserInfo.nickname) && StringUtils.isEmpty(name)) {
				tv_contacts.setText(getResources().getString(R.string.not_filled));
				tv_contacts.setTextColor(getResources().getColor(R.color.group_no));
			} else {
				info.nickname = name;
				tv_contacts.setText(name);
				tv_contacts.setTextColor(getResources().getColor(R.color.course_info));
			}
		}
		// The region changes only when both province and city come back; an incomplete pick over a
		// saved province keeps the row's previous text.
		if (40001 == resultCode) {
			final RegionInfo province = (RegionInfo) data.getExtras()
					.getSerializable("province");
			final RegionInfo city = (RegionInfo) data.getExtras()
					.getSerializable("city");
			if (StringUtils.isEmpty(mUserInfo.province) && (province == null || city == null)) {
				tv_address.setText(getResources().getString(R.string.not_filled));
				tv_address.setTextColor(getResources().getColor(R.color.group_no));
			} else if (province != null && city != null) {
				info.provinceid = province.id;
				info.cityid = city.id;
				tv_address.setText(province.name + " " + city.name);
				tv_address.setTextColor(getResources().getColor(R.color.course_info));
			}
		}
		// Same rule as 30001; this is the result used by types other than "1" and "-1" when
		// editing the name row.
		if (30006 == resultCode) {
			String name = data.getExtras().getString("name");
			if (StringUtils.isEmpty(mUserInfo.realname) && StringUtils.isEmpty(name)) {
				tv_name.setText(getResources().getString(R.string.not_filled));
				tv_name.setTextColor(getResources().getColor(R.color.group_no));
			} else {
				info.realname = name;
				tv_name.setText(name);
				tv_name.setTextColor(getResources().getColor(R.color.course_info));
			}
		}
		if (30007 == resultCode) {
			String name = data.getExtras().getString("name");
			if (isNotEmpty(name)) {
				info.address = name;
				tv_detailAddress.setText(name);
				tv_detailAddress.setTextColor(getResources().getColor(R.color.course_info));
			} else {
				tv_detailAddress.setText(getResources().getString(R.string.not_filled));
				tv_detailAddress.setTextColor(getResources().getColor(R.color.group_no));

			}
		}

		// A non-empty result becomes info.realname and is shown in the info row, which types "2"
		// and "-2" use for the display name.
		if (30008 == resultCode) {
			String name = data.getExtras().getString("name");
			if (StringUtils.isEmpty(mUserInfo.realname) && StringUtils.isEmpty(name)) {
				tv_info.setText(getResources().getString(R.string.not_filled));
				tv_info.setTextColor(getResources().getColor(R.color.group_no));
				info.user_info = "";
			} else {
				info.realname = name;
				tv_info.setText(name);
				tv_info.setTextColor(getResources().getColor(R.color.course_info));
			}
		}

		if (30009 == resultCode) {
			String name = data.getExtras().getString("name");
			if (isNotEmpty(name)) {
				info.user_info = name;
				tv_telephone.setText(name);
				tv_telephone.setTextColor(getResources().getColor(R.color.course_info));
			} else {
				tv_telephone.setText(getResources().getString(R.string.not_filled));
				tv_telephone.setTextColor(getResources().getColor(R.color.group_no));
				info.user_info = "";
			}
		}

		// The draft keeps the category id while the row shows its name; the placeholder appears
		// only when both the saved range and the returned name are empty.
		if (50001 == resultCode) {
			final String cat_id = data.getExtras().getString(
					"cat_id");
			final String cat_name = data.getExtras().getString(
					"cat_name");
			if (StringUtils.isEmpty(mUserInfo.range) && StringUtils.isEmpty(cat_name)) {
				tv_domain.setText(getResources().getString(R.string.not_filled));
			} else {
				info.goods_cat_id = cat_id;
				tv_domain.setText(cat_name);
				tv_domain.setTextColor(getResources().getColor(R.color.course_info));
			}
		}

		// Request 0 crops the picked content URI. Request 1 crops the camera temp file, but only
		// on RESULT_OK. Request 2 takes the cropped bitmap, shows it, saves it as img.JPEG and
		// records its path in `file` for upload.
		switch (requestCode) {
		case 0:
			if (data != null) {
				Uri uri = data.getData();
				ImageUtils.crop(uri, this);
			}
			break;
		case 1:
			if (resultCode != RESULT_OK) {
				break;
			}
			final File picture = new File(Environment.getExternalStorageDirectory() + "/ketwangwai_temp.jpg");
			ImageUtils.crop(Uri.fromFile(picture), this);
			break;
		case 2:
			if (data != null) {
				Bundle extras = data.getExtras();
				// A missing "data" parcelable leaves the avatar and `file` unchanged.
				Bitmap bitmap = extras != null ? (Bitmap) extras.getParcelable("data") : null;
				if (extras != null && bitmap != null) {
					img_logo.setImageBitmap(bitmap);
					ImageUtils.saveBitmap2file(bitmap);
					File files = new File(ImageUtils.FILE_SAVEPATH+ "/img.JPEG");
					if (files.exists()) {
						file = files.getPath();
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Required by RadioGroup.OnCheckedChangeListener; it takes no action, since the sex dialog
	 * reads its radio buttons directly on confirm.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	/**
	 * Required by CompoundButton.OnCheckedChangeListener; it reads the button id and takes no
	 * action.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int buttonId = buttonView.getId();
	}
}
