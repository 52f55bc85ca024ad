/*
 * Contract: feed MotionEvents in, ask whether scaling is active, and register an
 * OnGestureListener.
 */
package com.dorbedor.stock.weibo.pubish;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean onTouchEvent(MotionEvent event);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
