/*
 * Binds each feed entry (a WeiboInfo) into a recycled list row. getView inflates a row only when
 * none is recycled, caches its child views in a ViewHolder kept as the row's tag, and then refills
 * every view on each call: avatar, like state, reminder badge, time, name, body, repost marker,
 * image grid and nested comment list. Clicks on the avatar, delete icon and several action areas
 * go to one shared listener from setOnClickListener, and the row's WeiboInfo sits in each of those
 * views' tags. Tapping a grid image opens ImagePagerActivity at that index, and tapping a nested
 * comment opens TabWeiBoActivityDetail with the entry.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbedor.circleimageview.ImageUtil;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.TabWeiBoActivityDetail;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.WeiboInfo;
import com.dorbedor.stock.listview.MyGridView;
import com.dorbedor.stock.listview.MyListView;
import com.dorbedor.stock.view.EmoticonsTextView;
import com.dorbedor.stock.view.HandyTextView;
import com.dorbedor.stock.weibo.pubish.ImagePagerActivity;
import com.dorbedor.util.ListViewUtils;
import com.dorbedor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WeiboListAdapter extends BaseObjectListAdapter {
	/**
	 * Read each time a row is bound, so rows bound before setOnClickListener is called get a null
	 * listener.
	 */
	private View.OnClickListener onClickWeibos;

	public WeiboListAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		LinearLayout feed_item_layout_ib_more_buttons;
		/* 删除按钮 */
		ImageView weibo_delete;
		/* 赞 */
		Button feed_item_zan;
		LinearLayout feed_item_layout_ib_more1;
		LinearLayout feed_item_layout_ib_more;
		LinearLayout feed_item_layout_zhuanfa;

		ImageUtil feed_item_iv_avatar;
		HandyTextView feed_item_htv_time;
		HandyTextView feed_item_htv_name;
		EmoticonsTextView feed_item_etv_content;
		MyGridView feed_item_iv_imgs;
		HandyTextView feed_item_htv_commentcount;
		Button feed_item_shoucang;
		Button feed_item_pinglun;
		Button feed_item_zhuanfa;
		/* 回复 */
		TextView replytimes;
		/* 转发次数 */
		TextView zftimes;
		/* 更新的条数 */
		ImageView weibo_item_status;
		Button weibo_btn_pingkun_send;
		LinearLayout weibo_pingkun_layout;
		MyListView feed_item_comments;
		TextView zhuanfa_content;
		/* 评论数显示隐藏 */
		View weibo_view;
		/* 评论显示隐藏 */
		LinearLayout feed_item_layout_comment;
		/** 赞按钮 */
		ImageView weibo_zan_img;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// views are looked up once.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_weibo, null);
			holder = new ViewHolder();
			holder.feed_item_iv_avatar = (ImageUtil) convertView
					.findViewById(R.id.feed_item_iv_avatar);
			holder.feed_item_htv_time = (HandyTextView) convertView
					.findViewById(R.id.feed_item_htv_time);
			holder.feed_item_htv_name = (HandyTextView) convertView
					.findViewById(R.id.feed_item_htv_name);
			holder.feed_item_etv_content = (EmoticonsTextView) convertView
					.findViewById(R.id.feed_item_etv_content);
			holder.feed_item_iv_imgs = (MyGridView) convertView
					.findViewById(R.id.feed_item_iv_imgs);
			holder.feed_item_htv_commentcount = (HandyTextView) convertView
					.findViewById(R.id.feed_item_htv_commentcount);
			holder.feed_item_zhuanfa = (Button) convertView
					.findViewById(R.id.feed_item_zhuanfa);
			holder.feed_item_shoucang = (Button) convertView
					.findViewById(R.id.feed_item_shoucang);
			holder.feed_item_pinglun = (Button) convertView
					.findViewById(R.id.feed_item_pinglun);
			holder.weibo_delete = (ImageView) convertView
					.findViewById(R.id.weibo_delete);
			holder.feed_item_zan = (Button) convertView
					.findViewById(R.id.feed_item_zan);
			holder.weibo_item_status = (ImageView) convertView
					.findViewById(R.id.weibo_item_status);
			holder.replytimes = (TextView) convertView
					.findViewById(R.id.replytimes);
			holder.zftimes = (TextView) convertView.findViewById(R.id.zftimes);

			holder.feed_item_layout_ib_more = (LinearLayout) convertView
					.findViewById(R.id.feed_item_layout_ib_more);
			holder.feed_item_layout_zhuanfa = (LinearLayout) convertView
					.findViewById(R.id.feed_item_layout_zhuanfa);
			holder.zhuanfa_content = (TextView) convertView
					.findViewById(R.id.zhuanfa_content);

			holder.feed_item_comments = (MyListView) convertView
					.findViewById(R.id.weibo_item_comments);
			holder.weibo_view = convertView.findViewById(R.id.weibo_view);
			holder.feed_item_layout_comment = (LinearLayout) convertView
					.findViewById(R.id.feed_item_layout_commentcount);
			holder.weibo_zan_img = (ImageView) convertView
					.findViewById(R.id.weibo_zan_img);
			// Stores the holder on the row so the recycled branch below can reuse the lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Because rows are recycled, each branch below sets every view it touches in both cases,
		// so no state carries over from the entry previously shown in this row.
		final WeiboInfo w = (WeiboInfo) this.getItem(position);
		// d is the same object as w, so setting position below writes to the list item itself.
		WeiboInfo d = w;

		d.position = position;
		// The avatar URL is UPLOAD_URL_FILE followed by user_head. An empty user_head falls back
		// to the default logo drawable.
		if (!StringUtils.isEmpty(d.user_head)) {
			holder.feed_item_iv_avatar.setImageBitmap(this.mApplication.imageLoader.loadBitmap(holder.feed_item_iv_avatar,// 用户头像
					CommonValue.UPLOAD_URL_FILE + d.user_head));
		} else {
			holder.feed_item_iv_avatar.setImageResource(R.drawable.home1_logox);
		}
		// praisetimes "0" gives the normal icon and a gray count. Any other non-null value, such
		// as "3", gives the pressed icon and the highlighted count. When it is null, only the icon
		// is reset.
		if (d.praisetimes != null) {
			if (!d.praisetimes.equals("0")) {
				holder.weibo_zan_img
						.setBackgroundResource(R.drawable.ic_zan_press);
				holder.feed_item_htv_commentcount.setClickable(false);
				holder.feed_item_htv_commentcount
						.setTextColor(mContext.getResources().getColor(
								R.color.tab_zhuye));
			} else {
				holder.weibo_zan_img
						.setBackgroundResource(R.drawable.ic_zan_normal);
				holder.feed_item_htv_commentcount
						.setTextColor(mContext.getResources().getColor(
								R.color.shallow_gray));
			}
		} else {
			holder.weibo_zan_img.setBackgroundResource(R.drawable.ic_zan_normal);
		}
		holder.weibo_item_status.setVisibility(View.VISIBLE);
		// The badge shows only when remind_count parses to a positive number: "2" shows it, while
		// "0" or an empty value hides it.
		if (!StringUtils.isEmpty(d.remind_count)) {
			if (StringUtils.toInt(d.remind_count) > 0) {
				holder.weibo_item_status.setVisibility(View.VISIBLE);
			} else {
				holder.weibo_item_status.setVisibility(View.GONE);
			}
		} else {
			holder.weibo_item_status.setVisibility(View.GONE);
		}

		holder.feed_item_htv_time.setText(StringUtils
				.friendly_time(d.posttime));// 发布时间
		// realname is preferred, and user_name is the fallback when it is empty.
		if (!StringUtils.isEmpty(d.realname)) {
			holder.feed_item_htv_name.setText(d.realname);
		} else {
			holder.feed_item_htv_name.setText(d.user_name);
		}
		if (!StringUtils.isEmpty(d.label_name)) {

			// With label_name "abc", the text becomes "#abc#", a tab, then the body, and
			// setTextViewColor colors the "#abc#" part in the money color.
			holder.feed_item_etv_content.setText(this.mApplication
					.setTextViewColor("#" + d.label_name + "#" + '\t'
							+ d.content_body, "#" + d.label_name + "#",
							mContext.getResources().getColor(R.color.money)));
		} else {
			holder.feed_item_etv_content.setText(d.content_body);// 内容

		}
		holder.zhuanfa_content.setVisibility(View.VISIBLE);

		if (d.retid != null) {

			// The fixed repost label shows only when retid parses to a number above zero.
			if (StringUtils.toInt(d.retid) > 0) {
				holder.zhuanfa_content.setText("转发动态");
				holder.zhuanfa_content.setVisibility(View.VISIBLE);
			} else {
				holder.zhuanfa_content.setVisibility(View.GONE);
			}
		} else {
			holder.zhuanfa_content.setVisibility(View.GONE);
		}
		holder.feed_item_htv_commentcount.setText(d.praisetimes);// 点赞总数

		// The delete icon appears only on the logged-in user's own entries, and only then does it
		// get the tag and listener. user_id must not be null, because equals is called on it.
		if (d.user_id.equals(mApplication.getLoginUid())) {
			holder.weibo_delete.setVisibility(View.VISIBLE);
			holder.weibo_delete.setTag(d);
			holder.weibo_delete.setOnClickListener(onClickWeibos);
		} else {
			holder.weibo_delete.setVisibility(View.GONE);
		}

		// A new list is built on each bind and captured by the grid's click listener, so each
		// row's listener uses its own image URLs.
		final ArrayList<String> alImgs = new ArrayList<String>();
		if (d.content_img != null && !d.content_img.equals("")) {

			holder.feed_item_iv_imgs.setVisibility(View.VISIBLE);

			// entries are separated by "|", each entry is "<prefix>#<url>"
			String[] imgs = d.content_img.split("\\|");

			// For "a#u1|b#u2|", split drops the trailing empty piece, leaving ["a#u1","b#u2"], so
			// alImgs becomes [u1,u2]. A piece that does not split into exactly two parts, like
			// "u3" or "a#b#c", is skipped, so grid cell indexes match alImgs indexes.
			for (int i = 0; i < imgs.length; i++) {
				if (!imgs[i].equals("")) {
					String[] img = imgs[i].split("\\#");
					if (img.length == 2) {
						alImgs.add(img[1]);
					}
				}
			}
			WeiboImgListAdapter mAdapter = new WeiboImgListAdapter(
					mApplication, mContext, alImgs);
			holder.feed_item_iv_imgs.setAdapter(mAdapter);
			holder.feed_item_iv_imgs
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// This position is the tapped grid cell, which shadows getView's row
							// position, and it indexes into the same URL list.
							String[] mImgUrl = alImgs.toArray(new String[alImgs
									.size()]);
							imageBrower(position, mImgUrl);
						}
					});
		} else {
			holder.feed_item_iv_imgs.setVisibility(View.GONE);
		}
		holder.feed_item_comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Sends the whole entry w under "weiboInfo", whichever comment was tapped.
				Intent intent = new Intent(mApplication,
						TabWeiBoActivityDetail.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("weiboInfo", w);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		// The shared listener tells which entry was tapped by reading the tag, so each tag is set
		// on every bind to overwrite the recycled row's previous entry.
		holder.feed_item_iv_avatar.setTag(d);
		holder.feed_item_iv_avatar.setOnClickListener(onClickWeibos);
		holder.feed_item_layout_ib_more.setOnClickListener(onClickWeibos);
		holder.feed_item_layout_ib_more.setTag(d);
		holder.feed_item_layout_comment.setOnClickListener(onClickWeibos);
		holder.feed_item_layout_comment.setTag(d);
		holder.feed_item_layout_zhuanfa.setOnClickListener(onClickWeibos);
		holder.feed_item_layout_zhuanfa.setTag(d);

		// Clears the nested list first so an entry without comments does not keep the previous
		// entry's adapter.
		holder.feed_item_comments.setAdapter(null);
		if (d.mcomments != null && d.mcomments.size() > 0) {
			CommentsWeiboListAdapter mCommentsWeiboListAdapter = new CommentsWeiboListAdapter(
					mApplication, mApplication, d.mcomments);
			holder.feed_item_comments.setAdapter(mCommentsWeiboListAdapter);
			holder.weibo_view.setVisibility(View.VISIBLE);
			// Runs after setAdapter, so the height is computed from this entry's comments.
			ListViewUtils.setListViewHeightBasedOnChildren(holder.feed_item_comments);
		} else {
			holder.weibo_view.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Must be called before rows are bound for the listener to reach them.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickWeibos = onClickListener;
	}

	/**
	 * Opens the pager with every image URL of the entry and the index to start at.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
}
