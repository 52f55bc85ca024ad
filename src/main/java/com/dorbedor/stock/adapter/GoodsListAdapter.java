/*
 * Binds each goods entry to a recycled list row. The first call for a row inflates the layout and
 * caches its child views in a ViewHolder stored as the view's tag; later calls reuse that holder.
 * Each bind fills two label/value pairs from the item's point and income attributes. It then shows
 * either a remote image or a default placeholder, and highlights the shared search keyword in the
 * name when one is set. Because rows are reused, both sides of each branch write the same views,
 * so text and visibility from the previous item are overwritten.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.circleimageview.ImageUtil;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.GoodsListInfo;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;

import java.util.List;

/**
 * 商品列表适配器
 */
public class GoodsListAdapter extends BaseObjectListAdapter {

	public GoodsListAdapter(BaseApplication context, Context mContext,
			List<? extends Entity> mData) {
		super(context, mContext, mData);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the list's layout params are not applied to the row
			// root; the matching lint warning is suppressed above.
			convertView = mInflater.inflate(R.layout.listitem_goods, null);
			holder = new ViewHolder();
			holder.goods_list_img = (ImageUtil) convertView
					.findViewById(R.id.goods_list_img);
			holder.live_item_course_taocan_add = (ImageView) convertView
					.findViewById(R.id.live_item_course_taocan_add);
			holder.fund_period = (TextView) convertView
					.findViewById(R.id.list_item_fund_period);
			holder.fund_price = (TextView) convertView
					.findViewById(R.id.list_item_fund_price);

			holder.default_img = (ImageView) convertView
					.findViewById(R.id.default_img);

			holder.goods_price = (TextView) convertView
					.findViewById(R.id.goods_price);
			holder.goods_contents = (TextView) convertView
					.findViewById(R.id.goods_contents);

			holder.fund_type = (TextView) convertView
					.findViewById(R.id.list_item_fund_type);
			holder.fund_name = (TextView) convertView
					.findViewById(R.id.list_item_fund_name);
			holder.linearlayout_item = (RelativeLayout) convertView
					.findViewById(R.id.linearlayout_item);
			// The holder is kept on the view so the recycled branch can reach the same child views
			// without another findViewById pass.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		convertView.setBackgroundResource(R.drawable.item_selector);

		final GoodsListInfo goods = (GoodsListInfo) getItem(position);

		// point feeds fund_price (its name) and goods_contents (its value); a null point blanks
		// both so a reused row does not keep the previous goods' text.
		if (goods.point != null) {
			holder.fund_price.setText(goods.point.attr_name);
			holder.goods_contents.setText(goods.point.attr_value);
		} else {
			holder.fund_price.setText("");
			holder.goods_contents.setText("");
		}
		// income feeds fund_period and goods_price the same way, and is blanked when null.
		if (goods.income != null) {
			holder.fund_period.setText(goods.income.attr_name);
			holder.goods_price.setText(goods.income.attr_value);
		} else {
			holder.fund_period.setText("");
			holder.goods_price.setText("");

		}

		holder.default_img.setVisibility(View.VISIBLE);

		holder.default_img.setVisibility(View.VISIBLE);
		// A non-empty image path shows the loaded image and hides the placeholder; otherwise the
		// image view is hidden and the placeholder shown. For example, goods_img "a.jpg" gives
		// UPLOAD_URL_FILE + "a.jpg" as both the tag and the load URL.
		if (!StringUtils.isEmpty(goods.goods_img)) {

			String sGrabFrame = CommonValue.UPLOAD_URL_FILE + goods.goods_img;
			// The URL is stored on the image view as its tag before the load call starts.
			holder.goods_list_img.setTag(sGrabFrame);
			holder.default_img.setVisibility(View.GONE);

			holder.goods_list_img.setVisibility(View.VISIBLE);
			UIHelper.showLoadImage(holder.goods_list_img, sGrabFrame, "");
		} else {
			holder.goods_list_img.setVisibility(View.GONE);
			holder.default_img.setVisibility(View.VISIBLE);
		}

		// 有搜索关键字时高亮商品名中的关键字
		if (!StringUtils.isEmpty(CommonValue.SEARCK_SORT_GOODS_NAME)) {
			// The keyword comes from a static shared field, so whatever screen last set it affects
			// this list until it is emptied; setTextViewColor receives the name, the keyword and
			// red.
			holder.fund_name.setText(mApplication.setTextViewColor(
					goods.goods_name, CommonValue.SEARCK_SORT_GOODS_NAME,
					Color.RED));
		} else {
			holder.fund_name.setText(goods.goods_name);
		}

		holder.fund_price.setVisibility(View.VISIBLE);
		holder.fund_period.setVisibility(View.VISIBLE);

		return convertView;
	}

	class ViewHolder {
		ImageView live_item_course_taocan_add;// 加课程套餐
		TextView fund_price;
		TextView fund_period;
		TextView fund_type;
		TextView fund_name;
		TextView goods_price;
		TextView goods_contents;
		ImageUtil goods_list_img;

		ImageView default_img;
		RelativeLayout linearlayout_item;
	}
}
