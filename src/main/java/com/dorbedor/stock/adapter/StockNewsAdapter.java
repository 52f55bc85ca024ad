/*
 * Builds rows for a stock news list, showing each item's title cut to 50 characters, its id, a
 * friendly form of the publish time and its source. getView reuses rows through a ViewHolder
 * stored as the view tag, and it hides the image view on every bind.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.StockNewsInfo;
import com.dorbedor.stock.view.HandyTextView;
import com.dorbedor.util.StringUtils;

import java.util.List;

/**
 * 股票资讯列表
 */
public class StockNewsAdapter extends BaseObjectListAdapter {
	public StockNewsAdapter(BaseApplication mApplication, Context mContext, List<? extends Entity> mDatas) {
		super(mApplication, mContext, mDatas);

	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a new row is inflated and its views cached in a ViewHolder tag;
		// otherwise the cached holder is reused.
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_information, null);
			holder = new ViewHolder();
			holder.text_content = (TextView) convertView.findViewById(R.id.text_content);
			holder.text_posttime = (HandyTextView) convertView.findViewById(R.id.text_posttime);
			holder.text_source = (TextView) convertView.findViewById(R.id.text_source);
			holder.listview_item = (RelativeLayout) convertView.findViewById(R.id.listview_item);
			holder.text_news_id = (TextView) convertView.findViewById(R.id.text_news_id);
			holder.new_image = (ImageView) convertView.findViewById(R.id.new_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final StockNewsInfo c = (StockNewsInfo) getItem(position);

		// 标题最多显示50个字
		if (c.title.length() > 50) {
			// title must not be null; a 60-character title keeps characters 0 to 49, while a title
			// of 50 or fewer is shown whole.
			String content_body = c.title.substring(0, 50);
			holder.text_content.setText(content_body);
		} else {
			holder.text_content.setText(c.title);
		}
		holder.new_image.setVisibility(View.GONE);
		// The numeric post id is converted with String.valueOf and stored in a text view in the
		// row.
		holder.text_news_id.setText(String.valueOf(c.main_post_id)); // id标记
		// The publish time passes through StringUtils.friendly_time before display.
		holder.text_posttime.setText(StringUtils.friendly_time(c.publish_time)); // 发布时间
		holder.text_source.setText(c.stockbar_name); // 新闻来源

		return convertView;
	}

	/**
	 * Public holder for one news row's views, filled once when the row is inflated and read back
	 * from the tag afterwards.
	 */
	public class ViewHolder {
		/** 内容 */
		public TextView text_content;
		/** 时间 */
		public HandyTextView text_posttime;
		/** 来源 */
		public TextView text_source;

		/** 新闻ID */
		public TextView text_news_id;
		/** 每项布局 */
		public RelativeLayout listview_item;

		/** 图片 */
		public ImageView new_image;
		public RelativeLayout img_news_layout;
	}

}
