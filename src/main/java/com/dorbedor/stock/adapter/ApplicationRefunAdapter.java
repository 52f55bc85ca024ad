/*
 * Shows one image per row, loading each through the application's image loader from
 * UPLOAD_URL_FILE followed by the row's path. An inflated row is reused when the list recycles it.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;

import java.util.List;

/**
 * 退款凭证: the voucher pictures of a refund, given as paths under UPLOAD_URL_FILE.
 */
public class ApplicationRefunAdapter extends BaseObjectListAdapter {

	public ApplicationRefunAdapter(BaseApplication application, Context context, List<String> paths) {
		super(application, context, paths);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_application_refund, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_refund_img);
		// The path is appended to UPLOAD_URL_FILE with no separator inserted between them.
		image.setImageBitmap(mApplication.imageLoader.loadBitmap(image,
				CommonValue.UPLOAD_URL_FILE + getItem(position)));
		return convertView;
	}
}
