/*
 * Shows the logged-in user's projects of one kind, chosen by the intent's "t" extra, as a list
 * filled from BaseApiClient.getMyProjects. init sets the title and loads page 1 into
 * mApplication.mLiveList, a list held by the application and wrapped by a LiveListAdapter.
 * Load-more on the CustomListView calls loadData, which appends the next page to that same list.
 * Each load-more response goes through mHandler, which refreshes the adapter and ends the list's
 * loading state. Tapping a row opens ProjectDetailActivity for that entry.
 */
package com.dorbedor.stock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.LiveListAdapter;
import com.dorbedor.stock.entity.LiveEntity;
import com.dorbedor.stock.entity.LiveInfo;
import com.dorbedor.stock.popupwindow.NearByPopupWindow;
import com.dorbedor.stock.view.CustomListView;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.stock.view.HeaderSpinner;

/**
 * 项目列表
 */
public class SpaceProjectsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Button btn_back;
	private NearByPopupWindow mPopupWindow;
	private CustomListView mMmrlvList;
	/**
	 * Page number sent to getMyProjects; the first load uses 1, and loadData moves it forward one
	 * page for each load-more.
	 */
	private int mPage = 1;
	private LiveListAdapter mAdapter;
	private int mPageSize = 10;
	private HeaderLayout mHeaderLayout;
	private HeaderSpinner mHeaderSpinner;
	private String mIsSucess="0";
	private String t="1";
	/**
	 * The only message code mHandler reacts to; loadData sends it after every response so the list
	 * can leave its loading state.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_space_projects);
		// initViews must run first, because initEvents and init use the header, list and button it
		// looks up.
		initViews();
		initEvents();
		init();
	}
	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.space_projects_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.DEFAULT_TITLE);
		mMmrlvList = (CustomListView) findViewById(R.id.space_projects_list);
		btn_back = (Button) findViewById(R.id.btn_back);
	}
	@Override
	protected void initEvents() {
		
		btn_back.setOnClickListener(this);
		mMmrlvList.setOnItemClickListener(this);
		mMmrlvList.setOnLoadListener(new CustomListView.OnLoadMoreListener(){
			public void onLoadMore() {
				loadData();
			}});
	}
	protected void init() {
		// The launching intent must carry a "t" string extra. "1", "2" and "3" each pick a header
		// title, and the same value is sent as the type argument of every request.
		t=getIntent().getStringExtra("t");
		if(t.equals("1"))
			mHeaderLayout.setDefaultTitle("我创建的项目", null);
		if(t.equals("2"))
			mHeaderLayout.setDefaultTitle("我关注的项目", null);
		if(t.equals("3"))
			mHeaderLayout.setDefaultTitle("我投资的项目", null);
		getProjects();
	}
	private void getProjects() {
				// A request is made only when this screen has no adapter yet. Otherwise the
				// entries already held in mApplication.mLiveList are shown again without a
				// request.
				if(mAdapter==null){
					showLoadingDialog("正在加载,请稍后...");
					String apikey=mApplication.getLoginApiKey();
					apikey=mApplication.getLoginApiKey();
					BaseApiClient.getMyProjects(mApplication,apikey,String.valueOf(mPage),t,mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							dismissLoadingDialog();
							LiveEntity entity = (LiveEntity) data;
							switch (entity.status) {
							case 1:
								// The shared application list is replaced, and the adapter wraps
								// that same list object, so rows that loadData appends later
								// appear once mHandler calls notifyDataSetChanged.
								mApplication.mLiveList=entity.data;
								mAdapter = new LiveListAdapter(mApplication,mApplication, mApplication.mLiveList);
								mMmrlvList.setAdapter(mAdapter);
								break;
							// On any other status the server message is shown and mAdapter stays
							// null, so mHandler skips its notify step on later load-more results.
							default:
								showCustomToast(entity.msg);
								break;
							}
						}

						@Override
						public void onFailure(String message) {
							dismissLoadingDialog();
							showCustomToast(message);
						}

						@Override
						public void onError(Exception e) {
							dismissLoadingDialog();
							showCustomToast("加载失败,请稍后重试");
						}

					});

				}else{
					mAdapter = new LiveListAdapter(mApplication,mApplication, mApplication.mLiveList);
					mMmrlvList.setAdapter(mAdapter);
				}

	}
	/**
	 * 重写返回事件
	 */
	@Override
	public void onBackPressed() {
		// 是否在搜索中
		if (mHeaderLayout.searchIsShowing()) {
			// While the header search is open, back closes it, clears the query and returns it to
			// input state; only with the search closed does back finish the screen.
			clearAsyncTask();
			mHeaderLayout.dismissSearch();

			// 清除查询主题
			mHeaderLayout.clearSearch();

			mHeaderLayout.changeSearchState(HeaderLayout.SearchState.INPUT);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	public void loadData() {
		// The page is advanced before the request. An empty result, another status or a failed
		// request steps it back, so the next load-more asks for the same page again.
		mPage = mPage + 1;
		String apikey=mApplication.getLoginApiKey();
		apikey=mApplication.getLoginApiKey();
		BaseApiClient.getMyProjects(mApplication,apikey,String.valueOf(mPage),t,mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				LiveEntity entity = (LiveEntity) data;
				switch (entity.status) {
				case 1:
					if (entity.data.size() > 0) {
						// Rows are appended to the list the adapter already wraps, so no new
						// adapter is built.
						mApplication.mLiveList.addAll(entity.data);
					} else{
						mPage--;
					}
					break;
				default:
					mPage--;
					break;
				}
				// Every success, whatever its status, posts the list to mHandler, and both failure
				// paths post an empty message, so onLoadMoreComplete is reached for every
				// response.
				Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
						mApplication.mLiveList);
				mHandler.sendMessage(_Msg);
			}

			@Override
			public void onFailure(String message) {
				dismissLoadingDialog();
				mPage--;
				mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
			}

			@Override
			public void onError(Exception e) {
				mPage--;
				mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
			}

		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The position indexes mApplication.mLiveList directly, and that row's LiveInfo is passed
		// to ProjectDetailActivity as the serializable extra "ProjectInfo".
		LiveInfo d=mApplication.mLiveList.get(position);
		Intent intent = new Intent(mApplication,ProjectDetailActivity.class);
		Bundle mBundle = new Bundle();  
		mBundle.putSerializable("ProjectInfo", d);
		intent.putExtras(mBundle);
        startActivity(intent);
	}
	/**
	 * Created during construction, so it runs messages on the thread that built the activity; the
	 * null check covers a first load that never set mAdapter.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mMmrlvList.onLoadMoreComplete();
				break;
			default:
				break;
			}
		}
	};
}
