/*
 * Builds rows for the user's own courses, showing the cover image, name, description, review
 * status, a red reminder mark and either the total time and price or a grid of packages. The
 * course type decides the layout: type 0 hides time and price and shows a package grid when it has
 * packages, while other types show time and price. The delete and edit buttons carry the course as
 * their tag and use the listeners passed to the two setters, so a single handler can act on the
 * tapped course.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.circleimageview.ImageUtil;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.util.StringUtils;

import java.util.List;

/**
 * 我的课程列表
 */

public class SpaceMyCourseListAdapter extends BaseObjectListAdapter {
	/**
	 * Both listeners are shared by all rows and read at bind time; they remain null until their
	 * setters run.
	 */
	private View.OnClickListener updateOnClickListener;
	private View.OnClickListener deleteOnClickListener;

	public SpaceMyCourseListAdapter(BaseApplication mApplication, Context mContext, List<? extends Entity> mDatas) {
		super(mApplication, mContext, mDatas);

	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row and caches its views in a ViewHolder stored as the tag, or recovers that
		// holder when convertView is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_mycourse, null);
			holder = new ViewHolder();
			holder.mycourse_item_img = (ImageUtil) convertView.findViewById(R.id.mycourse_item_img);
			holder.mycourse_item_coursename = (TextView) convertView.findViewById(R.id.mycourse_item_coursename);
			holder.mycourse_item_info = (TextView) convertView.findViewById(R.id.mycourse_item_info);
			holder.mycourse_taocan_list = (GridView) convertView.findViewById(R.id.mycourse_taocan_list);

			// 删除
			holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
			// 编辑
			holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
			// 时间，价格
			holder.my_course_time = (TextView) convertView.findViewById(R.id.my_course_time);
			holder.my_cousre_price = (TextView) convertView.findViewById(R.id.my_course_price);

			// 审核状态
			holder.course_start = (TextView) convertView.findViewById(R.id.course_start);
			// 红色提醒
			holder.my_course_img_status = (ImageView) convertView.findViewById(R.id.my_course_img_status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CourseInfo d = (CourseInfo) getItem(position);

		// Stays empty unless the course has a cover picture; it decides below whether an image is
		// loaded.
		String sGrabFrame = "";

		if (d.coursename != null) {
			holder.mycourse_item_coursename.setText(d.coursename);
		} else {
			holder.mycourse_item_coursename.setText("");
		}

		// 审核状态 1已审核 其他待审核
		if (d.checkcoursestatus.equals("1")) {
			holder.course_start.setText("已审核");
		} else {
			holder.course_start.setText("待审核");
		}

		// The mark is shown and then hidden unless remind_count parses to more than zero, so 2
		// keeps it visible while 0 or an empty value hides it.
		holder.my_course_img_status.setVisibility(View.VISIBLE);

		// 红色提醒
		if (!StringUtils.isEmpty(d.remind_count)) {
			if (StringUtils.toInt(d.remind_count) > 0) {
				holder.my_course_img_status.setVisibility(View.VISIBLE);
			} else {
				holder.my_course_img_status.setVisibility(View.GONE);
			}
		} else {
			holder.my_course_img_status.setVisibility(View.GONE);
		}

		if (d.course_info != null) {
			holder.mycourse_item_info.setText(d.course_info);
		} else {
			holder.mycourse_item_info.setText("");
		}

		// The course is tagged on both buttons so the shared delete and update listeners can tell
		// which course was tapped.
		holder.btn_delete.setTag(d);
		holder.btn_delete.setOnClickListener(deleteOnClickListener);
		holder.btn_update.setTag(d);
		holder.btn_update.setOnClickListener(updateOnClickListener);

		// coursetype must not be null; for any type other than 0 the time gets the 时 suffix and
		// the price gets the coin-unit string from resources.
		if (!d.coursetype.equals("0")) {

			// 时间
			holder.my_course_time.setVisibility(View.VISIBLE);
			holder.my_course_time.setText(d.totaltime + "时");

			// 价格
			holder.my_cousre_price.setVisibility(View.VISIBLE);
			holder.my_cousre_price.setText(d.totalprice + mContext.getResources().getString(R.string.niu_money)); // 这里是几牛币
		} else {
			// 时间
			holder.my_course_time.setVisibility(View.GONE);

			// 价格
			holder.my_cousre_price.setVisibility(View.GONE);
		}

		// A new CourseTaocanListAdapter is built on every bind from the course's taocan list, with
		// the application object passed as both its first and second argument.
		if (d.coursetype.equals("0") && d.taocan != null) {
			holder.mycourse_taocan_list.setVisibility(View.VISIBLE);
			CourseTaocanListAdapter mCourseTaocanListAdapter;
			mCourseTaocanListAdapter = new CourseTaocanListAdapter(mApplication, mApplication, d.taocan);
			holder.mycourse_taocan_list.setAdapter(mCourseTaocanListAdapter);
		} else {
			holder.mycourse_taocan_list.setVisibility(View.GONE);
		}

		String course_pic = d.coverpic;

		// The full image address is the upload prefix plus coverpic, and it becomes the image
		// view's tag before loading.
		if (!StringUtils.isEmpty(course_pic)) {
			sGrabFrame = CommonValue.UPLOAD_URL_FILE + course_pic;
			holder.mycourse_item_img.setTag(sGrabFrame);
		}
		// 设置图片
		holder.mycourse_item_img.setImageBitmap(null);
		// The bitmap was cleared just above so a reused row does not keep the previous course's
		// picture; whatever loadBitmap returns for this view and address is set at once.
		if (!StringUtils.isEmpty(sGrabFrame)) {
			holder.mycourse_item_img.setImageBitmap(mApplication.imageLoader.loadBitmap(holder.mycourse_item_img, sGrabFrame));
		}

		return convertView;
	}

	/**
	 * Stores the edit listener that getView attaches to each row's update button.
	 */
	public void setOnClickListenerUpdate(View.OnClickListener cl) {
		updateOnClickListener = cl;
	}

	public void setOnClickListenerDelete(View.OnClickListener cl) {
		deleteOnClickListener = cl;
	}

	/**
	 * Caches one row's child views so reused rows avoid repeated lookups.
	 */
	class ViewHolder {
		/** 课程名 ，介绍 */
		TextView mycourse_item_coursename;
		TextView mycourse_item_info;
		/** 课程图片 */
		ImageUtil mycourse_item_img;

		/** 时间,价格 */
		TextView my_course_time;
		TextView my_cousre_price;
		/** 审核状态 */
		TextView course_start;
		/** 红色提醒 */
		ImageView my_course_img_status;

		/** 套餐列表 */
		GridView mycourse_taocan_list;

		/** 删除 */
		Button btn_delete;
		/** 编辑 */
		Button btn_update;
	}

}
