/*
 * A ScrollView that reports its vertical scroll offset to an OnScrollListener both while it is
 * touched and after the finger lifts. Every touch event records and reports getScrollY. ACTION_UP
 * starts a Handler loop that reads the offset every 5 ms, reports it each time, and reschedules
 * itself only while the value keeps changing.
 */
package com.dorbedor.stock.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 滚动时回调Y方向滚动距离的ScrollView
 */
public class ScrollViewFloat extends ScrollView {

    public ScrollViewFloat(Context context) {
        this(context, null);
    }

    public ScrollViewFloat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollViewFloat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnScrollListener onScrollListener;

    /**
     * 设置滚动接口
     *
     * @param onScrollListener
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    private int lastScrollY;
    /**
     * Created with no Looper argument, so it runs on the thread that builds the view. Example
     * after a lift at 100: readings of 140 and then 160 each report and reschedule, and a second
     * 160 matches, reports once more and stops the loop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            int scrollY = getScrollY();

            //此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }

        }

    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (onScrollListener != null) {
            lastScrollY = getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 滚动的回调接口
     */
    public interface OnScrollListener {
        /**
         * 回调方法， 返回ScrollViewFloat滑动的Y方向距离
         *
         * @param scrollY
         */
        public void onScroll(int scrollY);
    }


}
