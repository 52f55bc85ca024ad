/*
 * Shows one group's details and a paged, pull-to-refresh list of its members. The group arrives as
 * an OrderListInfo in the launching intent. init reads that group, picks creator or member
 * controls, and loads the first page through getlive; pull-down resets to page one and reloads,
 * while pull-up calls loadDate to append the next page. Every member-list callback ends by sending
 * LOAD_DATA_FINISH to mHandler, which refreshes the adapter and ends the refresh animation. The
 * exit_or_edit button disbands the group for its creator or leaves it for a member; on success it
 * clears the group's chat history, opens GroupListActivity and finishes every activity registered
 * in mApplication.activities.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApiClient.ClientCallback;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.MessageManager;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.GroupDetailAdapter;
import com.dorbedor.stock.dialog.KyDialogBuilder;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.GroupEntity;
import com.dorbedor.stock.entity.GroupEntityOne;
import com.dorbedor.stock.entity.GroupInfo;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情
 */
public class GroupDetailActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	/**
	 * Rebuilt on each successful getlive; mHandler null-checks it because a load can finish before
	 * any adapter exists.
	 */
	private GroupDetailAdapter adapter;
	/**
	 * group_detail_edit is looked up with the same id as editText, so both fields point to the
	 * same view.
	 */
	private TextView invite_friend,group_number,group_detail_edit,exit_or_edit,
	group_name_text;
	private ImageView group_back,group_detail_img,group_list_img;
	private Button editText;
	private PullToRefreshListView refreshListView;
	/**
	 * One-based page number sent with the member-list request; loadDate advances it before
	 * requesting and steps it back when nothing new arrives.
	 */
	private int mPage = 1;
	/**
	 * Backing list for the adapter and for onItemClick; getlive replaces it with the server's
	 * list, while loadDate appends to it.
	 */
	private List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
	/**
	 * The only message code mHandler handles; it is sent after every member-list request ends,
	 * whether it succeeded or not.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	/**
	 * Group passed in under the "orderInfo" extra; every request here reads its groupid, so init
	 * must set it before any load.
	 */
	private OrderListInfo orderInfo;
	private TextView group_detail_info;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_group_detail);
		
		// Views are bound first because initEvents attaches listeners to them and init fills them
		// in.
		initViews();
		initEvents();
		init();
		//透明状态栏 
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// OR-ing keeps the window's existing flags and adds the translucent status bar flag.
		lp.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | lp.flags;
	}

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
	
	@SuppressLint("CutPasteId")
	@Override
	protected void initViews() {
		editText = (Button) findViewById(R.id.group_detail_edit);
		refreshListView = (PullToRefreshListView) findViewById(R.id.group_detail_list);
		group_detail_info=(TextView) findViewById(R.id.group_detail_info);
		group_number=(TextView) findViewById(R.id.group_number);
		group_detail_edit=(TextView) findViewById(R.id.group_detail_edit);
		group_list_img=(ImageView) findViewById(R.id.group_list_img);
		exit_or_edit=(TextView) findViewById(R.id.exit_or_edit);
		group_back=(ImageView) findViewById(R.id.group_back);
		group_name_text=(TextView) findViewById(R.id.group_name_text);
		group_detail_img=(ImageView) findViewById(R.id.group_detail_img);
		invite_friend=(TextView) findViewById(R.id.invite_friend);
	}

	/**
	 * Throws if the intent has no extras or no "orderInfo", since the result is used without a
	 * null check.
	 */
	private void init(){
		orderInfo=(OrderListInfo) getIntent().getExtras().getSerializable("orderInfo");
		if(!StringUtils.isEmpty(orderInfo.img)){
			UIHelper.showLoadImage(group_detail_img, CommonValue.UPLOAD_URL_FILE
					+ orderInfo.img, "");
		}
		group_name_text.setText(orderInfo.groupname);
		group_detail_info.setText(orderInfo.group_info);
		// The login uid matching the group's creator decides the role: the creator gets disband,
		// invite and edit, and anyone else gets only exit.
		if(orderInfo.groupcreator.equals(mApplication.getLoginUid())){//自己
			exit_or_edit.setText(getResources().getString(R.string.disbandment));
			invite_friend.setVisibility(View.VISIBLE);
			group_list_img.setVisibility(View.VISIBLE);
			group_detail_edit.setVisibility(View.VISIBLE);
		}else{
			exit_or_edit.setText(getResources().getString(R.string.exit));
			group_list_img.setVisibility(View.GONE);
			group_detail_edit.setVisibility(View.GONE);
			invite_friend.setVisibility(View.GONE);
		}
		// Loads the first member page, because mPage is still 1 here.
		getlive();
	}


	@Override
	protected void initEvents() {
		editText.setOnClickListener(this);
		group_back.setOnClickListener(this);
		group_detail_edit.setOnClickListener(this);
		exit_or_edit.setOnClickListener(this);
		invite_friend.setOnClickListener(this);
		refreshListView.setOnItemClickListener(this);
		refreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						String label = DateUtils.formatDateTime(mApplication,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Pull-down discards the loaded pages and reloads from page one.
						onFilterData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up fetches the page after mPage and appends it.
						loadDate();
					}

				});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Runs on the main thread, so list and adapter updates happen there; msg.obj is not read.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Must run on every path, or the pull-to-refresh header stays in its loading
				// state.
				refreshListView.onRefreshComplete();
				break;
			}

		}
	};

	private void onFilterData() {
		groupInfos.clear();
		// Detaching the adapter keeps the list from drawing the cleared data before getlive
		// attaches a fresh adapter.
		refreshListView.setAdapter(null);
		mPage = 1;
		getlive();
	}

	/**
	 * 获取群成员列表
	 */
	public void getlive() {
		// Shows a progress dialog that close() hides in each callback, then requests page mPage of
		// the group's members.
		initProgressDialog("正在加载,请稍等...", true);
		BaseApiClient.dogroupmemberlist(mApplication, orderInfo.groupid, "",
				String.valueOf(mPage), mApplication.getLoginUid(),
				new ClientCallback() {

					@Override
					public void onSuccess(Object object) {
						GroupEntity entity = (GroupEntity) object;
						close();
						switch (entity.status) {
						case 1:
							// Replaces the list object rather than appending, so this path shows
							// only the page just fetched.
							groupInfos = entity.data;
							adapter = new GroupDetailAdapter(mApplication, GroupDetailActivity.this,
									groupInfos);
							refreshListView.setAdapter(adapter);
							// The count shown is the size of the loaded page, for example "(20)"
							// for a 20-row page; getGroupList can overwrite it with the server's
							// membercount.
							group_number.setText(getResources().getString(R.string.member)+"("+groupInfos.size()+")");
							break;

						default:
							close();
							break;
						}
						// This is sent for any status in onSuccess, so the spinner also stops when
						// the status is not 1.
						Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
								groupInfos);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						close();
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}

					@Override
					public void onError(Exception e) {
						close();
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}
				});
	}

	/**
	 * Advances the page before the request, and an empty result, failure or error puts it back.
	 * For example, mPage 2 becomes 3 for the request and returns to 2 on an empty list, so the
	 * next pull-up asks for page 3 again; other statuses leave it advanced.
	 */
	private void loadDate() {
		mPage++;
		BaseApiClient.dogroupmemberlist(mApplication, orderInfo.groupid, "",
				String.valueOf(mPage), mApplication.getLoginUid(),
				new ClientCallback() {

					@Override
					public void onSuccess(Object object) {
						GroupEntity entity = (GroupEntity) object;
						switch (entity.status) {
						case 1:
							if (entity.data.size() > 0) {
								groupInfos.addAll(entity.data);
							}else{
								mPage--;
							}
							break;

						default:
							break;
						}
						Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
								groupInfos);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						mPage--;
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}

					@Override
					public void onError(Exception e) {
						mPage--;
						mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 20001 is the request code passed to startActivityForResult for InviteFriendActivity, but
		// here it is compared with resultCode, so only a child that finishes with that result
		// triggers a reload.
		if (resultCode == 20001) {
			getlive();
			// Both calls set group_number asynchronously, so whichever response arrives last
			// decides the count shown.
			getGroupList();
		}
	}
	
	/**
	 * Fetches the group's record only to show its membercount; failures and errors leave the label
	 * unchanged.
	 */
	public void getGroupList() {
		BaseApiClient.getgroupinfo(mApplication,
				orderInfo.groupid,
				new ClientCallback() {

					@Override
					public void onSuccess(Object object) {
						GroupEntityOne entity=(GroupEntityOne)object;
						switch (entity.status) {
						case 1:
							group_number.setText(getResources().getString(R.string.member)+"("+entity.data.membercount+")");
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_back://返回
			finish();
			break;
		case R.id.exit_or_edit://解散或者退出
			// Registered so that the finish loop below also closes this screen after a successful
			// disband or exit.
			mApplication.activities.add(this);
			// findViewById on a view returns the view itself when its id matches, so textView is
			// v.
			TextView textView=(TextView)v.findViewById(R.id.exit_or_edit);
			// The disband dialog opens only when the label equals "解散"; any other text leads to
			// the exit dialog.
			if(textView.getText().equals("解散")){
				final KyDialogBuilder builder = new KyDialogBuilder(
						GroupDetailActivity.this);
				builder.setTitle("确认解散群?");
				builder.setMessage("群解散之后将无法恢复");
				builder.setNegativeButton("取消",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								builder.dismiss();
							}
						});
				builder.setPositiveButton("确认",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Disbanding runs only from the confirm button; cancel just
								// dismisses the dialog.
								BaseApiClient
										.dissolvesave_group(
												mApplication,
												mApplication
														.getLoginApiKey(),
												orderInfo.groupid,
												mApplication
														.getLoginUid(),
												new ClientCallback() {

													@Override
													public void onSuccess(
															Object object) {
														CommonEntity entity = (CommonEntity) object;
														switch (entity.status) {
														case 1:
															showCustomToast(entity.msg);
															// 删除聊天记录
															MessageManager
																	.getInstance(
																			mApplication)
																	.delChatHisWithSb(
																			orderInfo.groupid);
															// The list screen starts before the loop, which
															// finishes this activity and every other entry in
															// mApplication.activities, including
															// GroupListActivity instances that registered
															// themselves when opening a chat.
															Intent intent = new Intent(GroupDetailActivity.this,GroupListActivity.class);
															startActivity(intent);
															for(int i=0;i<mApplication.activities.size();i++){
																mApplication.activities.get(i).finish();
															}
															break;

														default:
															// A non-1 status shows the server's message and
															// keeps this screen open; failures and errors show
															// nothing.
															showCustomToast(entity.msg);
															break;
														}
													}

													@Override
													public void onFailure(
															String message) {
													}

													@Override
													public void onError(
															Exception e) {
													}
												});

							}
						});
				builder.setPositiveNormalTextColor(0xff48CE3A);
				builder.setPositivePressedTextColor(0xff48CE3A);
				builder.setBackgroundAlpha(160);
				builder.show();
			}else{//退出
				final KyDialogBuilder builder = new KyDialogBuilder(
						GroupDetailActivity.this);
				builder.setTitle("退出提醒");
				builder.setMessage("确认退出群？");
				builder.setNegativeButton("取消",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								builder.dismiss();
							}
						});
				builder.setPositiveButton("确认",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Removes the logged-in user from the group; success follows the
								// same path as disbanding.
								BaseApiClient
										.dodelgroupmember(
												mApplication,
												mApplication
														.getLoginApiKey(),
												orderInfo.groupid,
												"0",
												mApplication
														.getLoginUid(),
												new ClientCallback() {

													@Override
													public void onSuccess(
															Object object) {
														CommonEntity entity = (CommonEntity) object;
														switch (entity.status) {
														case 1:
															showCustomToast(entity.msg);
															// 删除聊天记录
															MessageManager
																	.getInstance(
																			mApplication)
																	.delChatHisWithSb(
																			orderInfo.groupid);
															Intent intent = new Intent(GroupDetailActivity.this,GroupListActivity.class);
															startActivity(intent);
															for(int i=0;i<mApplication.activities.size();i++){
																mApplication.activities.get(i).finish();
															}
															break;

														default:
															showCustomToast(entity.msg);
															break;
														}
													}

													@Override
													public void onFailure(
															String message) {

													}

													@Override
													public void onError(
															Exception e) {

													}
												});

							}
						});
				builder.setPositiveNormalTextColor(0xff48CE3A);
				builder.setPositivePressedTextColor(0xff48CE3A);
				builder.setBackgroundAlpha(160);
				builder.show();
			}
			break;
		case R.id.group_detail_edit://编辑
			// Opens GroupAddActivity with this group and grouptype "1", then finishes this screen
			// so Back does not return to the details as they were before the edit.
			Intent intent = new Intent(GroupDetailActivity.this, GroupAddActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderInfo",orderInfo);
			bundle.putString("grouptype", "1");
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.invite_friend://邀请好友
			Intent intent1 = new Intent(mApplication, InviteFriendActivity.class);
			intent1.putExtra("orderInfo", orderInfo);
			// Uses the same number 20001 that onActivityResult checks as a result code.
			startActivityForResult(intent1, 20001);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one higher than indexes in groupInfos, so position 1 is
		// groupInfos.get(0).
		final GroupInfo d = groupInfos.get(position - 1);
		// Looks up the tapped member's profile and opens UserActivity with it under "UserInfo"
		// only when the status is 1; every other outcome is silent.
		BaseApiClient.getUserSetting(mApplication, d.user_id, "", "",
				new ClientCallback() {

					@Override
					public void onSuccess(Object object) {
						UserEntity entity = (UserEntity) object;
						switch (entity.status) {
						case 1:
							Intent intent = new Intent(mApplication,
									UserActivity.class);
							intent.putExtra("UserInfo", entity.data);
							startActivity(intent);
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
