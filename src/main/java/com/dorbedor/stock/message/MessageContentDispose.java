/*
 * Turns a notification string into a display label and a click action that opens the matching
 * screen. The string has a label, then a '*' or '&' separator, then a payload whose fields are
 * split on '|'. messageContentReturn returns the label, and clickListener parses the payload. For
 * some keywords the listener starts an activity at once. For others it sends a BaseApiClient
 * request; the callback stores the reply in an instance field and posts a message code to
 * mHandler, and the handler reads that field to build the Intent. Replies from every click share
 * these fields, so a later reply replaces what an earlier one stored.
 */
package com.dorbedor.stock.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.activity.EduFragmentPublicDetail;
import com.dorbedor.stock.activity.ExpertTeachActivity;
import com.dorbedor.stock.activity.GoodsAddAttrActivity;
import com.dorbedor.stock.activity.GoodsDetailActivity;
import com.dorbedor.stock.activity.MeOrderDetailActivity;
import com.dorbedor.stock.activity.ShareActivity;
import com.dorbedor.stock.activity.SpaceMyCourse1V1UpdateActivity;
import com.dorbedor.stock.activity.SpaceMyCourseDianBoUpdateActivity;
import com.dorbedor.stock.activity.SpaceMyCourseTableActivity;
import com.dorbedor.stock.activity.SpaceMyCourseZhiBoUpdateActivity;
import com.dorbedor.stock.activity.UserActivity;
import com.dorbedor.stock.activity.UserTabFirstYueKe;
import com.dorbedor.stock.entity.CourseEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.GoodsListDeatilEntity;
import com.dorbedor.stock.entity.GoodsListEntity;
import com.dorbedor.stock.entity.GoodsListInfo;
import com.dorbedor.stock.entity.GroupEntityOne;
import com.dorbedor.stock.entity.GroupInfo;
import com.dorbedor.stock.entity.OrderDteailEntity;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Each instance serves one message string; the listener and handler below are tied to its context
 * and application.
 */
public class MessageContentDispose {
	
	private BaseApplication mApplication;
	private Context mContext;
	/**
	 * Raw message text, e.g. "label&keyword|id" or "label*x|id|modetype". Both
	 * messageContentReturn and clickListener parse it again on each call.
	 */
	private String messageConteen;

	public MessageContentDispose(Context context,String messageContent,BaseApplication application) {
		mApplication=application;
		mContext=context;
		messageConteen=messageContent;
	}

	/**
	 * Returns the text before the first '*', or before the first '&' when there is no usable '*',
	 * or the whole string. For example, "Paid*x|42|2" gives "Paid", and "Course ready&约课|57" gives
	 * "Course ready".
	 */
	public String messageContentReturn() {

		String s=messageConteen;
		// 解析传过来的字符串
		int index = messageConteen.indexOf("*");
		// The test is index > 0, not >= 0, so a separator at position 0 falls through: "*abc" goes
		// on to the '&' search, and "&abc" is returned unchanged.
		if (index>0) {
			 s=messageConteen.substring(0,index);
		}else {
			index = messageConteen.indexOf("&");
			if (index>0) {
				 s=messageConteen.substring(0,index);
			}
		}		
		
		return s;
	}

