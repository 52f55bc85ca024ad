/*
 * Shows one ViewPager page: a pull-to-refresh list of courses that BaseApiClient.docourselist
 * returns one page at a time, using the category, keyword and sort values held in static
 * CommonValue fields. Each request callback posts message 10 to mHandler. The handler refreshes
 * the adapter, ends the refresh animation and picks which empty-state view to show. Pulling down
 * reloads from page 1, and pulling up appends the next page. Tapping a row copies the course's
 * teacher fields into a UserInfo and opens EduFragmentPublicDetail with both objects. The first
 * fetch waits until the view exists and the page is visible.
 */
package com.dorbedor.stock.maintabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.EduFragmentPublicDetail;
import com.dorbedor.stock.adapter.CourseListAdapter;
import com.dorbedor.stock.adapter.LiveCatListAdapter;
import com.dorbedor.stock.entity.CourseEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.LiveCatInfo;
import com.dorbedor.stock.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 中的课程列表页
 */
public class AcademeViewPagerFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	protected PullToRefreshListView mMmrlvList;
	protected CourseListAdapter mAdapter2;
	/**
	 * Backs the adapter. getcourse replaces this reference with the server's list, while loadData
	 * appends to whatever list is current.
	 */
	protected List<CourseInfo> mPublicCourseList = new ArrayList<CourseInfo>();
	/**
	 * One-based page number of the last loaded page. loadData raises it before requesting and
	 * lowers it again on an empty page or a failure. For example, with page 2 shown, a pull-up
	 * asks for 3, and an empty reply sets it back to 2.
	 */
	protected int mPage = 1;
	protected PullToRefreshGridView other_cats;
	protected LiveCatListAdapter mCatChildAdapter;
	protected View layout_frame;
	protected PopupWindow popupWindow;
	protected View layout_no_network;
	protected View layout_ask;
	protected TextView no_content;
	/**
	 * Set only after the layout is inflated and the views are found, so lazyLoad cannot start a
	 * fetch whose results have no list to land in.
	 */
	private boolean isPrepared;

	public AcademeViewPagerFragment() {
	}

	@SuppressLint("ValidFragment")
	public AcademeViewPagerFragment(BaseApplication application, FragmentActivity activity, Context context) {
		super(application, activity, context);
		this.mActivity = activity;
		this.mContext = context;
	}

	@Override
	protected void init() {

	}

	// 响应查询
	@Override
	public void doSearch() {

		onFilterData();
	}

	/**
	 * 初始化view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated first because initViews looks up its children.
		mView = inflater.inflate(R.layout.vp_item, container, false);
		initViews();
		isPrepared = true;
		// Runs after isPrepared is set, so the fetch happens here only if the page is already
		// visible.
		lazyLoad();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.public_course_list);
		layout_ask = findViewById(R.id.layout_ask);
		no_content = (TextView) findViewById(R.id.no_content);
	}

	// 重新加载课程内容
	private void onFilterData() {

		// Resets the list to page 1. Clearing the data and detaching the adapter means getcourse
		// rebuilds both from the fresh response.
		if (mPublicCourseList != null && mPublicCourseList.size() > 0) {
			mPublicCourseList.clear();
		}

		if (mMmrlvList != null) {
			mMmrlvList.setAdapter(null);
		}

		mPage = 1;
		getcourse();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The refreshable ListView places its loading header at position 0, so a tap on position 1
		// maps to list index 0.
		CourseInfo course = mPublicCourseList.get(position - 1);
		UserInfo mUserInfo = new UserInfo();
		mUserInfo.user_id = course.user_id;
		mUserInfo.realname = course.realname;
		mUserInfo.user_info = course.user_info;
		mUserInfo.usertype = course.usertype;
		mUserInfo.schoolid = course.schoolid;
		mUserInfo.schoolname = course.schoolname;
		mUserInfo.tage = course.tage;
		mUserInfo.unitprice = course.unitprice;
		mUserInfo.IDcard = course.IDcard;
		mUserInfo.want_teach = course.want_teach;
		mUserInfo.teach_catid = course.teach_catid;
		mUserInfo.student_num = course.student_num;
		mUserInfo.totalhour_num = course.totalhour_num;
		mUserInfo.guid = course.guid;
		Intent intent = new Intent(mApplication, EduFragmentPublicDetail.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("UserInfo", mUserInfo);
		mBundle.putSerializable("CourseInfo", course);
		// A coursetype of "0" is passed on as the "1v1" course type, and any other value is passed
		// as an empty string.
		if (course.coursetype.equals("0")) {
			mBundle.putString("course_type", "1v1");
		} else {
			mBundle.putString("course_type", "");
		}
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	// 加载更多之后再加载数据
	public void loadData() {
		// Asks for the page after the last one loaded, with the same search filters that getcourse
		// uses.
		mPage++;
		String cat_id = CommonValue.SEARCH_CATID;
		BaseApiClient.docourselist(mApplication, mApplication.getLoginApiKey(), String.valueOf(mPage), "", cat_id,
			"", CommonValue.SEARCH_KEYWORDS, "",
			CommonValue.SEARCK_SORT_USER_PRICE, "", CommonValue.SEARCK_SORT_PARENT_ID,
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						CourseEntity entity = (CourseEntity) data;
						switch (entity.status) {
						case 1:
							// A successful but empty page means there is nothing more, so the
							// counter is rolled back.
							if (entity.data.size() > 0) {
								mPublicCourseList.addAll(entity.data);
							} else {
								mPage--;
							}
							break;
						default:
							mPage--;
							break;
						}
						// Posted on every outcome, so the pull-up spinner always stops even when
						// no rows were added.
						Message _Msg = mHandler.obtainMessage(10, mPublicCourseList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						mPage--;
						Message _Msg = mHandler.obtainMessage(10, mPublicCourseList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onError(Exception e) {
						mPage--;
						Message _Msg = mHandler.obtainMessage(10, mPublicCourseList);
						mHandler.sendMessage(_Msg);
					};

				});
	}

	// 获取课程
	private void getcourse() {
		// The dialog is closed in every callback branch before the handler updates the list.
		initProgressDialog(mContext.getResources().getString(R.string.loading), true);

		BaseApiClient.docourselist(mApplication, mApplication.getLoginApiKey(), String.valueOf(mPage), "",
			CommonValue.SEARCH_CATID, "", CommonValue.SEARCH_KEYWORDS,
			"", CommonValue.SEARCK_SORT_USER_PRICE, "", CommonValue.SEARCK_SORT_PARENT_ID,
				new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						close();
						CourseEntity entity = (CourseEntity) data;
						switch (entity.status) {
						case 1:
							// A new adapter is built because the old one still holds the previous
							// list object.
							mPublicCourseList = entity.data;
							mAdapter2 = new CourseListAdapter(mApplication, mContext, mPublicCourseList);
							if (mMmrlvList != null) {
								mMmrlvList.setAdapter(mAdapter2);
							}
							break;
						default:
							close();
							// Any status other than 1 empties the list, so the handler shows the
							// empty-state view.
							mPublicCourseList.clear();
							Message _Msg = mHandler.obtainMessage(10, mPublicCourseList);
							mHandler.sendMessage(_Msg);
							break;
						}
						Message _Msg = mHandler.obtainMessage(10, mPublicCourseList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						close();
						Message _Msg = mHandler.obtainMessage(10, mPublicCourseList);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onError(Exception e) {
						close();
						Message _Msg = mHandler.obtainMessage(10, mPublicCourseList);
						mHandler.sendMessage(_Msg);
					};

				});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			// Becoming visible always restarts from page 1.
			mPage = 1;
		}
		super.setUserVisibleHint(isVisibleToUser);
		// Fetches only once the views exist; before that, lazyLoad handles the first load.
		if (isVisibleToUser && mMmrlvList != null) {
			getcourse();
		}
	}

	@Override
	protected void initEvents() {

		mMmrlvList.setOnItemClickListener(this);
		mMmrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The pull-down header shows the current date and time as the last update.
				String label = DateUtils.formatDateTime(mApplication, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				onFilterData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});

	}

	/**
	 * 数据结果处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Rebuilds the shared dataChild list from mCateList, keeping only entries whose
			// parentid equals SEARCK_SORT_PARENT_ID. Picking one stores its id as SEARCH_CATID,
			// dismisses the popup and posts message 15 to reload.
			case 13:// 整理父分类为SEARCK_SORT_PARENT_ID的分类，刷新GridView
					// 清理内容
				if (mApplication.dataChild.size() > 0) {
					mApplication.dataChild.clear();
				}
				for (int i = 0; i < mApplication.mCateList.size(); i++) {
					LiveCatInfo _Info = mApplication.mCateList.get(i);
					if (_Info.parentid.equals(CommonValue.SEARCK_SORT_PARENT_ID)) {
						mApplication.dataChild.add(_Info);
					}
				}
				// 分类适配器
				mCatChildAdapter = new LiveCatListAdapter(mApplication, mApplication, mApplication.dataChild);
				other_cats.setAdapter(mCatChildAdapter);
				other_cats.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						LiveCatInfo _Info = mApplication.dataChild.get(position);
						if (mCatChildAdapter != null) {
							mCatChildAdapter.setSelectedCateId(_Info.id);
							mCatChildAdapter.notifyDataSetChanged();
						}
						CommonValue.SEARCH_CATID = _Info.id;
						popupWindow.dismiss();
						Message message = new Message();
						message.what = 15;
						mHandler.sendMessage(message);

					}
				});
				break;
			case 10:// 刷新列表状态
				if (mAdapter2 != null) {
					mAdapter2.notifyDataSetChanged();
				}
				if (mMmrlvList != null) {
					mMmrlvList.onRefreshComplete();
				}
				// When CommonValue.network is 3, layout_ask is the empty-state view. Otherwise
				// no_content plays that role and layout_ask stays hidden.
				if (CommonValue.network == 3) {
					if (no_content != null) {
						no_content.setVisibility(View.GONE);
					}

					if (mPublicCourseList != null) {

						// A list with zero rows shows the empty-state view, and any rows hide it.
						if (mPublicCourseList.size() <= 0) {
							// 搜索结果无
							if (layout_ask != null) {
								layout_ask.setVisibility(View.VISIBLE);
							}
						} else {
							if (layout_ask != null) {
								layout_ask.setVisibility(View.GONE);
							}
						}
					} else {
						if (layout_ask != null) {
							layout_ask.setVisibility(View.VISIBLE);
						}
						if (mMmrlvList != null) {
							mMmrlvList.setAdapter(null);
							mMmrlvList.onRefreshComplete();
						}
					}
				} else {
					if (layout_ask != null) {
						layout_ask.setVisibility(View.GONE);
					}

					if (mPublicCourseList != null) {

						if (mPublicCourseList.size() <= 0) {
							// 搜索结果无
							if (no_content != null) {
								no_content.setVisibility(View.VISIBLE);
							}
						} else {
							if (no_content != null) {
								no_content.setVisibility(View.GONE);
							}
						}
					} else {
						if (no_content != null) {
							no_content.setVisibility(View.VISIBLE);
						}
						if (mMmrlvList != null) {
							mMmrlvList.setAdapter(null);
							mMmrlvList.onRefreshComplete();
						}
					}
				}

				break;

			case 15:// 获取课程
				// Clears the rows before getcourse runs, so stale courses are not shown while the
				// new category loads. mPage is not reset here.
				if (mPublicCourseList != null && mPublicCourseList.size() > 0) {
					mPublicCourseList.clear();
				}
				if (mAdapter2 != null) {
					mAdapter2.notifyDataSetChanged();
				}
				mMmrlvList.onRefreshComplete();
				getcourse();
				break;
			}
		}
	};

	@Override
	protected void lazyLoad() {
		// Both flags are needed: isPrepared guarantees the views exist, and the inherited
		// isVisible means the user is looking at this page.
		if(isPrepared && isVisible){
			getcourse();
		}
	}
}
