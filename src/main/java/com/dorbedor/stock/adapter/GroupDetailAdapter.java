/*
 * Lists group members as rows with avatar, name, a creator marker and one action button. The
 * button's label doubles as its state: "加好友" sends an add-friend request through BaseApiClient and
 * switches the label to "发消息" on success, while "发消息" opens ChatActivity with a FriendInfo built
 * from the member. The member object is stored on the button as its tag, so the asynchronous
 * callback can check that a recycled button still belongs to the same member before relabelling
 * it.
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
import android.widget.TextView;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.GroupInfo;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.service.DorbedorService;
import com.dorbedor.util.StringUtils;

import java.util.List;

public class GroupDetailAdapter extends BaseObjectListAdapter {
	public GroupDetailAdapter(BaseApplication context, Context mContext,
			List<? extends Entity> mData) {
		super(context, mContext, mData);
	}

	/**
	 * Taken from the application when its binder is non-null; once set it is kept even if the
	 * application later returns null.
	 */
	private DorbedorService.KanBinder mKanService;

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.group_detail_item, null);
			holder = new ViewHolder();
			holder.btn_add_hail = (Button) convertView
					.findViewById(R.id.btn_add_hail);
			holder.detail_item_img = (ImageView) convertView
					.findViewById(R.id.detail_item_img);
			holder.detail_item_name = (TextView) convertView
					.findViewById(R.id.detail_item_name);
			holder.img_grouptype = (ImageView) convertView
					.findViewById(R.id.img_grouptype);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GroupInfo info = (GroupInfo) getItem(position);

		// groupmembertype and is_friend are receivers of equals, so a null value there throws;
		// only "creator" shows the type icon.
		if (info.groupmembertype.equals("creator")) {
			holder.img_grouptype.setVisibility(View.VISIBLE);
			holder.img_grouptype.setImageResource(R.drawable.ic_type_public_ts);
		} else {
			holder.img_grouptype.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(info.user_head)) {
			// The bitmap returned by loadBitmap for the full URL is set directly; an empty head
			// path falls back to a bundled drawable.
			holder.detail_item_img.setImageBitmap(mApplication.imageLoader
					.loadBitmap(holder.detail_item_img,
							CommonValue.UPLOAD_URL_FILE + info.user_head));

		} else {
			holder.detail_item_img.setImageResource(R.drawable.home1_logox);
		}
		if (info.is_friend.equals("1")) {
			holder.btn_add_hail.setText("发消息");
		} else {
			holder.btn_add_hail.setText("加好友");
		}
		// The logged-in user's own row hides the button, because its uid equals groupmemberid.
		if (mApplication.getLoginUid().equals(info.groupmemberid)) {
			holder.btn_add_hail.setVisibility(View.GONE);
		} else {
			holder.btn_add_hail.setVisibility(View.VISIBLE);
		}
		holder.detail_item_name.setText(info.realname);

		final Button button = holder.btn_add_hail;
		// Tagging the button with this row's info lets the callback test identity later; a
		// recycled row gets a new tag on its next bind.
		button.setTag(info);

		// A fresh listener replaces the previous one on each bind, so the captured info and button
		// match the current item.
		holder.btn_add_hail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The choice reads the label written during binding, so the literal here must
				// match the one in getView exactly.
				if (button.getText().toString().equals("加好友")) {
					BaseApiClient.addFriend(mApplication,
							mApplication.getLoginApiKey(),
							mApplication.getLoginUid(), info.groupmemberid,
							new BaseApiClient.ClientCallback() {

								@Override
								public void onSuccess(Object data) {
									CommonEntity entity = (CommonEntity) data;
									// Status 1 marks the shared item as a friend so later binds
									// show "发消息", and relabels the button only if it is still
									// tagged with this same object (reference comparison). Any
									// other status only shows the message.
									switch (entity.status) {
									case 1:
										showCustomToast(entity.msg);
										info.is_friend = "1";
										if (button.getTag() == info) {
											button.setText("发消息");
										}
										break;
									default:
										showCustomToast(entity.msg);
										return;
									}
								}

								// Failure and error leave the label unchanged and show nothing.
								@Override
								public void onFailure(String msg) {

								}

								@Override
								public void onError(Exception e) {

								}
							});

				} else {
					if (mApplication.getKanBinder() != null) {
						mKanService = mApplication.getKanBinder();
					}
					if (mKanService != null) {
						mKanService.nativeAcceptFriend(StringUtils
								.toInt(mApplication.getLoginUid()));
					}

					// The member becomes friendid and the logged-in user becomes user_id.
					FriendInfo friend = new FriendInfo();
					friend.friendid = info.user_id;
					friend.user_head = info.user_head;
					friend.user_id = mApplication.getLoginUid();
					friend.user_name = info.user_name;
					friend.realname = info.realname;
					friend.guid = info.guid;
					// CHAT_MESSAGE is a static value chosen by whether guid is numeric; it is set
					// before launch, outside the intent.
					if (!StringUtils.isNumeric(info.guid)) {
						CommonValue.CHAT_MESSAGE = "12341234";
					} else {
						CommonValue.CHAT_MESSAGE = "";
					}
					Intent mIntent = new Intent(mApplication, ChatActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("UserInfo", friend);
					// Needed when mContext is not an Activity, since starting an activity from
					// such a context without this flag throws.
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtras(mBundle);
					mContext.startActivity(mIntent);

				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView img_grouptype;
		ImageView detail_item_img;
		TextView detail_item_name;
		Button btn_add_hail;
	}
}
