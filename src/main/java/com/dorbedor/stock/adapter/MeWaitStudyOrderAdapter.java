/*
 * Binds rows of a study-order list. Each row shows the course name, the fee with a currency suffix
 * and the product name. It then picks which of two buttons and a status label to show from the
 * order's refund status, course type and lesson fields. Clicks go to three listeners supplied
 * through the setters, each receiving the row's OrderListInfo as the clicked view's tag, so the
 * setters should be called before rows are bound.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.util.StringUtils;

import java.util.List;

public class MeWaitStudyOrderAdapter extends BaseObjectListAdapter {
	/**
	 * These listeners serve btn_wait_teach, the whole row and btn_off_teach, in that order;
	 * getView reads them at bind time, so rows bound before a setter call keep the older listener.
	 */
	private OnClickListener updateclickListener, detailclickListener, yuekeclickListener;
	/**
	 * Holds the row's child views in the convertView tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tx_order_price, tx_order_content, tx_order_taocan, tx_appraise_teache;
		Button btn_off_teach, btn_wait_teach;
		LinearLayout listview_item;
	}
	public MeWaitStudyOrderAdapter(BaseApplication app, Context context, List<? extends Entity> datas) {
		super(app, context, datas);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with a null parent drops the layout root's own params, which is why
			// explicit list params are applied on every bind.
			convertView = mInflater.inflate(R.layout.listitem_me_order, null);
			holder = new ViewHolder();
			holder.tx_order_content = (TextView) convertView.findViewById(R.id.tx_order_content);
			holder.tx_order_price = (TextView) convertView.findViewById(R.id.tx_order_price);
			holder.tx_order_taocan = (TextView) convertView.findViewById(R.id.tx_taocan_leixing);
			holder.btn_off_teach = (Button) convertView.findViewById(R.id.btn_off_teach);
			holder.btn_wait_teach = (Button) convertView.findViewById(R.id.btn_wait_teach);
			holder.tx_appraise_teache = (TextView) convertView.findViewById(R.id.tx_appraise_teache);
			holder.listview_item = (LinearLayout) convertView.findViewById(R.id.listview_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		// Each row is screen width by a third of it, using integer division: 1080 px gives 360 px
		// and 1000 px gives 333.
		int mHeight = mWidth * 1 / 3;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mHeight);
		convertView.setLayoutParams(params);
		OrderListInfo order = (OrderListInfo) getItem(position);
		// A recycled row may still have views hidden for an earlier order, so all three are shown
		// first and the branches below hide what this order does not need.
		holder.tx_appraise_teache.setVisibility(View.VISIBLE);
		holder.btn_wait_teach.setVisibility(View.VISIBLE);
		holder.btn_off_teach.setVisibility(View.VISIBLE);
		holder.tx_order_content.setText(order.coursename);
		holder.tx_order_price.setText(order.ordfee + mContext.getResources().getString(R.string.niu_money));
		holder.tx_order_taocan.setText(order.productname);
		// 判断退款状态
		if (order.returnstatus.equals("1")) {
			// Return status 1 (refund in progress) and 2 (refund succeeded) hide both buttons and
			// show the refund text. Status 3 and any other value hide the label and set
			// btn_wait_teach to "学习", unless coursetype is "2", which hides that button too.
			holder.tx_appraise_teache.setText("退款中");
			holder.btn_off_teach.setVisibility(View.GONE);
			holder.btn_wait_teach.setVisibility(View.GONE);
		} else if (order.returnstatus.equals("2")) {
			holder.tx_appraise_teache.setText("退款成功");
			holder.btn_off_teach.setVisibility(View.GONE);
			holder.btn_wait_teach.setVisibility(View.GONE);
		} else if (order.returnstatus.equals("3")) {
			holder.btn_wait_teach.setText("学习");
			holder.tx_appraise_teache.setVisibility(View.GONE);
		} else {
			if (order.coursetype.equals("2")) {
				holder.btn_wait_teach.setVisibility(View.GONE);
				holder.tx_appraise_teache.setVisibility(View.GONE);
			} else {
				holder.btn_wait_teach.setText("学习");
				holder.tx_appraise_teache.setVisibility(View.GONE);
			}
		}

		// This runs after the refund checks and can only hide btn_off_teach, never re-show it:
		// returnstatus "1" with lessons "1" and about_class "2" sets the text "约课" on a button
		// that stays gone.
		if (!StringUtils.isEmpty(order.lessons) && order.lessons.equals("1")) {
			int about_class = StringUtils.toInt(order.about_class);
			if (about_class <= 0) {
				holder.btn_off_teach.setVisibility(View.GONE);
			} else {
				holder.btn_off_teach.setText("约课");
			}
		} else {
			holder.btn_off_teach.setVisibility(View.GONE);
		}
		// The order is stored as each clickable view's tag so a shared listener can tell which row
		// was clicked.
		holder.btn_off_teach.setTag(order);
		holder.btn_off_teach.setOnClickListener(yuekeclickListener);
		holder.btn_wait_teach.setTag(order);
		holder.btn_wait_teach.setOnClickListener(updateclickListener);
		holder.listview_item.setTag(order);
		holder.listview_item.setOnClickListener(detailclickListener);
		return convertView;
	}

	public void setOnClickListener(OnClickListener clickListener) {
		this.updateclickListener = clickListener;
	}

	public void setOnClickListenerDetail(OnClickListener onClickListener) {
		this.detailclickListener = onClickListener;
	}

	public void setOnClickListenerYueke(OnClickListener clickListener) {
		this.yuekeclickListener = clickListener;
	}
}
