package com.cyvenor.groot.arch.photo.photoview;

import android.view.MotionEvent;

/**
 * 视图单次滑动事件监听
 *
 */
public interface OnSingleFlingListener {
    /**
     * 单次滑动
     *
     * @param e1        滑动事件一
     * @param e2        滑动事件二
     * @param velocityX X轴速度
     * @param velocityY Y轴速度
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
