/*
 * Binds a question post row: avatar, relative post time, name, text, an image grid parsed from
 * content_img, and a nested comment list. The ask-answer button and the avatar both carry the
 * WeiboInfo item as their tag and share one click listener, which callers supply through
 * setOnClickListener. Tapping a grid image opens ImageFullScrActivity with that image's URL. Each
 * bind builds new adapters for the grid and the comments, so a recycled row never keeps a previous
 * item's images or comments.
 */
package com.dorbedor.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.ImageFullScrActivity;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.WeiboInfo;
import com.dorbedor.stock.view.EmoticonsTextView;
import com.dorbedor.stock.view.HandyTextView;
import com.dorbedor.util.AsyncImageLoader;
import com.dorbedor.util.ListViewUtils;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class WeiboAsksListAdapter extends BaseObjectListAdapter {
	private AsyncImageLoader imageLoader;

	public WeiboAsksListAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
		imageLoader = new AsyncImageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_weibo_asks, null);
			holder = new ViewHolder();  
			holder.feed_item_iv_avatar=(ImageView)convertView.findViewById(R.id.feed_item_iv_avatar);  
			holder.feed_item_htv_time=(HandyTextView)convertView.findViewById(R.id.feed_item_htv_time);  
			holder.feed_item_htv_name=(HandyTextView)convertView.findViewById(R.id.feed_item_htv_name);  
			holder.feed_item_etv_content=(EmoticonsTextView)convertView.findViewById(R.id.feed_item_etv_content);  

			holder.feed_item_iv_imgs=(GridView)convertView.findViewById(R.id.feed_item_iv_imgs);  
			holder.btn_ask_answer=(Button)convertView.findViewById(R.id.btn_ask_answer);  
			holder.feed_item_comments=(ListView)convertView.findViewById(R.id.feed_item_comments);  
			convertView.setTag(holder);  
		} else  
            holder = (ViewHolder) convertView.getTag();  
			 
		WeiboInfo d = (WeiboInfo)this.getItem(position);
		
		//头像
		holder.feed_item_iv_avatar.setImageBitmap(null);
		// The avatar is cleared just above, so a recycled row whose item has no user_head shows no
		// picture rather than the previous user's.
		if(!StringUtils.isEmpty(d.user_head))
			UIHelper.showLoadImage(holder.feed_item_iv_avatar, CommonValue.UPLOAD_URL_FILE+d.user_head,"");
		holder.feed_item_htv_time.setText(StringUtils.friendly_time(d.posttime));  
		if(!StringUtils.isEmpty(d.realname)){
			holder.feed_item_htv_name.setText(d.realname);  
		}else{
			holder.feed_item_htv_name.setText(d.user_name);  
		}
		holder.feed_item_etv_content.setText(d.content_body);
		
		// An empty image adapter is installed first, so an item without usable images replaces any
		// images left in a recycled row.
		ArrayList<String> alImgsInit = new ArrayList<String>();
		WeiboImgListAdapter mAdapterInit = new WeiboImgListAdapter(mApplication, mApplication, alImgsInit );
		holder.feed_item_iv_imgs.setAdapter(mAdapterInit);
		
		//显示照片
		if(d.content_img!="" && d.content_img!=null){
			//注意这里由于在java中的特殊性质，转义字符要用\\
			String[] imgs = d.content_img.split("\\|");
			
			// content_img holds entries separated by "|", each split on "#"; only entries with
			// exactly two parts add their second part. Example: "a#p1.jpg|b#p2.jpg|p3.jpg" gives
			// [p1.jpg, p2.jpg].
			ArrayList<String> alImgs = new ArrayList<String>();
			for(int i=0;i<imgs.length;i++)
			{
				if(imgs[i]!=""){
					String[] img= imgs[i].split("\\#");
					if(img.length==2)
					{
						alImgs.add(img[1]);
					}
				}
			}
			
			// The grid adapter and its click listener are replaced only when at least one URL was
			// parsed.
			if(alImgs.size()>0){
				WeiboImgListAdapter mAdapter = new WeiboImgListAdapter(mApplication, mApplication, alImgs );
				
				holder.feed_item_iv_imgs.setAdapter(mAdapter);
				
				//注册item点击事件，显示大照片
				holder.feed_item_iv_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			        @Override
			        public void onItemClick(
			                AdapterView<?> parent, View v,
			                int position, long id) {
			        	// position indexes into this row's own alImgs list, which the grid adapter
			        	// was built from, so it picks the tapped image's URL.
			        	String mImgUrl = alImgs.get(position).toString();

					    //打开一个activity
				        Intent intent = new Intent(mContext,ImageFullScrActivity.class);
				        // The context passed in may not be an Activity, and starting an activity
				        // from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
				        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				             
						intent.putExtra("ImageUrl", mImgUrl);  	
						mContext.startActivity(intent);  
			        }
			    });
			}
		}
	
		// The item is attached as the tag, so the shared listener can tell from the clicked view
		// which post was tapped.
		holder.btn_ask_answer.setTag(d); 
		holder.btn_ask_answer.setOnClickListener(onClickWeiboAsks);

		holder.feed_item_iv_avatar.setTag(d);
		holder.feed_item_iv_avatar.setOnClickListener(onClickWeiboAsks);
		
		// Each bind gives the comment list a new adapter built from this item's mcomments.
		holder.feed_item_comments.setAdapter(null);
		CommentsWeiboListAdapter mCommentsWeiboListAdapter = new CommentsWeiboListAdapter(mApplication, mApplication, d.mcomments);
		holder.feed_item_comments.setAdapter(mCommentsWeiboListAdapter);
		ListViewUtils.setListViewHeightBasedOnChildren(holder.feed_item_comments);
		
		return convertView; 
	}
	
	class ViewHolder {  
		ImageView feed_item_iv_avatar;  
		HandyTextView feed_item_htv_time;  
		HandyTextView feed_item_htv_name;  
		EmoticonsTextView feed_item_etv_content;
		GridView feed_item_iv_imgs;  
		Button btn_ask_answer;
		ListView feed_item_comments;  
	}
	
	/**
	 * getView attaches whatever listener is stored here when the row is bound, so it must be set
	 * before rows are drawn to reach every row.
	 */
	private View.OnClickListener onClickWeiboAsks;   
	public void setOnClickListener(View.OnClickListener onClickWeibos)   
	{   
	    this.onClickWeiboAsks=onClickWeibos;   
	} 
}
