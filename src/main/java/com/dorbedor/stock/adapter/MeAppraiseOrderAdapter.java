/*
 * Binds OrderListInfo entries to listitem_me_order rows for appraising orders, each the screen
 * width wide and a third of it high. The row's state depends on the user type held by the
 * application. For user type "2" or "-2", an order with modetype "1" shows "已讲授" with both buttons
 * hidden. Otherwise, and for user type "0", the row shows "已评价" when statuscomment is "1", or a
 * visible "评价" button when it is not. The order is stored as the tag on the appraise button and on
 * the item layout, so the listeners given through the two setters can read it.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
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

import java.util.List;

public class MeAppraiseOrderAdapter extends BaseObjectListAdapter {

	/**
	 * Listener for the 评价 button; it is attached only in the branches where that button can
	 * appear, not in the modetype "1" branch.
	 */
	private View.OnClickListener clickListener;
	private View.OnClickListener detailClickListener;
	public MeAppraiseOrderAdapter(BaseApplication app, Context context,
			List<? extends Entity> datas) {
		super(app, context, datas);
	
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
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
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		int mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int mHeight = mWidth*1/3;
		
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mHeight);
		convertView.setLayoutParams(params);
		OrderListInfo d = (OrderListInfo) getItem(position);
		
		
		// User types "2" and "-2" share this branch and "0" takes the next one; no other value is
		// handled by this method.
		if(mApplication.getUserType().equals("2") || mApplication.getUserType().equals("-2")){
			//modetype 为 1 时显示已讲授，否则可评价
			if(d.modetype != null && d.modetype.equals("1")){
				holder.tx_order_content.setText(d.coursename);
				holder.tx_order_price.setText(d.ordfee+mContext.getResources().getString(R.string.niu_money));
				holder.tx_order_taocan.setText(d.productname);
				holder.btn_wait_teach.setVisibility(View.GONE);
				holder.btn_off_teach.setVisibility(View.GONE);
				holder.tx_appraise_teache.setText("已讲授");
				
			}else{
				holder.tx_order_content.setText(d.coursename);
				holder.tx_order_price.setText(d.ordfee+mContext.getResources().getString(R.string.niu_money));
				holder.tx_order_taocan.setText(d.productname);

				// statuscomment is dereferenced directly, so this path expects it to be non-null;
				// the value "1" means the order is already appraised.
				if(d.statuscomment.equals("1")){
					holder.tx_appraise_teache.setText("已评价");
					holder.btn_wait_teach.setVisibility(View.GONE);
				}else{
					// The label is emptied so a recycled row that showed "已评价" or "已讲授" does not
					// carry that text over.
					holder.tx_appraise_teache.setText("");
					holder.btn_wait_teach.setVisibility(View.VISIBLE);
					holder.btn_wait_teach.setText("评价");
				}
				holder.btn_off_teach.setVisibility(View.GONE);

				// The tag and listener are set even when the button is hidden, so the button is
				// ready if a later bind shows it.
				holder.btn_wait_teach.setTag(d);
				holder.btn_wait_teach.setOnClickListener(clickListener);
			}
			
		}else if(mApplication.getUserType().equals("0")){
			holder.tx_order_content.setText(d.coursename);
			holder.tx_order_price.setText(d.ordfee+mContext.getResources().getString(R.string.niu_money));
			holder.tx_order_taocan.setText(d.productname);
			if(d.statuscomment.equals("1")){
				holder.tx_appraise_teache.setText("已评价");
				holder.btn_wait_teach.setVisibility(View.GONE);
			}else{
				holder.tx_appraise_teache.setText("");
				holder.btn_wait_teach.setVisibility(View.VISIBLE);
				holder.btn_wait_teach.setText("评价");
			}
			
			holder.btn_off_teach.setVisibility(View.GONE);
			holder.btn_wait_teach.setTag(d);
			holder.btn_wait_teach.setOnClickListener(clickListener);
			
		}
		
		// The detail listener is wired for every row, whatever the user type.
		holder.listview_item.setTag(d);
		holder.listview_item.setOnClickListener(detailClickListener);
		return convertView;
		
	}
	
	public class ViewHolder {
		TextView tx_order_content,tx_appraise_teache;
		TextView tx_order_price;
		TextView tx_order_taocan;
		Button btn_off_teach;
		Button btn_wait_teach;
        LinearLayout listview_item;
	}
	
	/**
	 * Set this before the list binds, because getView copies the field into each row at bind time.
	 */
	public void setOnClickListsener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void setOnClickListenerDetail(View.OnClickListener clickListener) {
		this.detailClickListener = clickListener;
	}

}
