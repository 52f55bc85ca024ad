/*
 * Named album holder; count starts at 0 and is kept separately from imageList.
 */
package com.dorbedor.stock.weibo.pubish;

import java.util.List;

/**
 * 选择相册对象
 * 
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
