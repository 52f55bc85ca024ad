/*
 * Shows a list of image file name strings as rows, each holding one ImageView whose bitmap comes
 * from the application's image loader, using the upload file base URL plus that name. Rows are
 * reused through a ViewHolder stored in the view's tag.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;

import java.util.List;

/**
 * 动态中的图片列表展示
 */
public class WeiboImgListAdapter extends BaseObjectListAdapter {

	public WeiboImgListAdapter(BaseApplication app, Context context,
			List<String> list) {
		super(app, context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_weibo_img, null);
			holder = new ViewHolder();

			holder.feed_item_img = (ImageView) convertView
					.findViewById(R.id.feed_item_img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The item is cast to String, so every entry in the constructor's list must be a String.
		String imgstr = (String) getItem(position);

		// The bitmap the loader returns is set right away.
		Bitmap bm = mApplication.imageLoader.loadBitmap(holder.feed_item_img,
				CommonValue.UPLOAD_URL_FILE + imgstr);
		holder.feed_item_img.setImageBitmap(bm);

		return convertView;
	}

	class ViewHolder {
		ImageView feed_item_img;
	}

}
