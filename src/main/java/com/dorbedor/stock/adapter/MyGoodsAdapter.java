/*
 * Binds GoodsListInfo items into list rows showing name, review status, income and point
 * attributes, a goods image or a default placeholder, and delete and edit buttons. Click handling
 * is supplied from outside: the two setters store listeners that getView attaches to each row it
 * binds. The delete button carries the row index on its tag and the edit button carries the whole
 * item, so one shared listener can tell which row was hit.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

public class MyGoodsAdapter extends BaseObjectListAdapter {

	/**
	 * Both listeners are attached at bind time, so they should be set before rows are shown; rows
	 * already on screen keep whatever listener they had until they are bound again.
	 */
	private View.OnClickListener delClickListener;
	private View.OnClickListener editonclick;

	public MyGoodsAdapter(BaseApplication mApp, Context mContext,
			List<? extends Entity> mData) {
		super(mApp, mContext, mData);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_my_goods, null);
			holder = new ViewHolder();
			holder.default_img = (ImageView) convertView
					.findViewById(R.id.default_img);
			holder.btn_del = (ImageView) convertView
					.findViewById(R.id.btn_mygoods_del);
			holder.btn_edit = (Button) convertView
					.findViewById(R.id.btn_mygoods_edit);
			holder.goods_name = (TextView) convertView
					.findViewById(R.id.my_goods_name);
			holder.goods_type1 = (TextView) convertView
					.findViewById(R.id.my_goods_period);
			holder.goods_type2 = (TextView) convertView
					.findViewById(R.id.my_goods_price);
			holder.goods_status = (TextView) convertView
					.findViewById(R.id.my_goods_type);
			holder.my_goods_img = (ImageUtil) convertView
					.findViewById(R.id.my_goods_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GoodsListInfo d = (GoodsListInfo) getItem(position);
		holder.goods_name.setText(d.goods_name);
		// Review status: an empty is_examine hides the label, "0" shows "未审核", and any other
		// non-empty value shows "已审核".
		if (!StringUtils.isEmpty(d.is_examine)) {
			holder.goods_status.setVisibility(View.VISIBLE);
			if (d.is_examine.equals("0")) {
				holder.goods_status.setText("未审核");
			} else {
				holder.goods_status.setText("已审核");
			}
		} else {
			holder.goods_status.setVisibility(View.GONE);
		}
		// Each label is the attribute name followed directly by its value, with no separator, e.g.
		// name "Income:" and value "5%" give "Income:5%".
		holder.goods_type1.setText(d.income.attr_name + d.income.attr_value);
		holder.goods_type2.setText(d.point.attr_name + d.point.attr_value);

		// The placeholder is made visible first and hidden only when an image path exists; setting
		// both views in each branch keeps recycled rows from showing another item's image.
		holder.default_img.setVisibility(View.VISIBLE);
		if (!StringUtils.isEmpty(d.goods_img)) {
			String sGrabFrame = CommonValue.UPLOAD_URL_FILE + d.goods_img;
			holder.my_goods_img.setTag(sGrabFrame);
			holder.default_img.setVisibility(View.GONE);
			holder.my_goods_img.setVisibility(View.VISIBLE);
			UIHelper.showLoadImage(holder.my_goods_img, sGrabFrame, "");

		} else {
			holder.my_goods_img.setVisibility(View.GONE);
			holder.default_img.setVisibility(View.VISIBLE);
		}

		// Delete gets the row index as an Integer tag and edit gets the GoodsListInfo itself; the
		// listeners can read these back from the clicked view.
		holder.btn_del.setTag(position);
		holder.btn_del.setOnClickListener(delClickListener);

		holder.btn_edit.setOnClickListener(editonclick);
		holder.btn_edit.setTag(d);
		
		return convertView;
	}

	class ViewHolder {
		TextView goods_name;
		TextView goods_type1;
		TextView goods_type2;
		TextView goods_status;
		ImageView default_img;
		ImageView btn_del;
		Button btn_edit;
		ImageUtil my_goods_img;
	}

	// 设置删除点击事件
	public void setOnClickListeren(View.OnClickListener clickListener) {
		this.delClickListener = clickListener;
	}

	// 设置编辑点击事件
	public void setOnclickListneredit(View.OnClickListener clickListener) {
		this.editonclick = clickListener;
	}
}
