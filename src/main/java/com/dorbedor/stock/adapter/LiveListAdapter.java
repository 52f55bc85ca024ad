/*
 * Binds each LiveInfo entry to a listitem_live row with a cover image, the group name, the online
 * count, an audio or video icon and a follow button. getView inflates a row and stores its child
 * views in a ViewHolder tag only when no recycled view is passed in. It then rebinds every field
 * from the item at the given position. Tapping the follow button sends that row's group id, with
 * the logged-in user's key and uid, through BaseApiClient.addFocusMeet. Every outcome of that call
 * is reported with showCustomToast.
 */
package com.dorbedor.stock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.LiveInfo;
import com.dorbedor.util.UIHelper;

import java.util.List;

/**
 * 所有直播
 */
public class LiveListAdapter extends BaseObjectListAdapter {

    /**
     * Kept so the follow handler can pass the application and read the login key and uid when the
     * tap happens, rather than when the row is bound.
     */
    private final BaseApplication mmApp;

    public LiveListAdapter(BaseApplication app, Context context,
                           List<? extends Entity> datas) {
        super(app, context, datas);
        this.mmApp = app;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_live, null);
            holder = new ViewHolder();
            holder.live_item_img = (ImageView) convertView
                    .findViewById(R.id.live_item_img);
            holder.live_item_status = (ImageView) convertView
                    .findViewById(R.id.live_item_status);
            holder.live_item_focus = (ImageView) convertView
                    .findViewById(R.id.live_item_focus);
            holder.live_item_notice = (TextView) convertView
                    .findViewById(R.id.live_item_notice);
            holder.live_item_num_online = (TextView) convertView
                    .findViewById(R.id.live_item_num_online);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveInfo d = (LiveInfo) getItem(position);
        // The cover URL depends only on the group id: for groupid "42" it is UPLOAD_URL_FILE
        // followed by /Public/attachments/uploadgrp/42.jpg.
        String sGrabFrame = CommonValue.UPLOAD_URL_FILE + "/Public/attachments/uploadgrp/" + d.groupid + ".jpg";
        holder.live_item_img.setTag(sGrabFrame);
        // A recycled row still holds the previous item's picture, so it is cleared before the new
        // image is requested.
        holder.live_item_img.setImageBitmap(null);
        UIHelper.showLoadImageNoCache(holder.live_item_img, sGrabFrame, "");

        holder.live_item_notice.setText(d.groupname);
        holder.live_item_num_online.setText(d.groupnumber);

        // Only the exact string "0" selects the audio icon; any other value, null included, gets
        // the video icon.
        if ("0".equals(d.avmode)) {
//            语音图标
            holder.live_item_status.setImageResource(R.drawable.s_live_audio);
        } else {
//            视频图标
            holder.live_item_status.setImageResource(R.drawable.s_live_video);
        }

        // Copied to a final local so the listener captures this row's group id; each bind replaces
        // the row's previous listener.
        final String gid = d.groupid;
        //关注
        holder.live_item_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApiClient.addFocusMeet(mmApp, mmApp.getLoginApiKey(), mmApp.getLoginUid(), gid, new BaseApiClient.ClientCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        CommonEntity entity = (CommonEntity) data;
                        // Both branches show the server's msg, so status 1 and any other status
                        // look the same to the user.
                        switch (entity.status){
                            case 1:
                                showCustomToast(entity.msg);
                                break;
                            default:
                                showCustomToast(entity.msg);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        showCustomToast(message);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Errors reach the user only as the exception's message text.
                        showCustomToast(e.getMessage());
                    }
                });
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView live_item_img, live_item_status, live_item_focus;
        TextView live_item_notice, live_item_num_online;
    }

}
