package com.dorbedor.stock.activity;

import com.dorbedor.stock.R;

/**
 * 广告详情: shows the page of an advert or home entry, given by the extras "title" and "ad_string".
 */
public class AdvertisementDetail extends WebActivity {

	public AdvertisementDetail() {
		super(R.layout.activity_advertisement_detail, "ad_string", R.id.advertisement_header, R.id.ad_view);
	}
}