	/**
	 * Decides what a click on the message opens. A '*' after at least one character selects the
	 * order-detail path; anything else is split on '&' and dispatched on the keyword in the first
	 * '|' field.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = messageConteen.indexOf("*");
			// Uses the same index > 0 test as messageContentReturn, so a message whose label was
			// cut at '*' is handled here. A leading '*' falls to the '&' branch instead.
			if (index >0) {
				// 解析传过来的字符串
				String[] s = messageConteen.split("\\*");
				OrderListInfo orderListInfo=new OrderListInfo();
				// Trace: "Paid*x|42|2" splits into "Paid" and "x|42|2", then into "x", "42" and
				// "2". So id is "42" and modetype is "2". The payload needs at least three '|'
				// fields, or the array read throws.
				String[] str = s[1].split("\\|");
				orderListInfo.id = str[1];
				orderListInfo.modetype = str[2];
				Intent mIntent;
				Bundle mBundle;
				mIntent = new Intent(mContext,
						MeOrderDetailActivity.class);
				mBundle = new Bundle();
				mBundle.putSerializable("orderInfo", orderListInfo);
				mIntent.putExtras(mBundle);
				mContext.startActivity(mIntent);
			} else {
				// 解析传过来的字符串
				String[] s = messageConteen.split("&");
				// 点击之后步骤的判断以及跳转
				if (s.length == 2) {
					// String.split drops trailing empty strings, so "a&" gives one part and is
					// ignored, and "a&b&c" gives three and is also ignored. Only one '&' with text
					// after it reaches here. The payload's first field is the keyword and its
					// second is the id passed to the request or screen.
					String[] str = s[1].split("\\|");
					// Loads the user named by the id and, on success, opens ExpertTeachActivity
					// with an empty "setting" through LOAD_DATA_Expert.
					if (str[0].equals("未认证")) {

						BaseApiClient.getUserSetting(mApplication,
								str[1], "", "", new BaseApiClient.ClientCallback() {
									@Override
									public void onSuccess(Object entity) {
										UserEntity userEntity = (UserEntity) entity;
										// Only status 1 stores the user and posts the message. Any
										// other status, onFailure or onError posts nothing, so the
										// click then opens no screen.
										switch (userEntity.status) {

										case 1:

											userInfo = userEntity.data;
											Message _Msg = mHandler
													.obtainMessage(
															LOAD_DATA_Expert,
															userInfo);
											mHandler.sendMessage(_Msg);
											break;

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
					} else if (str[0].equals("讲座未通过")) {
						// Fetches the logged-in user's courses, first page of up to 100, filtered
						// by the id. The handler's LOAD_DATA_FINISH case then opens an edit screen
						// chosen by the first course's type.
						BaseApiClient.domycourselist(mApplication,
								mApplication.getLoginApiKey(), "1", "100", "", "", "", "0", "", str[1], new BaseApiClient.ClientCallback() {
									@Override
									public void onSuccess(Object entity) {
										CourseEntity courseEntity = (CourseEntity) entity;
										switch (courseEntity.status) {

										case 1:

											courseInfos = courseEntity.data;
											break;
										default:
											break;
										}
										// Posted whatever the status. When status is not 1,
										// courseInfos keeps its previous contents and the
										// handler's size check decides whether anything opens.
										Message _Msg = mHandler
												.obtainMessage(
														LOAD_DATA_FINISH,
														courseInfos);
										mHandler.sendMessage(_Msg);
									}

									@Override
									public void onFailure(String message) {

									}

									@Override
									public void onError(Exception e) {

									}
								});
					} else if (str[0].equals("理财未通过")) {
						// Requests the logged-in user's goods filtered by the id.
						// LOAD_DATA_ADDGOODS then opens GoodsAddAttrActivity for the first item
						// returned.
						BaseApiClient.dogoodslist(mApplication,
								"",
								mApplication.getLoginUid(),
								"", "", "", "0", "11", str[1],
								mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {

									@Override
									public void onSuccess(Object entity) {
										GoodsListEntity goodsEntity = (GoodsListEntity) entity;
										switch (goodsEntity.status) {
										case 1:

											goodsListInfos = goodsEntity.data;
											break;

										default:
											break;
										}
										Message _Msg = mHandler
												.obtainMessage(
														LOAD_DATA_ADDGOODS,
														goodsListInfos);
										mHandler.sendMessage(_Msg);
									}

									@Override
									public void onFailure(String message) {

									}

									@Override
									public void onError(Exception e) {

									}

								});
					} else if (str[0].equals("未支付")) {
						// No request is needed: the order detail screen opens at once with
						// modetype "2" and the id from the payload.
						OrderListInfo orderListInfo = new OrderListInfo();
						Intent mIntent = new Intent(mContext,
								MeOrderDetailActivity.class);
						Bundle mBundle = new Bundle();
						orderListInfo.modetype = "2";
						orderListInfo.id = str[1];
						mBundle.putSerializable("orderInfo", orderListInfo);
						mIntent.putExtras(mBundle);
						mContext.startActivity(mIntent);
					} else if (str[0].equals("约课")) {
						// Loads the user by id, and on status 1 opens SpaceMyCourseTableActivity
						// through LOAD_DATA_USER with the fixed mecode that case sets.
						BaseApiClient.getUserSetting(mApplication,
								str[1], "", "", new BaseApiClient.ClientCallback() {
									@Override
									public void onSuccess(Object entity) {
										UserEntity userEntity = (UserEntity) entity;
										switch (userEntity.status) {

										case 1:

											userInfo = userEntity.data;
											Message _Msg = mHandler
													.obtainMessage(
															LOAD_DATA_USER,
															userInfo);
											mHandler.sendMessage(_Msg);
											break;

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
					} else if (str[0].equals("加群")) {
						// Loads the group by id. LOAD_DATA_GROUP then wraps it as a FriendInfo and
						// opens ChatActivity.
						BaseApiClient.getgroupinfo(mApplication,
								str[1], new BaseApiClient.ClientCallback() {
									@Override
									public void onSuccess(Object entity) {
										GroupEntityOne groupEntityOne = (GroupEntityOne) entity;
										switch (groupEntityOne.status) {
										case 1:

											groupInfo = groupEntityOne.data;
											break;
										default:
											break;
										}
										Message _Msg = mHandler
												.obtainMessage(
														LOAD_DATA_GROUP,
														groupInfo);
										mHandler.sendMessage(_Msg);
									}

									@Override
									public void onFailure(String message) {

									}

									@Override
									public void onError(Exception e) {

									}
								});
					} else if (str[0].equals("未约课")) {
						// Loads the order detail with the id and mode "2". LOAD_DATA_YUEKE then
						// opens UserTabFirstYueKe with the teacher fields copied from the order.
						BaseApiClient.getdoorderDetail(
								mApplication, str[1], "2", new BaseApiClient.ClientCallback() {
									@Override
									public void onSuccess(Object entity) {
										OrderDteailEntity orderDteailEntity = (OrderDteailEntity) entity;
										switch (orderDteailEntity.status) {
										case 1:

											orderListInfo = orderDteailEntity.data;
											break;
										default:
											break;
										}
										Message _Msg = mHandler
												.obtainMessage(
														LOAD_DATA_YUEKE,
														orderListInfo);
										mHandler.sendMessage(_Msg);
									}

									@Override
									public void onFailure(String message) {

									}

									@Override
									public void onError(Exception e) {

									}
								});
					} else if (str[0].equals("1对1到时")) {
						// Opens the course table directly with a fixed mecode, passing the id as
						// "order_id" instead of a user object.
						Intent mIntent=new Intent(mContext, SpaceMyCourseTableActivity.class);
						 Bundle mBundle=new Bundle();
						 mBundle.putString("mecode",
						 "3323");
						 mBundle.putString("order_id", str[1]);
						 mIntent.putExtras(mBundle);
						 mContext.startActivity(mIntent);
					} else if (str[0].equals("直播到时")) {
						// Same request as the "未约课" branch, but posts LOAD_DATA_COURSE, which
						// builds a CourseInfo from the order and opens EduFragmentPublicDetail.
						BaseApiClient.getdoorderDetail(
								mApplication, str[1], "2", new BaseApiClient.ClientCallback() {
									@Override
									public void onSuccess(Object entity) {
										OrderDteailEntity orderDteailEntity = (OrderDteailEntity) entity;
										switch (orderDteailEntity.status) {
										case 1:
					
											orderListInfo = orderDteailEntity.data;
											break;
										default:
											break;
										}
										Message _Msg = mHandler
												.obtainMessage(
														LOAD_DATA_COURSE,
														orderListInfo);
										mHandler.sendMessage(_Msg);
									}

									@Override
									public void onFailure(String message) {

									}

									@Override
									public void onError(Exception e) {

									}
								});
					}  else if (str[0].equals("退款关闭")) {
						// The three refund keywords take identical steps: order detail with
						// modetype "1" and the payload id, opened at once.
						OrderListInfo orderListInfo1 = new OrderListInfo();
						orderListInfo1.id = str[1];
						orderListInfo1.modetype="1";
						Intent mIntent = new Intent(mContext,
								MeOrderDetailActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("orderInfo", orderListInfo1);
						mIntent.putExtras(mBundle);
						mContext.startActivity(mIntent);
					} else if (str[0].equals("申请退款")) {
						OrderListInfo orderListInfo1 = new OrderListInfo();
						orderListInfo1.id = str[1];
						orderListInfo1.modetype="1";
						Intent mIntent = new Intent(mContext,
								MeOrderDetailActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("orderInfo", orderListInfo1);
						mIntent.putExtras(mBundle);
						mContext.startActivity(mIntent);
					}  else if (str[0].equals("退款成功")) {
						OrderListInfo orderListInfo1 = new OrderListInfo();
						orderListInfo1.id = str[1];
						orderListInfo1.modetype="1";
						Intent mIntent = new Intent(mContext,
								MeOrderDetailActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("orderInfo", orderListInfo1);
						mIntent.putExtras(mBundle);
						mContext.startActivity(mIntent);
					}else if (str[0].equals("身份未通过")) {
						// Opens ExpertTeachActivity with a null user and "setting" set; the
						// payload id is not read here.
						Intent mIntent = new Intent(mContext,
								ExpertTeachActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("mUserInfo", null);
						mBundle.putString("setting", "setting");
						mIntent.putExtras(mBundle);
						mContext.startActivity(mIntent);
					} else if (str[0].equals("讲座通过")) {
						// Same course query as "讲座未通过", but posts LOAD_DATA_SHARE so the first
						// course opens in ShareActivity instead of an edit screen.
						BaseApiClient.domycourselist(mApplication,
								mApplication.getLoginApiKey(), "1", "100", "", "", "", "0", "", str[1], new BaseApiClient.ClientCallback() {
									@Override
									public void onSuccess(Object entity) {
										CourseEntity courseEntity = (CourseEntity) entity;
										switch (courseEntity.status) {
				
										case 1:
				
											courseInfos = courseEntity.data;
											break;
										default:
											break;
										}
										Message _Msg = mHandler
												.obtainMessage(
														LOAD_DATA_SHARE,
														courseInfos);
										mHandler.sendMessage(_Msg);
									}
				
									@Override
									public void onFailure(String message) {
				
									}
				
									@Override
									public void onError(Exception e) {
				
									}
								});
					} else if (str[0].equals("投顾")) {
						// The "投顾" and "简历" branches both load the user by id and post
						// LOAD_DATA_USERS, which opens UserActivity.
						BaseApiClient.getUserSetting(mApplication,
								str[1], "", "", new BaseApiClient.ClientCallback() {
									@Override
									public void onSuccess(Object entity) {
										UserEntity userEntity = (UserEntity) entity;
										switch (userEntity.status) {

										case 1:

											userInfo = userEntity.data;
											Message _Msg = mHandler
													.obtainMessage(
															LOAD_DATA_USERS,
															userInfo);
											mHandler.sendMessage(_Msg);
											break;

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

					} else if (str[0].equals("理财")) {
						// Loads goods details by id for the logged-in user and keeps the entity's
						// newid object as goodsListInfo. LOAD_DATA_GOODS then opens
						// GoodsDetailActivity.
						BaseApiClient.dogoods_details(
								mApplication, str[1],
								mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {

									@Override
									public void onSuccess(Object entity) {
										GoodsListDeatilEntity goodsEntity = (GoodsListDeatilEntity) entity;
										switch (goodsEntity.status) {
										case 1:

											goodsListInfo = goodsEntity.newid;
											break;

										default:
											break;
										}
										Message _Msg = mHandler
												.obtainMessage(
														LOAD_DATA_GOODS,
														goodsListInfo);
										mHandler.sendMessage(_Msg);
									}

									@Override
									public void onFailure(String message) {

									}

									@Override
									public void onError(Exception e) {

									}
								});
					} else if (str[0].equals("开通了")) {
						// Queries courses by the id without the login key. The message object is
						// goodsListInfo, but the handler reads courseInfos for this code, so the
						// stored course list decides what opens.
						BaseApiClient.docourselist(mApplication,
								"", "1", "100", "", "", "", "", "", "", str[1], new BaseApiClient.ClientCallback() {
									@Override
									public void onSuccess(Object entity) {
										CourseEntity courseEntity = (CourseEntity) entity;
										switch (courseEntity.status) {

										case 1:

											courseInfos = courseEntity.data;
											break;
										default:
											break;
										}
										Message _Msg = mHandler
												.obtainMessage(
														LOAD_DATA_COURSEDATIL,
														goodsListInfo);
										mHandler.sendMessage(_Msg);
									}

									@Override
									public void onFailure(String message) {

									}

									@Override
									public void onError(Exception e) {

									}
								});
					} else if (str[0].equals("理财通过")) {
						// Same goods request as "理财", but LOAD_DATA_GOODS_DETAIL opens
						// ShareActivity with the goods name, description and id.
						BaseApiClient.dogoods_details(
								mApplication, str[1],
								mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {

									@Override
									public void onSuccess(Object entity) {
										GoodsListDeatilEntity goodsEntity = (GoodsListDeatilEntity) entity;
										switch (goodsEntity.status) {
										case 1:

											goodsListInfo = goodsEntity.newid;
											break;

										default:
											break;
										}
										Message _Msg = mHandler
												.obtainMessage(
														LOAD_DATA_GOODS_DETAIL,
														goodsListInfo);
										mHandler.sendMessage(_Msg);
									}

									@Override
									public void onFailure(String message) {

									}

									@Override
									public void onError(Exception e) {

									}
								});
					} else if (str[0].equals("简历")) {
						BaseApiClient.getUserSetting(mApplication,
								str[1], "", "", new BaseApiClient.ClientCallback() {
									@Override
									public void onSuccess(Object entity) {
										UserEntity userEntity = (UserEntity) entity;
										switch (userEntity.status) {

										case 1:

											userInfo = userEntity.data;
											Message _Msg = mHandler
													.obtainMessage(
															LOAD_DATA_USERS,
															userInfo);
											mHandler.sendMessage(_Msg);
											break;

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
					} else if (str[0].equals("会员过期")) {
						// The "会员过期" and "会员权限" branches ignore the payload id and load the
						// logged-in user. LOAD_DATA_HUIUSER then opens ExpertTeachActivity with
						// "setting" set.
						BaseApiClient.getUserSetting(mApplication,
								mApplication.getLoginUid(), "",
								"", new BaseApiClient.ClientCallback() {
									@Override
									public void onSuccess(Object entity) {
										UserEntity userEntity = (UserEntity) entity;
										switch (userEntity.status) {

										case 1:

											userInfo = userEntity.data;
											Message _Msg = mHandler
													.obtainMessage(
															LOAD_DATA_HUIUSER,
															userInfo);
											mHandler.sendMessage(_Msg);
											break;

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
					} else if (str[0].equals("会员权限")) {
						BaseApiClient.getUserSetting(mApplication,
								mApplication.getLoginUid(), "",
								"", new BaseApiClient.ClientCallback() {
									@Override
									public void onSuccess(Object entity) {
										UserEntity userEntity = (UserEntity) entity;
										switch (userEntity.status) {

										case 1:

											userInfo = userEntity.data;
											Message _Msg = mHandler
													.obtainMessage(
															LOAD_DATA_HUIUSER,
															userInfo);
											mHandler.sendMessage(_Msg);
											break;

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
				}
			}
		}
	};

	/**
	 * Message codes for mHandler. Each callback posts one, and the handler's switch picks the
	 * screen by it, so the values must stay distinct.
	 */
	private static final int LOAD_VIDEO_DATA_FINISH = 10;
	private static final int LOAD_DATA_FINISH = 11;
	private static final int LOAD_DATA_Expert = 12;
	private static final int LOAD_DATA_ADDGOODS = 13;
	private static final int LOAD_DATA_USER = 14;
	private static final int LOAD_DATA_GROUP = 15;
	private static final int LOAD_DATA_YUEKE = 16;
	private static final int LOAD_DATA_COURSE = 17;
	private static final int LOAD_DATA_SHARE = 18;
	private static final int LOAD_DATA_USERS = 19;
	private static final int LOAD_DATA_GOODS = 20;
	private static final int LOAD_DATA_COURSEDATIL = 21;
	private static final int LOAD_DATA_GOODS_DETAIL = 22;
	private static final int LOAD_DATA_HUIUSER = 23;
	
