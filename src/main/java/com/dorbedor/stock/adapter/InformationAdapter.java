/*
 * Binds news entries into rows showing a thumbnail, title, relative post time, source, and a text
 * view holding the content id. The row's children are looked up once and kept in a ViewHolder tag;
 * each getView call then rewrites every field from the item at that position, so nothing from a
 * recycled row remains.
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
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.ConsultlistInfo;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.view.HandyTextView;
import com.dorbedor.util.StringUtils;

import java.util.List;

/**
 * 资讯列表适配器
 */
public class InformationAdapter extends BaseObjectListAdapter {

	public InformationAdapter(BaseApplication context, Context mContext,
			List<? extends Entity> mData) {
		super(context, mContext, mData);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_information, null);
			holder = new ViewHolder();
			holder.new_image = (ImageView) convertView
					.findViewById(R.id.new_image);
			holder.text_content = (TextView) convertView
					.findViewById(R.id.text_content);
			holder.text_posttime = (HandyTextView) convertView
					.findViewById(R.id.text_posttime);
			holder.text_source = (TextView) convertView
					.findViewById(R.id.text_source);
			holder.listview_item = (RelativeLayout) convertView
					.findViewById(R.id.listview_item);
			holder.text_news_id = (TextView) convertView
					.findViewById(R.id.text_news_id);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ConsultlistInfo new_info = (ConsultlistInfo) getItem(position);

		// A non-empty content_img is loaded from UPLOAD_URL_FILE + content_img; otherwise a
		// bundled placeholder is set, which also replaces any image left from a reused row.
		if (!StringUtils.isEmpty(new_info.content_img)) {

			holder.new_image.setImageBitmap(mApplication.imageLoader
					.loadBitmap(holder.new_image, CommonValue.UPLOAD_URL_FILE
							+ new_info.content_img));

		} else {
			holder.new_image.setImageResource(R.drawable.home1_4_img2);
		}

		holder.text_content.setText(new_info.title);
		// String.valueOf turns the id into text, e.g. 42 becomes "42"; if content_id is numeric,
		// passing it straight to setText as an int would be taken as a string resource id.
		holder.text_news_id.setText(String.valueOf(new_info.content_id));
		
		// friendly_time converts the raw posttime into the relative display text.
		holder.text_posttime.setText(StringUtils
				.friendly_time(new_info.posttime));
		holder.text_source.setText(new_info.source);

		return convertView;
	}

	/**
	 * Public, with public fields except new_image, so code outside the adapter can read a row's
	 * views from its tag.
	 */
	public class ViewHolder {
		ImageView new_image;
		public TextView text_content;
		public HandyTextView text_posttime;
		public TextView text_source;
		public RelativeLayout listview_item;
		public TextView text_news_id;
	}
}
