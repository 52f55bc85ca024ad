/*
 * Gesture callbacks: drag deltas, fling start point with velocities, and scale factor around a
 * focus point.
 */
package com.dorbedor.stock.weibo.pubish;

public interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
