/*
 * Shows comments in a pull-to-refresh list, for a course when a CourseInfo argument is given or
 * otherwise for a UserInfo's user. init reads the arguments and loads page 1 through getcourse.
 * Pulling down reloads page 1 and replaces the list; pulling up calls loadData, which appends the
 * next page. The list view, adapter, comment list, page counter and course are static, so they are
 * shared by every instance and by the static getCourseList, and whichever instance ran init or
 * initViews last owns them. Every callback that reports back posts message 10 to mHandler, which
 * refreshes the adapter, ends the refresh animation and switches between the list and the empty
 * placeholder.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApiClient.ClientCallback;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.CommentListAdapter;
import com.dorbedor.stock.entity.CommentsEntity;
import com.dorbedor.stock.entity.CommentsInfo;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CourseCommentActivity extends BaseFragment implements OnClickListener
{
	/**
	 * Static UI references point at the views of the most recently created instance; mHandler and
	 * getCourseList reach the list only through these.
	 */
	private static PullToRefreshListView mMmrlvList;
	private static CommentListAdapter mAdapter;
	private static List<CommentsInfo> mCommentsList = new ArrayList<CommentsInfo>();
	private UserInfo mUserInfo;
	private static CourseInfo mCourseInfo; // 讲堂详情
	/**
	 * 1-based number of the last page loaded. loadData raises it before asking and lowers it again
	 * when the page comes back empty or fails. For example, with page 2 shown, pulling up asks for
	 * 3; an empty reply puts mPage back to 2, so the next pull asks for 3 again.
	 */
	private static Integer mPage = 1;
	private String user_info;
	private static RelativeLayout layout_comment_img;

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		System.gc();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated layout goes into the base class's mView before delegating to the base
		// onCreateView.
		mView = inflater.inflate(R.layout.activity_comment_list, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View arg0)
	{
	}

	@SuppressLint("ValidFragment")
  public CourseCommentActivity(BaseApplication mApplication, FragmentActivity mActivity, Context mContext)
	{
		super(mApplication, mActivity, mContext);
	}

	public CourseCommentActivity()
	{
		super();
	}

	@Override
  public void onPause() {
	  MobclickAgent.onPause(mContext);
	  super.onPause();
  }
	
	@Override
	public void onResume() {
		  MobclickAgent.onResume(mContext);
		  super.onResume();
	}
	

	/**
	 * 加载评论数据
	 */
	public static void getCourseList()
	{
		// Needs mCourseInfo to be set. It requests page 1 again and, on
		// status 1, replaces the list and adapter instead of appending.
		mPage = 1;
		// Unlike getcourse, this path never calls close() and sets the adapter on whichever list
		// view the static field holds.
		BaseApiClient.docommentslist(mApplication, mApplication.getLoginApiKey(), String.valueOf(mPage), "", mCourseInfo.id, "2", new ClientCallback()
		{
			@Override
			public void onSuccess(Object data)
			{
				CommentsEntity entity = (CommentsEntity) data;
				switch (entity.status)
				{
				case 1:
					mCommentsList = entity.data;
					mAdapter = new CommentListAdapter(mApplication, mContext, mCommentsList);
					mAdapter.setCourseName("courseName");
					mMmrlvList.setAdapter(mAdapter);
					break;

				default:
					break;
				}
				// The message is posted even for a non-1 status, so the refresh ends and the
				// placeholder is updated from the previous list.
				Message _Msg = mHandler.obtainMessage(10, mCommentsList);
				mHandler.sendMessage(_Msg);
			}

			@Override
			public void onFailure(String message)
			{
				mHandler.sendMessage(mHandler.obtainMessage(10, mCommentsList));
			}

			@Override
			public void onError(Exception e)
			{
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private static Handler mHandler = new Handler()
	{
		// mHandler is static and built without an explicit Looper, so it binds to the thread that
		// first loads this class.
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			// A null list leaves the visibility of the placeholder and the list unchanged; an
			// empty list shows the placeholder and hides the list.
			case 10:
				if (mAdapter != null)
				{
					mAdapter.notifyDataSetChanged();
				}
				mMmrlvList.onRefreshComplete();
				if (null != mCommentsList)
				{
					if (mCommentsList.size() > 0)
					{
						layout_comment_img.setVisibility(View.GONE);
						mMmrlvList.setVisibility(View.VISIBLE);
					}else {
						layout_comment_img.setVisibility(View.VISIBLE);
						mMmrlvList.setVisibility(View.GONE);
					}
				}
				break;

			default:
				break;
			}

		};
	};

	@Override
	protected void init()
	{
		// The list is static and may still hold a previous instance's comments, so it is emptied
		// before the new arguments are read.
		if (mCommentsList != null)
		{
			mCommentsList.clear();
		}
		// getArguments must be non-null. mUserInfo is needed whenever courseInfo is absent.
		mUserInfo = (UserInfo) this.getArguments().getSerializable("UserInfo");
		
		mCourseInfo = (CourseInfo) this.getArguments().getSerializable("courseInfo");
		user_info = this.getArguments().getString("user_info");
		// Without a user_info argument the empty-comment placeholder stays hidden, even when the
		// list later comes back empty.
		if (StringUtils.isEmpty(user_info))
		{
			layout_comment_img.setVisibility(View.GONE);
		}
		getcourse();
	}

	@Override
	protected void initViews()
	{
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.conmment_list);
  	layout_comment_img = (RelativeLayout) findViewById(R.id.layout_comment_img); 
		mMmrlvList.setOnRefreshListener(new OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The label is the current date and time in abbreviated form, shown as the
				// last-updated text while the list reloads.
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getcourse();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				loadData();
			}
		});

	}

	public void getcourse()
	{
		// 重新加载时从第一页开始
		mPage = 1;
		// A course query sends the course id with an empty user id; otherwise the user's id is
		// sent with an empty course id. Both request type "2".
		if (mCourseInfo != null)
		{
			BaseApiClient.docommentslist(mApplication, mApplication.getLoginApiKey(), String.valueOf(mPage), "", mCourseInfo.id, "2", new ClientCallback()
			{
				@Override
				public void onSuccess(Object data)
				{
					close();
					CommentsEntity entity = (CommentsEntity) data;
					switch (entity.status)
					{
					case 1:
						// The reply's list replaces the shared list and a new adapter is built
						// around it, so earlier pages are dropped rather than merged.
						mCommentsList = entity.data;
						mAdapter = new CommentListAdapter(mApplication, mContext, mCommentsList);
						mAdapter.setCourseName("courseName");
						mMmrlvList.setAdapter(mAdapter);
						break;

					default:
						close();
						break;
					}
					Message _Msg =  mHandler.obtainMessage(10, mCommentsList);
					mHandler.sendMessage(_Msg);
				}

				@Override
				public void onFailure(String message)
				{
					close();
					mHandler.sendMessage(mHandler.obtainMessage(10, mCommentsList));
				}

				@Override
				public void onError(Exception e)
				{
					close();
				}
			});
		}
		else
		{
			BaseApiClient.docommentslist(mApplication, mApplication.getLoginApiKey(), String.valueOf(mPage), mUserInfo.user_id, "", "2", new ClientCallback()
			{
				@Override
				public void onSuccess(Object data)
				{
					close();
					CommentsEntity entity = (CommentsEntity) data;
					switch (entity.status)
					{
					case 1:
						mCommentsList = entity.data;
						// The user-wide branch passes the application as the adapter's context and
						// sets no course name.
						mAdapter = new CommentListAdapter(mApplication, mApplication, mCommentsList);
						mMmrlvList.setAdapter(mAdapter);

						break;

					default:
						close();
						break;
					}
					Message _Msg =  mHandler.obtainMessage(10, mCommentsList);
					mHandler.sendMessage(_Msg);
				}

				@Override
				public void onFailure(String message)
				{
					close();
					mHandler.sendMessage(mHandler.obtainMessage(10, mCommentsList));
				}

				@Override
				public void onError(Exception e)
				{
					close();
				}
			});
		}

	}

	private void loadData()
	{
		// mPage is raised before the reply arrives, so a second pull-up made before the first
		// returns asks for the page after it.
		mPage++;
		if (mCourseInfo != null)
		{
			// Like the first-page request, this one asks by course id with an empty user id.
			BaseApiClient.docommentslist(mApplication, mApplication.getLoginApiKey(), String.valueOf(mPage), "",
					mCourseInfo.id, "2", new ClientCallback()
			{
				@Override
				public void onSuccess(Object data)
				{
					dismissLoadingDialog();
					CommentsEntity entity = (CommentsEntity) data;
					switch (entity.status)
					{
					case 1:
						// Only a non-empty page is appended to the current list, and the existing
						// adapter shows it through notifyDataSetChanged in the handler.
						if (entity.data.size() > 0)
						{
							mCommentsList.addAll(entity.data);
						}
						else
						{
							mPage--;
						}
						break;
					default:
						mPage--;
						break;
					}
					Message _Msg = mHandler.obtainMessage(10, mCommentsList);
					mHandler.sendMessage(_Msg);
				}

				@Override
				public void onFailure(String message)
				{
					dismissLoadingDialog();
					mPage--;
					mHandler.sendMessage(mHandler.obtainMessage(10, mCommentsList));
				}

				@Override
				public void onError(Exception e)
				{
				}
			});
		}
		else
		{
			// mUserInfo must be non-null here, as for the first-page user query.
			BaseApiClient.docommentslist(mApplication, mApplication.getLoginApiKey(), String.valueOf(mPage), mUserInfo.user_id, "", "2",
					new ClientCallback()
			{
				@Override
				public void onSuccess(Object data)
				{
					dismissLoadingDialog();
					CommentsEntity entity = (CommentsEntity) data;
					switch (entity.status)
					{
					case 1:
						// Same page rule as the course branch: keep the rows, or step mPage back
						// when the page is empty or the status is not 1.
						if (entity.data.size() > 0)
						{
							mCommentsList.addAll(entity.data);
						}
						else
						{
							mPage--;
						}
						break;
					default:
						mPage--;
						break;
					}
					Message _Msg = mHandler.obtainMessage(10, mCommentsList);
					mHandler.sendMessage(_Msg);
				}

				@Override
				public void onFailure(String message)
				{
					dismissLoadingDialog();
					mPage--;
					mHandler.sendMessage(mHandler.obtainMessage(10, mCommentsList));
				}

				@Override
				public void onError(Exception e)
				{
				}
			});
		}
	}

	@Override
	protected void initEvents()
	{
	}

	@Override
	public void doSearch()
	{

	}

	@Override
	protected void lazyLoad()
	{

	}
}
