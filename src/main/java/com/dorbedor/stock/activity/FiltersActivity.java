/*
 * Lets the user pick a category from a two-level tree shown as a top grid and a child grid.
 * getAllCat fills the application-wide mCateList, fetching it only when it is empty. It copies the
 * entries whose parentid is "0" into dataTop and posts LOAD_DATA_FINISH to mHandler, which binds
 * the top grid and, when a CATE_ID extra was given, that id's children. Tapping a top entry
 * refills dataChild and the child grid. Tapping a child returns catid, catname and pid as result
 * 10001, or, when opened with FROM "SEARCH", stores the id in CommonValue for the OK button.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.LiveCatListAdapter;
import com.dorbedor.stock.entity.LiveCatEntity;
import com.dorbedor.stock.entity.LiveCatInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class FiltersActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Top-level category tapped last on this screen; it stays null until one is tapped, and then
	 * supplies the pid returned with a child pick.
	 */
	LiveCatInfo info;

	private PullToRefreshGridView top_cats, other_cats;
	private LinearLayout layout_search_box, layout_search_button;
	private EditText search_keywords;
	private Button search_btn_ok, search_btn_clear;
	private HeaderLayout mHeaderLayout;

	private String mFrom = "";
	/**
	 * Taken from the CATE_ID extra and read only when mHandler first binds the grids; taps do not
	 * update it.
	 */
	private String mCateSelId = ""; // 当前选中的分类id

	private LiveCatListAdapter mCatAdapter;
	private LiveCatListAdapter mCatChildAdapter;
	/**
	 * The one message code mHandler acts on; both branches of getAllCat post it once dataTop is
	 * filled.
	 */
	private final static int LOAD_DATA_FINISH = 10;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_select_filters);

		// initViews runs first because initEvents attaches listeners to the views it looks up.
		initViews();
		initEvents();
		Window window = getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Called after initEvents, so mCateSelId has been read from the intent before mHandler
		// uses it.
		getAllCat();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this); // 友盟统计时长
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this); // 友盟统计时长
		super.onResume();
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.filter_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("选择分类", null);
		top_cats = (PullToRefreshGridView) findViewById(R.id.top_cats);
		other_cats = (PullToRefreshGridView) findViewById(R.id.other_cats);

		layout_search_box = (LinearLayout) findViewById(R.id.layout_search_box);
		layout_search_button = (LinearLayout) findViewById(R.id.layout_search_button);
		search_keywords = (EditText) findViewById(R.id.search_keywords);
		search_btn_ok = (Button) findViewById(R.id.search_btn_ok);
		search_btn_clear = (Button) findViewById(R.id.search_btn_clear);
	}

	@Override
	protected void initEvents() {
		top_cats.setOnItemClickListener(this);
		other_cats.setOnItemClickListener(this);

		mFrom = this.getIntent().getStringExtra("FROM");
		mCateSelId = this.getIntent().getStringExtra("CATE_ID");

		// The search box and its OK and clear buttons are shown and wired only when FROM is
		// "SEARCH"; otherwise they stay as the layout sets them and get no listeners.
		if (mFrom != null && mFrom.equals("SEARCH")) {
			layout_search_box.setVisibility(View.VISIBLE);
			layout_search_button.setVisibility(View.VISIBLE);
			search_btn_ok.setOnClickListener(this);
			search_btn_clear.setOnClickListener(this);
		}
		mHeaderLayout.btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Runs on the thread that created the activity, so the grids are updated there even when the
	 * message comes from getAllCat's network callback. Each message builds a new top adapter from
	 * dataTop and highlights mCateSelId.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				mCatAdapter = new LiveCatListAdapter(mApplication, mApplication, mApplication.dataTop);
				top_cats.setAdapter(mCatAdapter);
				mCatAdapter.setSelectedCateId(mCateSelId);

				// With a preselected id such as CATE_ID "5", every entry of mCateList whose
				// parentid is "5" goes into dataChild, so the child grid opens already showing
				// that parent's children.
				if (!StringUtils.isEmpty(mCateSelId)) {
					mApplication.dataChild.clear();

					// 存储一份left
					for (int i = 0; i < mApplication.mCateList.size(); i++) {
						LiveCatInfo child = mApplication.mCateList.get(i);
						if (child.parentid.equals(mCateSelId)) {
							mApplication.dataChild.add(child);
						}
					}

					mCatChildAdapter = new LiveCatListAdapter(mApplication, mApplication, mApplication.dataChild);
					other_cats.setAdapter(mCatChildAdapter);
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * 获取直播分类
	 */
	private void getAllCat() {
		// mCateList lives in the application object, so a list that has been loaded once is reused
		// on later openings without another request.
		if (mApplication.mCateList.size() == 0) {
			BaseApiClient.getLiveCat(mApplication, "0", new BaseApiClient.ClientCallback() {

				@Override
				public void onSuccess(Object data) {
					// Each of the three callbacks dismisses the loading dialog before anything
					// else.
					dismissLoadingDialog();
					LiveCatEntity entity = (LiveCatEntity) data;
					switch (entity.status) {
					case 1:
						// Only status 1 replaces the cached list; any other status shows the
						// server's msg and leaves both grids unbound.
						mApplication.mCateList = entity.data;
						mApplication.dataTop.clear();

						// 存储一份left
						for (int i = 0; i < mApplication.mCateList.size(); i++) {
							LiveCatInfo cat = mApplication.mCateList.get(i);
							if (cat.parentid.equals("0")) {
								mApplication.dataTop.add(cat);
							}
						}

						Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH, 0);
						mHandler.sendMessage(msg);
						break;
					default:
						showCustomToast(entity.msg);
						break;
					}
				}

				@Override
				public void onFailure(String message) {
					dismissLoadingDialog();
					showCustomToast("加载分类失败，请检查网络");
				}

				@Override
				public void onError(Exception e) {
					dismissLoadingDialog();
					showCustomToast("加载分类失败，请检查网络");
				}
			});
		} else {
			// Same filtering as the success branch, run on the cached list; dataTop is cleared
			// first so repeated openings don't duplicate entries.
			mApplication.dataTop.clear();

			// 存储一份left
			for (int i = 0; i < mApplication.mCateList.size(); i++) {
				LiveCatInfo cat = mApplication.mCateList.get(i);
				if (cat.parentid.equals("0")) {
					mApplication.dataTop.add(cat);
				}
			}

			Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH, 0);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		// The result intent carries no extras; both buttons pass their values back through static
		// fields of CommonValue.
		Intent data = new Intent();
		switch (v.getId()) {
		case R.id.search_btn_clear:
			// Clear resets both the keywords and any category id stored by an earlier child tap.
			CommonValue.SEARCH_KEYWORDS = "";
			CommonValue.SEARCH_CATID = "";
			this.setResult(60001, data);
			finish();
			break;
		case R.id.search_btn_ok:
			// OK stores only the keywords; the category id is whatever a child tap last put in
			// SEARCH_CATID.
			CommonValue.SEARCH_KEYWORDS = search_keywords.getText().toString();
			this.setResult(60001, data);
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each cell holds its parent id in a TextView. The value "0" marks a top-grid cell, so
		// position indexes dataTop; any other value means position indexes dataChild.
		TextView tv = (TextView) view.findViewById(R.id.filter_parentid);

		LiveCatInfo cat;

		if (tv.getText().equals("0")) {
			cat = mApplication.dataTop.get(position);
			info = cat;
		} else {
			cat = mApplication.dataChild.get(position);
		}

		if (cat.parentid.equals("0")) {

			// 更新选中
			mCatAdapter.setSelectedCateId(cat.id);
			mCatAdapter.notifyDataSetChanged();

			// dataChild is cleared and refilled in place and then wrapped in a new adapter, so the
			// child grid shows only the children of the tapped top category.
			mApplication.dataChild.clear();

			for (int i = 0; i < mApplication.mCateList.size(); i++) {
				LiveCatInfo child = mApplication.mCateList.get(i);
				if (child.parentid.equals(cat.id)) {
					mApplication.dataChild.add(child);
				}
			}

			mCatChildAdapter = new LiveCatListAdapter(mApplication, mApplication, mApplication.dataChild);
			other_cats.setAdapter(mCatChildAdapter);
		} else {

			// 更新选中
			if (mCatChildAdapter != null) {
				mCatChildAdapter.setSelectedCateId(cat.id);
				mCatChildAdapter.notifyDataSetChanged();
			}

			// In search mode the pick is only recorded, and the screen stays open until OK or
			// clear is pressed.
			if (mFrom != null && mFrom.equals("SEARCH")) {
				CommonValue.SEARCH_CATID = cat.id;
			} else {
				Intent data = new Intent();
				data.putExtra("catid", cat.id);
				data.putExtra("catname", cat.catname);
				// 未点过顶级分类时用子分类的父id
				data.putExtra("pid", info != null ? info.id : cat.parentid);
				this.setResult(10001, data);
				finish();
			}
		}
	}

}
