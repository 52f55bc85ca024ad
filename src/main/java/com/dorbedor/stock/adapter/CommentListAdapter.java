/*
 * Renders comment entities as reusable list rows: the commenter's name (shortened when long), the
 * course name, a relative time, the body text, an avatar and a star-rating image. setCourseName
 * acts only as a switch: any non-empty value hides the per-row course name, whatever the value is.
 * Views are looked up once per inflated row and then reused through a ViewHolder stored as the
 * row's tag.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.circleimageview.CircleImageView;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommentsInfo;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.view.EmoticonsTextView;
import com.dorbedor.stock.view.HandyTextView;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;

import java.util.List;

public class CommentListAdapter extends BaseObjectListAdapter {
	/**
	 * Only checked for emptiness in getView; its text is never displayed.
	 */
	private String courseName;

	public CommentListAdapter(BaseApplication pApplication, Context pContext,
			List<? extends Entity> pEntities) {
		super(pApplication, pContext, pEntities);
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_list_item, null);
			holder = new ViewHolder();
			holder.tx_conmment_name = (TextView) convertView
					.findViewById(R.id.tx_conmment_name);
			holder.tx_course_name = (TextView) convertView
					.findViewById(R.id.tx_course_name);
			holder.dateline = (HandyTextView) convertView
					.findViewById(R.id.dateline);
			holder.comment_body = (EmoticonsTextView) convertView
					.findViewById(R.id.course_body);
			holder.starts_ratingBar = (ImageView) convertView
					.findViewById(R.id.starts_ratingBar);
			holder.user_head_img = (CircleImageView) convertView
					.findViewById(R.id.user_head_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommentsInfo d = (CommentsInfo) getItem(position);
		if (!StringUtils.isEmpty(d.realname)) {
			// Names longer than four characters keep their first three plus "...": "ABCDEF"
			// becomes "ABC...", and a five-character name is shortened the same way.
			if (d.realname.length() > 4) {
				holder.tx_conmment_name.setText(d.realname.substring(0, 3)
						+ "...");
			} else {
				holder.tx_conmment_name.setText(d.realname);
			}
		} else
			holder.tx_conmment_name.setText(d.realname);
		if (!StringUtils.isEmpty(courseName)) {
			holder.tx_course_name.setVisibility(View.GONE);
		} 
		else {
			holder.tx_course_name.setText(d.coursename);
			holder.tx_course_name.setVisibility(View.VISIBLE);
		}
		holder.dateline.setText(StringUtils.friendly_time(d.dateline));
		holder.comment_body.setText(d.comment_body);
		// The avatar URL is the upload base URL plus the stored relative path. An empty path falls
		// back to the bundled logo, which also clears an avatar left in a recycled row.
		if (!StringUtils.isEmpty(d.user_head))
			UIHelper.showUserFace(holder.user_head_img, CommonValue.UPLOAD_URL_FILE
					+ d.user_head);
		else
			holder.user_head_img.setImageResource(R.drawable.home1_logox);

		// Visibility is reset first because an earlier row bound to this recycled view may have
		// hidden the image.
		holder.starts_ratingBar.setVisibility(View.VISIBLE);
		// stars must be non-null and match one of ten exact strings, "0.5" through "5.0" in half
		// steps. Any other form, such as "3" or "3.00", hides the rating image.
		if (d.stars.equals("0.5")) {
			holder.starts_ratingBar.setImageResource(R.drawable.bit_0_5);
		} else if (d.stars.equals("1.0")) {
			holder.starts_ratingBar.setImageResource(R.drawable.bit_1);
		} else if (d.stars.equals("1.5")) {
			holder.starts_ratingBar.setImageResource(R.drawable.bit_1_5);
		} else if (d.stars.equals("2.0")) {
			holder.starts_ratingBar.setImageResource(R.drawable.bit_2);
		} else if (d.stars.equals("2.5")) {
			holder.starts_ratingBar.setImageResource(R.drawable.bit_2_5);
		} else if (d.stars.equals("3.0")) {
			holder.starts_ratingBar.setImageResource(R.drawable.bit_3);
		} else if (d.stars.equals("3.5")) {
			holder.starts_ratingBar.setImageResource(R.drawable.bit_3_5);
		} else if (d.stars.equals("4.0")) {
			holder.starts_ratingBar.setImageResource(R.drawable.bit_4);
		} else if (d.stars.equals("4.5")) {
			holder.starts_ratingBar.setImageResource(R.drawable.bit_4_5);
		} else if (d.stars.equals("5.0")) {
			holder.starts_ratingBar.setImageResource(R.drawable.bit_5);
		} else {
			holder.starts_ratingBar.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tx_conmment_name;
		TextView tx_course_name;
		HandyTextView dateline;
		EmoticonsTextView comment_body;
		ImageView starts_ratingBar;
		CircleImageView user_head_img;
	}
}
