package com.dorbedor.stock.weibo.pubish;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;

/**
 * Full-screen pictures of a post, paged. Extras: "image_urls" (paths under UPLOAD_URL_FILE) and
 * "image_index" (the picture shown first). A tap closes it.
 */
public class ImagePagerActivity extends BaseActivity {
	private ViewPager mPager;
	private TextView indicator;
	private String[] urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		urls = getIntent().getStringArrayExtra("image_urls");
		if (urls == null) {
			urls = new String[0];
		}
		initViews();
		initEvents();
		mPager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
		showIndicator(mPager.getCurrentItem());
	}

	@Override
	protected void initViews() {
		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		mPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePagerActivity.this);
				image.setImageBitmap(mApplication.imageLoader.loadBitmap(image,
						CommonValue.UPLOAD_URL_FILE + urls[position]));
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	protected void initEvents() {
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
	}

	private void showIndicator(int position) {
		indicator.setText((position + 1) + "/" + urls.length);
	}
}
