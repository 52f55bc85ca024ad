/*
 * Shows coin income and expense records, each with a time, a type label and the amount followed by
 * 牛币. The label table depends on getUserType: "0" uses one set of codes and every other user type
 * another. The sets differ at codes 2 and 5, each present in only one, and at code 10, which gets
 * a different label. Codes missing from the active set leave the label blank.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.KblogsInfo;
import com.dorbedor.util.StringUtils;

import java.util.List;

/**
 * 牛币收支记录列表适配器
 */
public class KblogsListAdapter extends BaseObjectListAdapter {

	public KblogsListAdapter(BaseApplication context, Context mContext,
			List<? extends Entity> mData) {
		super(context, mContext, mData);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_kblogs, null);
			holder = new ViewHolder();
			holder.kblogs_item_logtime = (TextView) convertView
					.findViewById(R.id.kblogs_item_logtime);
			holder.kblogs_item_type = (TextView) convertView
					.findViewById(R.id.kblogs_item_type);
			holder.kblogs_item_kb = (TextView) convertView
					.findViewById(R.id.kblogs_item_kb);
		
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		KblogsInfo info = (KblogsInfo) getItem(position);
		// getUserType is the receiver of equals, so a null user type throws here.
		if (mApplication.getUserType().equals("0")) {
			
			// In this branch a null logtime leaves the time text blank. The other branch formats
			// logtime unconditionally.
			if (info.logtime != null) {
				holder.kblogs_item_logtime.setText(StringUtils
						.timestampToDate(info.logtime));
			} else {
				holder.kblogs_item_logtime.setText("");
			}
			// Cleared first so an unknown code, e.g. "5" in this branch, shows nothing instead of
			// the previous row's label; the codes tested are distinct, so at most one of the
			// independent ifs matches.
			holder.kblogs_item_type.setText("");
			if (info.type.equals("1")) {
				holder.kblogs_item_type.setText("充值");
			}
			if (info.type.equals("3")) {
				holder.kblogs_item_type.setText("红包");
			}
			if (info.type.equals("4")) {
				holder.kblogs_item_type.setText("提现");
			}
			if (info.type.equals("6")) {
				holder.kblogs_item_type.setText("订单支出");
			}
			if (info.type.equals("2")) {
				holder.kblogs_item_type.setText("退款");
			}
			if (info.type.equals("7")) {
				holder.kblogs_item_type.setText("礼物收入");
			}
			if (info.type.equals("8")) {
				holder.kblogs_item_type.setText("礼物支出");
			}
			if (info.type.equals("9")) {
				holder.kblogs_item_type.setText("认证会员");
			}
			if (info.type.equals("10")) {
				holder.kblogs_item_type.setText("礼品会员");
			}
			// logfee is concatenated as is, e.g. 100 gives "100牛币"; a null reference would give
			// "null牛币".
			holder.kblogs_item_kb.setText(info.logfee + "牛币");
		} else {
			
			holder.kblogs_item_logtime.setText(StringUtils
					.timestampToDate(info.logtime));
			// Built in a local and set once; starting empty means codes without a label here, such
			// as "2", show a blank.
			String mType = "";
			if (info.type.equals("1")) {
				mType = "充值";
			}
			if (info.type.equals("3")) {
				mType = "红包";
			}
			if (info.type.equals("4")) {
				mType = "提现";
			}
			if (info.type.equals("6")) {
				mType = "订单支出";
			}
			if (info.type.equals("5")) {
				mType = "订单收入";
			}
			if (info.type.equals("7")) {
				mType = "礼物收入";
			}
			if (info.type.equals("8")) {
				mType = "礼物支出";
			}
			if (info.type.equals("9")) {
				mType = "认证会员";
			}
			if (info.type.equals("10")) {
				mType = "礼品支出";
			}
			
			holder.kblogs_item_type.setText(mType);
			holder.kblogs_item_kb.setText(info.logfee + "牛币");
		}

		return convertView;
	}

	/**
	 * Caches the three text views found at inflation.
	 */
	class ViewHolder {
		TextView kblogs_item_logtime;
		TextView kblogs_item_type;
		TextView kblogs_item_kb;
	
	}
}
