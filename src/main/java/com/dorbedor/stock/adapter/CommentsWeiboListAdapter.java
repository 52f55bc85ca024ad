/*
 * Builds the rows of a comment list, where each row's main text is one styled string. getView
 * inflates or recycles a row and reads its CommentsInfo. It then builds either a plain comment,
 * "name：body", or a reply, "name 回复 target：body", and hands the text and the parts to color to the
 * application's coloring helpers with the money color. A few identifier fields are also written
 * into other row views. ToSBC is a standalone helper that turns printable ASCII into full-width
 * characters.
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
import com.dorbedor.stock.entity.CommentsInfo;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.util.StringUtils;

import java.util.List;

public class CommentsWeiboListAdapter extends BaseObjectListAdapter {

	public CommentsWeiboListAdapter(BaseApplication ac,
			Context context, List<? extends Entity> datas) {
		super(ac, context, datas);
	}

	/**
	 * Caches the row's view lookups so a recycled row skips findViewById; the holder is stored as
	 * the row view's tag.
	 */
	class ViewHolder{
		TextView comment_body;
		TextView comment_id;
		TextView comment_realname;
		TextView comment_user_id;
		TextView comment_reply;
		TextView tx_comment_uid;
		TextView user_id_name;
		TextView comment_uid_name;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listitem_comments_weibo, null);
			holder = new ViewHolder();
			holder.comment_body = (TextView) convertView.findViewById(R.id.comment_body);
			holder.comment_id = (TextView) convertView.findViewById(R.id.comment_id);
			holder.comment_realname = (TextView) convertView.findViewById(R.id.comment_realname);
			holder.comment_user_id = (TextView) convertView.findViewById(R.id.comment_user_id);
			holder.tx_comment_uid = (TextView) convertView.findViewById(R.id.tx_comment_uid);
			holder.comment_uid_name = (TextView) convertView.findViewById(R.id.comment_uid_name);
			holder.comment_reply = (TextView) convertView.findViewById(R.id.comment_reply);
			holder.user_id_name = (TextView) convertView.findViewById(R.id.user_id_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentsInfo comment = (CommentsInfo) getItem(position);
		// Type "0" is rendered as a top-level comment; any other value is rendered as a reply
		// addressed to user_id_name.
		if (comment.type.equals("0")) {

			// When StringUtils.isCharacter accepts the body, a line break goes between the colored
			// "name：" prefix and the body; otherwise they share one line.
			if (StringUtils.isCharacter(comment.comment_body))
				holder.comment_body.setText(
						mApplication.setTextViewColor(
								comment.comment_uid_name + "："
										+ "\n" + comment.comment_body,
								comment.comment_uid_name + "：",
				mContext.getResources().getColor(R.color.money)));
			else
				holder.comment_body.setText(
						mApplication.setTextViewColor(
								(comment.comment_uid_name + "：" +comment.comment_body),
								comment.comment_uid_name + "：", 
								mContext.getResources().getColor(R.color.money)));

		} else {
			// The reply text puts tab characters around 回复, and setWeiBoTextViewColor gets both
			// the commenter name and the "target：" part to color.
			if (StringUtils.isCharacter(comment.comment_body))
				holder.comment_body.setText(mApplication.setWeiBoTextViewColor(
						comment.comment_uid_name + "	回复	" + comment.user_id_name
								+ "：" + "\n" + comment.comment_body,
								comment.comment_uid_name,
								comment.user_id_name + "：",
						mContext.getResources().getColor(R.color.money)));
			else
				holder.comment_body.setText(mApplication.setWeiBoTextViewColor(
						comment.comment_uid_name + "	回复	" + comment.user_id_name + "："
								+ comment.comment_body,
								comment.comment_uid_name,
								comment.user_id_name + "：", 
				mContext.getResources().getColor(R.color.money)));
		}

		holder.comment_id.setText(comment.content_id);
		holder.comment_realname.setText(comment.comment_uid_name);
		// Appending "" hands setText a string, so a numeric user_id is shown as text instead of
		// being taken as a resource id.
		holder.comment_user_id.setText(comment.user_id + "");
		holder.tx_comment_uid.setText(comment.comment_uid);
		return convertView;
	}
	
    /**
     * A space becomes U+3000, and each char from '!' to '~' is shifted by 65248 (0xFEE0) into the
     * full-width block. For example, 'A' (65) becomes 65313, which is U+FF21. Other chars, '\177'
     * included, pass through unchanged.
     */
    public String ToSBC(String input){
        char[] c = input.toCharArray();
        for(int i=0; i<c.length; i++){
            if(c[i]==' '){
                c[i] = '\u3000';
            }else if(c[i]<'\177' && c[i]>' '){
                c[i] = (char)(c[i]+65248);
            }
        }
        return new String(c);
    }
}
