/*
 * Shows a user's goods in a pull-to-refresh list and opens a detail screen for a tapped item. init
 * reads a UserInfo from the fragment arguments and loads page 1 through getGoodsLoad. Pulling down
 * resets to page 1 via onFilterData, and pulling up fetches the next page via loadData, which
 * appends to goodsLists. All three callbacks of both load methods post message 10 to mHandler,
 * which refreshes the adapter, ends the refresh animation and swaps between the list and an
 * empty-state layout. Tapping an item requests that item's details and starts GoodsDetailActivity
 * with the result.
 */
package com.dorbedor.stock.activity;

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
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.GoodsListAdapter;
import com.dorbedor.stock.entity.GoodsListDeatilEntity;
import com.dorbedor.stock.entity.GoodsListEntity;
import com.dorbedor.stock.entity.GoodsListInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Despite the name, this is a fragment built on BaseFragment, and it handles both item taps and
 * clicks itself.
 */
public class GoodsListActivity extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private PullToRefreshListView mMmrlvList;
	private GoodsListAdapter mAdapter;
	private RelativeLayout layout_goods_img;
	/**
	 * Page number of the last request that returned data. loadData raises it before asking and
	 * lowers it again on an empty page, a non-1 status or a failure; for example, at page 2 an
	 * empty page 3 puts it back to 2, so the next pull-up asks for 3 again.
	 */
	private int mPage = 1;
	/**
	 * getGoodsLoad replaces this with page 1's data and passes it to a new adapter, and loadData
	 * then appends later pages to that same list.
	 */
	private List<GoodsListInfo> goodsLists = new ArrayList<GoodsListInfo>();
	/**
	 * Set in init; both load methods read its user_id, so init must run before either is called.
	 */
	private UserInfo mUserInfo;

	public GoodsListActivity() {

	}

	/**
	 * The lint check expects fragments to be built through the no-argument constructor, but this
	 * one takes its collaborators directly.
	 */
	@SuppressLint("ValidFragment")
	public GoodsListActivity(BaseApplication applicaiton,
			FragmentActivity fragmentActivity, Context context) {
		super(applicaiton, fragmentActivity, context);
		mActivity = fragmentActivity;
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView is set before the call to super.onCreateView, which gets the same arguments.
		mView = inflater.inflate(R.layout.activity_user_course, container,
				false);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onPause() {
		// Pairs with MobclickAgent.onResume so the analytics library sees when this screen is in
		// view.
		MobclickAgent.onPause(mContext);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(mContext);
		super.onResume();
	}

	private void onFilterData() {
		if (goodsLists.size() > 0) {
			goodsLists.clear();
		}
		// Detaching the adapter empties the visible list while page 1 is fetched again.
		mMmrlvList.setAdapter(null);
		mPage = 1;
		getGoodsLoad();
	}

	private void getGoodsLoad() {
		// Each callback below calls close() to dismiss this dialog.
		initProgressDialog(getResources().getString(R.string.loading), true);
		BaseApiClient.dogoodslist(mApplication, "", mUserInfo.user_id,
				String.valueOf(mPage), "", "", "1", "", "1",
				mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						close();
						GoodsListEntity entity = (GoodsListEntity) data;
						switch (entity.status) {
						case 1:
							// A new adapter is built so the list shows the newly assigned list
							// object.
							goodsLists = entity.data;
							mAdapter = new GoodsListAdapter(mApplication,
									mApplication, goodsLists);
							mMmrlvList.setAdapter(mAdapter);
							break;
						default:
							close();
							break;
						}

						// Posted even when status is not 1, so the pull-to-refresh animation still
						// ends and the empty state is re-evaluated.
						Message _Msg = mHandler.obtainMessage(10, goodsLists);
						mHandler.sendMessage(_Msg);
					}

					@Override
					public void onFailure(String message) {
						close();
						mHandler.sendMessage(mHandler.obtainMessage(10, goodsLists));
					}

					@Override
					public void onError(Exception e) {
						close();
						mHandler.sendMessage(mHandler.obtainMessage(10, goodsLists));
					}
				});

	}

	public void loadData() {
		mPage++;
		BaseApiClient.dogoodslist(mApplication, "", mUserInfo.user_id,
				String.valueOf(mPage), "", "", "1", "", "1",
				mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						GoodsListEntity entity = (GoodsListEntity) data;
						switch (entity.status) {
						case 1:
							// An empty page means there is nothing more to load, so the page
							// number is rolled back.
							if (entity.data.size() > 0) {
								goodsLists.addAll(entity.data);
							} else {
								mPage--;
							}
							break;
						default:
							mPage--;
							break;
						}

						Message _Msg = mHandler.obtainMessage(10, goodsLists);
						mHandler.sendMessage(_Msg);

					}

					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						mPage--;
						mHandler.sendMessage(mHandler.obtainMessage(10, goodsLists));
					}

					@Override
					public void onError(Exception e) {
						mPage--;
						mHandler.sendMessage(mHandler.obtainMessage(10, goodsLists));
					}
				});

	}

	@Override
	protected void initViews() {
		// course_list holds the goods rows, and layout_goods_img is the empty-state view that
		// mHandler toggles.
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.course_list);
		layout_goods_img = (RelativeLayout) findViewById(R.id.layout_goods_img);
	}

	@Override
	protected void initEvents() {
		mMmrlvList.setOnItemClickListener(this);
		mMmrlvList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 刷新时显示当前刷新时间
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 更新刷新标签
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// 获取数据
						onFilterData();

					}

					// Pulling up loads the next page and appends it.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadData();
					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list has a pull-to-refresh header, so item positions start at 1
		final GoodsListInfo goodsInfo = goodsLists.get(position - 1);
		// Details are fetched by goods_id before opening the detail screen, so the tapped row's
		// own data is not passed on.
		BaseApiClient.dogoods_details(mApplication, goodsInfo.goods_id,
				mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						GoodsListDeatilEntity entity = (GoodsListDeatilEntity) data;
						switch (entity.status) {
						case 1:
							// The detail object is passed serialized under the key
							// "goodsListInfo".
							GoodsListInfo goodsListInfo = entity.newid;
							Intent intent = new Intent(mApplication,
									GoodsDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("goodsListInfo",
									goodsListInfo);
							intent.putExtras(bundle);
							startActivity(intent);
							break;
						default:
							break;
						}
					}

					// Failures and errors are ignored: the tap simply opens nothing.
					@Override
					public void onFailure(String message) {

					}

					@Override
					public void onError(Exception e) {

					}
				});
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	protected void init() {
		// Needs the arguments to hold a serializable UserInfo under the key "UserInfo".
		mUserInfo = (UserInfo) getArguments().getSerializable("UserInfo");
		if (goodsLists.size() > 0) {
			goodsLists.clear();
		}
		getGoodsLoad();
	}

	@Override
	public void doSearch() {

	}

	@Override
	protected void lazyLoad() {

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 10 is the only one sent here; the load callbacks post it after every
			// response, with goodsLists as obj.
			case 10:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mMmrlvList.onRefreshComplete();

				// An empty list hides the list view and shows the empty-state layout instead.
				if (goodsLists.size() > 0) {
					layout_goods_img.setVisibility(View.GONE);
					mMmrlvList.setVisibility(View.VISIBLE);
				} else {
					layout_goods_img.setVisibility(View.VISIBLE);
					mMmrlvList.setVisibility(View.GONE);
				}

				break;

			default:
				break;
			}
		}

	};

}
