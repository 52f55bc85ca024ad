/*
 * Serializable image record: id, thumbnail and full paths, plus a selection flag that starts
 * false.
 */
package com.dorbedor.stock.weibo.pubish;

import java.io.Serializable;

/**
 * 图片对象
 * 
 */
public class ImageItem implements Serializable{
	private static final long serialVersionUID = -4666238024151211602L;

	public String imageId;
	
	public String thumbnailPath;

	public String imagePath;

	public boolean isSelected=false;
	
}
