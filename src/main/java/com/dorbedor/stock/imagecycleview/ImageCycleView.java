/*
 * Shows a list of ads as a swipeable pager with a row of dots under it, paging forward on its own
 * every three seconds. setImageResources builds one dot per ad and an adapter that loads each
 * image when its page is created; the page listener then lights the selected page's dot. One
 * Runnable on the view's Handler does the timed paging and reposts itself, so startImageCycle and
 * pushImageCycle start and stop it.
 */
package com.dorbedor.stock.imagecycleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.AdvertisementlistInfo;

import java.util.List;

/**
 * 广告轮播：每隔几秒翻到下一张，下方圆点标出当前页，点击图片回调该条广告
 */
public class ImageCycleView extends LinearLayout {

	/** 自动翻页的间隔 */
	private static final long CYCLE_DELAY = 3000;

	private ViewPager mBannerPager;
	private ViewGroup mGroup;
	/**
	 * Dot views, one per ad; their count is also the page count the timer wraps around.
	 */
	private ImageView[] mImageViews;
	private Handler mHandler = new Handler();

	/**
	 * Reposts itself even with too few pages to move, so the cycle runs until pushImageCycle
	 * removes it.
	 */
	private Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			if (mImageViews != null && mImageViews.length > 1) {
				// Wraps to the first page after the last: with 3 ads, page 2 goes to (2 + 1) % 3 =
				// 0.
				mBannerPager.setCurrentItem((mBannerPager.getCurrentItem() + 1) % mImageViews.length);
			}
			mHandler.postDelayed(mImageTimerTask, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_banner_content, this);
		mBannerPager = (ViewPager) findViewById(R.id.pager_banner);
		mGroup = (ViewGroup) findViewById(R.id.viewGroup);
		mBannerPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Every dot is reset, so only the selected one shows page_now.
				for (int i = 0; i < mImageViews.length; i++) {
					mImageViews[i].setImageResource(i == position ? R.drawable.page_now : R.drawable.page);
				}
			}
		});
	}

	/**
	 * Shows the ads (images from the file server) with one dot each, and starts cycling.
	 */
	public void setImageResources(final List<AdvertisementlistInfo> infoList,
			final ImageCycleViewListener imageCycleViewListener, final BaseApplication application) {
		mGroup.removeAllViews();
		mImageViews = new ImageView[infoList.size()];
		// 4 dp on each side of a dot; at density 2.0 that is 8 px.
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 0, margin, 0);
			dot.setImageResource(i == 0 ? R.drawable.page_now : R.drawable.page);
			mGroup.addView(dot, params);
			mImageViews[i] = dot;
		}
		mBannerPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return infoList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				final ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				final AdvertisementlistInfo info = infoList.get(position);
				// The ad's image path is appended to the upload file prefix; whatever bitmap the
				// loader returns at this point is set on the page.
				Bitmap bm = application.imageLoader.loadBitmap(imageView, CommonValue.UPLOAD_URL_FILE + info.img);
				imageView.setImageBitmap(bm);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is the page index, which is also the ad's index in infoList.
						imageCycleViewListener.onImageClick(info, position, imageView);
					}
				});
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		startImageCycle();
	}

	/**
	 * Starts (or restarts) the automatic paging.
	 */
	public void startImageCycle() {
		// Removing any pending run first keeps at most one task queued, so repeated calls do not
		// speed the paging up.
		pushImageCycle();
		mHandler.postDelayed(mImageTimerTask, CYCLE_DELAY);
	}

	/**
	 * Stops the automatic paging.
	 */
	public void pushImageCycle() {
		mHandler.removeCallbacks(mImageTimerTask);
	}

	public interface ImageCycleViewListener {
		public void onImageClick(AdvertisementlistInfo info, int position, View imageView);
	}
}
