/*
 * Fetches the current user's booked lecture times once, at creation, and shows each as a two-line
 * row with the time above and the other party's name below. The login user type picks the role.
 * Type "0" is a client, so the login uid goes in the student slot and the peer from the extra in
 * the teacher slot. Every other type is a teacher, with the two slots swapped. A response whose
 * status is not 1, or that has no data, clears the list and shows the empty view; failures and
 * errors also show the empty view, plus a toast.
 */
package com.dorbedor.stock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CourseTimeEntity;
import com.dorbedor.stock.entity.CourseTimeInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的课表: the user's booked one-to-one lecture times (docoursetimelist), a teacher's as teacher, a
 * client's as student; only those with the user of extra "mUserInfo" (约课 message, mecode "1122") or
 * of the order "order_id" (1对1到时, mecode "3323") when given.
 */
public class SpaceMyCourseTableActivity extends BaseActivity {
	private HeaderLayout mHeaderLayout;
	private ListView mycoursetable_list;
	private View mycoursetable_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_space_mycoursetable);
		initViews();
		initEvents();
		getTimes();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.mycoursetable_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("我的课表", null);
		mycoursetable_list = (ListView) findViewById(R.id.mycoursetable_list);
		mycoursetable_empty = findViewById(R.id.mycoursetable_empty);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getTimes() {
		// Only the exact value "0" counts as a client; any other user type is handled as a
		// teacher.
		final boolean teacher = !mApplication.getUserType().equals("0");
		UserInfo other = (UserInfo) getIntent().getSerializableExtra("mUserInfo");
		// With no peer extra, the peer slot is sent as an empty string, like the four blank filter
		// arguments after it.
		String otherId = other == null ? "" : other.user_id;
		String orderId = getIntent().getStringExtra("order_id");
		// The first id argument is the teacher side and the second the student side. A teacher
		// fills them as (own uid, peer); a client fills them as (peer, own uid). A missing order
		// id is sent as "".
		BaseApiClient.docoursetimelist(mApplication, mApplication.getLoginApiKey(),
				teacher ? mApplication.getLoginUid() : otherId, teacher ? otherId : mApplication.getLoginUid(), "", "",
				"", "", orderId == null ? "" : orderId, new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						CourseTimeEntity entity = (CourseTimeEntity) data;
						List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
						// A status other than 1, or null data, leaves rows empty, so a rejected
						// answer looks the same as having no bookings.
						if (entity.status == 1 && entity.data != null) {
							for (CourseTimeInfo time : entity.data) {
								Map<String, String> row = new HashMap<String, String>();
								// The hour is appended to the date after a space, with 点 added: a
								// time of "9" gives the date, then " 9点".
								row.put("time", time.date + " " + time.time + "点");
								// The name shown is always the other side's: a teacher sees the
								// student's real name, a client sees the teacher's.
								row.put("name", teacher ? time.stu_realname : time.user_realname);
								rows.add(row);
							}
						}
						// Each success installs a new adapter, replacing any earlier one; "time"
						// fills text1 and "name" fills text2 of the platform's two-line row.
						mycoursetable_list.setAdapter(new SimpleAdapter(SpaceMyCourseTableActivity.this, rows,
								android.R.layout.simple_list_item_2, new String[] { "time", "name" }, new int[] {
										android.R.id.text1, android.R.id.text2 }));
						mycoursetable_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
					}

					@Override
					public void onFailure(String message) {
						// The list keeps whatever adapter it already had (none on a first load)
						// while the empty view and the server's message are shown.
						mycoursetable_empty.setVisibility(View.VISIBLE);
						Toast.makeText(SpaceMyCourseTableActivity.this, message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(Exception e) {
						mycoursetable_empty.setVisibility(View.VISIBLE);
						Toast.makeText(SpaceMyCourseTableActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
