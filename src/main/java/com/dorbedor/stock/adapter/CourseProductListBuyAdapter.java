/*
 * Binds each CourseProductInfo to a course_product_list_item row with its name, price and a
 * CheckedTextView. The check state is read again from the item's type on every bind, so a choice
 * survives recycling only if it is stored in type. Each checkbox carries its product as its tag
 * and uses the listener given to setonOnClickListener. That setter must be called before rows are
 * bound, because rows bound earlier keep the listener they got.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.entity.Entity;

import java.util.List;

public class CourseProductListBuyAdapter extends BaseObjectListAdapter {

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.course_product_list_item, null);
			hodler = new ViewHodler();
			hodler.course_product_item_checked = (CheckedTextView) convertView.findViewById(R.id.course_product_item_checked);
			hodler.course_product_index = (TextView) convertView.findViewById(R.id.course_product_index);
			hodler.course_product_name = (TextView) convertView.findViewById(R.id.course_product_name);
			hodler.course_product_price = (TextView) convertView.findViewById(R.id.course_product_price);
			hodler.layout_product = (RelativeLayout) convertView.findViewById(R.id.layout_product);
			
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		CourseProductInfo d = (CourseProductInfo) getItem(position);
		hodler.course_product_name.setText(d.productname);
		// These are made visible again because a recycled row may come from a free product whose
		// checkbox was hidden.
		hodler.course_product_item_checked.setVisibility(View.VISIBLE);
		hodler.layout_product.setVisibility(View.VISIBLE);
		// Only the exact strings "0.00" and "0" count as free. "0.00" shows the free literal and
		// hides the checkbox with INVISIBLE, which keeps its space, while "12" shows 12 followed
		// by the niu_money string. unitprice must be non-null.
		if (d.unitprice.equals("0.00") || d.unitprice.equals("0")) {
			hodler.course_product_price.setText("免费");
			hodler.course_product_item_checked.setVisibility(View.INVISIBLE);
		} else {
			hodler.course_product_price.setText(d.unitprice+mContext.getResources().getString(R.string.niu_money));
		}
		hodler.course_product_item_checked.setTag(d);
		hodler.course_product_item_checked.setOnClickListener(clickListener);
		// Only a type equal to CHECK is checked; type must be non-null.
		if(d.type.equals("CHECK")){
			hodler.course_product_item_checked.setChecked(true);
		}else{
			hodler.course_product_item_checked.setChecked(false);
		}
		return convertView;
	}

	class ViewHodler {
		CheckedTextView course_product_item_checked;
		TextView course_product_index;
		TextView course_product_name;
		TextView course_product_price;
		RelativeLayout layout_product;
	}

	private OnClickListener clickListener;

	public CourseProductListBuyAdapter(BaseApplication application,
			Context context, List<? extends Entity> datas) {
		super(application, context, datas);
	}
	private CheckedTextView checkedTextView;
	public void setonOnClickListener(OnClickListener changeListener) {
		clickListener = changeListener;
	}
	public CheckedTextView getCheckedTextView() {
		return checkedTextView;
	}
}
