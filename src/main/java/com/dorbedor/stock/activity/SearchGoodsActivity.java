/*
 * Runs a keyword search over goods in a pull-to-refresh list, optionally narrowed by an attr_id
 * category read from the launching intent. Enter or a pull-down resets to page 1 and replaces the
 * list, while a pull-up asks for the next page and appends to searchListInfos. Every response,
 * failure and error posts message 10 to mHandler, which shows either the list or the empty image.
 * Tapping a row fetches that item's details first and only then opens GoodsDetailActivity.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.GoodsListAdapter;
import com.dorbedor.stock.entity.GoodsListDeatilEntity;
import com.dorbedor.stock.entity.GoodsListEntity;
import com.dorbedor.stock.entity.GoodsListInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//商品查找
@SuppressLint("HandlerLeak")
public class SearchGoodsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private HeaderLayout mHeaderLayout;
	private GoodsListAdapter mAdapter;
	private PullToRefreshListView mMmrlvList;
	private ImageView goods_not;//暂无商品
	private EditText goods_search;//商品搜索框
	/**
	 * Page sent to the server. onFilterData resets it to 1, and loadData moves it up by one,
	 * stepping back when that page brings nothing.
	 */
	private int mPage = 1;
	private String attr_id; //属性分类
	/**
	 * Rows behind the list. A new search replaces this reference with the server's list, while
	 * paging adds to whatever list it holds at that moment.
	 */
	private List<GoodsListInfo> searchListInfos= new ArrayList<GoodsListInfo>();//搜索到的信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be bound before listeners are attached and before init touches mMmrlvList, so
		// these three calls keep this order.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_goods);
		initViews();
		initEvents();
		init();
	}
	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	public void onResume() {
		MobclickAgent.onResume(this);// 统计时长
		super.onResume();
	}
	// 初始化
	private void init() {
		// Starts with an empty list and no adapter; attr_id is null when the intent carries no
		// such extra.
		searchListInfos.clear();
		mMmrlvList.setAdapter(null);
		attr_id=this.getIntent().getStringExtra("attr_id");
	}
	/**
	 * Only what 10 is acted on. Both loaders send it after each response, so refresh
	 * completion and the empty-image toggle happen here.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			switch (what) {
			case 10:
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
				mMmrlvList.onRefreshComplete();
				if (searchListInfos.size()>0) {
					goods_not.setVisibility(View.GONE);
					mMmrlvList.setVisibility(View.VISIBLE);
				}else {
					goods_not.setVisibility(View.VISIBLE);
					mMmrlvList.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		};
	};
	// 搜索
	private void getGoodsSearchLoad() {
		// Asks for page mPage, which onFilterData has just set to 1, with the search box text as
		// keyword and the other filter arguments as empty strings.
		BaseApiClient.dogoodslist(mApplication, "", "", String.valueOf(mPage), attr_id, goods_search.getText().toString(),"","","",mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				GoodsListEntity entity = (GoodsListEntity) data;
				switch (entity.status) {
				case 1:
					// On status 1 the list and the adapter are both replaced; any other status
					// leaves the list that onFilterData emptied, so the handler shows the empty
					// image.
					searchListInfos = entity.data;
					mAdapter = new GoodsListAdapter(mApplication, mApplication, searchListInfos);
					mMmrlvList.setAdapter(mAdapter);
					break;
				default:
					break;
				}
				Message msg = mHandler.obtainMessage(10, searchListInfos);
				mHandler.sendMessage(msg);
			}
			@Override
			public void onFailure(String message) {
				mHandler.sendEmptyMessage(10);
			}
			@Override
			public void onError(Exception e) {
				mHandler.sendEmptyMessage(10);
			}
		});
	}


	protected void loadData() {
		// Incremented before the request so the callbacks can undo it. Example: on page 2 a
		// pull-up asks for page 3; if page 3 is empty or the call fails, mPage goes back to 2 and
		// the next pull-up asks for 3 again.
		mPage++;
		BaseApiClient.dogoodslist(mApplication, "", "", String.valueOf(mPage), attr_id, goods_search.getText().toString(),"","","",mApplication.getLoginUid(), new BaseApiClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				GoodsListEntity entity = (GoodsListEntity) data;
				switch (entity.status) {
				case 1:
					if (entity.data.size() > 0) {
						// Appends in place without creating a new adapter; the handler then calls
						// notifyDataSetChanged.
						searchListInfos.addAll(entity.data);
					} else {
						mPage--;
					}
					break;
				default:
					break;
				}
				Message msg = mHandler.obtainMessage(10, searchListInfos);
				mHandler.sendMessage(msg);
			}
			@Override
			public void onFailure(String message) {
				mPage--;
				mHandler.sendEmptyMessage(10);
			}
			@Override
			public void onError(Exception e) {
				mPage--;
				mHandler.sendEmptyMessage(10);
			}
		});
	}

	@Override
	protected void initViews() {
		mMmrlvList = (PullToRefreshListView) findViewById(R.id.goods_search_list);
		goods_not=(ImageView) findViewById(R.id.goods_not);
		goods_search =(EditText) findViewById(R.id.goods_search);
		
		mHeaderLayout = (HeaderLayout) findViewById(R.id.goods_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("搜索", null);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
		mMmrlvList.setOnItemClickListener(this);
		goods_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on the first ACTION_DOWN of Enter, ignoring repeats and ACTION_UP;
				// returning false leaves the key to the EditText's normal handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
					if (StringUtils.isEmpty(goods_search.getText().toString())) {
						SearchGoodsActivity.this.showCustomToast("请输入关键字");
					} else {
						onFilterData();
					}
				}
				return false;
			}
		});
		mMmrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Shows the time of this refresh in the pull-down header before a fresh page-1
				// search starts.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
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
	//筛选数据
	private void onFilterData(){
		
		// Clearing first means stale rows vanish at once, and if the request fails the handler
		// finds an empty list and shows the empty image.
		searchListInfos.clear();
		
		mMmrlvList.setAdapter(null);
		
		mPage=1;
		getGoodsSearchLoad();
		
	} 
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// the pull-to-refresh header occupies position 0
		GoodsListInfo goodsInfo = (GoodsListInfo) mAdapter.getItem(arg2 - 1);
		// Opens the detail screen only on status 1, passing entity.newid as the serializable extra
		// goodsListInfo; other statuses, failures and errors leave the user here with no message.
		BaseApiClient.dogoods_details(mApplication, goodsInfo.goods_id, mApplication.getLoginUid(),new BaseApiClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				GoodsListDeatilEntity entity = (GoodsListDeatilEntity) data;
				switch (entity.status) {
				case 1:
					GoodsListInfo listInfo = entity.newid;
					Intent intent = new Intent(SearchGoodsActivity.this,GoodsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("goodsListInfo", listInfo);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
			@Override
			public void onFailure(String message) {
			}
			@Override
			public void onError(Exception e) {

			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key and the header back button both finish with result code 10006 and an empty
		// intent; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(10006, intent);
			finish();
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			Intent intent = new Intent();
			setResult(10006, intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	public class OnSearchClickListener implements HeaderLayout.onSearchListener {
		@Override
		public void onSearch() {
			// Reads HeaderLayout's static mKeywords; blank input gives a toast and clears the
			// search box, otherwise onFilterData runs, whose request reads goods_search rather
			// than these keywords.
			String keywords = HeaderLayout.mKeywords.trim();
			if (TextUtils.isEmpty(keywords)) {
				showCustomToast("请输入搜索关键字");
				goods_search.setText("");
			}  else {
				onFilterData();
			}
		}

	}
	
	
}
