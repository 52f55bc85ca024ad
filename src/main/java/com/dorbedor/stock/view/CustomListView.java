package com.dorbedor.stock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorbedor.stock.R;

/**
 * 滚到底部或点击底部时加载更多的ListView
 */
public class CustomListView extends ListView implements OnScrollListener {

	private View mFootView;
	private ProgressBar mFootProgress;
	private TextView mFootText;
	private OnLoadMoreListener mLoadMoreListener;
	private boolean mIsLoading;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	/**
	 * Inside a ScrollView (no height limit) the list is as tall as all its rows.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The footer is only added once a listener is set, so a list without one shows no footer.
	 */
	@SuppressLint("InflateParams")
	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
		if (mFootView == null) {
			mFootView = LayoutInflater.from(getContext()).inflate(R.layout.listfooter_more, null);
			mFootProgress = (ProgressBar) mFootView.findViewById(R.id.pull_to_refresh_progress);
			mFootText = (TextView) mFootView.findViewById(R.id.load_more);
			mFootView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
			addFooterView(mFootView, null, false);
			onLoadMoreComplete();
		}
	}

	private void loadMore() {
		if (mLoadMoreListener == null || mIsLoading) {
			return;
		}
		mIsLoading = true;
		mFootProgress.setVisibility(View.VISIBLE);
		mFootText.setText(R.string.p2refresh_doing_end_refresh);
		mLoadMoreListener.onLoadMore();
	}

	/**
	 * Must be called when the work started by onLoadMore ends, or no further page loads.
	 */
	public void onLoadMoreComplete() {
		mIsLoading = false;
		if (mFootView != null) {
			mFootProgress.setVisibility(View.GONE);
			mFootText.setText(R.string.p2refresh_end_click_load_more);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads when a scroll comes to rest with the last row (the footer) in view.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}
}
