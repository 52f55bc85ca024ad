/*
 * Renders stock quotes in a list and opens a channel screen when a row's channel area is tapped.
 * getView fills the name, code, price, change amount and percentage, highlights the search text
 * from CommonValue.STOCK_SEARCHE_CODE when that text is non-empty, and colors the figures red when
 * is_red is set. Tapping the channel area opens MeetActivity with a LiveInfo and a CourseInfo
 * built from the stock if the user is logged in and the stock has a groupid, and opens
 * LoginActivity when the user is not logged in. The string passed to setString decides whether the
 * channel area or the change amount is visible, and the row-level click and long-click listeners
 * are attached when each row is bound.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.LiveInfo;
import com.dorbedor.stock.entity.StockInfo;
import com.dorbedor.stock.meet.MeetActivity;
import com.dorbedor.util.StringUtils;

import java.util.List;

/**
 * 股票列表
 */
public class StockListAdapter extends BaseObjectListAdapter {

	public StockListAdapter(BaseApplication mApplication, Context mContext, List<? extends Entity> mDatas) {
		super(mApplication, mContext, mDatas);

	}

	/**
	 * Both are attached to whole rows in getView and stay null until their setters are called.
	 */
	private View.OnClickListener contacterOnClick;
	private View.OnLongClickListener contacterOnLongClick;

	public void setOnClickListener(View.OnClickListener cl) {
		contacterOnClick = cl;
	}

	public void setOnLongClickListener(View.OnLongClickListener cl) {
		contacterOnLongClick = cl;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row and caches its views in a ViewHolder tag, or recovers the holder when
		// convertView is reused.
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_stocks, null);

			holder = new ViewHolder();
			holder.stock_item_name = (TextView) convertView.findViewById(R.id.stock_item_name);
			holder.stock_item_code = (TextView) convertView.findViewById(R.id.stock_item_code);
			holder.stock_item_price = (TextView) convertView.findViewById(R.id.stock_item_price);
			holder.stock_item_range = (TextView) convertView.findViewById(R.id.stock_item_range);
			holder.stock_item_change = (TextView) convertView.findViewById(R.id.stock_item_change);
			holder.btn_stock = (LinearLayout) convertView.findViewById(R.id.layout_stock);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final StockInfo d = (StockInfo) getItem(position);

		// 搜索时高亮匹配文字
		if (!StringUtils.isEmpty(CommonValue.STOCK_SEARCHE_CODE)) {
			// STOCK_SEARCHE_CODE is a shared static value; while it is non-empty, setTextViewColor
			// receives both the code and the name, with the search text and red.
			holder.stock_item_code.setText(mApplication.setTextViewColor(d.code, CommonValue.STOCK_SEARCHE_CODE, Color.RED));
			holder.stock_item_name.setText(mApplication.setTextViewColor(d.name, CommonValue.STOCK_SEARCHE_CODE, Color.RED));
		} else {
			holder.stock_item_code.setText(d.code);
			holder.stock_item_name.setText(d.name);
		}
		holder.stock_item_name.setTag(d);
		holder.stock_item_price.setText(d.price_now);
		holder.stock_item_change.setText(d.price_range);
		holder.stock_item_range.setText(d.per_range + "%");
		// A new listener is made on every bind and captures this row's StockInfo, so a reused row
		// acts on the stock it currently shows.
		holder.btn_stock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApplication.isLogin()) {
					// 设置基本参数
					if (!StringUtils.isEmpty(d.groupid)) {
						// The channel data uses fixed values, memberid and avmode 1, coursetype 11
						// and course id 1, and both names are the stock's string form followed by
						// its code in brackets.
						LiveInfo mLiveInfo = new LiveInfo();
						mLiveInfo.groupid = d.groupid;
						mLiveInfo.groupname = d + "(" + d.code + ")";
						mLiveInfo.memberid = "1";
						mLiveInfo.avmode = "1";
						// 课程数据
						CourseInfo courseInfo = new CourseInfo();
						courseInfo.coursename = d + "(" + d.code + ")"; // 名字
						courseInfo.course_info = "";
						courseInfo.user_id = d.usercreate;
						courseInfo.realname = d.realname;
						courseInfo.coursetype = "11";
						courseInfo.id = "1";
						courseInfo.code = d.code;
						courseInfo.seller_id = d.usercreate;

						// The activity gets both objects as serializable extras plus AudioVideo
						// set to 0; FLAG_ACTIVITY_NEW_TASK lets the start succeed when mContext is
						// not an Activity.
						Intent intent = new Intent(mApplication, MeetActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("LiveInfo", mLiveInfo);
						mBundle.putSerializable("courseInfo", courseInfo);
						mBundle.putInt("AudioVideo", 0);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtras(mBundle);
						mContext.startActivity(intent);
					} else {
						// Without a groupid nothing opens, and a message asks the user to add the
						// stock to their watchlist first.
						showCustomToast("加入自选才能进入频道");
					}
				} else {
					// Users who are not logged in go to the login screen and are not taken to the
					// channel.
					Intent intent2 = new Intent(mApplication, LoginActivity.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent2);
				}

			}
		});

		// 字符串有值的时候 不显示
		if (!StringUtils.isEmpty(stockString)) {
			// A non-empty stockString shows the change amount and hides the channel area;
			// otherwise the channel area is shown and the change amount hidden.
			holder.stock_item_change.setVisibility(View.VISIBLE);
			holder.btn_stock.setVisibility(View.GONE);
		} else {
			holder.btn_stock.setVisibility(View.VISIBLE);
			holder.stock_item_change.setVisibility(View.GONE);
		}

		// The stock is also tagged on the channel area, although the listener above uses the
		// captured item.
		holder.btn_stock.setTag(d);
		// All three figures are colored on every bind, so a reused row never keeps the color of
		// its previous stock.
		if (d.is_red) {
			holder.stock_item_price.setTextColor(mContext.getResources().getColor(R.color.red));
			holder.stock_item_change.setTextColor(mContext.getResources().getColor(R.color.red));
			holder.stock_item_range.setTextColor(mContext.getResources().getColor(R.color.red));
		} else {
			holder.stock_item_price.setTextColor(mContext.getResources().getColor(R.color.stock_clor));
			holder.stock_item_change.setTextColor(mContext.getResources().getColor(R.color.stock_clor));
			holder.stock_item_range.setTextColor(mContext.getResources().getColor(R.color.stock_clor));
		}

		// The shared row listeners are set on every bind; rows bound before the setters run
		// receive null.
		convertView.setOnClickListener(contacterOnClick);
		convertView.setOnLongClickListener(contacterOnLongClick);

		return convertView;
	}

	/**
	 * Read in getView, so a new value takes effect on rows as they are next bound.
	 */
	private String stockString;

	// 字符串
	public void setString(String string) {
		this.stockString = string;
	}

	/**
	 * Caches the text views and channel area of one inflated row.
	 */
	class ViewHolder {
		/** 股票名字 */
		TextView stock_item_name;
		/** 股票csymbol */
		TextView stock_item_code;
		/** 股票价格 */
		TextView stock_item_price;
		/** 涨跌幅 */
		TextView stock_item_range;
		/** 涨跌额 */
		TextView stock_item_change;
		/** 频道按钮 */
		LinearLayout btn_stock;

	}

}
