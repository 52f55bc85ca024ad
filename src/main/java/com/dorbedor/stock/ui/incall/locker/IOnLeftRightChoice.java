/*
 * Defines the callback for a left-or-right slide choice, with the two handle constants it
 * receives. It also defines the lock kinds a slider can serve and a provider interface that slide
 * widgets implement so that callers can attach a listener, set the lock type, reset the widget and
 * read its layout size.
 */
package com.dorbedor.stock.ui.incall.locker;

/**
 * 用户向左或者向右滑动决策，选择某项选择
 */
public interface IOnLeftRightChoice {
	/**
	 * 滑动选择动作
	 * @param whichHandle {@link IOnLeftRightChoice#LEFT_HANDLE} {@link IOnLeftRightChoice#RIGHT_HANDLE}
	 */
	public void onLeftRightChoice(int whichHandle);
	
	// ===========================================================
	// Constants
	// ===========================================================
	/**
	 * 选择左边选择动作
	 */
	public final static int LEFT_HANDLE = 0;
	/**
	 * 选择右边选择动作
	 */
	public final static int RIGHT_HANDLE = 1;

	/**
	 * 滑动解锁的集合
	 * 
	 */
	public enum TypeOfLock {
		CALL,
		TOUCH_LOCK
	}

	/**
	 * 设置监听事件
	 */
	public static interface IOnLeftRightProvider {
		/**
		 * 设置监听事件
		 * 
		 * @param l
		 */
		public void setOnLeftRightListener(IOnLeftRightChoice l);

		public void applyTargetTitles(int id);

		public void setTypeOfLock(TypeOfLock typeOfLock);

		/**
		 * Matches View.setVisibility(int), so a View subclass implementing this provider already
		 * satisfies it.
		 */
		public void setVisibility(int visibility);

		public void resetView();

		// gets

		public int getLayoutingHeight();

		public int getLayoutingWidth();

	}

}
