/*
 * Renders one list in two modes chosen by the string passed to setFriend. "1" shows nearby users
 * with a head image, distance in km and an add-friend button; any other value shows groups with an
 * image, member count, description and a join button. In both modes the button's current label is
 * the state. Clicking it while it reads "加好友" or "加群" sends an add-friend or join-group request
 * through BaseApiClient, and a status of 1 relabels it "发消息". Clicking it while it reads "发消息"
 * builds a FriendInfo for the chat peer or group and starts ChatActivity with it.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.service.DorbedorService;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;

import java.util.List;

public class NearsListAdapter extends BaseObjectListAdapter {
	/**
	 * Mode switch read on every getView call; it must be set before the list is first drawn, since
	 * getView calls equals on it.
	 */
	private String mFriend;
	/**
	 * Cached service binder, refreshed from the application whenever the application has one and
	 * reused otherwise, so an earlier binder stays in use if the application's binder later
	 * becomes null.
	 */
	private DorbedorService.KanBinder mKanService;

	public NearsListAdapter(BaseApplication mApp, Context mContext,
			List<? extends Entity> mData) {
		super(mApp, mContext, mData);
	}

	public void setFriend(String friend) {
		this.mFriend = friend;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_near, null);
			holder = new ViewHolder();
			holder.near_item_head = (ImageView) convertView
					.findViewById(R.id.near_item_head);
			holder.near_item_addfriend = (ImageView) convertView
					.findViewById(R.id.near_item_addfriend);
			holder.near_item_playme = (ImageView) convertView
					.findViewById(R.id.near_item_playme);
			holder.near_item_name = (TextView) convertView
					.findViewById(R.id.near_item_name);
			holder.near_item_distance = (TextView) convertView
					.findViewById(R.id.near_item_distance);
			holder.btn_add_friend = (Button) convertView
					.findViewById(R.id.btn_add_friend);
			holder.group_count = (TextView) convertView
					.findViewById(R.id.group_count);
			holder.layout_group = (RelativeLayout) convertView
					.findViewById(R.id.layout_group);
			holder.layout_fried = (RelativeLayout) convertView
					.findViewById(R.id.layout_fried);
			holder.group_info = (TextView) convertView
					.findViewById(R.id.group_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserInfo d = (UserInfo) getItem(position);

		// Person mode hides layout_group and shows layout_fried, and the group branch does the
		// reverse, so a recycled row ends up with exactly one of them visible.
		if (mFriend.equals("1")) {
			UIHelper.showLoadImage(holder.near_item_head,
					CommonValue.UPLOAD_URL_FILE + d.user_head, "");

			holder.layout_group.setVisibility(View.GONE);

			holder.near_item_distance.setText(d.distance + "km");
			holder.layout_fried.setVisibility(View.VISIBLE);
			// When is_friend is "1" the label starts as "发消息", so the first click opens the chat
			// instead of sending a request.
			if (d.is_friend.equals("1")) {
				holder.btn_add_friend.setText("发消息");
			} else {
				holder.btn_add_friend.setText("加好友");
			}

			holder.near_item_name.setText(d.realname);
			holder.group_info.setVisibility(View.GONE);

			// A new listener is attached on every bind so it captures this row's item d and
			// button; a recycled row's old listener would otherwise act on the previous user.
			final Button button = holder.btn_add_friend;
			// 加好友，或已是好友时打开聊天界面
			holder.btn_add_friend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (button.getText().toString().equals("加好友")) {
						BaseApiClient.addFriend(mApplication,
								mApplication.getLoginApiKey(),
								mApplication.getLoginUid(), d.user_id,
								new BaseApiClient.ClientCallback() {

									@Override
									public void onSuccess(Object data) {
										CommonEntity result = (CommonEntity) data;

										// Only status 1 changes the label; any other status just
										// shows the server message and leaves the button ready to
										// retry.
										switch (result.status) {
										case 1:

											button.setText("发消息");
											showCustomToast(result.msg);

											break;

										default:
											showCustomToast(result.msg);
											break;
										}
									}

									@Override
									public void onFailure(String message) {
										showCustomToast(message);
									}

									@Override
									public void onError(Exception e) {
										showCustomToast(e.getMessage());
									}
								});
					} else {

						if (mApplication.getKanBinder() != null) {
							mKanService = mApplication.getKanBinder();
						}

						// The native accept call is skipped when no binder has been obtained yet,
						// but the chat still opens.
						if (mKanService != null)
						mKanService.nativeAcceptFriend(StringUtils
								.toInt(mApplication.getLoginUid()));

						FriendInfo f = new FriendInfo();

						// friendid is the other user and user_id is the logged-in user, so
						// ChatActivity receives both ends of the conversation.
						f.friendid = d.user_id;
						f.user_head = d.user_head;
						f.user_id = mApplication.getLoginUid();
						f.user_name = d.user_name;
						f.realname = d.realname;
						f.guid = d.guid;

						// CHAT_MESSAGE is shared static state set right before ChatActivity
						// starts: one fixed value when guid is not numeric, empty otherwise.
						if (!StringUtils.isNumeric(d.guid)) {
							CommonValue.CHAT_MESSAGE = "12341234";
						} else {
							CommonValue.CHAT_MESSAGE = "";
						}

						Intent mIntent = new Intent(mApplication,
								ChatActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("UserInfo", f);
						// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not
						// an Activity.
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mIntent.putExtras(mBundle);
						mContext.startActivity(mIntent);
					}
				}
			});

		} else {
			// Group mode falls back to the bundled group image when img is empty, so a recycled
			// row never keeps a previous head image.
			if (!StringUtils.isEmpty(d.img)) {
				UIHelper.showLoadImage(holder.near_item_head,
						CommonValue.UPLOAD_URL_FILE + d.img, "");
			} else {
				holder.near_item_head.setImageResource(R.drawable.img_group1);
			}

			holder.layout_group.setVisibility(View.VISIBLE);

			// The member count is the size of the member list, e.g. three entries show "3"; a null
			// list shows an empty count.
			if (d.member != null) {
				holder.group_count.setText("" + d.member.size());
			}else{
				holder.group_count.setText("");
			}

			holder.layout_fried.setVisibility(View.GONE);
			holder.btn_add_friend.setText("加群");

			holder.near_item_name.setText(d.groupname);
			if (d.group_info != null) {
				holder.group_info.setVisibility(View.VISIBLE);
				holder.group_info.setText(d.group_info);
			} else {
				holder.group_info.setVisibility(View.GONE);
			}

			// The label set a few lines above is overwritten here from is_group: "1" gives "发消息",
			// anything else "加群".
			if (d.is_group.equals("1")) {
				holder.btn_add_friend.setText("发消息");
			} else {
				holder.btn_add_friend.setText("加群");
			}

			final Button button = holder.btn_add_friend;
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (button.getText().toString().equals("加群")) {
						BaseApiClient.doaddgroupmember(mApplication,
								d.groupid, "0", mApplication.getLoginUid(),
								mApplication.getLoginApiKey(),
								mApplication.getLoginUid(),
								new BaseApiClient.ClientCallback() {

									@Override
									public void onSuccess(Object data) {
										CommonEntity result = (CommonEntity) data;

										switch (result.status) {
										case 1:

											button.setText("发消息");
											showCustomToast(result.msg);

											break;

										default:
											showCustomToast(result.msg);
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

					} else {

						if (mApplication.getKanBinder() != null) {
							mKanService = mApplication.getKanBinder();
						}

						if (mKanService != null)
						mKanService.nativeAcceptFriend(StringUtils
								.toInt(mApplication.getLoginUid()));

						FriendInfo f = new FriendInfo();
						// For a group, the FriendInfo carries friendid "0", an empty head and the
						// group id as guid, with the group's fields copied across. It is then
						// passed to the same ChatActivity under the same "UserInfo" key as a
						// person chat.
						f.friendid = "0";
						f.user_head = "";
						f.user_id = mApplication.getLoginUid();
						f.user_name = d.groupname;
						f.realname = d.groupname;
						f.guid = d.groupid;

						f.groupid = d.groupid;
						f.groupname = d.groupname;
						f.groupcreator = d.groupcreator;
						f.grouptype = d.grouptype;
						f.groupbulletin = d.groupbulletin;
						f.grouptheme = d.grouptheme;
						f.grouptime = d.grouptime;
						f.groupmode = d.groupmode;
						f.domainid = d.domainid;
						f.membercount = d.membercount;
						f.img = d.img;
						f.group_info = d.group_info;
						f.groupmemberid = d.groupmemberid;

						// Same CHAT_MESSAGE rule as the person branch, applied to the group id
						// copied into guid.
						if (!StringUtils.isNumeric(f.guid)) {
							CommonValue.CHAT_MESSAGE = "12341234";
						} else {
							CommonValue.CHAT_MESSAGE = "";
						}

						Intent mIntent = new Intent(mApplication,
								ChatActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("UserInfo", f);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mIntent.putExtras(mBundle);
						mContext.startActivity(mIntent);
					}
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		ImageView near_item_head;
		ImageView near_item_addfriend;
		ImageView near_item_playme;
		TextView near_item_name;
		TextView near_item_distance;
		Button btn_add_friend;
		TextView group_count;
		TextView group_info;
		RelativeLayout layout_group, layout_fried;
	}
}