	/**
	 * Last reply of each kind. Callbacks write these fields and the handler reads them, so they
	 * are the real channel between the two.
	 */
	private GroupInfo groupInfo = null;
	private UserInfo userInfo = null;
	private OrderListInfo orderListInfo = null;
	private GoodsListInfo goodsListInfo = null;
	/**
	 * These lists start empty rather than null, so the handler's size() checks run even when no
	 * reply has filled them.
	 */
	List<CourseInfo> courseInfos = new ArrayList<CourseInfo>();
	List<GoodsListInfo> goodsListInfos = new ArrayList<GoodsListInfo>();
	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that built
	 * this object. Wherever the request callbacks run, the activity is started from that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is not read. Each case takes its data from the fields the callbacks set, and
			// a case with a null field or empty list opens nothing.
			switch (msg.what) {
			// Opens the first course's public detail page, with a UserInfo copied from the
			// course's owner fields.
			case LOAD_DATA_COURSEDATIL:
				if (courseInfos.size() > 0) {
					CourseInfo courseInfo = courseInfos.get(0);
					Intent mIntent = null;					
						mIntent = new Intent(mContext,
								EduFragmentPublicDetail.class);
					Bundle mBundle = new Bundle();
					UserInfo uInfo = new UserInfo();
					uInfo.user_id = courseInfo.user_id;
					uInfo.user_head = courseInfo.user_head;
					uInfo.user_name = courseInfo.user_name;
					uInfo.realname = courseInfo.realname;
					uInfo.guid = courseInfo.guid;
					mBundle.putSerializable("UserInfo", uInfo);
					mBundle.putSerializable("CourseInfo", courseInfo);
					// Only a course of type "0" gets the extra "course_type" code; other types
					// open without it.
					if (courseInfo.coursetype.equals("0")) {
						mBundle.putString("course_type", "112");

					}
					mIntent.putExtras(mBundle);
					mContext.startActivity(mIntent);
				}
				break;
			case LOAD_DATA_GOODS:
				if (goodsListInfo != null) {
					Intent mIntent = new Intent(mContext,
							GoodsDetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("goodsListInfo", goodsListInfo);
					mIntent.putExtras(mBundle);
					mContext.startActivity(mIntent);
				}
				break;
			// Builds the Intent from the application context but starts it from mContext.
			// "setting" is set to "setting", unlike the empty value used by LOAD_DATA_Expert.
			case LOAD_DATA_HUIUSER:
				if (userInfo != null) {
					Intent mIntent = new Intent(
							mApplication,
							ExpertTeachActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("mUserInfo", userInfo);
					mBundle.putString("setting", "setting");
					mIntent.putExtras(mBundle);
					mContext.startActivity(mIntent);
				}
				break;
			// Passes the loaded user with the fixed mecode shown, which is not the one the "1对1到时"
			// branch sends.
			case LOAD_DATA_USER:
				if (userInfo != null) {
					Intent mIntent = new Intent(mContext,
							SpaceMyCourseTableActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("mUserInfo", userInfo);
					mBundle.putString("mecode", "1122");
					mIntent.putExtras(mBundle);
					mContext.startActivity(mIntent);
				}
				break;
			// Wraps the group as a FriendInfo so the chat screen can open it like a contact: the
			// group's name fills both name fields and its id fills guid and groupid.
			case LOAD_DATA_GROUP:
				if (groupInfo != null) {
					FriendInfo f = new FriendInfo();
					f.friendid = mApplication.getLoginUid();
					f.user_head = "";
					f.user_id = mApplication.getLoginUid();
					f.user_name = groupInfo.groupname;
					f.realname = groupInfo.groupname;
					f.guid = groupInfo.groupid;
					f.groupid = groupInfo.groupid;
					f.groupname = groupInfo.groupname;
					f.groupcreator = groupInfo.groupcreator;
					f.grouptype = groupInfo.grouptype;
					f.groupbulletin = groupInfo.groupbulletin;
					f.grouptheme = groupInfo.grouptheme;
					f.grouptime = groupInfo.grouptime;
					f.groupmode = groupInfo.groupmode;
					f.domainid = groupInfo.domainid;
					f.membercount = groupInfo.membercount;
					f.img = groupInfo.img;
					f.group_info = groupInfo.group_info;
					f.groupmemberid = groupInfo.groupmemberid;

					f.user_id = mApplication.getLoginUid();
					// Sets the shared CommonValue.CHAT_MESSAGE before the chat opens: a fixed
					// marker when the group id is not all digits, and an empty string when it is.
					// For example, "123" clears the marker and "g12" sets it.
					if (!isNumeric(f.guid)) {
						CommonValue.CHAT_MESSAGE = "12341234";
					} else {
						CommonValue.CHAT_MESSAGE = "";
					}
					Intent mIntent1 = new Intent(mContext, ChatActivity.class);
					Bundle mBundle1 = new Bundle();
					mBundle1.putSerializable("UserInfo", f);
					mBundle1.putString("message", "120");
					mIntent1.putExtras(mBundle1);
					mContext.startActivity(mIntent1);
				}
				break;
			// Copies the teacher fields from the order into a new UserInfo and a bare CourseInfo
			// that carries only the names, and passes the order itself as well.
			case LOAD_DATA_YUEKE:
				if (orderListInfo != null) {
					Intent mIntent2 = new Intent(mContext,
							UserTabFirstYueKe.class);
					Bundle mBundle2 = new Bundle();
					UserInfo info = new UserInfo();
					CourseInfo courseInfo = new CourseInfo();
					info.user_id = orderListInfo.user_id;
					info.user_head = orderListInfo.user_head;
					info.realname = orderListInfo.realname;
					info.user_name = orderListInfo.user_name;
					info.guid = orderListInfo.guid;
					courseInfo.user_name = orderListInfo.user_name;
					courseInfo.realname = orderListInfo.realname;
					mBundle2.putSerializable("mUserInfo", info);
					mBundle2.putSerializable("courseInfo", courseInfo);
					mBundle2.putSerializable("orderInfo", orderListInfo);
					mIntent2.putExtras(mBundle2);
					mContext.startActivity(mIntent2);
				}
				break;
			// Rebuilds a CourseInfo from the order's course fields; the course id comes from
			// orderListInfo.courseid, not the order id.
			case LOAD_DATA_COURSE:
				if (orderListInfo != null) {
					Intent mIntent = new Intent(mContext,
							EduFragmentPublicDetail.class);
					Bundle mBundle = new Bundle();
					CourseInfo courseInfo = new CourseInfo();
					courseInfo.coursename = orderListInfo.coursename;
					courseInfo.coverpic = orderListInfo.coverpic;
					courseInfo.realname = orderListInfo.realname;
					courseInfo.totalprice = orderListInfo.totalprice;
					courseInfo.playcount = orderListInfo.playcount;
					courseInfo.course_info = orderListInfo.course_info;
					courseInfo.id = orderListInfo.courseid;
					courseInfo.user_id = orderListInfo.user_id;

					UserInfo info = new UserInfo();
					info.user_id = orderListInfo.user_id;
					mBundle.putSerializable("UserInfo", info);
					mBundle.putSerializable("courseInfo", courseInfo);
					mIntent.putExtras(mBundle);
					mContext.startActivity(mIntent);
				}
				break;
			// Picks the edit screen by the first course's type: "0" goes to the 1V1 screen, "1" to
			// the ZhiBo screen, and any other value to the DianBo screen.
			case LOAD_DATA_FINISH:
				if (courseInfos.size() > 0) {
					CourseInfo courseInfo = courseInfos.get(0);
					if (courseInfo.coursetype.equals("0")) {
						Intent mIntent1 = new Intent(mContext,
								SpaceMyCourse1V1UpdateActivity.class);
						Bundle mBundle1 = new Bundle();
						mBundle1.putSerializable("courseInfo", courseInfo);
						mIntent1.putExtras(mBundle1);
						mContext.startActivity(mIntent1);
					} else if (courseInfo.coursetype.equals("1")) {
						Intent mIntent1 = new Intent(mContext,
								SpaceMyCourseZhiBoUpdateActivity.class);
						Bundle mBundle1 = new Bundle();
						mBundle1.putSerializable("courseInfo", courseInfo);
						mIntent1.putExtras(mBundle1);
						mContext.startActivity(mIntent1);
					} else {
						Intent mIntent1 = new Intent(mContext,
								SpaceMyCourseDianBoUpdateActivity.class);
						Bundle mBundle1 = new Bundle();
						mBundle1.putSerializable("courseInfo", courseInfo);
						mIntent1.putExtras(mBundle1);
						mContext.startActivity(mIntent1);
					}
				}
				break;
			// The share name is the course name wrapped in double quotes, e.g. a course named
			// Basics is shared as "\"Basics\"".
			case LOAD_DATA_SHARE:
				if (courseInfos.size() > 0) {
					CourseInfo courseInfo = courseInfos.get(0);
					Intent mIntent=new Intent(mContext, ShareActivity.class);
					Bundle mBundle=new Bundle();
					mBundle.putString("name", "\""+courseInfo.coursename+"\"");
					mBundle.putString("info", courseInfo.course_info);
					mBundle.putString("id", courseInfo.id);
					mBundle.putString("code", "course");
					mBundle.putString("shareStatus", "讲座");
					mBundle.putString("coursetype", courseInfo.coursetype);
					mBundle.putString("image", courseInfo.coverpic);
					mIntent.putExtras(mBundle);
					mContext.startActivity(mIntent);
				}
				break;
			// Opens ExpertTeachActivity with an empty "setting", the only case that sets it to "".
			case LOAD_DATA_Expert:
				if (userInfo != null) {
					Intent mIntent2 = new Intent(mContext,
							ExpertTeachActivity.class);
					Bundle mBundle2 = new Bundle();
					mBundle2.putSerializable("mUserInfo", userInfo);
					mBundle2.putString("setting", "");
					mIntent2.putExtras(mBundle2);
					mContext.startActivity(mIntent2);
				}
				break;
			// The user goes straight onto the Intent as an extra named "UserInfo", not through a
			// Bundle.
			case LOAD_DATA_USERS:
				if (userInfo != null) {
					Intent mIntent2 = new Intent(mContext,
							UserActivity.class);
					Bundle mBundle2 = new Bundle();
					mIntent2.putExtra("UserInfo", userInfo);
					mContext.startActivity(mIntent2);
				}
				break;
			case LOAD_VIDEO_DATA_FINISH:
				break;
			// Replaces the shared goodsListInfo with the first listed item, so a later
			// LOAD_DATA_GOODS or LOAD_DATA_GOODS_DETAIL with no fresh reply sees this item.
			case LOAD_DATA_ADDGOODS:
				if (goodsListInfos.size() > 0) {
					goodsListInfo = new GoodsListInfo();
					goodsListInfo = goodsListInfos.get(0);
					Intent mIntent3 = new Intent(mContext,
							GoodsAddAttrActivity.class);
					Bundle mBundle3 = new Bundle();
					mBundle3.putSerializable("goodsListInfo", goodsListInfo);
					mBundle3.putString("cat_id", goodsListInfo.parent_id);
					mBundle3.putString("cat_type", "12122");
					mIntent3.putExtras(mBundle3);
					mContext.startActivity(mIntent3);
				}
				break;
			// Shares the goods from the last successful details reply with code "goods". Unlike
			// the course share, no type or image is passed.
			case LOAD_DATA_GOODS_DETAIL:
				if (goodsListInfo != null) {					
					Intent mIntent=new Intent(mContext, ShareActivity.class);
					Bundle mBundle=new Bundle();
					mBundle.putString("name", "\""+goodsListInfo.goods_name+"\"");
					mBundle.putString("info", goodsListInfo.goods_desc);
					mBundle.putString("id", goodsListInfo.goods_id);
					mBundle.putString("code", "goods");
					mBundle.putString("shareStatus", "理财");
					mIntent.putExtras(mBundle);
					mContext.startActivity(mIntent);
				}
				break;
			}

		}

	};
	
	// 判断字符串是否只由数字组成，空串返回false
	public static boolean isNumeric(String str) {
		// Null and empty both return false before matching, since the pattern would otherwise
		// accept "".
		if (str == null || str.isEmpty()) {
			return false;
		}
		// matches() must cover the whole string, and the class holds only ASCII 0-9: "2024" is
		// true, while "12a" and "-5" are false.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

}
