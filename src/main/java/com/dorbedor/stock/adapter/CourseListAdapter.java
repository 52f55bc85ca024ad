/*
 * Binds course list rows: cover image, course name with optional search highlighting, lecturer
 * name, status badge, viewer count or price, and a nested grid of packages. The item's coursetype
 * picks the layout. Type "1" is a live course whose live_in value selects a live, preview or
 * replay badge. Type "2" shows only a count, and any other value shows a total price. The
 * adapter-wide coursetype from setCourseType sets starting visibilities before those per-item
 * branches run. Covers load through the application's image loader, which destroy releases.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.util.StringUtils;

import java.util.List;

public class CourseListAdapter extends BaseObjectListAdapter {
	public View.OnClickListener clickListener;
	/**
	 * Adapter-wide mode value; when it is non-empty, the price and status views start hidden in
	 * getView.
	 */
	private String coursetype;

	public void setCourseType(String coursetype) {
		this.coursetype = coursetype;
	}

	public CourseListAdapter(BaseApplication ac, Context context,
			List<? extends Entity> datas) {
		super(ac, context, datas);
	}

	class ViewHolder {
		TextView tx_jinagshi_time;
		TextView tx_price, tv_sundry;
		ImageView totalprice_img, tv_sundry_img, live_item_img;
		TextView live_item_info;
		TextView live_item_coursename;
		GridView course_list;
		TextView course_status;
		RelativeLayout layout_course_zhibozhong;
		TextView price_content;
		RelativeLayout linearlayout_item;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_course, null);
			holder = new ViewHolder();
			holder.live_item_img = (ImageView) convertView
					.findViewById(R.id.live_item_img);
			holder.tx_jinagshi_time = (TextView) convertView
					.findViewById(R.id.tx_jinagshi_time);
			holder.tx_price = (TextView) convertView
					.findViewById(R.id.tx_price);
			holder.tv_sundry = (TextView) convertView
					.findViewById(R.id.tv_sundry);
			holder.live_item_info = (TextView) convertView
					.findViewById(R.id.live_item_info);
			holder.price_content = (TextView) convertView
					.findViewById(R.id.price_content);
			holder.live_item_coursename = (TextView) convertView
					.findViewById(R.id.live_item_coursename);
			holder.course_status = (TextView) convertView
					.findViewById(R.id.course_status);
			holder.course_list = (GridView) convertView
					.findViewById(R.id.course_taocan_list);
			holder.linearlayout_item = (RelativeLayout) convertView
					.findViewById(R.id.linearlayout_item);
			holder.totalprice_img = (ImageView) convertView
					.findViewById(R.id.totalprice_img);
			holder.layout_course_zhibozhong = (RelativeLayout) convertView
					.findViewById(R.id.layout_course_zhibozhong);
			holder.tv_sundry_img = (ImageView) convertView
					.findViewById(R.id.tv_sundry_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The background drawable is set on every bind, for new and recycled rows alike.
		convertView.setBackgroundResource(R.drawable.item_selector);
		CourseInfo mCourseInfo = (CourseInfo) getItem(position);
		// These visibility settings are defaults; the coursetype branches below set the same views
		// again for each item.
		if (!StringUtils.isEmpty(coursetype)) {
			holder.totalprice_img.setVisibility(View.GONE);
			holder.tx_price.setVisibility(View.GONE);
			holder.course_status.setVisibility(View.GONE);
			holder.layout_course_zhibozhong.setVisibility(View.GONE);
		} else {
			holder.course_status.setVisibility(View.VISIBLE);
			holder.totalprice_img.setVisibility(View.VISIBLE);
			holder.tx_price.setVisibility(View.VISIBLE);
			holder.layout_course_zhibozhong.setVisibility(View.VISIBLE);
		}
		// coursetype must be non-null, because equals is called on it.
		if (mCourseInfo.coursetype.equals("1")) {

			// live_in "1" shows the live badge and the online count, with "0" when the count is
			// empty. The price views are hidden.
			if (!StringUtils.isEmpty(mCourseInfo.live_in)
					&& mCourseInfo.live_in.equals("1")) {  //直播中
				holder.course_status.setText("直播中");
				holder.course_status.setVisibility(View.VISIBLE);
				holder.layout_course_zhibozhong.setVisibility(View.VISIBLE);
				if (StringUtils.isEmpty(mCourseInfo.num_online)) {
					holder.tv_sundry_img.setVisibility(View.VISIBLE);
					holder.tv_sundry.setText("0");
				} else {
					holder.tv_sundry.setText(mCourseInfo.num_online);
					holder.tv_sundry_img.setVisibility(View.VISIBLE);
				}
				holder.tx_price.setVisibility(View.GONE);
				holder.totalprice_img.setVisibility(View.GONE);
			} else if (!StringUtils.isEmpty(mCourseInfo.live_in)
					&& mCourseInfo.live_in.equals("2")) { //预告
				// The preview badge shows the count and the date separated by a tab. For example,
				// count "12" gives "12", a tab, then the date; an empty count gives "0" in its
				// place.
				holder.course_status.setText("预告");
				holder.course_status.setVisibility(View.VISIBLE);
				holder.layout_course_zhibozhong.setVisibility(View.VISIBLE);
				holder.tx_price.setVisibility(View.GONE);
				holder.totalprice_img.setVisibility(View.GONE);
				if (StringUtils.isEmpty(mCourseInfo.num_online)) {
					holder.tv_sundry.setText("0" + "	" + mCourseInfo.date);
				} else {
					holder.tv_sundry.setText(mCourseInfo.num_online + "	"
							+ mCourseInfo.date);
				}
			} else if (!StringUtils.isEmpty(mCourseInfo.live_in)
					&& mCourseInfo.live_in.equals("3")) { //回放
				// Replay shows its badge and the count. Any other live_in value hides the badge
				// and the status strip.
				holder.course_status.setText("回放");
				holder.course_status.setVisibility(View.VISIBLE);
				holder.layout_course_zhibozhong.setVisibility(View.VISIBLE);
				if (StringUtils.isEmpty(mCourseInfo.num_online)) {
					holder.tv_sundry.setText("0");
				} else {
					holder.tv_sundry.setText(mCourseInfo.num_online);
				}
				holder.tx_price.setVisibility(View.GONE);
				holder.totalprice_img.setVisibility(View.GONE);
			} else {
				if (StringUtils.isEmpty(mCourseInfo.num_online)) {
					holder.tv_sundry.setText("0");
				} else {
					holder.tv_sundry.setText(mCourseInfo.num_online);
				}
				holder.course_status.setText("");
				holder.course_status.setVisibility(View.GONE);
				holder.layout_course_zhibozhong.setVisibility(View.GONE);
				holder.tx_price.setVisibility(View.GONE);
				holder.totalprice_img.setVisibility(View.GONE);
			}
			// For every live-course state, the count and its icon end up visible.
			holder.tv_sundry_img.setVisibility(View.VISIBLE);
			holder.tv_sundry.setVisibility(View.VISIBLE);
		} else if (mCourseInfo.coursetype.equals("2")) {
			// Type "2" shows the count with no badge and no price.
			if (StringUtils.isEmpty(mCourseInfo.num_online)) {
				holder.tv_sundry.setText("0");
			} else {
				holder.tv_sundry.setText(mCourseInfo.num_online);
			}
			holder.tv_sundry_img.setVisibility(View.VISIBLE);
			holder.tv_sundry.setVisibility(View.VISIBLE);
			holder.tx_price.setVisibility(View.GONE);
			holder.totalprice_img.setVisibility(View.GONE);
			holder.course_status.setText("");
			holder.course_status.setVisibility(View.GONE);
			holder.layout_course_zhibozhong.setVisibility(View.GONE);
		} else {
			// Any other type hides the count and shows the total price followed by 牛币.
			holder.tv_sundry.setVisibility(View.GONE);
			holder.tv_sundry_img.setVisibility(View.GONE);
			holder.course_status.setText("");
			holder.course_status.setVisibility(View.GONE);
			holder.layout_course_zhibozhong.setVisibility(View.GONE);
			holder.tx_price.setText(mCourseInfo.totalprice + "牛币");
			holder.totalprice_img.setVisibility(View.VISIBLE);
			holder.tx_price.setVisibility(View.VISIBLE);
		}
		// realname is only shown when course_info is non-null; otherwise the view is cleared.
		if (mCourseInfo.course_info != null) {
			holder.live_item_info.setText(mCourseInfo.realname);
		} else {
			holder.live_item_info.setText("");
		}
		holder.live_item_img.setVisibility(View.VISIBLE);
		// A non-empty global search keyword is passed to setTextViewColor so the matching text in
		// the course name is colored red.
		if (!StringUtils.isEmpty(CommonValue.SEARCH_KEYWORDS)) {
			holder.live_item_coursename.setText(mApplication.setTextViewColor(
					mCourseInfo.coursename, CommonValue.SEARCH_KEYWORDS,
					Color.RED));
		} else {
			holder.live_item_coursename.setText(mCourseInfo.coursename);
		}
		// Dropping the old nested adapter first keeps a recycled row from showing the previous
		// course's packages. A new CourseTaocanListAdapter is built on every bind, with the
		// application passed as both application and context.
		holder.course_list.setAdapter(null);
		holder.course_list.setVisibility(View.VISIBLE);
		if (mCourseInfo.taocan != null) {
			CourseTaocanListAdapter mCourseTaocanListAdapter = new CourseTaocanListAdapter(
					mApplication, mApplication, mCourseInfo.taocan);
			holder.course_list.setAdapter(mCourseTaocanListAdapter);
		} else {
			holder.course_list.setVisibility(View.GONE);
		}
		// The cover path is appended to CommonValue.UPLOAD_URL_FILE, and the bitmap returned by
		// loadBitmap is set at once. An empty path shows the default drawable instead.
		if (!StringUtils.isEmpty(mCourseInfo.coverpic)) {
			Bitmap bmp = mApplication.imageLoader.loadBitmap(
					holder.live_item_img, CommonValue.UPLOAD_URL_FILE
							+ mCourseInfo.coverpic);
			holder.live_item_img.setImageBitmap(bmp);
		} else {
			holder.live_item_img.setImageResource(R.drawable.hone_jiangzuo_touxiang);

		}
		return convertView;
	}

	/**
	 * Stores the listener in the public clickListener field.
	 */
	public void setOnClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Calls destroy on the image loader held by the application.
	 */
	public void destroy() {
		mApplication.imageLoader.destroy();
	}

}
