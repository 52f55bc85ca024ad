/*
 * Binds a member row from a UserInfo item: it loads the avatar through the shared image loader
 * from the upload base URL plus user_head, and it shows the real name, falling back to user_name
 * when the real name is empty. Views are reused through a ViewHolder stored in the row's tag.
 */
package com.dorbedor.stock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.util.StringUtils;

import java.util.List;

public class MeetMemberListAdapter extends BaseObjectListAdapter {
	@SuppressWarnings("unused")
	private final BaseApplication mmApp;

	public MeetMemberListAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
		mmApp = application;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_meet_member, null);
			holder = new ViewHolder();
			
			holder.user_item_img=(ImageView)convertView.findViewById(R.id.user_item_img);  
			holder.user_item_realname=(TextView)convertView.findViewById(R.id.user_item_realname);  
			convertView.setTag(holder);  
		} else  
            holder = (ViewHolder) convertView.getTag();   
		
		UserInfo d = (UserInfo)this.getItem(position);

		// The avatar address is the upload base URL followed by the relative user_head path.
		String sGrabFrame = CommonValue.UPLOAD_URL_FILE + d.user_head;
		// The image view is tagged with the URL it is currently meant to show, and that same URL
		// is passed to displayImage.
		holder.user_item_img.setTag(sGrabFrame);
		getImageLoader().displayImage(sGrabFrame, holder.user_item_img, options);		
		// An empty or missing realname falls back to the account's user_name, so the label is set
		// on every bind and never keeps a recycled row's name.
		if(!StringUtils.isEmpty(d.realname)){
			holder.user_item_realname.setText(d.realname);
		}else{
			holder.user_item_realname.setText(d.user_name);
		}
		
		return convertView; 
	}
	
	class ViewHolder {
		ImageView user_item_img;
		TextView user_item_realname;
	}
}
