/*
 * Renders feed posts as reusable list rows: the post time, the text (or "分享图片" when empty), reply
 * and forward counts, a nested list showing only the first comment, a praise icon and count, and a
 * topic label wrapped in '#'. The more, comment-count and forward areas each carry the post as
 * their tag and share one click listener. That listener is attached only when a row is bound, so
 * it must be set through setOnClickListener before rows are drawn. The constructor accepts any
 * Entity list, but getView casts each item to WeiboInfo.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommentsInfo;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.WeiboInfo;
import com.dorbedor.stock.listview.MyListView;
import com.dorbedor.stock.view.HandyTextView;
import com.dorbedor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentsListAdapter extends BaseObjectListAdapter {
	/**
	 * A single listener serves all three action areas; the handler reads the post from the clicked
	 * view's tag.
	 */
	private View.OnClickListener onClickWeibos;

	public CommentsListAdapter(BaseApplication pApplication, Context pContext,
			List<? extends Entity> pEntities) {
		super(pApplication, pContext, pEntities);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_comments, null);
			holder = new ViewHolder();

			holder.shares_item_content = (TextView) convertView
					.findViewById(R.id.shares_item_content);
			holder.comment_label = (TextView) convertView.findViewById(R.id.comment_label);			
			holder.shares_item_time = (HandyTextView) convertView
					.findViewById(R.id.shares_item_time);	

			holder.shares_item_comments = (MyListView) convertView
					.findViewById(R.id.shares_item_comments);	// 评论

			holder.feed_item_layout_ib_more = (LinearLayout) convertView
					.findViewById(R.id.feed_item_layout_ib_more);
			holder.feed_item_layout_commentcount = (LinearLayout) convertView
					.findViewById(R.id.feed_item_layout_commentcount);
			holder.feed_item_layout_zhuanfa = (LinearLayout) convertView
					.findViewById(R.id.feed_item_layout_zhuanfa);

			holder.weibo_zan_img = (ImageView) convertView
					.findViewById(R.id.weibo_zan_img);
			holder.feed_item_htv_commentcount = (HandyTextView) convertView
					.findViewById(R.id.feed_item_htv_commentcount);

			holder.replytimes = (TextView) convertView
					.findViewById(R.id.replytimes);
			holder.zftimes = (TextView) convertView.findViewById(R.id.zftimes);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The list must hold WeiboInfo objects, because the cast has no check.
		WeiboInfo d = (WeiboInfo) getItem(position);
		holder.shares_item_time.setText(StringUtils.friendly_time(d.posttime));
		if (StringUtils.isEmpty(d.content_body)) {
			holder.shares_item_content.setText("分享图片");
		} else {
			holder.shares_item_content.setText(d.content_body);
		}
		// An empty reply count shows "0", while an empty forward count shows blank text.
		if (!StringUtils.isEmpty(d.replytimes))
			holder.replytimes.setText(d.replytimes);
		else
			holder.replytimes.setText("0");
		if (!StringUtils.isEmpty(d.zftimes))
			holder.zftimes.setText(d.zftimes);
		else
			holder.zftimes.setText("");
		// The nested adapter is cleared first so a recycled row never shows the previous post's
		// comment, even when the nested list is then hidden.
		holder.shares_item_comments.setAdapter(null);
		if (d.mcomments != null) {
			if (d.mcomments.size() > 0) {
				holder.shares_item_comments.setVisibility(View.VISIBLE);
				// Only the first comment is shown; it is wrapped in a new one-element list with a
				// fresh adapter on every bind, and mApplication is passed as both application and
				// context.
				List<CommentsInfo> mcomments = new ArrayList<CommentsInfo>();
				mcomments.add(d.mcomments.get(0));
				CommentsWeiboListAdapter mCommentsWeiboListAdapter = new CommentsWeiboListAdapter(
						mApplication, mApplication, mcomments);
				holder.shares_item_comments.setAdapter(mCommentsWeiboListAdapter);
			} else {
				holder.shares_item_comments.setVisibility(View.GONE);
			}
		} else {
			holder.shares_item_comments.setVisibility(View.GONE);
		}
		// A count of "0" shows the normal icon with gray text. Any other non-null count shows the
		// pressed icon, highlighted text and a non-clickable count. A null count sets only the
		// normal icon and leaves the text color as it was.
		if (d.praisetimes != null) {
			if (d.praisetimes.equals("0")) {
				holder.weibo_zan_img.setBackgroundResource(R.drawable.ic_zan_normal);
				holder.feed_item_htv_commentcount.setTextColor(mContext
						.getResources().getColor(R.color.shallow_gray));
			} else {
				holder.weibo_zan_img.setBackgroundResource(R.drawable.ic_zan_press);
				holder.feed_item_htv_commentcount.setClickable(false);
				holder.feed_item_htv_commentcount.setTextColor(mContext
						.getResources().getColor(R.color.tab_zhuye));
			}
		} else
			holder.weibo_zan_img.setBackgroundResource(R.drawable.ic_zan_normal);

		holder.feed_item_htv_commentcount.setText(d.praisetimes);
		// The label is made visible before the check because a recycled row may have hidden it;
		// INVISIBLE keeps the label's space in the layout.
		holder.comment_label.setVisibility(View.VISIBLE);
		if (!StringUtils.isEmpty(d.label_name)) {
			holder.comment_label.setText("#" + d.label_name + "#");
		} else {
			holder.comment_label.setVisibility(View.INVISIBLE);
		}

		// Each action area carries the post so the shared click listener knows which post was
		// acted on.
		holder.feed_item_layout_ib_more.setTag(d);
		holder.feed_item_layout_commentcount.setTag(d);
		holder.feed_item_layout_zhuanfa.setTag(d);
		holder.feed_item_layout_ib_more.setOnClickListener(onClickWeibos);
		holder.feed_item_layout_commentcount.setOnClickListener(onClickWeibos);
		holder.feed_item_layout_zhuanfa.setOnClickListener(onClickWeibos);
		return convertView;
	}
	

	public void setOnClickListener(View.OnClickListener onClickWeibos) {
		this.onClickWeibos = onClickWeibos;
	}

	class ViewHolder {
		TextView shares_item_content;
		TextView comment_label;
		RatingBar starts_ratingBar;
		HandyTextView shares_item_time;
		MyListView shares_item_comments;
		LinearLayout feed_item_layout_ib_more;
		LinearLayout feed_item_layout_commentcount;
		LinearLayout feed_item_layout_zhuanfa;
		ImageView weibo_zan_img; // 赞赞
		HandyTextView feed_item_htv_commentcount; // 赞的个数

		ImageView feed_item_iv_avatar;

		TextView replytimes; // 回复的人数
		TextView zftimes; // 转发的次数
	}
}
