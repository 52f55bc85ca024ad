/*
 * One entry in a TitlePopup, shown and told apart by its title.
 */
package com.dorbedor.stock.popupwindow;

/**
 * TitlePopup中的一项
 */
public class ActionItem {

	/** 显示的文字，点击回调时据此区分各项 */
	public String mTitle;

	public ActionItem(String title) {
		this.mTitle = title;
	}
}
